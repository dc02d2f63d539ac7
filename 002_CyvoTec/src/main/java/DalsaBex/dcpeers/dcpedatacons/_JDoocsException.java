package DalsaBex.dcpeers.dcpedatacons;

/**
 * A write to the control system that failed.
 */
public class _JDoocsException extends Exception {

    /**
     * Only a message is kept, with no cause.
     */
    public _JDoocsException(String message) {
        super(message);
    }
}
