package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * XY plot: each channel gives X and Y (a 2D array, two addresses, or a spectrum against the
 * reference address "refAdr"); a scalar channel plots its history against that of the reference.
 */
public class CyvoTecXY extends CyvoTec_2 {

    public CyvoTecXY() {
        super(PlotType.PLOTXY);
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
        DOOCSParameter[] p1 = super.getDOOCSParameterList();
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

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        super.setDOOCSParameter(parameter, value);
        cyvoTecAxisX.setDOOCSParameter(parameter, value);
        doocsAdrList.setDOOCSParameter(parameter, value);
        cyvoTecAxisY.setDOOCSParameter(parameter, value);
        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        Object ret = super.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        ret = doocsAdrList.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        ret = cyvoTecAxisX.getDOOCSParameter(parameter);
        if (ret != null) return ret;
        return cyvoTecAxisY.getDOOCSParameter(parameter);
    }
}
