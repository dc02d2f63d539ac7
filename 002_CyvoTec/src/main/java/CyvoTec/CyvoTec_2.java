/*
 * Base of every plot type: it owns the address list with its channels, the X and Y axes, the
 * legend and the selection, and turns mouse input into zoom, selection, a crosshair or a popup.
 * setRunMode(true) initialises the channels and axes, starts monitoring, then starts a daemon
 * thread that every 200 ms updates the channels, recalculates on request, autoscales and turns
 * pending requests into repaints. Other threads and the UI only set the volatile flags
 * scheduleRepaint, updateScheduled and clearPlot, which that loop or the next paint consume.
 * paintComponent lays out the plot area, gives the address list an affine data-to-pixel transform,
 * clears the off-screen ARGB trace image whenever the transform or size changes or a clear was
 * requested, and composes channels, image, math result, crosshair, title, legend and rubber band.
 * Parameters are flat name/value pairs; subclasses chain them to the parts through
 * addPartsParameterList, setPartsParameter and getPartsParameter.
 */
package CyvoTec;

import CyvoTec.utils.EventNumberDialog;
import CyvoTec.utils.PlotDataTable;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSWidget;
import JalveZo.WidgetSupport;

import editor.jddd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import runtime.jddd_run;

import ttf.doocs.clnt.EqCall;

import xmlparser.IntegerParser;

/**
 * The plot base. It holds the address list with its channels, the X and Y axis, the legend and
 * the selection. In run mode a thread of its own updates the channels and autoscales the axes
 * every tick and repaints when a repaint was scheduled. The data are drawn into an off-screen
 * image (persistence mode, the containers draw new traces into it as they arrive) that is copied
 * into the plot area. A rubber band drawn with the left button zooms, a double click switches
 * autoscale back on, a rubber band drawn with Shift selects a range, the right button opens the
 * popup.
 */
public abstract class CyvoTec_2 extends JComponent implements DOOCSWidget {

    /**
     * plotType picks the X axis class in the constructor and how a Shift selection is used;
     * plotDataType starts equal to it.
     */
    public enum PlotType { PLOTXY, PLOTXY2, PLOTSPECTRUM, PLOTHIST, PLOTDFT, PLOTDFTREF, PLOTHISTOGRAM, PLOTHISTOGRAMREF, PLOTLOCATION }

    public CyvoTecAxis cyvoTecAxisX;
    public CyvoTecAxis cyvoTecAxisY;
    public CyvoTecLegend cyvoTecLegend;
    public CyvoTecSelection cyvoTecSelection;
    public DOOCSAdrList doocsAdrList;
    public DOOCSChannelList doocsRefChannels;
    public DOOCSFindDataPoint crossDP;
    public JDialog evtPanel;

    public JPopupMenu activePopup;
    public JPopupMenu popupChannel;

    public PlotType plotType;
    public PlotType plotDataType;
    public int colorIndex = 0;
    public boolean isNormalized = false;
    public boolean showDataTip = false;
    public boolean autoScaleXYtimeRange = false;
    public Color bgColorDefault = new Color(220, 220, 220);
    public Color clearColor = new Color(255, 255, 255);
    public String doocsRefAdr = null;
    public int defaultWidth = 420;
    public int defaultHeight = 300;
    /**
     * The volatile fields below are written by the UI thread and read by the update thread, or the
     * other way round.
     */
    public volatile boolean stop = false;
    public volatile boolean doocsRunMode = false;
    public EqCall eq = null;
    public volatile boolean isDragging = false;
    public boolean destinationPlotUpdate = true;
    public volatile boolean scheduleRepaint = false;
    /**
     * Whole seconds, rounded from the "updateTime" parameter.
     */
    public int doocsUpdateTime = 1;
    public int sysMask = 0;
    /**
     * paintComponent holds this lock for the layout, the image handling and all data drawing.
     */
    public final Object SyncLock = new Object();
    /**
     * Set by a Shift selection, passed once to paintMathFct and cleared straight after.
     */
    public boolean recalcFlag = false;
    public boolean useGlobalTimeRange = false;

    // plot parameters
    protected String titleText = "";
    /**
     * Null until setTitle or updateTitle runs; a title starting with "!!!" is drawn in red and
     * kept by updateTitle.
     */
    protected String title = null;
    protected Color titleColor = new Color(51, 51, 51);
    protected Font titleFont = new Font("Arial", Font.BOLD, 14);
    protected Font legendFont = new Font("Arial", Font.PLAIN, 10);
    protected Color scaleColor = new Color(51, 51, 51);
    protected boolean showTitle = true;
    protected boolean showLegend = true;
    protected String doubleClickPanel = "";
    protected boolean doubleClickAction = false;
    protected boolean overridePanel = false;
    protected int xResolution = -1;
    protected boolean border = false;
    protected boolean omitXscale = false;
    protected boolean omitYscale = false;
    protected boolean sparklineMode = false;
    protected boolean overwriteMode = false;
    protected boolean persistenceMode = true;
    protected boolean showStatusColor = true;
    protected boolean locationInM = false;
    protected String mathFunction = "Off";
    /**
     * Filled by bgRangeColor1 to bgRangeColor3; the selection band is painted in the first one.
     */
    protected Color[] bgRangeColor = {new Color(200, 225, 255), new Color(255, 225, 200), new Color(225, 255, 200)};
    protected boolean showCandleStick = false;

    // DOOCSComponent state
    private final WidgetSupport w = new WidgetSupport(this);
    private String dndText = null;

    // drawing state
    private BufferedImage offscreen = null;
    private Graphics2D offscreenGraphics = null;
    /**
     * Starts true so the first paint clears the new image.
     */
    private volatile boolean clearPlot = true;
    private volatile boolean updateScheduled = false;
    private boolean firstInitDone = false;
    private Thread updateThread = null;
    /**
     * Only 1x1 until the first paint lays the plot out; mouse handling divides by its width and
     * height.
     */
    private Rectangle plotArea = new Rectangle(0, 0, 1, 1);
    private Rectangle rubberband = null;
    private int dragX0, dragY0;
    /**
     * Taken from Shift at the press and kept for the whole drag.
     */
    private boolean dragSelect = false;

