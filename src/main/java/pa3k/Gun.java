package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.util.Utils;

/**
 * Take care of actual firing of bullets. Notice targeting is done
 * in aiming.
 */
public abstract class Gun extends RobotModule {
	protected Opponent target = null;
	protected Tracking tracking;
	private int toFire;
	protected BulletTracking newBullet;
		
	public Gun(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.target = null;
		this.tracking = tracking;
		toFire = 0;
		newBullet = null;
	}
	
	public Opponent getTarget(){
		return target;
	}
	
	@Override
	public void turn() {
		// The opponent is disabled and the gun is ready: aims a minimal 0.1 bullet from the
		// position one tick ahead, unless a bullet is prepared already; the following turns
		// turn the gun and fire it.
		if(target != null && target.getLastEnergy() == 0 && robot.getGunHeat() == 0 && newBullet == null){
			// this is a shot to disable enemy

			Position self = new Position(robot);
			self.modify(1, robot.getVelocity(), robot.getHeadingRadians());

			newBullet = new BulletTracking(Rules.MIN_BULLET_POWER, self, target, tracking, robot.getTime());
			newBullet.setFiringAngle(self.getDirectionTo(target.getLastPosition()));
		} else {
			
			// general shooting ...
			if(newBullet != null){
				// TODO - this is wrong, as some movement by us will actually have effect here
				double dir = robot.getGunHeadingRadians();
				dir = Utils.normalRelativeAngle(newBullet.getFiringAngle() - dir);
		
				robot.setTurnGunRightRadians(dir);
		
				if(robot.getGunHeat() > 0){
					// Shouldn't happen but will for now, ugh
					Log.log(1, "Trying to fire from heated gun");
					newBullet = null;
				} else {
					// Fires on the second consecutive tick with a pending bullet, giving the gun
					// one tick to turn. It only fires if the heading is within 1e-6 rad of the
					// firing angle, otherwise the bullet is dropped.
					if(toFire == 1){
						if(robot.getGunHeadingRadians() >= newBullet.getFiringAngle() - 0.000001
								                       &&
								 robot.getGunHeadingRadians() <= newBullet.getFiringAngle() + 0.000001){
							// notice we might screw up the hitrate estimation here, but... too bad!
							Bullet b = robot.setFireBullet(newBullet.getEnergy());
							if(b != null){
								newBullet.setValues(b, robot.getTime());
								tracking.bulletFired(newBullet, target);
							}
						} else {
							Log.log(2, "Missed fire, gun not turned");
						}
						
						toFire = 0;
						newBullet = null;
					} else {
						toFire = 1;
					}
				}
			} else if(target != null) {
				// well, point in the general direction of the enemy
				Position p = new Position(robot);
				double dir = robot.getGunHeadingRadians();
				dir = Utils.normalRelativeAngle(p.getDirectionTo(target.getLastPosition()) - dir);

				// With no pending bullet, turns the gun at full rate only when it is more than 60
				// degrees off the target, so it stays roughly pointed.
				if(dir > Math.PI/3){
					robot.setTurnGunRightRadians(Rules.GUN_TURN_RATE_RADIANS);
				} else if (dir < -Math.PI/3) {
					robot.setTurnGunRightRadians(-Rules.GUN_TURN_RATE_RADIANS);
				}
			}
		}
	}
	
	public void robotDeath(RobotDeathEvent e){
		Opponent o = tracking.getByName(e.getName());
		if(o == target){
			target = null;
		}
	}
	
	public void hitRobot(Opponent opponent){
		// Records the old target as the opponent of interest before switching to the robot that
		// was hit.
		tracking.setOpponentOfInterest(target);
		target = opponent;
	}
}
