package CyvoTec;

import javax.swing.JComponent;

/**
 * The range selected in a plot (a rubber band drawn with Shift): statistics and histograms use
 * only the points inside it. It also holds the spectrum range (sample indices) requested from
 * the server, the DAQ event range and the event shown, and the math function. The "global"
 * ranges are shared by all plots of the program: a range selected in a history plot becomes the
 * global time range the DAQ plots read their events from.
 */
public class CyvoTecSelection extends JComponent {

    public enum MathType { NULL, LowPass }

    public MathType mathType = MathType.NULL;

    /**
     * These ranges are static and shared by every selection of every plot.
     */
    private static double globalTimeRangeMin = 0;
    private static double globalTimeRangeMax = 0;
    private static boolean globalTimeRangeDefined = false;
    private static double globalTimeActual = 0;
    private static double globalSpectRangeMin = 0;
    private static double globalSpectRangeMax = 0;
    private static boolean globalSpectRangeDefined = false;
    private static int globalActualEvent = 0;
    private static int globalDaqChannelsReceived = 0;

    private final DOOCSAdrList adrList;
    private final CyvoTec_2 plot;
    private boolean active = false;
    private double xMin, xMax, yMin, yMax;
    private boolean spectRangeDefined = false;
    private double spectRangeMin, spectRangeMax;
    private int eventFirst = 0;
    private int eventLast = 0;
    private int eventActual = 0;
    double timeRangeFrom = 0;
    double timeRangeTo = 0;

    public CyvoTecSelection(DOOCSAdrList list, CyvoTec_2 p) {
        adrList = list;
        plot = p;
    }

    public MathType getMathFct() {
        return mathType;
    }

    /** Selects the data range x1..x2, y1..y2. In a history plot it becomes the global time range. */
    public void setRange(double x1, double x2, double y1, double y2) {
        // Min and max are taken so a band dragged in any direction gives the same range.
        xMin = Math.min(x1, x2);
        xMax = Math.max(x1, x2);
        yMin = Math.min(y1, y2);
        yMax = Math.max(y1, y2);
        active = true;
        // A range selected in a history plot becomes the global time range.
        if (plot.plotType == CyvoTec_2.PlotType.PLOTHIST) setGlobalTimeRange(xMin, xMax);
        if (plot.plotType == CyvoTec_2.PlotType.PLOTSPECTRUM) {
            spectRangeMin = xMin;
            spectRangeMax = xMax;
            spectRangeDefined = true;
        }
        plot.scheduleRepaint();
    }

    /** Removes the selection. */
    public void clear() {
        active = false;
        // Clearing leaves the global ranges as they are.
        spectRangeDefined = false;
        plot.scheduleRepaint();
    }

    public boolean isActive() {
        return active;
    }

    public double getXMin() {
        return xMin;
    }

    public double getXMax() {
        return xMax;
    }

    /** Without a selection every point is inside. */
    public boolean isIn(double x, double y) {
        if (!active) return true;
        return x >= xMin && x <= xMax && y >= yMin && y <= yMax;
    }

    public boolean isSpectRangeDefined() {
        return spectRangeDefined;
    }

    public double getSpectRangeMin() {
        return spectRangeMin;
    }

    public double getSpectRangeMax() {
        return spectRangeMax;
    }

    /** Whether the samples i1..i2 overlap the spectrum range (the own one, else the global one). */
    public boolean isInSpectRange(int i1, int i2) {
        return isInSpectRange((double) i1, (double) i2);
    }

    public boolean isInSpectRange(double x1, double x2) {
        // Inclusive overlap: with a range of 10 to 20, samples 20 to 30 count as inside.
        if (spectRangeDefined) return x2 >= spectRangeMin && x1 <= spectRangeMax;
        if (globalSpectRangeDefined) return x2 >= globalSpectRangeMin && x1 <= globalSpectRangeMax;
        return true;
    }

    public boolean isGlobalSpectRangeDefined() {
        return globalSpectRangeDefined;
    }

    public double getGlobalSpectRangeMin() {
        return globalSpectRangeMin;
    }

    public double getGlobalSpectRangeMax() {
        return globalSpectRangeMax;
    }

    public static void setGlobalTimeRange(double min, double max) {
        globalTimeRangeMin = min;
        globalTimeRangeMax = max;
        // The range counts as defined only when max > min; an empty or reversed range is stored
        // but unused.
        globalTimeRangeDefined = max > min;
        // An actual time outside the new range moves to its start: range 100 to 200 with actual 50
        // gives 100.
        if (globalTimeActual < min || globalTimeActual > max) globalTimeActual = min;
    }

    public boolean isGlobalTimeRangeDefined() {
        return globalTimeRangeDefined;
    }

    public double getGlobalTimeRangeMin() {
        return globalTimeRangeMin;
    }

    public double getGlobalTimeRangeMax() {
        return globalTimeRangeMax;
    }

    public double getGlobalTimeActual() {
        return globalTimeActual;
    }

    public void setGlobalTimeActual(double t) {
        // Not clamped to the global time range.
        globalTimeActual = t;
    }

    public static void setGlobalActualEvent(int ev) {
        globalActualEvent = ev;
    }

    public static void incGlobalDaqChannelsReceived() {
        globalDaqChannelsReceived++;
    }

    public int getEventFirst() {
        return eventFirst;
    }

    public void setEventFirst(int ev) {
        eventFirst = ev;
    }

    public int getEventLast() {
        return eventLast;
    }

    public void setEventLast(int ev) {
        eventLast = ev;
    }

    public int getEventActual() {
        return eventActual;
    }

    /** The event shown; 0 clears it (the next read takes the event at the actual time). */
    public void setEventActual(int ev) {
        eventActual = ev;
        // Repaints so the newly chosen event is shown.
        plot.scheduleRepaint();
    }
}
