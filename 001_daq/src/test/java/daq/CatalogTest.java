/*
 * Checks the index, DCCP and run catalog readers against files built by DaqFiles. Each catalog is
 * filled, printed and written back, and the written bytes must equal the input. In these asserts a
 * successful fill, read or write returns false, and true marks a query that matched nothing. The
 * run catalog is also selected by run range, by a millisecond time window and by experiment. The
 * last two tests cover names that fill all 32 bytes and a cut-off final record.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The index, DCCP and run catalogs are read, printed and written back equal. */
class CatalogTest {
    /**
     * Reads the whole file so that a written catalog can be compared with its input byte for byte.
     */
    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    void indexCatalogRoundTrip(@TempDir File dir) throws Exception {
        DaqFiles.run_tree(dir, true, new String[] {RawFileTest.CH});
        // The arguments (adm dir, GMD_DATA, gmd_data, run 8955, year 2014, fid 1) select the .idev
        // file that run_tree wrote under adm/2014/GMD_DATA/gmd_data/run8955/.
        IndexCtl ic = new IndexCtl(dir.getPath() + "/adm/", "GMD_DATA", "gmd_data", 8955, 2014, 1);
        // A window of 0 to 0 keeps both records of the .idev file, as the next assert shows.
        assertFalse(ic.fill_catalog(0L, 0L));
        ic.print_catalog();
        assertEquals(2, ic.get_entries().size());
        // File names come from the index records, so the second record (filen 2) gives a name with
        // _file2_.
        assertTrue(((String) ic.get_files_names().elementAt(1)).startsWith("GMD_DATA_gmd_data_run8955_file2_"));
        File out = new File(dir, "copy.idev");
        assertFalse(ic.write_to_file(out));
        assertArrayEquals(bytes(new File(dir, "adm/2014/GMD_DATA/gmd_data/run8955/GMD_DATA_gmd_data_run8955.1.idev")), bytes(out));
        // only the window's files are kept
        assertFalse(ic.fill_catalog((DaqFiles.RUN_T0 + 2) * 1000L, (DaqFiles.RUN_T0 + 3) * 1000L));
        assertEquals(1, ic.get_entries().size());
    }

    @Test
    void dccpCatalogRoundTrip(@TempDir File dir) throws Exception {
        DaqFiles.Bytes b = new DaqFiles.Bytes();
        // Each DCCP record holds type, year, a 32-byte experiment, a 32-byte stream and four ints:
        // 88 bytes in all.
        b.i(0, 2013).s("GMD_DATA", 32).s("gmd_data", 32).i(8955, 3, 1, 17);
        b.i(1, 2014).s("linac", 32).s("main", 32).i(9000, 1, 2, 0);
        File in = DaqFiles.write(new File(dir, "ttf2runs.dccp"), b.get());
        DccpCtl dc = new DccpCtl(dir.getPath() + "/", "ttf2runs.dccp");
        assertFalse(dc.fill_catalog());
        dc.print_catalog();
        // Entries keep file order, so index 1 is the second record, run 9000.
        assertEquals(9000, ((DccpCtlEntry) dc.get_entries().get(1)).get_run());
        File out = new File(dir, "out.dccp");
        assertFalse(dc.write_to_file(out));
        assertArrayEquals(bytes(in), bytes(out));
    }

