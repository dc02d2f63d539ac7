/*
 * Opens a data file read-only and loads its index structures in a fixed order. It checks a 4-byte
 * pattern at the very end of the file and reads the reference-table offset stored just before it.
 * It then seeks to each offset the reference table holds to fill the event index, channel
 * dictionary, event-channel pointer, environment dictionary and XML channel description tables,
 * and finally the event-header and server-block baskets. The open file stays shared by the loaded
 * objects until clean_up closes it, so get_all_tables must run before any getter returns data.
 * main is a demo that loads one file and then walks events with ttf2_daq_slicer.
 */
package daq;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class ttf2_file_get_tables {

    /**
     * Each table object stays null until get_all_tables reaches and fills it; clean_up sets the
     * tables back to null, so callers must check the getters for null.
     */
    private ttf2_file_reference_table ref_tbl = null;
    private ttf2_event_index_table eit_tab = null;
    private ttf2_chan_dictionary_table cdt_tab = null;
    private ttf2_event_chan_pointers_table ecp_tab = null;
    private ttf2_env_dictionary_table eidt_tab = null;
    private ttf2_xml_chan_descr_header xcd_tab = null;
    /**
     * Open handle for the loaded file; every fillin call reads from its current position, which is
     * why each table is preceded by a seek.
     */
    private RandomAccessFile raf;
    //
    // channel base objects and offsets
    private FileChannel evh_base = null;
    /**
     * Set to zero in the constructors and only returned by get_evh_offset; nothing in this class
     * changes it.
     */
    private long evh_offset;
    private long evh_base_size = (long) 0;
    private ttf2_event_header_basket evhb = null;
    /**
     * Holds the same FileChannel object as evh_base, because RandomAccessFile.getChannel returns
     * one unique channel per open file.
     */
    private FileChannel sbh_base = null;
    private long sbh_offset;
    private long sbh_base_size = (long) 0;
    private ttf2_server_block_basket sbhb = null;
    /**
     * Empty unless get_all_tables runs with a non-zero description mode; it then refers to the
     * channel list built by chan_descriptions from the XML header.
     */
    Vector<chan_descr> descr_list;
    /**
     * Stored by the constructor, but get_all_tables overwrites it with its own d_mode argument
     * before using it.
     */
    private int descr_mode;
    /**
     * Public and also returned by get_file_descr; null before a successful open and after
     * clean_up.
     */
    public FileDescriptor fd;
    public long len;
    public File file;

    /**
     * Only sets the description mode and empty state; no file is opened until get_all_tables is
     * called.
     */
    public ttf2_file_get_tables(int d_mode) {

        evh_offset = (long) 0;
        sbh_offset = (long) 0;
        descr_list = new Vector<chan_descr>();
        descr_list.clear();
        descr_mode = d_mode;
        fd = null;
        len = (long) 0;
        file = null;
    }

    public ttf2_file_get_tables() {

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
     * Returns 0 on success, 1 for a null or empty name, -2 if the file cannot be read or opened,
     * -3 for any seek, read or fillin failure, and 7 if the XML channel description fails to
     * parse. On every -3 and 7 path clean_up runs first, so a failed call leaves no tables loaded
     * and no file open.
     */
    public int get_all_tables(String file_name, int d_mode) {
        int mpat;
        int ret;
        int ref_addr;
        int merr;
        chan_descriptions descr;
        // 1. release all resources and clean all objects

        clean_up();
        // Takes effect for this call only; it decides below whether the XML channel description is
        // parsed into descr_list.
        descr_mode = d_mode; // channel description mode
        System.currentTimeMillis();
        // This check comes after clean_up, so even a call with a bad name releases a previously
        // loaded file.
        if ((file_name == null) || (file_name.length() == 0)) {
            return 1; // NULL FILE NAME
        }
        file = new File(file_name);
        // fd is cleared here because clean_up has already run; no file handle is open on this
        // return.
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
            // For a file shorter than 4 bytes the position is negative, seek throws IOException
            // and the call returns -3.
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
        // The last int of the file, read big-endian by readInt, must equal this fixed constant or
        // the file is rejected before any offset inside it is trusted.
        if (mpat != -538050830) {
            System.out.println("INVALID ref_tbl pattern: " + mpat);
            clean_up();
            return -3; // bad file format 
        }
        // Here we can go to reference table
        try {
            // The int just before the trailing pattern holds the reference table's absolute
            // offset; for a file of length 10000 the pattern sits at bytes 9996..9999 and the
            // offset at 9992..9995.
            raf.seek(len - (long) 8);
            ref_addr = raf.readInt();
            // The offset is a signed int, so it can only address the first 2^31-1 bytes; a
            // negative value makes seek throw and the call return -3.
            raf.seek((long) ref_addr);
            ref_tbl = new ttf2_file_reference_table();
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
            // Each following table depends only on ref_tbl for its offset, and must be read after
            // ref_tbl has been filled, because the seek target comes from it.
            raf.seek((long) ref_tbl.eit_pos_ref);
            eit_tab = new ttf2_event_index_table();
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
            cdt_tab = new ttf2_chan_dictionary_table();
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
            ecp_tab = new ttf2_event_chan_pointers_table();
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
            eidt_tab = new ttf2_env_dictionary_table();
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
            xcd_tab = new ttf2_xml_chan_descr_header();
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
        // Generate channel description, if needed
        if (descr_mode != 0) {
            descr = new chan_descriptions(xcd_tab.xml);
            if ((merr = descr.parse_chan_descr()) != 0) {
                System.out.println("Failed to load XCD err: " + merr);
                clean_up();
                return 7; // failed to parse channel description
            }
            // descr_list now refers to the parser's own vector, so a later clean_up clears that
            // vector's contents.
            descr_list = descr.chans;
        }
        // Read and present here EVH basket
        evh_base = raf.getChannel();
        try {
            raf.seek((long) ref_tbl.evhdb_ref);
            evhb = new ttf2_event_header_basket();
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
            sbhb = new ttf2_server_block_basket();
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
     * Returns the live loaded object, not a copy, or null when nothing is loaded.
     */
    public ttf2_event_header_basket get_evh_basket() {
        return evhb;
    }

    public ttf2_server_block_basket get_sbh_basket() {
        return sbhb;
    }

    /**
     * The returned channel belongs to this object and is closed by clean_up or the next
     * get_all_tables call.
     */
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

    public ttf2_file_reference_table get_ref_tbl() {
        return ref_tbl;
    }

    public ttf2_event_index_table get_eit_table() {
        return eit_tab;
    }

    public ttf2_chan_dictionary_table get_cdt_table() {
        return cdt_tab;
    }

    public ttf2_event_chan_pointers_table get_ecp_table() {
        return ecp_tab;
    }

    public ttf2_env_dictionary_table get_eidt_table() {
        return eidt_tab;
    }

    public ttf2_xml_chan_descr_header get_xcd_table() {
        return xcd_tab;
    }

    public Vector<chan_descr> get_descr_list() {
        return descr_list;
    }

    /**
     * Returns the absolute path of the last file named to get_all_tables, or null after clean_up.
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
     * Releases everything get_all_tables acquired, so the object can load another file. Closing
     * runs only while raf is set, and each close error is ignored so the remaining handles are
     * still closed.
     */
    public void clean_up() {
        // Empties the bit and dimension lists of the first channel description and then the
        // description list itself.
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
        // evh_base and sbh_base are the same channel; closing it twice is allowed, and raf.close
        // releases the file descriptor.
        if (raf != null) {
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
        // References and sizes are reset even when closing failed, so later getters report an
        // unloaded state.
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
     * Demo: loads one file in mode 0 and prints its channel dictionary, then has the slicer read
     * events of one named channel across three other files.
     */
    public static void main(String[] args) {

        String file1 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4453_file973_20090920T231934.1.raw";
        String file0 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4453_file972_20090920T231849.1.raw";
        String file3 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4453_file975_20090920T232103.1.raw";
        ttf2_file_get_tables tables = new ttf2_file_get_tables();
        String file2 = "/home/jdoe/doocs/source/daq/DAQUser/data/linac_main_run4453_file974_20090920T232019.1.raw";

        // The return code is ignored here.
        tables.get_all_tables(file0, 0);
        tables.get_cdt_table().print();
        ttf2_daq_slicer slicer = new ttf2_daq_slicer();
        Vector<String> files = new Vector<String>();
        Vector<ttf2_daq_chan_param> chs = new Vector<ttf2_daq_chan_param>();
        files.add(file1);
        files.add(file2);
        files.add(file3);
        ttf2_daq_chan_param prms = new ttf2_daq_chan_param();
        prms.name = new String("TTF2.DAQ/DISTRIBUTOR/DAQ.LINAC/EVB.EV.MASK");
        chs.add(prms);
        int ret;
        // Each ttf2_daq_chan_param names one channel to extract; here only the event mask channel
        // is requested.
        slicer.init(files, chs, 0);
        if ((ret = slicer.start()) != 0) {
            System.out.println("START failed error: " + ret);
        } else {
            ttf2_time_id id = new ttf2_time_id();
            id.clear();
            Vector<ttf2_channel_entry_long> res = new Vector<ttf2_channel_entry_long>();
            // op is passed to every get_data call and stays 1 throughout.
            int op = 1;
            int count = 0;
            // First call is made separately so the event id of its first entry can be copied into
            // id.
            if ((ret = slicer.get_data(null, res, op)) != 0) {
                System.out.println("FIRST EVENT ACCESS failed: " + ret);
            } else {
                op = 1;
                System.out.println("RES SIZE:" + res.size() + " RET:" + ret);
                if (res.size() > 0) {
                    ttf2_channel_entry_long entry;
                    id.copy(res.elementAt(0).event_id);
                    for (int i = 0; i < res.size(); i++) {
                        entry = res.elementAt(i);
                        // The low 16 bits of dtype select the block decoder: type 1 is decoded and
                        // printed with the running count, types 9 and 22 are decoded but not
                        // printed, and other types are skipped.
                        switch (entry.sbchdata.chhd.dtype & 0x0000FFFF) {
                            case 1: {
                                ttf2_upd_data_block upd = new ttf2_upd_data_block();
                                upd.fill(entry.data.elementAt(0));
                                System.out.print("[" + count + "] ");
                                upd.print();
                                break;
                            }
                            case 9: {
                                ttf2_norm_bpm_single_block lres = new ttf2_norm_bpm_single_block();
                                lres.fill(entry.data.elementAt(0));
                                break;
                            }
                            case 22: {
                                ttf2_name_value_block nv = new ttf2_name_value_block();
                                nv.fill(entry.data.elementAt(0));
                                break;
                            }
                        }
                    }
                    // count grows once per get_data call that returned entries, not once per
                    // entry.
                    count++;
                }
                // Second element and beyond
                res.clear();
                // The loop ends at the first non-zero return from get_data, which is treated as
                // the end of the data.
                while ((ret = slicer.get_data(null, res, op)) == 0) {
                    op = 1;
                    if (res.size() > 0) {
                        ttf2_channel_entry_long entry;
                        for (int i = 0; i < res.size(); i++) {
                            entry = res.elementAt(i);
                            switch (entry.sbchdata.chhd.dtype & 0x0000FFFF) {
                                case 1: {
                                    ttf2_upd_data_block upd = new ttf2_upd_data_block();
                                    upd.fill(entry.data.elementAt(0));
                                    System.out.print("[" + count + "] ");
                                    upd.print();
                                    break;
                                }
                                case 9: {
                                    ttf2_norm_bpm_single_block lres = new ttf2_norm_bpm_single_block();
                                    lres.fill(entry.data.elementAt(0));
                                    break;
                                }
                                case 22: {
                                    ttf2_name_value_block nv = new ttf2_name_value_block();
                                    nv.fill(entry.data.elementAt(0));
                                    break;
                                }
                            }
                        }
                        count++;
                    }
                    res.clear();
                }
                // Reports the number of calls that returned at least one entry, the first call
                // included.
                System.out.println("FOUND EVENTS:" + count);
            }
        }
        slicer.clean_up();
        // Exits the JVM explicitly after the slicer has released its resources.
        System.exit(0);
    }
}
