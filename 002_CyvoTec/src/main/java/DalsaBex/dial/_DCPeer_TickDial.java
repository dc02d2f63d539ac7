package DalsaBex.dial;

import DalsaBex.dcpeers.DCPE_Basic;
import DalsaBex.dcpeers.DCPeer_Basic_Numeric;
import DalsaBex.dcpeers.dcpedatacons.DCPE_DataCon;
import DalsaBex.dcpeers.dcpedatacons.DCPE_DataCon_DataHolder_Number_JDoocs;

/**
 * The peer of a tick dial: the basic parameters, a data connection that reads and writes the
 * value of the address, and the tick dial's own element.
 */
class _DCPeer_TickDial extends DCPeer_Basic_Numeric {

    private final _DCPE_TickDial peTickDial;

    /**
     * The constructor is private, so peers are made only through create(). The element goes to the
     * base class and is also kept with its own type.
     */
    private _DCPeer_TickDial(DCPE_Basic peBasic, DCPE_DataCon peDataCon, _DCPE_TickDial peTickDial) {
        super(peBasic, peDataCon, peTickDial);
        this.peTickDial = peTickDial;
    }

    static _DCPeer_TickDial create() {
        // Every peer gets new parts of its own, so no two peers share state.
        return new _DCPeer_TickDial(new DCPE_Basic(), new DCPE_DataCon_DataHolder_Number_JDoocs(), new _DCPE_TickDial());
    }

    _DCPE_TickDial getPeTickDial() {
        return peTickDial;
    }
}
