package pa3k;

import robocode.util.Utils;

/**
 * Statistics of angles in radians: 0.1 and 2 PI - 0.1 average to 0, not PI.
 */
public class StatsRadians extends Stats {

	/**
	 * @return direction of the sum of the angles as unit vectors, in [0, 2 PI)
	 */
	@Override
	public double getD0Average() {
		double sin = 0, cos = 0;
		for (double v : values) {
			sin += Math.sin(v);
			cos += Math.cos(v);
		}
		return Utils.normalAbsoluteAngle(Math.atan2(sin, cos));
	}

	@Override
	protected double deviation(double value, double average) {
		return AngleUtils.difference(value, average);
	}
}
