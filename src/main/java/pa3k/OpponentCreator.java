package pa3k;

import robocode.AdvancedRobot;

/**
 * Creates the Opponent for a robot seen for the first time (Tracking.getByName).
 */
public interface OpponentCreator {
	Opponent createOpponent(String name, AdvancedRobot robot);
}
