/*
 * Keeps a time history of a channel and draws it as a step line that runs up to the present.
 * dataCallback stores a new point, stamped with its arrival time, only when the reading is new.
 * update reports whether points arrived since the last call. The autoScale methods and drawData
 * read the parallel arrays times, values and status. All writes to these arrays happen under
 * channel.plot.SyncLock. A logic plot reads each value as an int and draws one step line per bit.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import ttf.doocs.clnt.EqData;

/**
 * History of a channel: every reading whose time stamp or value differs from the last one is kept
 * with the time it arrived (seconds since the epoch). The trace is a step line up to now. In a
 * logic plot (status register) each bit i is drawn on its own between i+0.1 (clear) and i+0.7
 * (set).
 */
public class DOOCSDataContainerHist extends DOOCSDataContainer {

    /** Readings kept at most; the oldest half is dropped beyond it. */
    static final int MAX_POINTS = 100000;
    /** Bits shown by a logic plot without bit names. */
    static final int NBITS = 16;

    /**
     * These three arrays run in parallel, and only the first count entries are valid. They start
     * with 256 slots and grow together in add.
     */
    protected double[] times = new double[256];
    protected float[] values = new float[256];
    protected int[] status = new int[256];
    protected int count = 0;
    /**
     * This is the server time stamp of the previous reading, used only to detect repeated
     * readings. It is not the X value of any point.
     */
    private long lastStamp = -1;

