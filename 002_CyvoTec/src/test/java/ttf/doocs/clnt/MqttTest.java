/*
 * Checks that an MqttMonitorItem passes received values to its callback. The first test uses a
 * broker process started on a free loopback port. The second uses a socket server inside the test
 * that answers just enough MQTT. In both, the callback puts the user tag, type code and value on a
 * BlockingQueue. The test thread polls the queue with a timeout, so a missing message fails the
 * test instead of hanging it.
 */
package ttf.doocs.clnt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** MqttConnection and MqttMonitorItem against a real broker (Debian's mosquitto) on 127.0.0.1, and a scripted one. */
class MqttTest {

    @Test
    void monitorReceivesTheValueSent() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the socket is closed at once so the broker can
        // bind that number.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Process broker = new ProcessBuilder("mosquitto", "-p", Integer.toString(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            waitForPort(port);
            EqAdr adr = new EqAdr("MQTT/127.0.0.1:" + port + "/jddd/setpoint");
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            EqData out = new EqData();
            // The item is created before sendValue, so it is already subscribed when the value is
            // published.
            MqttMonitorItem item = new MqttMonitorItem(adr, new EqData(), out, new ENSinfo(), 0,
                    (data, user) -> got.add(user + " " + data.type() + " " + data.get_float()), "panel");

            // The value is sent as the string 3,5. The callback must receive it as the float 3.5
            // with type code 2.
            new MqttConnection().sendValue(adr, 2, "3,5");

            String v = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(v, "no message arrived");
            assertEquals("panel 2 3.5", v);
            item.cancel();
        } finally {
            // destroy followed by waitFor, up to 5 s, ends the broker even when an assertion
            // failed.
            broker.destroy();
            broker.waitFor(5, TimeUnit.SECONDS);
        }
    }

    /**
     * A broker may send a topic's retained value before it acknowledges the subscription; this one does, with the
     * message sendValue writes for the int 7, and answers the rest of what a monitor item sends.
     */
    @Test
    void monitorReceivesTheRetainedValueSentBeforeTheSubscriptionIsAcknowledged() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread broker = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    for (int type; (type = in.read()) >= 0;) {
                        int length = 0;
                        // Decodes MQTT's remaining length: 7 bits per byte, low group first,
                        // continuing while bit 0x80 is set. b starts at 0x80 so at least one byte
                        // is read. For example, bytes 0xC1 0x02 give 0x41 + (2 << 7) = 321.
                        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7)
                            length |= ((b = in.readUnsignedByte()) & 0x7f) << shift;
                        byte[] body = new byte[length];
                        in.readFully(body);
                        // The high nibble of the first byte is the packet type.
                        switch (type >> 4) {
                            case 1: // CONNECT
                                // CONNACK: no session present, return code 0.
                                out.write(new byte[] { 0x20, 2, 0, 0 });
                                break;
                            case 8: // SUBSCRIBE: the retained PUBLISH first, then the SUBACK
                                byte[] topic = "jddd/kept".getBytes(StandardCharsets.UTF_8);
                                byte[] payload = "{\"type\":\"INT\",\"value\":\"7\"}".getBytes(StandardCharsets.UTF_8);
                                // PUBLISH with the retain bit set and QoS 0. Its one-byte length,
                                // 2 + 9 + 26 = 37, covers the two-byte topic length, the topic and
                                // the JSON payload, and stays below 128.
                                out.write(new byte[] { 0x31, (byte) (2 + topic.length + payload.length), 0, (byte) topic.length });
                                out.write(topic);
                                out.write(payload);
                                // SUBACK echoes the packet identifier from the first two body
                                // bytes and grants QoS 1.
                                out.write(new byte[] { (byte) 0x90, 3, body[0], body[1], 1 });
                                break;
                            case 10: // UNSUBSCRIBE
                                out.write(new byte[] { (byte) 0xb0, 2, body[0], body[1] });
                                break;
                            case 12: // PINGREQ
                                out.write(new byte[] { (byte) 0xd0, 0 });
                                break;
                            case 14: // DISCONNECT
                                // Returning closes the socket and ends the thread, which the join
                                // below waits for.
                                return;
                        }
                        out.flush();
                    }
                } catch (IOException e) {
                    // the monitor item's connection ended
                }
            });
            broker.start();
            EqAdr adr = new EqAdr("MQTT/127.0.0.1:" + server.getLocalPort() + "/jddd/kept");
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            MqttMonitorItem item = new MqttMonitorItem(adr, new EqData(), new EqData(), new ENSinfo(), 0,
                    (data, user) -> got.add(user + " " + data.type() + " " + data.get_int()), "panel");
            // Type code 1 and the int 7 show that the retained message was delivered although it
            // came before the SUBACK.
            assertEquals("panel 1 7", got.poll(5, TimeUnit.SECONDS));
            item.cancel();
            broker.join(5000);
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Tries to connect every 100 ms, up to 100 times, about 10 s in all, until the broker
        // accepts.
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
