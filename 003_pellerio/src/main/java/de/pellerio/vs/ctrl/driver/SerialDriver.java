/*
 * Opens and configures a javax.comm serial port as an I/O driver. The port name and five line
 * settings live in fields, and each setter passes its old and new value to firePropertyChange.
 * connect turns those settings into an open SerialPort and wraps its streams into the inherited
 * reader and writer. connect, isConnected and close synchronize on the driver and share the
 * serialPort field; a non-null field is what counts as connected. validate checks only the port
 * name, and toString builds the text that equals and hashCode compare, while five nested enums map
 * each setting to the int that connect hands to javax.comm.
 */
package de.pellerio.vs.ctrl.driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidObjectException;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

public class SerialDriver extends AbstractIODriver {

    private String          portName;
    private EBaudRate       baudrate;
    private EDataBits       databits;
    private EStopBits       stopbits;
    private EParity         parity;
    private EFlowControl    flowcontrol;
    /**
     * The open port, or null when closed; isConnected tests nothing else, so close must reset it.
     */
    private SerialPort      serialPort;

    /**
     * Leaves the port name null, so validate fails until setPortName is called; the line defaults
     * are 9600 baud, 8 data bits, 1 stop bit, no parity, no flow control and no read command.
     */
    public SerialDriver() {
        this(null, EBaudRate.BAUD_9600, EDataBits.DATABITS_8, EStopBits.STOPBITS_1, EParity.PARITY_NONE,
                 EFlowControl.FLOWCONTROL_NONE, null);
    }

    public SerialDriver(String portName) {
        this(portName, EBaudRate.BAUD_9600, EDataBits.DATABITS_8, EStopBits.STOPBITS_1, EParity.PARITY_NONE,
                 EFlowControl.FLOWCONTROL_NONE, null);
    }

    /**
     * Same line defaults as above, with a read command handed to the superclass.
     */
    public SerialDriver(String portName, String readCommand) {
        this(portName, EBaudRate.BAUD_9600, EDataBits.DATABITS_8, EStopBits.STOPBITS_1, EParity.PARITY_NONE,
                 EFlowControl.FLOWCONTROL_NONE, readCommand);
    }

    /**
     * Stores every setting as given without checking it; connect reads the value of each enum, so
     * all five must be non-null by then.
     */
    public SerialDriver(String portName, EBaudRate baudrate, EDataBits databits, EStopBits stopbits, EParity parity,
                        EFlowControl flowcontrol, String readCmd) {
        super(readCmd);
        this.portName = portName;
        this.baudrate = baudrate;
        this.databits = databits;
        this.stopbits = stopbits;
        this.parity = parity;
        this.flowcontrol = flowcontrol;
    }

    public String getPortName() {
        return portName;
    }

    /**
     * Each setter stores the new value, then passes the property name with old and new value to
     * firePropertyChange; an already open port keeps its old settings until connect runs again.
     */
    public void setPortName(String portName) {
        String oldValue = this.portName;
        this.portName = portName;
        firePropertyChange("portName", oldValue, portName);
    }

    public EBaudRate getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(EBaudRate baudrate) {
        EBaudRate oldValue = this.baudrate;
        this.baudrate = baudrate;
        firePropertyChange("baudrate", oldValue, baudrate);
    }

    public EDataBits getDatabits() {
        return databits;
    }

    public void setDatabits(EDataBits databits) {
        EDataBits oldValue = this.databits;
        this.databits = databits;
        firePropertyChange("databits", oldValue, databits);
    }

    public EStopBits getStopbits() {
        return stopbits;
    }

    public void setStopbits(EStopBits stopbits) {
        EStopBits oldValue = this.stopbits;
        this.stopbits = stopbits;
        firePropertyChange("stopbits", oldValue, stopbits);
    }

    public EParity getParity() {
        return parity;
    }

    public void setParity(EParity parity) {
        EParity oldValue = this.parity;
        this.parity = parity;
        firePropertyChange("parity", oldValue, parity);
    }

    public EFlowControl getFlowControl() {
        return flowcontrol;
    }

    public void setFlowControl(EFlowControl flowcontrol) {
        EFlowControl oldValue = this.flowcontrol;
        this.flowcontrol = flowcontrol;
        firePropertyChange("flowcontrol", oldValue, flowcontrol);
    }

