package pa3k;

/**
 * Positions that lie together: a position fits when it is within a robot's width of the
 * cluster's centre, and then joins it.
 */
public class Cluster {
	/** How close a position must be to join: a robot's width */
	public static final double RADIUS = 36;

	protected double sumX;
	protected double sumY;
	protected int weight;

	public Cluster(Position p) {
		sumX = p.x;
		sumY = p.y;
		weight = 1;
	}

	/**
	 * @return true when p fits, in which case it has joined the cluster
	 */
	public boolean fits(Position p) {
		if (getPosition().distance(p) > RADIUS) {
			return false;
		}
		sumX += p.x;
		sumY += p.y;
		weight++;
		return true;
	}

	/**
	 * @return how many positions joined
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * @return centre of the positions that joined
	 */
	public Position getPosition() {
		return new Position(sumX / weight, sumY / weight);
	}
}
