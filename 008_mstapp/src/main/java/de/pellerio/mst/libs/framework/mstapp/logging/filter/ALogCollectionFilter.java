package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ein ALogCollectionFilter enthält als <em>Collection</em> einen oder viele LogFilter, welche das Ergebnis
 * von {@code pass} beeinflussen.
 * 
 * Über {@link #add(ILogFilter) add} werden weder {@code null} noch bereits enthaltene (Vergleich mit equals)
 * LogFilter aufgenommen.
 * 
 * @see FilterModus
 * 
 * @param <T> wird vom Collection Filter in der Liste verwaltet.
 */
public abstract class ALogCollectionFilter<T extends ILogFilter> extends ALogFilter {
	public final String NAME;
	/**
	 * This list never holds null or two equal filters, because add is the only way entries are
	 * inserted.
	 */
	private final List<T> dieFilter = new ArrayList<T>();
	
	public ALogCollectionFilter(final String name) {
		super();
		this.NAME = name;
	}
	
	@Override
	protected boolean passOnStandardModus(final LogMsg logMsg) {
		return passOnStandardModus(logMsg, this.dieFilter);
	}
	
	@Override
	protected void decorateElement(final Document document, final Element element) {
		for (T filter : this.dieFilter) {
			// Guards the XML output against null entries, although add never inserts one.
			if(filter == null) continue;
			element.appendChild(filter.getBeschreibungAsElement(document));
		}
	}
	
	/**
	 * 
	 * @param logMsg
	 * @param dieFilter die Liste der enthaltenen Filter. Verändere sie nicht hier, sondern NUR mittels der
	 *        Funktionen dieser Klasse.
	 * @return
	 */
	protected abstract boolean passOnStandardModus(final LogMsg logMsg, final List<T> dieFilter);

	public final int size() {
		return this.dieFilter.size();
	}
	
	/**
	 * Uses equals, so a different filter instance with equal settings counts as already contained.
	 */
	public final boolean contains(final T filter) {
		return this.dieFilter.contains(filter);
	}
		
	/**
	 * Löscht einen List-Eintrag, welcher <em>equals</em> den {@code filter} ist.
	 * @param filter
	 * @return
	 */
	public final boolean remove(final T filter) {
		return this.dieFilter.remove(filter);
	}
	
	/**
	 * Löscht alle Listen-Einträge.
	 */
	public final void clear() {
		this.dieFilter.clear();	
	}
	
	/**
	 * Fügt den {@code filter} in die Liste ein, sofern er nicht {@code null} und noch nicht enthalten ist.
	 * @param filter
	 * @return
	 */
	public final boolean add(final T filter) {
		// Rejects null and any filter equal to one already in the list. The return value is false
		// in both cases.
		if(filter == null) return false;
		if(contains(filter)) return false;
		return this.dieFilter.add(filter);
	}
}
