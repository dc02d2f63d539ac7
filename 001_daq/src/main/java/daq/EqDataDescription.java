package daq;

import ttf.doocs.clnt.EqData;

/**
 * Description of one channel (title, channel name, sub-channel names, units and descriptions),
 * kept as key/value pairs of an EqData so that it can travel in a list of EqData.
 * Keys: TITLE, CHANNEL, SUBCHANNEL.i, UNITS.i.j, DESCRIPTION.i.
 */
public class EqDataDescription {
    private EqData data;

    /**
     * The given EqData is held as is, so the setters change the caller's object.
     */
    public EqDataDescription(EqData dt) {
        data = dt;
    }

    public EqData GetEqData() {
        return data;
    }

    public void SetTitle(String title) {
        data.set_val("TITLE", title);
    }

    public void SetChannelName(String name) {
        data.set_val("CHANNEL", name);
    }

    public void SetSubchannelName(int sub, String name) {
        data.set_val("SUBCHANNEL." + sub, name);
    }

    /**
     * Example: sub 2, axis 1 gives the key UNITS.2.1.
     */
    public void SetSubchannelUnitsName(int sub, int axis, String units) {
        data.set_val("UNITS." + sub + "." + axis, units);
    }

    public String GetChannelName() {
        return data.get_val("CHANNEL");
    }

    public String GetSubchannelName(int sub) {
        return data.get_val("SUBCHANNEL." + sub);
    }

    public String GetSubchannelUnitsName(int sub, int axis) {
        return data.get_val("UNITS." + sub + "." + axis);
    }

    /**
     * Reads DESCRIPTION.i, a key that no setter here writes.
     */
    public String GetSubchanneDescriptionName(int sub) {
        return data.get_val("DESCRIPTION." + sub);
    }
}