    /**
     * A history plot gets the time X axis CyvoTecXAxisHist; every other type gets CyvoTecXAxis.
     */
    CyvoTec_2(PlotType p) {
        plotType = p;
        plotDataType = p;
        setBackground(bgColorDefault);
        setFont(new Font("Arial", Font.BOLD, 12));
        doocsAdrList = new DOOCSAdrList(this);
        if (p == PlotType.PLOTHIST) {
            cyvoTecAxisX = new CyvoTecXAxisHist(this);
        } else {
            cyvoTecAxisX = new CyvoTecXAxis(this);
        }
        cyvoTecAxisY = new CyvoTecYAxis(this);
        cyvoTecLegend = new CyvoTecLegend(doocsAdrList, this);
        cyvoTecSelection = new CyvoTecSelection(doocsAdrList, this);
        crossDP = new DOOCSFindDataPoint(0, 0);
        setSize(defaultWidth, defaultHeight);
        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                plotMousePressed(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                plotMouseDragged(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                plotMouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                plotMouseClicked(e);
            }
        };
        // One adapter serves both listeners because drag events arrive only through the motion
        // listener.
        addMouseListener(ma);
        addMouseMotionListener(ma);
    }

    // ---------------------------------------------------------------- schedule

    /** Asks the update thread to repaint the plot on its next tick. */
    public void scheduleRepaint() {
        // Only sets a flag; runUpdate turns it into one repaint() on its next pass, so many calls
        // in one 200 ms tick give one repaint. That loop acts on it only in run mode.
        scheduleRepaint = true;
    }

    /** Asks the update thread to recompute and redraw everything on its next tick. */
    public void scheduleUpdate() {
        // On the next tick the address list is recalculated and the pass counts as changed, which
        // refreshes the legend and repaints.
        updateScheduled = true;
        scheduleClearPlot();
    }

    /** The off-screen image is cleared and every trace redrawn at the next paint. */
    public void scheduleClearPlot() {
        // paintComponent consumes the flag; the repaint request makes sure a paint happens.
        clearPlot = true;
        scheduleRepaint = true;
    }

    public void clearRubberband() {
        rubberband = null;
        isDragging = false;
        scheduleRepaint();
    }

    /**
     * The open popup, or null. A plot that is on no screen (a host paints it into an image) keeps
     * the popup it opened active until activePopup is cleared.
     */
    public JPopupMenu getVisiblePopup() {
        // Off screen, isVisible() of a popup stays false, so the active popup is returned while
        // the plot is not showing.
        if (activePopup != null && (activePopup.isVisible() || !isShowing())) return activePopup;
        if (popupChannel != null && popupChannel.isVisible()) return popupChannel;
        return null;
    }

    public void setShowCandleStick() {
        showCandleStick = true;
    }

    public boolean getShowCandleStick() {
        return showCandleStick;
    }

    public boolean getShowStatusColor() {
        return showStatusColor;
    }

    public boolean getShowLegend() {
        return showLegend;
    }

    public boolean getPersistanceMode() {
        return persistenceMode;
    }

    /** The graphics of the off-screen image the traces are drawn into, null before the first paint. */
    public Graphics2D getOffscreenGraphics() {
        return offscreenGraphics;
    }

    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    /** True once the channels were initialised after switching to run mode. */
    public boolean isFirstInitDone() {
        return firstInitDone;
    }

    /** Makes the X axis' range the one of all plots that share it: the range of this plot. */
    public void scaleToMasterXScale() {
        // Only clears the off-screen image, so the traces are redrawn with the current X range.
        scheduleClearPlot();
    }

    public void setTimeRangeFrom(double t) {
        cyvoTecSelection.timeRangeFrom = t;
    }

    public void setTimeRangeTo(double t) {
        cyvoTecSelection.timeRangeTo = t;
    }

    /** A title that replaces the title text and the address. */
    public void setTitle(String t) {
        title = t;
        scheduleRepaint();
    }

    /** The title shown: the title text, or the addresses of the channels. */
    public void updateTitle() {
        // An error title ("!!!...") stays until setTitle replaces it.
        if (title != null && title.startsWith("!!!")) return;
        if (titleText != null && titleText.length() > 0) title = titleText;
        else title = doocsAdrList.getFullDoocsAddress();
        scheduleRepaint();
    }

    // ---------------------------------------------------------------- autoscale

    /** Fits the X axis to the data of the visible channels; true when the range changed. */
    public boolean autoScaleX() {
        // The sentinels 1e21 and -1e21 let the address list widen autoMin/autoMax with each value
        // it sees; if no data came, min stays above max and the axis keeps its range.
        CyvoTecAxis a = cyvoTecAxisX;
        a.autoMin = 1e21;
        a.autoMax = -1e21;
        doocsAdrList.autoScaleX(a, cyvoTecAxisY);
        if (a.autoMin > a.autoMax) return false;
        return a.roundUp(a.autoMin, a.autoMax);
    }

    /** Fits the Y axis to the data of the visible channels inside the X range; true when it changed. */
    public boolean autoScaleY() {
        CyvoTecAxis a = cyvoTecAxisY;
        a.autoMin = 1e21;
        a.autoMax = -1e21;
        // The Y range is fitted to the data inside the current X range. The non-short-circuit "|"
        // makes roundUp run even when the list already reported a change.
        boolean changed = doocsAdrList.autoScaleY(cyvoTecAxisX, a);
        if (a.autoMin > a.autoMax) return changed;
        return a.roundUp(a.autoMin, a.autoMax) | changed;
    }

    // ---------------------------------------------------------------- run mode

