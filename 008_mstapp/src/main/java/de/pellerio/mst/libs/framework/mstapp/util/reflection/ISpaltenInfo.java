package de.pellerio.mst.libs.framework.mstapp.util.reflection;

import java.util.List;

/**
 * Minimale Information fuer das Generieren von Tabellen-Spalten fuer ein Objekt vom Type E.
 * 
 * @see {@link TableData} 
 * 
 */
public interface ISpaltenInfo<E>
{
	/**
	 * @return Die Namen der Spalten, in denen die einzelnen Eintraege eines jeden Eintrag dargestellt
	 *         werden sollen. Werden als Ueberschriften fuer die einzelnen Spalten verwendet.
	 */
	List<String> getSpaltenNamen();

	/**
	 * Inhalte einer Spalte, die ueber spaltenId adressiert wird.
	 * 
	 * @param dbId - Id (z.B. aus Datenbank), die mit zurueckgegeben wird.
	 * @param spaltenId - Identifiziert die Spalte
	 * @param entries - Die Eintraege, deren Attribute hier bewertet werden sollen.
	 * @return Die Ergebnis-Spalte.
	 */
	List<Object> getSpalte(String dbId, String spaltenId, Iterable<E> entries);

	/**
	 * Pruefen, ob die Infos enstehen und zurueckgeliefert werden koennen.
	 * 
	 * @return Wenn <code>true</code> kann <code>getSpalte</code> und fast alles andere Nutzlos sein und nur
	 *         <code>null</code> und Exception erzeugen.
	 */
	boolean isTrivial();
}
