/*
 * Turns watchdog log lines into rows of three text columns, with split doing the parsing per line.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.MstParser;

import java.util.ArrayList;
import java.util.List;

class WDogStdLogRow extends SplitTextRow {
	public static List<WDogStdLogRow> createList(String[] inputLines) {
		// One row per input line, in order; an empty array gives an empty list.
		final List<WDogStdLogRow> list = new ArrayList<>(inputLines.length);

		for (String line : inputLines) {
			list.add(new WDogStdLogRow(line));
		}

		return list;
	}

	/**
	 * Column 0 runs to the first space, column 1 from that space up to the first "w" after it, and
	 * column 2 from that "w" on. So "PC1 22.07.08 16:41:49 wdog up" gives "PC1", " 22.07.08
	 * 16:41:49 " and "wdog up" before normalize. A null line or one without a space leaves all
	 * three entries null.
	 */
	private static final String[] split(final String line) {
		final String sHostEnd = "w";
		final String[] retVal = new String[3];
		if (line != null) {
			final int begin1 = line.indexOf(" ");
			if (begin1 > -1) {
				retVal[0] = line.substring(0, begin1);
				final int end1 = line.indexOf(sHostEnd, begin1);
				if (end1 > 0) {
					retVal[1] = line.substring(begin1, end1);
					retVal[2] = line.substring(end1);
				} else {
					retVal[1] = line.substring(begin1);
					retVal[2] = "";
				}
			}
		}
		return MstParser.normalize(retVal);
	}

	public WDogStdLogRow(final String line) {
		super(split(line));
	}

	@Override
	public String getName() {
		return "WDogStdLogRow";
	}
}
