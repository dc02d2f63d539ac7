/*
 * Builds a run tree with DaqFiles in a temporary directory: data files, a run catalog and one
 * channel. Both ttf2_daq_reader and ttf2_daq_reader_2010 then read it back. A reader is set up
 * with init, either from a daq_xml_request naming a run or a time window, or from an explicit file
 * list. Then start is called, and get_data is called until it returns non-zero, each round adding
 * the returned values to a list. A full read must give the same four values spread over two files.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ttf2_daq_reader(_2010): files picked by run and by time through the run catalog. */
class ReaderTest extends DaqFiles.InCet {
    static final String CH = RawFileTest.CH;

    /**
     * Builds a request for one run, given as both first and last run, plus a time window. -1
     * leaves the run or a time unset. The data and catalog directories are the data and adm
     * folders under root.
     */
    static daq_xml_request request(File root, int run, long tstart, long tstop) {
        daq_xml_request req = new daq_xml_request(tstart, tstop, run, run, "GMD_DATA", root.getPath() + "/data/",
                                                  root.getPath() + "/adm/", 0, 0, 0, 0, null, "FLASH");
        req.add_channel(CH, 0);
        return req;
    }

    @Test
    void reader2010ByRun(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, true, new String[] {CH});
        daq_xml_request req = request(root, 8955, -1, -1);
        ttf2_daq_reader_2010 rd = new ttf2_daq_reader_2010("FLASH");
        // init returns 0 on success. Here it resolves run 8955 to its two data files through the
        // run catalog.
        assertEquals(0, rd.init(req, req.daq_chans));
        assertEquals(2, rd.get_number_of_files());
        // the window is the run's start and end from the run catalog
        assertEquals(DaqFiles.RUN_T0 - 5, rd.get_start_point().time.timeup);
        assertEquals(DaqFiles.RUN_T0 + 20, rd.get_stop_point().time.timeup);
        assertEquals(0, rd.start());
        List<Float> vals = new ArrayList<>();
        Vector<ttf2_channel_entry_long_2010> res = new Vector<>();
        while (rd.get_data(null, res, 1) == 0) DaqFiles.add_values_2010(res, vals);
        assertEquals(List.of(100.5f, 101.5f, 102.5f, 103.5f), vals);
    }

    @Test
    void readerOldByRun(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, false, new String[] {CH});
        daq_xml_request req = request(root, 8955, -1, -1);
        ttf2_daq_reader rd = new ttf2_daq_reader("FLASH");
        assertEquals(0, rd.init(req, req.daq_chans));
        assertEquals(2, rd.get_number_of_files());
        // the window is the run's start and end from the run catalog
        assertEquals(DaqFiles.RUN_T0 - 5, rd.get_start_point().time.timeup);
        assertEquals(DaqFiles.RUN_T0 + 20, rd.get_stop_point().time.timeup);
        assertEquals(0, rd.start());
        List<Float> vals = new ArrayList<>();
        Vector<ttf2_channel_entry_long> res = new Vector<>();
        while (rd.get_data(null, res, 1) == 0) DaqFiles.add_values(res, vals);
        assertEquals(List.of(100.5f, 101.5f, 102.5f, 103.5f), vals);
    }

    @Test
    void readerOldByTime(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, false, new String[] {CH});
        // No run is given. The window from RUN_T0 + 2 to RUN_T0 + 4 takes in only one file and
        // keeps two values, 102.5 and 103.5.
        daq_xml_request req = request(root, -1, DaqFiles.RUN_T0 + 2, DaqFiles.RUN_T0 + 4);
        ttf2_daq_reader rd = new ttf2_daq_reader("FLASH");
        assertEquals(0, rd.init(req, req.daq_chans));
        assertEquals(1, rd.get_number_of_files());
        assertEquals(0, rd.start());
        List<Float> vals = new ArrayList<>();
        Vector<ttf2_channel_entry_long> res = new Vector<>();
        while (rd.get_data(null, res, 1) == 0) DaqFiles.add_values(res, vals);
        assertEquals(List.of(102.5f, 103.5f), vals);
    }

    static Vector<String> data_files(File root) {
        Vector<String> fls = new Vector<>();
        for (File f : new File(root, "data").listFiles()) fls.add(f.getPath());
        // listFiles gives no set order. Sorting the paths hands the files to the reader in name
        // order.
        fls.sort(null);
        return fls;
    }

    @Test
    void reader2010ByFileList(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, true, new String[] {CH});
        Vector<daq_channel_entry> chans = request(root, -1, -1, -1).daq_chans;
        ttf2_daq_reader_2010 rd = new ttf2_daq_reader_2010("FLASH");
        assertEquals(0, rd.init(data_files(root), chans));
        assertEquals(0, rd.start());
        List<Float> vals = new ArrayList<>();
        Vector<ttf2_channel_entry_long_2010> res = new Vector<>();
        while (rd.get_data(null, res, 1) == 0) DaqFiles.add_values_2010(res, vals);
        assertEquals(List.of(100.5f, 101.5f, 102.5f, 103.5f), vals);
        Vector<String> none = new Vector<>(List.of(new File(root, "none.raw").getPath()));
        // A list naming a file that does not exist makes init return FILES_NOT_FOUND instead of 0.
        assertEquals(ttf2_daq_reader_2010.TTF2_DAQ_READER_FILES_NOT_FOUND, new ttf2_daq_reader_2010("FLASH").init(none, chans));
    }

    @Test
    void readerOldByFileListAndChannelNames(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, false, new String[] {CH});
        Vector<daq_channel_entry> chans = request(root, -1, -1, -1).daq_chans;
        Vector<String> none = new Vector<>(List.of(new File(root, "none.raw").getPath()));
        assertEquals(ttf2_daq_reader.TTF2_DAQ_READER_FILES_NOT_FOUND, new ttf2_daq_reader("FLASH").init(none, chans));
        ttf2_daq_reader rd = new ttf2_daq_reader("FLASH");
        daq_channel_entry nick = new daq_channel_entry();
        // The text after ';' becomes a nickname, and ':2' is carried into the key that
        // get_nickname looks it up by: A/B/C/D:2 gives pos.
        nick.name = "A/B/C/D;pos:2";
        assertEquals(0, rd.add_channel(nick));
        assertEquals("pos", rd.get_nickname("A/B/C/D:2"));
        assertEquals(0, rd.init(data_files(root), chans));
        // Removing the request's channel by name after init returns 0. The full read then uses a
        // second, fresh reader.
        assertEquals(0, rd.rem_channel(CH));
        ttf2_daq_reader rd2 = new ttf2_daq_reader("FLASH");
        assertEquals(0, rd2.init(data_files(root), chans));
        assertEquals(0, rd2.start());
        List<Float> vals = new ArrayList<>();
        Vector<ttf2_channel_entry_long> res = new Vector<>();
        while (rd2.get_data(null, res, 1) == 0) DaqFiles.add_values(res, vals);
        assertEquals(List.of(100.5f, 101.5f, 102.5f, 103.5f), vals);
    }

    @Test
    void reader2010RemovesAChannelByName() {
        ttf2_daq_reader_2010 rd = new ttf2_daq_reader_2010("FLASH");
        daq_channel_entry ch = new daq_channel_entry();
        ch.name = CH;
        assertEquals(0, rd.add_channel(ch));
        // Removing a channel that was added but never initialised also returns 0.
        assertEquals(0, rd.rem_channel(CH));
    }
}
