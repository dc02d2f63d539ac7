// Stand-in for javax.comm.PortInUseException (serial-port API, served by no registry), as 003's SerialDriver uses it.
package javax.comm;

public class PortInUseException extends Exception {

    public PortInUseException(String message) {
        super(message);
    }
}
