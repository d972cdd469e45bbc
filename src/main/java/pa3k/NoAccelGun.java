/*
 * Chooses a target and fires at it each turn, aiming from our position one tick ahead. A new
 * target is picked every 30 turns, or sooner when there is none or it has not been seen for over 3
 * ticks. Each shot sets newBullet and starts a 30-turn wait, and super.turn() runs last.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

public class NoAccelGun extends Gun
{
  protected int waiting;
  protected double lastHitProbability;
  protected long targetReevaluate;
  
  public NoAccelGun(AdvancedRobot robot, Tracking tracking)
  {
    super(robot, tracking);
  }
    
  public void init()
  {
    waiting = 0;
    lastHitProbability = 0.0;
  }
  
  
  public void turn()
  {
    Position futurePos = new Position(robot);
    futurePos.modify(1, robot.getVelocity(), robot.getHeadingRadians());

    // The counter is reset when a new pick starts. If no opponent scores above zero, the previous
    // target stays.
    if (targetReevaluate <= 0 || target == null || target.lastSeen(robot.getTime()) > 3)
    {
      targetReevaluate = 30;
      
      // choose from a new target
      Object[] ops = tracking.getTargets();
         
      double bestP = 0;
      for (int i = 0; i < ops.length; ++i)
      {
        Opponent o = (Opponent)ops[i];
        if (o.lastSeen(robot.getTime()) >= 3) continue;
        BulletTracking bt = new BulletTracking(1.8, futurePos, o, tracking, robot.getTime());
        double angleP = bt.getRandomHitProbability();
        double hitP = o.getSelfAiming().getHittingRatio();
        if (tracking.getLastHitBy() == o) hitP += 0.4;
        Log.log(3, "Opponent " + o + ", r. hit prob. " + angleP + ", hit history " + hitP);
        // Score is the random hit chance plus the hit history, plus 0.4 if this opponent hit us
        // last. For example, 0.1 + 0.25 + 0.4 gives 0.75.
        if (bestP < angleP+hitP)
        {
          bestP = angleP+hitP;
          target = o;
          lastHitProbability = angleP;
        }
      }
      if (target != null) 
      {
        tracking.setOpponentOfInterest(target);
        Log.log(2, "Targeting " + target + " random hit probability " + lastHitProbability);
      }
    }
    if (target != null && newBullet == null)
    {
      int scanPrio = target.getScanPriority(robot.getTime());
      if (scanPrio != -1 && scanPrio < 2)
      {
        BulletTracking bt = new BulletTracking(1.8, futurePos, target, tracking, robot.getTime());
        double hitP = bt.getRandomHitProbability();
        
        assert !Double.isNaN(hitP);
        
        boolean isAccelerating = target.getLastSpeedChange(robot.getTime()) == 1;

        // While waiting is above zero, we fire only if the target did not change speed exactly one
        // tick ago, or if hitP is over 0.4.
        if (robot.getGunHeat() == 0 && (waiting == 0 || !isAccelerating || hitP > 0.4))
        {
          // Later tests override earlier ones. A hitP of 0.35 gives 3.0, 0.25 gives 2.4 and 0.03
          // gives 0.6.
          double energy = 1.8;
          if (hitP > 0.2) energy = 2.4;
          if (hitP > 0.3) energy = 3.0;
          if (hitP < 0.05) energy = 0.6;
          
          if (energy > robot.getEnergy() - 0.1)
            energy = robot.getEnergy() - 0.1;
          
          if (energy >= 0.1)
          {
            // Power is cut to a quarter of the target's energy, but not below the minimum. A
            // target with 2.0 energy gets a bullet of power 0.5.
            double energyNeeded = target.getLastEnergy()/4.0;
            if (energyNeeded < energy)
            {
              energy = energyNeeded;
              if (energy < Rules.MIN_BULLET_POWER) energy = Rules.MIN_BULLET_POWER;
            }

            newBullet = target.getSelfAiming().getBestAimingAngle(futurePos, target, tracking, energy, robot.getTime());
            
            waiting = 30;
          }
        }
        else
          if (waiting > 0) 
            waiting--;
        
        lastHitProbability = hitP;
      }
    }
    targetReevaluate--;
    super.turn();
  }
}
