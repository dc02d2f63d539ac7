package daq;

/**
 * Answer of DAQeqData.get_monitor(DAQgetOptions): status bit 0 = found, bit 2 = the request was
 * in event mode, 0x400 = not found; rec holds the record (only the asked channel if one was named).
 */
public class DAQeqResult {
    /**
     * Test bit 0 before using rec; rec is null when nothing was found.
     */
    public int status;
    public EqDataCacheRecord rec;

    public DAQeqResult() {
        status = 0;
        rec = null;
    }
}
