package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.Rules;
import robocode.util.Utils;

/**
 * Orbits a pivot, keeping roughly perpendicular to it and tilting toward or away by a correction
 * chosen from the energy balance.
 */
public class CircleMoving extends RobotModule {
	/**
	 * Direction of movement 1 for moving forwards, -1 for going backwards.
	 */
	protected int direction;

	/**
	 * Tracking information
	 */
	protected Tracking tracking;
	
	/** Desired heading of robot */
	protected double heading;

	/**
	 * How much we can dive towards the pivot before turning around
	 */	
	protected double diveAllowance;
	
	/** Speed used when a bullet is about to arrive */
	protected double slowSpeed;
	
	/** Number of ticks around the bullet arrival to move slowly */
	protected int slowPeriod;

	/** Closest aiming bullet */
	protected BulletTracking evading;

	/** Maximum speed */
	protected double maxSpeed;
	
	/** If movingBudget is not -1 then the next move doesn't use the speed calculation,
	 * instead it moves by this amount.
	 */
	protected double movingBudget;
	
	/**
	 * Pivot point. If not set opponent's position is taken as pivot
	 * if no opponent position is the center is taken as fallback.
	 */
	private Position pivot = null;
	
	public CircleMoving(AdvancedRobot robot, Tracking tracking){
		super(robot);
		this.tracking = tracking;

		diveAllowance = Math.PI/3.0;
		slowSpeed = 2.0;
		slowPeriod = 4;
		evading = null;
		maxSpeed = Rules.MAX_VELOCITY;
		movingBudget = -1;
	}
	
	protected void setPivot(Position pivot){
		this.pivot = pivot;
	}

	@Override
	public void init(){
		heading = robot.getHeadingRadians();
		direction = 1;
	}

	public void setMovingBudget(double budget){
		movingBudget = budget;
	}

	public void setMaxSpeed(double speed){
		movingBudget = -1;
		this.maxSpeed = speed;
	}

	public void onHitRobot(HitRobotEvent e){
		emergencyDirectionChange();
	}
	
	protected void emergencyDirectionChange(){
		direction *= -1;
	}
	
	/**
	 * Returns the turn needed to reach the orbit heading and whether the direction was flipped.
	 * Sets this.heading as a side effect but only flips the local direction copy, so the caller
	 * must apply the flip.
	 */
	protected MovementChange getNeededDirChange(Opponent opponent, Position pos, Position pivot, int direction){
		int passed_direction = direction;
		double distanceCorrection = -0.1;

		if(opponent != null){
			// An opponent near zero energy or a position within a fifth of the field width of a
			// corner gives the strongest inward tilt.
			if(opponent.getLastEnergy() < 0.1 || pos.inCorner((int) robot.getBattleFieldWidth()/5)){
				// try to move slowly to a corner to minimize robot interaction
				// also one can try bullet box for more slow wheel rotation to
				// increase the effectiveness of gun turning
				distanceCorrection = -0.35;
			} else {
				// If the opponent's last energy is exactly 0 the ratio is infinite and falls into
				// the "Closer!" branch.
				double energyRatio = robot.getEnergy()/opponent.getLastEnergy();
				// Distance is measured in battlefield widths, so 0.3 means three tenths of the
				// field width.
				double distance = pos.distance(opponent.getLastPosition()) / robot.getBattleFieldWidth();
				if(distance < 0.3 && energyRatio < 2){
					distanceCorrection = 0.3;
					Log.log(4, "Too close go away!");
				} else if(energyRatio < 0.9){
					distanceCorrection = 0.0;
					Log.log(4, "Away!");
				} else if(energyRatio > 1.3){
					distanceCorrection = -0.2;
					Log.log(4, "Closer!");
				} else {
					distanceCorrection = -0.15;
					Log.log(4, "neutral!");
				}
			}
		} else {
			distanceCorrection = -0.20;
		}

		double headToPivot;
		double headAdj;
		double pathVector;
		boolean wallCorrected;

		// Flips direction until the probe path doesn't dive toward the pivot. A dive is only
		// checked when there is an opponent and the wall adjusted the probe, so with a pivot set
		// or no opponent this runs exactly once.
		while(true){
			headToPivot = pos.getDirectionTo(pivot);
			// Perpendicular to the pivot, tilted by the correction. With direction 1 and
			// correction -0.2 the heading is headToPivot - (PI/2 - 0.2), which tilts 0.2 rad
			// toward the pivot.
			this.heading = Utils.normalAbsoluteAngle(headToPivot -(Math.PI /2 + (direction * distanceCorrection) ));

			// check if the new direction gets too close to the wall
			headAdj = this.heading;
			// Going backwards, the body faces the heading but the robot travels the opposite way,
			// so the probe points the other way.
			if(direction == -1){
				headAdj = Utils.normalAbsoluteAngle(headAdj + Math.PI);
			}

			Position blindStick = new Position(pos);
			// we are still using direction here, as it tells us from where we came
			blindStick.modify(1, 140, headAdj);

			wallCorrected = blindStick.adjustForWalls(pos, 1, null, 0.0, headAdj);

			pathVector = pos.getDirectionTo(blindStick);

			if(opponent != null && wallCorrected && !pos.inCorner(60)){
				// We are trying to check if we are moving towards a straight line towards enemy
				// The way we check this is the following:
				// for a guard let x be the allowed dive angle
				// if the direction towards the enemy from pos (headToPivot) is
				// less than x away from pathVector
				// we turn around
				double diveProtection = AngleUtils.difference(pathVector, pos.getDirectionTo(pivot));
				// With the default PI/3 allowance the boundary is 0.3*PI, about 54 degrees, on
				// either side of the pivot direction or its opposite.
				double boundary = 9 * diveAllowance / 10;

				if(
						( diveProtection > 0 && diveProtection < boundary )
						||
						( diveProtection < 0 && diveProtection > -boundary )
						||
						// corner right
						( diveProtection < -(Math.PI - boundary) )
						||
						// corner left
						( diveProtection > Math.PI - boundary)
				) {
					direction *= -1;
				} else {
					break;
				}
			} else {
				break;
			}
		}

		// The body follows the wall-corrected path; going backwards, it faces opposite to the path
		// so that reversing still follows it.
		if(wallCorrected){
			this.heading = Utils.normalAbsoluteAngle(pathVector + (direction == -1 ? Math.PI : 0));
		}		

		double changeNeeded =  Utils.normalRelativeAngle(heading - robot.getHeadingRadians());

		return new MovementChange(direction != passed_direction, changeNeeded);
	}

