package JalveZo;

import editor.jddd;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * The common part of DOOCSSwitch and DOOCSIf: a panel whose cases (panels inside it) are shown
 * one at a time. In run mode it reads its address every updateTime seconds and shows the first
 * case that accepts the value read (element dataIndex of an array); none when no case does. In
 * edit mode the first case is shown until another is picked.
 */
abstract class DOOCSCaseSelector extends DOOCSLayeredPane implements EqCallback {

    private final EqCall eq = new EqCall();
    private final EqData ed = new EqData();
    private final EqData data = new EqData();
    private int monitorId = 0;
    private int doocsIndex = 0;
    private float doocsUpdateTime = 1.0F;

    /** Whether the case accepts the value read. */
    abstract boolean accepts(Component caseComponent, String value);

    /** Shows c and hides the other cases of the same kind next to it. */
    static void showCase(Component c) {
        Container parent = c.getParent();
        if (parent == null) {
            return;
        }
        for (Component sibling : parent.getComponents()) {
            // Only siblings of the same class are toggled; other components keep their visibility.
            if (sibling.getClass() == c.getClass()) {
                sibling.setVisible(sibling == c);
            }
        }
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        // every case after the first starts hidden
        comp.setVisible(getComponentCount() == 1);
    }

    /** Shows the first case that accepts value, or none. */
    void select(String value) {
        for (Component c : getComponents()) {
            if (accepts(c, value)) {
                showCase(c);
                return;
            }
        }
        // No case accepts the value: all are hidden.
        for (Component c : getComponents()) {
            c.setVisible(false);
        }
    }

    @Override
    public void setFullDoocsAddress(String address) {
        super.setFullDoocsAddress(address);
        if (isRunMode()) {
            stopMonitor();
            startMonitor();
        }
    }

    @Override
    public void setRunMode(boolean bRun) {
        // Stops first, so switching to run twice never leaves an old monitor running unreferenced.
        stopMonitor();
        super.setRunMode(bRun);
        if (bRun) {
            startMonitor();
        }
    }

    private void startMonitor() {
        // Without a valid address no monitor starts and monitorId stays 0.
        if (getFullDoocsAddress() == null || !EqAdr.isValidAdr(getFullDoocsAddress())) {
            return;
        }
        data.init();
        monitorId = eq.get_monitor(new EqAdr(getFullDoocsAddress()), ed, data, doocsUpdateTime == 0.0F ? 1 : 3, doocsUpdateTime, this, null);
    }

    private void stopMonitor() {
        // 0 means no monitor, so repeated calls are harmless.
        if (monitorId != 0) {
            eq.clear_monitor(monitorId);
            monitorId = 0;
        }
    }

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut.error() != 0) {
            return;
        }
        // dataIndex applies only to arrays; a scalar is read whole.
        String value = dataOut.array_length() > 1 ? dataOut.get_string(doocsIndex) : dataOut.get_string();
        // Visibility is changed on the event thread.
        SwingUtilities.invokeLater(() -> select(value));
    }

    @Override
    public void reconnect() {
        super.reconnect();
        if (isRunMode()) {
            stopMonitor();
            startMonitor();
        }
    }

    @Override
    public void dispose() {
        stopMonitor();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        DOOCSParameter[] param = new DOOCSParameter[base.length + 2];
        // Assumes base has at least three entries; dataIndex and updateTime go to positions 3 and
        // 4, e.g. base of 5 becomes 7 with base[3..4] moved to 5..6.
        System.arraycopy(base, 0, param, 0, 3);
        param[3] = new DOOCSParameter("dataIndex", jddd.ParameterTypes.INTEGER, jddd.Levels.NORMAL);
        param[4] = new DOOCSParameter("updateTime", jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL);
        System.arraycopy(base, 3, param, 5, base.length - 3);
        return param;
    }

    @Override
    protected boolean isDefaultValue(String parameter, String value) {
        // These defaults must match the field initial values 0 and 1.0F.
        return super.isDefaultValue(parameter, value)
                || (parameter.equalsIgnoreCase("dataIndex") && value.equals("0"))
                || (parameter.equalsIgnoreCase("updateTime") && value.equals("1.0"));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("dataIndex")) {
            doocsIndex = xmlparser.IntegerParser.parseInt(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // Takes effect at the next monitor start; a running monitor is not restarted here.
            doocsUpdateTime = Float.parseFloat(value);
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("dataIndex")) {
            return doocsIndex;
        }
        if (parameter.equalsIgnoreCase("updateTime")) {
            return doocsUpdateTime;
        }
        return super.getDOOCSParameter(parameter);
    }

    /** Reads a number, or null for a text that is none. */
    static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException | NullPointerException ex) {
            return null;
        }
    }
}
