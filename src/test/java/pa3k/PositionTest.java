/*
 * Checks Position's geometry on TestRobot's 800 by 600 field: Robocode angles, with 0 north and PI
 * / 2 east, and AngleUtils.difference as a signed turn the short way round. Points carried past a
 * wall are slid along it at the same distance from their start or clamped 18 px inside, and wall
 * and corner distances are scaled from 0 to 1. computeEscapePosition's points are measured as
 * angles seen from the source against the maximum escape angle.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import robocode.Rules;

public class PositionTest {

	@BeforeEach
	public void battlefield() {
		new Position(new TestRobot()); // 800 x 600
	}

	@Test
	public void anglesAreRobocodes() {
		Position p = new Position(100, 100);
		// The point moves 16 px east, 2 times 8, along heading PI / 2.
		p.modify(2, 8, Math.PI / 2);
		assertEquals(116, p.x, 1e-9);
		assertEquals(100, p.y, 1e-9);
		assertEquals(Math.PI / 2, new Position(0, 0).getDirectionTo(new Position(10, 0)), 1e-9);
		assertEquals(Math.PI, new Position(0, 10).getDirectionTo(new Position(0, 0)), 1e-9);
		assertEquals(new Position(5, 10), new Position(0, 0).getAverage(new Position(10, 20)));

		// difference(a, b) is a - b taken the short way round: 0.1 less 2 PI - 0.1 gives 0.2
		// rather than 0.2 - 2 PI, and a half turn comes out as +PI.
		assertEquals(0.2, AngleUtils.difference(0.1, 2 * Math.PI - 0.1), 1e-9);
		assertEquals(-0.2, AngleUtils.difference(2 * Math.PI - 0.1, 0.1), 1e-9);
		assertEquals(Math.PI, AngleUtils.difference(0, Math.PI), 1e-9);
	}

	@Test
	public void pointsBeyondAWallSlideAlongIt() {
		Position from = new Position(750, 300);
		Position inside = new Position(from);
		inside.modify(1, 20, Math.PI / 4);
		// 20 px north-east of (750, 300) lands near (764, 314), inside the 782 limit, so nothing
		// changes.
		assertFalse(inside.adjustForWalls(from, 1, null, 0, Math.PI / 4));
		assertFalse(inside.isWallCorrected());

		// north-east over the east wall: along it to the north, as far from the start as before
		Position p = new Position(from);
		p.modify(1, 140, Math.PI / 4);
		assertTrue(p.adjustForWalls(from, 1, null, 0, Math.PI / 4));
		assertTrue(p.isWallCorrected());
		// 782 is 800 less the 18 px margin; at 140 px from (750, 300) with x 32 farther on, y must
		// be about 300 + sqrt(140^2 - 32^2), near 436.
		assertEquals(782, p.x, 1e-9);
		assertEquals(140, from.distance(p), 1e-9);
		assertTrue(p.y > 300);

		// backwards along a south-east heading ends up going north-west: over the north wall, west
		Position q = new Position(400, 560);
		// Moving -140 along 3 PI / 4 shifts the point about 99 px west and 99 north, to near (301,
		// 659), past the 582 limit.
		q.modify(1, -140, 3 * Math.PI / 4);
		assertTrue(q.adjustForWalls(new Position(400, 560), -1, null, 0, 3 * Math.PI / 4));
		assertEquals(582, q.y, 1e-9);
		assertTrue(q.x < 400);

		// into a corner
		Position c = new Position(770, 570);
		c.modify(1, 140, Math.PI / 4);
		c.adjustForWalls(new Position(770, 570), 1, null, 0, Math.PI / 4);
		// 140 px north-east of (770, 570) passes both limits, and both coordinates end on the
		// margin.
		assertEquals(new Position(782, 582), c);

		Position far = new Position(0, 700);
		far.correctForWalls();
		// Each coordinate is clamped on its own: x 0 rises to 18 and y 700 falls to 582.
		assertEquals(new Position(18, 582), far);
		// (30, 570) lies near both the west and north walls; (30, 300) is near only the west one.
		assertTrue(new Position(30, 570).inCorner(60));
		assertFalse(new Position(30, 300).inCorner(60));
		// Wall distance is 0 on the 18 px margin line and 1 at the field's middle; corner distance
		// is 0 at the corner itself and 1 at the center.
		assertEquals(0, new Position(18, 300).getNormalizedWallDistance(), 1e-9);
		assertEquals(1, new Position(400, 300).getNormalizedWallDistance(), 1e-9);
		assertEquals(0, new Position(0, 600).getNormalizedCornerDistance(), 1e-9);
		assertEquals(1, Position.getCenter().getNormalizedCornerDistance(), 1e-9);
	}

	@Test
	public void escapePositionsLieOnEitherSideWithinTheMaximumEscapeAngle() {
		Position source = new Position(400, 100);
		Position target = new Position(400, 400);
		double bulletSpeed = Rules.getBulletSpeed(3);
		// asin(8 / 11) is the widest angle a robot at top speed can reach before a power 3 bullet,
		// 11 px a tick, arrives.
		double maxEscape = Math.asin(Rules.MAX_VELOCITY / bulletSpeed);

		// standing, facing east: forwards (east, positive) and backwards (west, negative) alike
		double positive = AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(0, Math.PI / 2, source, bulletSpeed, 1, 8, -1)), 0);
		// Only the fifth argument differs from the call above, -1 against 1, and the test expects
		// mirror-image angles.
		double negative = AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(0, Math.PI / 2, source, bulletSpeed, -1, 8, -1)), 0);
		assertTrue(positive > 0.1 && positive < maxEscape, "positive " + positive);
		assertEquals(positive, -negative, 1e-9);

		// already driving east at full speed it gets farther east, and less far west
		assertTrue(AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(8, Math.PI / 2, source, bulletSpeed, 1, 8, -1)), 0) > positive);
		// On the west side the angle is negative, so driving east is expected to pull it toward 0.
		assertTrue(AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(8, Math.PI / 2, source, bulletSpeed, -1, 8, -1)), 0) > negative);
		// a slower robot, or a bullet that starts earlier, leaves less room
		assertTrue(AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(0, Math.PI / 2, source, bulletSpeed, 1, 4, -1)), 0) < positive);
		assertTrue(AngleUtils.difference(source.getDirectionTo(
			target.computeEscapePosition(0, Math.PI / 2, source, bulletSpeed, 1, 8, 1)), 0) < positive);
	}
}
