package daq;

import ttf.doocs.clnt.EqData;

/**
 * Cache payload: an EqData with its DAQ data type and device type, or a slow data block.
 */
public class EqDataDtype {
    public EqData data;
    public int dtype;
    public int devtype;
    public ttf2_slow_data_block_2010 slblock;

    public EqDataDtype() {
        data = new EqData();
        dtype = 0;
        devtype = 0;
        slblock = null;
    }

    /**
     * A slow data block carries no EqData: data stays null, so check slblock first.
     */
    public EqDataDtype(ttf2_slow_data_block_2010 bl) {
        data = null;
        dtype = 0;
        devtype = 0;
        slblock = bl;
    }

    public EqDataDtype(EqData dt, int dtp, int dev) {
        data = dt;
        dtype = dtp;
        devtype = dev;
        slblock = null;
    }
}
