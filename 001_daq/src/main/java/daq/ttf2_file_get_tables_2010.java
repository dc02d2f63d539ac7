/*
 * Opens a data file read-only and loads its index structures in a fixed order, using the _2010
 * table and basket classes. It checks a fixed 4-byte pattern at the end of the file, reads the
 * reference-table offset stored before it, then seeks to each offset in that table to fill the
 * event index, channel dictionary, event-channel pointers, environment dictionary and XML channel
 * description. It always parses that XML into descr_list, then reads the event-header and
 * server-block baskets. The open file and its shared FileChannel live until clean_up; main loads a
 * file and prints channel descriptions parsed from an XML path.
 */
package daq;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class ttf2_file_get_tables_2010 {

    /**
     * Each table stays null until get_all_tables fills it, and clean_up nulls them again.
     */
    private ttf2_file_reference_table_2010 ref_tbl = null;
    private ttf2_event_index_table_2010 eit_tab = null;
    private ttf2_chan_dictionary_table_2010 cdt_tab = null;
    private ttf2_event_chan_pointers_table_2010 ecp_tab = null;
    private ttf2_env_dictionary_table_2010 eidt_tab = null;
    private ttf2_xml_chan_descr_header_2010 xcd_tab = null;
    private RandomAccessFile raf;
    //
    // channel base objects and offsets
    private FileChannel evh_base = null;
    /**
     * Zero from construction on; only read back through get_sbh_offset and get_evh_offset.
     */
    private long evh_offset;
    private long evh_base_size = (long) 0;
    private ttf2_event_header_basket_2010 evhb = null;
    private FileChannel sbh_base = null;
    private long sbh_offset;
    private long sbh_base_size = (long) 0;
    private ttf2_server_block_basket_2010 sbhb = null;
    /**
     * Filled from the parsed XML on every successful get_all_tables call, whatever description
     * mode is given.
     */
    Vector<chan_descr> descr_list;
    /**
     * Stored from the constructor or get_all_tables but not consulted anywhere in this class.
     */
    private int descr_mode;
    public FileDescriptor fd;
    public long len;
    public File file;

    /**
     * Sets empty state only; opening and reading happen in get_all_tables.
     */
    public ttf2_file_get_tables_2010(int d_mode) {

        evh_offset = (long) 0;
        sbh_offset = (long) 0;
        descr_list = new Vector<chan_descr>();
        descr_list.clear();
        descr_mode = d_mode;
        fd = null;
        len = (long) 0;
        file = null;
    }

    public ttf2_file_get_tables_2010() {

        evh_offset = (long) 0;
        sbh_offset = (long) 0;
        descr_list = new Vector<chan_descr>();
        descr_list.clear();
        descr_mode = 0;
        fd = null;
        len = (long) 0;
        file = null;
    }

    /**
     * Returns 0 on success, 1 for a null or empty name, -2 if the file is unreadable or cannot be
     * opened, -3 on any seek, read or fillin failure, and 7 when the channel description XML does
     * not parse. Every -3 and 7 path calls clean_up before returning.
     */
    public int get_all_tables(String file_name, int d_mode) {
        int mpat;
        int ret;
        int ref_addr;
        int merr;
        chan_descriptions descr;
        // 1. release all resources and clean all objects

        clean_up();
        descr_mode = d_mode; // channel description mode
        System.currentTimeMillis();
        // Checked after clean_up, so a previously loaded file is released even when the name is
        // rejected.
        if ((file_name == null) || (file_name.length() == 0)) {
            return 1; // NULL FILE NAME
        }
        file = new File(file_name);
        if (!file.canRead()) {
            fd = null;
            return -2; // CAN't READ
        }
        try {
            raf = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException ex) {
            System.out.println("RandomAccessFile: " + ex.getMessage());
            return -2; // CAN't READ
        }
        try {
            fd = raf.getFD();
            len = raf.length();
            // A file under 4 bytes gives a negative position; seek then throws and the method
            // returns -3.
            raf.seek(len - (long) 4);
        } catch (IOException ex) {
            System.out.println("Failed seek to end of file - 4:" + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        try {
            mpat = raf.readInt();
        } catch (IOException ex) {
            System.out.println("Failed read to ref_tbl pattern");
            clean_up();
            return -3; // bad file format 
        }
        // The trailing int must match this fixed constant exactly; the message prints both values
        // to show the mismatch.
        if (mpat != -538050829) {
            System.out.println("INVALID ref_tbl pattern: " + mpat + " required:" +
                -538050829);
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to reference table
        try {
            // The reference table's absolute offset is the int at len - 8; for a 5000-byte file it
            // occupies bytes 4992..4995.
            raf.seek(len - (long) 8);
            ref_addr = raf.readInt();
            raf.seek((long) ref_addr);
            ref_tbl = new ttf2_file_reference_table_2010();
            ret = ref_tbl.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read ref_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to ref_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to eit_table references
        try {
            // All table offsets come from ref_tbl, so it must be filled before any of these seeks.
            raf.seek((long) ref_tbl.eit_pos_ref);
            eit_tab = new ttf2_event_index_table_2010();
            ret = eit_tab.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read eit_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to eit_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to cdt_table references
        try {
            raf.seek((long) ref_tbl.cdt_ref);
            cdt_tab = new ttf2_chan_dictionary_table_2010();
            ret = cdt_tab.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read cdt_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to cdt_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to ecp_table references
        try {
            raf.seek((long) ref_tbl.ecp_ref);
            ecp_tab = new ttf2_event_chan_pointers_table_2010();
            ret = ecp_tab.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read ecp_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to ecp_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to eidt_table references
        try {
            raf.seek((long) ref_tbl.eidt_ref);
            eidt_tab = new ttf2_env_dictionary_table_2010();
            ret = eidt_tab.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read eidt_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to eidt_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to XML chan description
        try {
            raf.seek((long) ref_tbl.xcd_ref);
            xcd_tab = new ttf2_xml_chan_descr_header_2010();
            ret = xcd_tab.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read xcd_table");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to xcd_table start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 

        }
        // Generate channel description
        descr = new chan_descriptions(xcd_tab.xml);
        if ((merr = descr.parse_chan_descr()) != 0) {
            System.out.println("Failed to load XCD err: " + merr);
            clean_up();
            return 7; // failed to parse channel description
        }
        // descr_list now refers to the parser's vector; clean_up later empties that vector.
        descr_list = descr.chans;
        // Read and present here EVH basket
        evh_base = raf.getChannel();
        try {
            raf.seek((long) ref_tbl.evhdb_ref);
            evhb = new ttf2_event_header_basket_2010();
            ret = evhb.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read evhb");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to evhb start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        // Read and present here SBH basket
        sbh_base = raf.getChannel();
        try {
            raf.seek((long) ref_tbl.srvbb_ref);
            sbhb = new ttf2_server_block_basket_2010();
            ret = sbhb.fillin(raf);
            if (ret != 0) {
                System.out.println("Failed read sbhb");
                clean_up();
                return -3; // bad file format 
            }
        } catch (IOException ex) {
            System.out.println("Failed seek to sbhb start: " + ex.getMessage());
            clean_up();
            return -3; // bad file format 
        }
        return 0; // success
    }

    /**
     * Returns the live basket or null when no file is loaded.
     */
    public ttf2_event_header_basket_2010 get_evh_basket() {
        return evhb;
    }

    public ttf2_server_block_basket_2010 get_sbh_basket() {
        return sbhb;
    }

    public FileChannel get_evh_base() {
        return evh_base;
    }

    public FileChannel get_sbh_base() {
        return sbh_base;
    }

    public long get_evh_offset() {
        return evh_offset;
    }

    public long get_sbh_offset() {
        return sbh_offset;
    }

    public ttf2_file_reference_table_2010 get_ref_tbl() {
        return ref_tbl;
    }

    public ttf2_event_index_table_2010 get_eit_table() {
        return eit_tab;
    }

    public ttf2_chan_dictionary_table_2010 get_cdt_table() {
        return cdt_tab;
    }

    public ttf2_event_chan_pointers_table_2010 get_ecp_table() {
        return ecp_tab;
    }

    public ttf2_env_dictionary_table_2010 get_eidt_table() {
        return eidt_tab;
    }

    public ttf2_xml_chan_descr_header_2010 get_xcd_table() {
        return xcd_tab;
    }

    public Vector<chan_descr> get_descr_list() {
        return descr_list;
    }

    /**
     * Absolute path of the last file given to get_all_tables, or null after clean_up.
     */
    public String get_file_name() {
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public long get_file_len() {
        return len;
    }

    public FileDescriptor get_file_descr() {
        return fd;
    }

    /**
     * Releases everything get_all_tables acquired so another file can be loaded. Closing is
     * attempted only when fd was set, which happens right after the file opened; each close error
     * is swallowed so the rest still run.
     */
    public void clean_up() {
        if (descr_list.size() > 0) {
            for (int ii = 0; ii < descr_list.size(); ii++) {
                chan_descr ent = descr_list.elementAt(ii);
                if (ent.nbits != 0) {
                    if (ent.bits != null) {
                        ent.bits.clear();
                    }
                }
                if (ent.ndims != 0) {
                    if (ent.dims != null) {
                        ent.dims.clear();
                    }
                }
                descr_list.clear();
            }
        }
        ref_tbl = null;
        eit_tab = null;
        cdt_tab = null;
        eidt_tab = null;
        xcd_tab = null;
        // evh_base and sbh_base share one channel, so the second close has no further effect, and
        // raf.close releases the descriptor.
        if (fd != null) {
            if (evh_base != null) {
                try {
                    evh_base.close();
                } catch (IOException ex) {
                }
            }
            if (sbh_base != null) {
                try {
                    sbh_base.close();
                } catch (IOException ex) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                }
            }
        }
        // Fields are reset regardless of close errors, leaving the object in its unloaded state.
        evh_base = null;
        evh_base_size = (long) 0;
        evhb = null;
        sbh_base = null;
        sbh_base_size = (long) 0;
        sbhb = null;
        fd = null;
        file = null;
        raf = null;
    }

    public void print() {
        System.out.println("Ok");
    }

    /**
     * Demo: loads one file, ignoring the result, then separately parses a channel description XML
     * file and prints the parser status, the entry count and every entry.
     */
    public static void main(String[] args) {

        String file1 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4476_file1_20100217T134039.1.raw";
        ttf2_file_get_tables_2010 tables = new ttf2_file_get_tables_2010();
        String file2 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4476_file2_20100217T134140.1.raw";
        String file3 = "/home/jdoe/test_daq/data/BAMDIAG_stream_5_run6523_file1_20110621T174714.1.raw";
        tables.get_all_tables(file3, 0);
        chan_descriptions descr = new chan_descriptions(
            "/daq/ttf2/adm/2009/PG2_BEAM_LINE/stream_2/run4280/PG2_BEAM_LINE_stream_2_run4280_chan_dscr.xml"
        );
        // The return value is a status code from parse_chan_descr, printed below.
        int ents = descr.parse_chan_descr();
        System.out.println("Status: " + ents);
        System.out.println("ENTRIES: " + descr.chans.size());
        for (int i = 0; i < descr.chans.size(); i++) {
            descr.chans.get(i).print();
        }
    }
}