    @Override
    public void setRunMode(boolean bRun) {
        // Repeating the current mode does nothing, so the update thread is never started twice.
        if (bRun == doocsRunMode) return;
        doocsRunMode = bRun;
        if (bRun) {
            stop = false;
            // The server call object is made once and kept across run-mode switches; dispose frees
            // it.
            if (eq == null) eq = new EqCall();
            // a window of DAQ data has "daq:" in the address of its panel
            String pa = getParent() instanceof DOOCSLayeredPane ? ((DOOCSLayeredPane) getParent()).getDoocsAddress() : null;
            // A panel address such as "x/daq:abc" sets the list address to "daq:abc", the part
            // from "daq:" on.
            if (pa != null && pa.indexOf("daq:") >= 0) doocsAdrList.doocsAddress = pa.substring(pa.indexOf("daq:"));
            // Order matters: channels are initialised before the axes, monitoring starts after
            // both, and the legend and title read the initialised channels. The thread starts
            // last, once everything it reads exists.
            doocsAdrList.init();
            firstInitDone = true;
            cyvoTecAxisX.init();
            cyvoTecAxisY.init();
            doocsAdrList.startMonitoring();
            doocsAdrList.setLegend();
            updateTitle();
            scheduleClearPlot();
            updateThread = new Thread(this::runUpdate, "CyvoTec update " + getName());
            // A daemon thread does not keep the JVM running.
            updateThread.setDaemon(true);
            updateThread.start();
        } else {
            // The loop sees stop after its current sleep and ends; the next switch to run mode
            // starts a new thread.
            stop = true;
            doocsAdrList.cancel();
            if (evtPanel != null) evtPanel.setVisible(false);
        }
    }

