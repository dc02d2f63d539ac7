package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.Arrays;

/**
 * @param <K> mandatory Key for each Entry of a Tabelle. Can be of any datatype.
 * The datatype must be comparable to other objects of the same datatype ready for a total ordering.
 */
public abstract class AEntry<K extends Comparable<K>> implements Comparable<AEntry<K>> {
    
    /**
     * Stays null unless handleUnsupportedExtraParams is called; null means no extra parameters
     * were seen.
     */
    private Object[] unsupportedExtraParams = null;
    
    public abstract K getKey();
    
    /**
     * Prüft Wertgleichheit zwischen diesem Object und einem anderen Objekt
     * 
     * @param anderesObject
     * @return true wenn Wertgleichheit erfüllt ist.
     */
    abstract public boolean inSeinenWertenGleich(AEntry<K> anderesObject);
    
    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // The hash depends only on the extra parameters, never on the key, so entries with equal
        // extra parameters share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(unsupportedExtraParams);
        return result;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals its parent's instance even with
        // equal extra parameters.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AEntry<?> other = (AEntry<?>) obj;
        // Compares only the extra parameter arrays element by element; key and field values are
        // left to inSeinenWertenGleich.
        if (!Arrays.equals(unsupportedExtraParams, other.unsupportedExtraParams)) {
            return false;
        }
        return true;
    }
    
    /**
     * Compares this object to another objekt of the same Type.
     * 
     * @param anderesObject
     * @return {@inheritDoc}
     */
    @Override
    public int compareTo(AEntry<K> anderesObject) {
        // Ordering uses only the key, so it can disagree with equals; a null key throws
        // NullPointerException.
        return getKey().compareTo(anderesObject.getKey());
    }
    
    /**
     * Stores the array as given, replacing any earlier one, and logs a warning naming the class of
     * source.
     */
    public void handleUnsupportedExtraParams(AEntry<K> source, Object[] unsupportedExtraParams) {
        this.unsupportedExtraParams = unsupportedExtraParams;
        final String msg = source.getClass().getName() + " got unsupported Parameters:\n"
                + Arrays.toString(unsupportedExtraParams);
        Logger.SWFW.warn(msg);
    }
    
    public final Object[] getUnsupportedExtraParams() {
        return unsupportedExtraParams;
    }
    
    public final boolean hasUnsupportedExtraParams() {
        return getUnsupportedExtraParams() != null;
    }
    
}
