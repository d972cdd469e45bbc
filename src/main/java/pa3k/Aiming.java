/*
 * Keeps, for one opponent and one firing direction, the lists of hit, possibly hit and missed
 * bullet trackings, and builds new trackings for shots. The constructor fetches the three lists
 * from DataStorage, and hit, miss and possibleHit then add to them. getBestAimingAngle builds a
 * tracking through the overridable createBulletTracking and aims it straight at the target's last
 * known position. getHittingRatio and dumpStats read the counts, and getARFF exports hits and
 * possible hits as training rows.
 */
package pa3k;

import java.util.AbstractList;

import robocode.AdvancedRobot;

/**
 * Is responsible for gathering data about bullets fired on / from opponents, providing means for their incorporation 
 * into the choice of firing angle (method getBestAimingAngle).
 *
 */
public class Aiming {

	/** Container for hit bullets */
	protected AbstractList<BulletTracking> hits;
	/** Container for ambiguous shots (e.g. possible hits) */
	protected AbstractList<BulletTracking> possibleHits;
	/** Container for missed shots */ 
	protected AbstractList<BulletTracking> misses;

	/** Name of the enemy bot (keep for logging) */
	protected String opponentName;
	
	/**
	 * Constructs the Aiming object, using the stored shots for the opponent.
	 * 
	 * @param robot the robot registering the shots
	 * @param opponentName name of the opponent
	 * @param outgoing for that side (outgoing, incoming)
	 */
	public Aiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		
		// The flag only selects which DataStorage lists back this object; every later method works
		// the same way on either side.
		if (outgoing) {
			this.hits = DataStorage.getOutgoingHits(opponentName);
			this.misses = DataStorage.getOutgoingMisses(opponentName);
			this.possibleHits = DataStorage.getOutgoingPossibleHits(opponentName);
		} else {
			this.hits = DataStorage.getIncommingHits(opponentName);
			this.misses = DataStorage.getIncommingMisses(opponentName);
			this.possibleHits = DataStorage.getIncommingPossibleHits(opponentName);
		}
		this.opponentName = opponentName;
		
		Log.log(2, "Opponent " + opponentName + ", " + (outgoing ? "outgoing" : "incomming") + " aiming");
		Log.log(2, "  hits " + this.hits.size());
		Log.log(2, "  misses " + this.misses.size());
		Log.log(2, "  possible hits " + this.possibleHits.size());
	}
	
	/**
	 * @return bullet trackings dumped into ARFF format
	 */
	public String getARFF() {
	
		String s = BulletTracking.getARFFHeader();
		// Spaces are replaced so the name stays one value in the comma-separated row. Misses are
		// not exported, only hits and possible hits.
		String o = this.opponentName.replace(' ', '_'); 
		for (BulletTracking bt: this.hits) {
			s += o + "," + bt.getARFF();
		}
		for (BulletTracking bt: this.possibleHits) {
			s += o + "," + bt.getARFF();
		}
		return s;
	}
	
	/**
	 * Adds an hit bullet.
	 * @param bt bullet tracking for the hit
	 */
	public void hit(BulletTracking bt) {
		this.hits.add(bt);
	}

	/**
	 * Records a miss.
	 * @param bt tracking for the bullet
	 */
	public void miss(BulletTracking bt) {
		if (bt.getFiringAngle() == 0.0) {
			return; // shots with a zero firing angle are not stored
		}
		this.misses.add(bt);
	}

	/**
	 * Records a possible hit.
	 * @param bt tracking for the bullet
	 */
	public void possibleHit(BulletTracking bt) {
		this.possibleHits.add(bt);
	}

	/**
	 * Creates new bullet tracking. Subclasses may override it to create their own bullet tracking.
	 * 
	 * @param source
	 * @param target
	 * @param tracking
	 * @param energy
	 * @param currentTime
	 * @return new bullet tracking
	 */
	protected BulletTracking createBulletTracking(Position source, Opponent target, Tracking tracking, double energy, long currentTime) {
		// getBestAimingAngle calls this hook, so an override changes the type of every tracking
		// this aiming produces.
		return new BulletTracking(energy, source, target, tracking, currentTime);
	}
	
	/**
	 * Returns a bullet tracking for a shot aimed at the target's last known position.
	 * 
	 * @param source
	 * @param target
	 * @param tracking
	 * @param energy
	 * @param currentTime
	 * @return new bullet tracking
	 */
	public BulletTracking getBestAimingAngle(Position source, Opponent target, Tracking tracking, double energy, long currentTime) {

		// The tracking computes its escape angles in its constructor, and setFiringAngle needs
		// them to keep the angle inside the escape range.
		BulletTracking bt = createBulletTracking(source, target, tracking, energy, currentTime);
		try {
			// If the lookup throws, the trace is printed and the tracking keeps the default firing
			// angle of 0.0, which miss() refuses to store.
			bt.setFiringAngle(source.getDirectionTo(target.getLastPosition(currentTime)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bt;
	}

	/**
	 * Returns a histogram of angles where the enemy bot is likely to have escaped.
	 * The base implementation returns a single empty bin.
	 * @param bt tracking of the bullet we are getting bins for
	 * @return escape bins
	 */
	public double[] getEscapeBins(BulletTracking bt) {

		// Nothing learned yet.
		double[] bins = new double[1];
		
		// A new double array holds 0.0, so callers get one bin with value 0.0.
		return bins;
	}

	/**
	 * @return learned probability that we are going to hit the opponent
	 */
	public double getHittingRatio() {
		// Counts hits against misses, not against all shots: 3 hits and 6 misses give 0.5, and 8
		// hits and 4 misses give 2.0. With no misses the result is 1.0, which also avoids dividing
		// by zero.
		if (this.misses.size() == 0) {
			return 1.0;
		}
		return (double) this.hits.size() / this.misses.size();
	}
	
	/**
	 * Prints out statistics about all registered hits.
	 */
	public void dumpStats() {
		
		Log.log(1, "Hits/misses " + this.hits.size() + "/" + this.misses.size() + ", " + ((int)(100 * this.getHittingRatio())) + "%");
	
		// Hit firing angles go into a radian statistic, with the insertion index passed as each
		// value's time.
		Stats firing = new StatsRadians();
		long t = 0;
		for (BulletTracking h : this.hits) {
			firing.addValue(h.getFiringAngle(), t++);
		}
		Log.log(1, "Hitting angle: average " + ((int)(100*firing.getD0Average())) + "%, STD " + firing.getD0STD());	
	}

}