    private void runUpdate() {
        while (!stop) {
            if (doocsRunMode) {
                // While a rubber band is dragged the data and axes are frozen so the band refers
                // to the scale it was drawn on; pending repaints still go through.
                if (!isDragging) {
                    boolean changed = false;
                    // With destinationPlotUpdate false the data are not updated, but scheduled
                    // repaints still happen.
                    if (destinationPlotUpdate) {
                        changed = doocsAdrList.update();
                        if (updateScheduled) {
                            updateScheduled = false;
                            doocsAdrList.recalc();
                            changed = true;
                        }
                        // Autoscaling follows the update so the ranges include the newest data.
                        if (cyvoTecAxisX.getAutoScale()) changed |= autoScaleX();
                        if (cyvoTecAxisY.getAutoScale()) changed |= autoScaleY();
                    }
                    // The legend is rebuilt only after data or scale changed.
                    if (changed) {
                        doocsAdrList.setLegend();
                        scheduleRepaint();
                    }
                }
                if (scheduleRepaint) {
                    scheduleRepaint = false;
                    repaint();
                }
            }
            try {
                // The tick is a fixed 200 ms; an interrupt ends the thread.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- drawing

    /** The rectangle the data are drawn in, as laid out by the last paint. */
    public Rectangle getPlotArea() {
        // A copy, so callers cannot move the area the next paint and the mouse handlers use.
        return new Rectangle(plotArea);
    }

    /**
     * Computes the margins. Top: 4 px, the title line, and half a Y-font line so the top label
     * fits. Bottom: the legend lines (at least one) or a single label line, then two font lines
     * plus the tick length for the X scale. Left: the X axis's getXSpaceLeft if it lies between 0
     * and a third of the width, else the width of "0" times (tickStringLength + 1) plus tickLength
     * plus 6; with "0" 7 px wide, tickStringLength 6 and tickLength 5 that is 60 px.
     */
    private void layoutPlot(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        FontMetrics fm = g.getFontMetrics(cyvoTecAxisY.getFont());
        int top = 4;
        if (showTitle && !sparklineMode) top += g.getFontMetrics(titleFont).getHeight();
        if (!omitYscale && !sparklineMode) top += fm.getHeight() / 2 + 2;
        int bottom = h - 4;
        if (showLegend && !sparklineMode) {
            int n = Math.max(1, cyvoTecLegend.listChan.size());
            bottom -= n * g.getFontMetrics(legendFont).getHeight() + 4;
        } else if (!sparklineMode) {
            bottom -= g.getFontMetrics(legendFont).getHeight() + 2;
        }
        if (!omitXscale && !sparklineMode) bottom -= 2 * fm.getHeight() + cyvoTecAxisX.tickLength;
        int left = 6;
        if (!omitYscale && !sparklineMode) {
            int xs = cyvoTecAxisX.getXSpaceLeft();
            left = xs > 0 && xs < w / 3 ? xs : fm.stringWidth("0") * (cyvoTecAxisY.tickStringLength + 1) + cyvoTecAxisY.tickLength + 6;
        }
        int right = w - 12;
        // The plot area is kept at least 10 px wide and tall even in a tiny component.
        if (right - left < 10) right = left + 10;
        if (bottom - top < 10) bottom = top + 10;
        plotArea = new Rectangle(left, top, right - left, bottom - top);

        CyvoTecAxis x = cyvoTecAxisX;
        CyvoTecAxis y = cyvoTecAxisY;
        // The X axis runs along the bottom (p2XY is the top, where its grid lines end); the Y axis
        // runs from the bottom up, with p2XY at the right.
        x.p0X = left;
        x.p1X = right;
        x.p0Y = bottom;
        x.p1Y = bottom;
        x.p2XY = top;
        y.p0X = left;
        y.p1X = right;
        y.p0Y = bottom;
        y.p1Y = top;
        y.p2XY = right;
        // Tick spacing is recomputed only when the pixel length of an axis changed.
        boolean rescale = x.pixelLength != right - left || y.pixelLength != bottom - top;
        x.pixelLength = right - left;
        y.pixelLength = bottom - top;
        if (rescale) {
            x.setScale();
            y.setScale();
        }
        // The transform is rebuilt on every paint; paintComponent compares it with the previous
        // one.
        doocsAdrList.transformer = createTransform();
    }

    private AffineTransform createTransform() {
        Rectangle r = plotArea;
        CyvoTecAxis x = cyvoTecAxisX;
        CyvoTecAxis y = cyvoTecAxisY;
        // On a log axis a non-positive limit is replaced by 1e-20 or 1e-19 before log10, and a
        // zero range is widened by 1, so the scale is always finite.
        double xl = x.isLog ? Math.log10(x.actMin > 0 ? x.actMin : 1e-20) : x.actMin;
        double xr = x.isLog ? Math.log10(x.actMax > 0 ? x.actMax : 1e-19) : x.actMax;
        double yb = y.isLog ? Math.log10(y.actMin > 0 ? y.actMin : 1e-20) : y.actMin;
        double yt = y.isLog ? Math.log10(y.actMax > 0 ? y.actMax : 1e-19) : y.actMax;
        if (xr == xl) xr = xl + 1;
        if (yt == yb) yt = yb + 1;
        // Y is flipped (-sy). Example: area x 60, y 30, 300x200, X 0..600, Y 0..16 give sx 0.5 and
        // sy 12.5; the point (300, 8) lands at x 60 + 150 = 210 and y 230 - 100 = 130.
        double sx = r.width / (xr - xl);
        double sy = r.height / (yt - yb);
        return new AffineTransform(sx, 0, 0, -sy, r.x - xl * sx, r.y + r.height + yb * sy);
    }

    @Override
    protected void paintComponent(Graphics g0) {
        // Works on a copy of the Graphics so hints and strokes set here never reach the caller;
        // the copy is disposed in finally.
        Graphics2D g = (Graphics2D) g0.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            synchronized (SyncLock) {
                AffineTransform old = doocsAdrList.transformer;
                layoutPlot(g);
                // A changed transform (zoom, autoscale, resize) makes the traces in the image
                // wrong, so it is cleared.
                if (old == null || !old.equals(doocsAdrList.transformer)) clearPlot = true;
                Rectangle r = plotArea;
                g.setColor(clearColor);
                g.fillRect(r.x, r.y, r.width, r.height);
                paintSelectionRange(g);
                // The image matches the component size and is ARGB, so cleared pixels are
                // transparent and the clear colour and selection band show through.
                if (offscreen == null || offscreen.getWidth() != getWidth() || offscreen.getHeight() != getHeight()) {
                    if (offscreenGraphics != null) offscreenGraphics.dispose();
                    offscreen = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_ARGB);
                    offscreenGraphics = offscreen.createGraphics();
                    clearPlot = true;
                }
                // The clip keeps channels that draw into the image inside the plot area.
                offscreenGraphics.setClip(r.x, r.y, r.width, r.height);
                if (clearPlot) {
                    clearPlot = false;
                    // The Clear composite makes every pixel transparent; SrcOver is set back for
                    // the traces. plotWasCleared then tells the channels the image is empty.
                    offscreenGraphics.setComposite(java.awt.AlphaComposite.Clear);
                    offscreenGraphics.fillRect(0, 0, offscreen.getWidth(), offscreen.getHeight());
                    offscreenGraphics.setComposite(java.awt.AlphaComposite.SrcOver);
                    doocsAdrList.plotWasCleared();
                }
                if (!omitXscale && !sparklineMode) cyvoTecAxisX.paintComponent(g);
                if (!omitYscale && !sparklineMode) cyvoTecAxisY.paintComponent(g);
                // Inside the plot area the channels paint first, then the trace image goes on top,
                // then the math result.
                Graphics2D gd = (Graphics2D) g.create();
                gd.clipRect(r.x, r.y, r.width, r.height);
                doocsAdrList.paintComponent(gd, cyvoTecAxisX, cyvoTecAxisY);
                gd.drawImage(offscreen, 0, 0, null);
                doocsAdrList.paintMathFct(gd, cyvoTecAxisX, cyvoTecAxisY, recalcFlag);
                recalcFlag = false;
                // Ctrl-click crosshair: two 12-pixel red lines through the found point.
                if (crossDP.isCrossVisible()) {
                    gd.setColor(Color.RED);
                    gd.drawLine(crossDP.getX() - 6, crossDP.getY(), crossDP.getX() + 6, crossDP.getY());
                    gd.drawLine(crossDP.getX(), crossDP.getY() - 6, crossDP.getX(), crossDP.getY() + 6);
                }
                gd.dispose();
            }
            // Border, title, legend and rubber band are drawn outside the lock.
            if (border) {
                g.setColor(scaleColor);
                g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
            paintTitle(g);
            paintLegend(g);
            if (rubberband != null) {
                g.setColor(Color.GRAY);
                // The band is a grey dashed rectangle, 3 px drawn, 3 px skipped.
                g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {3.0f, 3.0f}, 0.0f));
                g.drawRect(rubberband.x, rubberband.y, rubberband.width, rubberband.height);
            }
        } finally {
            g.dispose();
        }
    }

    /**
     * Shades only the X extent of the selection over the full plot height, clamped to the plot
     * area; with pixels 40 and 500 in an area from 60 to 360 the band covers 60 to 360.
     */
    private void paintSelectionRange(Graphics2D g) {
        if (!cyvoTecSelection.isActive()) return;
        int x1 = cyvoTecAxisX.convertToInt(cyvoTecSelection.getXMin());
        int x2 = cyvoTecAxisX.convertToInt(cyvoTecSelection.getXMax());
        Rectangle r = plotArea;
        g.setColor(bgRangeColor[0]);
        int a = Math.max(r.x, Math.min(x1, x2));
        int b = Math.min(r.x + r.width, Math.max(x1, x2));
        if (b > a) g.fillRect(a, r.y, b - a, r.height);
    }

    private void paintTitle(Graphics2D g) {
        // With no title set, titleText is shown; an empty title draws nothing.
        if (!showTitle || sparklineMode) return;
        String t = title;
        if (t == null) t = titleText;
        if (t == null || t.length() == 0) return;
        g.setFont(titleFont);
        g.setColor(t.startsWith("!!!") ? Color.RED : titleColor);
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(t);
        // Centred; a title wider than the component starts at x 2.
        g.drawString(t, Math.max(2, (getWidth() - w) / 2), fm.getAscent() + 2);
    }

