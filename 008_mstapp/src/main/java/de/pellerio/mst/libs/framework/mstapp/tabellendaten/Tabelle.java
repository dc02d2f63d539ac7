package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileRoot;
import de.pellerio.mst.libs.framework.mstapp.ini.XMLUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.util.reflection.ISpaltenInfo;
import de.pellerio.mst.libs.framework.mstapp.util.reflection.PublicFields;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tabelle von Eintraegen, die ueber ihren Schluessel erreichbar sind.
 * @param <K> Schlüsseltyp.
 * @param <E> Eintragstyp.
 */
public class Tabelle<K extends Comparable<K>, E extends AEntry<K>> implements Iterable<E>, IIniFileRoot {

	private static final String NO_TABID_PREFIX = "NO ID SET. ";

	/** Die Namen und Typen der Spalten. */
	private SoftReference<ISpaltenInfo<E>> spaltenRef;

	/** Inhalt der Tabelle. */
	protected Map<K, E> entries;

	/** Identifikation für die Tabellen. */
	protected String tabId;

	/**
	 * Der zuerst eingefuegte Eintrag.
	 */
	protected E firstEntry;

	/**
	 * Konstruktor.
	 */
	public Tabelle() {
		// The id is numbered by how many tables are loaded now, e.g. NO ID SET. 4, so two such
		// tables made without a load in between get the same id.
		this(NO_TABID_PREFIX + AlleTabellen.size());
	}

	/**
	 * Konstruktor.
	 *
	 * @param tabId1 die Tabellenid.
	 */
	public Tabelle(final String tabId1) {
		super();
		if (tabId1 == null) {
			throw new NullPointerException("TabellenId ist null.");
		}
		if (tabId1.length() == 0) {
			throw new IllegalArgumentException("TabellenId ist der leere String.");
		}
		// A TreeMap keeps entries sorted by key, so iteration and column order follow key order.
		this.entries = new TreeMap<K, E>();
		this.tabId = tabId1;
	}

	/**
	 * @return result
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash covers tabId as well as content, matching equals; tables with equal rows but
		// different ids differ.
		result = prime * result + (entries == null ? 0 : entries.hashCode());
		result = prime * result + (tabId == null ? 0 : tabId.hashCode());
		return result;
	}

	/**
	 * Test auf Gleichheit mittels Direktvergleich der Inhalte.
	 *
	 * @param obj the other tabelle.
	 * @return is gleich
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match is required, so a Tabelle never equals a subclass instance with the
		// same data.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Tabelle other = (Tabelle) obj;
		if (tabId == null) {
			if (other.tabId != null) {
				return false;
			}
		} else if (!tabId.equals(other.tabId)) {
			return false;
		}
		if (entries == null) {
			if (other.entries != null) {
				return false;
			}
		} else if (!entries.equals(other.entries)) {
			return false;
		}
		return true;
	}

	/**
	 * Abfrage des der Tabelle zugeordneten Identifiers.
	 *
	 * @return Name.
	 */
	public final String getTabId() {
		return tabId;
	}

	/**
	 * Hole per Schluessel einen Tabelleneintrag.
	 *
	 * @param key der schluessel.
	 * @return der Tabelleneintrag.
	 */
	public final E getEntry(final K key) {
		return entries.get(key);
	}

	/**
	 * Frage ab ob die Zeile in der Tabelle existiert.
	 *
	 * @param second der Schluessel der Zeile.
	 * @return ob es so ist.
	 */
	public final boolean containsKey(final K second) {
		return entries.containsKey(second);
	}

	/**
	 * pruefe Inhalt.
	 *
	 * @param entry Entry
	 * @return ob Inhalt in Tabelle
	 */
	public final boolean containsValue(final E entry) {
		return entries.containsValue(entry);
	}

	/**
	 * der Klassiker.
	 *
	 * @return Tabellengroesse.
	 */
	public final int size() {
		return entries.size();
	}

