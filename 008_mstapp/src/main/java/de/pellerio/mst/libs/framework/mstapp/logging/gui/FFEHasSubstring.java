/*
 * Case-insensitive substring filter on a field's string form, with the reference value as the
 * substring; getFactories offers turning it into its inverse or into a regex filter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filtert Werte, deren String-Repraesentation den Teilstring enthaelt (ohne Beachtung der Gross-/Kleinschreibung).
 */
class FFEHasSubstring<E extends Serializable,L> extends AFFE_Ext<E,L,String> {

    static final String      INFIX    = "enth\u00e4lt: ";


    /** Erzeugt ein {@link FFEHasSubstring} das nichts filtert. */
    static <E extends Serializable,L> FFEHasSubstring<E,L> createEmptyFFE(AField<E,L> field, boolean inverted) {
        // An empty substring is contained in every string, so this filter lets every value pass.
        return new FFEHasSubstring<E, L>(field, "", inverted);
    }


    public FFEHasSubstring(AField<E,L> field, String subString, boolean inverted) {
        super(field,subString,inverted);
    }


    /** Der Referenzwert von {@code ve} wird per {@code toString()} zum Teilstring. */
    public FFEHasSubstring(FFEValueEquality<E,L> ve) {
        // Field and inversion are taken over from the equality filter; only the reference value
        // becomes text.
        this(ve.getField(), ve.getRefValue().toString(), ve.getInverted());
    }


    public final String getSubString() {
        return getRefValue();
    }


    @Override
    public boolean equals(Object obj) {
        // Requires an FFEHasSubstring in addition to whatever the superclass comparison checks.
        return obj instanceof FFEHasSubstring && super.equals(obj);
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }


    @Override
    protected FFEHasSubstring<E,L> clone() {
        return new FFEHasSubstring<E,L>(getField(), getSubString(), getInverted());
    }


    @Override
    public boolean passesForInvertedIsFalse(E superStringObject) {
        // Both sides are upper-cased with the default locale, so "err" matches "ERROR 42"; string
        // concatenation turns a null text into "null" instead of throwing.
        String superString               = ""+getField().asString(superStringObject),
               superString_NonNull_UpperCase = superString.toUpperCase();

        return superString_NonNull_UpperCase.contains(getSubString_NonNull_UpperCase());
    }


    private String getSubString_NonNull_UpperCase() {
        return (""+getSubString()).toUpperCase();
    }


    @Override
    public String asStringInfix() {
        return INFIX;
    }


    @Override
    public List<AFFEFactory<E,L>> getFactories() {
        final ArrayList<AFFEFactory<E,L>> list = new ArrayList<AFFEFactory<E,L>>(3);

        // Inversion is offered only when the field supports it; conversion to a regex filter is
        // always offered.
        if (getField().supportsInverted()) list.add(createInverterFactory());

        list.add(createRegexFactory());

        return list;
    }


    private AFFEFactory<E,L> createInverterFactory() {
        return new AFFEFactory<E,L>() {
            @Override
            public FFEHasSubstring<E,L> create() {
                // Same field and substring, with the inversion flipped.
                return new FFEHasSubstring<E,L>(FFEHasSubstring.this.getField(), FFEHasSubstring.this.getRefValue(),
                                                !FFEHasSubstring.this.getInverted());
            }
        };
    }


    private AFFEFactory<E,L> createRegexFactory() {
        return new AFFEFactory<E,L>() {
            @Override
            public FFEValueRegEx<E,L> create() {
                return FFEValueRegEx.createFromSubstring(FFEHasSubstring.this);
            }
        };
    }
}
