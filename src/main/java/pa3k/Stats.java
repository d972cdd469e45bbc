package pa3k;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of a series of values: the average and standard deviation of the values themselves
 * (D0, as against their changes over time).
 */
public class Stats {
	protected List<Double> values = new ArrayList<Double>();

	/**
	 * Adds a value.
	 *
	 * @param value the value
	 * @param time when it was taken; the D0 statistics do not depend on it
	 */
	public void addValue(double value, long time) {
		values.add(value);
	}

	/**
	 * @return average of the values
	 */
	public double getD0Average() {
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		return sum / values.size();
	}

	/**
	 * @return standard deviation of the values from their average
	 */
	public double getD0STD() {
		double average = getD0Average();
		double sum = 0;
		for (double v : values) {
			double d = deviation(v, average);
			sum += d * d;
		}
		return Math.sqrt(sum / values.size());
	}

	/**
	 * @return how far the value lies from the average
	 */
	protected double deviation(double value, double average) {
		return value - average;
	}
}
