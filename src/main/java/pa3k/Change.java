package pa3k;

import robocode.Rules;

/**
 * A learned transition from one state to another (or to itself) in one tick, with how often it
 * was seen.
 */
public class Change {
	protected State source;
	protected State target;
	/** How many times the change was seen */
	protected long count = 0;

	public Change(State source, State target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * @return true when the change starts at the current state and Robocode can make it in one
	 *         tick: speed up by at most 1, slow down by at most 2
	 */
	public boolean checkConsistency(State current) {
		double speedChange = target.getSpeed() - source.getSpeed();
		return source == current && speedChange <= Rules.ACCELERATION && speedChange >= -Rules.DECELERATION;
	}

	public State getTargetState() {
		return target;
	}

	public void increaseLikelihood() {
		count++;
	}

	public long getCount() {
		return count;
	}

	@Override
	public String toString() {
		return source + " -> " + target + ": " + count;
	}
}
