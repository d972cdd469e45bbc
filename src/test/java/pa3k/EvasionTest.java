/*
 * Checks that CircleMoving bends its heading before an orbit crosses a wall, and that Tracking's
 * closest bullet is the one due first rather than the one fired first, both on TestRobot's 800 by
 * 600 field.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class EvasionTest {

	@Test
	public void theOrbitFollowsTheWallWhereItWouldLeaveTheField() {
		TestRobot robot = new TestRobot();
		robot.x = 750;
		Position pos = new Position(robot);
		CircleMoving moving = new CircleMoving(robot, robot.tracking(null));
		moving.init();
		// the orbit round this pivot heads north-east, over the east wall
		Position pivot = new Position(pos);
		pivot.modify(1, 100, 3 * Math.PI / 4 - 0.2);
		MovementChange mc = moving.getNeededDirChange(null, pos, pivot, 1);
		Position ahead = new Position(pos);
		// 782 is the 800 px width less the 18 px margin that PositionTest shows; the 140 px step
		// after the change must stay within it.
		ahead.modify(1, 140, robot.heading + mc.dirChange);
		assertTrue(ahead.x < 782 + 1e-6, "" + ahead);
	}

	@Test
	public void theClosestBulletIsTheNextToArrive() {
		TestRobot robot = new TestRobot();
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		// the far one fires first, the near one a tick later: its bullet arrives sooner
		double[][] energies = { { 100, 100 }, { 97, 100 }, { 97, 97 } };
		// Ticks 9 to 11 index the energy rows 0 to 2; the near shooter, 200 px south against 280
		// north, drops its 3 on tick 11.
		for (robot.time = 9; robot.time <= 11; robot.time++) {
			st.turn();
			tracking.opponentScanned(robot.scan("farShooter", energies[(int) robot.time - 9][0], 400, 580, 0, 0));
			tracking.opponentScanned(robot.scan("nearShooter", energies[(int) robot.time - 9][1], 400, 100, 0, 0));
		}
		assertSame(tracking.getByName("nearShooter"), tracking.getClosestBullet().getOwner());
	}
}
