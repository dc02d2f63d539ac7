/*
 * Holds a group of spectrum subchannels, each a ttf2_spect_entry_2012 with header, statistics and
 * float data, and presents them through the DAQItemExposeItself text methods. fill(byte[]) is the
 * parsing path. It reads an 8-byte prefix (subchannel count, description) and then cuts the rest
 * of the buffer into consecutive entries, recording each entry's data byte size. Per-index methods
 * act on the entry at that index. They quietly do nothing for indices at or past nsubchan. Methods
 * that return a boolean use true to mean failure or "nothing done", except init_data and set_data.
 */
package daq;

import java.io.DataInput;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ttf2_generic_spect_2012 implements DAQItemExposeItself {

    public int nsubchan;
    public int description;
    /**
     * In the shown code, only fill(byte[]) adds entries, so the vector stays empty after the
     * two-argument constructor and null after the no-argument one.
     */
    Vector<ttf2_spect_entry_2012> chans;
    /**
     * This is the 8-byte prefix plus one header and one statistics block per subchannel. For
     * example, with 3 subchannels it is 8 + 3 * (header size + statistics size).
     */
    int my_size_no_data;
    /**
     * Holds the data byte length for each subchannel, filled by init_data or fill(byte[]).
     */
    public int[] size_data;
    public int number_of_channels = 0;
    static int my_type = 0x1c;

    public ttf2_generic_spect_2012(int nchan, int descr) {
        nsubchan = nchan;
        description = descr;
        chans = new Vector<ttf2_spect_entry_2012>();
        number_of_channels = nsubchan;
        my_size_no_data = 8 + (ttf2_spect_header_2010.get_size() +
                ttf2_spect_statistics_2010.get_size()) * number_of_channels;
        size_data = new int[number_of_channels];
        for (int i = 0; i < size_data.length; i++) size_data[i] = 0;
    }
    
    public Vector<ttf2_spect_entry_2012> get_subchannels(){
        return chans;
    }
    
    public ttf2_spect_entry_2012 get_subchannel(int ch){
        if(ch>=0 && ch< nsubchan) return chans.get(ch);
        return null;
    }
    
    /**
     * With no subchannels, my_size_no_data works out to just 8, and size_data and chans stay null.
     */
    public ttf2_generic_spect_2012() {
        nsubchan = 0;
        description = 0;
        chans = null;
        number_of_channels = nsubchan;
        my_size_no_data = 8 + (ttf2_spect_header_2010.get_size() +
                ttf2_spect_statistics_2010.get_size()) * number_of_channels;
        size_data = null;
    }

    public int get_size_nodata() {
        return my_size_no_data;
    }

    /**
     * Returns 0 both for a null array and for an index past its end, so callers get a size before
     * any data is known.
     */
    public int get_size_data(int indx) {
        if (size_data == null || size_data.length <= indx) {
            return 0;
        }
        return size_data[indx];
    }

    public void print() {
        System.out.println("ttf2_generic_spect_2012:");
        for (int i = 0; i < chans.size(); i++) {
            System.out.println("Entry: " + i);
            chans.get(i).print();
        }

    }

    /**
     * Returns true either when indx is out of range or when it allocated the buffer. Returns false
     * only when the header's group_size is zero, in which case no data array is created.
     */
    public boolean init_data(int indx) {
        if (indx >= nsubchan) {
            return true;
        }
        ttf2_spect_header_2010 header=chans.elementAt(indx).header;
        if(header.gs.group_size != 0) {
            int len=header.get_data_size();
            // The array holds len floats, and size_data records len*4 bytes. For example, len 100
            // allocates 100 floats and records 400 bytes.
            chans.elementAt(indx).data = new float[len];
            size_data[indx] = len * 4;
            return true;
        }
        return false;
    }
    
    /**
     * Copies the first len values, where len comes from the header, so f may be longer. The
     * entry's data array must already exist, for example from init_data.
     */
    public boolean set_data(int indx, float[] f) {
        if (indx >= nsubchan) {
            return false;
        }
        int len=chans.elementAt(indx).header.get_data_size();
        if(f.length < len) return false;
        for(int i=0; i< len; i++) chans.elementAt(indx).data[i] = f[i];
        return true;
    }

    /**
     * Both fillin variants hand the stream to the indexed entry and return its result. They return
     * 0 without reading when indx is too large.
     */
    public int fillin(int indx, DataInput in) {
        if (indx >= nsubchan) {
            return 0;
        }
        return chans.elementAt(indx).fillin(in);
    }

    public int fillin_nodata(int indx, DataInput in) {
        if (indx >= nsubchan) {
            return 0;
        }
        return chans.elementAt(indx).fillin_nodata(in);
    }

    /**
     * Returns true on any failure: null input, fewer than 8 bytes, a bad count, or a subchannel
     * that cannot be parsed. Returns false only after every subchannel is parsed.
     */
    public boolean fill(byte[] dt) {
        if (dt == null) {
            return true;
        }
        if (dt.length < 8) {
            System.out.println("ttf2_generic_spect_2012: Buffer too short: " + dt.length);
            return true;
        }
        ByteBuffer buf = ByteBuffer.wrap(dt);

        int nchan = buf.getInt();
        // This is only a coarse bound. With a 100-byte buffer, 96 bytes remain after the count, so
        // counts up to 96 pass here.
        if (nchan < 0 || nchan > buf.remaining()) {
            System.out.println("ttf2_generic_spect_2012: Invalid number of subchannels: " + nchan);
            return true;
        }
        nsubchan = nchan;
        description = buf.getInt();
        chans = new Vector<ttf2_spect_entry_2012>();
        number_of_channels = nsubchan;
        my_size_no_data = 8 + (ttf2_spect_header_2010.get_size() +
                ttf2_spect_statistics_2010.get_size()) * number_of_channels;
        size_data = new int[number_of_channels];
        // Offset of the next subchannel in dt. It starts just after the 8-byte count and
        // description.
        int filled_sz=8;
        for (int i = 0; i < size_data.length; i++) size_data[i] = 0;
        byte[] leftb;
        for (int i = 0; i < number_of_channels; i++) {
            // each subchannel is parsed from the bytes remaining after the previous ones
            if (filled_sz < 0 || filled_sz > dt.length) {
                System.out.println("ttf2_generic_spect_2012: No data left for " + i + " subchannel");
                return true;
            }
            // Each subchannel gets a fresh copy of everything from filled_sz to the end, so the
            // entry parses from its own offset 0.
            leftb = new byte[dt.length - filled_sz];
            System.arraycopy(dt, filled_sz, leftb, 0, leftb.length);
            ttf2_spect_entry_2012 chan = new ttf2_spect_entry_2012();
            if (chan.fill(leftb)) {
                System.out.println("ttf2_generic_spect_2012: Failed to fill for " + i + " subchannel");
                return true;
            }
            // The first statistics block is mirrored into the header's gs fields.
            chan.header.gs.statistics = chan.statistics[0].val;
            chan.header.gs.stat_mask = chan.statistics[0].mask;
            // This moves the offset past this entry. For example, an entry with 120 nodata bytes
            // and 400 data bytes, starting at 8, moves the offset to 528 for the next subchannel.
            filled_sz += chan.get_size_data() + chan.get_size_nodata();
            size_data[i] = chan.get_size_data();
            chans.add(chan);
        }
        return false;
    }

    /**
     * Returns true, meaning failure, for an out-of-range index. Otherwise it returns whatever the
     * entry's own fill returns.
     */
    public boolean fill(int indx, byte[] dt) {
        if (indx >= nsubchan) {
            return true;
        }
        return chans.elementAt(indx).fill(dt);
    }

    /**
     * The byte-array form returns null for an out-of-range index. The ByteBuffer form below
     * returns true instead.
     */
    public ByteBuffer fill_nodata(int indx, byte[] dt) {
        if (indx >= nsubchan) {
            return null;
        }
        return chans.elementAt(indx).fill_nodata(dt);
    }

    public boolean fill_nodata(int indx, ByteBuffer buf) {
        if (indx >= nsubchan) {
            return true;
        }
        return chans.elementAt(indx).fill_nodata(buf);
    }

    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out = "";
        // An index from 0 to nsubchan-1 describes one subchannel, -1 describes all of them, and
        // any other value gives an empty string.
        if (indx >= 0 && indx < nsubchan) {
            out += "Subchannel " + indx;
            out += chans.elementAt(indx).header.GetSpect();
            out += DAQGetDataString.GetStatsString(chans.elementAt(indx).statistics);
            out += DAQGetDataString.GetDataString(my_type, chans.elementAt(indx).data, dstart, ndata, stepdata, dataline);

        } else if (indx == -1) {
            out += "subchannels: " + nsubchan;
            for (int i = 0; i < nsubchan; i++) {
                out += chans.elementAt(i).header.GetSpect();
                out += DAQGetDataString.GetStatsString(chans.elementAt(i).statistics);
                out += DAQGetDataString.GetDataString(my_type, chans.elementAt(i).data, dstart, ndata, stepdata, dataline);
            }
        }
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        // Same index rules as GetDescription, but only header and statistics text is produced, and
        // the result always starts with a newline.
        String out = "\n";
        if (indx >= 0 && indx < nsubchan) {
            out += "Subchannel " + indx + "\n";
            out += chans.elementAt(indx).header.GetSpect();
            out += DAQGetDataString.GetStatsString(chans.elementAt(indx).statistics);
        } else if (indx == -1) {
            out += "subchannels: " + nsubchan + "\n";
            for (int i = 0; i < nsubchan; i++) {
                out += chans.elementAt(i).header.GetSpect();
                out += DAQGetDataString.GetStatsString(chans.elementAt(i).statistics);
            }
        }
        return out;
    }

    @Override
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out = "\n";

        if (indx >= 0 && indx < nsubchan) {
            out += "Subchannel " + indx;
            // A null or zero-length data array prints "NO DATA" instead of calling GetDataString.
            if (chans.elementAt(indx).data == null || chans.elementAt(indx).data.length == 0) {
                out += "NO DATA";
             } else {
                out += DAQGetDataString.GetDataString(my_type, chans.elementAt(indx).data, dstart, ndata, stepdata, dataline);
            }
        } else if (indx == -1) {
            out += "subchannels: " + nsubchan + "\n";
            for (int i = 0; i < nsubchan; i++) {
            if (chans.elementAt(i).data == null || chans.elementAt(i).data.length == 0) {
                out += "NO DATA";
             } else {
                out += DAQGetDataString.GetDataString(my_type, chans.elementAt(i).data, dstart, ndata, stepdata, dataline);
            }

            }
        }
        return out;
    }
}
