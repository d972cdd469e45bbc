/*
 * Captures one bullet, ours or an opponent's, as a snapshot of its source, the target's state and
 * the angular range the target can reach before the bullet arrives. Own shots use the full
 * constructor. Bullets fired at us use the (energy, time) constructor followed by setValues with a
 * SelfTracking, and a real Bullet is attached later with setValues(Bullet, long). Both paths end
 * in computeEscapes, which fixes the negative, middle and positive angles. The hit probability,
 * aiming ratios, ARFF rows and painting all read those angles, and firing angles are expressed
 * relative to that range.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;

import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

/**
 * This class tracks a bullet - captures source, target and its movement, and computes
 * the angles where the target can escape.
 *
 */
public class BulletTracking { 

	/**
	 * Bullet power; the bullet speed and damage are derived from it through Rules.
	 */
	protected double energy;        
	protected Position source;
	protected long time;
	protected Position target;
	protected double targetVelocity;
	protected double targetHeading;
	protected double targetRelativeHeading;
	/**
	 * Distances between the target's position at capture time and its positions 5, 15 and 30 ticks
	 * earlier; they stay 0.0 when not computed.
	 */
	protected double targetDistanceTraveled5;
	protected double targetDistanceTraveled15;
	protected double targetDistanceTraveled30;
	protected double acceleration;
	protected boolean currentlyEvading;
	protected double targetNormalizedWallDistance;
	protected double sourceNormalizedWallDistance;
	protected double targetNormalizedCornerDistance;
	protected double sourceNormalizedCornerDistance;
	/**
	 * Where the middle angle lies within the escape range: 0 at the negative edge and 1 at the
	 * positive edge.
	 */
	protected double midAngleRatio;
	
	
	/**
	 * owner is set for bullets fired at us by setValues with a SelfTracking; targetOpponent is set
	 * only by the full constructor.
	 */
	protected Opponent owner;
	protected Position positiveEscapePosition;
	protected Position negativeEscapePosition;
	protected double positiveAngle;
	protected double middleAngle;
	protected double negativeAngle;
	protected Bullet bullet;
	protected Opponent targetOpponent;
	protected double firingAngle;
	protected boolean evaded;    
	/**
	 * A value of -1 marks aimingRatio and distance as not yet computed; their getters fill them on
	 * first use.
	 */
	protected double aimingRatio = -1;
	protected double distance = -1;
	/**
	 * True when the projected position at arrival was corrected at a wall.
	 */
	protected boolean towardWall;
	protected AimingInfo aimingInfo = null;

	@Override
	public BulletTracking clone() {
		// The two-argument constructor skips computeEscapes. Positions and the Bullet are shared
		// by reference, and the cached aimingRatio, distance and aimingInfo are not copied, so the
		// copy recomputes the first two.
		BulletTracking copy = new BulletTracking(energy, time);

		copy.source = source;
		copy.target = target;
		copy.targetVelocity = targetVelocity;
		copy.targetHeading = targetHeading;
		copy.targetRelativeHeading = targetRelativeHeading;
		copy.owner = owner;
		copy.positiveEscapePosition = positiveEscapePosition;
		copy.negativeEscapePosition = negativeEscapePosition;
		copy.positiveAngle = positiveAngle;
		copy.middleAngle = middleAngle;
		copy.negativeAngle = negativeAngle;
		copy.bullet = bullet;
		copy.targetOpponent = targetOpponent;
		copy.firingAngle = firingAngle;
		copy.evaded = evaded;
		copy.towardWall = towardWall;

		copy.targetDistanceTraveled5 = targetDistanceTraveled5;
		copy.targetDistanceTraveled15 = targetDistanceTraveled15;
		copy.targetDistanceTraveled30 = targetDistanceTraveled30;
		copy.acceleration = acceleration;
		copy.targetNormalizedWallDistance = targetNormalizedWallDistance;
		copy.sourceNormalizedWallDistance = sourceNormalizedWallDistance;

		copy.targetNormalizedCornerDistance = targetNormalizedCornerDistance;
		copy.sourceNormalizedCornerDistance = sourceNormalizedCornerDistance;
		copy.currentlyEvading = currentlyEvading;
		copy.midAngleRatio = midAngleRatio;
		
		return copy;
	}
	
