package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * This class holds all the data for a single opponent, including information from
 * scan events etc.
 */

public class Opponent
{
  protected String name;
  protected double[] lastHeading;
  protected double[] lastVelocity;
  protected Position[] lastPosition;
  protected long[] lastTime;
  protected int lastIndex;
  public static final int HISTORY = 40;
  protected int lastEnergyIndex;
  protected double lastEnergy;
  protected double[] lastEnergyDrop;
  protected long[] lastEnergyDropTime;
  protected Aiming selfAiming;
  protected Aiming opponentAiming;
  protected double solicitedEnergyLost;
  protected boolean dead;
  protected int lastDirection; // 1 = forward, -1 = backward
  
  public void giveSolicitedEnergyLost(double e)
  {
    solicitedEnergyLost += e;
  }
  
  public Opponent(String n, AdvancedRobot robot, Aiming ourAiming, Aiming theirAiming)
  {
    name = n;
    lastIndex = 0;
    lastEnergyIndex = 0;
    
    lastHeading = new double[HISTORY];
    lastVelocity = new double[HISTORY];
    lastPosition = new Position[HISTORY];
    lastTime = new long[HISTORY];
    lastEnergy = 100.0;
    
    lastEnergyDrop = new double[HISTORY];
    lastEnergyDropTime = new long[HISTORY];
    
    for (int i = 0; i < lastPosition.length; ++i)
      lastPosition[i] = new Position();
    
    lastTime[0] = 0;
    solicitedEnergyLost = 0;
    
    selfAiming = ourAiming;
    opponentAiming = theirAiming;
    lastDirection = 1;
    dead = false;
  }
  
  /* return -1 - dead,
   *        other - scan priority
   */
  public int getScanPriority(long time)
  {
    if (dead) return -1;
    // Ticks since the last scan; a lower value means a fresher target. An opponent unseen for more
    // than 14 ticks is marked dead for good.
    int d = (int)(time-getLastTime());
    if (d > 14)
    {
      dead = true;
      return -1;
    }
    return d;
  }
  
  public void bulletHit(BulletTracking b)
  {
    // A hit on an opponent we were not aiming at still counts as a possible hit for our statistics
    // against it.
    if (b.getTargetOpponent() == this)
      selfAiming.hit(b);
    else
      selfAiming.possibleHit(b);
    solicitedEnergyLost += b.getDamage();
  }
  
  public void bulletPossibleHit(BulletTracking b)
  {
    assert b.getTargetOpponent() == this;
    selfAiming.possibleHit(b);
  }
  
  public void bulletMiss(BulletTracking b)
  {
    selfAiming.miss(b);
  }
  
  public long lastSeen(long time)
  {
    return time - lastTime[lastIndex];
  }
  
  /** Updates info from scan event. ourPos holds our position
   * at the time of the scan.
   */
  public BulletTracking updateInfo(ScannedRobotEvent e, double bearing, Position ourPos)
  {
    long timeDelta = e.getTime() - lastTime[lastIndex];
    if (timeDelta > 1)
      Log.log(3, e.getTime() + ": " + (timeDelta-1) + " scan(s) skipped");
    
    // The history arrays are ring buffers of HISTORY entries; lastIndex always points at the
    // newest scan.
    lastIndex++;
    lastIndex %= HISTORY;
    lastHeading[lastIndex] = e.getHeadingRadians();
    lastVelocity[lastIndex] = e.getVelocity();
    if (lastVelocity[lastIndex] > 0)
      lastDirection = 1;
    if (lastVelocity[lastIndex] < 0)
      lastDirection = -1;
    lastTime[lastIndex] = e.getTime();
    // Bearing is absolute, measured clockwise from north, so sin gives x and cos gives y.
    lastPosition[lastIndex].x = ourPos.x + Math.sin(bearing)*e.getDistance();
    lastPosition[lastIndex].y = ourPos.y + Math.cos(bearing)*e.getDistance();
    lastPosition[lastIndex].correctForWalls();
    
    // A drop larger than the damage we caused is taken as the opponent's own firing cost.
    if (e.getEnergy()+solicitedEnergyLost < lastEnergy)
    {
      // Only trusted when no scan was skipped, since a gap may hide hits or wall damage we cannot
      // separate out.
      if (timeDelta == 1) // only no scans were skipped, otherwise, we can't reliably predict whether what damage amount
      // was solited and what was not
      {
        lastEnergyIndex++;
        lastEnergyIndex %= HISTORY;
        lastEnergyDrop[lastEnergyIndex] = lastEnergy - (e.getEnergy()+solicitedEnergyLost);
        lastEnergyDropTime[lastEnergyIndex] = e.getTime();
        // Accept the drop only within the legal bullet power range of 0.1 to 3.0, with a small
        // tolerance on each side.
        if (lastEnergyDrop[lastEnergyIndex] >= Rules.MIN_BULLET_POWER - 0.01 && lastEnergyDrop[lastEnergyIndex] <= Rules.MAX_BULLET_POWER + 0.01)
        {
          lastEnergy = e.getEnergy();
          solicitedEnergyLost = 0;
          // The bullet is dated one tick before the scan because that is when the drop was
          // detected to have happened.
          return new BulletTracking(lastEnergyDrop[lastEnergyIndex], e.getTime()-1);
        }
      }
    }
    // Reset the tally on every scan so damage is never counted twice.
    solicitedEnergyLost = 0;
    lastEnergy = e.getEnergy();
    
    return null;
  }
  
