/*
 * Aims at an opponent and scores escape positions from the opponent's stored hits, possible hits
 * and misses. A bullet wave is split at its middle angle into a negative half and a positive half
 * of bins. getPositiveBins and getNegativeBins fill each half by passing every record through
 * fillBin, which places it by aiming ratio and weights it by how closely its target state matches
 * the current wave. getBestAimingAngle merges the two middle bins and fires at the fullest bin,
 * getEscapeBins lays both halves into one array, and paintBins draws either result.
 */
package pa3k;

import java.awt.Color;
import java.util.Iterator;

import robocode.AdvancedRobot;

public class TronAiming extends Aiming {

	public TronAiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		super(robot, opponentName, outgoing);
	}

	@Override
	public void dumpStats() {
		super.dumpStats();
	}

	/**
	 * Each arc's alpha is 20 plus up to 100 (90 for the middle arc), scaled linearly between the
	 * smallest and largest value. Negative bins are first multiplied by countCorrection, and the
	 * middle value is the last negative bin plus the first positive one.
	 */
	private void paintBins(double[] pBins, double[] nBins,
			Position source, double neg, double mid, double advance, double distance, Color c) {
		
		// Paint the aiming bins
		double countCorrection = (double) nBins.length / pBins.length;
		// Find max
		int pMax = 0;
		int pMin = 0;
		int nMax = 0;
		int nMin = 0;
		for (int i = 0 ; i < pBins.length ; i++) {
			if (pBins[i] > pBins[pMax]) {
				pMax = i;
			}
			if (pBins[i] < pBins[pMin]) {
				pMin = i;
			}
		}
		for (int i = 0 ; i < nBins.length ; i++) {
			if (nBins[i] > nBins[nMax]) {
				nMax = i;
			}
			if (nBins[i] < nBins[nMin]) {
				nMin = i;
			}
		}
		
		double min = nBins[nMin] * countCorrection < pBins[pMin] ? nBins[nMin] * countCorrection : pBins[pMin];
		double max = nBins[nMax] * countCorrection > pBins[pMax] ? nBins[nMax] * countCorrection : pBins[pMax];
		double combined = nBins[nBins.length - 1] * countCorrection + pBins[0];
		max = max > combined ? max : combined;
		
		// Every negative bin but the last is drawn nBins.length - 1 - i steps below the middle,
		// each arc one advance wide and centred on its angle.
		for (int i = 0 ; i < nBins.length - 1 ; i++) {
			Log.paintArc(4, source, mid - advance * (nBins.length - 1 - i) - advance / 2, advance, distance,
				new Color(c.getRed(), c.getGreen(), c.getBlue(), 20 + (int) (100 * ((nBins[i] * countCorrection - min)/(max - min)))),
				0);
			Log.paintLine(4, source, mid - advance * (nBins.length - 1 - i) - advance / 2, 
					new Color(c.getRed(), c.getGreen(), c.getBlue(), 100),0);
		}
		
		Log.paintArc(4, source, mid - advance / 2, advance, distance,
			new Color(c.getRed(), c.getGreen(), c.getBlue(), 20 + (int) (90 * ((combined - min)/(max - min)))),
			0);
				
		for (int i = 1 ; i < pBins.length ; i++) {
			Log.paintArc(4, source, mid + advance * i - advance / 2, advance, distance,
				new Color(c.getRed(), c.getGreen(), c.getBlue(), 20 + (int) (100 * ((pBins[i]- min)/(max - min)))),
				0);
			Log.paintLine(4, source, mid + advance * i - advance / 2, 
					new Color(c.getRed(), c.getGreen(), c.getBlue(), 100),0);
		}
		
		Log.paintLine(4, source, neg, c,0);
		Log.paintLine(4, source, mid, c,0);
		
	}
	
	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target,
			Tracking tracking, double energy, long currentTime) {
		BulletTracking bt = super.getBestAimingAngle(source, target, tracking, energy, currentTime);
		Log.log(4, "neg " + bt.getNegativeAngle() + ", mid " + bt.getMiddleAngle() +
				", pos " + bt.getPositiveAngle() + ", step " + bt.getAngleAdvance() +
				(bt.isTowardWall() ? ", towards wall" : "")
			);
		// Hits weigh 0.9, possible hits 1 and misses nothing, and each neighbour gets a tenth of a
		// record's value.
		double[] pBins = getPositiveBins(bt, 0.90, 1, 0, 0.1);
		double[] nBins = getNegativeBins(bt, 0.90, 1, 0, 0.1);
		
		double countCorrection = (double) nBins.length / pBins.length;
		// The last negative bin and the first positive bin both stand for the middle angle, so
		// their values are merged here. With 4 negative and 8 positive bins, countCorrection is
		// 0.5 and the negative share is halved.
		pBins[0] += nBins[nBins.length - 1] * countCorrection;
		
		// Find max
		int pMax = 0;
		// The negative search starts just below the middle bin and never looks at it, since that
		// bin is already counted in pBins[0].
		int nMax = Math.max(0, nBins.length - 2);
		for (int i = 0 ; i < pBins.length ; i++) {
			Log.log(3, "pBin[" + i + "] = " + pBins[i]);
			if (pBins[i] > pBins[pMax]) {
				pMax = i;
			}
		}
		for (int i = 0 ; i < nBins.length - 1 ; i++) {
			Log.log(3, "nBin[" + i + "] = " + (nBins[i] * countCorrection));
			if (nBins[i] > nBins[nMax]) {
				nMax = i;
			}
		}
		
		double dir = 0;
		// Ties go to the positive side. A negative winner at index nMax lies nBins.length - 1 -
		// nMax steps below the middle; index 1 of 5 bins gives the middle angle minus three
		// advances.
		if (nBins[nMax] * countCorrection > pBins[pMax]) {
			dir = bt.middleAngle - (bt.getAngleAdvance() * (nBins.length - 1 - nMax)); 
		} else {
			dir = bt.middleAngle + (bt.getAngleAdvance() * pMax);
		}
		
		bt.setFiringAngle(dir);
		
		// paintBins adds the middle's negative share itself, so it is taken out of pBins[0] again.
		pBins[0] -= nBins[nBins.length - 1] * countCorrection;
		paintBins(pBins, nBins, source, bt.getNegativeAngle(), bt.getMiddleAngle(),
				bt.getAngleAdvance(), bt.getSource().distance(bt.getTarget()), Color.WHITE);
		return bt;		
	}
	
	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		// For escape scoring, hits weigh 1, possible hits 0.4 and misses nothing, and each
		// neighbour gets 0.9 of a record's value.
		double weightNeighbor = 0.9;
		double[] pBins = getPositiveBins(bt, 1.0, 0.4, 0, weightNeighbor);
		double[] nBins = getNegativeBins(bt, 1.0, 0.4, 0, weightNeighbor);

		// The result holds the negative bins without their middle bin, then all positive bins, so
		// index nBins.length - 1 is the middle angle. With 3 negative and 4 positive bins there
		// are 6 entries, and the middle is at index 2.
		int noPositions = pBins.length + nBins.length - 1;
		double[] escapes = new double[noPositions];
		
		paintBins(pBins, nBins, bt.getSource(), bt.getNegativeAngle(), bt.getMiddleAngle(),
				bt.getAngleAdvance(), bt.getSource().distance(bt.getTarget()), Color.RED);
		
		double countCorrection = (double) nBins.length / pBins.length;
		for (int k = 0 ; k < nBins.length - 1 ; k++) {
			escapes[k] = (nBins[k] * countCorrection);
		}
		
		for (int k = nBins.length - 1 ; k < nBins.length + pBins.length - 1 ; k++) {
			escapes[k] = pBins[k - (nBins.length - 1)];
		}

		escapes[nBins.length - 1] += nBins[nBins.length - 1] * countCorrection;
		
		// The merged middle value is spread once more to the bin on each side at the neighbour
		// weight, where such a bin exists.
		if (nBins.length > 1)
			escapes[nBins.length - 2] += escapes[nBins.length - 1] * weightNeighbor;
		if (pBins.length > 1)
			escapes[nBins.length] += escapes[nBins.length - 1] * weightNeighbor;

		return escapes;
	}
	
	private void fillBin(BulletTracking history, BulletTracking wave, double[] bins, boolean higher, double weight, double neighborWeight) {

		// A firing angle of exactly 0.0 marks a record whose angle was never set, and that record
		// adds nothing.
		if (history.getFiringAngle() == 0.0) {
			return; // this opponent did not fire yet
		}
		
		double ratio = history.getAimingRatio();

		if (ratio < 0 || ratio > 1) {
			Log.log(1, "fffffff3:" + history);
		}

		// Each half covers half of the ratio range, stretched back to 0..1. In the positive half
		// 0.75 becomes 0.5; in the negative half 0.2 becomes 0.4. A record whose ratio falls in
		// the other half adds nothing.
		if (ratio >= 0.5 && higher) {				
			ratio -= 0.5;				
			ratio *= 2;		
		} else {
			if (ratio < 0.5 && !higher) {
				ratio *= 2;
			} else {
				return;
			}
		}

		// With 5 bins, a stretched ratio of 0.5 lands in bin 2.
		int idx = (int) (ratio * bins.length);
		// A ratio of exactly 1 gives an index equal to the length, so it is sent to the last bin.
		if (idx >= bins.length) { // ratio out of range
			Log.log(1, "ffffffff:" + history);
			idx = bins.length - 1;
		}
		
		double generalization = 2.8;
		
		// The value is the weight times exp(-|d/2.8|) for each of four scaled differences:
		// velocity, mid-angle ratio, acceleration and distance. A velocity gap of 4 gives d of 2
		// and a factor of about 0.49.
		double[] d = new double[4];
		d[0] = (wave.getTargetVelocity() - history.getTargetVelocity()) / 2;
		d[1] = (wave.getMidAngleRatio() - history.getMidAngleRatio()) * 3;
		d[2] = (wave.getAcceleration() - history.getAcceleration()) / 2;
		d[3] = (wave.getDistance() - history.getDistance()) / 600;
		double fullValue = weight;
		for (double e : d) {
			fullValue *= Math.exp(- Math.abs(e / generalization));
		}
		bins[idx] += fullValue;
				
		// Neighbours on both sides get the full value times neighborWeight. At the array ends only
		// the one existing neighbour is raised.
		double neighborValue = fullValue * neighborWeight;
		if (idx > 0) {
			bins[idx - 1] += neighborValue;
		}
		if (idx < bins.length - 1) {
			bins[idx + 1] += neighborValue;
		}
	}
	
	/**
	 * There is one bin per angle step from the middle to the positive edge, counting the middle. A
	 * span of 0.4 with an advance of 0.1 gives 5 bins, and bin 0 is the middle.
	 */
	protected double[] getPositiveBins(BulletTracking wave, double hitWeight,
			double posWeight, double missWeight, double neighborWeight) {
		
		// Simulate the aiming for the positive angle
		int count = (int) Math.round(AngleUtils.difference(wave.getPositiveAngle(), wave.getMiddleAngle()) /
			wave.getAngleAdvance()) + 1;
		
		double[] bins = new double[count];
		for (int i = 0 ; i < bins.length ; i++) {
			bins[i] = 0.0;
		}
		
		Iterator<BulletTracking> i = hits.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, hitWeight, neighborWeight);
		}

		i = possibleHits.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, posWeight, neighborWeight);
		}

		i = misses.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, true, missWeight, neighborWeight);
		}

		return bins;
	}

	protected double[] getNegativeBins(BulletTracking wave, double hitWeight,
			double posWeight, double missWeight, double neighborWeight) {
		// Mirrors getPositiveBins over the span from the negative edge to the middle. Here the
		// last bin is the middle one.
		int count = (int) Math.round(AngleUtils.difference(wave.getMiddleAngle(), wave.getNegativeAngle()) /
			wave.getAngleAdvance()) + 1;
		
		if (count <= 0) {
			Log.log(1, "Error with angles: " + wave);
		}
		
		double[] bins = new double[count];
		for (int i = 0 ; i < bins.length ; i++) {
			bins[i] = 0;
		}
		
		Iterator<BulletTracking> i = hits.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, false, hitWeight, neighborWeight);
		}

		i = possibleHits.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, false, posWeight, neighborWeight);
		}

		i = misses.iterator();
		while (i.hasNext()) {
			BulletTracking bt = i.next();
			fillBin(bt, wave, bins, false, missWeight, neighborWeight);
		}
	
		return bins;
	}
	
}
