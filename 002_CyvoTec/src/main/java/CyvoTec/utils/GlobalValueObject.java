package CyvoTec.utils;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;

/**
 * One value GlobalValueMonitor polls: its address, the last data read, the monitor id, the
 * times of the last read and the last change, and the state of the polling.
 */
public class GlobalValueObject {

    public enum State { INIT, START, HASDATA, ERROR }

    public EqAdr adr;
    /**
     * data starts as an empty EqData rather than null.
     */
    public EqData data = new EqData();
    public int eaId = 0;
    /**
     * lastRead starts at 0.
     */
    public int lastRead = 0;
    public long lastUpdate = 0;
    public State state = State.INIT;
}
