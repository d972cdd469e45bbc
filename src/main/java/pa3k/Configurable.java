package pa3k;

/**
 * What a configuration needs from the robot it is applied to: the modules to build on, and the
 * places to install its gun and its movement.
 */
public interface Configurable {
	Tracking getTracking();

	MonteCarlo getMonteCarlo();

	void setGun(Gun gun);

	void setMoving(CircleMoving moving);
}
