/*
 * Checks that DAQeqData fills its event cache in two ways. One is from the catalog tree and raw
 * files of a run. The other is from a local socket that plays the DAQ server's data link. lookups
 * runs the same checks in both modes: the first and last event numbers, one lookup by event
 * number, one by time, and one by a number that is not cached. The values follow DaqFiles.raw,
 * where channel 0 of event e holds e + 0.5.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/** DAQeqData: cache filled from local files and from a DAQ event sender; get_monitor by number and time. */
class DAQeqDataTest extends DaqFiles.InCet {
    static final String CH = RawFileTest.CH;

    /** Checks the cache bounds and one lookup by event number and one by time (ms low part). */
    static void lookups(DAQeqData d, int first, int last, int t0) {
        int[] ev = new int[1];
        assertFalse(d.get_monitor(ev, 0));
        assertEquals(first, ev[0]);
        assertFalse(d.get_monitor(ev, 1));
        assertEquals(last, ev[0]);

        DAQgetOptions opt = new DAQgetOptions();
        opt.set_evnum(first + 1);
        opt.set_channel(CH);
        opt.access = 4 | 1024;
        DAQeqResult r = d.get_monitor(opt);
        assertEquals(1 | 4, r.status);
        assertEquals(first + 1, r.rec.event_number);
        assertEquals(1, r.rec.size());
        // Channel 0 of event first+1 holds (first+1)+0.5, so 101.5 for first 100.
        assertEquals(first + 1.5f, r.rec.entry.get(0).data.data.get_ustr(0).f1_data, 0f);

        opt = new DAQgetOptions();
        // Events lie at t0+i seconds, so t0+1 is the second event, first+1.
        opt.set_time(t0 + 1, 1);
        opt.set_channel(CH);
        opt.access = 2 | 512;
        r = d.get_monitor(opt);
        assertEquals(1, r.status);
        assertEquals(first + 1, r.rec.event_number);

        // last+100 is past the cache, so the status differs from the 1|4 of a hit.
        opt.set_evnum(last + 100);
        opt.access = 4 | 1024;
        assertEquals(4 | 0x400, d.get_monitor(opt).status);
    }

    @Test
    void fileModeByRun(@TempDir File root) throws Exception {
        DaqFiles.run_tree(root, true, new String[] {CH});
        // Selects run 8955 of GMD_DATA, with raw files under data/ and the catalog root above
        // adm/.
        DAQeqData d = new DAQeqData(new String[] {CH}, 8955, "GMD_DATA", root.getPath() + "/data/", root.getPath() + "/");
        d.run();
        assertEquals(0, d.status());
        // Two files with two events each give events 100 to 103.
        assertEquals(4, d.get_number_of_events());
        lookups(d, 100, 103, DaqFiles.RUN_T0);
    }

    /** One 2010 event as the DAQ server sends it: header, server block header, one UPD channel; the cache parses event type 0 (DAQ data). */
    static byte[] event(int evno, int ts, int tus, float v) {
        byte[] data = DaqFiles.upd(true, CH, ts, tus, v);
        // 36 for the event header, 284 (28 + 256 name) for the server block and 268 (12 + 256
        // name) for the channel header, matching the 2010 sizes in DaqFiles.raw.
        int len = 36 + 284 + 268 + data.length;
        return new DaqFiles.Bytes().i(0xFFEEFFDD, len, 0, ts, tus, evno, 1, 0, 0)
            .i(ts, tus, 284 + 268 + data.length, 0).s("TTF2.DAQ/SVR", 256).i(1, 0, 1)
            .s(CH, 256).i(33, 0, 268 + data.length).b(data).get();
    }

    @Test
    void serverMode(@TempDir File dir) throws Exception {
        int t0 = 1500000000;
        // Port 0 picks a free port; the reply below tells the receiver which one.
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread sender = new Thread(() -> {
                try (Socket s = ss.accept(); DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
                    out.writeInt(DataLink.TTF2_DATA_LINK_PREABLME);
                    // Events 500 to 502 at t0, t0+1, t0+2 carry 500.5, 501.5, 502.5, that is e +
                    // 0.5 as lookups expects.
                    for (int i = 0; i < 3; i++) out.write(event(500 + i, t0 + i, 0, 500.5f + i));
                    out.flush();
                    new DataInputStream(s.getInputStream()).read(); // until the receiver closes
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            sender.start();
            daq_xml_request any = new daq_xml_request("FLASH");
            // The reply names the local socket's port and host and counts 3 events; it goes into
            // the server's DAQ.REP below.
            String rep = "<DAQREP>" + any.get_xml_request() + "<Reply port='" + ss.getLocalPort()
                         + "' host='127.0.0.1'/><Statistics><Events num='3'/></Statistics></DAQREP>";
            EqData in = new EqData();
            in.set_from_string(rep);
            String svr = "TTF2.DAQ/DAQ.SERVER1/DAQ.DATA.SVR/";
            new EqCall().set(new EqAdr(svr + "DAQ.REP"), in, new EqData());

            DAQeqData d = new DAQeqData(new String[] {CH}, t0, t0 + 10, 0, "GMD_DATA", null, "FLASH");
            assertFalse(d.start_receiver());
            // Waits up to 200 × 50 ms = 10 s, stopping at status 0 or at any status of 3 or more.
            for (int i = 0; i < 200 && d.status() != 0 && d.status() < 3; i++) Thread.sleep(50);
            assertEquals(0, d.status(), d.connect_status_string());
            // the request went to the server's DAQ.REQ
            assertTrue(new EqCall().get(new EqAdr(svr + "DAQ.REQ"), new EqData()).get_string().contains(CH));
            lookups(d, 500, 502, t0);
            d.stop_receiver();
            // The join is capped at 5 s, so a stuck sender cannot hang the test.
            sender.join(5000);
        }
    }
}
