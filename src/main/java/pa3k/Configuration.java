package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;

/**
 * This will have a set of items you can tune in aiming,
 * moving, firing and so on.
 */
abstract class Configuration {
	protected List<Game> games = new LinkedList<Game>();
	protected Game currentGame;
	
	public void newRound(){
		currentGame = new Game();
		games.add(currentGame);
	}
	
	public void dumpData(){
		Log.log(1, this + ": games played " + games.size());
		Log.log(1, "  last game: " + currentGame);
	}
	
	/**
	 * Will apply this configuration to robot and target.
	 */
	public abstract void apply(AdvancedRobot r, Configurable opponent);
	
	public void hit(){
		currentGame.hit();
	}
	
	public void shot(){
		currentGame.shot();
	}
	
	/**
	 * Hit rate over all games, with the last game counted three times in total. It gives 0.5 with
	 * no games, and NaN if there are shots of zero.
	 */
	public double getRating(){
		if(games.size() == 0) return 0.5;
		int hits = 0;
		int shots = 0;
		
		Iterator<Game> i = games.iterator();
		Game g = null;
		while(i.hasNext()){
			g = i.next();
			hits += g.getHits();
			shots += g.getShots();
		}
		// weight the last game extra
		hits += g.getHits();
		shots += g.getShots();
		hits += g.getHits();
		shots += g.getShots();			
		return ((double) hits)/shots;									
	}
	
	public String toString(){
		return getClass().getCanonicalName();
	}
	
	public Configuration(){
		
	}
}
