/*
 * Drives the plot windows end to end. Each test writes data to an address with EqCall.set and
 * opens a window for it through a CyvoTecWindow show method or PanelFixture. It finds the plot in
 * DoocsFrameCache under a type prefix plus the address, then checks the first channel's data
 * container, the axis ranges or pixels painted into an image. Data arrives asynchronously, so
 * these checks first poll through waitFor. The frame cache and the seeded addresses persist across
 * tests, so each test uses addresses of its own. Windows stay open until closeWindows.
 */
package CyvoTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CyvoTec.utils.PlotDataTable;

import JalveZo.DOOCSLayeredPane;
import JalveZo.PanelFixture;

import editor.DoocsFrameCache;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

/** The plot windows CyvoTecWindow opens, on data seeded in the control-system stand-in. */
class PlotWindowTest {

    /**
     * The source pane handed to every show method; this class never puts it into a window.
     */
    static final DOOCSLayeredPane SOURCE = new DOOCSLayeredPane();

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so the repeated "a/b/c"
     * paths do not clash.
     */
    @TempDir
    Path tmp;

    /**
     * Runs once after all tests and disposes every frame in the JVM, on the event thread as Swing
     * requires.
     */
    @AfterAll
    static void closeWindows() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (java.awt.Frame f : JFrame.getFrames()) f.dispose();
        });
    }

    /**
     * The tests rely on a later read of adr returning d; the reply object is discarded.
     */
    static void seed(String adr, EqData d) {
        new EqCall().set(new EqAdr(adr), d, new EqData());
    }

    /**
     * Start 0 and increment 1, so sample i lies at x = i.
     */
    static EqData spectrum(float[] v) {
        EqData d = new EqData();
        d.set("test", new time_t(0), 0f, 1f, 0, v, v.length);
        return d;
    }

    /**
     * Polls every 100 ms up to 150 times, about 15 seconds, then fails with a message if cond is
     * still false.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(cond.getAsBoolean(), "condition not reached");
    }

    /** The plot of the window the show method opened under key (type prefix + address). */
    static CyvoTec_2 plotOf(String key) throws Exception {
        // The window opens asynchronously, so its cache entry may appear later; the plot is the
        // pane's first component.
        waitFor(() -> DoocsFrameCache.getInstance().getDOOCSLayeredPane(key) != null);
        DOOCSLayeredPane pane = DoocsFrameCache.getInstance().getDOOCSLayeredPane(key);
        return (CyvoTec_2) pane.getComponent(0);
    }

    static DOOCSDataContainer container(CyvoTec_2 plot) throws InterruptedException {
        // The channel and its data container are created after the window, so both are awaited.
        waitFor(() -> plot.doocsAdrList.getChannel(0) != null && plot.doocsAdrList.getChannel(0).dataContainer != null);
        return plot.doocsAdrList.getChannel(0).dataContainer;
    }

    /**
     * Paints off screen at the plot's current size on the event thread; a plot of zero size makes
     * the image constructor throw, which the callers treat as not ready yet.
     */
    static BufferedImage render(CyvoTec_2 plot) throws Exception {
        BufferedImage im = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> {
            Graphics2D g = im.createGraphics();
            plot.paint(g);
            g.dispose();
        });
        return im;
    }

    /**
     * Counts only exact colour matches, so blended edge pixels of a line are not counted.
     */
    static int count(BufferedImage im, Color c) {
        int n = 0;
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++)
                if (im.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    /** Waits until more than min pixels of the rendered plot have colour c. */
    static void waitForPixels(CyvoTec_2 plot, Color c, int min) throws InterruptedException {
        // Exceptions from rendering count as not yet drawn, so polling continues.
        waitFor(() -> {
            try {
                return count(render(plot), c) > min;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Whether colour c is drawn within 2 pixels of the point (x, y) in axis units. */
    static boolean drawnAt(BufferedImage im, CyvoTec_2 plot, double x, double y, Color c) {
        Point p = new Point();
        // The transformer maps axis units to pixel coordinates; a 5 by 5 pixel square around that
        // point is then searched.
        plot.doocsAdrList.transformer.transform(new Point2D.Double(x, y), p);
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++) {
                int px = p.x + dx, py = p.y + dy;
                // Pixels outside the image are skipped, so points near the border do not throw.
                if (px >= 0 && py >= 0 && px < im.getWidth() && py < im.getHeight() && im.getRGB(px, py) == c.getRGB()) return true;
            }
        return false;
    }

    @Test
    void spectrumWindowDrawsThePointsAndAutoscales() throws Exception {
        String adr = "TEST.PLOT/SPECT/LOC/WAVE";
        float[] v = new float[200];
        // The values stay within 5 ± 3, that is 2 to 8.
        for (int i = 0; i < v.length; i++) v[i] = (float) (5 + 3 * Math.sin(i / 10.0));
        seed(adr, spectrum(v));
        CyvoTecWindow.showSpectum(adr, SOURCE);
        CyvoTec_2 plot = plotOf("TD:" + adr);
        assertInstanceOf(CyvoTecSpectrum.class, plot);
        DOOCSDataContainer c = container(plot);
        // The bounds allow autoscale padding: X must reach the last index, 199, without growing
        // far past it, and Y must cover 2 to 8 with a maximum below 12.
        waitFor(() -> c.getDataLength() == 200 && plot.cyvoTecAxisX.actMax >= 199 && plot.cyvoTecAxisX.actMax < 300
                && plot.cyvoTecAxisY.actMin <= 2.0 && plot.cyvoTecAxisY.actMax < 12);
        assertInstanceOf(DOOCSDataContainerSpect.class, c);
        assertEquals(v[50], c.getYData(50), 1e-6);
        assertTrue(plot.cyvoTecAxisY.actMax >= 8.0 && plot.cyvoTecAxisY.actMin > 0);
        Color line = plot.doocsAdrList.getChannel(0).lineColor;
        waitForPixels(plot, line, 200);

        // zoom by rubber band over the middle half of the plot area: autoscale is off, range narrower
        java.awt.Rectangle r = plot.getPlotArea();
        // The drag runs from the quarter point to the three-quarter point of the plot area, moving
        // only 2 pixels vertically.
        int x1 = r.x + r.width / 4, x2 = r.x + 3 * r.width / 4, y = r.y + r.height / 2;
        double oldMin = plot.cyvoTecAxisX.actMin, oldMax = plot.cyvoTecAxisX.actMax;
        // Press, drag and release are dispatched straight to the plot on the event thread, so the
        // zoom is done when invokeAndWait returns.
        EventQueue.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x1, y, 1, false, MouseEvent.BUTTON1));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, x2, y + 2, 0, false, MouseEvent.NOBUTTON));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, t, 0, x2, y + 2, 1, false, MouseEvent.BUTTON1));
        });
        assertFalse(plot.cyvoTecAxisX.getAutoScale());
        double span = oldMax - oldMin;
        // If the plot area maps linearly onto the old range, the new range is its middle half;
        // span/50 allows for pixel rounding.
        assertEquals(oldMin + span / 4, plot.cyvoTecAxisX.actMin, span / 50);
        assertEquals(oldMin + 3 * span / 4, plot.cyvoTecAxisX.actMax, span / 50);

        // the data table lists the channel
        PlotDataTable table = plot.createDataTable();
        assertEquals(1, table.getRowCount());
        assertEquals(adr, table.getValueAt(0, 0));
    }

    @Test
    void xyWindowPlotsColumnsAgainstEachOtherWithLegend() throws Exception {
        String adr = "TEST.PLOT/XY/LOC/PAIRS";
        EqData d = new EqData();
        // Point i has x 100 + i and y i², so X spans 100 to 109 and point 4 is (104, 16).
        for (int i = 0; i < 10; i++) d.set(100f + i, (float) (i * i), i);
        seed(adr, d);
        CyvoTecWindow.showXY(adr, SOURCE);
        CyvoTec_2 plot = plotOf("XY:" + adr);
        assertInstanceOf(CyvoTecXY.class, plot);
        DOOCSDataContainer c = container(plot);
        waitFor(() -> c.getDataLength() == 10 && plot.cyvoTecAxisX.actMin <= 100 && plot.cyvoTecAxisX.actMax >= 109);
        assertInstanceOf(DOOCSDataContainerXY.class, c);
        assertEquals(104, c.getXData(4), 1e-6);
        assertEquals(16, c.getYData(4), 1e-6);
        waitFor(() -> plot.cyvoTecLegend.getLines().size() == 1);
        // The check only needs the legend line to contain this part of the address.
        assertTrue(plot.cyvoTecLegend.getLines().get(0).contains("XY/LOC/PAIRS"), plot.cyvoTecLegend.getLines().toString());
    }

    @Test
    void dftAmplitudeIsHalvedByTheHanningWindow() throws Exception {
        String adr = "TEST.PLOT/DFT/LOC/SINE";
        int n = 64, k = 8;
        float[] v = new float[n];
        // An amplitude of 2 at exactly bin 8 of 64, so no other bin should carry any value.
        for (int i = 0; i < n; i++) v[i] = (float) (2.0 * Math.sin(2 * Math.PI * k * i / n));
        seed(adr, spectrum(v));
        CyvoTecWindow.showDFT(adr, SOURCE);
        CyvoTecDFT plot = (CyvoTecDFT) plotOf("DFT:" + adr);
        DOOCSDataContainer c = container(plot);
        waitFor(() -> c.hasData && c.getDataLength() == n);
        // amplitude A of a sine at an exact bin shows as A/2 at that bin
        assertEquals(1.0, c.getYData(k), 1e-3);
        // k + 5 is a bin away from the sine, where the value must be zero.
        assertEquals(0.0, c.getYData(k + 5), 1e-3);
        plot.checkBoxHanningWindow.setSelected(true);
        // the Hanning window's coherent gain is about 0.5: the peak halves, the neighbours get a quarter
        waitFor(() -> Math.abs(c.getYData(k) - 0.5) < 0.01);
        // With the window, the neighbouring bin is a quarter of the unwindowed peak of 1.0, that
        // is 0.25.
        assertEquals(0.25, c.getYData(k + 1), 0.01);
    }

    @Test
    void histogramCountsTheValuesOfAnAddress() throws Exception {
        String adr = "TEST.PLOT/HISTOGRAM/LOC/VALUES";
        EqData d = new EqData();
        // Fifty values of 1.0 and fifty of 3.0: the mean is 2. The n−1 standard deviation is
        // √(100/99) ≈ 1.005, where dividing by n would give 1.000.
        for (int i = 0; i < 100; i++) d.set(i < 50 ? 1.0f : 3.0f, i);
        seed(adr, d);
        CyvoTecWindow.showHISTOGRAM(adr, SOURCE);
        CyvoTec_2 plot = plotOf("Histogram:" + adr);
        DOOCSDataContainer c = container(plot);
        assertInstanceOf(DOOCSDataContainerHistogram.class, c);
        waitFor(() -> c.mathResult != null && c.mathResult.contains("N=100") && plot.cyvoTecAxisX.actMax >= 3);
        assertTrue(c.mathResult.startsWith("Mean=2.000, SD=1.005"), c.mathResult);
        double total = 0;
        // The bin counts must add up to the 100 values.
        for (int i = 0; i < c.getDataLength(); i++) total += c.getYData(i);
        assertEquals(100, total, 1e-9);
    }

    @Test
    void historyCollectsTheValuesOverTime() throws Exception {
        String adr = "TEST.PLOT/HIST/LOC/VALUE";
        EqData d = new EqData();
        d.set(1.0f);
        seed(adr, d);
        CyvoTecWindow.showHist(adr, SOURCE);
        CyvoTec_2 plot = plotOf("Hist:" + adr);
        DOOCSDataContainer c = container(plot);
        assertInstanceOf(DOOCSDataContainerHist.class, c);
        // Each value is seeded only after the container holds one point per earlier value. For i =
        // 2 it waits for 1 point, then writes 2.0; for i = 3 it waits for 2, then writes 3.0.
        for (int i = 2; i <= 3; i++) {
            int n = i - 1;
            waitFor(() -> c.getDataLength() == n);
            d.set((float) i);
            seed(adr, d);
        }
        waitFor(() -> c.getDataLength() == 3);
        assertEquals(2.0, c.getYData(1), 0);
        assertEquals(3.0, c.getYData(2), 0);
        // X values are times in seconds, not decreasing and not in the future.
        assertTrue(c.getXData(0) <= c.getXData(2) && c.getXData(2) <= System.currentTimeMillis() / 1000.);
    }

    @Test
    void statusRegisterHistoryShowsItsBits() throws Exception {
        String adr = "TEST.PLOT/HIST/LOC/STATUS";
        EqData d = new EqData();
        d.set(5);
        seed(adr, d);
        CyvoTecWindow.showStatusRegisterHist(adr, SOURCE);
        CyvoTecHist plot = (CyvoTecHist) plotOf("Logic Hist:" + adr);
        assertTrue(plot.isLogicPlot);
        DOOCSDataContainer c = container(plot);
        waitFor(() -> c.getDataLength() == 1);
        // Probes 0.3 s after the first sample, on the trace that continues from it.
        double t = c.getXData(0) + 0.3;
        waitFor(() -> {
            try {
                BufferedImage im = render(plot);
                // Bit 0 of 5 is set; the probes expect the trace for bit n in colour index n + 1,
                // near n + 0.7 when set and near n + 0.1 when clear.
                return drawnAt(im, plot, t, 0.7, DOOCSChannel.createColorByIndex(1, plot));
            } catch (Exception e) {
                return false;
            }
        });
        BufferedImage im = render(plot);
        // 5 = bits 0 and 2 set, bit 1 clear
        assertTrue(drawnAt(im, plot, t, 2.7, DOOCSChannel.createColorByIndex(3, plot)));
        assertTrue(drawnAt(im, plot, t, 1.1, DOOCSChannel.createColorByIndex(2, plot)));
        assertFalse(drawnAt(im, plot, t, 1.7, DOOCSChannel.createColorByIndex(2, plot)));
    }

    @Test
    void spectrumFileIsPlotted() throws Exception {
        // three folders deep, "file:" and the path split into the four fields of a control-system address
        File f = Files.createDirectories(tmp.resolve("a/b/c")).resolve("ctspec.txt").toFile();
        float[] v = {1, 4, 9, 16, 25, 16, 9, 4, 1};
        EqData d = new EqData();
        d.set("test", new time_t(0), 10f, 0.5f, 0, v, v.length);
        try (PrintStream ps = new PrintStream(f)) {
            d.saveToStream(ps, "file");
        }
        String adr = "file:" + f.getAbsolutePath();
        CyvoTecWindow.showSpectum(adr, SOURCE);
        CyvoTec_2 plot = plotOf("TD:" + adr);
        DOOCSDataContainer c = container(plot);
        assertInstanceOf(DOOCSDataContainerSpectFile.class, c);
        // #start 10, #inc 0.5: the values lie on 10..14, and so does the X axis
        waitFor(() -> c.hasValidData() && plot.cyvoTecAxisY.actMax >= 25
                && plot.cyvoTecAxisX.actMin >= 9 && plot.cyvoTecAxisX.actMax <= 15);
        // All nine values of the file are read.
        assertEquals(9, c.getDataLength());
        assertEquals(9, c.getYData(2), 0);
        Color line = plot.doocsAdrList.getChannel(0).lineColor;
        waitFor(() -> {
            try {
                // The peak of 25 is sample 4, at x = 10 + 4 × 0.5 = 12.
                return drawnAt(render(plot), plot, 12, 25, line);
            } catch (Exception e) {
                return false;
            }
        });
        // the file is all there is: no monitor of its name (polled each second) overwrites what was read
        Thread.sleep(1500);
        assertTrue(c.hasValidData());
    }

    @Test
    void locationFileIsPlottedOverItsLocations() throws Exception {
        Path f = Files.createDirectories(tmp.resolve("a/b/c")).resolve("ctloc.txt");
        // The second column gives the value and the fifth the name: point 1 is 2.5 and point 2 is
        // named BPM3.
        Files.writeString(f, "0 1.5 0 0 BPM1\n0 2.5 0 0 BPM2\n0 0.5 0 0 BPM3\n");
        DOOCSLayeredPane panel = PanelFixture.open(tmp, "locations",
                "<CyvoTecLocation name=\"loc\" bounds=\"0,0,400,300\"><adr0>file:" + f + "</adr0></CyvoTecLocation>", "F/D/L/");
        CyvoTecLocation plot = PanelFixture.find(panel, "loc");
        DOOCSDataContainer c = container(plot);
        assertInstanceOf(DOOCSDataContainerLocationFile.class, c);
        waitFor(() -> c.hasValidData() && c.getDataLength() == 3 && plot.cyvoTecAxisY.actMax >= 2.5);
        assertEquals(2.5, c.getYData(1), 1e-6);
        assertEquals("BPM3", c.getXString(2));
        // no monitor of the file's name overwrites what was read
        Thread.sleep(1500);
        assertTrue(c.hasValidData());
    }

    @Test
    void locationPlotDrawsNoTraceOfItsReference() throws Exception {
        seed("TEST.PLOT/LOC/L/POS", spectrum(new float[] {5, 6, 7}));
        seed("TEST.PLOT/LOC/L/NAMES", spectrum(new float[] {6, 6, 6}));
        DOOCSLayeredPane panel = PanelFixture.open(tmp, "refloc", "<CyvoTecLocation name=\"loc\" bounds=\"0,0,400,300\">"
                + "<adr0>///POS</adr0><refAdr>TEST.PLOT/LOC/L/NAMES</refAdr></CyvoTecLocation>", "TEST.PLOT/LOC/L/");
        CyvoTecLocation plot = PanelFixture.find(panel, "loc");
        DOOCSDataContainer c = container(plot);
        DOOCSChannel ref = plot.doocsRefChannels.channels.get(0);
        // Waiting for more than two reference updates gives the reference time to be drawn, if it
        // ever were, before the pixels are counted.
        waitFor(() -> c.getDataLength() == 3 && ref.dataContainer != null && ref.dataContainer.updateCounter > 2);
        Color line = plot.doocsAdrList.getChannel(0).lineColor;
        waitForPixels(plot, line, 20);
        // Not one pixel may have the reference channel's colour.
        assertEquals(0, count(render(plot), ref.lineColor));
    }

    @Test
    void spectrumFileIsReadAgainWhenItIsReplaced() throws Exception {
        File f = Files.createDirectories(tmp.resolve("a/b/c")).resolve("ctspec2.txt").toFile();
        EqData d = new EqData();
        d.set("test", new time_t(0), 0f, 1f, 0, new float[] {1, 2, 3}, 3);
        try (PrintStream ps = new PrintStream(f)) {
            d.saveToStream(ps, "file");
        }
        long written = f.lastModified();
        String adr = "file:" + f.getAbsolutePath();
        CyvoTecWindow.showSpectum(adr, SOURCE);
        DOOCSDataContainer c = container(plotOf("TD:" + adr));
        waitFor(() -> c.hasValidData() && c.getYData(2) == 3);
        // replaced by a copy from a machine whose clock is a minute behind
        d.set("test", new time_t(0), 0f, 1f, 0, new float[] {1, 2, 7}, 3);
        try (PrintStream ps = new PrintStream(f)) {
            d.saveToStream(ps, "file");
        }
        // setLastModified returns false where the file system refuses the change. The test passes
        // only if the file is reread without a later modification time.
        assertTrue(f.setLastModified(written - 60000));
        waitFor(() -> c.getYData(2) == 7);
    }

    @Test
    void dataTableShowsItsCellsAfterAColumnIsMoved() throws Exception {
        String adr = "TEST.PLOT/SPECT/LOC/TABLE";
        seed(adr, spectrum(new float[] {1, 2, 3}));
        CyvoTecWindow.showSpectum(adr, SOURCE);
        CyvoTec_2 plot = plotOf("TD:" + adr);
        container(plot);
        PlotDataTable table = plot.createDataTable();
        assertEquals(1, table.getRowCount());
        // the colour column dragged to the front: the line style now sits in view column 3
        EventQueue.invokeAndWait(() -> {
            // View column 3 moves to the front, shifting the former columns 0 to 2 one place
            // right. Rendering every cell afterwards must not throw, or invokeAndWait reports the
            // failure.
            table.moveColumn(3, 0);
            for (int col = 0; col < table.getColumnCount(); col++) table.prepareRenderer(table.getCellRenderer(0, col), 0, col);
        });
        assertInstanceOf(JComboBox.class, ((DefaultCellEditor) table.getCellEditor(0, 3)).getComponent());
    }

    @Test
    void savedDftKeepsItsFirstBin() throws Exception {
        String adr = "TEST.PLOT/DFT/LOC/OFFSET";
        int n = 64;
        float[] v = new float[n];
        // The offset of 1.0 puts a value above 0.5 into bin 0, which the saved file must keep
        // along with bin 8 of the sine.
        for (int i = 0; i < n; i++) v[i] = (float) (1.0 + Math.sin(2 * Math.PI * 8 * i / n));
        seed(adr, spectrum(v));
        CyvoTecWindow.showDFT(adr, SOURCE);
        DOOCSDataContainer c = container(plotOf("DFT:" + adr));
        waitFor(() -> c.hasData && c.getDataLength() == n && c.getYData(0) > 0.5);
        String file = tmp.resolve("dft.txt").toString();
        c.print(file);
        EqData saved = new EqData();
        // Reading the printed file back gives one value per bin.
        saved.set_from_file(file);
        assertEquals(n, saved.array_length());
        assertEquals(c.getYData(0), saved.get_float(0), 1e-4);
        assertEquals(c.getYData(8), saved.get_float(8), 1e-4);
    }

    @Test
    void xyWindowAfterAnXYOfAHistoryPlotsItsOwnAddress() throws Exception {
        String hadr = "TEST.PLOT/HIST/LOC/FORXY";
        EqData d = new EqData();
        d.set(1.0f);
        seed(hadr, d);
        CyvoTecWindow.showHist(hadr, SOURCE);
        CyvoTec_2 hist = plotOf("Hist:" + hadr);
        container(hist);
        // Opens an XY window from the history plot, keyed by the history's address, before the
        // unrelated XY window below.
        CyvoTecWindow.showXYfromHist(hist.doocsAdrList, hist);
        plotOf("XY:" + hist.doocsAdrList.doocsAddress);
        String adr = "TEST.PLOT/XY/LOC/OWN";
        EqData xy = new EqData();
        for (int i = 0; i < 3; i++) xy.set(1f + i, 2f * i, i);
        seed(adr, xy);
        CyvoTecWindow.showXY(adr, SOURCE);
        CyvoTec_2 plot = plotOf("XY:" + adr);
        DOOCSDataContainer c = container(plot);
        waitFor(() -> c.getDataLength() == 3);
        // The later window must plot its own address, not the one from the XY of the history.
        assertEquals(adr, plot.doocsAdrList.getChannel(0).doocsAdr);
    }

    @Test
    void wildcardAddressChangedToOneLocationKeepsOneChannel() throws Exception {
        seed("TEST.PLOT/WILD/LOC1/WAVE", spectrum(new float[] {1, 2, 3}));
        seed("TEST.PLOT/WILD/LOC2/WAVE", spectrum(new float[] {4, 5, 6}));
        String adr = "TEST.PLOT/WILD/LOC*/WAVE";
        CyvoTecWindow.showSpectum(adr, SOURCE);
        CyvoTec_2 plot = plotOf("TD:" + adr);
        DOOCSChannelList li = plot.doocsAdrList.list.get(0);
        // The wildcard LOC* matches both seeded locations, giving two channels.
        waitFor(() -> li.channels.size() == 2);
        plot.setDOOCSParameter("adr0", "TEST.PLOT/WILD/LOC2/WAVE");
        // Checked right after setDOOCSParameter without waiting, so the channel list must shrink
        // before that call returns.
        assertEquals(1, li.channels.size());
        assertEquals("TEST.PLOT/WILD/LOC2/WAVE", li.channels.get(0).doocsAdr);
    }
}
