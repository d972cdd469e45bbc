package pa3k;

/**
 * One round played with a configuration: how many bullets were shot and how many of them hit.
 */
public class Game {
	protected int hits = 0;
	protected int shots = 0;

	public void hit() {
		hits++;
	}

	public void shot() {
		shots++;
	}

	public int getHits() {
		return hits;
	}

	public int getShots() {
		return shots;
	}

	@Override
	public String toString() {
		return "hits " + hits + ", shots " + shots;
	}
}
