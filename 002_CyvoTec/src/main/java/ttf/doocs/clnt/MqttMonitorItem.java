package ttf.doocs.clnt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monitor Item for a MQTT topic
 * this is the MQTT representation for the JDOOCS MonitorItem
 */
public class MqttMonitorItem extends MonitorItem implements MqttCallback {

    private final MqttConnection mc;

    /**
     * Set only in once mode (callMode 1) after the first message.
     */
    boolean messageReceived = false;

    /**
     * Constructor connect to a topic and returns immediately
     * @param adr
     * @param dataIn
     * @param dataOut
     * @param info
     * @param mode
     * @param callBack
     * @param userData
     */
    public MqttMonitorItem(EqAdr adr, EqData dataIn, EqData dataOut, ENSinfo info, int mode, EqCallback callBack, Object userData) {
        this.adr = adr;
        id.copy_from(dataIn);
        result = dataOut;
        this.info = info;
        callBackFct = callBack;
        userDataObj = userData;
        time = System.currentTimeMillis();
        callMode = mode;

        mc = new MqttConnection();
        // Subscribing happens here, with this item as the callback, so messages, a retained one
        // first, can arrive even before the constructor returns.
        MqttClient client = mc.startConnection(adr, this);

        if (client == null) {
            // Without a client the error is reported through the callback, if there is one, and
            // nothing is monitored.
            if (callBackFct != null && callBackFct instanceof EqCallback) {
                result.error(1234, "Cannot start mqtt Connection");
                callBackFct.dataCallback(result, userDataObj);
            }
        }
    }

    /**
     * Cancel the monitor request and kill connection
     */
    public void cancel() {
        if (mc != null) {
            mc.stopConnection(adr);
        }
    }

// Callback of the MQTT
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {

        String pay = new String(message.getPayload());

        try {
            JSONObject json = new JSONObject(new String(message.getPayload()));

            String type = json.getString("type");
            String value = json.getString("value");

            switch (type) {
                case "INT":
                    result.set_type(1);
                    // A comma is turned into a dot before parsing, e.g. "3,5" becomes "3.5"; for
                    // INT this makes Integer.parseInt fail and the raw payload is delivered
                    // instead.
                    result.set(Integer.parseInt(value.replaceAll(",", ".")));
                    break;
                case "FLOAT":
                    result.set_type(2);
                    result.set(Float.parseFloat(value.replaceAll(",", ".")));
                    break;
                default:
                    result.set_type(3);
                    result.set(value);
                    break;
            }
        } catch (NumberFormatException | JSONException ex) {
            // not a typed JSON message: deliver the raw payload as string
            result.set_type(3);
            // A payload that is not typed JSON, or whose number cannot be parsed, is delivered
            // unchanged as a string.
            result.set(pay);
        }

        // The time is the arrival time in whole seconds, not a time carried in the message.
        result.set_time((int) (System.currentTimeMillis() / 1000));

        if (callBackFct != null && callBackFct instanceof EqCallback) {
            callBackFct.dataCallback(result, userDataObj);
        }

        // monitor once mode
        if (callMode == 1) {
            messageReceived = true;
        }
    }

    @Override
    public void connectionLost(Throwable thrwbl) {
        System.err.println("connectionLost: " + thrwbl);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken imdt) {
        System.err.println("deliveryComplete: " + imdt);
    }
}
