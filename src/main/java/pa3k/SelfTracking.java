package pa3k;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

/**
 * Our own history, recorded every turn. It is kept in an Opponent standing for ourselves, fed with
 * a scan of ourselves, so that the history, its interpolation and the projection are Opponent's.
 */
public class SelfTracking extends RobotModule {
	/** Ourselves, as seen by a scan each turn */
	protected Opponent self;
	/** Time of the first recorded turn; earlier times are not recorded */
	protected long firstTime;

	public SelfTracking(AdvancedRobot robot) {
		super(robot);
	}

	@Override
	public void init() {
		self = new Opponent(robot.getName(), robot, null, null);
		firstTime = -1;
	}

	/**
	 * Records our state at the current time.
	 */
	@Override
	public void turn() {
		ScannedRobotEvent e = new ScannedRobotEvent(robot.getName(), robot.getEnergy(), 0, 0,
			robot.getHeadingRadians(), robot.getVelocity(), false);
		e.setTime(robot.getTime());
		if (firstTime == -1) {
			firstTime = robot.getTime();
		}
		// Bearing and distance 0 put the scanned position on our own
		self.updateInfo(e, 0, new Position(robot));
	}

	/**
	 * Before the first recorded turn of the round we stood at our start position, so earlier times
	 * give that turn. Times older than the history that Opponent keeps are not recorded, and the
	 * lookups then throw.
	 *
	 * @return time ticksAgo ticks before now, or the first recorded turn if that is later
	 */
	private long recordedTime(int ticksAgo) throws Exception {
		if (firstTime == -1) {
			throw new Exception("Own state is not recorded yet");
		}
		return Math.max(robot.getTime() - ticksAgo, firstTime);
	}

	public Position getLastPosition(int ticksAgo) throws Exception {
		return self.getLastPosition(recordedTime(ticksAgo));
	}

	public double getLastVelocity(int ticksAgo) throws Exception {
		return self.getLastVelocity(recordedTime(ticksAgo));
	}

	public double getLastHeading(int ticksAgo) throws Exception {
		return self.getLastHeading(recordedTime(ticksAgo));
	}

	/**
	 * As Opponent.projectPosition, for ourselves now.
	 */
	public Position projectPosition(Position source, double bulletVelocity, int timeOffset) {
		return self.projectPosition(source, bulletVelocity, robot.getTime(), timeOffset);
	}
}
