/*
 * Checks MonteCarloAiming's clustering and the MonteCarlo gun. A target scanned driving east at 8
 * for 30 ticks is learned as holding top speed, each simulated position is one a bullet fired next
 * tick could just reach, and a reversal ends every running simulation.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import robocode.Rules;

public class MonteCarloTest {

	@Test
	public void clustersGatherPositionsWithinARobotsWidth() {
		List<Cluster> clusters = MonteCarloAiming.getClusters(new Position[] {
			new Position(100, 100), new Position(110, 100), new Position(200, 100), new Position(130, 100) });
		assertEquals(2, clusters.size());
		assertEquals(3, clusters.get(0).getWeight());
		// 100, 110 and 130 average to 340 / 3; 200 lies farther off and forms its own cluster of
		// weight 1.
		assertEquals(new Position(340 / 3.0, 100), clusters.get(0).getPosition());
		assertEquals(1, clusters.get(1).getWeight());
	}

	@Test
	public void learnsATargetKeepingItsSpeedAndPredictsWhereTheBulletMeetsIt() {
		TestRobot robot = new TestRobot();
		robot.x = 600;
		robot.y = 100;
		SelfTracking st = new SelfTracking(robot);
		st.init();
		Tracking tracking = robot.tracking(st);
		MonteCarlo mc = new MonteCarlo(robot, tracking, st);
		mc.init();
		for (robot.time = 1; robot.time <= 30; robot.time++) {
			st.turn();
			tracking.opponentScanned(robot.scan("target", 100, 200 + 8 * robot.time, 400, Math.PI / 2, 8));
			mc.turn();
		}
		robot.time = 30;
		State fullSpeed = MonteCarlo.states[15];
		assertEquals("Speed 8 up", fullSpeed.toString());
		assertEquals(1.0, fullSpeed.getLikelihood(), 1e-9);
		assertEquals(15, mc.simulations.size());

		double bulletSpeed = Rules.getBulletSpeed(1.8);
		Position my = new Position(robot);
		for (Position p : mc.simulatePosition(bulletSpeed, my)) {
			// still going east at 8 when the bullet fired next tick reaches it
			assertEquals(400, p.y, 1e-9);
			// ticks counts the 8 px steps past the last scanned x, 200 + 8 * 30 = 440; the bullet
			// must cover the distance in that many ticks but not in one fewer.
			double ticks = (p.x - (200 + 8 * 30)) / 8;
			assertTrue(my.distance(p) <= ticks * bulletSpeed && my.distance(p) > (ticks - 1) * bulletSpeed, "" + p);
		}

		// reversing leaves no simulation valid; new ones are started, five a tick
		robot.time = 31;
		st.turn();
		tracking.opponentScanned(robot.scan("target", 100, 200 + 8 * 29, 400, Math.PI / 2, -8));
		mc.turn();
		assertEquals(5, mc.simulations.size());
	}
}
