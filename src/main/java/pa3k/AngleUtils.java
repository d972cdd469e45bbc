package pa3k;

import robocode.util.Utils;

/**
 * Angle arithmetic for Robocode's angles (radians, 0 = north, clockwise).
 */
public class AngleUtils {

	/**
	 * Returns how far angle a lies clockwise from angle b, the shorter way round: a - b normalised
	 * to (-PI, PI]. For example 0.1 and 6.2 give 0.1 - 6.2 + 2 PI, about 0.18.
	 *
	 * @param a angle in radians
	 * @param b angle in radians
	 * @return a - b in (-PI, PI]
	 */
	public static double difference(double a, double b) {
		double d = Utils.normalRelativeAngle(a - b);
		return d == -Math.PI ? Math.PI : d;
	}
}
