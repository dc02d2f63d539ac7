/*
 * Running weighted statistics of y samples along x: weighted means, variances, the x-y covariance,
 * and the y extremes with their x position and status. add merges one sample set at a time and
 * updates the moments incrementally, and the accessors derive standard deviation, RMS and a
 * least-squares line from them.
 */
package CyvoTec.utils;

public class StatisticData {
	protected int sumStatus;
	public int count;
	protected int yMinStatus;
	protected int yMaxStatus;
	protected double wSum;
	protected double xMean;
	protected double xVar;
	protected double xyVar;
	protected double yVar;
	protected double yMean;
	/**
	 * Infinite starting extremes let the first merged sample set both yMin and yMax.
	 */
	protected double yMin = Double.POSITIVE_INFINITY;
	protected double yMax = Double.NEGATIVE_INFINITY;
	protected double yMinX;
	protected double yMaxX;
	
	protected StatisticData() {
	}
	public void clear() {
		sumStatus = 0;
		count = 0;
		yMean = 0;
		yVar = 0;
		xyVar = 0;
		xVar = 0;
		xMean = 0;
		wSum = 0.;
		yMin = Double.POSITIVE_INFINITY;
		yMax = Double.NEGATIVE_INFINITY;
	}
	// merges another weighted sample set into this one
	protected void add(StatisticData sdData1) {		
		final StatisticData sdData = sdData1;
		// Samples with no weight are ignored, which also keeps the division by wSum below nonzero.
		if( sdData.wSum <= 0.) return ;
		if (sdData.sumStatus > sumStatus)
			sumStatus = sdData.sumStatus;
		if (sdData.yMin < yMin) {
			yMin = sdData.yMin;
			yMinX = sdData.yMinX;
			yMinStatus = sdData.yMinStatus;
		}
		if (sdData.yMax > yMax) {
			yMax = sdData.yMax;
			yMaxX = sdData.yMaxX;
			yMaxStatus = sdData.yMaxStatus;
		}
		final double dx = sdData.xMean - xMean;
		final double dy = sdData.yMean - yMean;
		double f = wSum;
		count += sdData.count;
		wSum += sdData.wSum;
		final double d2 = sdData.wSum / wSum;
		f /= wSum;
		xMean += dx * d2;
		// Each moment moves toward the sample's by its weight share d2, plus a spread term;
		// merging equal weights with x means 0 and 2 and zero variance gives xVar = 4*0.5*0.5 = 1.
		xVar += (sdData.xVar - xVar + dx * dx * f) * d2;
		xyVar += (sdData.xyVar - xyVar + dx * dy * f) * d2;
		yVar += (sdData.yVar - yVar + dy * dy * f) * d2;
		yMean += dy * d2;
	}
	public int status() {
		return sumStatus;
	}
	public double mean() {
		return yMean;
	}
	public double sd() {
		return Math.sqrt(yVar);
	}
	public double RMS() {
		return Math.sqrt(yVar + yMean * yMean);
	}
	/**
	 * Covariance over x variance gives the least-squares slope, which is NaN or infinite while
	 * xVar is 0.
	 */
	public double slope() {
		return xyVar / xVar;
	}
	public double offset() {
		return yMean - xMean * xyVar / xVar;
	}
	public double min() {
		return yMin;
	}
	public double max() {
		return yMax;
	}
	public double minX() {
		return yMinX;
	}
	public double maxX() {
		return yMaxX;
	}
	public int minStatus() {
		return yMinStatus;
	}
	public int maxStatus() {
		return yMaxStatus;
	}
}
