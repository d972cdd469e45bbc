package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Gun class based on the monte carlo of the opponent evaluation
 * predictions.
 */
public class MonteCarloGun extends Gun {
	protected int waiting;
	protected double lastHitProbability;
	protected long targetReevaluate;
	
	protected MonteCarlo mc;
	
	public MonteCarloGun(AdvancedRobot robot, Tracking tracking, MonteCarlo mc) {
		super(robot, tracking);
		this.mc = mc;
	}
	
	@Override 
	public void init(){
		waiting = 0;
		lastHitProbability = 0;
	}

	@Override
	public void turn(){
		Position futurePos = new Position(robot);
		futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());

		// Re-picks the target every 30 ticks, or when the target is missing or unseen for more
		// than 3 ticks.
		if(targetReevaluate <= 0 || target == null || target.lastSeen(robot.getTime()) > 3){
			// try to keep a good rate between trying to reevaluate and screwing up
			targetReevaluate = 30;
			
			Object[] ops = tracking.getTargets();
			// we might screw up due to multiple similar ops, but for now we aim after different
			// robots when we have them, not random select one in a melee
			if(ops.length > 0){
				target = (Opponent) ops[0];
			}
			
			if(target != null){
				tracking.setOpponentOfInterest(target);
				Log.log(2, "Targeting " + target + " random hit probability " + lastHitProbability);
			}
		}
		
		if(target != null && newBullet == null){
			// we only check on opponents that we scan either every 2nd tick or less
			int scanPrio = target.getScanPriority(robot.getTime());
			if(scanPrio != -1 && scanPrio < 2){
				double bulletSpeed = Rules.getBulletSpeed(1.8);
				double hitP = MonteCarloAiming.getRandomHitProbability(mc, bulletSpeed, futurePos);
				
				assert !Double.isNaN(hitP);
				
				// we limit waiting time
				if(robot.getGunHeat() == 0 && (waiting == 0 || hitP > 0.11)){
					// available to fire
					
					double energy = 1.8;
					
					if(hitP > 0.15) energy = 2.4;					
					if(hitP > 0.2) energy = 3.0;				
					if(hitP < 0.10) energy = 0.6;					
					// Keeps at least 0.1 energy in reserve, and skips firing when less than that
					// remains.
					if(energy > robot.getEnergy() - 0.1) energy = robot.getEnergy() - 0.1;					
					
					if(energy >= 0.1){
						// Uses no more power than needed against the target's remaining energy,
						// taken as a quarter of its last energy, with a floor of 0.1.
						double energyNeeded = target.getLastEnergy()/4;				
						if(energyNeeded < energy){
							energy = energyNeeded;
							// and a little spray ...
							if(energy < Rules.MIN_BULLET_POWER) energy = Rules.MIN_BULLET_POWER;						
						}
					
						newBullet = target.getSelfAiming().getBestAimingAngle(futurePos, target, tracking, energy, robot.getTime());						
						
						Log.log(2, "Firing at " + target + " monte carlo hit probability " + hitP);
						
						waiting = 15;
					}
				} else {
					if(waiting > 0){
						--waiting;
					}
				}

				lastHitProbability = hitP;
			}
		}
		
		--targetReevaluate;
		
		// we let super actually fire
		super.turn();
	}
}
