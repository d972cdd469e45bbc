package pa3k;

import robocode.AdvancedRobot;

// notice opponent here does NOT mean "opponent teams" but rather
// what opponent name the config was used against
abstract class EvasionConfiguration extends Configuration {
	
	abstract public Aiming getOpponentAiming(AdvancedRobot ownRobot, Configurable aimedTarget, String opponentToAvoid);
	
	@Override
	public double getRating(){
		// Evasion is rated by the opponent's misses, so it inverts the hit rate.
		return 1 - super.getRating();
	}
}
