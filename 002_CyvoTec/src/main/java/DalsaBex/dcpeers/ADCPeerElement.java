package DalsaBex.dcpeers;

import JalveZo.DOOCSParameter;

import java.awt.Component;
import java.util.List;

/**
 * A peer element that knows its peer: it reads the parameters of the other elements and tells
 * all elements of a change (getDCPropertyValue, fireDCPropertyChange). By itself it holds no
 * parameter.
 */
public abstract class ADCPeerElement implements DCPeerElement {

    /**
     * Set by the peer's constructor. Until then the getters answer null and changes are dropped.
     */
    private volatile DCPeer_Basic dcPeer = null;

    void setDCPeer(DCPeer_Basic dcPeer) {
        this.dcPeer = dcPeer;
    }

    /** The value of a parameter of the peer (any element's), or null. */
    public Object getDCPropertyValue(String parameter, Component dc) {
        // The field is read once into a local, so the null check and the call see the same peer.
        DCPeer_Basic peer = dcPeer;
        return peer == null ? null : peer.getDOOCSParameter(parameter, dc);
    }

    /** The same, for a parameter that is asked about a number. */
    public Object getDCPropertyValue(String parameter, Component dc, Double number) {
        DCPeer_Basic peer = dcPeer;
        return peer == null ? null : peer.getDOOCSParameter(parameter, dc, number);
    }

    /** Gives the new value to every element of the peer, this one included. */
    public void fireDCPropertyChange(String parameter, String value, Component dc) {
        DCPeer_Basic peer = dcPeer;
        if (peer != null) {
            // The change goes through the peer, so every element, this one included, gets it.
            peer.setDOOCSParameter(parameter, value, dc);
        }
    }

    /** Gives the peer a new error message ("errMsg"; null clears it). */
    public void fireNewErrorMessage(String message) {
        // A null component makes the peer use the component it is bound to.
        fireDCPropertyChange("errMsg", message, null);
    }

    @Override
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp) {
    }

    @Override
    public Object getDOOCSParameter(String parameter, Component dc, Object... ofArray) {
        return null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value, Component dc) {
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }
}
