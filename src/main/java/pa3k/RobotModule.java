package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;

/**
 * A part of the robot (tracking, gun, movement, ...). The robot creates its modules each round,
 * calls init() once at the start of the round and turn() on every turn.
 */
public abstract class RobotModule {
	/** The robot this module works for */
	protected AdvancedRobot robot;

	public RobotModule(AdvancedRobot robot) {
		this.robot = robot;
	}

	/**
	 * Prepares the module for a new round.
	 */
	public abstract void init();

	/**
	 * Does the module's work for the current turn.
	 */
	public abstract void turn();

	/**
	 * Paints the module's state on the battlefield. Modules paint nothing unless they override it.
	 *
	 * @param g robot's graphics, in battlefield coordinates
	 */
	public void onPaint(Graphics2D g) {
	}
}
