/*
 * Adds a second key of type K2 to the ordered entry base.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

public abstract class AEntry2<K1 extends Comparable<K1>, K2 extends Comparable<K2>> extends AEntry<K1> {
    
    public abstract K2 getKey2();
    
}
