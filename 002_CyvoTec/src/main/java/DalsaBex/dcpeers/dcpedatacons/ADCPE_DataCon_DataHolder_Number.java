package DalsaBex.dcpeers.dcpedatacons;

import JalveZo.DOOCSParameter;

import editor.jddd;

import java.awt.Component;
import java.util.List;

/**
 * Abstract base class for DataCon PEs that hold a number, configured by an address, an index, an update time and
 * whether the limits come from the server.
 *
 */
public abstract class ADCPE_DataCon_DataHolder_Number extends DCPE_DataCon_OnlyRunMode {
    /**
     * DOOCS Parameter address (non-empty String / not null)
     */
    public static final String P_ADDRESS = "adr";
    /**
     * Time between Updates, in seconds. ( > 0 / float)
     */
    public static final String P_UPDATETIME = "updateTime";

    /**
     * true= on, false= off
     */
    public static final String P_LIMITSFROMSERVER = "limitsFromServer";
    /**
     * ADCPE_DataCon_DataHolder_Number is using {@link _UpdateIntervalIndicator}, so it has this parameter for DOOCS.
     */
    public static final String P_REINIT_INTERVAL_S = "reinitIntervalInSeconds";

    /**
     * One update per second unless setUpdateTime is called or "updateTime" is set.
     */
    public static final float DEFAULT_UPDATETIME = 1.0f;

    // DOOCS Parameter
    private volatile String address = null;
    /**
     * The fields are volatile because they may be written and read from different threads. Each
     * one is visible on its own, but they are not updated together as a unit.
     */
    private volatile String fullAddress = null;
    private volatile float updateTime = DEFAULT_UPDATETIME;
    private volatile boolean limitsFromServer = false;

    // Utility
    private final _UpdateIntervalIndicator reinitIntervalIndicator = new _UpdateIntervalIndicator();

    @Override
    public void setUpdateTime(float timeInSec) {
        this.updateTime = timeInSec;
    }

    @Override
    public float getUpdateTime() {
        return updateTime;
    }

