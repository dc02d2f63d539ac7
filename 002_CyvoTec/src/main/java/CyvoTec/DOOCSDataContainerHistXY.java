/*
 * Plots a scalar channel against the plot's first reference channel, or against a two-column file
 * when the address starts with "file:". For a live channel, add pairs each new value with the
 * reference's latest Y and stores that X in xValues, which is kept parallel to the inherited
 * arrays. For a file, update reloads every pair whenever the file's modification time passes the
 * last load. Scaling and drawing use xValues in place of time.
 */
package CyvoTec;

import java.io.File;

import ttf.doocs.clnt.EqData;

/**
 * XY trace of a scalar channel against the reference channel of the plot ("refAdr"): each
 * reading of the channel gives a point (value of the reference at that time, value of the
 * channel). A "file:" address reads the pairs from an XY file (two numbers a line).
 */
public class DOOCSDataContainerHistXY extends DOOCSDataContainerHist {

    /**
     * xValues runs parallel to times and values. It is grown to the same length and shifted by the
     * same amount whenever add drops old points.
     */
    protected float[] xValues = new float[256];
    private File file = null;
    /**
     * Stored in whole seconds, to match the file's modification time divided by 1000.
     */
    private long lastModified = 0;

    public DOOCSDataContainerHistXY(DOOCSChannel ch) {
        super(ch);
        if (ch.doocsAdr != null && ch.doocsAdr.startsWith("file:")) file = new File(ch.doocsAdr.substring(5));
    }

    @Override
    protected void add(double t, float v, int st) {
        // Without a reference channel holding data, the X value falls back to the arrival time.
        float x = (float) t;
        DOOCSChannelList ref = channel.plot.doocsRefChannels;
        if (ref != null && !ref.channels.isEmpty() && ref.channels.get(0).dataContainer != null
                && ref.channels.get(0).dataContainer.getDataLength() > 0) {
            DOOCSDataContainer rc = ref.channels.get(0).dataContainer;
            x = (float) rc.getYData(rc.getDataLength() - 1);
        }
        // The number of dropped points is the expected count minus the actual count. Example: with
        // 131072 points stored, super.add halves the arrays to 65537, so 65536 were dropped. The
        // surviving 65536 x values are then shifted to the front and the new x goes into slot
        // 65536.
        int dropped = count + 1;
        super.add(t, v, st);
        dropped -= count;
        if (xValues.length < times.length) xValues = java.util.Arrays.copyOf(xValues, times.length);
        if (dropped > 0) System.arraycopy(xValues, dropped, xValues, 0, count - 1);
        xValues[count - 1] = x;
    }

    @Override
    protected void init() {
        if (file == null) {
            super.init();
            return;
        }
        descriptionMsg = file.getName();
    }

    @Override
    void startMonitoring() {
        if (file == null) super.startMonitoring();
    }

    @Override
    boolean update() {
        if (file != null && file.lastModified() / 1000 > lastModified) {
            synchronized (channel.plot.SyncLock) {
                EqData d = new EqData();
                // Type 102 tells set_from_file to read the file as pairs. Column 0 becomes X and
                // column 1 becomes Y.
                d.set_type(102);
                if (d.set_from_file(file.getAbsolutePath()) == 0) {
                    count = 0;
                    for (int i = 0; i < d.array_length(); i++) {
                        // This calls Hist.add directly, so the reference lookup is skipped. The
                        // row index serves as the time.
                        super.add(i, d.get_float_2D(i, 1), 0);
                        if (xValues.length < times.length) xValues = java.util.Arrays.copyOf(xValues, times.length);
                        xValues[i] = d.get_float_2D(i, 0);
                    }
                    errorMsg = "";
                    hasData = true;
                } else {
                    errorMsg = d.get_string();
                }
                lastModified = System.currentTimeMillis() / 1000;
            }
            // A reload returns true even when reading the file failed, so the plot refreshes and
            // shows the error.
            return true;
        }
        return super.update();
    }

    @Override
    public double getXData(int idx) {
        return idx >= 0 && idx < count ? xValues[idx] : 0.0;
    }

    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Unlike the time history, scaling uses every stored point, not only those inside the
        // visible range.
        for (int i = 0; i < count; i++) {
            if (xValues[i] > xaxis.autoMax) xaxis.autoMax = xValues[i];
            if (xValues[i] < xaxis.autoMin) xaxis.autoMin = xValues[i];
        }
    }

    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (int i = 0; i < count; i++) {
            if (yaxis.isLog && values[i] <= 0) continue;
            if (values[i] > yaxis.autoMax) yaxis.autoMax = values[i];
            if (values[i] < yaxis.autoMin) yaxis.autoMin = values[i];
        }
    }

    @Override
    protected void drawData(java.awt.Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, java.awt.Color col) {
        if (count < 1) return;
        CyvoTecDataPoint dp = new CyvoTecDataPoint(g, xaxis, yaxis, channel, col, tr, count);
        for (int i = 0; i < count; i++) {
            // When no mark is chosen, a cross is drawn, so each separate XY point stays visible.
            dp.draw(i > 0 ? xValues[i - 1] : 0, i > 0 ? values[i - 1] : 0, xValues[i], values[i], 0.0, 0.0, 0, i == 0,
                    channel.lineStyle, channel.marks == DOOCSChannel.Marks.None ? DOOCSChannel.Marks.Cross : channel.marks);
        }
    }
}
