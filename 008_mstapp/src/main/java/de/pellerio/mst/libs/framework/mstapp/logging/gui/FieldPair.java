/*
 * Holds a field and one value for building filters from a selection. format renders key:
 * "content". calcTTT builds a German description naming the field with GLEICH or UNGLEICH.
 * createFFE turns the pair into an equality filter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

/**
 * Tool class to support filtering.
 * Pairs of an AField and an object.
 *
 */
abstract class FieldPair {
    // statics
    private static final String SEP = ": ";
    private static final String QUOTE = "\"";
    private final AField field;
    private final Object value;

    public FieldPair(AField field, Object value) {
        this.field = field;
        this.value = value;
    }

    public AField getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    public String format(String key, String inhalt) {
        return key + SEP
               + QUOTE + inhalt + QUOTE;
    }

    public String calcTTT(boolean inverted) {
        String inFix = inverted ? " UNGLEICH" : " GLEICH";
        // "" + getValue() shows a null value as "null".
        return format("Filtern nach Auswahl: " + getField() + inFix, "" + getValue());
    }
    
    public AFFE createFFE(boolean inverted) {
        // A value that is not Serializable makes this cast throw ClassCastException.
        return new FFEValueEquality(getField(), (Serializable) getValue(), inverted);
    }

    public boolean supportsInverted() {
        return getField().supportsInverted();
    }
}
