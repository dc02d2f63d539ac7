/*
 * Reads raw DAQ files built by DaqFiles.raw with the table reader and the slicer, in the old
 * layout and in the 2010 layout. The slicer walks several files in order and returns the chosen
 * channel's values, and entries from ENV files must come back as UPD entries with the full channel
 * name. A value is c*1000 + event + 0.5, so channel 0 of event 10 reads 10.5. The last test runs
 * init, start, get_data and clean_up twice on the same slicer objects and expects the same values
 * each time.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Raw-file jobs: tables and channel dictionary, the slicer over several files (old and 2010 layout). */
class RawFileTest {
    /**
     * A full channel name shared by the other tests' raw files.
     */
    static final String CH = "TTF2.DAQ/DISTRIBUTOR/DAQ.LINAC/EVB.EV.MASK";

    /**
     * Slices the old-layout files with one channel in the list and gathers the channel's UPD value
     * from each entry, in file and event order.
     */
    static List<Float> sliceOld(Vector<String> files, String ch) {
        ttf2_daq_slicer slicer = new ttf2_daq_slicer();
        assertEquals(0, slicer.init(files, DaqFiles.chan_params(ch), 0));
        assertEquals(0, slicer.start());
        List<Float> out = new ArrayList<>();
        Vector<ttf2_channel_entry_long> res = new Vector<>();
        // Asks for one entry per call; a nonzero return ends the loop.
        while (slicer.get_data(null, res, 1) == 0) {
            DaqFiles.add_values(res, out);
            // every entry is UPD and names its channel in full (an ENV channel is converted)
            ttf2_upd_data_block upd = new ttf2_upd_data_block();
            upd.fill(res.elementAt(0).data.elementAt(0));
            // Holds for a3.raw too, which is written with ENV channels (dtype 3).
            assertEquals(1, res.elementAt(0).sbchdata.chhd.dtype);
            // The property is NUL-padded to 80 bytes; trim strips the NULs because they are below
            // a space.
            assertEquals(ch, new String(upd.upd_prop).trim());
        }
        slicer.clean_up();
        return out;
    }

    static List<Float> slice2010(Vector<String> files, String ch) {
        ttf2_daq_slicer_2010 slicer = new ttf2_daq_slicer_2010();
        assertEquals(0, slicer.init(files, DaqFiles.chan_params(ch), 0));
        assertEquals(0, slicer.start());
        List<Float> out = new ArrayList<>();
        Vector<ttf2_channel_entry_long_2010> res = new Vector<>();
        while (slicer.get_data(null, res, 1) == 0) {
            DaqFiles.add_values_2010(res, out);
            ttf2_upd_data_block_2010 upd = new ttf2_upd_data_block_2010();
            upd.fill(res.elementAt(0).data.elementAt(0));
            // Holds for b4.raw too, which is written with ENV channels (dtype 35).
            assertEquals(33, res.elementAt(0).sbchdata.chhd.dtype);
            assertEquals(ch, new String(upd.upd_prop).trim());
        }
        slicer.clean_up();
        return out;
    }

    @Test
    void oldLayoutTablesAndSlicer(@TempDir File dir) throws Exception {
        // Two channels per file; the second, X/Y/Z/P, holds 1000 + event + 0.5 and must not show
        // up in the slice.
        File f1 = DaqFiles.write(new File(dir, "a1.raw"), DaqFiles.raw(false, new String[] {CH, "X/Y/Z/P"}, new int[] {10, 11}, 1000, 0));
        File f2 = DaqFiles.write(new File(dir, "a2.raw"), DaqFiles.raw(false, new String[] {CH, "X/Y/Z/P"}, new int[] {12, 13}, 1002, 0));
        ttf2_file_get_tables t = new ttf2_file_get_tables();
        // Zero means the tables were read.
        assertEquals(0, t.get_all_tables(f1.getPath(), 1));
        assertEquals(CH, t.get_cdt_table().channel_entry[0].chan_name);
        // The description list follows the channel order, so index 1 is the second channel.
        assertEquals("X/Y/Z/P", t.get_descr_list().elementAt(1).daq_name);
        // One ENV channel, event 14 at 1004 s, value 0*1000 + 14 + 0.5 = 14.5.
        File f3 = DaqFiles.write(new File(dir, "a3.raw"), DaqFiles.raw(false, new String[] {CH}, new int[] {14}, 1004, 0, true));
        Vector<String> files = new Vector<>(List.of(f1.getPath(), f2.getPath(), f3.getPath()));
        // Events 10 to 14 across three files, channel 0 only.
        assertEquals(List.of(10.5f, 11.5f, 12.5f, 13.5f, 14.5f), sliceOld(files, CH));
    }

