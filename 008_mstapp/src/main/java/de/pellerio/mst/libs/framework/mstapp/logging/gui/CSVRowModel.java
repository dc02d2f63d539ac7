/*
 * Serves CSV rows to the table through a map of fields plus a chosen core-info field; it supplies
 * no date field. Comment rows are pale yellow, with black text in the comment column and
 * yellow-on-yellow text elsewhere, so their other cells look blank. Other rows use AppColor._Info.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.awt.Color;
import java.util.Date;
import java.util.Map;

class CSVRowModel extends AMsgModel<CSVRow> {
	private static final Color VERYLIGHT_YELLOW = new Color(0xFF, 0xFF, 0xD9);
	private static final AppColor APP_COLOR_COMMENT = new AppColor("Comment",
			VERYLIGHT_YELLOW, Color.BLACK);
	private static final AppColor APP_COLOR_COMMENT_INVISIBLE = new AppColor("Comment Invisible",
			VERYLIGHT_YELLOW, VERYLIGHT_YELLOW);

	private final CSVField<?> coreInfoField;

	CSVRowModel(final Map<String, CSVField<?>> fieldMap, final CSVField<?> aCoreInfoField) {
		super(fieldMap);
		this.coreInfoField = aCoreInfoField;
	}

	@Override
	public CSVField<?> getCoreInfoField() {
		return coreInfoField;
	}

	@Override
	public CSVField<Date> getDateField() {
		return null;
	}

	@Override
	public boolean equalsInStructure(final AMsgModel aMsgModel) {
		if(this == aMsgModel) { return true; }
		if(!(aMsgModel instanceof CSVRowModel)) { return false; }
		// Models match in structure when they have the same size and the fields at each index are
		// equal. Through CSVField.equals this also compares field types.
		if(getSize() != aMsgModel.getSize()) { return false; }
		final CSVRowModel other = (CSVRowModel) aMsgModel;
		for(int index = 0; index < getSize(); index++) {
			final AField<?, CSVRow> thisField = getField(index);
			final AField<?, CSVRow> otherField = other.getField(index);
			if(!thisField.equals(otherField)) { return false; }
		}
		return true;
	}

	@Override
	public String toString() {
		return "CSV Row Model "+System.identityHashCode(this)+", "+getFields().keySet().toString();
	}

	@Override
	public AppColor getAppColor(final CSVRow aMessage, final int aSpalte) {
		final AppColor aColor = aMessage.isComment() ?
				(CSVRow.isCmtSpalte(aSpalte) ? APP_COLOR_COMMENT : APP_COLOR_COMMENT_INVISIBLE) : AppColor._Info;
				return aColor;
	}

	@Override
	public boolean isComment(final CSVRow aT) {
		// This is null-safe, unlike getComment, which dereferences its argument.
		return (aT != null) && aT.isComment();
	}

	@Override
	public String getComment(final CSVRow aT) {
		return aT.getComment();
	}
}
