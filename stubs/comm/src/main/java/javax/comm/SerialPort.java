// Stand-in for javax.comm.SerialPort (serial-port API, served by no registry), as 003's SerialDriver uses it.
// Line settings are checked against the ranges a serial line takes; the TCP device needs nothing more.
package javax.comm;

public class SerialPort extends CommPort {

    SerialPort(String name, String host, int port, int connectTimeout) {
        super(name, host, port, connectTimeout);
    }

    /** databits 5..8, stopbits 1, 2 or 3 (= 1.5), parity 0..4 (none, odd, even, mark, space). */
    public void setSerialPortParams(int baudrate, int databits, int stopbits, int parity)
            throws UnsupportedCommOperationException {
        // Settings are only checked here, never applied; javax.comm applies them to the line.
        if (baudrate <= 0 || databits < 5 || databits > 8 || stopbits < 1 || stopbits > 3 || parity < 0 || parity > 4) {
            throw new UnsupportedCommOperationException("Unsupported line settings " + baudrate + "/" + databits + "/"
                                                        + stopbits + "/" + parity);
        }
    }

    /** A mask of 1, 2 (RTS/CTS in, out) and 4, 8 (XON/XOFF in, out). */
    public void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException {
        if ((flowcontrol & ~15) != 0) {
            throw new UnsupportedCommOperationException("Unsupported flow control " + flowcontrol);
        }
    }
}