  public Position getLastPosition(long time) throws Exception
  {
    int last = lastIndex;
    // Walk back from newest to oldest. If there is an exact time match, return it. Between two
    // scans, average the neighbours. Beyond the newest scan, extrapolate from it. Throws when time
    // predates the whole history.
    for (int i = 0; i < HISTORY; ++i)
    {
      if (lastTime[last] == time) return lastPosition[last];
      else if (lastTime[last] < time) // average
      {
        if (i > 0)
          return lastPosition[last].getAverage(lastPosition[(last+1)%HISTORY]);
        else
        {
          Position ret = new Position(lastPosition[last]);
          ret.modify(time-lastTime[last], lastVelocity[last], lastHeading[last]);
          return ret;
        }
      }
      // Adding HISTORY - 1 then taking the modulus steps one slot back without going negative.
      last += HISTORY - 1;
      last %= HISTORY;
    }
    throw new Exception();
  }
  
  public double getLastHeading(long time) throws Exception
  {
    int last = lastIndex;
    for (int i = 0; i < HISTORY; ++i)
    {
      if (lastTime[last] == time) return lastHeading[last];
      else if (lastTime[last] < time) // average
      {
        if (i > 0)
        {
          double hd1 = Utils.normalRelativeAngle(lastHeading[last]);
          double hd2 = Utils.normalRelativeAngle(lastHeading[(last+1)%HISTORY]);
          // Half the turn from the first heading to the second is added to the first. This avoids
          // wrap-around, e.g. 350 and 10 degrees average to 0, and 170 and 190 to 180.
          return Utils.normalAbsoluteAngle(hd1+Utils.normalRelativeAngle(hd2-hd1)/2.0);
        }
        else
        {
          int lastSeen = (last + HISTORY - 1) % HISTORY;
          double turn = Utils.normalRelativeAngle(lastHeading[last]-lastHeading[lastSeen]);
          // Extrapolate turn linearly. The per-scan turn is scaled by the time since the last scan
          // over the gap between the last two scans.
          return Utils.normalAbsoluteAngle(lastHeading[last]+turn*(time-lastTime[last])/(lastTime[last]-lastTime[lastSeen]));
        }
      }
      last += HISTORY - 1;
      last %= HISTORY;
    }
    throw new Exception();
  }
    
  public double getLastVelocity(long time) throws Exception
  {
    int last = lastIndex;
    for (int i = 0; i < HISTORY; ++i)
    {
      if (lastTime[last] == time) return lastVelocity[last];
      else if (lastTime[last] < time) // average
      {
        if (i > 0)
        {
          return (lastVelocity[last]+lastVelocity[(last+1)%HISTORY])/2.0;
        }
        else
        {
          int lastSeen = (last + HISTORY - 1) % HISTORY;
          return lastVelocity[last]+(lastVelocity[last]-lastVelocity[lastSeen])*(time-lastTime[last])/(lastTime[last]-lastTime[lastSeen]);
        }
      }
      last += HISTORY - 1;
      last %= HISTORY;
    }
    throw new Exception();
  }
      
  /* The target has missed me with the given bullet */
  public void bulletMissedMe(BulletTracking b)
  {
    if (opponentAiming != null)
      opponentAiming.miss(b);
  }
  
  /* The target has hit me with the given bullet */
  public void bulletHitMe(BulletTracking b)
  {
    if (opponentAiming != null)
      opponentAiming.hit(b);
  }
  
