/*
 * Builds a small HDF5 export and checks that ttf2_hdf5_reader_2010 finds its channel and that
 * DAQeqData loads its three events into the cache. Names are stored as int32 arrays of character
 * codes. Each event group holds a time array and the channel's type, dtype, float value and units.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.systemsx.cisd.hdf5.HDF5FactoryProvider;
import ch.systemsx.cisd.hdf5.IHDF5Writer;

/** The HDF5 reader loads an export; DAQeqData fills its cache from it. */
class Hdf5ReaderTest {
    /**
     * Turns each character into one int32, which is how the export stores names.
     */
    static int[] chars(String s) {
        return s.chars().toArray();
    }

    /** Export with channel A:B:C:D (dtype 33) in events 7, 8 and 9 (layout in the README). */
    static void export(File f) {
        IHDF5Writer w = HDF5FactoryProvider.get().open(f);
        String ch = "A:B:C:D";
        w.int32().writeArray("/clean_chan_names/value/0/value", chars(ch));
        for (int ev = 7; ev <= 9; ev++) {
            String g = "/clean_daqdata/value/EVENT_NUMBER_" + ev + "/value/";
            w.int32().writeArray("/clean_event_names/value/" + ev + "/value", chars("EVENT_NUMBER_" + ev));
            // Seconds 1600000000 + ev, then 500 and 0.
            w.int32().writeArray(g + "time/value", new int[] {1600000000 + ev, 500, 0});
            w.int32().write(g + ch + "/type", 33);
            w.int32().write(g + ch + "/value/dtype/value", 33);
            // Event 8 holds 8 × 1.5 = 12, checked below.
            w.float32().write(g + ch + "/value/data/value", ev * 1.5f);
            w.int32().writeArray(g + ch + "/value/names/value", chars("V"));
        }
        w.close();
    }

    @Test
    void exportToCache(@TempDir File dir) {
        File f = new File(dir, "x.hdf5");
        export(f);
        ttf2_hdf5_reader_2010 rd = new ttf2_hdf5_reader_2010(f.getPath());
        assertEquals(1, rd.get_number_of_channels());
        // Built from the reader rather than from files or a server; run() fills the cache.
        DAQeqData d = new DAQeqData(rd);
        d.run();
        assertEquals(0, d.status());
        assertEquals(3, d.get_number_of_events());
        EqDataCache c = d.get_cache();
        assertEquals(3, c.GetNRecords());
        int[] ev = new int[1];
        assertFalse(c.get_first_eventnum(ev));
        assertEquals(7, ev[0]);
        EqDataCacheRecord r = c.FindRecord(8);
        // Event 8 was written with time 1600000000 + 8.
        assertEquals(1600000008, r.time.timeup);
        EqDataCacheEntry e = c.FindChannel(r, "A:B:C:D");
        assertEquals(12f, e.data.data.get_ustr(0).f1_data, 0f);
        assertEquals(1600000009, c.FindRecord(9).time.timeup);
        assertEquals("A:B:C:D", c.GetDescriptions().get(0).GetChannelName());
    }
}
