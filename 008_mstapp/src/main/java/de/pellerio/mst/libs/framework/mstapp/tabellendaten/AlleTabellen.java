package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.ini.TabDataHome;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineGuessBestSetting;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry2;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.Aufgabe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.Device;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceDetail;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.Status;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.generics.ColumnInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Beliebig viele Tabellen. Es gibt nur eine solche Liste mit allen Tabellen.
 * Daher sind alle Methoden statisch und der Konstruktor ist privat.
 */
public class AlleTabellen {

	/**
	 * Keyed by the requested tabId, not necessarily the id the loaded table reported; load makes
	 * the two agree.
	 */
	private static final Map<String, Tabelle> tabellen = new HashMap<String, Tabelle>();

	private static boolean thisIsTheFirstCallToGetDeviceTabelle = true;

	/**
	 * Konstruktor.
	 */
	private AlleTabellen() {
		super();
	}

	/**
	 * Sage wie viele Tabellen geladen sind.
	 *
	 * @return Wie viele Tabellen geladen sind.
	 */
	public static final synchronized int size() {
		return tabellen.size();
	}

	/**
	 * Frage ab, ob die Tabelle schon geladen ist.
	 *
	 * @param tabId Die tabId der Tabelle.
	 * @return ist die Tabelle schon geladen.
	 */
	public static final boolean istGeladen(final String tabId) {
		// Unlike size, this is not synchronized and reads the shared map directly.
		boolean istEsGeladen = tabellen.containsKey(tabId);
		return istEsGeladen;
	}

	// typisierte Ladefunktionen

	public static final Tabelle<Integer, Status> getStatusTabelle(final Aufgabe aufgabe) {
		return getStatusTabelleByAufgabenNummer(aufgabe.ordinal());
	}

	/**
	 * The status table for a task is looked up by the tabId that Aufgabe.createStatusAbfrage
	 * builds from the task number.
	 */
	public static final Tabelle<Integer, Status> getStatusTabelleByAufgabenNummer(final int aufgNr) {
		return getTabelle(Aufgabe.createStatusAbfrage(aufgNr));
	}

	public static final <D extends Device> DeviceTabelle<D> getDeviceTabelle(final DeviceGruppe deviceGruppe) {
		final DeviceTabelle<D> deviceTabelle = getDeviceTabelle(deviceGruppe.tabId);
		return deviceTabelle;
	}

	public static final Tabelle<Integer, ColumnInfo> getColumnInfoTabelle(final String tabellenName) {
		// The table name is put into the tabId between single quotes, e.g. "ABC" gives
		// ColumnInfoXML0+@tableName='ABC'.
		return getTabelle("ColumnInfoXML0+@tableName='" + tabellenName + "'");
	}

	/**
	 * Lade die Tabelle als Object. Falls die Tabelle nicht vorhanden ist, dann
	 * wird sie neu geladen, sonst wird die schon geladene Tabelle zurueckgeben.
	 *
	 * @param tabId die TabID
	 * @return Objekt Tabelle
	 */
	public static final Tabelle getTabelleAsObject(final String tabId) {
		// Loads at most once per tabId under normal use; later calls return the cached instance,
		// so all callers share one object.
		if (istGeladen(tabId)) {
			return tabellen.get(tabId);
		} else {
			return load(tabId);
		}
	}

	/**
	 * Templatetypisiert, das ist aber leider nur rein kosmetisch und meist auch
	 * nicht ehrlich. Bei nicht passenden Types crasht es aber zu Recht.
	 *
	 * @param <K> Schlüsseltyp.
	 * @param <E> Eintragstyp.
	 * @param tabId TabellenID
	 * @return {@link Tabelle}
	 */
	@SuppressWarnings("unchecked")
	public static final <K extends Comparable<K>, E extends AEntry<K>> Tabelle<K, E> getTabelle(
			final String tabId) {

		// The unchecked cast only happens at the caller's assignment; a wrong K or E surfaces as
		// ClassCastException when entries are used.
		return getTabelleAsObject(tabId);
	}

	/**
	 * Templatetypisiert, das ist aber leider nur rein kosmetisch und meist auch
	 * nicht ehrlich. Bei nicht passenden Types crasht es aber zu Recht.
	 *
	 * @param <K1> Schlüsseltyp.
	 * @param <K2> Schlüsseltyp.
	 * @param <E> Eintragstyp.
	 * @param tabId TabellenID
	 * @return {@link Tabelle2}
	 */
	@SuppressWarnings("unchecked")
	public static final <K1 extends Comparable<K1>, K2 extends Comparable<K2>, E extends AEntry2<K1, K2>> Tabelle2<K1, K2, E> getTabelle2(
			final String tabId) {

		return (Tabelle2) getTabelleAsObject(tabId);
	}

