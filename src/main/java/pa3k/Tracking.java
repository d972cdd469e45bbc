package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * This class manages the detection of opponent bullets and distributes that data.
 */
public class Tracking extends RobotModule {

	/**
	 * List of all encountered opponents by simple name.
	 */
	protected Map<String, Opponent> opponents;
	
	/**
	 * Self tracking component.
	 */
	protected SelfTracking selfTracking;

	/**
	 * Self aiming component.
	 */
	protected Aiming selfAiming;
	
	/**
	 * List of detected bullet positions.
	 */
	protected Deque<BulletTracking> trackedBullets;
	
	/**
	 * List of bullets that we fired.
	 */
	protected Deque<BulletTracking> ownBullets;
	
	/**
	 * If not NULL, defines opponent that should be scanned for by the radar.
	 */
	private Opponent scanningTarget;

	/**
	 * Opponent who hit us last.
	 */
	protected Opponent lastHitBy;
	
	/**
	 * Movement component.
	 */
	private CircleMoving moving;

	/**
	 * The opponent creator used when creating new opponents. This allows for customized
	 * implementations to be used by the tracking.
	 */
	protected OpponentCreator opponentCreator;
	
	private Configuration aimingConfiguration;
	private Configuration evasiveConfiguration;
	
	/**
	 * Constructor method. Initializes all necessary precondition structures.
	 * 
	 * @param robot			Robot handle.
	 * @param selfTracking	Self tracking component.
	 * @param oc			The opponent creator to use upon discovering a new opponent.
	 */
	public Tracking(AdvancedRobot robot, SelfTracking selfTracking, OpponentCreator oc) {
		super(robot);
		this.selfTracking = selfTracking;
		opponents = new TreeMap<String, Opponent>();
		trackedBullets = new LinkedList<BulletTracking>();
		ownBullets = new LinkedList<BulletTracking>();
		opponentCreator = oc;
		lastHitBy = null;
		aimingConfiguration = null;
		evasiveConfiguration = null;
	}
	
	/* (non-Javadoc)
	 * @see pa3k.RobotModule#init()
	 */
	@Override
	public void init() {
		// Nothing to initialize here
	}
	
