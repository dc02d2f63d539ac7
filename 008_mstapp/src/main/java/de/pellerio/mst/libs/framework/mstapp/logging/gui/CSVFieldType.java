/*
 * Defines how a CSV column's text is parsed: Long, Double or String, each a single anonymous
 * instance supplying conversion, an empty value and a sample value for sizing. calcCSVField reads
 * a column's header and rows, picks the narrowest type that parses every non-comment cell, decides
 * whether a String column is discrete, and builds the CSVField.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

abstract class CSVFieldType<E extends Serializable> {
	public static final CSVFieldType<Long> OfLong = new CSVFieldType<Long>(Long.class) {
		@Override
		public Long convert(final String aStringValue) {
			return new Long(aStringValue);
		}

		@Override
		public Long getValueForPrefSize() {
			return Long.valueOf(123456L);
		}

		@Override
		public Long getEmptyValue() {
			// CSVField.get returns this value for cells of comment rows.
			return -999999999999999999L;
		}

		@Override
		public String toString() {
			return "Long";
		}
	};

	public static final CSVFieldType<Double> OfDouble = new CSVFieldType<Double>(Double.class) {
		@Override
		public Double convert(final String aStringValue) {
			return new Double(aStringValue);
		}

		@Override
		public Double getValueForPrefSize() {
			return Double.valueOf(123.45D);
		}

		@Override
		public Double getEmptyValue() {
			return Double.NaN;
		}

		@Override
		public String toString() {
			return "Double";
		}
	};

	public static final CSVFieldType<String> OfString = new CSVFieldType<String>(String.class) {
		@Override
		public String convert(final String aStringValue) {
			return aStringValue;
		}

		@Override
		public String getValueForPrefSize() {
			return "     ";
		}

		@Override
		public String getEmptyValue() {
			return "";
		}

		@Override
		public String toString() {
			return "String";
		}
	};

	public static CSVField calcCSVField(final String aSeparator, final int iCol,
			final SplitTextRow aHeader, final List<CSVRow> aRows) {
		final String name = aHeader.get(iCol);
		// The editor is wide when the first row's cell is longer than 15 characters; with no rows
		// it is false.
		final boolean isWideEditor = (aRows.size() > 0) ? (aRows.get(0).get(iCol).length() > 15) : false;
		final CSVFieldType type = calcType(iCol, aRows);
		final boolean isDiscrete = type.calcIsDiscrete(iCol, aRows);
		return type.createCSVField(aSeparator, iCol, name, isWideEditor, isDiscrete);
	}

	private static CSVFieldType calcType(final int aCol,
			final List<CSVRow> aRows) {
		// Candidates run from narrowest to widest, and lowestValidType only ever rises.
		final CSVFieldType<?>[] kandidaten = new CSVFieldType<?>[]{OfLong, OfDouble};
		int lowestValidType = 0;
		for(final CSVRow row : aRows) {
			if(row.isComment()) { continue; }
			final String stringValue = row.get(aCol);
			// Each cell is tried against every candidate still valid, and a failure rules out that
			// candidate and all narrower ones. For cells "3", "2.5", the cell "3" passes both and
			// "2.5" fails Long, giving Double. For "abc", both fail and the result is String at
			// once. With no data rows the result is Long.
			for(int iType = lowestValidType; iType < kandidaten.length; iType++) {
				final CSVFieldType<?> kandidat = kandidaten[iType];
				try {
					kandidat.convert(stringValue);
				} catch(final Exception ex) {
					lowestValidType = iType + 1;
					if(lowestValidType >= kandidaten.length) {
						return CSVFieldType.OfString;
					}
				}
			}
		}
		return kandidaten[lowestValidType];
	}

	private final Class<E> clazz;

	CSVFieldType(final Class<E> aClazz) {
		this.clazz = aClazz;
	}

	public abstract E convert(String aStringValue);

	public abstract E getValueForPrefSize();

	public abstract E getEmptyValue();

	@Override
	public abstract String toString();

	public boolean calcIsDiscrete(final int iCol,
			final List<CSVRow> aRows) {
		// Only String columns can be discrete.
		if(this != OfString) { return false; }
		final HashMap<String, Integer> map = new HashMap<String, Integer>();
		int count = 0;
		for(final CSVRow row : aRows) {
			if(row.isComment()) { continue; }
			count++;
			final String key = row.get(iCol);
			if(map.containsKey(key)) {
				map.put(key, map.get(key) +1);
			}
			map.put(key, 1);
		}
		// A column is discrete when its distinct values number fewer than 70% of the non-comment
		// rows. For 10 rows, 6 distinct values give 6 < 7 (discrete), while 7 do not; zero rows
		// give false.
		return map.size() < (count * 0.7);
	}

	public Class<E> getClazz() {
		return clazz;
	}

	private CSVField<E> createCSVField(final String separator, final int iCol,
			final String name, final boolean isWideEditor, final boolean isDiscrete) {
		return new CSVField<E>(this, separator, iCol, name,
				getValueForPrefSize(), isWideEditor, isDiscrete);
	}
}