    @Test
    void layout2010TablesAndSlicerPlainZlibLzo(@TempDir File dir) throws Exception {
        // b1 is uncompressed, b2 zlib-compressed and b3 LZO-compressed, so the slicer must handle
        // all three in one pass.
        File f1 = DaqFiles.write(new File(dir, "b1.raw"), DaqFiles.raw(true, new String[] {CH}, new int[] {20, 21}, 2000, DaqFiles.ZIP_NONE));
        File f2 = DaqFiles.write(new File(dir, "b2.raw"), DaqFiles.raw(true, new String[] {CH}, new int[] {22, 23}, 2002, DaqFiles.ZIP_ZLIB));
        File f3 = DaqFiles.write(new File(dir, "b3.raw"), DaqFiles.raw(true, new String[] {CH}, new int[] {24}, 2004, DaqFiles.ZIP_LZO));
        ttf2_file_get_tables_2010 t = new ttf2_file_get_tables_2010();
        // The tables are read from the zlib file, whose channel data blocks are compressed.
        assertEquals(0, t.get_all_tables(f2.getPath(), 0));
        assertEquals(CH, t.get_cdt_table().channel_entry[0].chan_name);
        assertEquals(CH, t.get_descr_list().elementAt(0).daq_name);
        File f4 = DaqFiles.write(new File(dir, "b4.raw"), DaqFiles.raw(true, new String[] {CH}, new int[] {25}, 2005, DaqFiles.ZIP_NONE, true));
        Vector<String> files = new Vector<>(List.of(f1.getPath(), f2.getPath(), f3.getPath(), f4.getPath()));
        // Events 20 to 25 across four files.
        assertEquals(List.of(20.5f, 21.5f, 22.5f, 23.5f, 24.5f, 25.5f), slice2010(files, CH));
    }

    @Test
    void slicersReadAgainAfterCleanUp(@TempDir File dir) throws Exception {
        Vector<String> old = new Vector<>(List.of(DaqFiles.write(new File(dir, "c1.raw"), DaqFiles.raw(false, new String[] {CH}, new int[] {30, 31}, 3000, 0)).getPath()));
        Vector<String> l2010 = new Vector<>(List.of(DaqFiles.write(new File(dir, "d1.raw"), DaqFiles.raw(true, new String[] {CH}, new int[] {40, 41}, 4000, 0)).getPath()));
        ttf2_daq_slicer s = new ttf2_daq_slicer();
        ttf2_daq_slicer_2010 s2010 = new ttf2_daq_slicer_2010();
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(0, s.init(old, DaqFiles.chan_params(CH), 0));
            assertEquals(0, s.start());
            List<Float> out = new ArrayList<>();
            Vector<ttf2_channel_entry_long> res = new Vector<>();
            while (s.get_data(null, res, 1) == 0) DaqFiles.add_values(res, out);
            s.clean_up();
            assertEquals(List.of(30.5f, 31.5f), out, "old layout, pass " + pass);
            assertEquals(0, s2010.init(l2010, DaqFiles.chan_params(CH), 0));
            assertEquals(0, s2010.start());
            List<Float> out2010 = new ArrayList<>();
            Vector<ttf2_channel_entry_long_2010> res2010 = new Vector<>();
            while (s2010.get_data(null, res2010, 1) == 0) DaqFiles.add_values_2010(res2010, out2010);
            s2010.clean_up();
            assertEquals(List.of(40.5f, 41.5f), out2010, "2010 layout, pass " + pass);
        }
    }
}
