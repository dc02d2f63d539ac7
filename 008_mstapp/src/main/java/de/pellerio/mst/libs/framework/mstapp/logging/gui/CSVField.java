/*
 * Binds one CSV column index of CSVRow to values of type E, converting cell text through its
 * CSVFieldType. The filter GUI factory is a list for discrete columns and a text area otherwise.
 * Comment rows are never written.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

class CSVField<E extends Serializable> extends AField<E, CSVRow> {
	private static final long serialVersionUID = 1L;

	private final CSVFieldType<E> fieldType;

	/**
	 * The table's column separator, used by clean when a value is written.
	 */
	private final String separator;
	private final boolean isDiscrete;

	public CSVField(final CSVFieldType<E> fieldType, final String separator,
			final int index, final String name, final E valueForPrefSize,
			final boolean isWideEditor, final boolean isDiscrete) {
		super(index, name, name, fieldType.getClazz(), valueForPrefSize,
				createFieldFilterFactory(name, isWideEditor, isDiscrete));
		this.separator = separator;
		this.fieldType = fieldType;
		this.isDiscrete = isDiscrete;
	}

	private static AFieldFilterGUIFactory createFieldFilterFactory(
			final String name, final boolean isWideEditor, final boolean isDiscrete) {
		return isDiscrete ? new AFieldFilterGUIFactory.AsJList<Serializable, CSVRow, CSVRowModel>(name, name) :
			new AFieldFilterGUIFactory.AsJTextArea<Serializable, CSVRow, CSVRowModel>(name, name, isWideEditor);
	}

	@Override
	E get(final CSVRow row) {
		final int index = getIndex();
		final String stringValue = row.get(index);
		// Comment rows carry text only in the comment column, shown there when it holds strings;
		// otherwise the type's empty value is reported.
		if(row.isComment()) {
			if(CSVRow.isCmtSpalte(index) && getFieldType().equals(CSVFieldType.OfString)) {
				return getFieldType().convert(stringValue);
			}
			return getFieldType().getEmptyValue();
		}
		return getFieldType().convert(stringValue);
	}

	@Override
	public void set(final CSVRow row, final E value) {
		if(row.isComment()) {
			return;
		}
		row.set(getIndex(), clean(asString(value)));
	}

	@Override
	public boolean isDiscrete() {
		return isDiscrete;
	}

	/**
	 * Hash and equality combine the field type with AField's state and also require the same
	 * class, so fields alike except in type differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		return prime * super.hashCode() +
				((fieldType == null) ? 0 : fieldType.hashCode());
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean equals(final Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		final CSVField other = (CSVField) obj;
		if(fieldType == null) {
			if(other.fieldType != null)
				return false;
		} else if(!fieldType.equals(other.fieldType))
			return false;
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return getName()+"("+getIndex()+", "+getFieldType()+")";
	}

	public CSVFieldType<E> getFieldType() {
		return fieldType;
	}

	/**
	 * Prepares cell text for writing. Null becomes "", text without the separator is trimmed, and
	 * text already in quotes stays as it is. Anything else is quoted, with the separator stripped
	 * first for non-String types. With separator ";", "1;5" becomes "\"15\"" in a Long field and
	 * "\"1;5\"" in a String field.
	 */
	private String clean(String aString) {
		if(aString == null) { return ""; }
		if(!aString.contains(getSeparator())) { return aString.trim(); }
		if(aString.startsWith("\"") && aString.endsWith("\"")) { return aString; }
		if(!getFieldType().equals(CSVFieldType.OfString)) {
			aString = aString.replace(getSeparator(), "");
		}
		return "\""+aString+"\"";
	}

	private String getSeparator() {
		return separator;
	}
}
