/*
 * Holds the plot's address lists and passes each plot operation (init, monitoring, update,
 * autoscale, painting, math, data tables) to every DOOCSChannelList in order, handling the plot's
 * reference channels first where they take part. The numbered editor parameters map to list
 * indices. adrN creates, re-addresses or removes list N, and adrYN stores a second address that is
 * used now or when adrN arrives later. The line parameters are forwarded to list N. In run mode a
 * new address is set up and monitored at once; otherwise the lists wait for init() and
 * startMonitoring(). update() and autoScaleY visit every list and report whether any of them
 * changed.
 */
package CyvoTec;

import CyvoTec.utils.PlotDataTable;

import JalveZo.DOOCSParameter;

import editor.jddd;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import ttf.doocs.clnt.EqAdr;

/**
 * The addresses of one plot: one DOOCSChannelList per address parameter "adrN" (a list holds more
 * than one channel when its address has a wildcard or a bracket list). The channel parameters
 * lineStyleN, lineWidthN, lineMarkN, lineColorN, interpretationN and visibleN go to list N.
 * The transformer maps data coordinates (log10 on log axes) to pixels; the plot sets it at each
 * paint.
 */
public class DOOCSAdrList {

    /**
     * Index N in this list is the N of the adrN parameters, so removing a list moves every later
     * list down one index.
     */
    public ArrayList<DOOCSChannelList> list = new ArrayList<DOOCSChannelList>();
    /** The base address the channel addresses are merged with (the plot's full address). */
    public String doocsAddress;
    public AffineTransform transformer = new AffineTransform();
    /** Counts the channels updated in one update pass; gives each its row index. */
    public int countChannels = 0;

    private final CyvoTec_2 plot;
    /**
     * Second addresses by index, kept apart from the lists so that an adrYN value set before its
     * adrN is not lost. The list is padded with nulls up to the highest index seen, and null means
     * no second address.
     */
    private final ArrayList<String> secondAdr = new ArrayList<String>();

    public DOOCSAdrList(CyvoTec_2 p) {
        plot = p;
    }

