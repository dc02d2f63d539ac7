/*
 * Defines a histogram plot component that builds on the CyvoTec_2 plot base and merges its own
 * settings with those of an address list and two axis objects. Listing, reading and writing of
 * parameters each go through the same four sources: the base, doocsAdrList, cyvoTecAxisX and
 * cyvoTecAxisY. A caller can therefore handle any named parameter without knowing which object
 * holds it. getDOOCSXmlStructure walks the combined list, reads each value back through
 * getDOOCSParameter, and writes one child element per parameter whose value differs from a
 * hard-coded default.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * Histogram plot: the legend is shown, the selection is hidden and the Y axis is limited to
 * non-negative values; it serializes itself as a CyvoTecHISTOGRAM XML element.
 */
public class CyvoTecHISTOGRAM extends CyvoTec_2
{  
	/**
	 * Public label field; toString reports getName(), not this value.
	 */
	public String aName = "Histogram";

	/**
	 * Builds the plot with the histogram plot type, then sets up the axes, legend and selection
	 * that the base provides.
	 */
	public CyvoTecHISTOGRAM()
	{
		super(PlotType.PLOTHISTOGRAM);
        // Both axes take the component's font as it is at construction time; later font changes on
        // the component are not copied here.
        cyvoTecAxisX.font = getFont();
        cyvoTecAxisX.eguText = "";
        cyvoTecAxisY.font = getFont();

        cyvoTecLegend.setVisible(true);
        cyvoTecSelection.setVisible(false);        
        
        // A Y lower limit of zero matches the yLimitMin entry that getDOOCSXmlStructure treats as
        // a default and leaves out.
        cyvoTecAxisY.setLimitMin(0);
	}

    public String toString()
    { return getName (); }
    
    public DOOCSParameter[] getDOOCSParameterList ()
    {
    	// Concatenates four parameter arrays in a fixed order: base, address list, X axis, Y axis.
    	DOOCSParameter param1[] = super.getDOOCSParameterList();
        DOOCSParameter param1a[] = doocsAdrList.getDOOCSParameterList ();
    	DOOCSParameter param2[] = cyvoTecAxisX.getDOOCSParameterList();       
        DOOCSParameter param3[] = cyvoTecAxisY.getDOOCSParameterList();
    	// Example: lengths 3, 2, 4 and 4 give a 13-slot array, with the blocks starting at offsets
    	// 0, 3, 5 and 9, as the four arraycopy calls compute. Names that appear in two blocks are
    	// kept twice.
    	DOOCSParameter param[] = new DOOCSParameter [param1.length + param1a.length + param2.length + param3.length];
    	System.arraycopy (param1, 0, param, 0, param1.length);
        System.arraycopy (param1a, 0, param, param1.length, param1a.length);
        System.arraycopy (param2, 0, param, (param1.length + param1a.length), param2.length);//Manage PlotAxisX
        System.arraycopy (param3, 0, param, (param1.length + param1a.length + param2.length), param3.length);//Manage PlotAxisY
    	return param;
    }

    public StringBuffer getDOOCSXmlStructure ()
    {
    	// Name and bounds go out as attributes of the opening tag, so the loop below leaves them
    	// out as child elements.
    	StringBuffer xmlStructure = new StringBuffer ("<CyvoTecHISTOGRAM ");
    	// set name and bounds
  		xmlStructure.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
  		// The bounds attribute closes the start tag with ">" and a newline; all child elements
  		// follow directly after it.
  		xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">\n");