	/**
	 * @return ARFF header that should be saved before data from calls to getARFF.
	 * 
	 * @see getARFF
	 */
	public static String getARFFHeader() {
		
		String r = "@RELATION aiming\n";
		// Attributes must stay in the same order as the values written by getARFF. The opponent
		// column is filled by Aiming.getARFF, which prefixes each row with the name.
		r += "@ATTRIBUTE opponent {}\n";
		r += "@ATTRIBUTE source_distance_from_wall NUMERIC\n";
		r += "@ATTRIBUTE target_distance_from_wall NUMERIC\n";
		r += "@ATTRIBUTE distance NUMERIC\n";
		r += "@ATTRIBUTE r_hit_prob NUMERIC\n";
		r += "@ATTRIBUTE mid_angle_ratio NUMERIC\n";
		r += "@ATTRIBUTE energy NUMERIC\n";
		r += "@ATTRIBUTE acceleration NUMERIC\n";
		r += "@ATTRIBUTE relative_heading NUMERIC\n";
		r += "@ATTRIBUTE velocity NUMERIC\n";
		r += "@ATTRIBUTE mid_hitting_wall {true,false}\n";
		r += "@ATTRIBUTE source_distance_from_corner NUMERIC\n";
		r += "@ATTRIBUTE target_distance_from_corner NUMERIC\n";
		r += "@ATTRIBUTE currently_evading {true,false}\n";
		r += "@ATTRIBUTE last5 NUMERIC\n";
		r += "@ATTRIBUTE last15 NUMERIC\n";
		r += "@ATTRIBUTE last30 NUMERIC\n";
		r += "@ATTRIBUTE angle NUMERIC\n";
		r += "@ATTRIBUTE ratio NUMERIC\n";
		r += "\n@DATA\n";
		
		return r;
	}
	
	/**
	 * Dumps the bullet tracking into string (into ARFF format).
	 * 
	 * @see getARFFHeader
	 */
	public String getARFF() {
		
		// Position of the firing angle within the escape range; for example, 0.1 from the negative
		// edge of a 0.4-wide range gives 0.25.
		double angle = AngleUtils.difference(this.firingAngle, this.negativeAngle) / AngleUtils.difference(this.positiveAngle, this.negativeAngle);
		return this.source.getNormalizedWallDistance() + "," + this.target.getNormalizedWallDistance() + "," + this.source.distance(this.target) + "," + 
		  this.getRandomHitProbability() + "," + this.midAngleRatio + "," + 
		  this.energy + "," + this.acceleration + "," + this.targetRelativeHeading + "," + this.targetVelocity + "," +
		  this.towardWall + "," +
		  this.sourceNormalizedCornerDistance + "," + this.targetNormalizedCornerDistance + "," + this.currentlyEvading + "," +
		  this.targetDistanceTraveled5 + "," + this.targetDistanceTraveled15 + "," + this.targetDistanceTraveled30 + ","  +
		  angle + "," + this.getAimingRatio() + "\n";
	
	}
	
	/**
	 * Create a new bullet tracking. That captures enemy position, movement and bullet to be fired.
	 * 
	 * @param energy of the bullet being fired
	 * @param source of the bullet
	 * @param target being aimed at
	 * @param tracking object
	 * @param currentTime
	 */
	public BulletTracking(double energy, Position source, Opponent target, Tracking tracking, long currentTime) {
		
		this.source = new Position(source);
		this.targetOpponent = target;
		this.time = currentTime;
		this.towardWall = false;
		
		try {
			// Target state is read for currentTime from the opponent's history. If a lookup
			// throws, the stack trace is printed and construction continues.
			this.target = new Position(target.getLastPosition(currentTime));
			this.targetVelocity = target.getLastVelocity(currentTime);
			this.targetHeading = target.getLastHeading(currentTime);
			// The relative heading is the absolute angle between the target's heading and the
			// direction back to the source.
			this.targetRelativeHeading = Math.abs(AngleUtils.difference(this.targetHeading, this.target.getDirectionTo(source)));
			// Compares speeds one tick apart, ignoring direction: a velocity of -8 followed by 6
			// gives -2.
			this.acceleration = Math.abs(target.getLastVelocity(currentTime)) - Math.abs(target.getLastVelocity(currentTime - 1));
			
			if (currentTime > 40) { // only with enough movement history
				this.targetDistanceTraveled5 = this.target.distance(target.getLastPosition(currentTime - 5));
				this.targetDistanceTraveled15 = this.target.distance(target.getLastPosition(currentTime - 15));
				this.targetDistanceTraveled30 = this.target.distance(target.getLastPosition(currentTime - 30));
			}
			
		} catch (Exception e) { e.printStackTrace(); } 
		
		this.currentlyEvading = false;
		// Any own bullet in flight marks the target as currently evading.
		if (tracking.getOwnBullets().size() > 0) { this.currentlyEvading = true; }
		this.targetNormalizedWallDistance = this.target.getNormalizedWallDistance();
		this.sourceNormalizedWallDistance =  source.getNormalizedWallDistance();		
		this.targetNormalizedCornerDistance = this.target.getNormalizedCornerDistance();
		this.sourceNormalizedCornerDistance = source.getNormalizedCornerDistance();
		
		this.energy = energy;
		this.bullet = null;
		this.evaded = false;

		// Compute escape points
		this.computeEscapes(null);
	}
	