	@Override
	public void turn() {
		Position myPos = new Position(robot);

		// Before squaring, 20 caps to maxSpeed only when the enemy is more than 150 away.
		// Otherwise 20 becomes 20 + 100 = 120, a distance request rather than a speed.
		double speed = 20;

		Opponent enemy = tracking.getLastHitBy();

		MovementChange mc = null;

		if(pivot != null){
			mc = getNeededDirChange(null, myPos, pivot, direction);
				
			Log.paintLine(4, myPos, pivot, new Color(0, 0, 255, 100), 0);
		} else {
			if(enemy == null && pivot == null){
				// this is a fallback, so it shouldn't really happen
				mc = getNeededDirChange(enemy, myPos, Position.getCenter(), direction);
				Log.paintLine(4, myPos, Position.getCenter(), new Color(0, 0, 255, 100), 0);		
			} else {
				mc = getNeededDirChange(enemy, myPos, enemy.getLastPosition(), direction);
				Log.paintLine(4, myPos, enemy.getLastPosition(), new Color(0, 0, 255, 100), 0);				
			}

		}		

		assert mc != null;

		if(mc.revert){
			emergencyDirectionChange();
		}
		
		evading = tracking.getClosestBullet();
		// Slows down only for bullets fired from more than 300 away.
		if(evading != null && evading.getSource().distance(myPos) > 300){
			long currentTime = robot.getTime();
			long eta = evading.getETA(myPos) - 1;

			/*
			 * We guess the current speed of the bullet, this might be wrong but will not matter
			 * that much in the end.
			 */
			int border = (int) ((slowPeriod / 2) + (Math.abs(robot.getVelocity()) - slowSpeed)/2);
			if(eta >= currentTime - border && eta < (currentTime + border - 1)){
				speed = slowSpeed;
			} else {
				// bullet too far away to guess any details here
			}
		}

		if(enemy != null && myPos.distance(enemy.getLastPosition()) > 150){
			if(speed > maxSpeed) speed = maxSpeed;
			if(speed < -maxSpeed) speed = -maxSpeed;
		}

		// A disabled enemy with no bullet in the air means stopping entirely.
		if(enemy != null && enemy.getLastEnergy() == 0 && tracking.getClosestBullet() == null){
			speed = 0;
		}

		// A budget of -1 means normal speed control. A positive budget is moved once and then
		// zeroed, and a zero budget issues no ahead command until setMaxSpeed resets it.
		if(movingBudget == -1){
			// Squares half the speed, so 2 becomes 3 and 8 becomes 24, the distance passed to
			// setAhead.
			speed += (speed/2) * (speed/2);
			robot.setAhead(speed * direction);
		} else if(movingBudget > 0){
			robot.setAhead(movingBudget * direction);
			movingBudget = 0;
		}
		robot.setTurnRightRadians(mc.dirChange);
	}

	public void bulletHitMe(BulletTracking bullet) {
		bullet.setEvaded();
	}
}