	/**
	 * Iteriere ueber die Werte der Tabelle.
	 * @return Werte der Tabelle als Iterator.
	 * {@inheritDoc}
	 */
	@Override
	public final Iterator<E> iterator() {
		// Read-only view; calling remove on the iterator throws.
		final Map<K, E> unmodifiableMap = Collections.unmodifiableMap(entries);
		return unmodifiableMap.values().iterator();
	}

	/**
	 * Die Namen der Spalten.
	 *
	 * @return Spaltennamen.
	 */
	public final List<String> getSpaltenNamen() {
		return getSpaltenInfo().getSpaltenNamen();
	}

	/**
	 * Bekomme die Werte einer Spalte.
	 *
	 * @param spaltenName name
	 * @return alle werte der Spalte
	 */
	public final List<Object> getSpalte(final String spaltenName) {
		return getSpaltenInfo().getSpalte(getTabId(), spaltenName, this);
	}

	/**
	 * @param spaltenName Spalte
	 * @return Werte der Spalte als Strings. 
	 * null wird "".
	 */
	public final String[] getSpalteAsStringArray(final String spaltenName) {
		final Object[] oArray = getSpalte(spaltenName).toArray();
		final String[] sArray = new String[oArray.length];
		for (int i = 0; i < sArray.length; i++) {
			final Object oEntry = oArray[i];
			// Null cells become "" so the array never holds null.
			sArray[i] = oEntry == null ? "" : oEntry.toString();
		}
		return sArray;
	}

	/**
	 * Semantische Gleichheit wird geprueft: gleiche Schluessel und
	 * inhaltlich gleiche Eintraege in beiden Richtungen.
	 *
	 * @param otherTabelle Andere Tabelle.
	 * @return Wenn Inhaltlich gleich.
	 */
	public final boolean inSeinenWertenGleich(final Tabelle<K, E> otherTabelle) {
		if (this == otherTabelle) {
			return true;
		}
		if (otherTabelle == null) {
			return false;
		}
		// Equal sizes plus containment in both directions means the same key sets.
		if (size() != otherTabelle.size()) {
			return false;
		}

		// Checked in both directions because entry-level inSeinenWertenGleich is called on the
		// receiving entry and may not be symmetric.
		if (!inSeinenWertenGleich(otherTabelle, this)) {
			return false;
		}

		if (!inSeinenWertenGleich(this, otherTabelle)) {
			return false;
		}

		return true;
	}

