package ttf.doocs.clnt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** MqttConnection and MqttMonitorItem against a real broker (Debian's mosquitto) on 127.0.0.1. */
class MqttTest {

    @Test
    void monitorReceivesTheValueSent() throws Exception {
        // Asks for a free loopback port. The socket is closed again so mosquitto can bind it.
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Process broker = new ProcessBuilder("mosquitto", "-p", Integer.toString(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Waits up to 100 × 100 ms = 10 s for the broker to accept connections.
            waitForPort(port);
            // The address is MQTT/host:port/topic.
            EqAdr adr = new EqAdr("MQTT/127.0.0.1:" + port + "/jddd/setpoint");
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            EqData out = new EqData();
            MqttMonitorItem item = new MqttMonitorItem(adr, new EqData(), out, new ENSinfo(), 0,
                    (data, user) -> got.add(user + " " + data.type() + " " + data.get_float()), "panel");

            // "3,5" is sent with type 2 and arrives as 3.5, so a decimal comma is read as a point.
            new MqttConnection().sendValue(adr, 2, "3,5");

            String v = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(v, "no message arrived");
            assertEquals("panel 2 3.5", v);
            item.cancel();
        } finally {
            // Runs even when an assertion fails, so no broker outlives the test.
            broker.destroy();
            broker.waitFor(5, TimeUnit.SECONDS);
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("mosquitto did not start on port " + port);
    }
}