	/**
	 * Create empty instance. Intended for calling setValues afterwards.
	 * @see setValues
	 * 
	 * @param energy
	 * @param time
	 */
	public BulletTracking(double energy, long time) {
		this.energy = energy;
		this.time = time;
		this.bullet = null;
		this.evaded = false; 
		this.towardWall = false;
	}

	/**
	 * Sets various values pertaining to bullet to be fired at our own robot.
	 * 
	 * @see BulletTracking(double, long)
	 */
	public void setValues(Position source, SelfTracking st, Tracking tracking, Opponent owner) throws Exception {

		// Must follow the (energy, time) constructor, because computeEscapes needs a nonzero time
		// and uses the energy for the bullet speed.
		this.source = new Position(source);
		
		try {
			// Offsets 6, 16 and 31 are 5, 15 and 30 steps past index 1, the sample used as the
			// target position.
			this.target = new Position(st.getLastPosition(1));
			this.targetVelocity = st.getLastVelocity(1);
			this.targetHeading = st.getLastHeading(1);
			this.targetRelativeHeading = Math.abs(AngleUtils.difference(st.getLastHeading(1), this.target.getDirectionTo(source)));
			this.acceleration = Math.abs(st.getLastVelocity(1)) - Math.abs(st.getLastVelocity(2));
			this.targetDistanceTraveled5 = this.target.distance(st.getLastPosition(6));
			this.targetDistanceTraveled15 = this.target.distance(st.getLastPosition(16));
			this.targetDistanceTraveled30 = this.target.distance(st.getLastPosition(31));
		} catch (Exception e) { e.printStackTrace(); }

		this.owner = owner;
		// Clearing targetOpponent makes computeEscapes project with the SelfTracking instead of an
		// opponent.
		this.targetOpponent = null;
		this.targetNormalizedWallDistance = this.target.getNormalizedWallDistance();
		this.sourceNormalizedWallDistance = source.getNormalizedWallDistance();
		this.targetNormalizedCornerDistance = this.target.getNormalizedCornerDistance();
		this.sourceNormalizedCornerDistance = source.getNormalizedCornerDistance();
		
		this.currentlyEvading = false;
		BulletTracking earlierBullet = tracking.getClosestBullet();
		// A bullet already returned by tracking.getClosestBullet marks us as currently evading.
		if (earlierBullet != null) { this.currentlyEvading = true; } 

		this.computeEscapes(st);
	}

	/**
	 * Sets basic values pertaining to a bullet that was already fired out.
	 * 
	 * @param bullet real, just fired out bullet that we track
	 * @param time time on the clock
	 */
	public void setValues(Bullet bullet, long time) {
		this.time = time;
		// remove() finds this tracking by comparing this Bullet with the event's copy.
		this.bullet = bullet;
		this.owner = null;
	}
	
