/*
 * Filter that passes field values equal to a reference value, and offers factories that turn it
 * into its inverse, a substring filter or a regex filter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prueft auf Gleichheit mit einem Referenzwert.
 *
 */
class FFEValueEquality<E extends Serializable, L> extends AFFE_Ext<E, L,E> implements Serializable {

    static final String INFIX = "gleich: ";

    private static final long serialVersionUID = 1L;


    public FFEValueEquality(AField<E,L> field, E refValue, boolean inverted) {
        super(field,refValue,inverted);
    }


    @Override
    public String asStringInfix() { return (getField().getClazz()==String.class) ? INFIX : ""; }


    @Override
    boolean passesForInvertedIsFalse(E value) {
        final E refValue = getRefValue();

        // The identity check lets a null reference match a null value; a null reference matches
        // nothing else.
        return refValue==value || (refValue!=null && refValue.equals(value));
    }


    @Override
    protected FFEValueEquality<E,L> clone() {
        return new FFEValueEquality<E,L>(getField(), getRefValue(), getInverted());
    }


    @Override
    public String toString() {
        return "FFEValueEquality: "+calcInvertedPrefix()+getRefValue().toString();
    }


    @Override
    public List<AFFEFactory<E,L>> getFactories() {
        final ArrayList<AFFEFactory<E,L>> list = new ArrayList<AFFEFactory<E,L>>(3);

        // Inversion is offered only when the field supports it; substring and regex conversions
        // always follow.
        if (getField().supportsInverted()) list.add(createInverterFactory());

        list.add(createSubStringFactory());
        list.add(createRegexFactory());

        return list;
    }


    private AFFEFactory<E,L> createSubStringFactory() {
        return new AFFEFactory<E,L>() {
            @Override
            public FFEHasSubstring<E,L> create() {
                // The substring is the reference value's toString text.
                return new FFEHasSubstring<E,L>(FFEValueEquality.this);
            }
        };
    }


    private AFFEFactory<E,L> createRegexFactory() {
        return new AFFEFactory<E,L>() {
            @Override
            public FFEValueRegEx<E,L> create() {
                // The regex filter is built by way of a substring filter made from this one, so it
                // starts from the same text form of the reference value.
                final FFEHasSubstring<E,L> ffeSubstring = new FFEHasSubstring<E,L>(FFEValueEquality.this);

                return FFEValueRegEx.createFromSubstring(ffeSubstring);
            }
        };
    }


    private AFFEFactory<E,L> createInverterFactory() {
        return new AFFEFactory<E,L>() {
            @Override
            public FFEValueEquality<E,L> create() {
                // Same field and reference value, with the inversion flipped.
                return new FFEValueEquality<E,L>(FFEValueEquality.this.getField(), FFEValueEquality.this.getRefValue(),
                                                 !FFEValueEquality.this.getInverted());
            }
        };
    }
}
