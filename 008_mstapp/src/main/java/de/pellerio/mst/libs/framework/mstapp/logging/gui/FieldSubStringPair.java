/*
 * Pairs a field with a substring for filtering. isEntireField chooses whether createFFE builds an
 * equality filter on the whole value or a contains filter. Both get the same inversion.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

/**
 * Tool class to support filtering.
 * Pairs of an AField and an object. 
 */
class FieldSubStringPair extends FieldPair {
    // instance
    private final boolean isEntireField;

    public FieldSubStringPair(AField field, String subString, boolean isEntireField) {
        super(field, subString);
        this.isEntireField = isEntireField;
    }
    
    @Override
    public String toString() {
        return format(getField().toString() + " SubString", getValue());
    }
    @Override
    public String getValue() {
        return (String) super.getValue();
    }
    public String getSubstring() {
        return getValue();
    }
    @Override
    public String calcTTT(boolean inverted) {
        String inFix = inverted ? "NICHT" : "";
        // Example: field X, substring "ab", inverted gives: Filtern nach X enthält NICHT: "ab".
        // When not inverted, a trailing space is left before the colon.
        return format("Filtern nach " + getField() + " enthält " + inFix, getValue());
    }
    @Override
    public AFFE createFFE(boolean inverted) {
        return isEntireField ?
                new FFEValueEquality(getField(), getSubstring(), inverted)
                :
                new FFEHasSubstring(getField(), getSubstring(), inverted);
    }
}
