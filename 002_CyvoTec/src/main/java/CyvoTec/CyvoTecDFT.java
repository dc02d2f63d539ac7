/*
 * A discrete Fourier transform plot panel built on CyvoTec_2 with PLOTDFT type, an x axis labelled
 * in MHz and a logarithmic, auto-scaled y axis. Its settings come from four sources: the panel
 * itself, the address list and the two axes. Setting a parameter passes it to all four, while
 * reading takes the first non-null answer in that order. XML export writes only the values that
 * differ from the two default tables. runUnused is a polling loop that connects, updates data,
 * auto-scales, clears and repaints until stop is set.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import ttf.doocs.clnt.EqCall;

public class CyvoTecDFT extends CyvoTec_2 {

    /**
     * Exact-name defaults used by isDefaultValue to leave values out of the XML. Values are
     * strings compared ignoring case, so a stored "TRUE" for showTitle still counts as default and
     * is omitted.
     */
    private static final HashMap<String, String> DEFAULTS = new HashMap<String, String>() {
        {
            // Plot
            put("lineColor0", "51,0,102");               // channel color
            put("sysMask", "");                          // message filter
            put("updateTime", "1.0");
            put("titleText", "");                        // to print in the header
            put("titleColor", "51,51,51");               // text color
            put("titleFont", "Arial,1,14");                // font size
            put("legendFont", "Arial,0,10");                // font size
            put("bgColor", "220,220,220");                 // background
            put("scaleColor", "51,51,51");               // scales color
            put("clearColor", "255,255,255");              // trace color
            put("showTitle", "true");
            put("showLegend", "true");
            put("doubleClickPanel", "");
            put("doubleClickAction", "false");
            put("overridePanel", "false");
            put("xResolution", "-1");
            put("xScaleFromServer", "true");
            put("yScaleFromServer", "true");
            put("xIsLog", "false");
            put("yIsLog", "true");
            put("xHasGrid", "false");
            put("yHasGrid", "false");
            put("xAutoScale", "true");
            put("yAutoScale", "true");
            put("xShowText", "true");
            put("yShowText", "true");
            put("xShowMinMaxOnly", "false");
            put("yShowMinMaxOnly", "false");
            put("xStrokeSize", "1");
            put("yStrokeSize", "1");
            put("xTickLength", "5");
            put("yTickLength", "5");
            put("xMin", "0.0");
            put("xMax", "1000.0");
            put("yMin", "10.0");
            put("yMax", "1000.0");
            put("xDefaultMin", "0.0");
            put("xDefaultMax", "1000.0");
            put("yDefaultMin", "0.0");
            put("yDefaultMax", "1000.0");
            put("xLimitMin", "0.0");
            put("xLimitMax", "1.0E10");
            put("yLimitMin", "-1000000.0");
            put("yLimitMax", "1.0E10");
            put("xTextFont", "Arial,1,12");
            put("xTextColor", "50,0,150");
            put("yTextFont", "Arial,1,12");
            put("yTextColor", "50,0,150");
            put("xSpaceLeft", "0"); //  normally the scale starts with the beginning of the diagramm.
            put("border", "false");
            put("omitXscale", "false");
            put("omitYscale", "false");
            put("sparklineMode", "false");
            put("yNormalized", "false");
            put("overwriteMode", "false");
            put("persistenceMode", "true");
            put("showDataTip", "false");
            put("showStatusColor", "true");
            put("locationInM", "false");
            put("mathFunction", "Off");
            put("bgRangeColor1", "200,225,255");
            put("bgRangeColor2", "255,225,200");
            put("bgRangeColor3", "225,255,200");
            put("scale", "true");
            put("layer", "NONE");
        }
    };

    /**
     * Channel defaults are matched by prefix, because channel parameter names carry extra
     * characters. For example, a key such as "lineWidth1" with value "2" matches the prefix
     * "lineWidth" and is omitted.
     */
    private static final HashMap<String, String> CHANNELDEFAULTS = new HashMap<String, String>() {
        {
            put("adr", "");
            put("lineStyle", "Line");
            put("lineWidth", "2");
            put("lineMark", "None");
            put("interpretation", "Standard");
            put("visible", "true");
            put("component", "");
            put("property", "");
        }
    };
    /**
     * Starts unselected and is appended to the channel popup by createMenuChannel.
     */
    public JMenuItem checkBoxHanningWindow;

    public CyvoTecDFT() {
        super(CyvoTec_2.PlotType.PLOTDFT);

        // x - Axis
        cyvoTecAxisX = new CyvoTecXAxis(this);
        cyvoTecAxisX.font = getFont();
        cyvoTecAxisX.eguText = "f[MHz]";

        // y - Axis
        cyvoTecAxisY = new CyvoTecYAxis(this);
        cyvoTecAxisY.font = getFont();

        // Log scale and auto-scale here match yIsLog and yAutoScale "true" in DEFAULTS, so an
        // unchanged panel writes neither to XML.
        cyvoTecAxisY.setIsLog(true);
        cyvoTecAxisY.setAutoScale(true);

        boolean flag = cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
        flag = cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);
        // Set after the rounding calls, so the x lower limit ends at 0 whatever roundUp did.
        cyvoTecAxisX.limitMin = 0;
        // The default size doubles as the minimum size, so layouts cannot shrink the panel below
        // it.
        setSize(defaultWidth, defaultHeight);
        setMinimumSize(new Dimension(defaultWidth, defaultHeight));

        checkBoxHanningWindow = new JCheckBoxMenuItem("Hanning Window");
        checkBoxHanningWindow.setSelected(false);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // The four arrays are joined in the same order that getDOOCSParameter searches. Each copy
        // starts at the sum of the earlier lengths: with lengths 3, 2, 4 and 1, the address list
        // starts at 3, the x axis at 5, the y axis at 9, for a total of 10.
        DOOCSParameter[] superParameters = super.getDOOCSParameterList();
        DOOCSParameter[] adrParameters = doocsAdrList.getDOOCSParameterList();
        DOOCSParameter[] axisXParameters = cyvoTecAxisX.getDOOCSParameterList();
        DOOCSParameter[] axisYParameters = cyvoTecAxisY.getDOOCSParameterList();
        DOOCSParameter[] parameters = new DOOCSParameter[superParameters.length + adrParameters.length
                + axisXParameters.length + axisYParameters.length];
        System.arraycopy(superParameters, 0, parameters, 0, superParameters.length);
        System.arraycopy(adrParameters, 0, parameters, superParameters.length, adrParameters.length);
        System.arraycopy(axisXParameters, 0, parameters, superParameters.length + adrParameters.length, axisXParameters.length);
        System.arraycopy(axisYParameters, 0, parameters, superParameters.length + adrParameters.length + axisXParameters.length, axisYParameters.length);
        return parameters;
    }

    /**
     * 
     * @param lookup lookup table mapping name of parameter prefix to default value
     * @param key parameter name
     * @param value parameter value
     * @return whether given value of given parameter is the default value; note: use "startsWith", 
     * because for channels the exact parameter name is not known beforehand
     */
    protected boolean hasDefaultValue(final Map<String, String> lookup, final String key,
            final String value) {
        // Every prefix is tried, and the first one that both starts the key and has a default
        // equal to the value, ignoring case, gives true. Because any match suffices, HashMap
        // iteration order does not change the result. A null value never matches.
        for (String k : lookup.keySet()) {
            if (key.startsWith(k)) {
                String def = lookup.get(k);
                if (def.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether the given value of the given parameter is the default value.
     * First checks default mapping and if parameter name is not represented, checks
     * the mapping of channels.
     * @param key parameter name
     * @param val parameter values
     * @return whether given value is a default value for the parameter
     */
    protected boolean isDefaultValue(final String key, final String val) {
        // The exact table is checked first. If the key is there but the value differs, the prefix
        // table is still consulted before false is returned.
        final String def = DEFAULTS.get(key);
        if (def != null && def.equalsIgnoreCase(val)) {
            return true;
        }
        return hasDefaultValue(CHANNELDEFAULTS, key, val);
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        // Name and bounds go into the opening tag as attributes, which is why the loop skips them
        // as child elements.
        StringBuffer xmlStructure = new StringBuffer("<CyvoTecDFT ");
        xmlStructure.append("name=\"").append(getName()).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        for (DOOCSParameter p : getDOOCSParameterList()) {
            if (p.parameter.equalsIgnoreCase("name") || p.parameter.equalsIgnoreCase("bounds")) {
                continue;
            }
            // The value is read back through the combined lookup, so a name found in several
            // sources exports the first non-null one. Null values produce no element.
            Object val = getDOOCSParameter(p.parameter);
            if (val != null) {
                final String value = val.toString();
                // Defaults are dropped to keep the XML short. For example, updateTime "1.0" is
                // omitted, while "2.0" is written as <updateTime>2.0</updateTime>.
                if (isDefaultValue(p.parameter, value)) {
                    continue;
                }
                xmlStructure.append("<").append(p.parameter).append(">");
                xmlStructure.append(DOOCSParameter.correct(value));
                xmlStructure.append("</").append(p.parameter).append(">");
            }
        }
        xmlStructure.append("</CyvoTecDFT>\n");
        return xmlStructure;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // The parameter is offered to the panel, the x axis, the address list and the y axis in
        // turn, without checking which of them uses the name.
        super.setDOOCSParameter(parameter, value);
        cyvoTecAxisX.setDOOCSParameter(parameter, value);
        doocsAdrList.setDOOCSParameter(parameter, value);
        cyvoTecAxisY.setDOOCSParameter(parameter, value);
        // Called with the panel's current position and size after all four receivers have taken
        // the value.
        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // The first non-null result wins, so a name the panel itself answers shadows the same name
        // in the address list or the axes.
        Object ret = super.getDOOCSParameter(parameter);
        if (ret != null) {
            return ret;
        }
        ret = doocsAdrList.getDOOCSParameter(parameter);
        if (ret != null) {
            return ret;
        }
        ret = cyvoTecAxisX.getDOOCSParameter(parameter);
        if (ret != null) {
            return ret;
        }
        ret = cyvoTecAxisY.getDOOCSParameter(parameter);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    @Override
    protected void createMenuChannel() {
        // The base popup is built first, so the separator and the Hanning item always come at its
        // end.
        super.createMenuChannel();
        popupChannel.addSeparator();
        popupChannel.add(checkBoxHanningWindow);
    }

    @Override
    public String getErrorMessage() {
        // Always null for this panel.
        return null;
    }

    public void runUnused() {
        // The legend is shown and the selection is created hidden; both are bound to the same
        // address list.
        cyvoTecLegend = new CyvoTecLegend(doocsAdrList, this);
        cyvoTecLegend.setVisible(true);
        cyvoTecSelection = new CyvoTecSelection(doocsAdrList, this);
        cyvoTecSelection.setVisible(false);

        while (!stop) {
            boolean flag;
            if (doocsRunMode) {
                // Connection setup runs once, on the first pass in run mode. readEgu is switched
                // off before init, and the bounds are reset to the origin.
                if (eq == null) {
                    eq = new EqCall();
                    doocsAdrList.setDOOCSParameter("readEgu", "false");
                    doocsAdrList.init();
                    setBounds(0, 0, getWidth(), getHeight());
                }
                // While dragging, data and scale updates are skipped, but a scheduled repaint
                // below still happens.
                if (!isDragging) {
                    flag = false;
                    if (destinationPlotUpdate) {
                        // The non-short-circuit |= makes each enabled auto-scale run even when
                        // update already returned true. Any true result schedules one clear of the
                        // plot.
                        flag = doocsAdrList.update();
                        if (cyvoTecAxisX.getAutoScale()) {
                            flag |= autoScaleX();
                        }
                        if (cyvoTecAxisY.getAutoScale()) {
                            flag |= autoScaleY();
                        }
                    }
                    if (flag) {
                        scheduleClearPlot();
                    }
                }
                // REPAINT
                if (scheduleRepaint) {
                    repaint();
                }
            }
            try {
                // doocsUpdateTime is in seconds, and 0 falls back to one second. For example, 0.5
                // gives a 500 ms pause.
                if (doocsUpdateTime == 0) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep((long) (doocsUpdateTime * 1000));
                }
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps running until stop is set.
                System.out.println(e);
            }
        }
    }
}