    private void paintLegend(Graphics2D g) {
        if (sparklineMode) return;
        g.setFont(legendFont);
        FontMetrics fm = g.getFontMetrics();
        // The legend starts below the plot area and the X-scale space that layoutPlot reserved, or
        // 4 px below the area when the X scale is omitted.
        int y0 = plotArea.y + plotArea.height + (omitXscale ? 4 : 2 * g.getFontMetrics(cyvoTecAxisY.getFont()).getHeight() + cyvoTecAxisX.tickLength) + 2;
        if (showLegend && cyvoTecLegend.isVisible()) {
            cyvoTecLegend.paintLegend(g, 4, y0, getWidth() - 8, fm.getHeight());
        } else {
            g.setColor(scaleColor);
            // With the legend hidden, the address list draws its own labels.
            doocsAdrList.paintLegendLabels(g, 4, y0 + fm.getAscent(), getWidth() - 8, fm.getHeight());
        }
    }

    // ---------------------------------------------------------------- mouse

    private void plotMousePressed(MouseEvent e) {
        // Depending on the platform the popup trigger arrives with the press or the release; both
        // are handled, and only in run mode.
        if (e.isPopupTrigger()) {
            if (doocsRunMode) showPopup(e.getX(), e.getY());
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        dragX0 = e.getX();
        dragY0 = e.getY();
        dragSelect = e.isShiftDown();
        rubberband = null;
    }

    private void plotMouseDragged(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        // isDragging pauses the update thread's data and scale work until the release.
        isDragging = true;
        rubberband = new Rectangle(Math.min(dragX0, e.getX()), Math.min(dragY0, e.getY()),
                Math.abs(e.getX() - dragX0), Math.abs(e.getY() - dragY0));
        repaint();
    }

    private void plotMouseReleased(MouseEvent e) {
        // the popup trigger comes with the press or the release, depending on the platform
        if (e.isPopupTrigger()) {
            if (doocsRunMode) showPopup(e.getX(), e.getY());
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        Rectangle rb = rubberband;
        rubberband = null;
        isDragging = false;
        // A band narrower than 4 px counts as a click: no zoom or selection, only a repaint to
        // remove it.
        if (rb == null || rb.width < 4) {
            repaint();
            return;
        }
        Rectangle r = plotArea;
        // The band becomes fractions of the plot area, with Y measured from the bottom: area y 30,
        // height 200 and band y 80, height 50 give fy1 (230 - 130) / 200 = 0.5 and fy2 (230 - 80)
        // / 200 = 0.75.
        double fx1 = (rb.x - r.x) / (double) r.width;
        double fx2 = (rb.x + rb.width - r.x) / (double) r.width;
        double fy1 = (r.y + r.height - (rb.y + rb.height)) / (double) r.height;
        double fy2 = (r.y + r.height - rb.y) / (double) r.height;
        if (dragSelect) {
            // With Shift the band becomes the data selection and the list is recalculated;
            // recalcFlag makes the next paint recompute the math result.
            cyvoTecSelection.setRange(toData(cyvoTecAxisX, fx1), toData(cyvoTecAxisX, fx2),
                    toData(cyvoTecAxisY, fy1), toData(cyvoTecAxisY, fy2));
            recalcFlag = true;
            doocsAdrList.recalc();
        } else {
            // A zoom switches X autoscale off; Y is zoomed only for a band at least 4 px tall, so
            // a flat horizontal drag zooms X alone.
            cyvoTecAxisX.setAutoScale(false);
            cyvoTecAxisX.rescaleDrag(fx1, fx2);
            cyvoTecAxisX.setScale();
            if (rb.height >= 4) {
                cyvoTecAxisY.setAutoScale(false);
                cyvoTecAxisY.rescaleDrag(fy1, fy2);
                cyvoTecAxisY.setScale();
            }
        }
        scheduleClearPlot();
        repaint();
    }

    /**
     * Turns a fraction of the axis into a data value: linear 0..600 with 0.25 gives 150; log
     * 1..1000 with 0.5 gives 10^1.5, about 31.6.
     */
    private static double toData(CyvoTecAxis a, double f) {
        if (a.isLog) {
            double l0 = Math.log10(a.actMin), l1 = Math.log10(a.actMax);
            return Math.pow(10, l0 + f * (l1 - l0));
        }
        return a.actMin + f * (a.actMax - a.actMin);
    }

    private void plotMouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        // A double click opens the configured panel for the plot's address, passing "jar" if the
        // panel name is found as a class-path resource; without a panel it clears the selection,
        // switches both autoscales on, hides the crosshair and schedules a full update.
        if (e.getClickCount() == 2) {
            if (doubleClickAction && doubleClickPanel != null && doubleClickPanel.length() > 0
                    && !doubleClickPanel.equals("DOOCSValueDialog")) {
                String params = getClass().getClassLoader().getResource(doubleClickPanel) != null ? "jar" : null;
                jddd_run.startPanel(doubleClickPanel, getFullDoocsAddress(), params);
                return;
            }
            cyvoTecSelection.clear();
            cyvoTecAxisX.setAutoScale(true);
            cyvoTecAxisY.setAutoScale(true);
            crossDP.setCrossVisible(false);
            scheduleUpdate();
        } else if (e.getClickCount() == 1 && e.isControlDown()) {
            DOOCSFindDataPoint dp = new DOOCSFindDataPoint(e.getX(), e.getY());
            doocsAdrList.findClosestDataPoint(dp, cyvoTecAxisX, cyvoTecAxisY);
            dp.setCrossVisible(dp.getChannel() != null);
            crossDP = dp;
            setToolTipText(dp.getText(getForeground()));
            repaint();
        }
    }

    /**
     * The menu is rebuilt each time so its check boxes show the current flags.
     */
    private void showPopup(int x, int y) {
        createMenuChannel();
        activePopup = popupChannel;
        // off screen the menu is only made active; whoever paints the plot paints the menu too
        if (isShowing()) popupChannel.show(this, x, y);
        else popupChannel.setInvoker(this);
    }

    /** The channel popup: autoscale, data table, normalised Y, data tips, event panel. */
    protected void createMenuChannel() {
        popupChannel = new JPopupMenu();
        JMenuItem auto = new JMenuItem("Auto Scale");
        auto.addActionListener(ae -> {
            cyvoTecAxisX.setAutoScale(true);
            cyvoTecAxisY.setAutoScale(true);
            scheduleUpdate();
        });
        popupChannel.add(auto);
        JMenuItem table = new JMenuItem("Data Table");
        table.addActionListener(ae -> showDataTable());
        popupChannel.add(table);
        JCheckBoxMenuItem norm = new JCheckBoxMenuItem("Normalized", isNormalized);
        norm.addActionListener(ae -> {
            isNormalized = norm.isSelected();
            scheduleUpdate();
        });
        popupChannel.add(norm);
        JCheckBoxMenuItem tips = new JCheckBoxMenuItem("Data Tips", showDataTip);
        tips.addActionListener(ae -> {
            showDataTip = tips.isSelected();
            scheduleRepaint();
        });
        popupChannel.add(tips);
        // "Events" is offered only once getEventPanel has created the dialog.
        if (evtPanel != null) {
            JMenuItem evt = new JMenuItem("Events");
            evt.addActionListener(ae -> evtPanel.setVisible(true));
            popupChannel.add(evt);
        }
    }

    /** A table of the channels: name, visibility, style, colour, stroke, mark. */
    public PlotDataTable createDataTable() {
        // Any edit in the table rebuilds the legend and clears the trace image so new styles and
        // colours appear.
        PlotDataTable table = new PlotDataTable(this);
        doocsAdrList.setDataTable(table);
        table.getModel().addTableModelListener(te -> {
            doocsAdrList.setLegend();
            scheduleClearPlot();
            repaint();
        });
        return table;
    }

    private void showDataTable() {
        JFrame f = new JFrame("Data: " + (title == null ? "" : title));
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setContentPane(new JScrollPane(createDataTable()));
        f.pack();
        f.setLocationRelativeTo(this);
        f.setVisible(true);
    }

    /** The dialog that steps the DAQ event shown; created once, on first use. */
    JDialog getEventPanel() {
        // Made on first use; setRunMode(false) hides it and dispose disposes it.
        if (evtPanel == null) evtPanel = new EventNumberDialog(this);
        return evtPanel;
    }

    // ---------------------------------------------------------------- DOOCSComponent

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void setDnDText(String text) {
        dndText = text;
    }

    @Override
    public String getDnDText() {
        return dndText;
    }

    @Override
    public void setFullDoocsAddress(String address) {
        // The address also goes to the address list, which reads it when it initialises its
        // channels.
        DOOCSWidget.super.setFullDoocsAddress(address);
        doocsAdrList.doocsAddress = address;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // Offers the choices as enum names; parameters are matched by prefix, so every name
        // starting with "lineStyle", "lineMark" or "interpretation" gets that list. Other names
        // get null.
        if (parameter.equalsIgnoreCase("mathFunction")) return new String[] {"Off", "LowPass"};
        if (parameter.startsWith("lineStyle")) {
            DOOCSChannel.LineStyle[] v = DOOCSChannel.LineStyle.values();
            String[] s = new String[v.length];
            for (int i = 0; i < v.length; i++) s[i] = v[i].name();
            return s;
        }
        if (parameter.startsWith("lineMark")) {
            DOOCSChannel.Marks[] v = DOOCSChannel.Marks.values();
            String[] s = new String[v.length];
            for (int i = 0; i < v.length; i++) s[i] = v[i].name();
            return s;
        }
        if (parameter.startsWith("interpretation")) {
            DOOCSChannel.Interpretation[] v = DOOCSChannel.Interpretation.values();
            String[] s = new String[v.length];
            for (int i = 0; i < v.length; i++) s[i] = v[i].name();
            return s;
        }
        return null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // getDOOCSXmlStructure writes exactly the parameters listed here (and in the parts' lists
        // when a subclass adds them).
        DOOCSParameter[] p = {
            new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL, "<html>Name of the plot</html>"),
            new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.NORMAL, "<html>Position and size</html>"),
            new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.NORMAL, "<html>Layer</html>"),
            new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Scale with the panel</html>"),
            new DOOCSParameter("refAdr", jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL, "<html>Reference address</html>"),
            new DOOCSParameter("sysMask", jddd.ParameterTypes.STRING, jddd.Levels.EXPERT, "<html>System mask of the name query</html>"),
            new DOOCSParameter("updateTime", jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL, "<html>Update time [s]</html>"),
            new DOOCSParameter("titleText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL, "<html>Title</html>"),
            new DOOCSParameter("titleColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL, "<html>Title colour</html>"),
            new DOOCSParameter("titleFont", jddd.ParameterTypes.FONT, jddd.Levels.NORMAL, "<html>Title font</html>"),
            new DOOCSParameter("legendFont", jddd.ParameterTypes.FONT, jddd.Levels.NORMAL, "<html>Legend font</html>"),
            new DOOCSParameter("bgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL, "<html>Background</html>"),
            new DOOCSParameter("scaleColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL, "<html>Scale colour</html>"),
            new DOOCSParameter("clearColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL, "<html>Plot area colour</html>"),
            new DOOCSParameter("showTitle", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Show the title</html>"),
            new DOOCSParameter("showLegend", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Show the legend</html>"),
            new DOOCSParameter("doubleClickPanel", jddd.ParameterTypes.STRING, jddd.Levels.EXPERT, "<html>Panel opened by a double click</html>"),
            new DOOCSParameter("doubleClickAction", jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT, "<html>Double click opens the panel</html>"),
            new DOOCSParameter("overridePanel", jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT, "<html>Override the panel</html>"),
            new DOOCSParameter("xResolution", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS, "<html>Resolution: -1 auto, n: every n-th sample</html>"),
            new DOOCSParameter("border", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Draw a border</html>"),
            new DOOCSParameter("omitXscale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>No X scale</html>"),
            new DOOCSParameter("omitYscale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>No Y scale</html>"),
            new DOOCSParameter("sparklineMode", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Data only</html>"),
            new DOOCSParameter("yNormalized", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Each channel scaled to 0..1</html>"),
            new DOOCSParameter("overwriteMode", jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT, "<html>New data replace the old trace</html>"),
            new DOOCSParameter("persistenceMode", jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT, "<html>Traces are kept in an image</html>"),
            new DOOCSParameter("showDataTip", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Show data tips</html>"),
            new DOOCSParameter("showStatusColor", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Colour by status</html>"),
            new DOOCSParameter("locationInM", jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT, "<html>Location in m</html>"),
            new DOOCSParameter("mathFunction", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL, "<html>Math function</html>"),
            new DOOCSParameter("bgRangeColor1", jddd.ParameterTypes.COLOR, jddd.Levels.EXPERT, "<html>Range colour 1</html>"),
            new DOOCSParameter("bgRangeColor2", jddd.ParameterTypes.COLOR, jddd.Levels.EXPERT, "<html>Range colour 2</html>"),
            new DOOCSParameter("bgRangeColor3", jddd.ParameterTypes.COLOR, jddd.Levels.EXPERT, "<html>Range colour 3</html>"),
        };
        return p;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // A null name or value is ignored and nothing is cleared.
        if (parameter == null || value == null) return;
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("refAdr")) {
            doocsRefAdr = value;
            // A non-empty address builds a new reference channel list and marks its first channel;
            // an empty value only stores the text and leaves doocsRefChannels as it is.
            if (value.length() > 0) {
                doocsRefChannels = new DOOCSChannelList(this, value, null, true);
                doocsRefChannels.channels.get(0).isRefChannel = true;
            }
        } else if (parameter.equalsIgnoreCase("sysMask")) {
            // Blank text means 0; getDOOCSParameter returns "" for 0.
            sysMask = value.trim().length() == 0 ? 0 : IntegerParser.parseInt(value.trim());
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // Rounded to whole seconds: "0.4" becomes 0, "1.6" becomes 2.
            doocsUpdateTime = (int) Math.round(Double.parseDouble(value));
        } else if (parameter.equalsIgnoreCase("titleText")) {
            titleText = value;
            updateTitle();
        } else if (parameter.equalsIgnoreCase("titleColor")) {
            titleColor = DOOCSParameter.convertToColor(value);
        } else if (parameter.equalsIgnoreCase("titleFont")) {
            titleFont = DOOCSParameter.convertToFont(value);
        } else if (parameter.equalsIgnoreCase("legendFont")) {
            legendFont = DOOCSParameter.convertToFont(value);
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            bgColorDefault = DOOCSParameter.convertToColor(value);
            setBackground(bgColorDefault);
        } else if (parameter.equalsIgnoreCase("scaleColor")) {
            scaleColor = DOOCSParameter.convertToColor(value);
        } else if (parameter.equalsIgnoreCase("clearColor")) {
            clearColor = DOOCSParameter.convertToColor(value);
        } else if (parameter.equalsIgnoreCase("showTitle")) {
            showTitle = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("showLegend")) {
            showLegend = Boolean.parseBoolean(value);
            cyvoTecLegend.setVisible(showLegend);
        } else if (parameter.equalsIgnoreCase("doubleClickPanel")) {
            doubleClickPanel = value;
            // Naming a panel other than "DOOCSValueDialog" switches the double-click action on; a
            // doubleClickAction parameter read later overrides this.
            if (value.length() > 0 && !value.equals("DOOCSValueDialog")) doubleClickAction = true;
        } else if (parameter.equalsIgnoreCase("doubleClickAction")) {
            doubleClickAction = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("overridePanel")) {
            overridePanel = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("xResolution")) {
            xResolution = IntegerParser.parseInt(value);
            doocsAdrList.setResolution(xResolution);
        } else if (parameter.equalsIgnoreCase("border")) {
            border = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("omitXscale")) {
            omitXscale = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("omitYscale")) {
            omitYscale = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("sparklineMode")) {
            sparklineMode = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("yNormalized")) {
            isNormalized = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("overwriteMode")) {
            overwriteMode = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("persistenceMode")) {
            persistenceMode = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("showDataTip")) {
            showDataTip = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("showStatusColor")) {
            showStatusColor = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("locationInM")) {
            locationInM = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("mathFunction")) {
            mathFunction = value;
            // Only "LowPass" (in any case) chooses the low pass; any other text means no function,
            // and createMathFct then gets null.
            cyvoTecSelection.mathType = value.equalsIgnoreCase("LowPass") ? CyvoTecSelection.MathType.LowPass : CyvoTecSelection.MathType.NULL;
            doocsAdrList.createMathFct(cyvoTecSelection.mathType == CyvoTecSelection.MathType.NULL ? null : new CyvoTecMath(), cyvoTecSelection);
        } else if (parameter.startsWith("bgRangeColor") && parameter.length() == 13) {
            // Only bgRangeColor1 to bgRangeColor3 set a colour: the last character minus '1' gives
            // index 0 to 2, other digits are ignored.
            int i = parameter.charAt(12) - '1';
            if (i >= 0 && i < 3) bgRangeColor[i] = DOOCSParameter.convertToColor(value);
        }
        // Every call, even with an unknown name, clears the trace image so the next paint redraws
        // with the new settings.
        scheduleClearPlot();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // Returns boxed values; null for unknown names lets subclasses go on to the parts.
        if (parameter.equalsIgnoreCase("name")) return getName();
        if (parameter.equalsIgnoreCase("bounds")) return DOOCSParameter.getDoocsBounds(getBounds());
        if (parameter.equalsIgnoreCase("layer")) return getDoocsLayer();
        if (parameter.equalsIgnoreCase("scale")) return getDoocsScale();
        // An unset reference address or zero mask returns "" rather than null, so the XML still
        // writes the element, empty.
        if (parameter.equalsIgnoreCase("refAdr")) return doocsRefAdr == null ? "" : doocsRefAdr;
        if (parameter.equalsIgnoreCase("sysMask")) return sysMask == 0 ? "" : String.valueOf(sysMask);
        if (parameter.equalsIgnoreCase("updateTime")) return (float) doocsUpdateTime;
        if (parameter.equalsIgnoreCase("titleText")) return titleText;
        if (parameter.equalsIgnoreCase("titleColor")) return DOOCSParameter.getDoocsColor(titleColor);
        if (parameter.equalsIgnoreCase("titleFont")) return DOOCSParameter.getDoocsFont(titleFont);
        if (parameter.equalsIgnoreCase("legendFont")) return DOOCSParameter.getDoocsFont(legendFont);
        if (parameter.equalsIgnoreCase("bgColor")) return DOOCSParameter.getDoocsColor(bgColorDefault);
        if (parameter.equalsIgnoreCase("scaleColor")) return DOOCSParameter.getDoocsColor(scaleColor);
        if (parameter.equalsIgnoreCase("clearColor")) return DOOCSParameter.getDoocsColor(clearColor);
        if (parameter.equalsIgnoreCase("showTitle")) return showTitle;
        if (parameter.equalsIgnoreCase("showLegend")) return showLegend;
        if (parameter.equalsIgnoreCase("doubleClickPanel")) return doubleClickPanel;
        if (parameter.equalsIgnoreCase("doubleClickAction")) return doubleClickAction;
        if (parameter.equalsIgnoreCase("overridePanel")) return overridePanel;
        if (parameter.equalsIgnoreCase("xResolution")) return xResolution;
        if (parameter.equalsIgnoreCase("border")) return border;
        if (parameter.equalsIgnoreCase("omitXscale")) return omitXscale;
        if (parameter.equalsIgnoreCase("omitYscale")) return omitYscale;
        if (parameter.equalsIgnoreCase("sparklineMode")) return sparklineMode;
        if (parameter.equalsIgnoreCase("yNormalized")) return isNormalized;
        if (parameter.equalsIgnoreCase("overwriteMode")) return overwriteMode;
        if (parameter.equalsIgnoreCase("persistenceMode")) return persistenceMode;
        if (parameter.equalsIgnoreCase("showDataTip")) return showDataTip;
        if (parameter.equalsIgnoreCase("showStatusColor")) return showStatusColor;
        if (parameter.equalsIgnoreCase("locationInM")) return locationInM;
        if (parameter.equalsIgnoreCase("mathFunction")) return mathFunction;
        if (parameter.startsWith("bgRangeColor") && parameter.length() == 13) {
            int i = parameter.charAt(12) - '1';
            if (i >= 0 && i < 3) return DOOCSParameter.getDoocsColor(bgRangeColor[i]);
        }
        return null;
    }

    /** p1, followed by the parameters of the parts: the address list, the X axis and the Y axis. */
    protected DOOCSParameter[] addPartsParameterList(DOOCSParameter[] p1) {
        // Concatenates in this order: plot, address list, X axis, Y axis.
        DOOCSParameter[] p2 = doocsAdrList.getDOOCSParameterList();
        DOOCSParameter[] p3 = cyvoTecAxisX.getDOOCSParameterList();
        DOOCSParameter[] p4 = cyvoTecAxisY.getDOOCSParameterList();
        DOOCSParameter[] p = new DOOCSParameter[p1.length + p2.length + p3.length + p4.length];
        System.arraycopy(p1, 0, p, 0, p1.length);
        System.arraycopy(p2, 0, p, p1.length, p2.length);
        System.arraycopy(p3, 0, p, p1.length + p2.length, p3.length);
        System.arraycopy(p4, 0, p, p1.length + p2.length + p3.length, p4.length);
        return p;
    }

    /** Offers the parameter to the X axis, the address list and the Y axis, then lays the plot out again. */
    protected void setPartsParameter(String parameter, String value) {
        // Each part ignores names it does not know, so every part can be offered every name.
        cyvoTecAxisX.setDOOCSParameter(parameter, value);
        doocsAdrList.setDOOCSParameter(parameter, value);
        cyvoTecAxisY.setDOOCSParameter(parameter, value);
        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    /** The parameter's value from the address list, else the X axis, else the Y axis. */
    protected Object getPartsParameter(String parameter) {
        // The first non-null value wins: address list, then X axis, then Y axis.
        Object ret = doocsAdrList.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        ret = cyvoTecAxisX.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        return cyvoTecAxisY.getDOOCSParameter(parameter);
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        // The tag is the runtime class name, e.g. CyvoTecHist. Name and bounds become attributes
        // and every other listed parameter with a value becomes a child element; the overridden
        // list and getter are used, so subclasses include their parts.
        String tag = getClass().getSimpleName();
        StringBuffer xml = new StringBuffer("<" + tag + " ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">\n");
        for (DOOCSParameter p : getDOOCSParameterList()) {
            if (p.parameter.equalsIgnoreCase("name") || p.parameter.equalsIgnoreCase("bounds")) continue;
            Object v = getDOOCSParameter(p.parameter);
            if (v == null) continue;
            xml.append("<").append(p.parameter).append(">").append(DOOCSParameter.correct(v.toString()))
                    .append("</").append(p.parameter).append(">");
        }
        xml.append("</").append(tag).append(">\n");
        return xml;
    }

    @Override
    public void reconnect() {
        // Only in run mode: monitoring is cancelled and set up again in the same order as in
        // setRunMode, while the update thread keeps running.
        if (!doocsRunMode) return;
        doocsAdrList.cancel();
        doocsAdrList.init();
        doocsAdrList.startMonitoring();
        scheduleClearPlot();
    }

    @Override
    public void dispose() {
        // stop ends the update thread at its next check; the address list, the event dialog and
        // the server call are released.
        stop = true;
        doocsRunMode = false;
        doocsAdrList.dispose();
        if (evtPanel != null) evtPanel.dispose();
        if (eq != null) eq.free();
    }
}
