/*
 * Carries a planned body turn and a reversal flag from direction planning to the movement step.
 */
package pa3k;

class MovementChange {
	/**
	 * Set when the dive check flipped the direction, so the caller must also reverse its own
	 * direction.
	 */
	public boolean revert;
	/**
	 * Relative turn in radians, normalized to plus or minus pi, and passed to setTurnRightRadians.
	 */
	public double dirChange;
	
	public MovementChange(boolean revert, double dirChange){
		this.revert = revert;
		this.dirChange = dirChange;
	}		
}
