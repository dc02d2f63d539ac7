package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry2;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tabelle, deren Eintraege zusaetzlich ueber einen zweiten Schluessel
 * erreichbar sind.
 * 
 * @param <K1>
 *          Schlüsseltyp 1.
 * @param <K2>
 *          Schlüsseltyp 2.
 * @param <E>
 *          Eintragstyp.
 */
public class Tabelle2<K1 extends Comparable<K1>, K2 extends Comparable<K2>, E extends AEntry2<K1, K2>> extends Tabelle<K1, E> {
	
	/** Eintraege nach dem zweiten Schluessel. */
	protected Map<K2, E> entries2;
	
	/**
	 * Konstruktor.
	 * 
	 * @param tabId1
	 *          die Tabellenid.
	 */
	public Tabelle2(final String tabId1) {
		super(tabId1);
		this.entries2 = new TreeMap<K2, E>();
	}
	
	/**
	 * checkt ob es einen Eintrag fuer diesen Key gibt.
	 * @param key2 der zweite Schluessel
	 * @return ob es diesen gibt
	 */
	public final boolean containsKey2(final K2 key2) {
		return entries2.containsKey(key2);
	}
	
	/**
	 * Hole per Schluessel einen Tabelleneintrag.
	 * 
	 * @param key2
	 *          der schluessel.
	 * @return der Tabelleneintrag.
	 */
	public final E getEntry2(final K2 key2) {
		return entries2.get(key2);
	}
	
	/**
	 * iteriert über den zweiten key.
	 * @return der iterator
	 */
	public final Iterator<E> iterator2() {
		final Map<K2, E> unmodifiableMap = Collections.unmodifiableMap(entries2);
		return unmodifiableMap.values().iterator();
	}
	
	/**
	 * Fuege eine Zeile in die Tabelle ein.
	 * 
	 * @param zeile
	 *          Die einzufuegende Zeile.
	 * @return ob es geklappt hat.
	 */
	@Override
	@Deprecated
	public boolean add(final E zeile) {
		// Key 1 is checked and stored first; if key2 then clashes, the row is taken out of the first
		// map again, so neither map keeps it.
		super.add(zeile);
		
		final K2 key2 = zeile.getKey2();
		// Key2 must be unique too, e.g. two devices with the same name are refused.
		if (containsKey2(key2)) {
			entries.remove(zeile.getKey());
			final String msg = "Key2 " + key2 + " existiert schon in der Tabelle, neuer Eintrag wird ignoriert.";
			final IllegalArgumentException e = new IllegalArgumentException(msg);
			Logger.SWFW.error(msg, e);
			throw e;
		}

		entries2.put(key2, zeile);
		if (firstEntry == null) {
			firstEntry = zeile;
		}
		return true;
	}
}
