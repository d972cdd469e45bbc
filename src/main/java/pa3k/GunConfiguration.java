package pa3k;

import robocode.AdvancedRobot;

/**
 * A configuration of one of the guns, with the aiming that goes with it.
 */
class GunConfiguration extends Configuration {
	public static final int BEST_ANGLE = 0;
	public static final int NO_ACCEL = 1;
	public static final int MONTE_CARLO = 2;

	/** Which gun: BEST_ANGLE, NO_ACCEL or MONTE_CARLO */
	protected int gun;

	public GunConfiguration(int gun) {
		this.gun = gun;
	}

	/**
	 * Installs this configuration's gun in the robot.
	 */
	@Override
	public void apply(AdvancedRobot r, Configurable opponent) {
		Tracking tracking = opponent.getTracking();
		if (gun == BEST_ANGLE) {
			opponent.setGun(new BestAngleGun(r, tracking));
		} else if (gun == NO_ACCEL) {
			opponent.setGun(new NoAccelGun(r, tracking));
		} else {
			opponent.setGun(new MonteCarloGun(r, tracking, opponent.getMonteCarlo()));
		}
	}

	/**
	 * @return the aiming at a new opponent that this configuration's gun uses
	 */
	public Aiming getSelfAiming(AdvancedRobot ownRobot, Configurable aimingRobot, String opponentName) {
		if (gun == MONTE_CARLO) {
			return new MonteCarloAiming(ownRobot, opponentName, true, aimingRobot.getMonteCarlo());
		}
		return new TronAiming(ownRobot, opponentName, true);
	}

	@Override
	public String toString() {
		String[] names = { "BestAngleGun", "NoAccelGun", "MonteCarloGun" };
		return super.toString() + " " + names[gun];
	}
}