  		// get all parameter for the xml structure and store them.
        DOOCSParameter param[] = getDOOCSParameterList();
  		// Each listed name is looked up again through getDOOCSParameter. A name listed twice
  		// therefore yields the same first-found value and is written twice unless it is skipped.
  		for (int i = 0; i < param.length; i++) {	
			// jump over the name and bounds "parameter"
            if (   (param[i].parameter.equalsIgnoreCase("name"))
                || (param[i].parameter.equalsIgnoreCase("bounds")) )
                continue;

            // get parameter value
            Object o = getDOOCSParameter(param[i].parameter);
            // Names that no source answers are left out. After that, every check compares the
            // value's toString() case-insensitively against a fixed default text and skips the
            // element on a match, so only changed settings are stored.
            if (o == null)
                continue;

            // do not write default values
            if (param[i].parameter.startsWith("adr") && (o.toString().equalsIgnoreCase("")))
                continue;
            // startsWith checks cover every name with that prefix, such as indexed entries, and
            // are case-sensitive on the name. equalsIgnoreCase checks match one exact name in any
            // case.
            if (param[i].parameter.startsWith("lineStyle") && (o.toString().equalsIgnoreCase("Line")))
                continue;
            if (param[i].parameter.startsWith("lineWidth") && (o.toString().equalsIgnoreCase("2")))
                continue;
            if (param[i].parameter.startsWith("lineMark") && (o.toString().equalsIgnoreCase("None")))
                continue;
            // Only lineColor0 has a default colour here; lineColor entries with other suffixes are
            // always written when non-null.
            if (param[i].parameter.equalsIgnoreCase("lineColor0") && (o.toString().equalsIgnoreCase("51,0,102")))
                continue;
            if (param[i].parameter.startsWith("interpretation") && (o.toString().equalsIgnoreCase("Standard")))
                continue;
            if (param[i].parameter.startsWith("visible") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("sysMask") && (o.toString().equalsIgnoreCase("")))
                continue;
            // Numbers are compared as text, so updateTime is skipped only when it prints as "1.0";
            // a value printing as "1" would still be written.
            if (param[i].parameter.equalsIgnoreCase("updateTime") && (o.toString().equalsIgnoreCase("1.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("titleText") && (o.toString().equalsIgnoreCase("")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("titleColor") && (o.toString().equalsIgnoreCase("51,51,51")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("titleFont") && (o.toString().equalsIgnoreCase("Arial,1,14")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("legendFont") && (o.toString().equalsIgnoreCase("Arial,0,10")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("bgColor") && (o.toString().equalsIgnoreCase("220,220,220")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("scaleColor") && (o.toString().equalsIgnoreCase("51,51,51")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("clearColor") && (o.toString().equalsIgnoreCase("255,255,255")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("showTitle") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("showLegend") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("doubleClickPanel") && (o.toString().equalsIgnoreCase("")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("doubleClickAction") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.startsWith("component") && (o.toString().equalsIgnoreCase("")))
                continue;
            if (param[i].parameter.startsWith("property") && (o.toString().equalsIgnoreCase("")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("overridePanel") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xResolution") && (o.toString().equalsIgnoreCase("-1")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xScaleFromServer") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yScaleFromServer") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xIsLog") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yIsLog") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xHasGrid") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yHasGrid") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xAutoScale") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xAutoScaleXmax") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yAutoScale") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xShowText") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yShowText") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xShowMinMaxOnly") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yShowMinMaxOnly") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xStrokeSize") && (o.toString().equalsIgnoreCase("1")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yStrokeSize") && (o.toString().equalsIgnoreCase("1")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xTickLength") && (o.toString().equalsIgnoreCase("5")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yTickLength") && (o.toString().equalsIgnoreCase("5")))
                continue;
            // Axis range defaults: a min printing as "0.0" and a max printing as "1000.0" are
            // omitted, while an xMax of 500.0 would be written as <xMax>500.0</xMax>.
            if (param[i].parameter.equalsIgnoreCase("xMin") && (o.toString().equalsIgnoreCase("0.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xMax") && (o.toString().equalsIgnoreCase("1000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yMin") && (o.toString().equalsIgnoreCase("0.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yMax") && (o.toString().equalsIgnoreCase("1000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xDuration") && (o.toString().equalsIgnoreCase("36000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xDefaultMin") && (o.toString().equalsIgnoreCase("0.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xDefaultMax") && (o.toString().equalsIgnoreCase("1000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yDefaultMin") && (o.toString().equalsIgnoreCase("0.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yDefaultMax") && (o.toString().equalsIgnoreCase("1000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xLimitMin") && (o.toString().equalsIgnoreCase("-1000000.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xLimitMax") && (o.toString().equalsIgnoreCase("1.0E10")))
                continue;
            // The constructor sets the Y lower limit to 0; if that value prints as "0.0", it is
            // skipped here and is not stored.
            if (param[i].parameter.equalsIgnoreCase("yLimitMin") && (o.toString().equalsIgnoreCase("0.0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yLimitMax") && (o.toString().equalsIgnoreCase("1.0E10")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xTextFont") && (o.toString().equalsIgnoreCase("Arial,1,12")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xTextColor") && (o.toString().equalsIgnoreCase("51,51,51")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yTextFont") && (o.toString().equalsIgnoreCase("Arial,1,12")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yTextColor") && (o.toString().equalsIgnoreCase("51,51,51")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("xSpaceLeft") && (o.toString().equalsIgnoreCase("0")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("border") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("omitXscale") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("omitYscale") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("sparklineMode") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("yNormalized") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("overwriteMode") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("persistenceMode") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("locationInM") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("mathFunction") && (o.toString().equalsIgnoreCase("Off")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("bgRangeColor1")  && (o.toString().equalsIgnoreCase("200,225,255")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("bgRangeColor2")  && (o.toString().equalsIgnoreCase("255,225,200")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("bgRangeColor3")  && (o.toString().equalsIgnoreCase("225,255,200")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("showDataTip") && (o.toString().equalsIgnoreCase("false")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("showStatusColor") && (o.toString().equalsIgnoreCase("true")))
                continue;
            if (param[i].parameter.equalsIgnoreCase("scale") && (o.toString().equalsIgnoreCase("true")))
                continue;
            // Last default check; any value that reaches the lines below differs from every listed
            // default, or has no default entry at all.
            if (param[i].parameter.equalsIgnoreCase("layer") && (o.toString().equalsIgnoreCase("NONE")))
                continue;

            // set data
            xmlStructure.append("<").append(param[i].parameter).append(">");
            xmlStructure.append(DOOCSParameter.correct(o.toString()));
            xmlStructure.append("</").append(param[i].parameter).append(">");
  		}
    	// The closing tag ends with a newline, so several plots can be appended one after another
    	// into a larger document.
    	xmlStructure.append("</CyvoTecHISTOGRAM>\n");
    	return xmlStructure;
    }

    public void setDOOCSParameter (String parameter, String value)
    {
        // Every setter call is offered to all four sources, in the order base, X axis, address
        // list, Y axis. A name known to more than one of them is set in each.
        super.setDOOCSParameter (parameter, value);
        cyvoTecAxisX.setDOOCSParameter (parameter, value);
        doocsAdrList.setDOOCSParameter (parameter, value);
        cyvoTecAxisY.setDOOCSParameter (parameter, value);

        // Calls setBounds with the component's own current position and size. The geometry stays
        // the same, but setBounds runs again after every parameter change, whichever parameter it
        // was.
        setBounds (getX (), getY (), getWidth (), getHeight ());
    }

    public Object getDOOCSParameter (String parameter)
    {
        Object ret;

        // Lookup stops at the first non-null answer, in the order base, address list, X axis, Y
        // axis. This is the same order as getDOOCSParameterList, and it differs from the order
        // used by setDOOCSParameter.
        ret = super.getDOOCSParameter (parameter);
        if (ret != null)
            return ret;

        ret = doocsAdrList.getDOOCSParameter (parameter);
        if (ret != null)
            return ret;

        ret = cyvoTecAxisX.getDOOCSParameter (parameter);
        if (ret != null)
            return ret;

        ret = cyvoTecAxisY.getDOOCSParameter (parameter);
        if (ret != null)
            return ret;
        
        // Null tells getDOOCSXmlStructure that no source knows the name, so that name is skipped.
        return null;
    }

    /**
     * Always returns null; this class supplies no error text of its own.
     */
    public String getErrorMessage() {
        return null;
    }
}
