package pa3k;

import robocode.AdvancedRobot;

/**
 * Evasion by CircleMoving, learning how each opponent aims at us.
 */
class CircleMovingConfiguration extends EvasionConfiguration {

	/**
	 * Installs a CircleMoving in the robot.
	 */
	@Override
	public void apply(AdvancedRobot r, Configurable opponent) {
		opponent.setMoving(new CircleMoving(r, opponent.getTracking()));
	}

	@Override
	public Aiming getOpponentAiming(AdvancedRobot ownRobot, Configurable aimedTarget, String opponentToAvoid) {
		return new TronAiming(ownRobot, opponentToAvoid, false);
	}
}