	/**
	 * Templatetypisiert, das ist aber leider nur rein kosmetisch und meist auch
	 * nicht ehrlich. Bei nicht passenden Types crasht es aber zu Recht.
	 *
	 * @param <D> Eintragstyp.
	 * @param tabId TabellenID
	 * @return {@link DeviceTabelle}
	 */
	@SuppressWarnings("unchecked")
	public static final <D extends Device> DeviceTabelle<D> getDeviceTabelle(
			final String tabId) {

		final Tabelle tabelle = getTabelleAsObject(tabId);

		// A ClassCastException here means the tabId names a table that is not a DeviceTabelle.
		final DeviceTabelle<D> deviceTabelle = (DeviceTabelle<D>) tabelle;
		if (thisIsTheFirstCallToGetDeviceTabelle) {
			thisIsTheFirstCallToGetDeviceTabelle = false;
			// The guess is made for the DeviceGruppe whose tabId this is.
			for (final DeviceGruppe deviceGruppe : DeviceGruppe.values()) {
				if (deviceGruppe.tabId.equals(tabId)) {
					MaschineGuessBestSetting.guessBestSettings(deviceGruppe);
				}
			}
		}
		return deviceTabelle;
	}

	public static <D extends DeviceDetail> DeviceDetailTabelle<D> getDeviceDetailTabelle(final String tabId) {
		final Tabelle tabelle = getTabelleAsObject(tabId);

		@SuppressWarnings("unchecked")
		final DeviceDetailTabelle<D> deviceDetailTabelle = (DeviceDetailTabelle<D>) tabelle;

		return deviceDetailTabelle;
	}

	/**
	 * Iterator der tabIds.
	 *
	 * @return die tabIds.
	 */
	public static final Iterator<String> iterator() {
		return getTabellenIdSet().iterator();
	}

	/**
	 * Die tabellenIds.
	 *
	 * @return readonly set der tabIds.
	 */
	public static Set<String> getTabellenIdSet() {
		// A read-only view, not a copy: tables loaded later show up in it, and iterating while
		// another load adds a table can fail.
		return Collections.unmodifiableSet(tabellen.keySet());
	}

	/**
	 * Liste aller Tabellen.
	 *
	 * @return readonly list der Tabelleninhalte.
	 */
	public static Collection<Tabelle> getTabellenAlsCollection() {
		return Collections.unmodifiableCollection(tabellen.values());
	}

	/**
	 * Add a Table to the List
	 *
	 * @param tabelle Table to add
	 * @return the table previously stored under the same tabId, or null
	 */
	static final Tabelle add(final Tabelle tabelle) {
		// A null table is ignored and reported like "nothing replaced".
		if (tabelle == null) {
			return null;
		}

		// Replaces any table already stored under the same tabId.
		return tabellen.put(tabelle.tabId, tabelle);
	}

	static final Tabelle remove(final String tabId) {
		return tabellen.remove(tabId);
	}

	static final void clear() {
		tabellen.clear();
	}

	/**
	 * lade Tabelle, setze die erwartete Id und speichere sie.
	 *
	 * @param tabId tabId
	 * @return Tabelle
	 */
	private static final Tabelle load(final String tabId) {
		// The loaded table is registered before it is returned, so a second request for this tabId
		// hits the cache.
		final Tabelle tabelle = TabDataHome.getTabelleImplementation(tabId);

		// Must run before add, because add stores the table under its own tabId field.
		handleTabIdConsistency(tabId, tabelle);

		AlleTabellen.add(tabelle);
		return tabelle;
	}

	private static void handleTabIdConsistency(final String tabId, final Tabelle tabelle) {
		final String bekommeneTabId = tabelle.getTabId();
		if (tabelle.hasTrivialTabId() || (tabId.contains(bekommeneTabId))
				|| (tabId.contains(bekommeneTabId.replace("'null'", "null")))) {
			// passende tabId, nichts zu melden
		} else {
			final String msg = "tabId Mismatch bekommen '" + bekommeneTabId
					+ "' setze (eh) zu erwartetem '" + tabId + "'";
			// A mismatch is only logged with a stack trace; loading goes on with the requested id.
			Logger.SWFW.warn(msg, new Exception("tabId Mismatch"));
		}
		// die Tabelle traegt immer die angefragte tabId
		tabelle.tabId = tabId;
	}
}
