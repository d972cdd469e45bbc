/*
 * Empty type that a BulletTracking carries through its aimingInfo accessors.
 */
package pa3k;

public class AimingInfo {

}
