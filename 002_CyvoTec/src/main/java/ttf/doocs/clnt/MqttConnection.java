package ttf.doocs.clnt;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Class is used to connect the MQTT environment
 * Each message is connected with the EqAdr, connecting information
 */
public class MqttConnection {

    private MqttConnectOptions connOpt;
    private MqttClient client;

    /**
     * Constructor
     */
    public MqttConnection() {
        initConnOpt();
    }

    /**
     * Initialise MQTT connection Options
     */
    private void initConnOpt() {
        connOpt = new MqttConnectOptions();
        // A clean session means the broker keeps no subscriptions between connections, so every
        // startConnection must subscribe again.
        connOpt.setCleanSession(true);
        connOpt.setKeepAliveInterval(30);
        connOpt.setUserName("jddd");
        connOpt.setPassword("PASSWORD_PLACEHOLDER".toCharArray());
    }

    /**
     * Initialise connection to a host and subscribe to a topic
     * @param adr
     * @param callback receives the messages of the topic, set before subscribing so that a retained
     * message is not lost
     * @return Mqtt client
     */
    public MqttClient startConnection(EqAdr adr, MqttCallback callback) {
        try {
            // Each call makes a new client with a random client id and replaces the stored one, so
            // only the latest client can be stopped by stopConnection.
            client = new MqttClient("tcp://" + adr.host(), UUID.randomUUID().toString(), new MemoryPersistence());
            client.setCallback(callback);
            client.connect(connOpt);
            // Subscribed with QoS 1, so a message may arrive more than once.
            client.subscribe(adr.file(), 1);

        } catch (MqttException e) {
            System.err.println("Cannoct connect to " + adr.host() + ":   " + e);
            // Returning null tells the caller that connecting or subscribing failed; the caller
            // must check for it.
            return null;
        }
        return client;
    }

    /**
     * Stop connection from topic on given host
     * @param adr
     */
    public void stopConnection(EqAdr adr) {
        if (client != null && client.isConnected() == true) {
            try {
                client.unsubscribe(adr.file());
                client.disconnect();
            } catch (MqttException e) {
                System.err.println("Cannoct unsubscribe from " + adr.file() + ": " + e);
            }
        }
    }

    /**
     * Send message to given topic and host
     * @param adr
     * @param type 0 = string; 1 = integer; 2 = float
     * @param message
     */
    public void sendValue(EqAdr adr, int type, String message) {
        String stype = "STRING";
        // Any type other than 0, 1 or 2 keeps the default "STRING".
        switch (type) {
            case 0:
                stype = "STRING";
                break;
            case 1:
                stype = "INT";
                break;
            case 2:
                stype = "FLOAT";
                break;
        }

        // The value is always sent as a quoted JSON string, even for INT and FLOAT, e.g. type 1
        // and "42" give {"type":"INT","value":"42"}.
        message = "{\"type\":\"" + stype + "\",\"value\":" + JSONObject.quote(message) + "}";

        MqttMessage mqttMessage = new MqttMessage(message.getBytes());
        mqttMessage.setQos(1);
        // Retained, so a subscriber that connects later still receives the last value.
        mqttMessage.setRetained(true);
        try {
            // Publishing opens its own connection and replaces the stored client, so a client
            // opened by startConnection on this object can no longer be stopped.
            client = new MqttClient("tcp://" + adr.host(), UUID.randomUUID().toString(), new MemoryPersistence());
            client.connect(connOpt);

            MqttTopic topic = client.getTopic(adr.file());
            MqttDeliveryToken token = topic.publish(mqttMessage);
            token.waitForCompletion();
            // The client waits one second after delivery completes before disconnecting.
            Thread.sleep(1000);
            client.disconnect();
        } catch (MqttException e) {
            System.err.println("Cannoct connect to " + adr.host() + ":   " + e);
        } catch (InterruptedException ex) {
            System.err.println(ex);
        }

    }
}
