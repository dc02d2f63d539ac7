/*
 * Models a two-axis plot whose settings are spread over four holders: itself through the
 * superclass, and the inherited address list, X axis and Y axis objects. getDOOCSParameterList
 * joins the parameter descriptors of all four into one array. getDOOCSParameter looks a name up in
 * the same four holders in the same order, and setDOOCSParameter passes every change to all four.
 * getDOOCSXmlStructure walks the joined list and reads each value back through getDOOCSParameter.
 * It writes name and bounds as attributes and writes every other non-null value as a child
 * element, unless that value matches a hard-coded default.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * Plot that combines its own location parameters with an address list and separate X and Y axes,
 * and writes them as one XML element named CyvoTecXY2.
 */
public class CyvoTecXY2 extends CyvoTec_2 {

    /**
     * Passes PLOTXY2 to the superclass constructor. Nothing else is set up here, so the address
     * list and axis objects used by the methods below are not created in this class.
     */
    public CyvoTecXY2() {
        super(PlotType.PLOTXY2);
    }


    /**
     * Builds one array in a fixed order: location parameters, then address list, then X axis, then
     * Y axis. Entries are copied as they are, and a name that appears in two holders appears
     * twice. For example, with 4, 6, 10 and 10 entries the result holds 30, with the address list
     * at indexes 4 to 9, X at 10 to 19 and Y at 20 to 29.
     */
    public DOOCSParameter[] getDOOCSParameterList()  {
        DOOCSParameter[] doocsLocationParameter = super.getDOOCSParameterList();
        DOOCSParameter[] doocsAdrListParameter = doocsAdrList.getDOOCSParameterList();
        DOOCSParameter[] doocsAxisXParameter = cyvoTecAxisX.getDOOCSParameterList();
        DOOCSParameter[] doocsAxisYParameter = cyvoTecAxisY.getDOOCSParameterList();



        // The array is sized to the exact sum of the four lengths, so every slot is filled by the
        // four copies below and none stays null.
        DOOCSParameter[] doocsSummaryParameter = new DOOCSParameter[doocsLocationParameter.length +
                                                                    doocsAdrListParameter.length + doocsAxisXParameter.length + doocsAxisYParameter.length];
        // Location parameters go first at index 0. Each later copy starts where the previous
        // blocks end, so the offsets must keep the same order as these additions.
        System.arraycopy(doocsLocationParameter,0,doocsSummaryParameter,0,doocsLocationParameter.length);
        // copy AdrList
        System.arraycopy(doocsAdrListParameter,0,doocsSummaryParameter,doocsLocationParameter.length,
                                                                   doocsAdrListParameter.length);
        // copy Axis
        System.arraycopy(doocsAxisXParameter,0,doocsSummaryParameter,doocsLocationParameter.length+
                         doocsAdrListParameter.length,doocsAxisXParameter.length);
        // The Y block starts after location, address list and X entries. Without the X length in
        // this offset, Y would overwrite the X entries and the last slots would stay null.
        System.arraycopy(doocsAxisYParameter,0,doocsSummaryParameter,doocsLocationParameter.length+
                         doocsAdrListParameter.length + doocsAxisXParameter.length,doocsAxisYParameter.length);



        // A new array is built on every call. The XML writer iterates it, so this order is also
        // the order of the child elements in the output.
        return doocsSummaryParameter;
    }

