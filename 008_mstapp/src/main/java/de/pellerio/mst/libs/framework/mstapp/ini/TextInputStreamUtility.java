/*
 * Reads an entire input stream into a byte array at construction and closes it. The bytes are then
 * offered directly, decoded as a UTF-8 string, or as a new ByteArrayInputStream. Each chunk read
 * is appended by copying into a larger array.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Verwaltet einen ByteStream um so, wie einen String.
 * 
 * Sammelt ALLES Daten aus dem uebergebenem InputStream.
 */
public class TextInputStreamUtility {

    private static final String DEFAULT_CHARSETNAME = "UTF-8";
    private byte[] contents = new byte[0];
    
    public TextInputStreamUtility(InputStream is)  throws IOException {
        if (is == null) {
            throw new NullPointerException("Der stream darf nicht null sein.");
        }
        // The pushback layer lets isAtEndOfFile peek at one byte and return it to the stream, so
        // end of file is detected without losing data.
        PushbackInputStream stream = new PushbackInputStream(new BufferedInputStream(is));
        while (! isAtEndOfFile(stream)) {
            // available() gives how many bytes can be read without blocking; when it is 0 and the
            // end is not reached, the loop peeks again.
            int n = stream.available();
            if (n > 0) {
                byte[] b = new byte[n];
                // AMEND not implement good practise,  
                // - use returned value, to control exception to check if error.
                stream.read(b); 
                addContents(b);
            }            
        }
        // Closing the wrappers also closes the stream that was passed in.
        stream.close();
    }
    
    
    /**
     * Returns the internal array itself, not a copy.
     */
    public final byte[] getContentsAsByteArray() {
        return contents;
    }
    
    public final String getContentsAsString() {
        try {
            // Falls back to the platform default charset if UTF-8 were unsupported, which the Java
            // platform requires it to support.
            return new String(getContentsAsByteArray(), DEFAULT_CHARSETNAME);
        } catch (UnsupportedEncodingException e) {
            Logger.SWFW.error("Kann keinen String erzeugen im " + "DEFAULT_CHARSETNAME" + ".", e);
            return new String(getContentsAsByteArray());
        }
    }
    
    public final InputStream getContentsAsInputStream() {
        return new ByteArrayInputStream(getContentsAsByteArray());
    }
    
    final void setContents(byte [] contents) {
            if (contents == null) {
                throw new NullPointerException("Der contents darf nicht null sein.");
            }
            this.contents = contents;            
    }
    
    /**
     * Example: 3 stored bytes plus 2 new bytes give a new 5-byte array with the old bytes first.
     * When nothing is stored yet, the given array is adopted without copying, and an empty array
     * changes nothing.
     */
    final void addContents(byte [] moreContents) {
        if (moreContents == null) {
            throw new NullPointerException("Der moreContents darf nicht null sein.");
        }
        if (moreContents.length == 0) {
            return;
        }
        byte [] oldContents = getContentsAsByteArray();
        if (oldContents.length == 0) {
            setContents(moreContents);
        } else {
            byte [] newContents = new byte[oldContents.length+moreContents.length];
            System.arraycopy(oldContents, 0, newContents, 0, oldContents.length);
            System.arraycopy(moreContents, 0, newContents, oldContents.length, moreContents.length);
            setContents(newContents);
        }
    }
    
    
    /**
     * Liest das naechste Byte und stellt es zurueck, wenn es nicht EOF ist.
     */
    private boolean isAtEndOfFile(PushbackInputStream stream) throws IOException {
        int readResult = stream.read();
        boolean isEOF = readResult == -1;
        if (! isEOF) {
            stream.unread(readResult);
        }
        return isEOF;
    }    

}
