/*
 * Accumulates weighted statistics of y against x inside a fixed rectangular limit box. Each input
 * is either a straight segment with a given standard deviation or a thumbnail record carrying a
 * time span and min, max, average and deviation. It is clipped to the box, turned into one
 * StatisticData sample whose weight is the kept x span, and merged through the inherited add.
 * Inputs wholly outside the box contribute nothing.
 */
package CyvoTec.utils;

import ttf.doocs.clnt.dTHUMBNAIL;

public class SDXWeighted extends StatisticData {
	protected double xLimitMin;
	protected double xLimitMax;
	protected double yLimitMin;
	protected double yLimitMax;

	public SDXWeighted( double x1, double y1, double x2, double y2) {
		xLimitMin = x1;
		yLimitMin = y1;
		xLimitMax = x2;
		yLimitMax = y2;
	}
	public double xFrom() {
		return xLimitMin;
	}
	public double xTo() {
		return xLimitMax;
	}
	/**
	 * Segments lying entirely outside the box in x or y are dropped, and so are vertical segments,
	 * before any division by the x span.
	 */
	public void add( double xFrom, double yFrom, double xTo, double yTo,
			double sd, int status) {
		double xMin, xMax;
		double yMin, yMax;
		xMin = Math.min(xFrom, xTo);
		xMax = Math.max(xFrom, xTo);
		yMin = Math.min(yFrom, yTo);
		yMax = Math.max(yFrom, yTo);
		if ((xMax <= xLimitMin) || (xMin >= xLimitMax) || (yMax < yLimitMin)
				|| (yMin > yLimitMax) || (xMin == xMax))
			return;
		StatisticData sdData = new StatisticData();
		sdData.count = 0;
		// line through both points: y = k * x + yc
		double yc = (yFrom * xTo - yTo * xFrom) / (xTo - xFrom);
		double k = (yTo - yFrom) / (xTo - xFrom);
		// clip the segment to the limit box
		if (xMin < xLimitMin) {
			xMin = xLimitMin;
			double yNew = k * xMin + yc;
			if (k > 0.) {
				yMin = yNew;
			} else {
				yMax = yNew;
			}
		} else {
			// count ends up 1 when at least one x end lies inside the limits, and stays 0 when
			// both ends are clipped.
			sdData.count = 1;
		}
		if (xMax > xLimitMax) {
			xMax = xLimitMax;
			double yNew = k * xMax + yc;
			if (k > 0.) {
				yMax = yNew;
			} else {
				yMin = yNew;
			}
		} else {
			sdData.count = 1;
		}
		if (yMin < yLimitMin) {
			yMin = yLimitMin;
			double xNew = (yMin - yc) / k;
			if (k > 0.) {
				xMin = xNew;
			} else {
				xMax = xNew;
			}
		}
		if (yMax > yLimitMax) {
			yMax = yLimitMax;
			double xNew = (yMax - yc) / k;
			if (k > 0.) {
				xMax = xNew;
			} else {
				xMin = xNew;
			}
		}
		if (xMin >= xMax)
			return;
		double dx = xMax - xMin;
		double dy1;
		dy1 = ( yMax - yMin);
		sdData.sumStatus = status;
		sdData.yMinStatus = status;
		sdData.yMaxStatus = status;
		sdData.wSum = dx;
		sdData.yMin = yMin;
		sdData.yMax = yMax;
		if (yFrom < yTo) {
			sdData.yMinX = xFrom;
			sdData.yMaxX = xTo;
		} else {
			sdData.yMinX = xTo;
			sdData.yMaxX = xFrom;
		}
		sdData.xMean = (xMin + xMax) * 0.5;
		// Variance of a uniform spread across the kept span, so a span of 6 gives xVar = 36/12 =
		// 3; yVar below adds the same term for the y range to the given sd squared.
		sdData.xVar = dx * dx / 12;
		sdData.xyVar = sdData.xVar * k;
		sdData.yVar = sd * sd + dy1 * dy1 / 12.;
		sdData.yMean = (yMin + yMax) * 0.5;
		add(sdData);
	}
	public void add(dTHUMBNAIL t, double x2) {
		double x1 = t.time_sec_0;
		double y1 = t.data_min;
		double y2 = t.data_max;
		if ((x2 <= xLimitMin) || (x1 >= xLimitMax) || (y2 < yLimitMin)
				|| (y1 > yLimitMax))
			return;
		if (x1 < xLimitMin)
			x1 = xLimitMin;
		if (x2 > xLimitMax)
			x2 = xLimitMax;
		double dx = x2 - x1;
		double w = x2 - x1;
		if (y1 < yLimitMin) {
			// The weight is scaled by the share of the y range that is kept, so y from 0 to 10
			// clipped at a lower limit of 4 keeps 0.6 of it.
			w *= (y2 - yLimitMin) / (y2 - y1);
			y1 = yLimitMin;
		}
		if (y2 > yLimitMax) {
			w *= (yLimitMax - y1) / (y2 - y1);
			y2 = yLimitMax;
		}
		StatisticData sdData = new StatisticData();
		sdData.count = t.count;
		sdData.wSum = w;
		sdData.yMin = y1;
		sdData.yMax = y2;
		sdData.yMinX = t.time_sec_min;
		sdData.yMaxX = t.time_sec_max;
		sdData.xMean = (x1 + x2) * 0.5;
		sdData.xVar = dx * dx / 12;
		sdData.yVar = t.deviation * t.deviation;
		sdData.yMean = t.average;
		add(sdData);
	}
}