    /**
     * Closes an open port first, so a repeated connect reopens the port with the current field
     * values.
     */
    @Override
    public synchronized void connect() throws IOException {

        if (isConnected()) {
            this.close();
        }

        logger.debug("[" + getLocation() + "] Opening serial port...");

        try {
            // Obtain a CommPortIdentifier object for the port we want to open.
            CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(this.portName);

            // Open the port represented by the CommPortIdentifier object. The
            // timeout gives a different application time to relinquish the port.
            this.serialPort = (SerialPort) portId.open(this.getClass().getSimpleName(), DEFAULT_CONNECT_TIMEOUT);

            // Set the parameters of the connection.
            this.serialPort.setSerialPortParams(this.baudrate.value, this.databits.value, this.stopbits.value,
                                                this.parity.value);
            // The flow control int is passed unchanged; each EFlowControl constant carries a
            // single mode, so combined input and output modes cannot be chosen through this field.
            this.serialPort.setFlowControlMode(this.flowcontrol.value);

            // Lets reads on the input stream return after DEFAULT_READ_TIMEOUT instead of blocking
            // while the device sends nothing.
            this.serialPort.enableReceiveTimeout(DEFAULT_READ_TIMEOUT);

            // Both readers use the platform default charset, since no charset is given to
            // InputStreamReader or OutputStreamWriter.
            this.reader = new BufferedReader(new InputStreamReader(this.serialPort.getInputStream()));
            this.writer = new BufferedWriter(new OutputStreamWriter(this.serialPort.getOutputStream()));
        }

        catch (NoSuchPortException e) {
            // The three library exceptions are turned into IOException naming the port, so callers
            // handle one exception type; the original exception is not attached as cause.
            throw new IOException("Serial port was not found: " + getPortName());
        }

        catch (PortInUseException e) {
            throw new IOException("Serial port already in use: " + getPortName());
        }

        catch (UnsupportedCommOperationException e) {
            throw new IOException("Unsupported serial " + getPortName() + " port operation: " + e.getMessage());
        }
    }

    /**
     * True whenever serialPort is set, which connect does right after opening and close undoes;
     * the device itself is not queried.
     */
    @Override
    public synchronized boolean isConnected() {
        return this.serialPort != null;
    }

