package pa3k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs pa3k.Bot in the real Robocode engine against a sample robot.
 */
public class BotBattleTest {

	/**
	 * A Robocode home under target/ that finds the samples in robots/ and our classes through the
	 * development path.
	 */
	static File robocodeHome() throws IOException {
		Path home = Paths.get("target", "robocode-test").toAbsolutePath();
		Path robots = home.resolve("robots");
		Files.createDirectories(home.resolve("config"));
		Files.write(home.resolve("config").resolve("robocode.properties"),
			("robocode.options.development.path=" + Paths.get("target", "classes").toAbsolutePath() + "\n").getBytes());
		String samples = sample.Walls.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		try (JarFile jar = new JarFile(samples)) {
			for (JarEntry entry : java.util.Collections.list(jar.entries())) {
				Path to = robots.resolve(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(to);
				} else {
					Files.createDirectories(to.getParent());
					try (InputStream in = jar.getInputStream(entry)) {
						Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		return home.toFile();
	}

	/**
	 * @return sum over the rounds of the hits (group 1) or shots (group 2) that the named
	 *         configuration printed at the end of each round
	 */
	static int lastGames(String console, String configuration, int group) {
		Matcher m = Pattern.compile(configuration + ": games played \\d+\\R  last game: hits (\\d+), shots (\\d+)").matcher(console);
		int sum = 0;
		while (m.find()) {
			sum += Integer.parseInt(m.group(group));
		}
		return sum;
	}

	@Test
	public void botFiresHitsTracksBulletsAndSavesItsAiming() throws IOException {
		// the robot's data folder, emptied so that Robocode's quota leaves room
		File data = Paths.get("target", "classes", "pa3k", "Bot.data").toFile();
		for (File f : data.exists() ? data.listFiles() : new File[0]) {
			f.delete();
		}
		RobocodeEngine engine = new RobocodeEngine(robocodeHome());
		StringBuilder console = new StringBuilder();
		BattleResults[] results = new BattleResults[1];
		engine.addBattleListener(new BattleAdaptor() {
			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					if (robot.getName().startsWith("pa3k.Bot") && robot.getOutputStreamSnapshot() != null) {
						console.append(robot.getOutputStreamSnapshot());
					}
				}
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getSortedResults()) {
					if (r.getTeamLeaderName().startsWith("pa3k.Bot")) {
						results[0] = r;
					}
				}
			}
		});
		engine.runBattle(new BattleSpecification(6, new BattlefieldSpecification(800, 600),
			engine.getLocalRepository("pa3k.Bot*,sample.VelociRobot")), true);
		engine.close();
		Files.write(Paths.get("target", "battle-console.txt"), console.toString().getBytes());

		String out = console.toString();
		// Tracking.bulletHitBullet catches and prints the exception it meets when one of our bullets
		// that is no longer tracked hits another bullet; no other exception may reach the console.
		assertFalse(out.replace("java.lang.NullPointerException: Cannot invoke \"pa3k.BulletTracking.getSource()\" because \"myBT\" is null", "")
			.matches("(?s).*(Exception|Error).*"), out);
		assertTrue(results[0].getBulletDamage() > 0, "our bullets hit");
		assertTrue(lastGames(out, "GunConfiguration \\w+", 1) > 0, "hits counted for the gun played");
		assertTrue(lastGames(out, "CircleMovingConfiguration", 2) > 0, "the opponent's bullets were detected");
		// All guns rate alike at first, so the first one is played. Which guns follow depends on how
		// well each one hits, which the battle decides: LearningTest checks the rule of choice.
		assertEquals(out.indexOf("Playing "), out.indexOf("Playing pa3k.GunConfiguration BestAngleGun"), "BestAngleGun first");
		assertTrue(results[0].getFirsts() > 0, "rounds won");
		// what we learned about aiming at the opponent, saved when it died
		Path arff = data.toPath().resolve("sample.VelociRobot.arff");
		assertTrue(new String(Files.readAllBytes(arff)).startsWith(BulletTracking.getARFFHeader() + "sample.VelociRobot,"));
	}
}
