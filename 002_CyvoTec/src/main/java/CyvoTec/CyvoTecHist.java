package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * History plot: the values of each channel over time (X axis in seconds since the epoch, ending
 * a little after now). As a logic plot it shows the bits of a status register: bit i as a step
 * line between i+0.1 (clear) and i+0.7 (set), labelled with bitNames when the plot was opened
 * from a status register.
 */
public class CyvoTecHist extends CyvoTec_2 {

    public boolean isLogicPlot = false;
    public String[] bitNames = null;
    public boolean callFromStatusRegister = false;
    /** Number of channels that read archived history; the time axis may then go back further. */
    public int countHistories = 0;
    /** Number of channels with values in the future. */
    public int countFutures = 0;

    public CyvoTecHist() {
        super(PlotType.PLOTHIST);
        cyvoTecAxisX.eguText = "";
        cyvoTecAxisX.setDuration(600.);
        double t = System.currentTimeMillis() / 1000.;
        cyvoTecAxisX.actMax = t + 60.;
        cyvoTecAxisX.actMin = cyvoTecAxisX.actMax - 600.;
        cyvoTecLegend.setVisible(true);
        cyvoTecSelection.setVisible(false);
    }

    public void setIsLogicPlot(boolean flag) {
        isLogicPlot = flag;
        if (flag) {
            cyvoTecAxisY.setAutoScale(false);
            cyvoTecAxisY.actMin = 0;
            cyvoTecAxisY.actMax = 16;
        }
        scheduleClearPlot();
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
