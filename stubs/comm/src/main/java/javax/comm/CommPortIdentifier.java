// Stand-in for javax.comm.CommPortIdentifier (serial-port API, served by no registry), as 003's SerialDriver uses it.
// A port NAME exists only where the system property javax.comm.port.NAME=host:port names a TCP endpoint on this
// machine that plays the device; the port's streams are that socket's streams.
package javax.comm;

import java.util.HashSet;
import java.util.Set;

public class CommPortIdentifier {

    public static final String PROPERTY_PREFIX = "javax.comm.port.";

    private static final Set<String> OPEN = new HashSet<String>();

    private final String name;
    private final String endpoint;

    private CommPortIdentifier(String name, String endpoint) {
        this.name = name;
        this.endpoint = endpoint;
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        String endpoint = name == null ? null : System.getProperty(PROPERTY_PREFIX + name);
        if (endpoint == null) {
            throw new NoSuchPortException("No port " + name + " (set -D" + PROPERTY_PREFIX + name + "=host:port)");
        }
        return new CommPortIdentifier(name, endpoint);
    }

    /** The port is owned by one caller until closed; timeout (ms) bounds the connect to the device. */
    public CommPort open(String appName, int timeout) throws PortInUseException {
        // Here a port in use fails at once; javax.comm first waits up to timeout ms for it to be
        // released.
        synchronized (OPEN) {
            if (!OPEN.add(name)) {
                throw new PortInUseException("Port " + name + " is in use");
            }
        }
        int colon = endpoint.lastIndexOf(':');
        return new SerialPort(name, endpoint.substring(0, colon), Integer.parseInt(endpoint.substring(colon + 1)),
                              timeout);
    }

    static void release(String name) {
        synchronized (OPEN) {
            OPEN.remove(name);
        }
    }
}
