/*
 * Collects the plotted point nearest to a mouse position as channels feed candidates through find,
 * and then provides that point's values, screen position and tooltip text. A new instance starts
 * with a distance of 1e10, so the first valid candidate always wins.
 */
package CyvoTec;

import java.awt.Color;

public class DOOCSFindDataPoint {

    int mouseX;
    int mouseY;
    int dispX;
    int dispY;
    double delta;
    double dataX;
    double dataY;
    double sigmaY;

    String adrString;
    String descrString;
    String adrFullString;
    String yExtraString = "";

    DOOCSChannel channel;

    public boolean isCrossVisible = false;

    public DOOCSFindDataPoint(int x, int y) {
        mouseX = x;
        mouseY = y;
        delta = 1.0e+10;
        dataX = 0.;
        dataY = 0.;
        sigmaY = 0.;
        dispX = 0;
        dispY = 0;
        adrString = "";
        descrString = "";
        channel = null;
    }

    /**
     * Candidates at pixel 0 on either axis are ignored. The distance is Euclidean, e.g. mouse
     * (10,10) and point (13,14) give 5. Because a point must be strictly closer to win, the first
     * of equally close points is kept, and null strings or a null channel keep the earlier values.
     */
    void find(int ix, int iy, double x, double y, double sy, String aStr, String dStr, DOOCSChannel ch, String yExtra) {
        if (ix != 0 && iy != 0) {
            int absDx = Math.abs(mouseX - ix);
            int absDy = Math.abs(mouseY - iy);

            double d = absDx * absDx + absDy * absDy;

            if (d != 0.0) {
                d = Math.sqrt(d);
            }

            if (d < delta) {
                delta = d;
                dataX = x;
                dataY = y;
                sigmaY = sy;
                dispX = ix;
                dispY = iy;
                if (aStr != null) {
                    adrString = aStr;
                };
                if (dStr != null) {
                    descrString = dStr;
                };
                if (yExtra != null) {
                    yExtraString = yExtra;
                };
                if (ch != null) {
                    channel = ch;
                    adrFullString = channel.doocsAdr;
                }
            }
        }
    }

    public String getText(Color fg) {
        if (channel != null) {
            // The stored description is handed over in the tooltip's address slot.
            return channel.getToolTipText(dataX, dataY, sigmaY, descrString, yExtraString, fg);
        } else {
            return "";
        }
    }

    public String getDescription() {
        return descrString;
    }

    public String getLocationAdr() {
        return adrString;
    }

    public double getDataX() {
        return dataX;
    }

    public double getDataY() {
        return dataY;
    }

    public int getX() {
        return dispX;
    }

    public int getY() {
        return dispY;
    }

    public DOOCSChannel getChannel() {
        return channel;
    }

    public void setCrossVisible(boolean flag) {
        isCrossVisible = flag;
    }

    public boolean isCrossVisible() {
        return isCrossVisible;
    }
}