    public DOOCSDataContainerHist(DOOCSChannel ch) {
        super(ch);
    }

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut == null) return;
        // The arrays and flags change under the plot's lock, so painting never sees a half-added
        // point. The repaint request below is made after the lock is released.
        synchronized (channel.plot.SyncLock) {
            if (dataOut.error() != 0) {
                errorMsg = dataOut.get_string();
                // An error keeps the points already stored, so the trace still shows as long as at
                // least one point exists.
                hasData = count > 0;
            } else {
                errorMsg = "";
                float v = isLogic() ? dataOut.get_int() : dataOut.get_float();
                long stamp = dataOut.get_time();
                // The duplicate test makes an unchanged reading (same stamp and same value) add
                // nothing. The very first reading is always stored.
                if (count == 0 || stamp != lastStamp || v != values[count - 1]) {
                    // The X value is the local arrival time in fractional seconds, not the
                    // reading's own stamp.
                    add(System.currentTimeMillis() / 1000., v, 0);
                    hasNewData = true;
                    channel.plot.scheduleClearPlot();
                }
                lastStamp = stamp;
                hasData = true;
            }
            updateCounter++;
        }
        channel.plot.scheduleRepaint();
    }

    /** Appends one reading. */
    protected void add(double t, float v, int st) {
        // The arrays double while full and below MAX_POINTS. Once full at or above MAX_POINTS, the
        // older half is dropped instead. Worked example: capacity goes 256, 512, …, 65536, then
        // 131072. When all 131072 slots are filled, 65536 points are dropped and 65536 remain.
        if (count == times.length) {
            if (count >= MAX_POINTS) {
                int h = count / 2;
                System.arraycopy(times, h, times, 0, count - h);
                System.arraycopy(values, h, values, 0, count - h);
                System.arraycopy(status, h, status, 0, count - h);
                count -= h;
            } else {
                times = java.util.Arrays.copyOf(times, count * 2);
                values = java.util.Arrays.copyOf(values, count * 2);
                status = java.util.Arrays.copyOf(status, count * 2);
            }
        }
        times[count] = t;
        values[count] = v;
        status[count] = st;
        count++;
    }

    protected boolean isLogic() {
        return channel.plot instanceof CyvoTecHist && ((CyvoTecHist) channel.plot).isLogicPlot;
    }

    @Override
    boolean update() {
        // This returns true once per batch of new points, because the flag is reset on each read.
        boolean f = hasNewData;
        hasNewData = false;
        return f;
    }

    @Override
    public int getDataLength() {
        return count;
    }

    @Override
    public double getXData(int idx) {
        return idx >= 0 && idx < count ? times[idx] : 0.0;
    }

    @Override
    public double getYData(int idx) {
        return idx >= 0 && idx < count ? values[idx] : 0.0;
    }

    @Override
    public int getIndexOfT(double t) {
        // A linear scan returns the last index whose time is at or before t. It returns 0 when t
        // precedes the first point or when there are no points.
        int i = 0;
        while (i < count - 1 && times[i + 1] <= t) i++;
        return i;
    }

    @Override
    public boolean getIsValid(int idx) {
        return idx >= 0 && idx < count && status[idx] == 0;
    }

    @Override
    public String getXString(int idx) {
        return CyvoTecAxis.msToString((long) (getXData(idx) * 1000));
    }

    @Override
    public boolean hasValidData() {
        return count > 0;
    }

    @Override
    public String getStatusMsg(int idx) {
        if (errorMsg != null && errorMsg.length() > 0) return errorMsg + " in " + channel.doocsAdr;
        if (count > 0) return descriptionMsg + " = " + (isLogic() ? Integer.toHexString((int) values[count - 1]) : String.valueOf(values[count - 1]));
        return descriptionMsg;
    }

    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double now = System.currentTimeMillis() / 1000.;
        // The X range is only ever widened. Its minimum is moved to the first point's time, but no
        // earlier than now minus actDuration. Its maximum is moved to the present.
        if (count > 0 && times[0] < xaxis.autoMin) xaxis.autoMin = Math.max(times[0], now - xaxis.actDuration);
        if (now > xaxis.autoMax) xaxis.autoMax = now;
    }

    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (isLogic()) {
            // A logic plot always covers at least 0 to the number of bits, so every bit row from
            // bit+0.1 to bit+0.7 fits.
            int n = bits();
            if (0 < yaxis.autoMin) yaxis.autoMin = 0;
            if (n > yaxis.autoMax) yaxis.autoMax = n;
            return;
        }
        for (int i = 0; i < count; i++) {
            // A point counts if its time lies in the visible X range. It also counts if its step
            // reaches into that range: it starts before actMax and the next point starts at or
            // after actMin, or it is the last point, whose step runs to now.
            boolean inside = times[i] >= xaxis.actMin && times[i] <= xaxis.actMax
                    || times[i] <= xaxis.actMax && (i + 1 < count && times[i + 1] >= xaxis.actMin || i + 1 == count);
            if (!inside) continue;
            double y = values[i];
            if (yaxis.isLog && y <= 0) continue;
            if (y > yaxis.autoMax) yaxis.autoMax = y;
            if (y < yaxis.autoMin) yaxis.autoMin = y;
        }
    }

    private int bits() {
        // The cast assumes isLogic() is true, which holds at both call sites.
        String[] names = ((CyvoTecHist) channel.plot).bitNames;
        return names != null ? names.length : NBITS;
    }

    /** The level bit is drawn at for value v. */
    static double bitLevel(int v, int bit) {
        // Example: for v = 5 (binary 101), bit 0 gives 0.7, bit 1 gives 1.1 and bit 2 gives 2.7.
        return bit + (((v >> bit) & 1) != 0 ? 0.7 : 0.1);
    }

    @Override
    protected void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        if (count < 1) return;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(channel.strokeSize);
        // Taking the maximum keeps the closing segment from running backwards if the last point is
        // later than the local clock.
        double now = Math.max(System.currentTimeMillis() / 1000., times[count - 1]);
        if (isLogic()) {
            // When asked to draw in the plot's clear colour, every bit is drawn in that colour,
            // which erases the earlier trace.
            boolean erase = col.equals(channel.plot.clearColor);
            for (int b = 0; b < bits(); b++) {
                Color c = erase ? col : DOOCSChannel.createColorByIndex(b + 1, channel.plot);
                CyvoTecDataPoint dp = new CyvoTecDataPoint(g, xaxis, yaxis, channel, c, tr, count);
                double xp = 0, yp = 0;
                for (int i = 0; i < count; i++) {
                    double y = bitLevel((int) values[i], b);
                    dp.draw(xp, yp, times[i], y, 0.0, 0.0, 0, i == 0, DOOCSChannel.LineStyle.StepLine, DOOCSChannel.Marks.None);
                    xp = times[i];
                    yp = y;
                }
                // This extends the last level of the bit horizontally to now.
                dp.draw(xp, yp, now, yp, 0.0, 0.0, 0, false, DOOCSChannel.LineStyle.StepLine, DOOCSChannel.Marks.None);
            }
            return;
        }
        CyvoTecDataPoint dp = new CyvoTecDataPoint(g, xaxis, yaxis, channel, col, tr, count);
        // On a log axis, bars start at log10 of the axis minimum, because 0 has no logarithm.
        dp.setBarBase(yaxis.isLog ? Math.log10(yaxis.actMin) : 0.0);
        double xp = 0, yp = 0;
        for (int i = 0; i < count; i++) {
            dp.draw(xp, yp, times[i], values[i], 0.0, 0.0, status[i], i == 0, channel.lineStyle, channel.marks);
            xp = times[i];
            yp = values[i];
        }
        dp.draw(xp, yp, now, yp, 0.0, 0.0, 0, false, channel.lineStyle, DOOCSChannel.Marks.None);
    }
}
