package DalsaBex.dcpeers;

import JalveZo.DOOCSParameter;

import DalsaBex.dcpeers.dcpedatacons.DCPE_DataCon;
import DalsaBex.dcpeers.dcpedatacons.DCPE_DataCon_OnlyRunMode;
import DalsaBex.dcutil.dcswingutil.ComponentPopupManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The peer of a component: its parameters, held by its elements (a basic one, a data connection
 * and extras, asked in this order). A value read is the first element's that has it; a value set
 * goes to every element, and the component is repainted.
 */
public class DCPeer_Basic implements IDC_Data_Exchange {

    private final DCPE_DataCon peDataCon;
    private final List<DCPeerElement> elements;
    private final ComponentPopupManager popupManager = new ComponentPopupManager();
    private volatile Component component = null;

    public DCPeer_Basic(DCPE_Basic peBasic, DCPE_DataCon peDataCon, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        // Both elements are required; a missing one fails at construction.
        if (peBasic == null || peDataCon == null) {
            throw new IllegalArgumentException("DCPeer_Basic needs a basic and a data connection element");
        }
        this.peDataCon = peDataCon;
        List<DCPeerElement> list = new ArrayList<>();
        list.add(peBasic);
        list.add(peDataCon);
        // Extras follow basic and data connection. This order decides which element answers a get
        // first.
        Collections.addAll(list, extraPEs);
        // The element list is fixed after construction.
        elements = Collections.unmodifiableList(list);
        for (DCPeerElement e : elements) {
            // Only ADCPeerElement instances get the back-reference. Other elements cannot read or
            // set through the peer.
            if (e instanceof ADCPeerElement) {
                ((ADCPeerElement) e).setDCPeer(this);
            }
        }
    }

    /** With a DCPE_DataCon_OnlyRunMode as data connection. */
    public DCPeer_Basic(DCPE_Basic peBasic, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        this(peBasic, new DCPE_DataCon_OnlyRunMode(), extraPEs);
    }

    /** With a new DCPE_Basic. */
    public DCPeer_Basic(DCPE_DataCon peDataCon, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        this(new DCPE_Basic(), peDataCon, extraPEs);
    }

    /** With a new DCPE_Basic and a DCPE_DataCon_OnlyRunMode. */
    public DCPeer_Basic(DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        this(new DCPE_Basic(), new DCPE_DataCon_OnlyRunMode(), extraPEs);
    }

    public ComponentPopupManager getComponentPopupManager() {
        return popupManager;
    }

    public DCPE_DataCon getPeDataCon() {
        return peDataCon;
    }

    /** The component this peer belongs to, or null before it is set. */
    public Component getDCPeerAsComponent() {
        return component;
    }

    /** Binds the peer to its component, which also gets the peer's context menu. */
    public void setDCPeerAsComponent(Component c) {
        component = c;
        // Each call installs another mouse listener on c.
        popupManager.install(c);
    }

    @Override
    public Object getDOOCSParameter(String parameter, Component dc, Object... ofArray) {
        // A null dc falls back to the bound component, which may itself still be null.
        Component c = dc != null ? dc : component;
        for (DCPeerElement e : elements) {
            Object value = e.getDOOCSParameter(parameter, c, ofArray);
            // The first non-null answer wins, in element order: basic, then data connection, then
            // extras.
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value, Component dc) {
        Component c = dc != null ? dc : component;
        for (DCPeerElement e : elements) {
            // Every element gets every set. Elements that do not hold the parameter ignore it.
            e.setDOOCSParameter(parameter, value, c);
        }
        // There is no repaint until a component is bound.
        if (c != null) {
            c.repaint();
        }
    }

    /** The parameters of all elements. */
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp) {
        for (DCPeerElement e : elements) {
            e.addDoocsParameter(paramLst, cmp);
        }
    }

    /** The first element's allowed values of the parameter, or null. */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        for (DCPeerElement e : elements) {
            // The first element with a non-null answer decides.
            String[] values = e.getDOOCSPropertyAllowedValues(parameter);
            if (values != null) {
                return values;
            }
        }
        return null;
    }
}
