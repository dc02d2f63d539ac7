package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * XY plot: each channel gives X and Y (a 2D array, two addresses, or a spectrum against the
 * reference address "refAdr"); a scalar channel plots its history against that of the reference.
 */
public class CyvoTecXY extends CyvoTec_2 {

    public CyvoTecXY() {
        this(PlotType.PLOTXY);
    }

    /** A plot of the same looks and parameters with another plot type. */
    protected CyvoTecXY(PlotType type) {
        // Protected so subclasses such as CyvoTecLocation get the same setup under their own plot
        // type.
        super(type);
        cyvoTecAxisX.eguText = "";
        cyvoTecLegend.setVisible(true);
        // Shows the legend and hides the selection.
        cyvoTecSelection.setVisible(false);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return addPartsParameterList(super.getDOOCSParameterList());
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        super.setDOOCSParameter(parameter, value);
        setPartsParameter(parameter, value);
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // The base class's parameters win; the parts are asked only when it returns null.
        Object ret = super.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        return getPartsParameter(parameter);
    }
}
