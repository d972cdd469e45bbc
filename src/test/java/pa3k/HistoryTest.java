package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class HistoryTest {

	/**
	 * Hands the scan to the opponent as Tracking does.
	 */
	static BulletTracking scanned(Opponent o, robocode.ScannedRobotEvent e, TestRobot robot) {
		return o.updateInfo(e, e.getBearingRadians() + robot.getHeadingRadians(), new Position(robot));
	}

	@Test
	public void selfTrackingAnswersForTicksAgo() throws Exception {
		TestRobot robot = new TestRobot();
		SelfTracking st = new SelfTracking(robot);
		st.init();
		assertThrows(Exception.class, () -> st.getLastPosition(0));

		robot.heading = Math.PI / 2;
		robot.velocity = 8;
		for (robot.time = 5; robot.time <= 7; robot.time++) {
			robot.x = 100 + 8 * (robot.time - 5);
			st.turn();
		}
		robot.time = 7;
		assertEquals(116, st.getLastPosition(0).x, 1e-9);
		assertEquals(100, st.getLastPosition(2).x, 1e-9);
		// before the first recorded turn we stood at the start
		assertEquals(100, st.getLastPosition(6).x, 1e-9);
		assertEquals(8, st.getLastVelocity(1), 1e-9);
		assertEquals(Math.PI / 2, st.getLastHeading(1), 1e-9);

		for (robot.time = 8; robot.time < 60; robot.time++) {
			st.turn();
		}
		// older than the history kept
		assertThrows(Exception.class, () -> st.getLastPosition(Opponent.HISTORY + 5));
	}

	@Test
	public void opponentInterpolatesBetweenScansAndExtrapolatesAfter() throws Exception {
		TestRobot robot = new TestRobot();
		Opponent o = new Opponent("o", robot, null, null);
		robot.time = 10;
		scanned(o, robot.scan("o", 100, 100, 300, 0.1, 4), robot);
		robot.time = 12;
		scanned(o, robot.scan("o", 100, 120, 300, 2 * Math.PI - 0.1, 8), robot);

		assertEquals(110, o.getLastPosition(11).x, 1e-6);
		assertEquals(6, o.getLastVelocity(11), 1e-9);
		assertEquals(0, AngleUtils.difference(o.getLastHeading(11), 0), 1e-9); // not PI
		// two ticks after the last scan, at its velocity and heading
		Position later = o.getLastPosition(14);
		assertEquals(120 + 16 * Math.sin(-0.1), later.x, 1e-6);
		// a tick after the last scan, by half the change over the two ticks before it
		assertEquals(10, o.getLastVelocity(13), 1e-9);
		assertEquals(-0.2, AngleUtils.difference(o.getLastHeading(13), 0), 1e-9);

		robot.time = 14;
		scanned(o, robot.scan("o", 100, 120, 300, Math.PI - 0.1, 8), robot);
		robot.time = 16;
		scanned(o, robot.scan("o", 100, 120, 300, Math.PI + 0.1, 8), robot);
		assertEquals(Math.PI, o.getLastHeading(15), 1e-9); // not 0
	}

	@Test
	public void projectionTurnsTheWayTheOpponentTurnsAcrossNorth() {
		TestRobot robot = new TestRobot();
		Opponent o = new Opponent("o", robot, null, null);
		robot.time = 10;
		scanned(o, robot.scan("o", 100, 400, 100, 2 * Math.PI - 0.04, 8), robot);
		robot.time = 11;
		scanned(o, robot.scan("o", 100, 400, 108, 0.04, 8), robot);
		// turning right from north it heads east
		assertTrue(o.projectPosition(new Position(50, 100), 11, 11, -1).x > 400);
	}

	@Test
	public void opponentsBulletIsSeenWhenWeHitItInTheSameTick() {
		TestRobot robot = new TestRobot();
		Opponent o = new Opponent("o", robot, new Aiming(robot, "o", true), null);
		robot.time = 10;
		scanned(o, robot.scan("o", 100, 400, 500, 0, 0), robot);
		// our power 3 bullet takes 16, and it fires power 2
		o.bulletHit(new BulletTracking(3, 10));
		robot.time = 11;
		BulletTracking fired = scanned(o, robot.scan("o", 82, 400, 500, 0, 0), robot);
		assertNotNull(fired);
		assertEquals(2, fired.getEnergy(), 1e-9);
		assertEquals(10, fired.getTime());
	}
}
