/*
 * Runs the gun side on a TestRobot, which records the power passed to setFireBullet and applies
 * setTurnGunRightRadians to its gunHeading, so the tests read what was fired and where the gun
 * points from public fields. Each test builds its own SelfTracking and a Tracking whose opponents
 * carry TronAiming both ways. It moves robot.time by hand and feeds scans through opponentScanned,
 * in most tests after SelfTracking.turn for that tick.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Deque;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import robocode.Bullet;

public class GunTest {

	@Test
	public void aDisabledOpponentIsShotWithTheSmallestBullet() {
		TestRobot robot = new TestRobot();
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		// Gun is used through an anonymous subclass whose init does nothing, and init is not
		// called.
		Gun gun = new Gun(robot, tracking) {
			@Override
			public void init() {
			}
		};
		robot.time = 10;
		st.turn();
		tracking.opponentScanned(robot.scan("disabled", 0, 600, 500, 0, 0));
		gun.hitRobot(tracking.getByName("disabled"));

		// robot.gunHeat stays 0, so the TestRobot never reports the gun as hot in these three
		// turns.
		for (int turn = 0; turn < 3; turn++) {
			gun.turn();
		}
		assertEquals(0.1, robot.fired, 1e-9);
		// The turn commands add to gunHeading, so this holds only if they summed to the bearing
		// from (400, 300) to (600, 500).
		assertEquals(new Position(robot).getDirectionTo(new Position(600, 500)), robot.gunHeading, 1e-9);
	}

	@Test
	public void theBestScoredOfTheOpponentsSeenIsTargeted() {
		TestRobot robot = new TestRobot();
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		robot.time = 10;
		st.turn();
		// alike on either side, but the one scanned first stands for the last to hit us
		tracking.opponentScanned(robot.scan("rightTarget", 100, 650, 300, 0, 0));
		tracking.opponentScanned(robot.scan("leftTarget", 100, 150, 300, 0, 0));
		NoAccelGun gun = new NoAccelGun(robot, tracking);
		gun.init();
		gun.turn();
		assertSame(tracking.getByName("rightTarget"), gun.getTarget());
	}

	@Test
	public void aBulletIsRetiredAsAMissWhenTheTargetsHistoryNoLongerReachesItsArrival() {
		TestRobot robot = new TestRobot();
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		robot.time = 1;
		tracking.opponentScanned(robot.scan("outlived", 100, 500, 580, 0, 0));
		Opponent target = tracking.getByName("outlived");
		tracking.bulletFired(target.getSelfAiming().getBestAimingAngle(new Position(robot), target, tracking, 3, 1), target);
		// arrives about tick 27, and the history kept then begins long after it
		for (robot.time = 2; robot.time <= 30 + Opponent.HISTORY; robot.time++) {
			tracking.opponentScanned(robot.scan("outlived", 100, 500, 580, 0, 0));
		}
		tracking.turnBulletTracking();
		assertTrue(tracking.getOwnBullets().isEmpty());
		assertEquals(1, target.getSelfAiming().misses.size());
		assertEquals(0, target.getSelfAiming().possibleHits.size());
	}

	@Test
	public void removingAnUntrackedBulletFindsNothing() {
		Bullet tracked = new Bullet(0, 100, 100, 1, "me", null, true, 1);
		Bullet untracked = new Bullet(0, 100, 100, 1, "me", null, true, 2);
		BulletTracking first = new BulletTracking(1, 5);
		first.setValues(tracked, 5);
		BulletTracking last = new BulletTracking(1, 6);
		last.setValues(new Bullet(0, 100, 100, 1, "me", null, true, 3), 6);
		Deque<BulletTracking> queue = new LinkedList<BulletTracking>();
		queue.add(first);
		queue.add(last);

		// The untracked bullet matches the first in everything but Robocode's bullet id, 2 against
		// 1, and nothing is removed.
		assertNull(BulletTracking.remove(queue, untracked));
		assertEquals(2, queue.size());
		// the events hand a copy of the bullet fired
		assertSame(first, BulletTracking.remove(queue, new Bullet(0, 120, 100, 1, "me", "you", false, 1)));
		// Removing the head leaves the other entry first.
		assertSame(last, queue.getFirst());
	}

	@Test
	public void aimsWhenTheTargetRunsAlongTheNegativeEdge() throws Exception {
		TestRobot robot = new TestRobot();
		robot.y = 100;
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		// north of us, driving west at full speed: the middle angle lies at the negative edge
		for (robot.time = 9; robot.time <= 10; robot.time++) {
			st.turn();
			tracking.opponentScanned(robot.scan("runner", 100, 408 - 8 * (robot.time - 9), 400, 3 * Math.PI / 2, 8));
		}
		Opponent runner = tracking.getByName("runner");
		TronAiming aiming = (TronAiming) runner.getSelfAiming();
		BulletTracking bt = aiming.getBestAimingAngle(new Position(robot), runner, tracking, 3, 10);
		assertEquals(1, aiming.getNegativeBins(bt, 1, 1, 0, 0).length);
		assertEquals(bt.getMiddleAngle(), bt.getFiringAngle(), 1e-9);
	}
}