	private boolean inSeinenWertenGleich(final Tabelle<K, E> otherTabelle, final Tabelle<K, E> thisTabelle) {
		for (AEntry<K> entry : thisTabelle) {
			K key = entry.getKey();
			if (!otherTabelle.containsKey(key)) {
				return false;
			}

			final E otherEntry = otherTabelle.getEntry(key);
			if (!entry.inSeinenWertenGleich(otherEntry)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Prueft, ob die tabId leer ist oder nur die automatisch vergebene.
	 *
	 * @return ob die tabId trivial ist.
	 */
	public final boolean hasTrivialTabId() {
		final String id = getTabId();
		// The id passed to the constructor is never null or empty, but the XML setter can set any
		// value.
		return id == null || id.length() == 0 || id.startsWith(NO_TABID_PREFIX);
	}

	/**
	 * Die Tabelle ist ihre eigene ContentRoot.
	 *
	 * @return dieses Objekt.
	 * @see de.pellerio.mst.libs.framework.mstapp.ini.IIniFileRoot#getContentRoot
	 */
	@Override
	public final Object getContentRoot() {
		return this;
	}

	/**
	 * Die Tabelle ist ihre eigene ContentRoot.
	 * Diese Methode ist daher nicht unterstuetzt.
	 *
	 * @param contentRoot nicht unterstuetzt.
	 * @see de.pellerio.mst.libs.framework.mstapp.ini.IIniFileRoot#setContentRoot
	 */
	@Override
	public void setContentRoot(final Object contentRoot) {
		throw new UnsupportedOperationException("Tabelle ist seine eigene Content Root");
	}

	/**
	 * Fuege eine Zeile in die Tabelle ein.
	 *
	 * @param zeile Die einzufuegende Zeile.
	 * @return ob es geklappt hat.
	 */
	@Deprecated
	public boolean add(final E zeile) {
		// Null rows are refused, logged and thrown.
		if (zeile == null) {
			final String msg = "Tabellendaten '" + getClass().getName()
					+ "' haben keine null Zeilen.";
			final NullPointerException e = new NullPointerException(msg);
			Logger.SW.error(msg, e);
			throw e;
		}

		final K key = zeile.getKey();
		// Duplicate keys are refused with an exception, so an existing row is never overwritten.
		if (containsKey(key)) {
			final String msg = "Key " + key
					+ " existiert schon in der Tabelle, neuer Eintrag wird ignoriert.";
			final IllegalArgumentException e = new IllegalArgumentException(msg);
			Logger.SW.error(msg, e);
			throw e;
		}

		entries.put(key, zeile);
		// Only the first successfully added row is kept; it decides the column layout.
		if (firstEntry == null) {
			firstEntry = zeile;
		}

		return true;
	}

	/**
	 * getFirstEntry
	 *
	 * @return ersten Eintrag
	 */
	public final E getFirstEntry() {
		return firstEntry;
	}

	/**
	 *
	 * @return Die Eintraege
	 */
	@Deprecated
	public final Map<K, E> getEntries() {
		// Only the XML decoder may use the raw map; other callers are refused there.
		XMLUtil.checkCalledByXMLDecoder();
		return entries;
	}

	/**
	 *
	 * @param entries1 die neuen Eintraege
	 */
	@Deprecated
	public final void setEntries(final Map<K, E> entries1) {
		XMLUtil.checkCalledByXMLDecoder();
		// Replaces the map wholesale without updating firstEntry.
		this.entries = entries1;
	}

	/**
	 *
	 * @param tabId1 der neuen tabId
	 */
	@Deprecated
	public final void setTabId(final String tabId1) {
		XMLUtil.checkCalledByXMLDecoder();
		this.tabId = tabId1;
	}

	/**
	 * Setzt den ersten Eintrag.
	 *
	 * @param firstEntry1 E
	 */
	@Deprecated
	protected final void setFirstEntry(final E firstEntry1) {
		XMLUtil.checkCalledByXMLDecoder();
		this.firstEntry = firstEntry1;
	}

	protected static String getNO_TABID_PREFIX() {
		return NO_TABID_PREFIX;
	}

	/**
	 * Erzeugt die Beschreibung der Spalten aus der Klasse der Eintraege.
	 *
	 * @param theClass die Klasse, darf null sein
	 * @return Ansicht der Spalten
	 */
	protected ISpaltenInfo<E> createSpaltenInfo(final Class<? extends AEntry> theClass) {
		// Null class is passed on when the table is empty.
		return new PublicFields<E>(theClass);
	}

	/**
	 * Namen und Typen der Spalten, bei Bedarf neu berechnet.
	 *
	 * @return get
	 */
	private ISpaltenInfo<E> getSpaltenInfo() {
		return getSpaltenRef().get();
	}

	private SoftReference<ISpaltenInfo<E>> getSpaltenRef() {
		// Rebuilt when never built, collected by the garbage collector, or trivial, e.g. computed
		// while the table was empty.
		if (spaltenRef == null || spaltenRef.get() == null
				|| spaltenRef.get().isTrivial()) {
			// Column info comes from the class of the first entry, so rows of other subclasses may
			// show fewer columns.
			spaltenRef = createSpaltenReference(getFirstEntry());
		}
		return spaltenRef;
	}

	/**
	 * @param firstEntry erster eintrag
	 * @return eine reference
	 */
	private SoftReference<ISpaltenInfo<E>> createSpaltenReference(final E firstEntry) {
		Class<? extends AEntry> theClass = null;
		if (firstEntry != null) {
			theClass = firstEntry.getClass();
		}
		ISpaltenInfo<E> spaltenInfo = createSpaltenInfo(theClass);
		return new SoftReference<ISpaltenInfo<E>>(spaltenInfo);
	}
}
