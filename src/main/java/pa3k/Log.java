package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;

import robocode.AdvancedRobot;

/**
 * Logging to the robot's console and painting on its battlefield view. Level 1 is the most
 * important, 4 the most verbose: messages up to LOG_LEVEL and shapes up to PAINT_LEVEL are shown.
 * Robocode shows the shapes when painting is switched on for the robot. Nothing is logged or
 * painted until the robot hands over its console and painting with setRobot at the start of a
 * round.
 */
public class Log {
	/** Most verbose level of messages printed */
	public static final int LOG_LEVEL = 2;
	/** Most verbose level of shapes painted */
	public static final int PAINT_LEVEL = 4;
	/** Length of the lines painted from a point at an angle */
	private static final int RAY_LENGTH = 1000;

	/** The robot's console and painting; no robot itself is kept, as Robocode warns of that */
	private static PrintStream out = null;
	private static Graphics2D graphics = null;

	/**
	 * Takes the robot's console and painting; called at the start of each round.
	 */
	public static void setRobot(AdvancedRobot r) {
		out = r.out;
		graphics = r.getGraphics();
	}

	public static void log(int level, String s) {
		if (out != null && level <= LOG_LEVEL) {
			out.println(s);
		}
	}

	/**
	 * @return graphics to paint a shape of that level on, or null when it is not painted
	 */
	private static Graphics2D getGraphics(int level, Color c) {
		if (graphics == null || level > PAINT_LEVEL) {
			return null;
		}
		graphics.setColor(c);
		return graphics;
	}

	public static void paintPoint(int level, Position p, Color c) {
		Graphics2D g = getGraphics(level, c);
		if (g != null) {
			g.fillRect((int) p.x - 1, (int) p.y - 1, 3, 3);
		}
	}

	/**
	 * The last argument of the paint methods is 0 at every caller and is not read.
	 */
	public static void paintLine(int level, Position from, Position to, Color c, int reserved) {
		Graphics2D g = getGraphics(level, c);
		if (g != null) {
			g.drawLine((int) from.x, (int) from.y, (int) to.x, (int) to.y);
		}
	}

	/**
	 * Paints a line from a point along an absolute heading.
	 */
	public static void paintLine(int level, Position from, double angle, Color c, int reserved) {
		Position to = new Position(from);
		to.modify(1, RAY_LENGTH, angle);
		paintLine(level, from, to, c, reserved);
	}

	/**
	 * Paints a filled arc round centre, from the heading startAngle clockwise by arcAngle (radians,
	 * negative for counter-clockwise).
	 */
	public static void paintArc(int level, Position centre, double startAngle, double arcAngle, double radius, Color c, int reserved) {
		Graphics2D g = getGraphics(level, c);
		if (g != null) {
			// Graphics2D puts angle 0 at east and, with the battlefield's y axis pointing north,
			// turns clockwise for positive angles, so a heading h is the arc angle h - 90 degrees.
			g.fillArc((int) (centre.x - radius), (int) (centre.y - radius), (int) (2 * radius), (int) (2 * radius),
				(int) Math.round(Math.toDegrees(startAngle) - 90), (int) Math.round(Math.toDegrees(arcAngle)));
		}
	}

	public static void paintCircle(int level, Position centre, int radius, Color c, int reserved) {
		Graphics2D g = getGraphics(level, c);
		if (g != null) {
			g.drawOval((int) centre.x - radius, (int) centre.y - radius, 2 * radius, 2 * radius);
		}
	}

	public static void paintFilledCircle(int level, Position centre, int radius, Color c, int reserved) {
		Graphics2D g = getGraphics(level, c);
		if (g != null) {
			g.fillOval((int) centre.x - radius, (int) centre.y - radius, 2 * radius, 2 * radius);
		}
	}
}
