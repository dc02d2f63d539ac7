package de.pellerio.mst.libs.framework.mstapp.logging.gui;

/**
 * Definiert lesenden Zugriff auf interne Logeinträge.
 */
interface __IRList<E> extends Iterable<E> {
	/**
	 * Anzahl der Logeinträge, die aktuell geladen sind.
	 * @return aktuelle Anzahl Liste
	 */
	int size();

	/**
	 * Eintrag zum Index, mit dem ersten Eintrag als Index 0.
	 * @return Eintrag zum Index
	 */
	E get(final int index);
}
