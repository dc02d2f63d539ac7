// Stand-in for javax.comm.NoSuchPortException (serial-port API, served by no registry), as 003's SerialDriver uses it.
package javax.comm;

public class NoSuchPortException extends Exception {

    public NoSuchPortException(String message) {
        super(message);
    }
}
