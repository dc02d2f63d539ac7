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
        // The default window is 600 s ending 60 s after now: for now = t it spans t-540 to t+60.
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
            // A fixed scale of 0 to 16 leaves room for 16 bits, each stepping between i+0.1 and
            // i+0.7.
            cyvoTecAxisY.setAutoScale(false);
            cyvoTecAxisY.actMin = 0;
            cyvoTecAxisY.actMax = 16;
        }
        // Switching the mode clears what was drawn before.
        scheduleClearPlot();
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
