/*
 * Holds one parsed CSV line split into columns. A line starting with "# " becomes a comment row:
 * splitForComment puts the whole text in column 0 and fills no other column before normalization.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.MstParser;

class CSVRow extends SplitTextRow {
	private static final String COMMENT_PREFIX = "# ";
	private static final int COMMENT_SPALTE = 0;

	private final boolean isComment;

	static boolean isComment(final String aLine) {
		return (aLine != null) && aLine.startsWith(COMMENT_PREFIX);
	}

	static boolean isCmtSpalte(final int aSpalte) {
		return aSpalte == COMMENT_SPALTE;
	}

	public CSVRow(final String separatorDieseTabelle, final String line, final int nCol) {
		super(MstParser.normalize(isComment(line) ? splitForComment(line, nCol)
				: MstParser.split(separatorDieseTabelle, line, nCol)));
		this.isComment = isComment(get(COMMENT_SPALTE));
	}

	@Override
	public String getName() {
		return "CSVRow";
	}

	private static String[] splitForComment(final String aText, final int nCol) {
		final String[] split = new String[nCol];
		split[COMMENT_SPALTE] = aText;
		return split;
	}

	public boolean isComment() {
		return isComment;
	}

	public String getComment() {
		// The substring skips only the "#" and keeps the space, so "# note" gives " note".
		return isComment() ? get(COMMENT_SPALTE).substring(COMMENT_PREFIX.length() -1) : "";
	}

	public String serializeComment() {
		// Gives back column 0 unchanged, prefix included.
		return get(COMMENT_SPALTE);
	}
}
