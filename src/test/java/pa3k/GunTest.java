package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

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
		Gun gun = new Gun(robot, tracking) {
			@Override
			public void init() {
			}
		};
		robot.time = 10;
		st.turn();
		tracking.opponentScanned(robot.scan("disabled", 0, 600, 500, 0, 0));
		gun.hitRobot(tracking.getByName("disabled"));

		for (int turn = 0; turn < 3; turn++) {
			gun.turn();
		}
		assertEquals(0.1, robot.fired, 1e-9);
		assertEquals(new Position(robot).getDirectionTo(new Position(600, 500)), robot.gunHeading, 1e-9);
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

		assertNull(BulletTracking.remove(queue, untracked));
		assertEquals(2, queue.size());
		// the events hand a copy of the bullet fired
		assertSame(first, BulletTracking.remove(queue, new Bullet(0, 120, 100, 1, "me", "you", false, 1)));
		assertSame(last, queue.getFirst());
	}
}
