/*
 * Filter that lets a field value pass when it lies between two bounds, both inclusive, comparing
 * through Comparable.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

final class FFERange<E extends Serializable,L> extends AFFE<E,L> {

    public final E                  von;
    public final E                  bis;


    public FFERange(AField<E,L> field, E von, E bis) {
        super(field);
        
        // At least one bound must be given; a missing one takes the field's default, so giving
        // only von = 10 sets bis to field.getDefaultBis().
        if (von==null && bis==null) throw new IllegalArgumentException("von UND bis sind null.");
        
        this.von = von==null ? field.getDefaultVon() : von;
        this.bis = bis==null ? field.getDefaultBis() : bis;
    }


    @Override
    public String asString() {
        return getField().asString(von)+getField().getRangeToken()+getField().asString(bis);
    }


    @Override
    public boolean passesForInvertedIsFalse(E value) {
        return isInRange(value);
    }
    
    
    /** 
     * {@inheritDoc}
     *
     * Der Hashcode beinhaltet {@link #getField()}, {@link #bis} und {@link #von}.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Field, bis and von feed the hash, the same three values that equals compares.
        int result = prime*getField().hashCode() + ((bis == null) ? 0 : bis.hashCode());
        result = prime * result + ((von == null) ? 0 : von.hashCode());
        return result;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FFERange)) return false;
        
        @SuppressWarnings({ "unchecked", "rawtypes" }) // Wegen des .equals werden die Typkompatibilitaeten gecheckt
        final
        FFERange<E,L> other = (FFERange)obj;
        
        // The field is compared first, then each bound, with null equal only to null.
        if (!getField().equals(other.getField())) return false;
        
        if (bis == null) {
            if (other.bis != null) return false;
        } else if (!bis.equals(other.bis)) return false;
        
        if (von == null) {
            if (other.von != null) return false;
        } else if (!von.equals(other.von)) return false;
        
        return true;
    }


    @Override
    public String toString() {
        return "FFEValueRange: "+calcInvertedPrefix()+asString();
    }


    @Override
    protected FFERange<E,L> clone() {
        // The stored bounds already hold any defaults, so the copy does not look them up again.
        return new FFERange<E,L>(getField(), this.von, this.bis);
    }


    /**
     * Prueft, ob {@code value} im Bereich {@link #von}..{@link #bis} liegt.
     *
     * @return <code>false</code>, wenn {@code value} nicht {@link Comparable} ist
     */
    private boolean isInRange(E value) {
        // Values that are not Comparable never pass. With bounds 10 and 20, the values 10 and 20
        // pass and 21 is rejected.
        if (value instanceof Comparable) {
            return lhsIsSmallerRhs(this.von, value)
                && lhsIsSmallerRhs(value, this.bis);
        }

        return false;
    }


    private boolean lhsIsSmallerRhs(E lhs, E rhs) {
        // A null on either side counts as no limit, so that comparison succeeds; an equal result
        // counts as smaller, which makes both ends inclusive.
        return lhs==null || rhs==null || ((Comparable) lhs).compareTo(rhs)<=0;
    }
}
