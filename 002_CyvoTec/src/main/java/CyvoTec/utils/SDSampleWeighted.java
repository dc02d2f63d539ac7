package CyvoTec.utils;

import ttf.doocs.clnt.dTHUMBNAIL;

/**
 * A class that adds a sample of a variable Y distributed over X, tries to summarize it
 * and creates a StatisticData object that represents this sample.
 * The sample is weighted with the StatisticData count field, therefore a bigger count means
 * that this value counts more for the statistics.
 * The limits xLimitMin-xLimitMax (horizontal) and yLimitMin-yLimitMax (vertical) are used
 * to remove data outside these ranges.
 */

public class SDSampleWeighted extends StatisticData {
	
	// limits to filter data

	protected double xLimitMin;
	protected double xLimitMax;
	protected double yLimitMin;
	protected double yLimitMax;

	/**
	 * Points outside [xFrom,xTo] x [yFrom,yTo] are dropped; bounds are inclusive.
	 */
	public SDSampleWeighted(double xFrom, double yFrom, double xTo, double yTo) {
		super();
		xLimitMin = xFrom;
		yLimitMin = yFrom;
		xLimitMax = xTo;
		yLimitMax = yTo;
	}

	public double xFrom() {
		return xLimitMin;
	}

	public double xTo() {
		return xLimitMax;
	}

	/**
	 * One sample with weight 1; sd is stored squared as yVar.
	 */
	public void add(double x, double y, double sd, int status) {
		if (x < xLimitMin || x > xLimitMax || y < yLimitMin || y > yLimitMax) return;
		
		
		StatisticData data = new StatisticData();
		
		data.count = 1;
		
		data.sumStatus = status;
        data.yMinStatus = status;
        data.yMaxStatus = status;
        
        data.wSum = 1.0;
        data.yMin = y;
        data.yMax = y;
        data.yMinX = x;
        data.yMaxX = x;
        data.xMean = x;
        data.yVar = sd * sd;
        data.yMean = y;
        
        add(data);
        
	}
	
	/**
	 * Treats a thumbnail as values spread evenly over [time_sec_0, xEnd] and [data_min, data_max];
	 * weight is count reduced by the fraction of each range inside the limits.
	 */
	public void add(dTHUMBNAIL thumb, double xEnd) {
		double xStart = thumb.time_sec_0;
		double yStart = thumb.data_min;
		double yEnd = thumb.data_max;

		// Empty thumbnails are skipped.
		if (thumb.count <= 0) return;
        if ( xEnd < xLimitMin || xStart > xLimitMax
        	|| yEnd < yLimitMin || yStart > yLimitMax ) return;
        
        double xDelta = xEnd - xStart;
        double weight = thumb.count;
        
        // Weight scales with the kept x share. Example: count 10 over x 0..10 with xLimitMin 4
        // gives 10/10*6 = 6.
        if (xStart < xLimitMin) {
        	weight /= xDelta;
        	xStart = xLimitMin;
        	xDelta = xEnd - xStart;
        	weight *= xDelta;
        }

        if (xEnd > xLimitMax) {
        	weight /= xDelta;
        	xEnd = xLimitMax;
        	xDelta = xEnd - xStart;
        	weight *= xDelta;
        }
        
        if (yStart <yLimitMin) {
        	// Same for y. Example: y 0..10 with yLimitMin 2 scales weight by 8/10.
        	weight *= (yEnd - yLimitMin) / (yEnd - yStart);
        	yStart = yLimitMin;
        }

        if (yEnd > yLimitMax) {
        	weight *= (yLimitMax - yStart) / (yEnd - yStart);
        	yEnd = yLimitMax;
        }
        
        StatisticData data = new StatisticData();
        
        data.count = thumb.count;
        
        data.wSum = weight;
        data.yMin = yStart;
        data.yMax = yEnd;
        data.yMinX = thumb.time_sec_min;
        data.yMaxX = thumb.time_sec_max;
        data.xMean = (xStart + xEnd) * 0.5;
        // Variance of a uniform distribution over xDelta; example, xDelta 6 gives 3.
        data.xVar = xDelta * xDelta / 12.0;
        data.yVar = thumb.deviation * thumb.deviation;
        data.yMean = thumb.average;
        
        add(data);
        
	}
	
}
