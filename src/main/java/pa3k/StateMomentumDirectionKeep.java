package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * The target keeps its direction of travel at a speed. Robocode speeds a robot up by 1 a tick and
 * slows it down by 2, so the states come in two families: speeding up (speeds 1 to 8, 8 being top
 * speed held) and slowing down or holding below top speed (speeds 0 to 7, 0 being stopped).
 */
public class StateMomentumDirectionKeep extends State {
	/** Speed in pixels per tick, 0 to 8 */
	protected int speed;
	/** True for the family that speeds up, false for the one that slows down */
	protected boolean accelerating;

	public StateMomentumDirectionKeep(int speed, boolean accelerating) {
		this.speed = speed;
		this.accelerating = accelerating;
	}

	@Override
	public double getSpeed() {
		return speed;
	}

	/**
	 * Reads the target's last scanned speed: faster than this state means the accelerating family,
	 * slower the other one, the same speed keeps this state's family where that family has the
	 * speed.
	 */
	@Override
	public Change amIStillHere(AdvancedRobot robot, SelfTracking selfTracking, Opponent target, long now,
			State[] states, boolean directionChange, long lastOpponentSpeedChange, boolean facingWall,
			long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
		int s = (int) Math.round(Math.min(Math.abs(target.getLastVelocity()), Rules.MAX_VELOCITY));
		boolean up = s > speed || (s == speed && accelerating);
		if (s == 0) {
			up = false;
		} else if (s == Rules.MAX_VELOCITY) {
			up = true;
		}
		for (State state : states) {
			StateMomentumDirectionKeep k = (StateMomentumDirectionKeep) state;
			if (k.speed == s && k.accelerating == up) {
				return getChange(k);
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Speed " + speed + (accelerating ? " up" : " down");
	}
}
