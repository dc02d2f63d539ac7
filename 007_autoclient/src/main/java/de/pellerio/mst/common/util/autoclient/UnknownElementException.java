/*
 * Checked exception carrying the server name a lookup failed to find; the name appears in
 * toString, not in getMessage.
 */
package de.pellerio.mst.common.util.autoclient;

public class UnknownElementException extends Exception {

    private static final long serialVersionUID = -4962849467225019228L;
    private final String element;

    public UnknownElementException(final String element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return "Unknown element exception: " + element;
    }
}
