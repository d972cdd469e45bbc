/*
 * Robocode's entry point for this robot: each round it builds the tracking modules, plays the gun
 * configuration with the best rating so far, and plays the single evasion configuration. Applying
 * a configuration calls back setGun or setMoving to install the gun and the movement, so tracking
 * must exist first. Every turn the modules turn in a fixed order and then execute() ends the turn.
 * Robocode events go to tracking, and hits are credited to the gun or evasion configuration. The
 * configurations are static, so their ratings carry over between rounds.
 */
package pa3k;

import java.awt.Graphics2D;
import java.io.IOException;
import java.io.PrintStream;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.KeyPressedEvent;
import robocode.RobocodeFileOutputStream;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * The robot that Robocode starts. Each round it creates its modules, applies the gun configuration
 * with the best rating so far and the evasion configuration, and then turns every module each
 * turn. The configurations are static, so their games add up over the rounds of a battle.
 */
public class Bot extends AdvancedRobot implements OpponentCreator, Configurable {

	/**
	 * Every element is a GunConfiguration, which makes the cast in run hold.
	 */
	private static Configuration[] gunConfigurations = {
		new GunConfiguration(GunConfiguration.BEST_ANGLE),
		new GunConfiguration(GunConfiguration.NO_ACCEL),
		new GunConfiguration(GunConfiguration.MONTE_CARLO) };
	private static EvasionConfiguration evasionConfiguration = new CircleMovingConfiguration();

	private GunConfiguration gunConfiguration;
	private SelfTracking selfTracking;
	private Tracking tracking;
	private MonteCarlo monteCarlo;
	private Gun gun;
	private CircleMoving moving;
	/** Modules in the order they turn */
	private RobotModule[] modules;

	@Override
	public void run() {
		Log.setRobot(this);
		selfTracking = new SelfTracking(this);
		tracking = new Tracking(this, selfTracking, this);
		monteCarlo = new MonteCarlo(this, tracking, selfTracking);

		gunConfiguration = (GunConfiguration) getBest(gunConfigurations);
		gunConfiguration.newRound();
		// The apply calls fill gun and moving, and setMoving uses tracking, so they must follow
		// the three constructors and come before modules is built.
		gunConfiguration.apply(this, this);
		evasionConfiguration.newRound();
		evasionConfiguration.apply(this, this);
		tracking.setAimingConfiguration(gunConfiguration);
		tracking.setEvasiveConfiguration(evasionConfiguration);
		Log.log(1, "Playing " + gunConfiguration);

		// Self-tracking turns first, so each turn's own state is recorded before the modules built
		// on it turn.
		modules = new RobotModule[] { selfTracking, tracking, monteCarlo, gun, moving };
		for (RobotModule m : modules) {
			m.init();
		}
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		while (true) {
			for (RobotModule m : modules) {
				m.turn();
			}
			// Sends the commands queued by the modules this turn and waits for the next turn.
			execute();
		}
	}

	/**
	 * @return the configuration with the best rating, the first one on a tie
	 */
	static Configuration getBest(Configuration[] configurations) {
		// An empty array throws here.
		Configuration best = configurations[0];
		for (Configuration c : configurations) {
			// The strict comparison keeps the earlier configuration on a tie; ratings 0.3, 0.5,
			// 0.5 pick the second.
			if (c.getRating() > best.getRating()) {
				best = c;
			}
		}
		return best;
	}

	@Override
	public Opponent createOpponent(String name, AdvancedRobot robot) {
		// Reads gunConfiguration, so this works only after run has set it for the round.
		return new Opponent(name, robot, gunConfiguration.getSelfAiming(robot, this, name),
			evasionConfiguration.getOpponentAiming(robot, this, name));
	}

	@Override
	public Tracking getTracking() {
		return tracking;
	}

	@Override
	public MonteCarlo getMonteCarlo() {
		return monteCarlo;
	}

	@Override
	public void setGun(Gun gun) {
		this.gun = gun;
	}

	@Override
	public void setMoving(CircleMoving moving) {
		this.moving = moving;
		tracking.setMoving(moving);
	}

	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		tracking.opponentScanned(e);
	}

	@Override
	public void onHitByBullet(HitByBulletEvent e) {
		tracking.hitByBullet(e);
		// Being hit counts against the evasion configuration.
		evasionConfiguration.hit();
	}

	@Override
	public void onBulletHit(BulletHitEvent e) {
		tracking.bulletHit(e);
		// Our bullet hitting counts for the gun configuration.
		gunConfiguration.hit();
	}

	@Override
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		tracking.bulletHitBullet(e);
	}

	@Override
	public void onBulletMissed(BulletMissedEvent e) {
		tracking.bulletMissed(e);
	}

	/**
	 * Saves what we learned about aiming at the dead opponent, as ARFF, to a data file named after it.
	 */
	@Override
	public void onRobotDeath(RobotDeathEvent e) {
		gun.robotDeath(e);
		PrintStream out = null;
		try {
			// One file per opponent name, closed in the finally block even when writing fails.
			out = new PrintStream(new RobocodeFileOutputStream(getDataFile(e.getName() + ".arff")));
			out.print(tracking.getByName(e.getName()).getSelfAiming().getARFF());
		} catch (IOException ex) {
			Log.log(1, "Cannot save the aiming data: " + ex);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		// Runs after saving, so getByName still finds the dead opponent above.
		tracking.robotDeath(e);
	}

	@Override
	public void onHitRobot(HitRobotEvent e) {
		tracking.onHitRobot(e);
		moving.onHitRobot(e);
		gun.hitRobot(tracking.getByName(e.getName()));
	}

	@Override
	public void onPaint(Graphics2D g) {
		for (RobotModule m : modules) {
			m.onPaint(g);
		}
	}

	@Override
	public void onKeyPressed(java.awt.event.KeyEvent e) {
		// Only the 'o' key is passed on.
		if (e.getKeyChar() == 'o') {
			monteCarlo.onOkey(new KeyPressedEvent(e));
		}
	}

	@Override
	public void onRoundEnded(RoundEndedEvent e) {
		// Each configuration writes out its data at the end of every round.
		gunConfiguration.dumpData();
		evasionConfiguration.dumpData();
	}
}