    @Test
    void runCatalogRoundTripAndSelection(@TempDir File dir) throws Exception {
        DaqFiles.run_tree(dir, true, new String[] {RawFileTest.CH});
        File ctl = new File(dir, "adm/ttf2runs.ctl");
        // Appends a second 92-byte record: run 9000 of linac/main, covering 100 to 200 s.
        Files.write(ctl.toPath(), DaqFiles.ctl(1, 2014, "linac", "main", 9000, 1, 1, 100, 200), java.nio.file.StandardOpenOption.APPEND);
        RunCtl rc = new RunCtl(dir.getPath() + "/adm/", "ttf2runs.ctl", "FLASH");
        assertFalse(rc.read_from_file(ctl));
        rc.print_catalog();
        File out = new File(dir, "out.ctl");
        assertFalse(rc.write_to_file(out));
        assertArrayEquals(bytes(ctl), bytes(out));
        // by run, with the index catalog of the run
        assertFalse(rc.fill_catalog(8955, 8955));
        assertEquals(1, rc.get_entries().size());
        assertEquals(2, rc.get_entries().get(0).idxctl.get_entries().size());
        // The tape directory ends in year/experiment/stream/run8955/ from the catalog record.
        assertEquals("/pnfs/pellerio.de/ttf2/real/2014/GMD_DATA/gmd_data/run8955/", rc.get_entries().get(0).get_tape_dir());
        // by time (ms)
        assertFalse(rc.fill_catalog(0, 150 * 1000L, 160 * 1000L));
        assertEquals(9000, rc.get_entries().get(0).get_run());
        // 10 to 20 s comes before both runs, so the fill returns true.
        assertTrue(rc.fill_catalog(0, 10 * 1000L, 20 * 1000L));
        rc.set_experiment("GMD_DATA");
        // With the experiment set to GMD_DATA, only run 8955 is left.
        assertFalse(rc.fill_catalog(0, 0L, 0L));
        assertEquals(1, rc.get_entries().size());
    }

    /** Names filling all 32 bytes (no zero byte), as the writers accept, read back whole. */
    @Test
    void catalogsReadNamesOfFull32Bytes(@TempDir File dir) throws Exception {
        // Bytes.s copies at most n-1 bytes, so these 32-character names are written with b() to
        // leave no zero terminator.
        String exp = "EXPERIMENT_NAME_OF_32_CHARACTERS", stream = "STREAM_NAME_OF_THIRTY_TWO_CHARS_";
        assertEquals(32, exp.length());
        assertEquals(32, stream.length());
        DaqFiles.Bytes b = new DaqFiles.Bytes();
        b.i(0, 2013).b(exp.getBytes()).b(stream.getBytes()).i(8955, 3, 1, 17);
        DaqFiles.write(new File(dir, "runs.dccp"), b.get());
        DccpCtl dc = new DccpCtl(dir.getPath() + "/", "runs.dccp");
        assertFalse(dc.fill_catalog());
        assertEquals(exp, ((DccpCtlEntry) dc.get_entries().get(0)).get_exp());
        assertEquals(stream, ((DccpCtlEntry) dc.get_entries().get(0)).get_stream());
        File ctl = DaqFiles.write(new File(dir, "runs.ctl"), new DaqFiles.Bytes().i(0, 2014).b(exp.getBytes()).b(stream.getBytes()).i(8955, 2, 1, 10, 20).get());
        RunCtl rc = new RunCtl(dir.getPath() + "/", "runs.ctl", "FLASH");
        assertFalse(rc.read_from_file(ctl));
        assertEquals(exp, rc.get_entries().get(0).get_exp());
        assertEquals(stream, rc.get_entries().get(0).get_stream());
    }

    /** A cut-off last record ends the read; it is not taken as an entry of zeros. */
    @Test
    void dccpCatalogIgnoresAPartialLastRecord(@TempDir File dir) throws Exception {
        DaqFiles.Bytes b = new DaqFiles.Bytes();
        b.i(0, 2013).s("GMD_DATA", 32).s("gmd_data", 32).i(8955, 3, 1, 17);
        // The second record stops after its stream name, so its run and the three ints after it
        // are missing.
        b.i(1, 2014).s("linac", 32);
        DaqFiles.write(new File(dir, "runs.dccp"), b.get());
        DccpCtl dc = new DccpCtl(dir.getPath() + "/", "runs.dccp");
        assertFalse(dc.fill_catalog());
        assertEquals(1, dc.get_entries().size());
        assertEquals(8955, ((DccpCtlEntry) dc.get_entries().get(0)).get_run());
    }
}
