// 002_CyvoTec: plays the part of the control-system client library for an address on a message broker (MQTT), which
// stubs/doocs does not play: a monitor item on the topic, a value sent to it, the monitored value printed.
// The address is FACILITY/HOST:PORT/TOPIC (e.g. MQTT/127.0.0.1:1883/jddd/setpoint): the device field names the broker,
// location and property the topic. Start a broker first, e.g. mosquitto -p 1883.
// java -cp 002_CyvoTec/target/classes:$(cat 002_CyvoTec/target/classpath.txt) examples/MqttExample.java ADDRESS [value]
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ttf.doocs.clnt.ENSinfo;
import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.MqttConnection;
import ttf.doocs.clnt.MqttMonitorItem;

public class MqttExample {
    public static void main(String[] args) throws Exception {
        // Without an address there is no topic to monitor; exit code 2 marks a usage error.
        if (args.length < 1) {
            System.err.println("usage: MqttExample FACILITY/HOST:PORT/TOPIC [value]");
            System.exit(2);
        }
        EqAdr adr = new EqAdr(args[0]);
        String value = args.length > 1 ? args[1] : "3.5";
        // Hands the callback's texts to the main thread, which prints them in the order they
        // arrived.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // what the library does for a monitor on such an address: the item subscribes to the topic and calls back
        MqttMonitorItem item = new MqttMonitorItem(adr, new EqData(), new EqData(), new ENSinfo(), 0,
                (data, user) -> got.add(data.error() != 0 ? "error " + data.error() + ": " + data.get_string()
                        : data.get_string() + " (type " + data.type() + ")"), null);
        System.out.println("monitoring topic " + adr.file() + " on " + adr.host());
        // and for a write: the value goes to the topic as typed JSON (type 2: FLOAT)
        new MqttConnection().sendValue(adr, 2, value);
        System.out.println("sent " + value);
        // the broker keeps the last value of a topic, so a value sent before this run may come first
        int n = 0;
        // Waits 10 s for the first value and 2 s for each further one. The first wait that times
        // out ends the loop, so values at 1 s and 2 s end it near 4 s.
        for (String v; (v = got.poll(n == 0 ? 10 : 2, TimeUnit.SECONDS)) != null; n++) System.out.println("monitored value: " + v);
        if (n == 0) System.out.println("no value arrived");
        item.cancel();
        // Exit code 1 when no value arrived, 0 otherwise.
        System.exit(n == 0 ? 1 : 0);
    }
}
