package CyvoTec;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;

/**
 * Values along the locations of a device: an array address, drawn over the array index. The
 * names of the locations (for the X labels and data tips) are read once from the plot's
 * reference address "refAdr" when it is set.
 */
public class DOOCSDataContainerLocation extends DOOCSDataContainer {

    protected EqData dataLocStrings = null;

    public DOOCSDataContainerLocation(DOOCSChannel ch) {
        super(ch);
    }

    @Override
    protected void init() {
        super.init();
        String ref = channel.plot.doocsRefAdr;
        // Names are read at most once: only in run mode, only for a refAdr longer than 6
        // characters, and only while none are loaded. A failed read leaves them null, so a later
        // init tries again.
        if (channel.plot.doocsRunMode && ref != null && ref.length() > 6 && dataLocStrings == null) {
            EqData d = new EqData();
            eq.get(new EqAdr(ref), ed, d);
            if (d.error() == 0) dataLocStrings = d;
        }
    }

    @Override
    public String getXString(int idx) {
        // Without names, or for an index out of range, the index itself is the label.
        if (dataLocStrings != null && idx >= 0 && idx < dataLocStrings.array_length()) return dataLocStrings.get_string_arg(idx);
        return String.valueOf(idx);
    }

    @Override
    public String getLocationAdr(int idx) {
        return getXString(idx);
    }
}
