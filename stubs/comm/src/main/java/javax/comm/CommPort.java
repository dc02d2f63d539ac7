// Stand-in for javax.comm.CommPort (serial-port API, served by no registry), as 003's SerialDriver uses it.
// The device is a TCP endpoint (see CommPortIdentifier); the socket connects when the streams are first asked for.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public abstract class CommPort {

    private final String name;
    private final InetSocketAddress address;
    private final int connectTimeout;
    private final Socket socket = new Socket();

    CommPort(String name, String host, int port, int connectTimeout) {
        this.name = name;
        this.address = new InetSocketAddress(host, port);
        this.connectTimeout = connectTimeout;
    }

    public String getName() {
        return name;
    }

    private synchronized Socket connected() throws IOException {
        if (!socket.isConnected()) {
            socket.connect(address, connectTimeout);
        }
        return socket;
    }

    public InputStream getInputStream() throws IOException {
        return connected().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return connected().getOutputStream();
    }

    public void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException {
        try {
            // Here a read that waits past the timeout throws SocketTimeoutException; a javax.comm
            // read returns with what has arrived.
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            throw new UnsupportedCommOperationException(e.getMessage());
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // the port is released all the same
        } finally {
            CommPortIdentifier.release(name);
        }
    }
}
