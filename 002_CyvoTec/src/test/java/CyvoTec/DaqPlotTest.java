package CyvoTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import CyvoTec.utils.EventNumberDialog;

import JalveZo.DOOCSLayeredPane;

import editor.DoocsFrameCache;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import daq.DataLink;
import daq.daq_xml_request;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * A DAQ spectrum window (CyvoTecWindow.showDaq): its container asks the DAQ server named in the
 * control-system stand-in for the events of the global time range, receives them from a small
 * event sender on 127.0.0.1, shows the middle event and steps to the next one.
 */
class DaqPlotTest {

    /** A DAQ spectrum name has three parts (a four-part address is read as a live channel). */
    static final String CH = "TTF2.DIAG/ADC/CH1";
    /**
     * Samples per event.
     */
    static final int N = 8;

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 150 tries 100 ms apart, about 15 s.
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(cond.getAsBoolean(), "condition not reached");
    }

    /**
     * One 2010-layout event as the DAQ server sends it: event header, server block header and one
     * spectrum channel (dtype 9: start, step, mean, count, samples); sample i is evno + i.
     */
    static byte[] event(int evno, int ts) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // With N = 8: 268 + 16 + 32 = 316.
        int chLen = 268 + 16 + 4 * N;
        for (int v : new int[] {0xFFEEFFDD, 36 + 284 + chLen, 0, ts, 0, evno, 1, 0, 0, ts, 0, 284 + chLen, 0}) o.writeInt(v);
        // Names are zero-padded or cut to 256 bytes.
        o.write(java.util.Arrays.copyOf("TTF2.DAQ/SVR".getBytes(), 256));
        for (int v : new int[] {1, 0, 1}) o.writeInt(v);
        o.write(java.util.Arrays.copyOf(CH.getBytes(), 256));
        for (int v : new int[] {9, 0, chLen}) o.writeInt(v);
        o.writeFloat(0f);
        o.writeFloat(1f);
        o.writeFloat(0f);
        o.writeInt(N);
        for (int i = 0; i < N; i++) o.writeFloat(evno + i);
        return bo.toByteArray();
    }

    @Test
    void daqPlotShowsAnEventAndStepsToTheNext() throws Exception {
        int t0 = 1500000000;
        // Port 0 takes a free port; the plot learns it from the reply's port attribute.
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread sender = new Thread(() -> {
                try (Socket s = ss.accept(); DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
                    out.writeInt(DataLink.TTF2_DATA_LINK_PREABLME);
                    for (int i = 0; i < 3; i++) out.write(event(500 + i, t0 + i));
                    out.flush();
                    // Keeps the connection open until the receiver closes it, so all three events
                    // stay readable.
                    new DataInputStream(s.getInputStream()).read(); // until the receiver closes
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Daemon, so a sender still blocked here doesn't keep the test JVM alive.
            sender.setDaemon(true);
            sender.start();
            EqData rep = new EqData();
            rep.set_from_string("<DAQREP>" + new daq_xml_request("FLASH").get_xml_request() + "<Reply port='" + ss.getLocalPort()
                                + "' host='127.0.0.1'/><Statistics><Events num='3'/></Statistics></DAQREP>");
            // The DAQ request is answered from this seeded reply: the sender's host and port, and
            // three events.
            new EqCall().set(new EqAdr("TTF2.DAQ/DAQ.SERVER1/DAQ.DATA.SVR/DAQ.REP"), rep, new EqData());
            // the time range a history plot's selection makes global
            CyvoTecSelection.setGlobalTimeRange(t0, t0 + 10);
            try {
                CyvoTecWindow.showDaq(CH, new DOOCSLayeredPane());
                // The window is cached under "DAQ:" plus the channel name.
                waitFor(() -> DoocsFrameCache.getInstance().getDOOCSLayeredPane("DAQ:" + CH) != null);
                CyvoTec_2 plot = (CyvoTec_2) DoocsFrameCache.getInstance().getDOOCSLayeredPane("DAQ:" + CH).getComponent(0);
                waitFor(() -> plot.doocsAdrList.getChannel(0) != null && plot.doocsAdrList.getChannel(0).dataContainer != null);
                DOOCSDataContainer c = plot.doocsAdrList.getChannel(0).dataContainer;
                assertInstanceOf(DOOCSDataContainerSpectDAQ.class, c);

                // the cache holds events 500..502; the plot starts in the middle
                waitFor(() -> c.hasData && c.getDataLength() == N && c.getYData(0) == 501);
                // Events 500..502, sent with times t0..t0+2, all fall within t0..t0+10.
                assertEquals(500, plot.cyvoTecSelection.getEventFirst());
                assertEquals(502, plot.cyvoTecSelection.getEventLast());
                assertEquals(501 + 3, c.getYData(3), 0);
                // Event 501 was sent with time t0 + 1.
                assertEquals(t0 + 1, plot.cyvoTecSelection.getGlobalTimeActual(), 1e-6);

                EventNumberDialog dlg = (EventNumberDialog) plot.evtPanel;
                EventQueue.invokeAndWait(() -> dlg.step(1));
                waitFor(() -> c.getYData(0) == 502);
                assertEquals(502, plot.cyvoTecSelection.getEventActual());
                EventQueue.invokeAndWait(() -> dlg.step(1)); // stays on the last event
                assertEquals(502, plot.cyvoTecSelection.getEventActual());
            } finally {
                // Reset so that later tests don't inherit the global time range.
                CyvoTecSelection.setGlobalTimeRange(0, 0);
                EventQueue.invokeAndWait(() -> {
                    for (java.awt.Frame f : JFrame.getFrames()) f.dispose();
                });
            }
        }
    }
}
