package pa3k;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import robocode.AdvancedRobot;

/**
 * A state of an opponent's movement in the Monte Carlo model. Each state learns the changes that
 * lead from it to the next state and how often each was seen, and can draw a next state by those
 * likelihoods.
 */
public abstract class State {
	/** Changes seen from this state, itself included */
	protected List<Change> changes = new ArrayList<Change>();

	/**
	 * From the target's observed movement now, finds the state the target is in and returns the
	 * change from this state to it (a change to itself when it stayed).
	 *
	 * @param robot our robot
	 * @param selfTracking our own history
	 * @param target opponent observed
	 * @param now current time
	 * @param states all states of the model
	 * @param directionChange the target reversed its direction of travel
	 * @param lastOpponentSpeedChange ticks since the target last changed speed
	 * @param facingWall the target is heading into a wall
	 * @param lastOpponentHitDelay ticks since the target was last hit
	 * @param lastEnergyDropDelay ticks since the target's energy last dropped
	 * @param lastEnergyDrop amount of that drop
	 * @return change to the current state
	 */
	public abstract Change amIStillHere(AdvancedRobot robot, SelfTracking selfTracking, Opponent target, long now,
			State[] states, boolean directionChange, long lastOpponentSpeedChange, boolean facingWall,
			long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop);

	/**
	 * @return speed of a target in this state
	 */
	public abstract double getSpeed();

	/**
	 * @return the change from this state to target, created unseen when there is none yet
	 */
	protected Change getChange(State target) {
		for (Change c : changes) {
			if (c.getTargetState() == target) {
				return c;
			}
		}
		Change c = new Change(this, target);
		changes.add(c);
		return c;
	}

	public void deleteChange(Change c) {
		changes.remove(c);
	}

	/**
	 * Counts that the target stayed in this state.
	 */
	public void increaseNoChangeLikelihood(long lastOpponentSpeedChange, boolean facingWall,
			long lastOpponentHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
		getChange(this).increaseLikelihood();
	}

	/**
	 * @return total count of the changes seen from this state
	 */
	private long getTotal() {
		long total = 0;
		for (Change c : changes) {
			total += c.getCount();
		}
		return total;
	}

	/**
	 * @return learned likelihood of staying in this state (1 before anything is learned)
	 */
	public double getLikelihood() {
		long stay = 0;
		for (Change c : changes) {
			if (c.getTargetState() == this) {
				stay = c.getCount();
			}
		}
		long total = getTotal();
		return total == 0 ? 1.0 : (double) stay / total;
	}

	/**
	 * Draws the next state by the learned likelihoods; stays here before anything is learned.
	 */
	public State drawNext(Random random) {
		long total = getTotal();
		if (total > 0) {
			long r = (long) (random.nextDouble() * total);
			for (Change c : changes) {
				r -= c.getCount();
				if (r < 0) {
					return c.getTargetState();
				}
			}
		}
		return this;
	}

	public void dumpChanges() {
		for (Change c : changes) {
			Log.log(4, "  " + c);
		}
	}
}
