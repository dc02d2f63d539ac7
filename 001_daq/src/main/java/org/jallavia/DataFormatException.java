package org.jallavia;

/**
 * This class shall be thrown when compressing / decompression fails
 *
 */
public class DataFormatException extends Exception {

    public DataFormatException() {
    }

    public DataFormatException(final String message) {
        super(message);
    }

    /**
     * Wraps a numeric code in the message, e.g. 5 gives "error code 5".
     */
    public DataFormatException(final int code){
        this( "error code "+code );
    }
}