    /**
     * Produces a CyvoTecXY2 element with name and bounds as attributes and one child element per
     * remaining non-default value. For example, xMin at 0.0 writes nothing, while xMin at 5.0 adds
     * <xMin>5.0</xMin>.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<CyvoTecXY2 ");
        // The name passes through DOOCSParameter.correct before being quoted, the same helper used
        // on element text further down.
        xmlStructure.append("name=\"").append(DOOCSParameter.correct(this.getName()))
                .append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(this.getBounds()))
                .append("\">\n");
        // The combined list supplies the parameter names, but each value is fetched again through
        // getDOOCSParameter. For a name held by more than one holder, the first holder's value is
        // therefore written each time it occurs.
        DOOCSParameter[] parameterList = this.getDOOCSParameterList();
        for (int i = 0; i < parameterList.length; i++) {
            // Name and bounds are skipped in any letter case because they were already written as
            // attributes on the opening tag.
            if (!parameterList[i].parameter.equalsIgnoreCase("name") &&
                !parameterList[i].parameter.equalsIgnoreCase("bounds")) {
                // for all parameter which are equal to the default don't write to the xml file
                Object paramValue = this.getDOOCSParameter(parameterList[i].parameter);
                // A null result means none of the four holders returned a value for this name. No
                // element is written for it, so a missing value is never serialised as empty or as
                // the text null.
                if (paramValue!=null) {
                    // Each value is compared as text with its default, ignoring case. Names
                    // checked with startsWith cover whole numbered families, such as every
                    // lineStyle or adr entry, and that prefix match is case-sensitive. lineColor0
                    // is an exact match, so another line colour equal to 51,0,102 is still
                    // written. Numbers match only in this exact text form, so 1000 rather than
                    // 1000.0 is written. Any name not listed here is written whenever its value is
                    // non-null.
                    if (!(parameterList[i].parameter.startsWith("adr") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.startsWith("lineStyle") && paramValue.toString().equalsIgnoreCase("Line"))
                        &&   !(parameterList[i].parameter.startsWith("lineWidth") && paramValue.toString().equalsIgnoreCase("2"))
                        &&   !(parameterList[i].parameter.startsWith("lineMark") && paramValue.toString().equalsIgnoreCase("None"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("lineColor0") && paramValue.toString().equalsIgnoreCase("51,0,102"))
                        &&   !(parameterList[i].parameter.startsWith("interpretation") && paramValue.toString().equalsIgnoreCase("Standard"))
                        &&   !(parameterList[i].parameter.startsWith("visible") && paramValue.toString().equalsIgnoreCase("true"))
                        && !(parameterList[i].parameter.equalsIgnoreCase("sysMask") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("updateTime") && paramValue.toString().equalsIgnoreCase("1.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("titleText") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("titleColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("titleFont") && paramValue.toString().equalsIgnoreCase("Arial,1,14"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("legendFont") && paramValue.toString().equalsIgnoreCase("Arial,0,10"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("bgColor") && paramValue.toString().equalsIgnoreCase("220,220,220"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("scaleColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("clearColor") && paramValue.toString().equalsIgnoreCase("255,255,255"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("showTitle") && paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("showLegend") && paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("doubleClickPanel") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("doubleClickAction") && paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.startsWith("component") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.startsWith("property") && paramValue.toString().equalsIgnoreCase(""))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("overridePanel") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xResolution") &&  paramValue.toString().equalsIgnoreCase("-1"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xScaleFromServer") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yScaleFromServer") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xIsLog") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yIsLog") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xHasGrid") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yHasGrid") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xAutoScale") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yAutoScale") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xShowText") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yShowText") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xShowMinMaxOnly") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yShowMinMaxOnly") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xStrokeSize") &&  paramValue.toString().equalsIgnoreCase("1"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yStrokeSize") &&  paramValue.toString().equalsIgnoreCase("1"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xTickLength") &&  paramValue.toString().equalsIgnoreCase("5"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yTickLength") &&  paramValue.toString().equalsIgnoreCase("5"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xMin") &&  paramValue.toString().equalsIgnoreCase("0.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xMax") &&  paramValue.toString().equalsIgnoreCase("1000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yMin") &&  paramValue.toString().equalsIgnoreCase("0.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yMax") &&  paramValue.toString().equalsIgnoreCase("1000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xDefaultMin") &&  paramValue.toString().equalsIgnoreCase("0.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xDefaultMax") &&  paramValue.toString().equalsIgnoreCase("1000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yDefaultMin") &&  paramValue.toString().equalsIgnoreCase("0.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yDefaultMax") &&  paramValue.toString().equalsIgnoreCase("1000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xLimitMin") &&  paramValue.toString().equalsIgnoreCase("-1000000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xLimitMax") &&  paramValue.toString().equalsIgnoreCase("1.0E10"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yLimitMin") &&  paramValue.toString().equalsIgnoreCase("-1000000.0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yLimitMax") &&  paramValue.toString().equalsIgnoreCase("1.0E10"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xTextFont") &&  paramValue.toString().equalsIgnoreCase("Arial,1,12"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xTextColor") &&  paramValue.toString().equalsIgnoreCase("51,51,51"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yTextFont") &&  paramValue.toString().equalsIgnoreCase("Arial,1,12"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yTextColor") &&  paramValue.toString().equalsIgnoreCase("51,51,51"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("xSpaceLeft") &&  paramValue.toString().equalsIgnoreCase("0"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("border") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("omitXscale") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("omitYscale") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("sparklineMode") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("yNormalized") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("overwriteMode") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("persistenceMode") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("showDataTip") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("showStatusColor") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("locationInM") &&  paramValue.toString().equalsIgnoreCase("false"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("mathFunction") &&  paramValue.toString().equalsIgnoreCase("Off"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("bgRangeColor1") &&  paramValue.toString().equalsIgnoreCase("200,225,255"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("bgRangeColor2") &&  paramValue.toString().equalsIgnoreCase("255,225,200"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("bgRangeColor3") &&  paramValue.toString().equalsIgnoreCase("225,255,200"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("scale") &&  paramValue.toString().equalsIgnoreCase("true"))
                        &&   !(parameterList[i].parameter.equalsIgnoreCase("layer") &&  paramValue.toString().equalsIgnoreCase("NONE"))

                       ) {
                        // The element name is the raw parameter name, while only the value goes
                        // through DOOCSParameter.correct. Child elements follow one another
                        // without line breaks; only the opening tag ends with a newline.
                        xmlStructure.append("<").append(parameterList[i].parameter).append(">");
                        xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
                        xmlStructure.append("</").append(parameterList[i].parameter).append(">");
                    }
                }
            }
        }

        // The closing tag is appended even when every child was filtered out, so the result is
        // always a complete element.
        xmlStructure.append("</CyvoTecXY2>\n");

        // The buffer itself is returned, so a caller can append further output to it directly.
        return xmlStructure;
    }

    /**
     * Every holder receives every parameter. A name understood by more than one of them, for
     * example by both axes, is set in all of them with the same value.
     */
    public void setDOOCSParameter(String parameter, String value)  {
        // The superclass runs first, followed by the X axis, the address list and then the Y axis.
        // This order differs from the lookup order in getDOOCSParameter.
        super.setDOOCSParameter(parameter,value);
        cyvoTecAxisX.setDOOCSParameter(parameter,value);
        doocsAdrList.setDOOCSParameter(parameter,value);
        cyvoTecAxisY.setDOOCSParameter(parameter,value);
        // Calls setBounds with the component's own current position and size after each change.
        // Whatever setBounds does is therefore repeated after every set, even when the parameter
        // did not touch the location.
        this.setBounds(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Returns the value from the first holder that answers non-null, checked in the order
     * superclass, address list, X axis, Y axis. For a name known to both axes, the X axis value
     * wins, and the Y value cannot be read through this method.
     */
    public Object getDOOCSParameter(String parameter)  {
        Object ret = super.getDOOCSParameter(parameter);
        if (ret!=null ) return ret;
        ret = doocsAdrList.getDOOCSParameter(parameter);
        if (ret!=null ) return ret;
        ret = cyvoTecAxisX.getDOOCSParameter(parameter);
        if (ret!=null ) return ret;
        ret = cyvoTecAxisY.getDOOCSParameter(parameter);
        if (ret!=null ) return ret;
        // Null when no holder knows the name. getDOOCSXmlStructure treats this as "do not write".
        return null;
    }

    /**
     * This plot reports no error text: callers always get null.
     */
    public String getErrorMessage() {
        return null;
    }


}
