// Stand-in for javax.comm.UnsupportedCommOperationException (serial-port API, served by no registry), as 003's SerialDriver uses it.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
