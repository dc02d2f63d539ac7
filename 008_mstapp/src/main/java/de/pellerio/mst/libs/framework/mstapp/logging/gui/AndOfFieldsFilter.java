/*
 * Combines per-field filters into one conjunction: a row passes only if every stored field filter
 * includes it. Filters are keyed by their own field, so each field holds at most one FieldFilter,
 * and adding one replaces any earlier filter for that field. Conditions (AFFE) come in through
 * add(field, AFFE, table), which creates the field's filter on first use and then adds the
 * condition to it. getBeschreibung joins the descriptions of the active filters with " UND ".
 * setFilter copies another instance after pruning that instance's inactive filters with clean.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

class AndOfFieldsFilter implements IFilter {
	/**
	 * The key is always the filter's own field (see add), which keeps one FieldFilter per field;
	 * the initial capacity is 1.
	 */
	private final Map<AField<?, ?>, AField<?, ?>.FieldFilter> map = new HashMap<AField<?, ?>, AField<?, ?>.FieldFilter>(1);

	public AndOfFieldsFilter() {
	}

	/**
	 * setFilter calls clean on aFilter before copying, so the argument also loses its
	 * non-filtering entries.
	 */
	public AndOfFieldsFilter(final AndOfFieldsFilter aFilter) {
		this();
		setFilter(aFilter);
	}

	@Override
	public String getBeschreibung() {
		return getBeschreibung(false);
	}

	/**
	 * getMapAsArray keeps only the filters that filter, so an empty array yields the accept-all
	 * text.
	 */
	public String getBeschreibung(final boolean aIsEnforce) {
		final AField<?, ?>.FieldFilter[] dieFilter = getMapAsArray();
		final int size = dieFilter.length;
		if((size == 0) || ((aIsEnforce == false) && !filtert())) {
			return "Alle Zeilen werden akzeptiert.";
		}
		final StringBuffer sb = new StringBuffer(15 * size);
		// Sorting uses FieldFilter's natural order, so the text does not depend on HashMap
		// iteration order; with two active filters A and B the result is "A UND B".
		Arrays.sort(dieFilter);
		extractBeschreibung(dieFilter, 0, sb);
		for(int i=1; i<dieFilter.length; i++) {
			if(dieFilter[i].filtert()) {
				sb.append(" UND ");
				extractBeschreibung(dieFilter, i, sb);
			}
		}
		return sb.toString();
	}

	public String getProblems() {
		final StringBuilder sb = new StringBuilder();
		for(final AField<?, ?>.FieldFilter fieldFilter : getMap().values()) {
			final String problems = fieldFilter.getProblems();
			// A separator goes in only when text already exists and the new text is non-empty, so
			// "x", "", "y" give "x\n\n====\n\ny".
			final String prefix = (sb.length() != 0) && !problems.isEmpty() ? "\n\n====\n\n" : "";
			sb.append(prefix).append(problems);
		}
		return sb.toString();
	}

	public String getStringEncoded(final AField<?, ?> aField) {
		final AField<?, ?>.FieldFilter fieldFilter = get(aField);
		// "*" marks a field that has no filter.
		return fieldFilter == null ? "*" : fieldFilter.getStringEncoded();
	}

	private StringBuffer extractBeschreibung(final AField<?, ?>.FieldFilter[] dieFilter,
			final int iFilter, final StringBuffer sb) {
		return sb.append(dieFilter[iFilter].getBeschreibung());
	}

	@Override
	public boolean include(final int aRow) {
		final Collection<AField<?, ?>.FieldFilter> filterCol = getMap().values();
		// This is a short-circuit AND, so an empty map accepts every row.
		for(final AField<?, ?>.FieldFilter filter : filterCol) {
			if(!filter.include(aRow)) {
				return false;
			}
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean include(final RowFilter.Entry<? extends TableModel, ? extends Integer> aEntry) {
		final Collection<AField<?, ?>.FieldFilter> filterCol = getMap().values();
		for(final AField<?, ?>.FieldFilter filter : filterCol) {
			if(!filter.include(aEntry)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean filtert() {
		final Collection<AField<?, ?>.FieldFilter> filterCol = getMap().values();
		for(final AField<?, ?>.FieldFilter filter : filterCol) {
			// The whole filter counts as active as soon as one field filter is active.
			if(filter.filtert()) { return true; }
		}
		return false;
	}

	public <E extends Serializable, L, M extends AMsgModel<L>>
	void add(final AField<E, L> aField, final AFFE<E, L> aFFE, final LoggingTable<L, M> aTableIn) {
		// The field creates its own filter for this table on first use; the condition then goes
		// into whichever filter is stored for the field.
		if(!contains(aField)) {
			add(aField.createFieldFilter(aTableIn));
		}
		final AField<E, L>.FieldFilter fieldFilter = get(aField);
		fieldFilter.add(aFFE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AField<?, ?>.FieldFilter add(final AField<?, ?>.FieldFilter aE) {
		// A null argument is ignored and gives null.
		if(aE == null) {
			return null;
		}
		remove(aE);
		return (AField.FieldFilter) getMap().put(aE.getField(), aE);
	}

	private void remove(final AField<?, ?>.FieldFilter aE) {
		if(aE == null) {
			return;
		}
		getMap().remove(aE.getField());
	}

	public boolean contains(final AField<?, ?> aField) {
		return getMap().containsKey(aField);
	}

	public <E extends Serializable, L> boolean contains(final AField<E, L> aField, final AFFE<E, L> aFFE) {
		// This is true only when the field has a filter and that filter's FFE collection holds
		// aFFE.
		return getMap().containsKey(aField) && get(aField).getFFEs().contains(aFFE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <E extends Serializable, L>
	AField<E, L>.FieldFilter get(final AField<E, L> aField) {
		if(contains(aField)) {
			return (AField.FieldFilter) getMap().get(aField);
		}
		return null;
	}

	public AField<Serializable, ?>.FieldFilter get_(final AField<Serializable, ?> aField) {
		return get(aField);
	}

	public void clear() {
		getMap().clear();
	}

	public final void setFilter(final AndOfFieldsFilter aAndOfFieldsFilter) {
		clear();
		aAndOfFieldsFilter.clean();
		final Collection<AField<?, ?>.FieldFilter> fieldFilterCol = aAndOfFieldsFilter.getMap().values();
		for(final AField<?, ?>.FieldFilter fieldFilter : fieldFilterCol) {
			try {
				// The copy gets clones so that edits to it do not reach the source; if cloning
				// fails, a warning is logged and both filters share the same instance.
				add(fieldFilter.clone());
			} catch (final CloneNotSupportedException e) {
				final String msg = "Kann den Feldfilter nicht klonen: "+fieldFilter;
				Logger.SWFW.warn(msg);
				add(fieldFilter);
			}
		}
	}

	/**
	 * Removes every field filter that does not filter. Removing during iteration would break the
	 * values iterator, so after each removal the method restarts by recursion and leaves the old
	 * loop; the recursion depth equals the number of removed entries.
	 */
	public void clean() {
		final Collection<AField<?, ?>.FieldFilter> filterCol = getMap().values();
		for(final AField<?, ?>.FieldFilter filter : filterCol) {
			if(!filter.filtert()) {
				remove(filter);
				clean();
				break;
			}
		}
	}

	private Map<AField<?, ?>, AField<?, ?>.FieldFilter> getMap() {
		return map;
	}

	/**
	 * Collects only the active field filters, in map iteration order.
	 */
	private AField<?, ?>.FieldFilter[] getMapAsArray() {
		final Map<AField<?, ?>, AField<?, ?>.FieldFilter> map = getMap();
		final Collection<AField<?, ?>.FieldFilter> list = new ArrayList<AField<?, ?>.FieldFilter>(map.size());
		for(final AField<?, ?>.FieldFilter fieldFilter : map.values()) {
			if(fieldFilter.filtert()) {
				list.add(fieldFilter);
			}
		}
		return list.toArray(new AField.FieldFilter[0]);
	}
}
