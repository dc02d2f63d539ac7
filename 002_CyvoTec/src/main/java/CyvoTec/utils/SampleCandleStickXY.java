/*
 * Plain holder for one candlestick summary of a group of 2D samples: a central Y with its sigma,
 * the x span, the y extremes, integer status codes for the group and for each extreme, and a flag
 * saying whether the values are usable.
 */
package CyvoTec.utils;

/**
 * Bean class to hold statistical data about 
 * a group of sample points for 2 dim data.
 */

public class SampleCandleStickXY {

	public double Y  =0.;
	public double sigma = 0.;
	public double Xmin;
	public double Xmax;
	public double Ymin;
	public double Ymax;
	public int Ystatus;
	public int YstatusMax;
	public int YstatusMin;
	public boolean valid;

	/**
	 * A new instance is all zeros and not valid; Y and sigma are zeroed by their declarations.
	 */
	public SampleCandleStickXY(  ) {
		Ymin = Ymax = Xmin = Xmax = 0.;
		YstatusMin = YstatusMax = Ystatus = 0;
		valid = false;
	}
	
	/**
	 * Overwrites every field in one call; the max status comes before the min status in the
	 * parameter list.
	 */
	public void set(double Y,
			double xmin, double xmax, 
			double ymin, double ymax,
			double sigma, 
			int ystatus, int ystatusmax, int ystatusmin, boolean valid)
	{
		this.Y = Y;
		this.Xmin = xmin;
		this.Xmax = xmax;
		this.Ymin = ymin;
		this.Ymax = ymax;
		this.sigma = sigma;
		this.Ystatus = ystatus;
		this.YstatusMax = ystatusmax;
		this.YstatusMin = ystatusmin;
		this.valid = valid;
	}
	
	public double getY() {
		return Y;
	}
	public void setY(double y) {
		Y = y;
	}
	public double getXmin() {
		return Xmin;
	}
	public void setXmin(double xmin) {
		Xmin = xmin;
	}
	public double getXmax() {
		return Xmax;
	}
	public void setXmax(double xmax) {
		Xmax = xmax;
	}
	public double getYmin() {
		return Ymin;
	}
	public void setYmin(double ymin) {
		Ymin = ymin;
	}
	public double getYmax() {
		return Ymax;
	}
	public void setYmax(double ymax) {
		Ymax = ymax;
	}
	public double getSigma() {
		return sigma;
	}
	public void setSigma(double ysigma) {
		sigma = ysigma;
	}
	public int getYstatus() {
		return Ystatus;
	}
	public void setYstatus(int ystatus) {
		Ystatus = ystatus;
	}
	public int getYstatusMax() {
		return YstatusMax;
	}
	public void setYstatusMax(int ystatusMax) {
		YstatusMax = ystatusMax;
	}
	public int getYstatusMin() {
		return YstatusMin;
	}
	public void setYstatusMin(int ystatusMin) {
		YstatusMin = ystatusMin;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
