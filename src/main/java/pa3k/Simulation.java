package pa3k;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import robocode.util.Utils;

/**
 * One random future of the target: starting at its current state and last known position, the
 * next state is drawn each tick by the learned likelihoods, and the simulated target moves at that
 * state's speed, keeping its direction of travel and sliding along walls. The path is drawn as far
 * as it is asked for and then kept.
 */
public class Simulation {
	private static Random random = new Random();

	/** Time of the first state of the path */
	protected long start;
	/** Direction of travel of the target */
	protected double travelHeading;
	/** States drawn, one a tick from start on */
	protected List<State> path = new ArrayList<State>();
	/** Positions of the simulated target, one a tick from start on */
	protected List<Position> positions = new ArrayList<Position>();

	public Simulation(State[] states, State current, long now, double bulletSpeed, Position my, Opponent target) {
		start = now;
		travelHeading = Utils.normalAbsoluteAngle(target.getLastHeading() + (target.getLastDirection() < 0 ? Math.PI : 0));
		path.add(current);
		positions.add(new Position(target.getLastPosition()));
	}

	/**
	 * Draws the path up to time.
	 */
	private void extend(long time) {
		while (start + path.size() - 1 < time) {
			int last = path.size() - 1;
			State next = path.get(last).drawNext(random);
			Position from = positions.get(last);
			Position p = new Position(from);
			p.modify(1, next.getSpeed(), travelHeading);
			p.adjustForWalls(from, 1, null, 0, travelHeading);
			path.add(next);
			positions.add(p);
		}
	}

	/**
	 * @return false once the real target is not in the state this simulation drew for now, or
	 *         reversed its direction, which no simulation does
	 */
	public boolean isStillValid(long now, State current, boolean directionChange) {
		if (directionChange) {
			return false;
		}
		extend(now);
		return path.get((int) (now - start)) == current;
	}

	/**
	 * @return where the simulated target is when a bullet of bulletSpeed, fired from my at time,
	 *         reaches it
	 */
	public Position expectedPosition(State[] states, long time, double bulletSpeed, Position my, Opponent target) {
		for (long t = time;; t++) {
			extend(t);
			Position p = positions.get((int) (t - start));
			if ((t - time + 1) * bulletSpeed >= my.distance(p)) {
				return p;
			}
		}
	}
}