  /** The opponent has died */
  public void death()
  {
    dead = true;
    Log.log(1, "Opponent " + this + " died");
    Log.log(1, "Opponents aming:");
    if (opponentAiming != null)
      opponentAiming.dumpStats();
    Log.log(1, "Our aming at opponent:");
    selfAiming.dumpStats();
  }
  
  public double getMaxVelocity()
  {
    // A disabled robot with zero energy cannot move; a small nonzero value avoids division by zero
    // in callers.
    if (lastEnergy == 0) return 0.01;
    return Rules.MAX_VELOCITY; // not sure if not more?
  }
  
  public Aiming getSelfAiming()
  {
    return selfAiming;
  }
  
  public Aiming getOpponentAiming()
  {
    return opponentAiming;
  }
  
  public long getLastTime()
  {
    return lastTime[lastIndex];
  }
  public Position getLastPosition() 
  { 
    return lastPosition[lastIndex]; 
  }
  public double getLastEnergy() { return lastEnergy; }
  public double getLastHeading() { return lastHeading[lastIndex]; }
  public double getLastVelocity() { return lastVelocity[lastIndex]; }

  public String toString()
  {
    return name;
  }      

  public void bulletPossibleHitMe(BulletTracking possibleHit)
  {
    if (opponentAiming != null)
      opponentAiming.possibleHit(possibleHit);    
  }
  
  
  /** Return a position object, containing the position the bullet can hit if fired at time offset
   * t ticks from now.
   */
  public Position projectPosition(Position bulletSource, double bulletVelocity, long currentTime, int timeOffset)
  {
    Position r = new Position(getLastPosition());
    double velocity = 0.0, heading = 0.0, dHeading = 0.0;
    
    try
    {
      velocity = getLastVelocity(currentTime);
      heading = getLastHeading(currentTime);
      // Both headings refer to a time that may lie beyond the last scan, so both can be
      // extrapolated values. The turn between them is taken the short way round.
      dHeading = Utils.normalRelativeAngle(getLastHeading(currentTime) - getLastHeading(currentTime-1));
    }
    catch (Exception e)
    {
      Thread.dumpStack();
      return r;
    }
    
    // Step the target forward one tick at a time until the bullet could cover the remaining
    // distance, less timeOffset ticks.
    for (int i = 0; i < bulletSource.distance(r)/bulletVelocity - 1.0 - timeOffset; ++i)
    {
      if (velocity != 0.0)
      {
        Position prev = new Position(r);
        r.modify(1, velocity, heading);
        
        // when moving backwards the direction of travel is opposite to the heading
        double newHead = heading;
        if (velocity < 0)
          newHead = Utils.normalAbsoluteAngle(heading + Math.PI);

        r.adjustForWalls(prev, 1, null, 0, newHead);
        r.check();
      }
      Log.paintPoint(3, r, Color.WHITE);
      
      // Robocode limits turn rate by speed, so the extrapolated turn per tick is clamped to it.
      double maxTurnRate = Math.abs(Rules.getTurnRateRadians(Math.abs(velocity)));
      if (dHeading > maxTurnRate)
        dHeading = maxTurnRate;
      if (dHeading < -maxTurnRate)
        dHeading = -maxTurnRate;
      heading = Utils.normalAbsoluteAngle(heading + dHeading);
    }
    return r;
  }
  
  public int getLastDirection()
  {
    return lastDirection;
  }
  
  /** Velocity accelleration delta */
  public double getVelocityDelta()
  {
    long t = getLastTime();
    try
    {
      return getLastVelocity(t) - getLastVelocity(t - 1);
    }
    catch (Exception e)
    {
      return 0;
    }
  }
  
  /** returns the number of ticks since the last speed change */
  public long getLastSpeedChange(long now)
  {
    long t = now;
    try
    {
      // Returns 10000 if no change is found or history runs out.
      double speed = getLastVelocity(now);
      for (int i = 0; i < HISTORY; ++i)
      {
        --t;
        if (speed != getLastVelocity(t))
          return now - t;
      }
    }
    catch (Exception e) {}
    return 10000;
  }
    
    
  public long getLastEnergyDrop(long now)
  {
    // A zero time means no drop has been recorded yet.
    if (lastEnergyDropTime[lastEnergyIndex] == 0) return Long.MAX_VALUE;
    return now - lastEnergyDropTime[lastEnergyIndex];
  }
}
