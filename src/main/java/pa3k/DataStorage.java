package pa3k;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bullet trackings by opponent name, kept in static fields so that they last over all rounds of a
 * battle (Robocode makes a new robot object each round). Outgoing lists hold our bullets fired at
 * the opponent, incomming lists the opponent's bullets fired at us.
 */
public class DataStorage {
	private static Map<String, AbstractList<BulletTracking>> outgoingHits = new HashMap<String, AbstractList<BulletTracking>>();
	private static Map<String, AbstractList<BulletTracking>> outgoingMisses = new HashMap<String, AbstractList<BulletTracking>>();
	private static Map<String, AbstractList<BulletTracking>> outgoingPossibleHits = new HashMap<String, AbstractList<BulletTracking>>();
	private static Map<String, AbstractList<BulletTracking>> incommingHits = new HashMap<String, AbstractList<BulletTracking>>();
	private static Map<String, AbstractList<BulletTracking>> incommingMisses = new HashMap<String, AbstractList<BulletTracking>>();
	private static Map<String, AbstractList<BulletTracking>> incommingPossibleHits = new HashMap<String, AbstractList<BulletTracking>>();

	/**
	 * @return the list stored for the name, created empty on first use
	 */
	private static AbstractList<BulletTracking> get(Map<String, AbstractList<BulletTracking>> lists, String opponentName) {
		AbstractList<BulletTracking> list = lists.get(opponentName);
		if (list == null) {
			list = new ArrayList<BulletTracking>();
			lists.put(opponentName, list);
		}
		return list;
	}

	public static AbstractList<BulletTracking> getOutgoingHits(String opponentName) {
		return get(outgoingHits, opponentName);
	}

	public static AbstractList<BulletTracking> getOutgoingMisses(String opponentName) {
		return get(outgoingMisses, opponentName);
	}

	public static AbstractList<BulletTracking> getOutgoingPossibleHits(String opponentName) {
		return get(outgoingPossibleHits, opponentName);
	}

	public static AbstractList<BulletTracking> getIncommingHits(String opponentName) {
		return get(incommingHits, opponentName);
	}

	public static AbstractList<BulletTracking> getIncommingMisses(String opponentName) {
		return get(incommingMisses, opponentName);
	}

	public static AbstractList<BulletTracking> getIncommingPossibleHits(String opponentName) {
		return get(incommingPossibleHits, opponentName);
	}
}
