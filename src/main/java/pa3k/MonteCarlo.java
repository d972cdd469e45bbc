package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.KeyEvent;
import robocode.Rules;

/**
 * This will be the overall monte carlo enemy prediction class, it has
 * a set of states that robots can be in and are randomly applied to.
 */
public class MonteCarlo extends RobotModule {
	protected Tracking tracking;
	protected Opponent target;
	protected SelfTracking selfTracking;
	
	/** Set of states to calculate on */
	protected static State[] states = null;
	
	/** Samples taken */
	protected static long samples = 0;
	
	/** Current state that we think the robot is in */
	protected State currentState; 
	
	/**
	 * Velocity last tick, used for direction change detection
	 */
	protected double lastVelocity;
	
	/**
	 * The simulations taken in parallel to use for determining position
	 */
	protected List<Simulation> simulations;
		
	public MonteCarlo(AdvancedRobot robot, Tracking tracking, SelfTracking st){
		super(robot);
		
		this.selfTracking = st;
		this.tracking = tracking;
		lastVelocity = 0;
		
		if(states == null){
			// Slots 0-7 hold StateMomentumDirectionKeep(0..7, false), and slots 8-15 hold (1..8,
			// true).
			states = new State[16];
			
			for(int i=0;i<8;i++){
				states[i] = new StateMomentumDirectionKeep(i, false);
			}

			for(int i=1;i<=8;i++){
				states[i+7] = new StateMomentumDirectionKeep(i, true);
			}
		}

		currentState = states[0];
		simulations =  new LinkedList<Simulation>();
	}
	
	@Override
	public void turn(){
		target = tracking.getLastHitBy();
		long now = robot.getTime();
		
		BulletTracking own = null;
		if(target != null && tracking.getOwnBullets().size() > 0){
			own = tracking.getOwnBullets().getFirst();
		}
		
		// Learns only after tick 5. That is either during ticks 6-39, or when the first own
		// bullet's ETA to the target has passed.
		if(target != null && (now > 5 && (now < 40 || (own != null && own.getETA(target.getLastPosition()) <= now)))){
			/*
			 * we update the state guess
			 */
			boolean directionChange = false;
			
			try{
				double v = target.getLastVelocity();
				directionChange = (lastVelocity > 0 && v < 0) || (lastVelocity < 0 && v > 0);
				// A zero velocity is not stored, so a stop followed by reverse still counts as a
				// direction change.
				if(v != 0){
					lastVelocity = v;
				}
				
				long lastOpponentSpeedChange = target.getLastSpeedChange(now-1);
				long lastOpponentHitDelay = 0;
				long lastEnergyDropDelay = 0;
				double lastEnergyDrop = 0;
				
				Position f = new Position(target.getLastPosition());
				// Probes 140 ahead along the direction of travel, treating zero velocity as
				// backwards, to detect heading into a wall.
				f.modify(1, (int) (140 * (target.getLastVelocity()>0? 1 : -1)),target.getLastHeading());
				boolean facingWall = !f.isInBattlefield();

				Change c = currentState.amIStillHere(robot, selfTracking, target, now, states,
						directionChange, lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
				++samples;
				
				if(c != null){
					if(!c.checkConsistency(currentState)){
						Log.log(2, "Inconsistent change: " + c);
						currentState.deleteChange(c);
					}

					currentState = c.getTargetState();
					c.increaseLikelihood();
					
				} else {
					assert false;
					currentState.increaseNoChangeLikelihood(lastOpponentSpeedChange, facingWall, lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
				}
			} catch(Exception e){
				e.printStackTrace();
				assert false;
			}
			
			/*
			 * update all simulations
			 */
			Position my = new Position(robot);
			Iterator<Simulation> i = simulations.iterator();
			while(i.hasNext()){
				Simulation s = i.next();				
				if(!s.isStillValid(now, currentState, directionChange)){
					i.remove();
				} else {
					Position expected = s.expectedPosition(states, now, Rules.getBulletSpeed(1.8), my, target);
			
					// TODO - do something with this simulated position!
				}
			}
			
			// add any missing simulation
			int k = simulations.size();
			int m = 0;

			// Tops the pool up toward 15 simulations, adding at most 5 per tick.
			while(k < 15 && m < 5){
				Simulation sim = new Simulation(states, currentState, now, Rules.getBulletSpeed(1.8), my, target);
					
				simulations.add(sim);
				++k;
				++m;
			}
			
			if(now % 20 == 0){
				dumpData();
			}
		}
	}
	
	/**
	 * Simulates the expected positions of all running simulations at once.
	 */
	public Position[] simulatePosition(double bulletSpeed, Position my){
		// Positions are predicted one tick ahead of now.
		Position[] result = new Position[simulations.size()];
		long now = robot.getTime();
		Iterator<Simulation> it = simulations.iterator();
		
		for(int i=0;i<result.length;i++){
			result[i] = it.next().expectedPosition(states, now + 1, bulletSpeed, my, target);
		}

		return result;
	}
	
	public void init(){
		// we don't reset number of samples, as we learn in all games
	}
	
	public void dumpData(){
		for(State s : states){
			Log.log(4, s + ":");
			Log.log(4, "  stay: " + s.getLikelihood());				
			s.dumpChanges();
		}
	}
	
	public void onOkey(KeyEvent e){
		dumpData();
	}

	public long getSamples() {
		return samples;
	}
}
