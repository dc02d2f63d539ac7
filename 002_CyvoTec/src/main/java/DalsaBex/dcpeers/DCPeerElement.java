package DalsaBex.dcpeers;

import JalveZo.DOOCSParameter;

import java.awt.Component;
import java.util.List;

/**
 * One part of a peer: it holds some of the peer's parameters and lists them.
 */
public interface DCPeerElement extends IDC_Data_Exchange {

    /** Adds the parameters this element holds. */
    void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp);

    /** The values a CHOICE parameter of this element may take, or null. */
    String[] getDOOCSPropertyAllowedValues(String parameter);
}
