/*
 * Provides a spectrum plot component that sets up its parent CyvoTec_2 with the spectrum plot type
 * and adds an X axis, a Y axis, a legend and a selection view. The parent, the address list and
 * the two axes act as four parameter holders. getDOOCSParameterList concatenates their lists,
 * getDOOCSParameter asks each of them in turn until one returns a value, and setDOOCSParameter
 * hands every assignment to all four. getDOOCSXmlStructure walks the combined list, reads each
 * value back through the same lookup chain, and writes only the values that differ from the listed
 * defaults.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * Uses axis, legend, selection and address-list fields it does not declare, so they come from the
 * superclass chain and are shared with it.
 */
public class CyvoTecSpectrum extends CyvoTec_2 {

    public CyvoTecSpectrum() {
        // The plot type reaches the parent constructor before any axis exists, so the parent
        // cannot rely on the axes being present at that point.
        super(PlotType.PLOTSPECTRUM);
        // Each axis gets a back-reference to this component and copies its current font, so a
        // later change to the component font does not reach the axes by this assignment.
        cyvoTecAxisX = new CyvoTecXAxis(this);
        cyvoTecAxisX.font = getFont();
        // Only the X axis gets a unit text; the Y axis keeps whatever its own constructor sets.
        cyvoTecAxisX.eguText = "t";
        cyvoTecAxisY = new CyvoTecYAxis(this);
        cyvoTecAxisY.font = getFont();
        // roundUp is applied to each axis with that axis' own actMin and actMax, after both axes
        // exist and before the legend is built.
        boolean flag1 = cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
        boolean flag2 = cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);
        // The legend and the selection view are built on the same doocsAdrList; the legend starts
        // shown and the selection starts hidden.
        cyvoTecLegend = new CyvoTecLegend(doocsAdrList, this);
        cyvoTecLegend.setVisible(true);
        cyvoTecSelection = new CyvoTecSelection(doocsAdrList, this);
        cyvoTecSelection.setVisible(false);
    }

    @Override
    public String toString() {
        return ((getName()));
    }

    @Override
    public String getErrorMessage() {
        // Always null, so this class reports no error text of its own.
        return null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // Concatenates in the order parent, address list, X axis, Y axis, the same order
        // getDOOCSParameter searches; a name listed by two holders appears twice and is not
        // deduplicated.
        DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
        DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
        DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
        DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
        // Example: with 10 parent entries, 4 address entries and 20 per axis, the array holds 54
        // entries.
        DOOCSParameter[] parameters = new DOOCSParameter[parameter1.length + parameter1a.length + parameter2.length
                + parameter3.length];
        System.arraycopy(parameter1, 0, parameters, 0, parameter1.length);
        System.arraycopy(parameter1a, 0, parameters, parameter1.length, parameter1a.length);
        // With the sizes above, the X axis block starts at index 14 and the Y axis block at index
        // 34.
        System.arraycopy(parameter2, 0, parameters, parameter1.length + parameter1a.length, parameter2.length);
        System.arraycopy(parameter3, 0, parameters, parameter1.length + parameter1a.length
                + parameter2.length, parameter3.length);
        return parameters;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        // Name and bounds are written as attributes of the root element instead of as child
        // elements.
        StringBuffer xmlStructure = new StringBuffer("<CyvoTecSpectrum ");
        xmlStructure.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">\n");
        // The combined list supplies only the names; every value is fetched again through
        // getDOOCSParameter, so a name held by two holders always serializes the first holder's
        // value.
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            // Skipped here because they were already written as attributes above.
            if (param[i].parameter.equalsIgnoreCase("name"))
                continue;
            if (param[i].parameter.equalsIgnoreCase("bounds"))
                continue;
            // A parameter whose value is null produces no element at all.
            Object paramValue = getDOOCSParameter(param[i].parameter);
            // From here each branch drops a parameter whose value string equals its default,
            // ignoring case. Names tested with startsWith cover whole families, so lineWidth3 with
            // value 2 is dropped while lineWidth3 with 3 is written. Names tested with
            // equalsIgnoreCase match only that name, so only lineColor0 is compared with its
            // default and every other lineColorN is always written. startsWith is case-sensitive
            // while the value test is not, and a parameter such as xMin with value 0.0 is dropped
            // but 0 is written, because the comparison is on text and not on numbers.
            if (paramValue == null)
                continue;
            else if (param[i].parameter.startsWith("adr") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.startsWith("lineStyle") && paramValue.toString().equalsIgnoreCase("Line"))
                continue;
            else if (param[i].parameter.startsWith("lineWidth") && paramValue.toString().equalsIgnoreCase("2"))
                continue;
            else if (param[i].parameter.startsWith("lineMark") && paramValue.toString().equalsIgnoreCase("None"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("lineColor0") && paramValue.toString().equalsIgnoreCase("51,0,102"))
                continue;
            else if (param[i].parameter.startsWith("interpretation") && paramValue.toString().equalsIgnoreCase("Standard"))
                continue;
            else if (param[i].parameter.startsWith("visible") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("sysMask") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("updateTime") && paramValue.toString().equalsIgnoreCase("1.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("titleText") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("titleColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("titleFont") && paramValue.toString().equalsIgnoreCase("Arial,1,14"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("legendFont") && paramValue.toString().equalsIgnoreCase("Arial,0,10"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("bgColor") && paramValue.toString().equalsIgnoreCase("220,220,220"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("scaleColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("clearColor") && paramValue.toString().equalsIgnoreCase("255,255,255"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("showTitle") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("showLegend") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("doubleClickPanel") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("doubleClickAction") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.startsWith("component") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.startsWith("property") && paramValue.toString().equalsIgnoreCase(""))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("overridePanel") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xResolution") && paramValue.toString().equalsIgnoreCase("-1"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xScaleFromServer") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yScaleFromServer") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xIsLog") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yIsLog") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xHasGrid") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yHasGrid") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xAutoScale") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yAutoScale") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xShowText") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yShowText") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xShowMinMaxOnly") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yShowMinMaxOnly") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xStrokeSize") && paramValue.toString().equalsIgnoreCase("1"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yStrokeSize") && paramValue.toString().equalsIgnoreCase("1"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xTickLength") && paramValue.toString().equalsIgnoreCase("5"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yTickLength") && paramValue.toString().equalsIgnoreCase("5"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xMin") && paramValue.toString().equalsIgnoreCase("0.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xMax") && paramValue.toString().equalsIgnoreCase("1000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yMin") && paramValue.toString().equalsIgnoreCase("0.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yMax") && paramValue.toString().equalsIgnoreCase("1000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xDefaultMin") && paramValue.toString().equalsIgnoreCase("0.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xDefaultMax") && paramValue.toString().equalsIgnoreCase("1000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yDefaultMin") && paramValue.toString().equalsIgnoreCase("0.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yDefaultMax") && paramValue.toString().equalsIgnoreCase("1000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xLimitMin") && paramValue.toString().equalsIgnoreCase("-1000000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xLimitMax") && paramValue.toString().equalsIgnoreCase("1.0E10"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yLimitMin") && paramValue.toString().equalsIgnoreCase("-1000000.0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yLimitMax") && paramValue.toString().equalsIgnoreCase("1.0E10"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xTextFont") && paramValue.toString().equalsIgnoreCase("Arial,1,12"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xTextColor") && paramValue.toString().equalsIgnoreCase("50,0,150"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yTextFont") && paramValue.toString().equalsIgnoreCase("Arial,1,12"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yTextColor") && paramValue.toString().equalsIgnoreCase("50,0,150"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("xSpaceLeft") && paramValue.toString().equalsIgnoreCase("0"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("border") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("omitXscale") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("omitYscale") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("sparklineMode") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("yNormalized") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("overwriteMode") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("persistenceMode") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("showDataTip") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("showStatusColor") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("locationInM") && paramValue.toString().equalsIgnoreCase("false"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("mathFunction") && paramValue.toString().equalsIgnoreCase("Off"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("bgRangeColor1") && paramValue.toString().equalsIgnoreCase("200,225,255"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("bgRangeColor2") && paramValue.toString().equalsIgnoreCase("255,225,200"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("bgRangeColor3") && paramValue.toString().equalsIgnoreCase("225,255,200"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("scale") && paramValue.toString().equalsIgnoreCase("true"))
                continue;
            else if (param[i].parameter.equalsIgnoreCase("layer") && paramValue.toString().equalsIgnoreCase("NONE"))
                continue;
            // The element name is the raw parameter name, while the value is passed through
            // DOOCSParameter.correct like the name attribute; elements follow each other without
            // line breaks.
            xmlStructure.append("<").append(param[i].parameter).append(">");
            xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
            xmlStructure.append("</").append(param[i].parameter).append(">");
        }
        // Only the closing root tag ends with a newline, so the whole child content sits on the
        // opening tag's following line.
        xmlStructure.append("</CyvoTecSpectrum>\n");
        return xmlStructure;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Every holder receives every assignment and decides for itself whether the name concerns
        // it; the order here is parent, X axis, address list, Y axis, which differs from the
        // lookup order in getDOOCSParameter.
        super.setDOOCSParameter(parameter, value);
        cyvoTecAxisX.setDOOCSParameter(parameter, value);
        doocsAdrList.setDOOCSParameter(parameter, value);
        cyvoTecAxisY.setDOOCSParameter(parameter, value);
        // Calls setBounds with the unchanged position and size, so whatever setBounds does in this
        // class chain runs again after every single parameter assignment.
        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // The first non-null answer wins in the order parent, address list, X axis, Y axis; if
        // both axes answered for the same name, the X axis value would be returned and the Y axis
        // never asked.
        Object ret = super.getDOOCSParameter(parameter);
        if (ret != null)
            return ret;
        ret = doocsAdrList.getDOOCSParameter(parameter);
        if (ret != null)
            return ret;
        ret = cyvoTecAxisX.getDOOCSParameter(parameter);
        if (ret != null)
            return ret;
        ret = cyvoTecAxisY.getDOOCSParameter(parameter);
        if (ret != null)
            return ret;
        // Null when no holder knows the name, which getDOOCSXmlStructure treats as a parameter to
        // leave out.
        return null;
    }
}
