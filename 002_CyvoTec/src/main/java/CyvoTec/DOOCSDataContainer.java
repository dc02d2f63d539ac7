/*
 * Reads one channel's values, keeps them with their status texts, and draws them. Data arrives
 * through dataCallback, either from the monitor set up in startMonitoring or directly from
 * refresh. Under the plot's SyncLock the callback stores the values and advances the low-pass
 * filter. In persistence mode it also erases the previous trace and draws the new one on the
 * plot's offscreen image. update() then reports each arrival once, and the painting, autoscale and
 * point-search methods read the values through getXData, getYData and getDataLength. init() must
 * run before reading so that ea holds the channel's address.
 */
package CyvoTec;

import CyvoTec.utils.msTimeRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.Locale;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dUSTR;

/**
 * The data of one channel, read from its address through EqCall: once (refresh) or by a monitor
 * (startMonitoring, callbacks into dataCallback). This base keeps the values as a float array over
 * their index (a scalar is one value); the subclasses hold spectra, histories, XY pairs, files and
 * DAQ events. Besides the data it keeps the error and description texts, the unit, the state of
 * the low-pass filter (filter_chain: four first-order stages per sample, filtered over successive
 * readings) and the transform to pixels used for drawing.
 */
public class DOOCSDataContainer implements EqCallback {

    public DOOCSChannel channel;
    public EqData data;
    public EqData ed;
    public EqAdr ea;
    public EqCall eq;
    public int eaId = 0;
    public Point pt;
    public Point2D.Double pt_s;
    public AffineTransform tr;
    /**
     * Only ever grown by dataCallback, so the array can be longer than dataCount; only the first
     * dataCount values are current.
     */
    public float[] dataArray;
    /**
     * One row of four filter stages per sample; stage 3 holds the most filtered value.
     */
    public float[][] filter_chain;
    /**
     * Volatile so that painting threads see what the callback thread writes.
     */
    public volatile boolean hasData = false;
    public volatile boolean hasNewData = false;
    /**
     * True until the trace has been drawn onto the persistence image after a clear; it starts true
     * so that the first paint draws the trace.
     */
    public boolean wasCleared = true;
    /**
     * Ensures that init reads the unit only once.
     */
    public boolean firstRead = true;
    public int updateCounter = 0;
    public int chDataType = 0;
    public long lastRedraw = 0;
    public String descriptionMsg = "";
    public String errorMsg = "";
    public String eguText = "";
    public String mathResult = null;
    public Color color = Color.BLACK;
    public double normalizedYmin = 0.0;
    public double normalizedYmax = 1.0;

    /** Number of valid values in dataArray (base container). */
    protected int dataCount = 0;
    /**
     * Set on each arrival and cleared by update(), independently of hasNewData.
     */
    private volatile boolean newSinceUpdate = false;

    /** Weight of one low-pass stage. */
    static final float LOWPASS = 0.5f;

    public DOOCSDataContainer(DOOCSChannel ch) {
        channel = ch;
        ea = new EqAdr();
        data = new EqData();
        ed = new EqData();
        eq = new EqCall();
        pt = new Point();
        pt_s = new Point2D.Double();
        tr = new AffineTransform();
        dataArray = new float[0];
    }

