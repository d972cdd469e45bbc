/*
 * Checks what the bot learns and how it chooses. TronAiming's lists sit in DataStorage per
 * opponent name and per boolean flag, so a new aiming for a name sees the earlier hits.
 * StatsRadians averages across 0 and 2 PI where Stats averages plainly, and Bot.getBest picks the
 * gun with the best hit rate, the earlier one on a tie.
 */
package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

public class LearningTest {

	@Test
	public void aimingKeepsWhatItLearnedAboutANameOverRounds() {
		TestRobot robot = new TestRobot();
		new TronAiming(robot, "learned", true).hit(new BulletTracking(1, 1));
		// next round: new robot, new aiming, same lists
		TronAiming next = new TronAiming(new TestRobot(), "learned", true);
		assertEquals(1, next.hits.size());
		assertSame(DataStorage.getOutgoingHits("learned"), next.hits);
		assertNotSame(next.hits, new TronAiming(robot, "learned", false).hits);
		assertNotSame(next.hits, new TronAiming(robot, "other", true).hits);
		assertNotSame(DataStorage.getOutgoingMisses("learned"), DataStorage.getOutgoingPossibleHits("learned"));
	}

	@Test
	public void anglesAverageAcrossTheSeam() {
		Stats s = new StatsRadians();
		s.addValue(0.1, 0);
		s.addValue(2 * Math.PI - 0.1, 1);
		assertEquals(0, AngleUtils.difference(s.getD0Average(), 0), 1e-9);
		// Deviations of 0.1 and -0.1 from the average 0 give a root mean square of 0.1.
		assertEquals(0.1, s.getD0STD(), 1e-9);

		Stats plain = new Stats();
		plain.addValue(1, 0);
		plain.addValue(3, 1);
		assertEquals(2, plain.getD0Average(), 1e-9);
		assertEquals(1, plain.getD0STD(), 1e-9);
	}

	@Test
	public void theBestRatedGunIsPlayedTheFirstOnATie() {
		GunConfiguration first = new GunConfiguration(GunConfiguration.BEST_ANGLE);
		GunConfiguration second = new GunConfiguration(GunConfiguration.NO_ACCEL);
		GunConfiguration third = new GunConfiguration(GunConfiguration.MONTE_CARLO);
		Configuration[] guns = { first, second, third };
		assertSame(first, Bot.getBest(guns));

		first.newRound();
		first.shot();
		first.shot();
		first.hit();
		assertSame(first, Bot.getBest(guns)); // 0.5 against 0.5 unplayed

		first.shot();
		// One hit in three shots rates 1/3, under an unplayed gun's 0.5.
		assertSame(second, Bot.getBest(guns));

		second.newRound();
		second.shot();
		second.shot();
		second.shot();
		second.shot();
		// Second falls to 0 hits in four shots and first stays at 1/3, so the unplayed third wins.
		assertSame(third, Bot.getBest(guns));
	}
}
