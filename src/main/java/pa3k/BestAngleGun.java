/*
 * Chooses each turn whom to shoot at and with what power, then hands the aiming to the target's
 * own aiming object. A target is picked again every 30 turns, or sooner when none is set or it has
 * been unseen for more than 3 ticks, and the choice is published through
 * tracking.setOpponentOfInterest. A bullet is only prepared while newBullet is empty and the
 * target was just scanned. After a shot the waiting counter holds back further shots unless the
 * odds improve.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Gun picking a target opponent and a firing power for each own bullet. The target is only
 * reevaluated every few turns or when it has not been seen recently.
 *
 */
public class BestAngleGun extends Gun {
    /**
     * Turns to hold fire after a shot: set to 15 on firing and counted down on turns that do not
     * fire.
     */
    protected int waiting;
    protected double lastHitProbability;
    protected long targetReevaluate;

	public BestAngleGun(AdvancedRobot robot, Tracking tracking) {
        super(robot, tracking);
	}

	@Override
	public void init() {
        this.waiting = 0;
        this.lastHitProbability = 0;
	}

	@Override
	public void turn() {

		Position futurePos = new Position(robot);
		futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());

		if ((this.targetReevaluate <= 0) || (this.target == null) || (this.target.lastSeen(robot.getTime()) > 3)) {

			// Find best target for the next shot among the recently seen opponents.
			this.targetReevaluate = 30;
			Object[] ops = tracking.getTargets();
			double bestP = 0;
			for (int i = 0; i < ops.length; i++) {
				Opponent o = (Opponent) ops[i];
				if (o.lastSeen(robot.getTime()) < 3) {

					// A probe tracking at power 1.8 only measures the random hit chance. The score
					// adds the past hitting ratio, so chances of 0.2 and 0.3 score 0.5.
					BulletTracking bt = new BulletTracking(1.8, futurePos, o, tracking, robot.getTime());
					double angleP = bt.getRandomHitProbability();
					double hitP = o.getSelfAiming().getHittingRatio();
					if (tracking.getLastHitBy() == o) hitP += 0.4; // prefer the opponent that hit us last
					Log.log(3, "Opponent " + o + ", r. hit prob. " + angleP + ", hit history " + hitP);

					if (bestP < angleP + hitP) {
						bestP = angleP + hitP;
						this.target = o;
						this.lastHitProbability = angleP;
					}
				}
			}
			if (this.target != null) {
				tracking.setOpponentOfInterest(this.target);
				Log.log(2, "Targeting " + this.target + " random hit probability " + this.lastHitProbability);
			}
		}

		if ((this.target != null) && (this.newBullet == null)) {

			int scanPrio = this.target.getScanPriority(robot.getTime());
			if ((scanPrio != -1) && (scanPrio < 2)) { // "just scanned" only

				BulletTracking bt = new BulletTracking(1.8, futurePos, this.target, tracking, robot.getTime());
				double hitP = bt.getRandomHitProbability();
				assert(!Double.isNaN(hitP));

				// Aim the gun.
				if ((robot.getGunHeat() == 0) && ((waiting == 0) || (hitP > this.lastHitProbability) || (hitP > 0.4))) {
					double energy = 1.8;
					// Power follows the hit chance: 0.12 gives 2.4, 0.2 gives 3, 0.03 gives 0.6,
					// and 0.07 keeps 1.8.
					if (hitP > 0.09) energy = 2.4;
					if (hitP > 0.15) energy = 3;
					if (hitP < 0.05) energy = 0.6;
					
					// Save energy
					if ((robot.getEnergy() - 0.1) / 5.0 < energy) {
						energy = (robot.getEnergy() - 0.1) / 5.0;
						if (energy < Rules.MIN_BULLET_POWER) energy = Rules.MIN_BULLET_POWER;
						Log.log(3, "Saving energy, power decreased to " + energy);
					}

					if (energy >= robot.getEnergy() - 0.1) {
						energy = robot.getEnergy() - 0.1;				
					}

					// Make sure we have at least some real energy...
					if (energy >= 0.1) {

						// ...and that it is worth it; does not make much sense to fire 1.0 energy at a 0.1 bot
						double energyNeeded = this.target.getLastEnergy() / 4;
						if (energyNeeded < energy) {
							energy = energyNeeded;
							if (energy < Rules.MIN_BULLET_POWER) energy = Rules.MIN_BULLET_POWER;
						}

						newBullet = this.target.getSelfAiming().getBestAimingAngle(futurePos, this.target, tracking, energy, robot.getTime());
						this.waiting = 15;
					}
				} else {
					if (waiting > 0) { this.waiting--; }
				}
				this.lastHitProbability = hitP;
			}	
		}

		this.targetReevaluate--;
		super.turn();
	}
}