    // ---------------------------------------------------------------- reading

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        // A null result is ignored: nothing is counted and no repaint is scheduled.
        if (dataOut == null) return;
        synchronized (channel.plot.SyncLock) {
            // In persistence mode the previous trace is painted over in the clear colour before
            // the values change. This is skipped when the image was just cleared and holds no old
            // trace.
            if (channel.isVisible && channel.plot.getPersistanceMode() && channel.plot.getOffscreenGraphics() != null && !wasCleared) {
                setTransform(false);
                drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.plot.clearColor);
            }
            if (dataOut.error() != 0) {
                // On error the text is kept for the status and legend, and the values stop being
                // shown because getDataLength becomes 0.
                errorMsg = dataOut.get_string();
                hasData = false;
            } else {
                int n = dataOut.array_length();
                // A scalar reports an array length of 0, so any non-zero type is read as one
                // value.
                if (n == 0 && dataOut.type() != 0) n = 1;
                if (dataArray == null || dataArray.length < n) dataArray = new float[n];
                // For data with several columns the channel's interpretation picks one column; a
                // negative column reads the values directly.
                int col = dataOut.get_numberOfCols() > 1 ? channel.getIndexFromInterpretation(dataOut) : -1;
                for (int i = 0; i < n; i++) {
                    dataArray[i] = col >= 0 ? dataOut.get_float_2D(i, col) : (n == 1 ? dataOut.get_float() : dataOut.get_float(i));
                }
                dataCount = n;
                // A longer reading reallocates the filter and starts every stage at the current
                // value, so the filtered trace does not ramp up from zero.
                if (filter_chain == null || filter_chain.length < n) {
                    filter_chain = new float[n][4];
                    resetFilter();
                }
                evaluateFilter();
                errorMsg = "";
                hasData = true;
                if (channel.isVisible && channel.plot.getPersistanceMode() && channel.plot.getOffscreenGraphics() != null) {
                    setTransform(false);
                    drawData(channel.plot.getOffscreenGraphics(), channel.plot.cyvoTecAxisX, channel.plot.cyvoTecAxisY, channel.lineColor);
                }
            }
            // Both flags follow hasData, so an error reading clears them.
            hasNewData = hasData;
            newSinceUpdate = hasData;
            // Counts every arrival, errors included.
            updateCounter++;
        }
        // The repaint is scheduled after the lock has been released.
        channel.plot.scheduleRepaint();
    }

    /** Reads the address once. */
    void refresh() {
        // Without a complete address nothing is read and no flag changes.
        if (!ea.isValidFullAdr()) return;
        EqData out = new EqData();
        eq.get(ea, ed, out);
        // The callback runs here on the calling thread, so the values are stored before data
        // receives its copy of the result.
        dataCallback(out, Integer.valueOf(1));
        data.copy_from(out);
    }

    void startMonitoring() {
        // init runs first so that ea holds the channel's current address.
        init();
        if (ea.isValidFullAdr() && channel.plot.doocsRunMode) {
            data.init();
            ed.init();
            // Any earlier monitor under this id is cleared, so the container holds one monitor at
            // a time.
            eq.clear_monitor(eaId);
            eaId = eq.get_monitor(ea, ed, data, 3, channel.plot.doocsUpdateTime, this, Integer.valueOf(1));
        }
    }

    protected void init() {
        ea.adr(channel.doocsAdr);
        descriptionMsg = facDev2Desc(channel.doocsAdr);
        // Outside run mode only the address and description are set; the unit is not read.
        if (!channel.plot.doocsRunMode) return;
        if (ea.isValidFullAdr() && firstRead) {
            firstRead = false;
            // The unit is read from the channel's address with ".EGU" appended.
            readEGU(new EqAdr(channel.doocsAdr + ".EGU"));
        }
    }

    /** True once after new data arrived. */
    boolean update() {
        // Reads and clears the flag, so a second call without a new arrival returns false.
        boolean f = newSinceUpdate;
        newSinceUpdate = false;
        return f;
    }

    void cancel() {
        // An id of 0 means no monitor is open.
        if (eaId != 0) eq.clear_monitor(eaId);
        eaId = 0;
    }

    void remove() {
        cancel();
    }

    public void plotWasCleared() {
        wasCleared = true;
    }

    public void recalc() {
    }

    public void refWasUpdated(boolean amount, msTimeRange range) {
    }

    /**
     * Reads the unit "[text]" from the address ea (the channel's .EGU property). Before the plot's
     * first init it also takes the Y scale from it: i1 == 1 a log axis, f1 == f2 == 0 autoscale,
     * otherwise the range f1..f2.
     */
    public void readEGU(EqAdr ea) {
        // Skipped entirely when the channel does not read units, which leaves eguText unchanged.
        if (!channel.doocsReadEGU) return;
        EqData d = new EqData();
        try {
            eq.get(ea, ed, d);
            if (d.error() == 0) {
                // The argument is trimmed and bracketed, so " mA " becomes "[mA]".
                eguText = "[" + d.get_string_arg().trim() + "]";
                dUSTR ustr = d.get_ustr(0);
                CyvoTecAxis y = channel.plot.cyvoTecAxisY;
                // The server's scale is applied only before the plot's first init, so later unit
                // reads do not override a scale set afterwards.
                if (y.isScaleFromServer && !channel.plot.isFirstInitDone() && ustr != null) {
                    y.setIsLog(ustr.i1_data == 1);
                    if (ustr.f1_data == 0 && ustr.f2_data == 0) {
                        y.setAutoScale(true);
                    } else {
                        y.setAutoScale(false);
                        y.setActMinMax(ustr.f1_data, ustr.f2_data);
                    }
                }
            } else {
                eguText = "";
            }
        } catch (Exception e) {
            eguText = "";
        }
    }

    /** The device and location part of an address: "F/D/L/P" gives "D/L/P". */
    public String facDev2Desc(String adr) {
        if (adr == null) return "";
        int i = adr.indexOf('/');
        // Addresses without "/", and file or DAQ addresses, are returned whole.
        if (i < 0 || adr.startsWith("file:") || adr.startsWith("daq:")) return adr;
        return adr.substring(i + 1);
    }

    // ---------------------------------------------------------------- low-pass filter

    public void resetFilter() {
        if (filter_chain == null) return;
        for (int i = 0; i < filter_chain.length; i++) {
            // Each stage starts at the sample's current value; rows past the end of dataArray
            // start at 0.
            float v = dataArray != null && i < dataArray.length ? dataArray[i] : 0f;
            for (int k = 0; k < 4; k++) filter_chain[i][k] = v;
        }
    }

    /** One step of the four-stage low pass over the readings, per sample. */
    public void evaluateFilter() {
        if (filter_chain == null || dataArray == null) return;
        // The filter advances only while the channel's math type is the low pass; otherwise the
        // stages keep their last values.
        if (channel.getMathType() != CyvoTecSelection.MathType.LowPass) return;
        int n = Math.min(filter_chain.length, dataArray.length);
        for (int i = 0; i < n; i++) {
            float in = dataArray[i];
            for (int k = 0; k < 4; k++) {
                // Each stage moves halfway towards its input and feeds the next stage. Starting
                // with every stage at 0, a reading of 1 gives 0.5, 0.25, 0.125 and 0.0625, so
                // stage 3 lags the most.
                filter_chain[i][k] += LOWPASS * (in - filter_chain[i][k]);
                in = filter_chain[i][k];
            }
        }
    }

    /**
     * The math function over the selected X range: the mean and standard deviation of the values
     * there go to mathResult; with the low pass the filtered trace is drawn dashed.
     */
    void paintMathFct(Graphics g, CyvoTecMath fct, CyvoTecSelection sel, CyvoTecAxis xaxis, CyvoTecAxis yaxis, boolean doRecalc) {
        int n = getDataLength();
        double sum = 0, sxx = 0;
        int cnt = 0;
        for (int i = 0; i < n; i++) {
            double x = getXData(i);
            double y = getYData(i);
            // With an active selection only points whose X lies between XMin and XMax count;
            // otherwise every point counts.
            if (sel.isActive() && (x < sel.getXMin() || x > sel.getXMax())) continue;
            sum += y;
            sxx += y * y;
            cnt++;
        }
        if (cnt > 1) {
            double mean = sum / cnt;
            // Sample standard deviation from the running sums, clamped at 0 against rounding.
            // Values 1, 2 and 3 give sum 6 and sum of squares 14, so (3*14 - 36)/(3*2) = 1, giving
            // SD 1 and mean 2.
            double sd = Math.sqrt(Math.max(0, (cnt * sxx - sum * sum) / ((double) cnt * (cnt - 1))));
            mathResult = String.format(Locale.ENGLISH, "Mean=%.4g, SD=%.4g, N=%d", mean, sd, cnt);
        } else {
            // One point or none gives an empty result.
            mathResult = "";
        }
        // The extra curve is the last filter stage, drawn with strokeMath in a darker shade of the
        // line colour.
        if (sel.getMathFct() == CyvoTecSelection.MathType.LowPass && filter_chain != null) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setStroke(DOOCSChannel.strokeMath);
            setTransform(false);
            CyvoTecDataPoint dp = new CyvoTecDataPoint(g, xaxis, yaxis, channel, channel.lineColor.darker(), tr, n);
            double xp = 0, yp = 0;
            for (int i = 0; i < n && i < filter_chain.length; i++) {
                double x = getXData(i);
                double y = filter_chain[i][3];
                dp.draw(xp, yp, x, y, 0.0, 0.0, 0, i == 0, DOOCSChannel.LineStyle.Line, DOOCSChannel.Marks.None);
                xp = x;
                yp = y;
            }
        }
    }

    // ---------------------------------------------------------------- data access

    public void setTransform(boolean flag) {
        AffineTransform t = channel.plot.doocsAdrList.transformer;
        // Copies the plot transformer's values into tr, so later changes to the plot's transform
        // reach tr only on the next call.
        if (t != null) tr.setTransform(t);
    }

    public String getEguText() {
        return eguText;
    }

    public String getXEguText() {
        return channel.plot.cyvoTecAxisX.eguText;
    }

    public String getXDescText() {
        return "";
    }

    public boolean getIsValid(int idx) {
        return true;
    }

    public String getLocationAdr(int idx) {
        return channel.doocsAdr;
    }

    public String getStatusMsg(int idx) {
        // An error message replaces the description and is followed by the channel's address.
        if (errorMsg != null && errorMsg.length() > 0) return errorMsg + " in " + channel.doocsAdr;
        return descriptionMsg;
    }

    public String getLegendMsg() {
        String s = getStatusMsg(0);
        // The unit is appended only when there is no error.
        if (eguText != null && eguText.length() > 0 && (errorMsg == null || errorMsg.length() == 0)) s += " " + eguText;
        return s;
    }

    public void setResolution(int res) {
    }

    public float[] getSelectedData() {
        return dataArray;
    }

    public int getDataLength() {
        // Length is 0 when there is no data, either because nothing has been read or because the
        // last read failed.
        return hasData ? dataCount : 0;
    }

    public double getDataInc() {
        return 1.0;
    }

    public double getDataOffset() {
        return 0.0;
    }

    public double getYData(int idx) {
        // Indices outside the array read as 0.
        if (dataArray == null || idx < 0 || idx >= dataArray.length) return 0.0;
        return dataArray[idx];
    }

    public double getSigmaData(int idx) {
        return 0.0;
    }

    public double getXData(int idx) {
        // Here the offset is 0 and the increment 1, so X equals the index.
        return getDataOffset() + getDataInc() * idx;
    }

    public double getYofT(double x) {
        return getYData(getIndexOfT(x));
    }

    public int getIndexOfT(double x) {
        // Rounds to the nearest index and clamps it to the data, so x = 2.6 gives 3. With no data
        // the clamp yields -1, which getYData reads as 0.
        int idx = (int) Math.round((x - getDataOffset()) / getDataInc());
        if (idx < 0) idx = 0;
        if (idx >= getDataLength()) idx = getDataLength() - 1;
        return idx;
    }

    public String getXString(int idx) {
        return String.format(Locale.ENGLISH, "%g", getXData(idx));
    }

    public String getStatistics() {
        return "";
    }

    public boolean hasValidData() {
        // Also checks the error stored in the last buffer held in data.
        return hasData && data.error() == 0;
    }

    public void print(PrintStream stream) {
        data.saveToStream(stream, channel.doocsAdr);
    }

    public void print(String fileName) {
        // A null or empty name prints to standard output.
        if (fileName == null || fileName.length() == 0) {
            print(System.out);
            return;
        }
        // Write failures are reported on standard error and not thrown.
        try (PrintStream ps = new PrintStream(fileName)) {
            print(ps);
        } catch (Exception ex) {
            System.err.println("DOOCSDataContainer: " + ex);
        }
    }

    public void printDebugInfo() {
        System.out.println(channel.doocsAdr + ": hasData=" + hasData + " length=" + getDataLength() + " updates=" + updateCounter
                + " error=" + errorMsg);
    }

    public String getToolTipText(double dataX, double dataY, double sigmaY, String adrString, String yExtra, Color fg) {
        // On log axes the point coordinates are log10 values, so they are turned back into data
        // values for display.
        double x = channel.plot.cyvoTecAxisX.isLog ? Math.pow(10.0, dataX) : dataX;
        double y = channel.plot.cyvoTecAxisY.isLog ? Math.pow(10.0, dataY) : dataY;
        // The alpha byte is masked off so the colour prints as six hex digits.
        String tfg = String.format("style='color:#%06X;'", (0xffffff & fg.getRGB()));
        String tcol = String.format("<span style='color:#%06X;'>&#9679;&nbsp;</span>", (0xffffff & channel.lineColor.getRGB()));
        return String.format(Locale.ENGLISH, "<html><div %s>%s X=%g &nbsp;<br/>%s Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>",
                tfg, tcol, x, tcol, y, eguText, yExtra, adrString);
    }

    /** Offers every visible point (in axis coordinates, log10 on log axes) to dp. */
    public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        synchronized (channel.plot.SyncLock) {
            setTransform(true);
            int n = getDataLength();
            for (int i = 0; i < n; i++) {
                double x = getXData(i);
                double y = getYData(i);
                // Points outside the current axis ranges are not offered.
                if (x < xaxis.actMin || x > xaxis.actMax || y < yaxis.actMin || y > yaxis.actMax) continue;
                // Non-positive values on a log axis are placed at -20 instead of taking their
                // log10.
                if (xaxis.isLog) x = x > 0 ? Math.log10(x) : -20.0;
                if (yaxis.isLog) y = y > 0 ? Math.log10(y) : -20.0;
                pt_s.setLocation(x, y);
                tr.transform(pt_s, pt);
                dp.find((int) pt.getX(), (int) pt.getY(), x, y, getSigmaData(i), getLocationAdr(i), getStatusMsg(i), channel, "");
            }
        }
    }

    // ---------------------------------------------------------------- autoscale

    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        int n = getDataLength();
        for (int i = 0; i < n; i++) {
            double x = getXData(i);
            // Non-positive X values are skipped on a log axis. The loop only widens autoMin and
            // autoMax; it never narrows them.
            if (xaxis.isLog && x <= 0) continue;
            if (x > xaxis.autoMax) xaxis.autoMax = x;
            if (x < xaxis.autoMin) xaxis.autoMin = x;
        }
    }

    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        int n = getDataLength();
        for (int i = 0; i < n; i++) {
            double x = getXData(i);
            // Only points inside the current X range count, except a lone value, which always
            // counts.
            if (n > 1 && (x < xaxis.actMin || x > xaxis.actMax)) continue;
            double y = getYData(i);
            if (yaxis.isLog && y <= 0) continue;
            if (y > yaxis.autoMax) yaxis.autoMax = y;
            if (y < yaxis.autoMin) yaxis.autoMin = y;
        }
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the trace into g, or, in persistence mode, into the plot's image once after a clear. */
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        Graphics2D off = channel.plot.getOffscreenGraphics();
        synchronized (channel.plot.SyncLock) {
            setTransform(false);
            if (channel.plot.getPersistanceMode() && off != null) {
                // In persistence mode the trace is drawn once after a clear, and later values are
                // drawn by dataCallback. wasCleared stays true until there is data to draw.
                if (wasCleared) {
                    drawData(off, xaxis, yaxis, channel.lineColor);
                    wasCleared = !hasData;
                }
            } else {
                drawData(g, xaxis, yaxis, channel.lineColor);
            }
        }
        // The time is stamped only when data was present.
        if (hasData) lastRedraw = System.currentTimeMillis();
    }

    protected void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        int n = getDataLength();
        // Reference channels are not drawn here.
        if (n < 1 || channel.isRefChannel) return;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(channel.strokeSize);
        CyvoTecDataPoint dp = new CyvoTecDataPoint(g, xaxis, yaxis, channel, col, tr, n);
        // Bars and fills start at 0, or at the bottom of the axis (log10 of actMin) on a log axis.
        dp.setBarBase(yaxis.isLog ? Math.log10(yaxis.actMin) : 0.0);
        // A single value is drawn as a horizontal line across the whole visible X range.
        if (n == 1) {
            double y = getYData(0);
            dp.draw(xaxis.actMin, y, xaxis.actMax, y, 0.0, 0.0, 0, true, DOOCSChannel.LineStyle.Line, channel.marks);
            return;
        }
        double xp = 0, yp = 0;
        for (int i = 0; i < n; i++) {
            double x = getXData(i);
            double y = getYData(i);
            // i == 0 marks the first point, for which xp and yp still hold their initial 0.
            dp.draw(xp, yp, x, y, 0.0, getSigmaData(i), 0, i == 0, false);
            xp = x;
            yp = y;
        }
        dp.drawRemaining();
    }

    /**
     * Draws one segment in pixels from (x2,y2) to (x1,y1) in the channel's line style; y0 is the
     * pixel row of the bar base. first: only the point.
     */
    void drawDataPoint(Graphics2D g, int x1, int y1, int x2, int y2, int y0, boolean first, boolean b7, boolean b8) {
        // The first point has no predecessor, so only its mark is drawn.
        if (!first) {
            switch (channel.lineStyle) {
                case NoLine:
                    break;
                case Bar:
                case VarBar:
                    g.drawLine(x1, y0, x1, y1);
                    break;
                case BarFilled:
                    // A filled bar spans from the previous X to this X and is at least one pixel
                    // wide.
                    g.fillRect(Math.min(x2, x1), Math.min(y0, y1), Math.max(1, Math.abs(x1 - x2)), Math.abs(y0 - y1));
                    break;
                case LineFilled: {
                    // Fills the area under the segment down to the bar base row.
                    int[] xs = {x2, x1, x1, x2};
                    int[] ys = {y2, y1, y0, y0};
                    g.fillPolygon(xs, ys, 4);
                    break;
                }
                case StepLine:
                    // A step holds the previous level up to the new X, then rises or falls to the
                    // new level.
                    g.drawLine(x2, y2, x1, y2);
                    g.drawLine(x1, y2, x1, y1);
                    break;
                default:
                    g.drawLine(x2, y2, x1, y1);
            }
        }
        // The mark is drawn for every point, including the first.
        CyvoTecDataPoint.drawMark(g, channel.marks, x1, y1);
    }
}
