/*
 * Connects to a TCP server at a host and port and wraps the socket streams into the inherited
 * reader and writer. connect, isConnected, close and getSocket synchronize on the driver and share
 * the socket field. connect closes any existing connection before opening a new one, and close
 * clears the field afterwards. validate checks host and port, using IllegalStateException for
 * missing values and InvalidObjectException for malformed ones, and toString, which equals and
 * hashCode compare, adds host and port to the superclass text.
 */
package de.pellerio.vs.ctrl.driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidObjectException;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketDriver extends AbstractIODriver {

    private Socket  socket;
    private String  host;
    private Integer port;

    /**
     * Leaves host and port null, so validate fails until both are set.
     */
    public SocketDriver() {

    }

    public SocketDriver(String host, Integer port) {
        this(host, port, null);
    }

    public SocketDriver(String host, Integer port, String readCmd) {
        super(readCmd);
        this.host = host;
        this.port = port;
    }

    public synchronized Socket getSocket() {
        return this.socket;
    }

    /**
     * Drops any existing connection first, so every call starts a new socket with the current host
     * and port.
     */
    @Override
    public synchronized void connect() throws IOException {

        if (isConnected()) {
            this.close();
        }

        logger.debug("[" + this.getLocation() + "] Connecting to server...");

        try {
            this.socket = new Socket();
            // The read timeout is set before connecting, so the streams taken below already give
            // up on reads after DEFAULT_READ_TIMEOUT; the connect attempt itself is bounded by
            // DEFAULT_CONNECT_TIMEOUT.
            this.socket.setSoTimeout(DEFAULT_READ_TIMEOUT);
            // Expects a non-null port, as validate checks; a host that cannot be resolved surfaces
            // here as UnknownHostException.
            this.socket.connect(new InetSocketAddress(this.host, this.port.intValue()), DEFAULT_CONNECT_TIMEOUT);

            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            this.writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream()));
        }

        catch (UnknownHostException e) {
            // The three connect failures are logged and rewrapped with the cause attached; any
            // other IOException passes through unchanged.
            logger.warn("[" + this.getLocation() + "] Connect to server failed, msg = \"" + e.getMessage() + "\"");
            throw new IOException("Connect to device failed, unknown host", e);
        }

        catch (SocketTimeoutException e) {
            logger.warn("[" + this.getLocation() + "] Connect to server timed out, msg = \"" + e.getMessage() + "\"");
            throw new IOException("Connect to device timed out", e);
        }

        catch (ConnectException e) {
            logger.warn("[" + this.getLocation() + "] Connect to server failed, msg = \"" + e.getMessage() + "\"");
            throw new IOException("Connect to device failed", e);
        }
    }

    /**
     * Needs both a socket and a completed connect, so a socket left behind by a failed attempt
     * counts as not connected.
     */
    @Override
    public synchronized boolean isConnected() {
        return this.socket != null && this.socket.isConnected();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        String oldValue = this.host;
        this.host = host;
        firePropertyChange("host", oldValue, host);
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Stores the new port and reports old and new value; an open socket keeps its address until
     * connect runs again.
     */
    public void setPort(Integer port) {
        Integer oldValue = this.port;
        this.port = port;
        firePropertyChange("port", oldValue, port);
    }

    /**
     * The superclass close runs first, and the socket is closed in the finally block even if that
     * call throws.
     */
    @Override
    public synchronized void close() throws IOException {

        try {
            super.close();
        }

        finally {
            if (this.socket != null) {
                logger.debug("[" + this.getLocation() + "] Closing connection...");

                try {
                    this.socket.close();
                }

                finally {
                    // Cleared even if closing the socket throws, so isConnected reports false
                    // afterwards.
                    this.socket = null;
                }
            }
        }
    }

    /**
     * A blank-padded host throws InvalidObjectException without checking the port; a valid host
     * falls through to the port check at the end.
     */
    @Override
    public void validate() throws InvalidObjectException, IllegalStateException {

        if (this.host != null) {
            if (!this.host.isEmpty()) {
                String hostTrimmed = this.host.trim();
                if (!this.host.equals(hostTrimmed)) {
                    throw new InvalidObjectException("Driver host name must not start or end with a blank.");
                }
            } else {
                // The port is checked before the host error is raised, so a bad port is reported
                // first: host null with port 70000 throws InvalidObjectException about the range,
                // not the host message.
                this.validatePort();
                throw new IllegalStateException("Driver host name is empty.");
            }
        } else {
            this.validatePort();
            throw new IllegalStateException("Driver host name is undefined.");
        }

        this.validatePort();
    }

    /**
     * The range is inclusive, so 0 and 65535 pass while -1 and 65536 throw InvalidObjectException;
     * a null port throws IllegalStateException.
     */
    private void validatePort() throws InvalidObjectException, IllegalStateException {

        if (this.port != null) {
            if (this.port.intValue() < 0 || this.port.intValue() > 65535) {
                throw new InvalidObjectException("Driver port value is out of range [0, 65535]");
            }
        } else {
            throw new IllegalStateException("Driver port value is undefined.");
        }
    }

    /**
     * Returns true or throws from validate; the result is never false.
     */
    @Override
    public boolean isApplicable() throws InvalidObjectException, IllegalStateException {
        this.validate();
        return true;
    }

    @Override
    public SocketDriver clone() throws CloneNotSupportedException {
        SocketDriver driver = (SocketDriver) super.clone();
        driver.host = this.host;
        driver.port = this.port;
        return driver;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        return obj.toString().equals(this.toString());
    }

    @Override
    public int hashCode() {
        return 31 * this.toString().hashCode();
    }

    /**
     * Shows "<unknown>" for each missing part, e.g. host "dev" with port 4001 gives "dev:4001" and
     * with a null port "dev:<unknown>".
     */
    @Override
    public String getLocation() {
        return (this.host == null ? "<unknown>" : this.host) + ":" + (this.port == null ? "<unknown>" : this.port);
    }

    /**
     * Host and port are appended to the superclass text; this string decides equals and hashCode.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", host = " + (this.host == null ? "null" : "\"" + this.host + "\""));
        sb.append(", port = " + (this.port == null ? "null" : this.port));
        return sb.toString();
    }
}
