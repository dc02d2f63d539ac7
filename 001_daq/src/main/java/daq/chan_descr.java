/*
 * Holds one channel's description as public fields and writes it back as a CHANNEL XML element
 * through toXML, while print dumps the same fields to standard output. Tag names come from the
 * TTF2_CHAN_DESCR_TAGS table in RunCtlTags, indexed by the TTF2_CHAN_DESCR_* constants. Bits and
 * dimensions are nested descriptions, and each dimension carries its own statistics list, which
 * toXML writes inside that dimension's element.
 */
package daq;

import java.util.Vector;

/**
 * Description of one DAQ channel as held in the channel-description XML (see chan_descriptions).
 */
public class chan_descr implements RunCtlTags {
    public int     stream;
    public int     ev_type;
    public int     count;
    public int     dtype;
    public String  prop_name;
    public String  daq_name;
    public String  prop_desc;
    public String  units;
    public int     max_size;
    public int     nbits;
    public Vector<bit_descr> bits;
    public int     ndims;
    public Vector<dim_descr> dims;
    public String  sb_name;
    public boolean set_point;
    public int     db_key;
    public String  responsible;
    public String  subsystem;

    public chan_descr(){
        stream    = 0;
        ev_type   = 0;
        count     = 0;
        dtype     = 0;
        // Strings start empty rather than null, so a fresh object still writes every string
        // element, only with empty text.
        prop_name = "";
        daq_name  = "";
        prop_desc = "";
        units     = "";
        max_size  = 0;
        nbits     = 0;
        bits      = new Vector<bit_descr>();
        ndims     = 0;
        dims      = new Vector<dim_descr>();
        sb_name   = "";
        set_point = false;
        // -1 is the default database key, unlike the other numbers, which start at 0.
        db_key    = -1;
        responsible = "";
        subsystem = "";
    }

    public void print(){
        System.out.println("Channel       : " + daq_name);
        System.out.println("  property    : " + prop_name);
        System.out.println("  description : " + prop_desc);
        System.out.println("  units       : " + units);
        System.out.println("  stream      : " + stream + " ev_type: " + ev_type + " dtype: " + dtype + " count: " + count + " size: " + max_size);
        System.out.println("  sb_name     : " + sb_name + " subsystem: " + subsystem + " db_key: " + db_key + " set_point: " + set_point);
        // Each nested bit and dimension prints its own lines after the channel's fields.
        if(bits != null)
            for(int i = 0; i < bits.size(); i++) bits.elementAt(i).print();
        if(dims != null)
            for(int i = 0; i < dims.size(); i++) dims.elementAt(i).print();
    }

    private static String tag(int t, String val){
        // A null value yields no element at all; otherwise the value sits between the opening and
        // closing tag for index t, with no escaping of its text.
        if(val == null) return "";
        return "<" + TTF2_CHAN_DESCR_TAGS[t] + ">" + val + "</" + TTF2_CHAN_DESCR_TAGS[t] + ">";
    }

    /**
     * One CHANNEL element, the reverse of chan_descriptions' parser. Null strings are left out; an
     * id (BIT, DIM, STAT) is written as the text before its first child element.
     */
    public String toXML(){
        String out = "<" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_CHAN] + ">\n";
        out += tag(TTF2_CHAN_DESCR_NAME, daq_name) + tag(TTF2_CHAN_DESCR_PROP, prop_name) + "\n";
        // Numbers become text by string concatenation, so every numeric field is always written,
        // zeros included.
        out += tag(TTF2_CHAN_DESCR_EVTYPE, "" + ev_type) + tag(TTF2_CHAN_DESCR_STREAM, "" + stream)
             + tag(TTF2_CHAN_DESCR_DTYPE, "" + dtype) + tag(TTF2_CHAN_DESCR_COUNT, "" + count)
             + tag(TTF2_CHAN_DESCR_SIZE, "" + max_size) + "\n";
        out += tag(TTF2_CHAN_DESCR_DESC, prop_desc) + tag(TTF2_CHAN_DESCR_UNITS, units)
             + tag(TTF2_CHAN_DESCR_SB_NAME, sb_name) + tag(TTF2_CHAN_DESCR_SUBSYS, subsystem) + "\n";
        // The boolean is written as 1 or 0, not as true or false.
        out += tag(TTF2_CHAN_DESCR_SETPNT, set_point ? "1" : "0") + tag(TTF2_CHAN_DESCR_DBKEY, "" + db_key) + "\n";
        if(bits != null)
            for(int i = 0; i < bits.size(); i++){
                bit_descr b = bits.elementAt(i);
                // The bit number is written as bare text directly after the BIT opening tag, ahead
                // of its name and description elements; bit 3 gives the text 3 followed by those
                // children.
                out += "<" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_BIT] + ">" + b.bit
                     + tag(TTF2_CHAN_DESCR_BIT_NAME, b.bit_name) + tag(TTF2_CHAN_DESCR_BIT_DESC, b.bit_desc)
                     + "</" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_BIT] + ">\n";
            }
        if(dims != null)
            for(int i = 0; i < dims.size(); i++){
                dim_descr d = dims.elementAt(i);
                out += "<" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM] + ">" + d.dim
                     + tag(TTF2_CHAN_DESCR_DIM_NAME, d.dim_name) + tag(TTF2_CHAN_DESCR_DIM_DESC, d.dim_desc)
                     + tag(TTF2_CHAN_DESCR_DIM_UNITS, d.units);
                // Statistics are written inside the DIM element, after its units, with no line
                // breaks between them.
                if(d.stats != null)
                    for(int k = 0; k < d.stats.size(); k++){
                        stat_descr s = d.stats.get(k);
                        out += "<" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_STAT] + ">" + s.stat
                             + tag(TTF2_CHAN_DESCR_STAT_NAME, s.stat_name) + tag(TTF2_CHAN_DESCR_STAT_DESC, s.stat_desc)
                             + tag(TTF2_CHAN_DESCR_STAT_UNITS, s.units)
                             + "</" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_STAT] + ">";
                    }
                // DIM is closed only after all its statistics, so each statistic stays nested in
                // its own dimension.
                out += "</" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_DIM] + ">\n";
            }
        out += "</" + TTF2_CHAN_DESCR_TAGS[TTF2_CHAN_DESCR_CHAN] + ">\n";
        // Newlines separate the groups of elements but carry no meaning in the output.
        return out;
    }
}