    /**
     * Checks in order: null and empty names throw IllegalStateException, while surrounding blanks
     * and a name outside the pattern throw InvalidObjectException. For example " COM1" fails on
     * the blank check before the pattern is tried.
     */
    @Override
    public void validate() throws InvalidObjectException, IllegalStateException {

        if (this.portName != null) {
            if (!this.portName.isEmpty()) {
                String portNameTrimmed = this.portName.trim();
                if (this.portName.equals(portNameTrimmed)) {
                    // matches() needs the whole name to fit, in any letter case for the prefix:
                    // "COM3", "com12" and "/dev/ttyS0" pass, while "COM123" and "/dev/ttyUSB0"
                    // fail.
                    if (!Pattern.compile("[cC][oO][mM]\\d{1,2}|/dev/ttyS\\d{1,2}").matcher(this.portName).matches()) {
                        throw new InvalidObjectException("Driver port name \"" + this.portName + "\" is invalid.");
                    }
                } else {
                    throw new InvalidObjectException("Driver port name must not start or end with a blank.");
                }
            } else {
                throw new IllegalStateException("Driver port name is empty.");
            }
        } else {
            throw new IllegalStateException("Driver port name is undefined.");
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

    /**
     * Joins the port name and settings with slashes using the enum constant names, e.g.
     * "COM1/BAUD_9600/DATABITS_8/STOPBITS_1/PARITY_NONE"; flow control is not included.
     */
    @Override
    public String getLocation() {
        return this.portName == null ? "<unknown>"
                                : this.portName + "/" + this.baudrate + "/" + this.databits + "/" + this.stopbits +
                                        "/" + this.parity;
    }

    @Override
    public String toString() {
        // Flow control is not appended, so two drivers that differ only in flow control produce
        // the same text and compare equal.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", portName = " + (this.portName == null ? "null" : "\"" + this.portName + "\""));
        sb.append(", baudrate = " + this.baudrate);
        sb.append(", databits = " + this.databits);
        sb.append(", stopbits = " + this.stopbits);
        sb.append(", parity = " + this.parity);
        return sb.toString();
    }

    /**
     * Copies all six settings onto the clone; the enum values are shared, which is harmless
     * because enum constants are singletons.
     */
    @Override
    public SerialDriver clone() throws CloneNotSupportedException {
        SerialDriver driver = (SerialDriver) super.clone();
        driver.portName = this.portName;
        driver.baudrate = this.baudrate;
        driver.databits = this.databits;
        driver.stopbits = this.stopbits;
        driver.parity = this.parity;
        driver.flowcontrol = this.flowcontrol;
        return driver;
    }

    /**
     * Objects of exactly the same class are equal when their toString texts match, so a subclass
     * instance never equals a SerialDriver.
     */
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

    /**
     * Derived from the same toString text as equals, so equal drivers always get equal hash codes.
     */
    @Override
    public int hashCode() {
        return 31 * this.toString().hashCode();
    }

    /**
     * The superclass close runs first; the port is closed in the finally block even if that call
     * throws.
     */
    @Override
    public synchronized void close() throws IOException {

        try {
            super.close();
        }

        finally {
            if (this.serialPort != null) {
                logger.debug("Closing serial port \"" + this.serialPort.getName() + "\"...");

                try {
                    this.serialPort.close();
                }

                finally {
                    // Cleared even when serialPort.close throws, so isConnected reports false and
                    // the next connect opens a fresh port.
                    this.serialPort = null;
                }
            }
        }
    }

    // Serial Port Baudrate
    public enum EBaudRate {

        /**
         * Each int is passed unchanged as the baud rate to setSerialPortParams in connect.
         */
        BAUD_NONE(0),
        BAUD_1200(1200),
        BAUD_4800(4800),
        BAUD_9600(9600),
        BAUD_19200(19200),
        BAUD_38400(38400),
        BAUD_57600(57600),
        BAUD_115200(115200),
        BAUD_230400(230400);

        /**
         * The map is filled in the static block below because enum constructors run before static
         * fields are set and cannot register themselves there; it is keyed by value, in
         * declaration order.
         */
        private static final int                        SIZE   = values().length;
        private static final Map<Integer, EBaudRate>    values = new LinkedHashMap<Integer, EBaudRate>(SIZE);
        static {
            for (EBaudRate mode : values()) {
                values.put(mode.value, mode);
            }
        }

        private int value;

        private EBaudRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Reverse lookup by int, e.g. fromValue(19200) gives BAUD_19200, while fromValue(2400)
         * finds no entry and throws IllegalArgumentException.
         */
        public static EBaudRate fromValue(int value) {
            EBaudRate mode = values.get(value);
            if (mode == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            }
            return mode;
        }
    }

    // Serial Port Databits
    public enum EDataBits {

        /**
         * Values are data bit counts from 5 to 8, passed unchanged to setSerialPortParams.
         */
        @SuppressWarnings("unused")
        DATABITS_5(5), DATABITS_6(6), DATABITS_7(7), DATABITS_8(8);

        private static final int                        SIZE   = values().length;
        private static final Map<Integer, EDataBits>    values = new LinkedHashMap<Integer, EDataBits>(SIZE);
        static {
            for (EDataBits mode : values()) {
                values.put(mode.value, mode);
            }
        }

        private int value;

        private EDataBits(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * fromValue(7) gives DATABITS_7; fromValue(9) throws IllegalArgumentException.
         */
        public static EDataBits fromValue(int value) {
            EDataBits mode = values.get(value);
            if (mode == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            }
            return mode;
        }
    }

    // Serial Port Parity
    public enum EParity {

        /**
         * Passed as the parity argument of setSerialPortParams; fromValue(2) gives PARITY_EVEN and
         * fromValue(5) throws.
         */
        PARITY_NONE(0), PARITY_ODD(1), PARITY_EVEN(2), PARITY_MARK(3), PARITY_SPACE(4);

        private static final int                    SIZE   = values().length;
        private static final Map<Integer, EParity>  values = new LinkedHashMap<Integer, EParity>(SIZE);
        static {
            for (EParity mode : values()) {
                values.put(mode.value, mode);
            }
        }

        private int value;

        private EParity(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static EParity fromValue(int value) {
            EParity mode = values.get(value);
            if (mode == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            }
            return mode;
        }
    }

    // Serial Port Stopbits
    public enum EStopBits {

        /**
         * STOPBITS_1_5 is stored as the int 3 because values are ints; fromValue(3) returns it and
         * fromValue(1) returns STOPBITS_1.
         */
        STOPBITS_1(1), STOPBITS_2(2), STOPBITS_1_5(3); /* 1.5 stop bits */

        private static final int                        SIZE   = values().length;
        private static final Map<Integer, EStopBits>    values = new LinkedHashMap<Integer, EStopBits>(SIZE);
        static {
            for (EStopBits mode : values()) {
                values.put(mode.value, mode);
            }
        }

        private int value;

        private EStopBits(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static EStopBits fromValue(int value) {
            EStopBits mode = values.get(value);
            if (mode == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            }
            return mode;
        }
    }

    // Serial Port Flow Control Mode
    public enum EFlowControl {

        /**
         * NONE is 0 and every other value is a single bit (1, 2, 4, 8), so fromValue accepts only
         * these five ints; a combined value such as 3 throws IllegalArgumentException.
         */
        FLOWCONTROL_NONE(0), FLOWCONTROL_RTSCTS_IN(1), FLOWCONTROL_RTSCTS_OUT(2), FLOWCONTROL_XONXOFF_IN(4),
        FLOWCONTROL_XONXOFF_OUT(8);

        private static final int                        SIZE   = values().length;
        private static final Map<Integer, EFlowControl> values = new LinkedHashMap<Integer, EFlowControl>(SIZE);
        static {
            for (EFlowControl mode : values()) {
                values.put(mode.value, mode);
            }
        }

        private int value;

        private EFlowControl(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static EFlowControl fromValue(int value) {
            EFlowControl mode = values.get(value);
            if (mode == null) {
                throw new IllegalArgumentException("Invalid value: " + value);
            }
            return mode;
        }
    }
}
