/*
 * Adds an int index to the ordered entry base; ordering still uses getKey.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

public abstract class AEntryIndexed<K extends Comparable<K>> extends AEntry<K> {
    
    public abstract int getIndex();
    
}
