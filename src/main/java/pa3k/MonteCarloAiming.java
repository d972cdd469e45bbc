package pa3k;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Class that bases prediction on Monte Carlo sim
 */
public class MonteCarloAiming extends Aiming {
	protected MonteCarlo monteCarlo;
	
	public MonteCarloAiming(AdvancedRobot robot, String opponentName, boolean outgoing, MonteCarlo mc) {
		super(robot, opponentName, outgoing);
		monteCarlo = mc;
	}
	
	/**
	 * Returns a probability that this position would hit the enemy as predicted, used mainly
	 * for calculating desirability to fire when not aiming.
	 */
	public static double getRandomHitProbability(MonteCarlo mc, double bulletSpeed, Position my){		
		Position[] p = mc.simulatePosition(bulletSpeed, my);
		List<Cluster> clusters = getClusters(p);
		
		if(clusters.size() == 0) return 0;
		
		Iterator<Cluster> it = clusters.iterator();
		Cluster m = null;

		while(it.hasNext()){
			Cluster c = it.next();
			if(m == null || m.getWeight() < c.getWeight()){
				m = c;
			}
		}
		
		// we set a low probability until we have some reasonable data, as we otherwise tend
		// to to stupid things due to big spread
		double max = 1.0;
		long t = mc.getSamples();
		if(t < 150) max = 0.1;
		if(t < 80) max = 0.05;
		if(t < 30) max = 0.0;
		
		double prob = ((double) m.getWeight()) / p.length;
		
		return prob > max? max : prob; 
	}
	
	/**
	 * Greedy clustering: each position joins the first cluster it fits, otherwise it starts a new
	 * one. The order of the input affects the result.
	 */
	public static List<Cluster> getClusters(Position[]p){
		List<Cluster> clusters = new ArrayList<Cluster>(5);
		
		for(Position pos : p){
			boolean fits = false;
			Iterator<Cluster> i = clusters.iterator();
			while(i.hasNext()){
				Cluster c = i.next();
				if(c.fits(pos)){
					fits = true;
					break;
				}
			}
			
			if(!fits){
				clusters.add(new Cluster(pos));
			}
		}
		
		return clusters;
	}
				
	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target,
			Tracking tracking, double energy, long currentTime) {

		BulletTracking bt = new BulletTracking(energy, source, target, tracking, currentTime);
		// per now we do simple largest count
		
		Position[] positions = monteCarlo.simulatePosition(Rules.getBulletSpeed(energy), source);
		for(Position p : positions){
			Log.paintFilledCircle(3, p, 9, new Color(0,255,0,30), 0);
		}
		
		List<Cluster> clusters = getClusters(positions);

		// Throws if no simulations exist, since the cluster list is then empty.
		Cluster largest = clusters.get(0);
		
		Iterator<Cluster> i = clusters.iterator();
		while(i.hasNext()){
			Cluster c = i.next();
			if(c.getWeight() > largest.getWeight()){
				largest = c;
			}
		}
		
		bt.setFiringAngle(source.getDirectionTo(largest.getPosition()));
		
		Log.paintFilledCircle(3, largest.getPosition(), 9, new Color(0,0,255,80), 0);
		
		return bt;
	}

	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		double[] d = new double[1];
		
		// we always want to keep going
		// TODO this will require some updates to segmentation in movement
		
		return d;
	}

}
