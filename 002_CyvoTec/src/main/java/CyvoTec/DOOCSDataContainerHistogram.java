package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;

import ttf.doocs.clnt.EqData;

/**
 * Histogram of the values of a channel: the values of an array (or spectrum) address, or, for a
 * scalar address, of its readings so far, counted in 100 bins over the X axis range (see
 * DOOCSDataContainerRefHISTOGRAM, which does the counting on the values read here).
 */
public class DOOCSDataContainerHistogram extends DOOCSDataContainerRefHISTOGRAM {

    /** Readings of a scalar address kept at most. */
    static final int MAX_VALUES = 10000;

    private final Source source;

    /** Reads the address; draws nothing itself. */
    static class Source extends DOOCSDataContainer {
        Source(DOOCSChannel ch) {
            super(ch);
        }

        @Override
        public void dataCallback(EqData dataOut, Object userData) {
            if (dataOut == null) return;
            // Only error-free readings of a scalar address (array length 0 or 1, type not 19) are
            // collected here; every other reading goes to the base container's callback.
            if (dataOut.error() == 0 && dataOut.type() != 19 && dataOut.array_length() <= 1) {
                synchronized (channel.plot.SyncLock) {
                    // When the buffer holds MAX_VALUES readings, the oldest is shifted out first,
                    // so the latest 10000 readings are kept.
                    if (dataCount == MAX_VALUES) {
                        System.arraycopy(dataArray, 1, dataArray, 0, dataCount - 1);
                        dataCount--;
                    }
                    // The buffer grows by doubling and starts at 16 or more. For example, a count
                    // of 16 in a 16-slot buffer grows it to 32.
                    if (dataArray.length <= dataCount) dataArray = java.util.Arrays.copyOf(dataArray, Math.max(16, dataCount * 2));
                    dataArray[dataCount++] = dataOut.get_float();
                    errorMsg = "";
                    hasData = true;
                    hasNewData = true;
                    updateCounter++;
                }
                // The repaint is requested after the lock is released.
                channel.plot.scheduleRepaint();
                return;
            }
            super.dataCallback(dataOut, userData);
        }

        @Override
        protected void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col) {
        }
    }

    public DOOCSDataContainerHistogram(DOOCSChannel ch) {
        this(ch, new Source(ch));
    }

    private DOOCSDataContainerHistogram(DOOCSChannel ch, Source src) {
        super(ch, src);
        source = src;
    }

    @Override
    protected void init() {
        source.init();
        descriptionMsg = source.descriptionMsg;
        eguText = source.eguText;
    }

    @Override
    void startMonitoring() {
        source.startMonitoring();
    }

    @Override
    void cancel() {
        source.cancel();
    }

    @Override
    public boolean update() {
        source.update();
        // The flag is taken before super.update() runs, so whatever that call does to the flag
        // does not change the result.
        boolean had = source.hasNewData;
        super.update();
        return had;
    }

    @Override
    public void recalc() {
        // Only marks the source's values as new, so the next update counts them again.
        source.hasNewData = true;
    }

    @Override
    public void plotWasCleared() {
        wasCleared = true;
    }
}