	/**
	 * Execute the logic that evaluates potential bullet hit and miss events.
	 */
	protected void turnBulletTracking() {
		
		// First, check whether any of the bullets we're currently tracking missed us
		
		BulletTracking b = trackedBullets.peekFirst();
		
		// Only the head of the deque is examined, so at most one enemy bullet is retired per turn.
		// Bullets are appended in detection order, so the head is assumed to arrive first.
		if (b != null) {

			long currentTime = robot.getTime();
			// The ETA is taken one tick early. Once it is reached the bullet is marked evaded, so
			// getClosestBullet stops offering it.
			long eta = b.getETA(new Position(robot)) - 1;
			if (eta <= currentTime) {
				b.setEvaded();
			}
			// The bullet is dropped only after three more ticks of slack, so a late
			// HitByBulletEvent can still be matched to it in hitByBullet.
			if (eta < currentTime - 3) {
				Log.log(3, "Opponent " + b.getOwner() + " missed from " + b.getSource());
				
				// Mark the miss
				trackedBullets.removeFirst();
				b.getOwner().bulletMissedMe(b);
				
				// Calculate the correct firing angle
				BulletTracking possibleHit = b.clone();
				// If our position history is too short, the lookup throws and the learning step
				// for this bullet is skipped silently. The bullet has already been removed either
				// way.
				try {
				
					// The firing angle that would have hit is rebuilt from our own position eta
					// ticks ago. For example, with time 100 and eta 95, this uses
					// getLastPosition(5).
					possibleHit.setFiringAngle(possibleHit.getSource().getDirectionTo(
						selfTracking.getLastPosition((int)(robot.getTime() - eta))));
					
					possibleHit.getOwner().bulletPossibleHitMe(possibleHit);
					Log.log(3, "  the correct aiming ration was: " + 100.0 * possibleHit.getAimingRatio() + "%");
					Log.paintArc(3, b.getSource(), 
						b.getNegativeAngle(), 
						AngleUtils.difference(b.getPositiveAngle(), b.getNegativeAngle()),
						200, new Color(255, 100, 100, 30), 0);
					Log.paintLine(3, possibleHit.getSource(), possibleHit.getFiringAngle(),
						new Color(255, 0, 0), 0);
					
				} catch (Exception e) { }			
			}
		}
		
		// Now check our own bullets whether they missed their targets

		long now = robot.getTime();
		b = ownBullets.peekFirst();			
		
		if (b != null) {
			
			// The arrival of our own bullet is measured against the target's last known position,
			// with the same one-tick bias and three-tick slack as enemy bullets.
			long eta = b.getETA(b.getTargetOpponent().getLastPosition()) - 1;
			
			if (eta < now - 3) {
				
				Position p = null;
				try {
					// The target's position at the estimated arrival tick. If that lookup fails,
					// there is no correct firing angle to learn, and the bullet is retired as a miss
					// alone.
					p = b.getTargetOpponent().getLastPosition(eta);
				} catch (Exception e) {
					ownBullets.removeFirst();
					b.getTargetOpponent().bulletMiss(b);
					return;
				}
				
				BulletTracking possibleHit = b.clone();
				possibleHit.setFiringAngle(b.getSource().getDirectionTo(p));
				
				// Calculate the correct firing angle
				double correctAimingRatio = possibleHit.getAimingRatio();

				try {
					Log.log(3, "We missed " + b.getTargetOpponent() + " at angle " + b.getAimingRatio() +
						", target was at " + correctAimingRatio);
					Log.paintArc(3, b.getSource(), 
							b.getNegativeAngle(), 
							AngleUtils.difference(b.getPositiveAngle(), b.getNegativeAngle()),
							200, new Color(255, 255, 255, 30), 0);
					Log.paintLine(3, b.getSource(), b.getFiringAngle(),
						new Color(0, 0, 0), 0);
					Log.paintLine(3, possibleHit.getSource(), possibleHit.getFiringAngle(),
						new Color(255, 255, 255), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Removal comes before the opponent callbacks, so the bullet is retired even if
				// those callbacks record it.
				ownBullets.removeFirst();
				b.getTargetOpponent().bulletPossibleHit(possibleHit);
				b.getTargetOpponent().bulletMiss(b);
			}
			
		}
		
		Iterator<BulletTracking> i2 = ownBullets.iterator();
		while (i2.hasNext()) {
			// Paint positions are drawn one tick ahead to show where each bullet will be next
			// turn.
			i2.next().paint(3, now + 1);
		}
		i2 = trackedBullets.iterator();
		while (i2.hasNext()) {
			i2.next().paint(3, now + 1);
		}
		
	}
	
	@Override
	public void turn() {

		// The scanning target is dropped if it wasn't seen for too long,
		// in which case the radar just keeps spinning
		
		if (scanningTarget != null) {
			// The target is dropped after more than three ticks unseen, and the radar then falls
			// back to spinning right.
			if (scanningTarget.lastSeen(robot.getTime()) > 3) {
				scanningTarget = null;
			} else {
				Position myPos = new Position(robot);
				double t = myPos.getDirectionTo(scanningTarget.getLastPosition());
				double current = robot.getRadarHeadingRadians();
				t = Utils.normalRelativeAngle(t - current);
				// The radar keeps turning by a quarter turn toward the side the target lies on.
				// The overshoot makes the beam sweep back and forth across the target each tick.
				if (t > 0) {
					robot.setTurnRadarRightRadians(Math.PI/2);
				} else {
					robot.setTurnRadarLeftRadians(Math.PI/2);
				}
			}
		} 
		// This is deliberately not an else branch: it also runs when the target was cleared just
		// above in the same turn.
		if (scanningTarget == null) {
			robot.setTurnRadarRightRadians(Math.PI/2);
		}
		// Radar orders are set before bullet bookkeeping, and both are queued for this tick.
		turnBulletTracking();

	}
	
	/**
	 * Add an own bullet to tracking.
	 * 
	 * @param bt		BulletTracking to be added.
	 * @param target	Target of this tracking.
	 */
	public void bulletFired(BulletTracking bt, Opponent target) {
		ownBullets.add(bt);
		if (aimingConfiguration != null) {
			aimingConfiguration.shot();
		}
	}
	
	/**
	 * Detect of get information about a player.
	 * 
	 * @param name	Name of the player.
	 * @return		Opponent information.
	 */
	public Opponent getByName(String name) {
		Log.log(4, "Looking up: '" + name + "'");
		Opponent o = opponents.get(name);
		if (o == null) {
			o = opponentCreator.createOpponent(name, robot);
			opponents.put(name, o);
		}
		return o;
	}

	/**
	 * Update basic movement data on the player and check for opponent bullets.
	 * 
	 * @param e Scan event.
	 */
	public void opponentScanned(ScannedRobotEvent e){
		Opponent o = getByName(e.getName());
		// The first opponent ever scanned stands in as lastHitBy until a real hit sets it.
		if (lastHitBy == null) {
			lastHitBy = o;
		}
		
		// updateInfo returns a bullet only when it infers that the opponent fired, from an energy
		// drop. The absolute bearing is our heading plus the relative bearing.
		BulletTracking bullet = o.updateInfo(e, e.getBearingRadians() + robot.getHeadingRadians(),
			new Position(robot));
		if (bullet != null) {
			Log.log(3, "Energy drop detected at " + o + ": " + bullet.getEnergy());
			if (evasiveConfiguration != null) {
				evasiveConfiguration.shot();
			}

			try {
				// The bullet's source is the opponent's position one tick before the drop was
				// seen. If that history is missing, the bullet is still tracked, but with unset
				// values.
				bullet.setValues(o.getLastPosition(robot.getTime() - 1), selfTracking, this, o);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			trackedBullets.add(bullet);
		}
		
	}
	
	/**
	 * Determine event on being hit by an opponent bullet.
	 * 
	 * @param e	Event data.
	 */
	public void hitByBullet(HitByBulletEvent e){
		Opponent o = getByName(e.getName());
		lastHitBy = o;
		long now = robot.getTime();
		Iterator<BulletTracking> i = trackedBullets.iterator();
		while (i.hasNext()) {
			BulletTracking b = i.next();
			
			long eta = b.getETA(new Position(e.getBullet()));
			Log.log(3, "Checking against bullet: " + b);
			Log.log(3, "Computed ETA: " + eta + ", actual time: " +
				e.getTime());
			// The owner check comes after the log lines, so every tracked bullet is logged, not
			// only the shooter's.
			if (b.getOwner() != o)
				continue;
			// Powers are compared in hundredths with a +0.005 nudge, so floating-point noise does
			// not break the match. For example, 1.9999 and 2.0 both become 200.
			if ((int)((b.getEnergy() +0.005)* 100) != (int)((e.getPower() + 0.005)* 100)) { // rounding ...
				continue;
			}
			// The bullet must arrive within plus or minus three ticks of now. The first one that
			// matches is taken as the hit.
			if (eta >= now - 3 && eta <= now + 3) {
				try {
					// The actual firing angle is taken as the direction to our position one tick
					// back.
					b.setFiringAngle(b.getSource().getDirectionTo(selfTracking.getLastPosition(1)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Log.log(2, "Hit by bullet from " + o + " fired at " +
						b.getTime() + " at " + b.getSource());		
				Log.log(3, "Random hit probability " + (int) (100 * b.getRandomHitProbability()) + "%"
					+ ", aiming ratio " + (int) (100 * b.getAimingRatio()) + "%");
				Log.paintArc(3, b.getSource(), 
					b.getNegativeAngle(), 
					AngleUtils.difference(b.getPositiveAngle(), b.getNegativeAngle()),
					200, new Color(255, 100, 100, 30), 0);
				Log.paintLine(3, b.getSource(), b.getFiringAngle(),
					new Color(255, 0, 0), 0);
				
				trackedBullets.remove(b);
				o.bulletHitMe(b);
				
				// moving must have been set through setMoving before any hit can be matched.
				moving.bulletHitMe(b);
				return;
			}
		}
		
		// If we haven't returned so far, we haven't been able to match the right bullet
		// to the hit
		Log.log(2, "Hit by unidentified bullet");
		
	}
	
	/**
	 * Get list of all known opponents.
	 * 
	 * @return	Array of all opponents.
	 */
	public Object[] getTargets() {
		return opponents.values().toArray();
	}

	/**
	 * Define an opponent that the radar should keep scanning.
	 * 
	 * @param target	The opponent to scan.
	 */
	public void setOpponentOfInterest(Opponent target) {
		scanningTarget = target;
	}
	
	/**
	 * Handle bullet hits with other bullets.
	 * 
	 * @param e	Event data.
	 */
	public void bulletHitBullet(BulletHitBulletEvent e) {

		Bullet other = e.getHitBullet();

		// Our bullet is counted as a miss only if the collision happened beyond the target's
		// current distance, meaning it had already passed the target.
		BulletTracking myBT = BulletTracking.remove(ownBullets, e.getBullet());
		// if our bullet has not yet missed, but hit a different bullet
		// means wrong aiming ..
		try {
			// If no tracked bullet was found, myBT is null and the exception is caught here.
			if (myBT.getSource().distance(other.getX(), other.getY()) > 
					myBT.getSource().distance(myBT.getTargetOpponent().getLastPosition(robot.getTime()))) {
				myBT.getTargetOpponent().bulletMiss(myBT);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Opponent o = getByName(other.getName());
		Iterator<BulletTracking> i = trackedBullets.iterator();
		while (i.hasNext()) {
			BulletTracking b = i.next();
			long eta = b.getETA(new Position(other.getX(), other.getY()));
			if (b.getOwner() != o)
				continue;
			// Powers are compared in hundredths as in hitByBullet, but the arrival window is plus
			// or minus two ticks.
			if ((int)((b.getEnergy() +0.005)* 100) != (int)((other.getPower() + 0.005)* 100)) {
				continue;
			}
			if (eta >= e.getTime() - 2 && eta <= e.getTime() + 2) {
				Log.log(2, "Bullet shot down by " + o + " fired at " +
					b.getTime() + " at " + b.getSource());		
				Log.log(3, "Random hit probability " + (int) (100 * b.getRandomHitProbability()) + "%");
				
				trackedBullets.remove(b);
				return;
			}
		}			
	}

	/**
	 * Handle bullet misses.
	 * 
	 * @param e	Event data.
	 */
	public void bulletMissed(BulletMissedEvent e) {
	}
	
	/**
	 * Handle bullet hits.
	 * 
	 * @param e	Event data.
	 */
	public void bulletHit(BulletHitEvent e) {
		Bullet b = e.getBullet();
		Opponent o = getByName(b.getVictim());

		BulletTracking bt = BulletTracking.remove(ownBullets, b);
		if (bt != null) {
			try {
				bt.setFiringAngle(bt.getSource().getDirectionTo(
					bt.getTargetOpponent().getLastPosition(robot.getTime() - 1)));
			} catch (Exception e1) {
			}
			Log.paintArc(3, bt.getSource(), 
				bt.getNegativeAngle(), 
				AngleUtils.difference(bt.getPositiveAngle(), bt.getNegativeAngle()),
				200, new Color(255, 255, 255, 30), 0);
			Log.paintLine(3, bt.getSource(), bt.getFiringAngle(),
				new Color(255, 255, 255), 0);
			
			o.bulletHit(bt);

			// Hitting a bystander counts as a miss on the intended target only if that target was
			// closer to the source than the robot that was hit.
			if (o != bt.getTargetOpponent()) {
				// we hit someone else than the intended target
				try {
					if (bt.getTargetOpponent().getLastPosition(robot.getTime()).distance(bt.getSource()) <
							o.getLastPosition(robot.getTime()).distance(bt.getSource())) {
						bt.getTargetOpponent().bulletMiss(bt);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else {
			Log.log(2, "Bullet hit with no tracking");
		}
	}

	/**
	 * Handle death of an opponent.
	 * 
	 * @param e	Event data.
	 */
	public void robotDeath(RobotDeathEvent e) {
		Opponent o = getByName(e.getName());
		if (scanningTarget == o) {
			scanningTarget = null;
		}
		o.death();
		// The opponent is removed after death(). A later event with the same name would create a
		// new Opponent through getByName.
		opponents.remove(e.getName());
	}

	/* (non-Javadoc)
	 * @see pa3k.RobotModule#onPaint(java.awt.Graphics2D)
	 */
	@Override
	public void onPaint(Graphics2D g) {
	}

	/**
	 * Provides access to the list of tracked bullets.
	 * 
	 * @return List of tracked bullets.
	 */
	public Deque<BulletTracking> getTrackedBullets() {
		return trackedBullets;
	}

	/**
	 * Provides access to the list of fired bullets.
	 * 
	 * @return List of fired bullets.
	 */
	public Deque<BulletTracking> getOwnBullets() {
		return ownBullets;
	}
	
	/**
	 * Retrieve the nearest bullet that is currently tracked.
	 * 
	 * @return	The nearest bullet in the tracked bullets list.
	 */
	public BulletTracking getClosestBullet() {
		Position myPos = new Position(robot);
		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking nearestBullet = null;
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			if (bt.getEvaded()) {
				continue;
			}
			// Only the first listed bullet from each owner is ever compared, because the deque is
			// in firing order.
			if (nearestBullet != null && nearestBullet.getOwner() == bt.getOwner()) {
				continue;
			}
			long eta = bt.getETA(myPos);
			// A later bullet replaces the current one only if it arrives sooner and its ETA is
			// still to come.
			if (nearestBullet == null || 
					(nearestBullet.getETA(myPos) > eta && eta > robot.getTime())) {
				nearestBullet = bt;
			}
		}
		return nearestBullet;
	}
	
	/**
	 * Retrieve the first tracked bullet fired by the given opponent.
	 * 
	 * @param fromOpponent	Owner of the bullet.
	 * @return	The first bullet of that opponent in the tracked bullets list.
	 */
	public BulletTracking getClosestBullet(Opponent fromOpponent) {
		Iterator<BulletTracking> i = trackedBullets.iterator();
		BulletTracking nearestBullet = null;
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			if (bt.getOwner() == fromOpponent) {
				nearestBullet = bt;
				break;
			}
		}
		return nearestBullet;
	}	
	
	/**
	 * Get last opponent responsible for hitting us.
	 * 
	 * @return	The last one to hit us.
	 */
	public Opponent getLastHitBy() {
		return lastHitBy;
	}
	
	/**
	 * Define instance of circle moving mechanism, to be able to notify that we are hit by an opponent bullet.
	 * 
	 * @param moving	Instance of circle moving calculator.
	 */
	public void setMoving(CircleMoving moving) {
		this.moving = moving;
	}

	/**
	 * Define configuration to reference when we fire bullets. 
	 * 
	 * @param configuration Aiming configuration instance.
	 */
	public void setAimingConfiguration(Configuration configuration) {
		this.aimingConfiguration = configuration;
	}

	/**
	 * Define configuration to reference when the opponent fires bullets. 
	 * 
	 * @param configuration Evasion configuration instance.
	 */
	public void setEvasiveConfiguration(Configuration configuration) {
		evasiveConfiguration = configuration;
	}

	/**
	 * Handle collisions with other robots.
	 * 
	 * @param e	Event data.
	 */
	public void onHitRobot(HitRobotEvent e) {
		getByName(e.getName()).giveSolicitedEnergyLost(e.getEnergy());
	}

}