    /**
     * Joins the merged addresses of the lists with ", "; with no lists the result is an empty
     * string.
     */
    public String getFullDoocsAddress() {
        StringBuilder sb = new StringBuilder();
        for (DOOCSChannelList li : list) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(li.doocsAddress);
        }
        return sb.toString();
    }

    /** Adds a channel list for the address (and the optional second address) at the end. */
    public void addFullAdr(String adr, String adr2) {
        // An empty second address is stored as null, so the list treats it the same as having
        // none.
        DOOCSChannelList li = new DOOCSChannelList(plot, adr, adr2 == null || adr2.length() == 0 ? null : adr2, true);
        list.add(li);
        // Outside run mode the list is only stored; init() and startMonitoring() set it up later.
        if (plot.isRunMode()) {
            initList(li);
            li.startMonitoring();
            setLegend();
        }
    }

    /** Channel i over all lists. */
    public DOOCSChannel getChannel(int i) {
        // Subtracts each list's size until i falls inside a list: with sizes 2 and 3, i = 3 skips
        // the first list (i becomes 1) and returns channel 1 of the second. An index at or past
        // the total gives null.
        for (DOOCSChannelList li : list) {
            if (i < li.channels.size()) return li.channels.get(i);
            i -= li.channels.size();
        }
        return null;
    }

    /** Sets a channel parameter (Style, Marks, visible, interpretation, readEgu) on every channel. */
    public void setChannelParameter(String parameter, String value) {
        for (DOOCSChannelList li : list) li.setChannelParameter(parameter, value);
        // A plot clear is scheduled so that traces drawn with the old settings do not stay on
        // screen.
        plot.scheduleClearPlot();
    }

    /** Fills the legend's channel list with the channels that have a data container. */
    public void setLegend() {
        ArrayList<DOOCSChannel> chans = new ArrayList<DOOCSChannel>();
        // Each list appends its own channels, so the legend follows the adr index order.
        for (DOOCSChannelList li : list) li.setLegend(chans);
        plot.cyvoTecLegend.listChan = chans;
        plot.scheduleRepaint();
    }

    /** Merges each address with the base address and builds the channels and their containers. */
    public void init() {
        // Reference channels are set up before the address lists, under the same base-address
        // rules.
        if (plot.doocsRefChannels != null) initList(plot.doocsRefChannels);
        for (DOOCSChannelList li : list) initList(li);
    }

    private void initList(DOOCSChannelList li) {
        String orig = li.doocsOrigAddress;
        // A base address starting with "daq:" switches every list to DAQ reading.
        boolean isDaq = doocsAddress != null && doocsAddress.startsWith("daq:");
        if (isDaq || orig != null && orig.startsWith("daq:")) plot.getEventPanel();
        // In DAQ mode a plain address is not merged with the base; it gets the "daq:" prefix on
        // each channel, so address "A/B/C/D" becomes "daq:A/B/C/D".
        if (isDaq && orig != null && !orig.startsWith("daq:")) {
            for (DOOCSChannel ch : li.channels) ch.doocsAdr = "daq:" + orig;
        } else if (orig != null && !orig.startsWith("file:") && !orig.startsWith("daq:") && (EqAdr.isValidAdr(orig) || orig.startsWith("/"))) {
            // Addresses that are not file or DAQ addresses, and are valid or start with "/", are
            // merged with the base address when the base is valid, and otherwise with themselves.
            // Any other address is left as given.
            li.mergeBaseAdr(doocsAddress != null && EqAdr.isValidAdr(doocsAddress) ? doocsAddress : orig);
        }
        li.init();
    }

    /** Updates every channel; true when any has new data. */
    public boolean update() {
        // Reset before any channel updates, so the row indices start from zero on each pass.
        countChannels = 0;
        boolean flag = false;
        if (plot.doocsRefChannels != null) flag |= plot.doocsRefChannels.update();
        // |= is used rather than || so that every list is still updated after an earlier one
        // reports new data.
        for (DOOCSChannelList li : list) flag |= li.update();
        return flag;
    }

    void startMonitoring() {
        if (plot.doocsRefChannels != null) plot.doocsRefChannels.startMonitoring();
        for (DOOCSChannelList li : list) li.startMonitoring();
    }

    void cancel() {
        if (plot.doocsRefChannels != null) plot.doocsRefChannels.cancel();
        for (DOOCSChannelList li : list) li.cancel();
    }

    void dispose() {
        if (plot.doocsRefChannels != null) plot.doocsRefChannels.dispose();
        for (DOOCSChannelList li : list) li.dispose();
    }

    void recalc() {
        for (DOOCSChannelList li : list) li.recalc();
    }

    void plotWasCleared() {
        for (DOOCSChannelList li : list) li.plotWasCleared();
    }

    void setResolution(int res) {
        for (DOOCSChannelList li : list) li.setResolution(res);
    }

    void createMathFct(CyvoTecMath fct, CyvoTecSelection sel) {
        for (DOOCSChannelList li : list) li.createMathFct(fct, sel);
    }

    void setDataTable(PlotDataTable table) {
        for (DOOCSChannelList li : list) li.setDataTable(table);
    }

    void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannelList li : list) li.autoScaleX(xaxis, yaxis);
    }

    boolean autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        boolean changed = false;
        // Each list is scaled even after an earlier one has reported a change.
        for (DOOCSChannelList li : list) changed |= li.autoScaleY(xaxis, yaxis);
        return changed;
    }

    void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannelList li : list) li.findClosestDataPoint(dp, xaxis, yaxis);
    }

    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannelList li : list) li.paintComponent(g, xaxis, yaxis);
    }

    void paintMathFct(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, boolean doRecalc) {
        for (DOOCSChannelList li : list) li.paintMathFct(g, xaxis, yaxis, doRecalc);
    }

    void paintLegendLabels(Graphics g, int x0, int y0, int xdim, int ydim) {
        // Each list's label row is drawn ydim pixels below the previous one.
        int y = y0;
        for (DOOCSChannelList li : list) {
            li.paintLegendLabels(g, x0, y, xdim, ydim);
            y += ydim;
        }
    }

    // ---------------------------------------------------------------- parameters

    public DOOCSParameter[] getDOOCSParameterList() {
        ArrayList<DOOCSParameter> p = new ArrayList<DOOCSParameter>();
        // Builds one slot more than there are lists. Each list gets the full set of eight
        // parameters, and the extra index gets only adrN, the empty slot for adding the next
        // address. With two lists this gives adr0 to adr2 and 17 entries.
        for (int i = 0; i <= list.size(); i++) {
            p.add(new DOOCSParameter("adr" + i, jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL, "<html>Address of channel " + i + "</html>"));
            if (i == list.size()) break;
            p.add(new DOOCSParameter("adrY" + i, jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.EXPERT, "<html>Second (Y) address of channel " + i + "</html>"));
            p.add(new DOOCSParameter("lineStyle" + i, jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL, "<html>Line style</html>"));
            p.add(new DOOCSParameter("lineWidth" + i, jddd.ParameterTypes.INTEGER, jddd.Levels.NORMAL, "<html>Line width</html>"));
            p.add(new DOOCSParameter("lineMark" + i, jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL, "<html>Mark</html>"));
            p.add(new DOOCSParameter("lineColor" + i, jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL, "<html>Line colour</html>"));
            p.add(new DOOCSParameter("interpretation" + i, jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL, "<html>Interpretation</html>"));
            p.add(new DOOCSParameter("visible" + i, jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "<html>Visible</html>"));
        }
        return p.toArray(new DOOCSParameter[0]);
    }

    /**
     * Returns the number after the prefix, or -1 when the rest is empty, longer than two
     * characters or not all digits. "lineWidth12" gives 12, while "lineWidth123" and "lineWidth"
     * give -1, so only indices 0 to 99 can be addressed.
     */
    private static int index(String parameter, String prefix) {
        if (!parameter.startsWith(prefix)) return -1;
        String num = parameter.substring(prefix.length());
        if (num.length() == 0 || num.length() > 2) return -1;
        for (char c : num.toCharArray()) if (!Character.isDigit(c)) return -1;
        return Integer.parseInt(num);
    }

    public void setDOOCSParameter(String parameter, String value) {
        if (parameter == null || value == null) return;
        int i;
        // "adrY3" cannot also match the "adr" prefix, because "Y3" is not all digits.
        if ((i = index(parameter, "adrY")) >= 0) {
            while (secondAdr.size() <= i) secondAdr.add(null);
            secondAdr.set(i, value.length() == 0 ? null : value);
            // When list i already exists the second address is applied at once; otherwise it waits
            // in secondAdr until adrN arrives.
            if (i < list.size()) list.get(i).doocsSecondOrigAddress = secondAdr.get(i);
        } else if ((i = index(parameter, "adr")) >= 0) {
            String adr2 = i < secondAdr.size() ? secondAdr.get(i) : null;
            if (i < list.size()) {
                // An empty value takes list i out of the list and releases it through remove().
                if (value.length() == 0) {
                    list.remove(i).remove();
                } else if (plot.isRunMode()) {
                    list.get(i).setOrigAddress(value, adr2);
                    setLegend();
                } else {
                    DOOCSChannelList li = new DOOCSChannelList(plot, value, adr2, true);
                    list.set(i, li);
                }
            } else if (value.length() > 0 && i == list.size()) {
                addFullAdr(value, adr2);
            }
        } else if ((i = index(parameter, "lineColor")) >= 0) {
            if (i < list.size()) {
                // The colour is stored on the list and copied to each of its current channels.
                list.get(i).saveColor = DOOCSParameter.convertToColor(value);
                for (DOOCSChannel ch : list.get(i).channels) ch.lineColor = list.get(i).saveColor;
            }
        } else {
            // Each matching prefix forwards the full parameter name to list i; an index past the
            // last list is ignored.
            String[] prefixes = {"lineStyle", "lineWidth", "lineMark", "interpretation", "visible", "regexFilter"};
            for (String pre : prefixes) {
                if ((i = index(parameter, pre)) >= 0 && i < list.size()) {
                    list.get(i).setDOOCSParameter(parameter, value);
                }
            }
        }
    }

    public Object getDOOCSParameter(String parameter) {
        int i;
        if ((i = index(parameter, "adrY")) >= 0) {
            if (i < list.size()) return list.get(i).doocsSecondOrigAddress == null ? "" : list.get(i).doocsSecondOrigAddress;
            return null;
        }
        if ((i = index(parameter, "adr")) >= 0) {
            if (i < list.size()) return list.get(i).doocsOrigAddress;
            // The next free index reads as an empty address, matching the extra adrN slot in
            // getDOOCSParameterList; any higher index gives null.
            return i == list.size() ? "" : null;
        }
        String[] prefixes = {"lineStyle", "lineWidth", "lineMark", "lineColor", "interpretation", "visible"};
        for (String pre : prefixes) {
            if ((i = index(parameter, pre)) >= 0) {
                if (i >= list.size()) return null;
                DOOCSChannelList li = list.get(i);
                // Values come from the list's first channel when it has one, and otherwise from
                // the list's own defaults. A list without channels reports an empty colour.
                DOOCSChannel ch = li.channels.isEmpty() ? null : li.channels.get(0);
                switch (pre) {
                    case "lineStyle": return ch != null ? ch.getLineStyle() : li.lineStyle;
                    case "lineWidth": return ch != null ? ch.getStrokeSize() : li.strokeSize;
                    case "lineMark": return ch != null ? ch.getLineMark() : li.marks;
                    case "lineColor": return ch != null ? DOOCSParameter.getDoocsColor(ch.lineColor) : "";
                    case "interpretation": return ch != null ? ch.getInterpretation() : li.interpretation;
                    default: return li.isVisible;
                }
            }
        }
        return null;
    }
}
