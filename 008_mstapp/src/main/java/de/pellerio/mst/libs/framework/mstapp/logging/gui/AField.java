/*
 * Describes one typed column E of log message objects L and filters table rows by it. get extracts
 * the value, asString and asStringLong render it, and fromString parses one config entry into a
 * filter element using the range token, the inversion prefix and keyword infixes. The inner
 * FieldFilter holds the elements for one LoggingTable and tests rows by reading this field's model
 * column. Its elements round-trip through a separator-joined config text that setStringEncoded
 * splits and feeds back through fromString. FieldFilterSized, used for discrete fields, accepts
 * only FFEValueEquality elements, and ADateField and AStringField specialise parsing, rendering
 * and editor choice.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormatISOParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Feld vom Typ E eines Log-Nachrichten-Objekts L, inklusive Filterung nach
 * diesem Feld.
 * 
 * @see AFieldFilterGUIFactory Sub-Menue beinhaltet Liste und Textzeilen
 *      Komponenten
 */
@SuppressWarnings("serial")
abstract class AField<E extends Serializable, L> implements Serializable,
		Cloneable {

	private static final long serialVersionUID = 1L;

	public static final boolean IS_WIDE_EDITOR = true;
	public static final boolean IS_DISCRETE = true;

	private final String name;

	private final String description;

	private final int index;

	final private Class<E> clazz;

	/**
	 * Sample value whose text sets the minimum width; see getValueForPrefSize.
	 */
	private final E valueForPrefSize;

	/**
	 * Held with a wildcard model type and cast in getFieldFilterGUIFactory; its isWideEditor also
	 * decides the entry separator regex.
	 */
	private final AFieldFilterGUIFactory<E, L, ?> filterFactory;


	/**
	 * Filter ueber die FFEs eines Feldes: nicht invertierte FFEs werden
	 * ODER-verknuepft, invertierte UND-verknuepft.
	 */
	class FieldFilter implements IFilter, Comparable<AField<E, L>.FieldFilter>, Cloneable, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Inverted elements sit at the front and non-inverted ones at the back, with no two equal
		 * elements.
		 */
		private final LinkedList<AFFE<E, L>> ffes;

		final private LoggingTable<L, ?> table;

		FieldFilter(final LoggingTable<L, ?> tableIn) {
			this.table = tableIn;
			this.ffes = new LinkedList<AFFE<E, L>>();
		}

		public AField<E, L> getField() {
			return AField.this;
		}

		public int size() {
			return getFFEs().size();
		}

		@Override
		@SuppressWarnings("unchecked")
		public FieldFilter clone() throws CloneNotSupportedException {
			final FieldFilter clone = (FieldFilter) super.clone();
			return clone;
		}

		/**
		 * Fuegt ein FFE hinzu; invertierte FFEs werden vorne eingefuegt.
		 * 
		 * @param ffeIn
		 * @return true, wenn es vorher nicht enthalten war und hinzugefuegt
		 *         wurde.
		 */
		public boolean add(final AFFE<E, L> ffeIn) {
			// Duplicates are detected with equals.
			if (getFFEs().contains(ffeIn)) {
				return false;
			}
			if (ffeIn.getInverted()) {
				getFFEs().addFirst(ffeIn);
			} else {
				getFFEs().addLast(ffeIn);
			}
			return true;
		}

		/**
		 * Example: with non-inverted A and B and inverted C, a value passes if A or B passes, or
		 * if C passes. With only "nicht x" and "nicht y", a value passes only when it is neither.
		 * An empty list gives false, but include checks filtert first.
		 */
		public boolean passes(final E eIn) {
			final List<AFFE<E, L>> ffes = getFFEs();
			final List<AFFE<E, L>> ffesInverted = new LinkedList<AFFE<E, L>>();
			final List<AFFE<E, L>> ffesNotInverted = new LinkedList<AFFE<E, L>>();
			for (final AFFE<E, L> fieldFilterElement : ffes) {
				if (fieldFilterElement.getInverted()) {
					ffesInverted.add(fieldFilterElement);
				} else {
					ffesNotInverted.add(fieldFilterElement);
				}
			}
			// The size guard stops an empty AND, which is true, from letting every value pass when
			// only non-inverted elements exist.
			return passesByOr(eIn, ffesNotInverted)
					|| (ffesInverted.size() > 0 && passesByAnd(eIn, ffesInverted));
		}

		private boolean passesByOr(final E eIn, final List<AFFE<E, L>> ffes) {
			for (final AFFE<E, L> fieldFilterElement : ffes) {
				if (fieldFilterElement.passes(eIn)) {
					return true;
				}
			}
			return false;
		}

		private boolean passesByAnd(final E eIn, final List<AFFE<E, L>> ffes) {
			for (final AFFE<E, L> fieldFilterElement : ffes) {
				if (!fieldFilterElement.passes(eIn)) {
					return false;
				}
			}
			return true;
		}

		public boolean remove(final AFFE<E, L> ffeIn) {
			return getFFEs().remove(ffeIn);
		}

		public void removeAll() {
			getFFEs().clear();
		}

		/**
		 * @see #setStringEncoded(String)
		 * 
		 * @return Macht aus den Elementen eine Zeichenkette zur
		 *         config-Abspeicherung.
		 */
		public String getStringEncoded() {
			final List<AFFE<E, L>> ffes = getFFEs();
			if (0 >= ffes.size()) {
				return "*";
			}
			// Every separator regex shown contains "\n", so setStringEncoded splits this text back
			// per element, provided no element text contains a separator character itself.
			final String entrySep = getField().getEntrySeparatorOutput();
			final StringBuilder sb = new StringBuilder();
			sb.append(ffes.get(0).asString());
			for (int i = 1; i < ffes.size(); i++) {
				sb.append(entrySep).append(ffes.get(i).asString());
			}
			return sb.toString();
		}

		final public void setStringEncoded(final String ffeGesText)
				throws IllegalArgumentException {
			// Elements are cleared first. If fromString or add throws partway through, the entries
			// parsed so far stay and the rest are lost.
			removeAll();
			
			// Null, blank or "*" leaves the filter empty, matching the "*" that getStringEncoded
			// writes.
			if (null == ffeGesText || ffeGesText.trim().isEmpty()
					|| ffeGesText.trim().equals("*")) {
				return;
			}
			
			String[] ffesTexts;
			ffesTexts = ffeGesText.split(getField().getEntrySeparatorRegex());
			for (int i = 0; i < ffesTexts.length; i++) {
				// Entries are passed to fromString untrimmed. A null result is skipped, and
				// duplicates are dropped by add.
				final AFFE<E, L> ffe = getField().fromString(ffesTexts[i]);
				if (null == ffe) {
					continue;
				}
				add(ffe);
			}
		}

		/**
		 * Orders only by description length, so two different filters of equal length compare as
		 * 0.
		 */
		public int compareTo(final AField<E, L>.FieldFilter o) {
			final Integer tLength = getBeschreibung().length();
			final Integer oLength = o.getBeschreibung().length();
			return tLength.compareTo(oLength);
		}

		public String getBeschreibung() {

			// When not filtering, size is 0 and the text shows "*". For FieldFilterSized this also
			// happens when every known value is selected.
			final int size = filtert() ? getFFEs().size() : 0;

			// Fuer bilden der Beschreibung:
			final StringBuilder sb = new StringBuilder(10 * size);
			// Example: "( Level gefiltert nach 'a' UND 'b' ODER 'c' )" for inverted a and b
			// followed by non-inverted c.
			sb.append("( ")
					.append(getField().getName())
					.append(" gefiltert nach ");

			wrap1stFFE(sb, size);
			for (int i = 1; i < size; i++) {
				// The connector comes from element i's own inversion; since inverted elements come
				// first, they are joined by UND and the rest by ODER.
				sb.append(getFFEs().get(i).getInverted() ? " UND " : " ODER ");
				wrapFFE(sb, i);
			}
			sb.append(" )");
			return sb.toString();
		}

		public String getProblems() {
			final StringBuilder sb = new StringBuilder();
			final List<AFFE<E, L>> ffes = getFFEs();
			for (final AFFE<E, L> fieldFilterElement : ffes) {
				final String ttt = fieldFilterElement.getProblems();
				// An element adds the blank-line separator unless nothing has been written yet and
				// its own text is empty.
				final String prefix = (0 == sb.length() && ttt.isEmpty()) ? "" : "\n\n";
				sb.append(prefix).append(ttt);
			}
			return sb.toString();
		}

		/**
		 * Haengt "*" an, falls nicht gefiltert wird, sonst das erste FFE.
		 * 
		 * @param ds
		 * @param i
		 *            Anzahl der FFEs
		 * @see #getBeschreibung()
		 */
		void wrap1stFFE(final StringBuilder ds, final int i) {
			if (0 >= i) {
				ds.append("*");
			} else {
				wrapFFE(ds, 0);
			}
		}

		void wrapFFE(final StringBuilder ds, final int i) {
			final AFFE<E, L> ffe = getFFEs()
					.get(i);
			final String asString = ffe.asString();
			ds.append(" '").append(asString).append("'");
		}

		@Override
		public boolean include(
				final RowFilter.Entry<? extends TableModel, ? extends Integer> e) {
			// An unfiltered filter includes every row; otherwise the row's value goes through
			// passes.
			return !filtert()
					|| passes(getValue(e));
		}

		@Override
		public boolean include(final int modelRow) {
			return !filtert()
					|| passes(getValue(modelRow));
		}

		public boolean filtert() {
			final int size = getFFEs().size();
			return 0 < size;
		}

		@Override
		public String toString() {
			return getBeschreibung();
		}

		/**
		 * Returns the live list, so callers change the filter's state directly.
		 */
		LinkedList<AFFE<E, L>> getFFEs() {
			return this.ffes;
		}

		@SuppressWarnings("unchecked")
		public E getValue(final int tableModelRow) {
			final JTable table = getTable();
			// The column is looked up by this field as its identifier, which relies on
			// AField.equals, and then mapped to its model index. JTable.getColumn throws
			// IllegalArgumentException if no such column exists.
			final int column = table.getColumn(getField()).getModelIndex();
			final Object value = table.getModel().getValueAt(tableModelRow,
					column);
			return (E) value;
		}

		@SuppressWarnings("unchecked")
		private E getValue(
				final RowFilter.Entry<? extends TableModel, ? extends Integer> tableModelEntry) {
			// RowFilter entries are indexed by model column, hence the model index.
			final int column = getTable().getColumn(getField()).getModelIndex();
			final Object value = tableModelEntry.getValue(column);
			return (E) value;
		}

		final LoggingTable<L, ?> getTable() {
			return this.table;
		}
	} // FieldFilter

	class FieldFilterSized extends AField<E, L>.FieldFilter {

		private static final long serialVersionUID = 1L;

		/**
		 * Element count at which the filter counts as selecting everything.
		 */
		final int maxSize;

		FieldFilterSized(final LoggingTable<L, ?> tableIn) {
			// A non-positive maximum means it is derived from the log source.
			this(tableIn, -1);
		}


		/**
		 * @param tableIn
		 * @param maxSizeIn
		 *            Hoechstanzahl; bei nicht positivem Wert aus der
		 *            Auswertung der Log-Quelle bestimmt.
		 */
		FieldFilterSized(final LoggingTable<L, ?> tableIn, final int maxSizeIn) {
			super(tableIn);
			this.maxSize = calcMaxSize(tableIn, maxSizeIn);
		}

		private int calcMaxSize(final LoggingTable<?, ?> tableIn,
				final int maxSizeIn) {
			if (0 < maxSizeIn) {
				return maxSizeIn;
			}
			// getField works here because the outer AField instance is bound before the inner
			// constructor body runs.
			@SuppressWarnings("rawtypes")
			final AField field = getField();
			final ALogSource<?, ?> logSource = tableIn.getModel().getLogSource();
			// Without an Auswertung the maximum is 1, and then filtert can never be true because
			// size would have to be above 0 and below 1. Otherwise the count reported by the
			// field's FieldInfo is used.
			final long anzahl = !logSource.hasAuswertung() ? 1 : logSource
					.getAuswertung().getFieldInfo(field)
					.getAnzahl();
			// Clamps the long count into the int range.
			return (int) Math.min(anzahl, Integer.MAX_VALUE);
		}



		/**
		 * Adds one non-inverted equality element for each value in the log source's Auswertung for
		 * this field. Values already present are skipped by add, and null values are only logged.
		 */
		public void addAll() {
			final AField<E, L> field = getField();
			final ALogSource<L, ?> logSource = getTable().getModel()
					.getLogSource();
			final LogMsgAuswertung<L, ?> auswertung = logSource
					.getAuswertung();
			final LogMsgAuswertung.FieldInfo<E, L> fieldInfo = auswertung
					.getFieldInfo(field);
			final Set<E> values = fieldInfo.getElements();
			for (final E e : values) {
				if (null != e) {
					add(new FFEValueEquality<E, L>(field, e, false));
				} else {
					Logger.SWFW.error("Feld " + field.getName()
							+ "hat unerwarteten Wert null.",
							new IllegalArgumentException());
				}
			}
		}

		/**
		 * Ueberprueft den Typ im Rahmen der Moeglichkeiten.
		 * @see FieldFilter#add(AFFE)
		 */
		@Override
		public boolean add(final AFFE<E, L> ffeIn) {
			// Only the exact class is accepted; other element types, subclasses included, throw
			// IllegalArgumentException. Because setStringEncoded calls this add, range, regex or
			// substring entries make it throw here.
			final boolean isExactTyp = ffeIn.getClass() == FFEValueEquality.class;
			if (isExactTyp) {
				return super.add(ffeIn);
			} else {
				final String msg = "FieldFilterSized nur fuer FFEValueEquality Objekte.";
				throw new IllegalArgumentException(msg);
			}
		}

		@Override
		public boolean filtert() {
			// Example: with maxSize 5, five elements mean not filtering because all values are
			// selected, while three mean filtering.
			return super.filtert() && size() < this.maxSize;
		}



	}

	/**
	 * flgNameIn becomes the name returned by getName and toString, and nameIn becomes the
	 * description.
	 */
	public AField(final int indexIn, final String flgNameIn,
			final String nameIn, final Class<E> clazzIn,
			final E valueForPrefSizeIn,
			final AFieldFilterGUIFactory<E, L, ?> filterFactoryIn) {
		this.index = indexIn;
		this.name = flgNameIn;
		this.description = nameIn;
		this.clazz = clazzIn;
		this.valueForPrefSize = valueForPrefSizeIn;
		this.filterFactory = filterFactoryIn;
	}

	/**
	 * @param msg
	 * @return typisierter Wert des Feldes.
	 */
	abstract E get(final L msg);

	/**
	 * Standardmaessig keine Aenderung (no-op).
	 * 
	 * @param msg
	 * @param value
	 */
	public void set(final L msg, final E value) {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four members as equals; valueForPrefSize and filterFactory are ignored.
		result = prime * result + ((this.clazz == null) ? 0 : this.clazz.hashCode());
		result = prime * result
				+ ((this.description == null) ? 0 : this.description.hashCode());
		result = prime * result + this.index;
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		// getClass means instances of different subclasses are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AField<?, ?> other = (AField<?, ?>) obj;
		if (this.clazz == null) {
			if (other.clazz != null) {
				return false;
			}
		} else if (!this.clazz.equals(other.clazz)) {
			return false;
		}
		if (this.description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!this.description.equals(other.description)) {
			return false;
		}
		if (this.index != other.index) {
			return false;
		}
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public Class<E> getClazz() {
		return clazz;
	}

	/**
	 * Returns whichever has the longer text, with a tie going to value. Example: a default
	 * rendered as "nnnn" beats "abc" but not "abcd"; a null value gives the default.
	 */
	public E getValueForPrefSize(E value) {
		if (value != null && asString(value).length() >= asString(valueForPrefSize).length()) {
			return value;
		}
		else {
			return valueForPrefSize;
		}
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * With this base token, fromString treats an entry as a range only if it contains this exact
	 * text.
	 */
	public String getRangeToken() {
		return "NOT IMPLEMENTED";
	}

	/**
	 * Trennzeichen zwischen den FFEs bei der Ausgabe.
	 * 
	 * @return Zeilenumbruch
	 */
	public String getEntrySeparatorOutput() {
		return "\n";
	}

	/**
	 * Regex der Trennzeichen, an denen in {@link FieldFilter#setStringEncoded(String)}
	 * der Gesamttext in einzelne FFEs zerlegt wird.
	 * 
	 * @return "[\n]" bei breitem Editor, sonst "[,\n]"
	 */
	public String getEntrySeparatorRegex() {
		// Example: "a,b\nc" splits into two entries with the wide editor and three otherwise.
		return getFieldFilterGUIFactory().isWideEditor() ? "[\n]" : "[,\n]";
	}

	public FieldFilter createFieldFilter(final LoggingTable<?, ?> tableIn) {
		@SuppressWarnings("unchecked")
		final LoggingTable<L, ?> lTable = (LoggingTable<L, ?>) tableIn;
		// Discrete fields get the size-limited filter.
		return isDiscrete() ? new FieldFilterSized(lTable) : new FieldFilter(
				lTable);
	}

	public String asString(final E eIn) {
		return null == eIn ? "null" : eIn.toString();
	}

	/**
	 * Parametertyp {@link Object}, damit auch andere Werte als E dargestellt
	 * werden koennen.
	 */
	public String asStringLong(final Object eIn) {
		// Used by AFFE_Ext.asString for config strings.
		return null == eIn ? "null" : eIn.toString();
	}

	/**
	 * Renders via asString, not asStringLong.
	 */
	public String asStringLongM(final L lIn) {
		return asString(get(lIn));
	}

	public String serialize(final L lIn) {
		return asStringLongM(lIn);
	}
	
	/**
	 * Versucht String in Wert zu wandeln.
	 * 
	 * Dient zum Rueckerkennen im Rahmen von {@link #fromString(String)}.
	 * 
	 * @param stringIn
	 * @return null per default
	 */
	public E asValue(final String stringIn) {
		// Subclasses override this to parse; the default null makes fromString build equality
		// elements with a null value.
		return null;
	}

	public E getDefaultVon() {
		return null;
	}

	public E getDefaultBis() {
		return null;
	}

	/**
	 * Erzeugt aus dem Text eines einzelnen Eintrags das passende FFE.
	 * 
	 * @param entry
	 * @return
	 */
	public AFFE<E, L> fromString(final String entry) throws IllegalArgumentException {
		try {
			//KonstantValueRange
			if (entry.contains(getRangeToken())) {
				// Splits at the first occurrence of the token and trims both sides. Example for
				// dates: "10:18:33 - 10:18:40" becomes "10:18:33" and "10:18:40". The range check
				// runs before the inversion check, so a leading "nicht " stays in the start text.
				final int stop1 = entry.indexOf(getRangeToken());
				final String sValV = entry.substring(0, stop1).trim();
				final int start2 = stop1 + getRangeToken().length();
				final String sValB = entry.substring(start2).trim();
				return new FFERange<E, L>(this, asValue(sValV), asValue(sValB));
			}
			// The prefix counts only at the very start; no trimming happens first.
			final boolean isInverted = entry.startsWith(AFFE.INVERTED_TOKEN);
			final String entryOhneInversion = isInverted ? entry
					.substring(AFFE.INVERTED_TOKEN.length()) : entry;
			final E asValue = asValue(entryOhneInversion);
			// String fields, whose asValue returns the text itself, go to the keyword overload;
			// other types fall through.
			if (asValue instanceof String) {
				return fromString(entryOhneInversion, (String) asValue, isInverted);
			}
			//ValueEquiality
			final String infix = AFFE.INFIX_TERMINATOR;
			final int infixPos = entryOhneInversion.indexOf(infix);
			// Without ": " the whole parsed value is used; otherwise only the text after the first
			// ": " is parsed.
			if (0 > infixPos) {
				return new FFEValueEquality<E, L>(this, asValue, isInverted);
			}
			return new FFEValueEquality<E, L>(this, asValue(entryOhneInversion
					.substring(infixPos + infix.length())), isInverted);
		} catch (final Exception e) {
			// Any exception, including one from asValue or a null entry, becomes an
			// IllegalArgumentException carrying only its message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** Vergleich {@link #fromString(String)} */
	private AFFE<E, L> fromString(
			final String entry, final String entryOhneInversion,
			final boolean isInverted) {
		// StringBoolean
		final String helpInfix01 = "enth\u00e4lt"
				+ AFFE.INFIX_TERMINATOR;
		// Leer Anzeigbar
		final String helpInfix02 = "gleich"
				+ AFFE.INFIX_TERMINATOR;
		// Anzeigbar mit RegEx
		final String helpInfix03 = "matches"
				+ AFFE.INFIX_TERMINATOR;
		// Keywords are tested in the order "gleich: ", "enthält: ", "matches: ". Text without a
		// keyword compares for equality, so "foo" and "gleich: foo" give equal elements. The regex
		// element gets the raw text, not an asValue result.
		String valueString;
		if (entryOhneInversion.startsWith(helpInfix02)) {
			valueString = entryOhneInversion.substring(helpInfix02.length());
			return new FFEValueEquality<E, L>(this, asValue(valueString), isInverted);
		}
		if (entryOhneInversion.startsWith(helpInfix01)) {
			valueString = entryOhneInversion.substring(helpInfix01.length());
			return toAFFE(createFFEHasSubstring(isInverted, asValue(valueString)));
		}
		if (entryOhneInversion.startsWith(helpInfix03)) {
			valueString = entryOhneInversion.substring(helpInfix03.length());
			return new FFEValueRegEx<E, L>(this, valueString, isInverted);
		}
		valueString = entryOhneInversion;
		return new FFEValueEquality<E, L>(this, asValue(valueString), isInverted);
	}
		
	@SuppressWarnings("unchecked")
	private AFFE<E, L> toAFFE(@SuppressWarnings("rawtypes") final AFFE ffe) {
		// Unchecked bridge from the raw element built by createFFEHasSubstring.
		return ffe;
	}
	
	@SuppressWarnings("rawtypes")
	private FFEHasSubstring createFFEHasSubstring(final boolean isInverted, final E asValue) {
		return new FFEHasSubstring<E, L>(this, asValue.toString(), isInverted);
	}

	public final E min(final E lhs, final E rhs) {
		// A null side yields the other. On a tie min returns rhs and max returns lhs.
		if (null == lhs) {
			return rhs;
		}
		if (null == rhs) {
			return lhs;
		}
		return lhsIsSmaller(lhs, rhs) ? lhs : rhs;
	}

	public final E max(final E lhs, final E rhs) {
		if (null == lhs) {
			return rhs;
		}
		if (null == rhs) {
			return lhs;
		}
		return lhsIsSmaller(lhs, rhs) ? rhs : lhs;
	}

	/**
	 * Vergleicht nach der Laenge der String-Darstellung.
	 */
	boolean lhsIsSmaller(final E lhs, final E rhs) {
		// Example: "99" is smaller than "100" because it is shorter, not because of numeric value.
		return lhs.toString().length() < rhs.toString().length();
	}

	/**
	 * @return true, falls die Werte diskret sind (Filterung ueber eine Liste);
	 *         false per default
	 */
	public boolean isDiscrete() {
		return false;
	}

	public boolean hideColumnByDefault() {
		return false;
	}

	/**
	 * mst-lib-spezifische Methode um GUI-Vielfalt zu kanalisieren.
	 */
	public final <M extends AMsgModel<L>> AFieldFilterGUIFactory<E, L, M> getFieldFilterGUIFactory() {
		@SuppressWarnings("unchecked")
		final AFieldFilterGUIFactory<E, L, M> filterFactory = (AFieldFilterGUIFactory<E, L, M>) this.filterFactory;
		return filterFactory;
	}

	abstract static class ADateField<L, M extends AMsgModel<L>> extends AField<Date, L> {

		private static final long serialVersionUID = 1L;
		
		/**
		 * The spaces around the hyphen keep dates like "2008-03-03" from being split as ranges.
		 */
		private final static String RANGE_TOKEN = " - ";

		ADateField(final int index, final String name, final String editorText) {
			// The description is fixed as "Datum/Zeit", and the current time serves as the width
			// sample.
			super(index,
					// flgName 
				name,
					// name 
				"Datum/Zeit", Date.class, new Date() /* valueForPrefSizeIn*/,
					(createDateFilterFactory(editorText)));
		}
			
			@SuppressWarnings("rawtypes")
			private static AFieldFilterGUIFactory.AsJTextArea createDateFilterFactory(
					final String editorText) {
				return new AFieldFilterGUIFactory.AsJTextAreaDate<>(
						editorText,
						"Z.B.: \"2008-03-03 14:26:52.637, 2008-03-22 14:26:52, 10:18:33 - 10:18:40\"",
						false);
			}

		/**
		 * {@link Date} mit abgekuerzter ISO-Darstellung als {@link Object#toString()}.
		 */
		class ISODate extends Date {

			private static final long serialVersionUID = 1L;

			public ISODate(final long date) {
				super(date);
			}
			
			@Override
			public String toString() {
				// Uses the enclosing field's captured date and offset parts.
				return asStringAbbreviated(this);
			}
		}
		
		@Override
		public boolean lhsIsSmaller(final Date lhs, final Date rhs) {
			return lhs.getTime() < rhs.getTime();
		}

		/**
		 * ISO-Darstellung ohne heutigen Datumsteil und ohne aktuellen Zeitzonen-Offset.
		 */
		@Override
		public String asString(final Date eIn) {
			// Null falls back to the base text "null".
			return eIn==null ? super.asString(eIn) : asStringAbbreviated(eIn);
		}

		/**
		 * Entfernt heutigen Datumsteil und aktuellen Offset aus der ISO-Darstellung.
		 *
		 * @param dateIn
		 * @return
		 */
		private String asStringAbbreviated(final Date dateIn) {
			// Removes the date part and offset captured at construction. A timestamp from that day
			// shows only its time, while other days keep their date.
			return MstDateFormat.ISO.format(dateIn)
				.replace(getDatePartNow(), "").replace(getOffsetPartNow(), "");
		}

		@Override
		public String asStringLong(final Object objectMayBeDate) {
			// Non-dates use the base rendering.
			if (!(objectMayBeDate instanceof Date))
			{
				return super.asStringLong(objectMayBeDate);
			}
			final Date date = (Date)objectMayBeDate;
			// Full ISO text followed by the epoch milliseconds in parentheses, never abbreviated.
			return MstDateFormat.ISO.format(date)
				+ " (" + date.getTime() + ")";
		}

		@Override
		public String getEntrySeparatorRegex() {
			// Dates always split at commas as well, whatever the editor.
			return "[,\n]";
		}
		
		@Override
		public String getRangeToken()
		{
			return RANGE_TOKEN;
		}

		/**
		 * Fehlender Datumsteil bzw. Offset wird durch den aktuellen ergaenzt.
		 * 
		 * @see #asString(Date)
		 */
		@Override
		public Date asValue(final String entry) {
			// An empty entry yields null, so fromString("") gives an equality element with a null
			// value.
			if (entry.isEmpty()) {
				return null;
			}
			// Missing parts are added one per call, date first and then offset, and each recursive
			// call checks again. Example: "10:18:33" gets the date part, then the offset, then is
			// parsed.
			if (!hasDatePart(entry)) {
				return asValue(getDatePartNow() + entry.trim());
			}
			if (!hasOffsetPart(entry)) {
				return asValue(entry.trim() + getOffsetPartNow());
			}
				try {
					return MstDateFormatISOParser.parse(entry.trim());
				} catch (final ParseException e) {
					// Parse failures surface as IllegalArgumentException, which fromString
					// rewraps.
					throw new IllegalArgumentException(e.getMessage());
				}
		}
		
			/**
			 * Instance initializer, run once after the super constructor, so every later call uses
			 * the construction day.
			 */
			private final String datePartNow = createDatePartNow();

			private String getDatePartNow() {
				return this.datePartNow;
			}

			private String createDatePartNow() {
				final String now = MstDateFormat.ISO.format(new Date());
				// Text up to and including the first space.
				final String datePart = now.substring(0, 1 + now.indexOf(" "));
				return datePart;
			}

			/**
			 * Pruefung unsicher, daher wird Richtigkeit durch nachtraegliche Java-Pruefung bestimmt.
			 * 
			 * @param entry
			 * @return
			 */
			private boolean hasDatePart(final String entry) {
				// Only the presence of "-" is checked; the parser decides validity.
				return entry.contains("-");
			}

			private final String offsetPartNow = createOffsetPartNow();

			private String getOffsetPartNow() {
				return this.offsetPartNow;
			}

			private String createOffsetPartNow() {
				final String now = MstDateFormat.ISO.format(new Date());
				// Text from the last space on, with that space included.
				final String offsetPart = now.substring(now.lastIndexOf(" "));
				return offsetPart;
			}

			/**
			 * @see #hasDatePart(String)
			 * @param entry
			 * @return
			 */
			private boolean hasOffsetPart(final String entry) {
				return entry.contains(" +") || entry.contains(" -");
			}
		
		@Override
		public Date getDefaultVon() {
			// The epoch and Long.MAX_VALUE serve as the earliest and latest Date defaults.
			return new Date(0);
		}
		
		@Override
		public Date getDefaultBis() {
			return new Date(Long.MAX_VALUE);
		}
	}


	/**
	 * Erweitert AField um konkrete String-Merkmale, z.B. Newlines in Cells.
	 */
	abstract static class AStringField<L, M extends AMsgModel<L>> extends AField<String, L> {

		private static final long serialVersionUID = 1L;

		final boolean isDiscrete;

		AStringField(final int index, final String nameFlg,
				final String name, final boolean isDiscreteIn,
				final int nCharsLongMessage, final String editorText,
				final String editorToolTip, final boolean isWideEditor) {
			// The width sample has nCharsLongMessage characters. Discrete fields get a list
			// editor, the others a text area.
			super(index, nameFlg, name, String.class,
					makeString(nCharsLongMessage),
					(isDiscreteIn ? new AFieldFilterGUIFactory.AsJList<>(
							editorText, editorToolTip) // old JList
							: new AFieldFilterGUIFactory.AsJTextArea<>(
									// old TextFieldBiggish
									editorText, editorToolTip, isWideEditor)));
			this.isDiscrete = isDiscreteIn;
		}

		/**
		 * @param nCharsLongMessage
		 * @return String aus nCharsLongMessage durchschnittlich breiten Zeichen
		 */
		private static String makeString(final int nCharsLongMessage) {
			// A negative count throws from the StringBuilder constructor; zero gives an empty
			// string.
			final StringBuilder sb = new StringBuilder(nCharsLongMessage);
			final char averageChar = 'n';
			while (sb.length() < nCharsLongMessage) {
				sb.append(averageChar);
			}
			return sb.toString();
		}

		@Override
		public String asValue(final String stringIn) {
			// Identity, which sends fromString into the keyword overload.
			return stringIn;
		}

		@Override
		public boolean isDiscrete() {
			return this.isDiscrete;
		}
		
		@Override
		public boolean mightBeMultiline() {
			return true;
		}

		@Override
		public boolean mightBeMultiline(final String value) {
			// A value counts as multiline only if it contains "\n".
			return null != value && value.contains("\n");
		}

	}

	/**
	 * @return true, falls invertierte Filterelemente unterstuetzt werden.
	 * @see #fromString(String)
	 */
	public boolean supportsInverted() {
		return true;
	}

	public boolean mightBeMultiline() {
		return false;
	}
	
	public boolean mightBeMultiline(final E value) {
		return mightBeMultiline();
	}

	public boolean isStringField() {
		// Compares the declared class, not the runtime values.
		return String.class.equals(getClazz());
	}

	public AFFE.AFFEFactory<E, L> createDefaultFFEFactory() {
		return new AFFE.AFFEFactory<E, L>() {
			public AFFE<E, L> create() {
				try{
					// Parsing "" yields the default element; since fromString wraps every failure
					// as IllegalArgumentException, any failure gives null. A new element is parsed
					// on each create call.
					return fromString("");
				}
				catch(final IllegalArgumentException ex) // Kein valider Default fuer diesen Typ.
				{
					return null;
				}
			}
		};
	}
	
}
