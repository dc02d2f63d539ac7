/*
 * Paints the x axis of a CyvoTec plot. It draws major ticks between p0X and p1X with value labels,
 * minor ticks, optional grid lines up to p2XY and a dashed line where the value is zero. It then
 * draws the final tick labelled with actMax, the unit text and the two horizontal boundary lines.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class CyvoTecXAxis extends CyvoTecAxis {

	public CyvoTecXAxis() {
		super(AxisType.XAxis);
	}

	/**
	 * Stores the owning plot, which paintComponent reads for its width and plot type.
	 */
	public CyvoTecXAxis(CyvoTec_2 p) {
	    super(AxisType.XAxis);
	    plot=p;
	}


	/**
	 * Ticks are evenly spaced. For example, p0X=50, p1X=450 and 4 major ticks give delx=100, so
	 * major ticks fall at 50, 150, 250 and 350 with the last at 450. With 5 minor ticks, delx2=20,
	 * giving minor ticks at +20, +40, +60 and +80.
	 */
	@Override
	public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The log scale multiplies by 10 before each tick, so starting at actMin/10 makes the
        // first label actMin. For example, actMin=1 gives labels 1, 10, 100.
        double d=(actMin)/10.;
		Color saveColor = g2d.getColor();
        g2d.setFont(this.getFont());
        Stroke myStroke = new BasicStroke(strokeSize);
        float[] dash = {1.0f, 3.0f};
        Stroke myStrokeDash = new BasicStroke(strokeSize, 
        				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, 
                        dash, 0.0f);
        g2d.setStroke(myStroke);
        float space=p1X-p0X;
	    float delx=space/nMajorTicks;
	    float delx2=delx/nMinorTicks;
	    g2d.setColor(scaleColor);
	    // space now holds the x just past the last drawn label plus a 10 px gap; labels starting
	    // before it are skipped.
	    space=0;
	    int ch=g2d.getFontMetrics().getHeight();
	    int chAscent=g2d.getFontMetrics().getAscent();
	    int ix,ix2,pos,cw;
	    String tmp2=numberToString(actMax);
	    int cw2=g2d.getFontMetrics().stringWidth(tmp2);
	    // Labels must end left of spaceR, which keeps room for the actMax label centred on the
	    // last tick.
	    int spaceR=p1X-cw2/2 +10;
	    for (int i=0;i<nMajorTicks;i++) {
	    	float x=p0X+delx*i;
	    	ix=(int)(x+0.5);
	    	if (isLog) d=d*10.;
	    	else d=actMin+delMajor*i;
	    	if (d==0) {
	    		g2d.setStroke(myStrokeDash);
        		g2d.drawLine(ix, p1Y, ix, p2XY);
        		g2d.setStroke(myStroke);
	    	}
	    	String tmp=numberToString(d);
	    	cw=g2d.getFontMetrics().stringWidth(tmp);
	    	pos=ix-cw/2;
	    	if (pos<2) pos=2;
	    	int markTick=0;
	    	// showMinMaxOnly keeps only the first label. A labelled tick is drawn 4 px longer.
	    	if (showText && spaceForText && (pos>space) && (ix+cw)<spaceR && (!showMinMaxOnly || i==0)) {
	    		space=pos+cw+10;
	    		g2d.drawString(tmp,pos, p1Y+ch+tickLength);
	    		markTick=4;
	    	}
	    	if (hasGrid) g2d.drawLine(ix, p1Y+tickLength+markTick, ix, p2XY);
	    	else g2d.drawLine(ix, p1Y, ix, p1Y+tickLength+markTick);
	    	if (d==0) {
	    		g2d.setStroke(myStrokeDash);
        		g2d.drawLine(ix, p1Y, ix, p2XY);
        		g2d.setStroke(myStroke);
	    	}
	    	// Before the final tick, the required gap is relaxed by half a tick width.
	    	if ((i+1)==nMajorTicks) space=space-delx/2;
	    	if (isLog) {
	    		int istep=1;
	    		if (delx2>-15) istep=2;
	    		for (int j=1;j<10;j+=istep) {
	    			// Log minor ticks sit at log10(j) of the decade width, for digits j from 1 to
	    			// 9.
	    			ix2=(int)(Math.log10(j)*delx+x+0.5);
	    	    	g2d.drawLine(ix2, p1Y, ix2, p1Y+tickLength/2);
	    		}
	    	} else {
	    		for (int j=1;j<nMinorTicks;j+=1) {
		    		float x2=x+delx2*j;
		    		ix2=(int)(x2+0.5);
		    	    g2d.drawLine(ix2, p1Y, ix2, p1Y+tickLength/2);
	    		}
	    	}
	    }
	    float x=p0X+delx*nMajorTicks;
	    ix=(int)(x+0.5);
	    g2d.drawLine(ix, p1Y, ix, p1Y+tickLength);
	    if (showText && spaceForText) {
	    	pos=ix-cw2/2;
	    	if ((pos>space) && (pos+cw2)<=plot.getWidth()) g2d.drawString(tmp2,pos, p1Y+ch+tickLength);
	    	// The unit text is right-aligned 10 px from the plot's edge, one line below the
	    	// labels, except on PLOTXY2 plots.
	    	if (plot.plotType!=CyvoTec_2.PlotType.PLOTXY2 && eguText!=null && eguText.length()>0) {
	    		int l=g2d.getFontMetrics().stringWidth(eguText);
	    		pos=plot.getWidth()-10-l;
	    		g2d.drawString(eguText,pos, p1Y+ch+chAscent+tickLength);
	    	}
	    }
        g2d.drawLine(p0X, p1Y, ix, p1Y);
		// The baseline is drawn in scaleColor and the upper line at p2XY in the caller's restored
		// color.
		g2d.setColor(saveColor);
        g2d.drawLine(p0X, p2XY, ix, p2XY);
	}

}