	/**
	 * Computes escape points for this bullet's target and the angles to them.
	 * 
	 * @param st own tracking, used when there is no target opponent
	 */
	private void computeEscapes(SelfTracking st) {
		
		assert(this.time != 0);

		// The fastest the target can run to either side.
		double maxVelocity = Rules.MAX_VELOCITY;
		Position projection = this.target;
		
		if (this.targetOpponent != null) {
			// Own shots project the opponent's movement, while bullets at us project our own
			// movement through the SelfTracking. In both cases escape positions are computed for
			// direction -1 and +1.
			projection = targetOpponent.projectPosition(this.source, this.getVelocity(), this.time, -1);
			this.negativeEscapePosition = this.target.computeEscapePosition(this.targetVelocity, this.targetHeading, this.source, this.getVelocity(), -1, maxVelocity, -1);
			this.positiveEscapePosition = this.target.computeEscapePosition(this.targetVelocity, this.targetHeading, this.source, this.getVelocity(), 1, maxVelocity, -1);
		} else {
			projection = st.projectPosition(this.source, this.getVelocity(), 1);
			this.negativeEscapePosition = this.target.computeEscapePosition(this.targetVelocity, this.targetHeading, this.source, this.getVelocity(), -1, maxVelocity, 1);
			this.positiveEscapePosition = this.target.computeEscapePosition(this.targetVelocity, this.targetHeading, this.source, this.getVelocity(), 1, maxVelocity, 1);
		}
		
		if (projection.isWallCorrected()) { this.towardWall = true; }
		
		this.positiveAngle = this.source.getDirectionTo(this.positiveEscapePosition);
		this.negativeAngle = this.source.getDirectionTo(this.negativeEscapePosition);
		this.middleAngle = this.source.getDirectionTo(projection);

		assert(!Double.isNaN(this.positiveAngle));
		assert(!Double.isNaN(this.middleAngle));
		assert(!Double.isNaN(this.negativeAngle));

		// Keep the middle angle inside the escape range
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0) {
			// With the range running from 1.0 (negative) to 1.4 (positive), a middle at 0.9 is
			// moved to 1.03 and one at 1.5 to 1.37. The else branch mirrors this when the range
			// runs the other way.
			if (AngleUtils.difference(this.middleAngle, this.negativeAngle) < 0) {
				this.middleAngle = Utils.normalAbsoluteAngle(this.negativeAngle + 0.03);
			} else if (AngleUtils.difference(this.positiveAngle, this.middleAngle) < 0) {
				this.middleAngle = Utils.normalAbsoluteAngle(this.positiveAngle - 0.03);
			} // else middle is ok
		} else {
			if (AngleUtils.difference(this.middleAngle, this.negativeAngle) > 0) {
				this.middleAngle = Utils.normalAbsoluteAngle(this.negativeAngle - 0.03);
			} else if (AngleUtils.difference(this.positiveAngle, this.middleAngle) > 0) {
				this.middleAngle = Utils.normalAbsoluteAngle(this.positiveAngle + 0.03);
			} // else middle is ok
		}
		// Example: a middle of 1.2 in the range 1.0 to 1.4 gives 0.2 / 0.4 = 0.5.
		this.midAngleRatio = AngleUtils.difference(this.middleAngle, this.negativeAngle) / AngleUtils.difference(positiveAngle, negativeAngle);
	}

	/**
	 * @return most probable angle how much enemy can get out of the track by moving
	 */
	public double getAngleAdvance() {
		
		// The advance is the angle a width of 25 covers at the source-target distance, about 0.1
		// rad at 250. It is signed like the escape range, so the ratio in getRandomHitProbability
		// comes out positive.
		double width = 25;
		
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0 ) {
			return Math.atan2(width, this.source.distance(this.target)); 
		} else {
			return Math.atan2(width, this.source.distance(this.target)) * -1;
		}
	}
	
	/**
	 * @return random probability of hit (if robot is moving randomly, it could move to the other side with
	 *         this probability
	 */
	public double getRandomHitProbability() {

		double span = AngleUtils.difference(this.positiveAngle, this.negativeAngle);
		
		// A range under 0.005 rad counts as a certain hit, so tiny spans do not inflate the ratio.
		if (Math.abs(span) < 0.005) return 1.0; // precision
		
		// Example: an advance of 0.1 over a 0.4 range gives 0.25. Results above 1, and results at
		// or below 0, become 1.
		double p = this.getAngleAdvance() / span;
		if (p > 1) { p = 1; }
		if (p <= 0) { p = 1; }
		
		return p;
	}
	
	/**
	 * Determines bullet velocity.
	 * @return Velocity of this aiming object's Bullet
	 */
	public double getVelocity() { return Rules.getBulletSpeed(this.energy); }
	

	/**
	 * Takes an estimated angle of a bot at arrival (this can be where he was, where he will be, or intermediate) and returns 
	 * how much was the real angle to the right.
	 * 
	 * @param position (where a bot was, will be)
	 * @return 0.0 extreme to the left, 0.5 head on, 1 extreme to the right
	 */
	public double getAimingRatio(Position position) {
		// Turns the position into the direction seen from the source and rates that angle.
		return this.getAimingRatio(this.source.getDirectionTo(position));
	}	
	
	/**
	 * Takes the firing angle and returns how much was the real angle to the right.
	 * @return 0.0 extreme to the left, 0.5 head on, 1 extreme to the right
	 */
	public double getAimingRatio() {
	
		// Computed from the firing angle held at the first call, then returned from the cache.
		if (this.aimingRatio == -1) {
			this.aimingRatio = this.getAimingRatio(this.firingAngle);
		}
		return this.aimingRatio;
	}	
	
	/**
	 * Takes a firing angle and returns how much was the real angle to the right.
	 * @param firingAngle angle to evaluate
	 * @return 0.0 extreme to the left, 0.5 head on, 1 extreme to the right
	 */
	public double getAimingRatio(double firingAngle) {
		
		// Maps the negative-to-middle half onto 0 to 0.5 and the middle-to-positive half onto 0.5
		// to 1. With negative 1.0, middle 1.2 and positive 1.4, a firing angle of 1.1 gives
		// posAiming -0.5 and returns 0.25, and 1.3 gives posAiming 0.5 and returns 0.75. Angles
		// past either edge return 0 or 1.
		double negAiming = AngleUtils.difference(firingAngle, this.negativeAngle) / AngleUtils.difference(this.middleAngle, this.negativeAngle);
		double posAiming = AngleUtils.difference(firingAngle, this.middleAngle) / AngleUtils.difference(this.positiveAngle, this.middleAngle);
		
		if (negAiming < 0) { return 0.0; } 
		if (posAiming > 1) { return 1.0; } 
		if (posAiming < 0) { 
			return negAiming / 2; 
		} else {
			return posAiming / 2 + 0.5;
		}
		
	}
	
	
	/**
	 * Search and remove a bullet from the queue.
	 * 
	 * @param queue
	 * @param b
	 * @return BulletTraking instance
	 */
	public static BulletTracking remove(Deque<BulletTracking> queue, Bullet b) {
		
		BulletTracking bt = null;
		
		// Matches by Bullet.equals, as Robocode's events hand a copy of the bullet fired, and stops
		// right after removing, so the iterator is not advanced after the deque changes. Returns
		// null when no tracking matches.
		Iterator<BulletTracking> i = queue.iterator();
		while (i.hasNext()) {
							
			bt = i.next();
			if (b.equals(bt.getBullet())) {
				queue.remove(bt);
				return bt;
			}
		}		
		
		return null;
	}
	
	/**
	 * Calculates when our bullet hits the specified position.
	 * 
	 * @param p
	 * @return estimated time in ticks
	 */
	public long getETA(Position p) {
		// Flight ticks are the distance over the bullet speed, rounded, less one: 292 pixels at
		// 14.6 per tick (power 1.8) is 20 ticks, so the ETA is time + 19.
		return this.time + Math.round(this.source.distance(p) / this.getVelocity()) - 1;
	}

	/**
	 * @return fire power
	 */
	public double getEnergy() { return this.energy; }

	/**
	 * @return opponent owning this bullet
	 */
	public Opponent getOwner() { return this.owner; }

	/**
	 * @return time we fired the bullet
	 */
	public long getTime() { return this.time; }

	/**
	 * @return origin of the bullet
	 */
	public Position getSource() { return this.source; }
	
	/**
	 * @return assigned bullet instance
	 */
	public Bullet getBullet() { return this.bullet; }

	/**
	 * @return target being aimed at
	 */
	public Opponent getTargetOpponent() { return this.targetOpponent ; }
	
	public void onPaint(Graphics2D g) {
		
		// Draws the two edges of the escape range from the source.
		g.drawLine((int)this.source.x, (int)this.source.y, (int)this.negativeEscapePosition.x, (int)this.negativeEscapePosition.y);
		g.drawLine((int)this.source.x, (int)this.source.y, (int)this.positiveEscapePosition.x, (int)this.positiveEscapePosition.y);		
	}
	
	/**
	 * @return damage if hit
	 */
	public double getDamage() {
		// Robocode damage is four times the power plus twice the excess over 1, so power 3 deals
		// 16.
		return Rules.getBulletDamage(this.energy);
	}
	
	public Position getPositiveEscapePosition() { return this.positiveEscapePosition; }

	public double getFiringAngle() { return firingAngle; }

	public void setFiringAngle(double firingAngle) { 
		
		this.firingAngle = firingAngle; 
		
		// Keeps the stored angle 0.03 rad inside the escape range, the same margin computeEscapes
		// uses for the middle angle.
		if (AngleUtils.difference(this.positiveAngle, this.negativeAngle) > 0 ) {
			if (AngleUtils.difference(firingAngle, this.negativeAngle) < 0) {
				this.firingAngle = this.negativeAngle + 0.03;
			} else if (AngleUtils.difference(this.positiveAngle, firingAngle) < 0) {
				this.firingAngle = this.positiveAngle - 0.03;
			} // else firing angle is ok
		} else {
			if (AngleUtils.difference(firingAngle, this.negativeAngle) > 0) {
				this.firingAngle = this.negativeAngle - 0.03;
			} else if (AngleUtils.difference(this.positiveAngle, firingAngle) > 0) {
				this.firingAngle = this.positiveAngle + 0.03;
			} // else firing angle is ok
		}
	}

	public Position getNegativeEscapePosition() { return this.negativeEscapePosition; }	
	
	public Position getTarget() { return target; }

	public double getPositiveAngle() { return this.positiveAngle; }

	public double getMiddleAngle() { return this.middleAngle; }

	public double getNegativeAngle() { return this.negativeAngle; }
	
	@Override
	public String toString() {
		return "Source " + this.source + "@" + this.time + "(" + this.energy + ")" + 
			   " -> " + this.negativeAngle + ", " + this.middleAngle + ", " + this.positiveAngle;
	}
 
	/**
	 * Marks the bullet as evaded.
	 */
	public void setEvaded() { this.evaded = true; }  

	/**
	 * Was the bullet evaded?
	 */
	public boolean getEvaded() { return this.evaded; }

	/**
	 * @return distance from the source to the target when the bullet was fired.
	 */
	public double getDistance() {
		
		if (this.distance == -1) {
			this.distance = this.source.distance(this.target);
		}
		return this.distance;
	}

	/**
	 * Returns a histogram of places where the opponent tends to evade
	 * if this bullet is fired
	 * @return escape bins
	 */
	public double[] getEscapeBins() {
		
		// Only bullets fired at us have an owner; the histogram comes from that opponent's aiming
		// object.
		assert(this.owner != null);
		return this.owner.getOpponentAiming().getEscapeBins(this);
	}
	
	/**
	 * @return the towardWall
	 */
	public boolean isTowardWall() {
		return towardWall;
	}
	
	public void paint(int level, long now) {

		// The circle's radius is the bullet speed times the ticks since firing, which is how far
		// the bullet has travelled by now.
		Log.paintCircle(level, this.source, (int)(Rules.getBulletSpeed(this.energy) * (now - this.time)), new Color(255, 255, 255, 100), 0);
	}
	
	/**
	 * @return objects normalized distance (0.0 to 1.0) from the wall. See Position.getNormalizedWallDistance for details 
	 */
	public double getTargetDistanceFromWall() {
		// Value captured when the tracking was built, not recomputed from the target position.
		return this.targetNormalizedWallDistance;
	}

	/**
	 * @return objects normalized distance (0.0 to 1.0) from the wall. See Position.getNormalizedWallDistance for details 
	 */
	public double getSourceDistanceFromWall() {
		return this.sourceNormalizedWallDistance;
	}

	/**
	 * @return robot speed
	 */
	public double getTargetVelocity() {
		// Returns the speed without sign, while targetVelocity itself keeps the direction.
		return Math.abs(this.targetVelocity);
	}

	/**
	 * @return ratio of the middle angle within the escape range
	 */
	public double getMidAngleRatio() {
		return this.midAngleRatio;
	}

	/**
	 * @return acceleration of the target stored in the bullet tracking
	 */
	public double getAcceleration() {
		return acceleration;
	}

	/**
	 * @return the aimingInfo
	 */
	public AimingInfo getAimingInfo() {
		// Null until setAimingInfo is called.
		return this.aimingInfo;
	}

	/**
	 * @param aimingInfo the aimingInfo to set
	 */
	public void setAimingInfo(AimingInfo aimingInfo) {
		this.aimingInfo = aimingInfo;
	}

}
