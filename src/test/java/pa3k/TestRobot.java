package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.ScannedRobotEvent;

/**
 * A robot outside the engine: answers the getters the code reads from public fields, and records
 * the gun commands.
 */
public class TestRobot extends AdvancedRobot {
	public double x = 400, y = 300, heading, velocity, gunHeading, gunHeat, energy = 100;
	public long time;
	/** Power of the last bullet fired, 0 for none */
	public double fired;

	public double getX() { return x; }
	public double getY() { return y; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public long getTime() { return time; }
	public double getHeadingRadians() { return heading; }
	public double getVelocity() { return velocity; }
	public double getEnergy() { return energy; }
	public double getGunHeat() { return gunHeat; }
	public double getGunHeadingRadians() { return gunHeading; }
	public String getName() { return "test"; }
	public void setTurnGunRightRadians(double radians) { gunHeading = robocode.util.Utils.normalAbsoluteAngle(gunHeading + radians); }
	public Bullet setFireBullet(double power) { fired = power; return null; }

	/**
	 * @return a scan at the current time of a robot at (x, y)
	 */
	public ScannedRobotEvent scan(String name, double energy, double x, double y, double heading, double velocity) {
		Position me = new Position(this);
		Position it = new Position(x, y);
		ScannedRobotEvent e = new ScannedRobotEvent(name, energy,
			robocode.util.Utils.normalRelativeAngle(me.getDirectionTo(it) - this.heading), me.distance(it), heading, velocity, false);
		e.setTime(time);
		return e;
	}

	/**
	 * @return Tracking of this robot, creating opponents with outgoing and incomming TronAiming
	 */
	public Tracking tracking(SelfTracking selfTracking) {
		return new Tracking(this, selfTracking,
			(name, robot) -> new Opponent(name, robot, new TronAiming(robot, name, true), new TronAiming(robot, name, false)));
	}
}
