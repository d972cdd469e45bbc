package pa3k;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.Rules;
import robocode.util.Utils;

/**
 * A point on the battlefield, in Robocode's coordinates: x grows east, y grows north, headings
 * are radians clockwise from north. The battlefield's size is taken from the robot whenever a
 * Position is made from it.
 */
public class Position extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	/** Closest a robot's centre gets to a wall: half a robot's width */
	public static final double WALL_MARGIN = 18;

	/** Battlefield size, as last read from the robot (Robocode's default until then) */
	protected static double battleFieldWidth = 800;
	protected static double battleFieldHeight = 600;

	/** Set when adjustForWalls had to bring the point back inside */
	protected boolean wallCorrected = false;

	public Position() {
		super();
	}

	/**
	 * The robot's current position; also records the battlefield's size.
	 */
	public Position(AdvancedRobot robot) {
		super(robot.getX(), robot.getY());
		battleFieldWidth = robot.getBattleFieldWidth();
		battleFieldHeight = robot.getBattleFieldHeight();
	}

	public Position(Position p) {
		super(p.x, p.y);
	}

	public Position(double x, double y) {
		super(x, y);
	}

	/**
	 * The bullet's current position.
	 */
	public Position(Bullet b) {
		super(b.getX(), b.getY());
	}

	/**
	 * @return the middle of the battlefield
	 */
	public static Position getCenter() {
		return new Position(battleFieldWidth / 2, battleFieldHeight / 2);
	}

	/**
	 * Moves the point by ticks * velocity along heading (backwards for a negative velocity).
	 */
	public void modify(long ticks, double velocity, double heading) {
		this.x += Math.sin(heading) * velocity * ticks;
		this.y += Math.cos(heading) * velocity * ticks;
	}

	/**
	 * @return absolute heading from this point to p
	 */
	public double getDirectionTo(Position p) {
		return Utils.normalAbsoluteAngle(Math.atan2(p.x - this.x, p.y - this.y));
	}

	/**
	 * @return the point halfway between this point and p
	 */
	public Position getAverage(Position p) {
		return new Position((this.x + p.x) / 2, (this.y + p.y) / 2);
	}

	/**
	 * Brings the point to the nearest place where a robot's centre can be.
	 */
	public void correctForWalls() {
		this.x = Math.max(WALL_MARGIN, Math.min(battleFieldWidth - WALL_MARGIN, this.x));
		this.y = Math.max(WALL_MARGIN, Math.min(battleFieldHeight - WALL_MARGIN, this.y));
	}

	/**
	 * This point was reached from the point from along heading (against it for direction -1). If it
	 * lies where no robot's centre can be, it is brought back inside along the wall: it keeps its
	 * distance from the point from, slides along the wall toward where the heading points, and is
	 * clamped into a corner when there is no room for that.
	 *
	 * @param from point the move started at, inside the battlefield
	 * @param direction 1 to travel along heading, -1 against it
	 * @param pivot not used; null at every caller
	 * @param distanceCorrection not used; 0 at every caller
	 * @param heading direction of travel
	 * @return true when the point had to be brought back inside
	 */
	public boolean adjustForWalls(Position from, int direction, Position pivot, double distanceCorrection, double heading) {
		if (this.isInBattlefield()) {
			return false;
		}
		double distance = from.distance(this);
		double dx = Math.sin(heading) * direction;
		double dy = Math.cos(heading) * direction;
		double minX = WALL_MARGIN, maxX = battleFieldWidth - WALL_MARGIN;
		double minY = WALL_MARGIN, maxY = battleFieldHeight - WALL_MARGIN;

		if (this.x < minX || this.x > maxX) {
			this.x = this.x < minX ? minX : maxX;
			double along = Math.sqrt(Math.max(0, distance * distance - (this.x - from.x) * (this.x - from.x)));
			this.y = from.y + (dy < 0 ? -along : along);
		} else {
			this.y = this.y < minY ? minY : maxY;
			double along = Math.sqrt(Math.max(0, distance * distance - (this.y - from.y) * (this.y - from.y)));
			this.x = from.x + (dx < 0 ? -along : along);
		}
		this.correctForWalls();
		this.wallCorrected = true;
		return true;
	}

	/**
	 * Sanity check of a projected point: it must be a place where a robot's centre can be.
	 */
	public void check() {
		assert this.isInBattlefield() : "Position out of the battlefield: " + this;
	}

	/**
	 * @return true once adjustForWalls had to bring the point back inside
	 */
	public boolean isWallCorrected() {
		return this.wallCorrected;
	}

	/**
	 * @return true where a robot's centre can be
	 */
	public boolean isInBattlefield() {
		return this.x >= WALL_MARGIN && this.x <= battleFieldWidth - WALL_MARGIN
			&& this.y >= WALL_MARGIN && this.y <= battleFieldHeight - WALL_MARGIN;
	}

	/**
	 * @return true when the point is within margin of two walls
	 */
	public boolean inCorner(int margin) {
		boolean nearSide = this.x < margin || this.x > battleFieldWidth - margin;
		boolean nearEnd = this.y < margin || this.y > battleFieldHeight - margin;
		return nearSide && nearEnd;
	}

	/**
	 * @return 0.0 for a robot touching a wall up to 1.0 in the middle of the narrower side
	 */
	public double getNormalizedWallDistance() {
		double d = Math.min(Math.min(this.x, battleFieldWidth - this.x), Math.min(this.y, battleFieldHeight - this.y));
		double max = Math.min(battleFieldWidth, battleFieldHeight) / 2;
		return Math.max(0, Math.min(1, (d - WALL_MARGIN) / (max - WALL_MARGIN)));
	}

	/**
	 * @return 0.0 in a corner up to 1.0 in the middle of the battlefield
	 */
	public double getNormalizedCornerDistance() {
		double dx = Math.min(this.x, battleFieldWidth - this.x);
		double dy = Math.min(this.y, battleFieldHeight - this.y);
		return Math.min(1, Math.hypot(dx, dy) / Math.hypot(battleFieldWidth / 2, battleFieldHeight / 2));
	}

	/**
	 * Finds the farthest point a robot standing here can reach by going round source before a bullet
	 * from source reaches it. The robot moves as Robocode moves robots: each tick it turns at most
	 * by the turn rate for its speed toward the heading that goes round source in direction
	 * (forwards or backwards, whichever needs the smaller turn), accelerates by 1 or brakes by 2
	 * up to maxVelocity, and slides along the walls.
	 *
	 * @param velocity robot's velocity now
	 * @param heading robot's heading now
	 * @param source where the bullet comes from
	 * @param bulletVelocity speed of the bullet
	 * @param direction -1 or 1: which way round source
	 * @param maxVelocity speed limit of the robot
	 * @param timeOffset ticks the bullet starts late, as in Opponent.projectPosition
	 * @return where the robot is when the bullet can reach it
	 */
	public Position computeEscapePosition(double velocity, double heading, Position source, double bulletVelocity,
			int direction, double maxVelocity, int timeOffset) {
		Position p = new Position(this);
		for (int i = 0; i < source.distance(p) / bulletVelocity - 1.0 - timeOffset; i++) {
			double travel = Utils.normalAbsoluteAngle(source.getDirectionTo(p) + direction * Math.PI / 2);
			double turn = Utils.normalRelativeAngle(travel - heading);
			double goal = maxVelocity;
			if (Math.abs(turn) > Math.PI / 2) {
				// go backwards: the body faces away from the direction of travel
				turn = Utils.normalRelativeAngle(turn + Math.PI);
				goal = -maxVelocity;
			}
			double maxTurn = Rules.getTurnRateRadians(Math.abs(velocity));
			heading = Utils.normalAbsoluteAngle(heading + Math.max(-maxTurn, Math.min(maxTurn, turn)));

			if (velocity * goal < 0) {
				// braking toward the other direction
				velocity += Math.signum(goal) * Rules.DECELERATION;
			} else {
				velocity += Math.signum(goal) * Rules.ACCELERATION;
			}
			velocity = Math.max(-maxVelocity, Math.min(maxVelocity, velocity));

			Position prev = new Position(p);
			p.modify(1, velocity, heading);
			p.adjustForWalls(prev, velocity < 0 ? -1 : 1, null, 0, heading);
		}
		return p;
	}
}
