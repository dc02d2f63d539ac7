package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * Location plot: the values of an array address (or of a location file) over its index, one
 * location each, labelled with the location names (from the data, or from the reference address
 * "refAdr").
 */
public class CyvoTecLocation extends CyvoTec_2 {

    public CyvoTecLocation() {
        super(PlotType.PLOTLOCATION);
        cyvoTecAxisX.eguText = "";
        cyvoTecLegend.setVisible(true);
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
        Object ret = super.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        return getPartsParameter(parameter);
    }
}
