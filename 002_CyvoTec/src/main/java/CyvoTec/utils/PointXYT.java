/*
 * Carries one plot point as a center, minimum, maximum and standard deviation on each axis, plus a
 * timestamp and a validity flag. The no-argument constructor yields an invalid point with every
 * value zero. setXYT overwrites every field at once so an existing object can be refilled, while
 * setInvalid only clears the flag and leaves the coordinates as they were.
 */
package CyvoTec.utils;

/**
 * Contains data of a point and all needed information
 * 
 */

public class PointXYT {
	/**
	 * Per axis: center value, lower and upper bound, and sigma; as public fields, getters and
	 * direct access see the same values.
	 */
	public double xCenter, xMin, xMax, xSigma;
	public double yCenter, yMin, yMax, ySigma;

	public long t;                             //timestamp of the point
	public boolean valid;
	
	public PointXYT()
	{
		valid = false;
		t = 0;
		xCenter=0.0;
		xMin=0.0;
		xMax=0.0;
		xSigma=0.0;
		yCenter=0.0;
		yMin=0.0;
		yMax=0.0;
		ySigma=0.0;
	}
	
	public PointXYT(double x, double xmin, double xmax, double xsigma, double y, double ymin, double ymax, double ysigma, long t, boolean valid)
	{
		this.xCenter=x;
		this.xMin=xmin;
		this.xMax=xmax;
		this.xSigma=xsigma;
		this.yCenter=y;
		this.yMin=ymin;
		this.yMax=ymax;
		this.ySigma=ysigma;
		this.t=t;
		this.valid=valid;
	}
	
	public double getXCenter()
	{
		 return this.xCenter;
	}
	
	public double getXMin()
	{
		return this.xMin;
	}
	
	public double getXMax()
	{
		return this.xMax;
	}
	
	public double getXSigma()
	{
		return this.xSigma;
	}
	
	public double getYCenter()
	{
		return this.yCenter;
	}
	
	public double getYMin()
	{
		return this.yMin;
	}
	
	public double getYMax()
	{
		return this.yMax;
	}
	
	public double getYSigma()
	{
		return this.ySigma;
	}
	
	public long getT()
	{
		return t;
	}
	
	public void setT(long t)
	{
		this.t = t;
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public void setInvalid()
	{
		this.valid=false;
	}

	public void setXCenter(double x)
	{
		this.xCenter=x;
	}

	public void setYCenter(double y) {this.yCenter = y;}

	public void setXYT(double x, double xmin, double xmax, double xsigma, double y, double ymin, double ymax, double ysigma, long t, boolean valid)
	{
		this.xCenter=x;
		this.xMin=xmin;
		this.xMax=xmax;
		this.xSigma=xsigma;
		this.yCenter=y;
		this.yMin=ymin;
		this.yMax=ymax;
		this.ySigma=ysigma;
		this.t=t;
		this.valid=valid;
	}

}