    /**
     * Adds P_ADDRESS, "index", P_UPDATETIME, P_LIMITSFROMSERVER (EXPERT) and while isLimitsFromServer() i.e.
     * P_REINIT_INTERVAL_S (this EXPERT)
     */
    @Override
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp) {
        // The reinit interval is listed only while limitsFromServer is true, so the returned list
        // changes after that flag is toggled.
        paramLst.add(new DOOCSParameter(P_ADDRESS, jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("index", jddd.ParameterTypes.INTEGER,
                jddd.Levels.NORMAL)); // getDoocsIndex() is set if "index" from DOOCS is processed!

        paramLst.add(new DOOCSParameter(P_UPDATETIME, jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL));

        paramLst.add(new DOOCSParameter(P_LIMITSFROMSERVER, jddd.ParameterTypes.BOOLEAN, jddd.Levels.EXPERT));

        if (isLimitsFromServer()) {
            paramLst.add(new DOOCSParameter(P_REINIT_INTERVAL_S, jddd.ParameterTypes.DOUBLE, jddd.Levels.EXPERT));
        }
    }

    /**
     * Default - return null.
     */
    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    /**
     * getDOOCSParameter supports calls to P_ADDRESS, P_UPDATETIME, P_LIMITSFROMSERVER, P_REINIT_INTERVAL_S. Default for all
     * others.
     */
    @Override
    public Object getDOOCSParameter(String parameter, Component cmp, Object... object) {
        // Parameter names match ignoring case. Every value except the address is returned as a
        // String, e.g. "1.0" for the default update time.
        if (P_ADDRESS.equalsIgnoreCase(parameter)) {
            return getAddress();

        } else if (P_UPDATETIME.equalsIgnoreCase(parameter)) {
            return "" + getUpdateTime();

        } else if (P_LIMITSFROMSERVER.equalsIgnoreCase(parameter)) {
            return "" + isLimitsFromServer();

        } else if (P_REINIT_INTERVAL_S.equalsIgnoreCase(parameter)) {
            return "" + getReinitialisationInterval();

        } else {
            return super.getDOOCSParameter(parameter, cmp);
        }
    }

    /**
     * setDOOCSParameter supports calls to P_ADDRESS, "index", P_UPDATETIME,
     * P_LIMITSFROMSERVER, P_REINIT_INTERVAL_S. Default for all others.
     */
    @Override
    public void setDOOCSParameter(String parameter, String value, Component cmp) {
        if (P_ADDRESS.equalsIgnoreCase(parameter)) {
            setAddress(value);

        } else if ("index".equalsIgnoreCase(parameter)) {
            // A non-numeric or null value throws NumberFormatException here, and nothing catches
            // it in this method.
            setDoocsIndex(Integer.parseInt(value));

        } else if (P_UPDATETIME.equalsIgnoreCase(parameter)) {
            // A null value makes Float.parseFloat throw NullPointerException. Other unparseable
            // text throws NumberFormatException.
            setUpdateTime(Float.parseFloat(value));

        } else if (P_LIMITSFROMSERVER.equalsIgnoreCase(parameter)) {
            // Any value other than "true" (ignoring case), including null, switches limits from
            // the server off.
            setLimitsFromServer(Boolean.parseBoolean(value));

        } else if (P_REINIT_INTERVAL_S.equalsIgnoreCase(parameter)) {
            // The value is parsed as a double, but getReinitialisationInterval returns the
            // indicator's int. The value read back can therefore differ from the text that was
            // set.
            this.setReinitialisationInterval(Double.parseDouble(value));

        } else {
            super.setDOOCSParameter(parameter, value, cmp);
        }
    }

    @Override
    public void setFullDoocsAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @Override
    public String getFullDoocsAddress() {
        return fullAddress;
    }

    protected final _UpdateIntervalIndicator getReinitIntervalIndicator() {
        return reinitIntervalIndicator;
    }

    public final int getReinitialisationInterval() {
        return getReinitIntervalIndicator().getIntervalValueS();
    }

    public final void setReinitialisationInterval(double dblSec) {
        getReinitIntervalIndicator().setIntervalValueS(dblSec);
    }

    /**
     * Only the address and the DOOCS index are mixed in, matching equals. The full address, update
     * time and limits flag do not affect equality.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + getDoocsIndex();
        return result;
    }

    /**
     * Uses super class's equals(...) and compares the Class of both objects.<br>
     * Compares the address and the doocs index.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Because exact classes are compared, two different subclasses with the same address and
        // index are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ADCPE_DataCon_DataHolder_Number other = (ADCPE_DataCon_DataHolder_Number) obj;
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (getDoocsIndex() != other.getDoocsIndex()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [address=" + getAddress() + ", isRunMode()=" + isRunMode() + "]";
    }

    /**
     * Fire an event with the new minimum.
     *
     * @param min valid number (no infinity or NaN)
     */
    public void fireNewMin(double min) {
        // Limits and values are sent as Strings formatted by Java, e.g. 5 becomes "5.0", and the
        // event passes a null Component.
        this.fireDCPropertyChange("min", "" + min, null);
    }

    /**
     * Fire an event with the value in this threads context.
     *
     * @param val -
     */
    public void fireNewVal(double val) {
        this.fireDCPropertyChange("value", "" + val, null);
    }

    /**
     * @param max valid number (no infinity or NaN)
     */
    public void fireNewMax(double max) {
        this.fireDCPropertyChange("max", "" + max, null);
    }

    boolean isLimitsFromServer() {
        return limitsFromServer;
    }

    void setLimitsFromServer(boolean limitsFromServer) {
        this.limitsFromServer = limitsFromServer;
    }

    /**
     * Simply controls the internal state.
     */
    void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return The current address (String) from the internal state.
     */
    String getAddress() {
        return address;
    }
}
