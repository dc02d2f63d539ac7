/*
 * Exercises the column filters of the log table. Each filter element is built from the editor's
 * text form with fromString, or constructed directly, then added to a FieldFilter made by its
 * field, which is asked whether a value passes. As these cases show, a value passes a filter when
 * any one plain element accepts it, while inverted "nicht" elements must all hold. The last test
 * feeds a list-backed log source and reads the per-level counts from its evaluation.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClsLog.ClogPriority;
import de.pellerio.tine.server.logger.ClsLog.ClogStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The filters of the log table columns, written as the filter editor reads them (AField.fromString). */
class FieldFilterTest {

	/**
	 * The model is a singleton, so every test works on the same field objects.
	 */
	private final MsgModel_MstLog model = MsgModel_MstLog.getInstance();

	@Test
	void textFiltersMatchSubstringsIgnoringCaseRegexAndEqualityAndInvertedOnesAreAnded() {
		AField<String, LogMsg> text = model.getMsgField();

		AField<String, LogMsg>.FieldFilter contains = text.createFieldFilter(null);
		contains.add(text.fromString("enthält: FEHLER"));
		// "enthält" ignores case: "FEHLER" is found in "ein Fehler hier".
		assertTrue(contains.passes("ein Fehler hier"));
		assertFalse(contains.passes("alles gut"));

		AField<String, LogMsg>.FieldFilter regexOrEqual = text.createFieldFilter(null);
		regexOrEqual.add(text.fromString("matches: ^start .*[0-9]$"));
		regexOrEqual.add(text.fromString("gleich: Ende"));
		// "^start .*[0-9]$" accepts "Start nach 3" despite the capital S, so regex matching
		// ignores case too. "gleich" needs the whole text, so "Ende gut" fails both elements.
		assertTrue(regexOrEqual.passes("Start nach 3"));
		assertTrue(regexOrEqual.passes("Ende"));
		assertFalse(regexOrEqual.passes("Ende gut"));

		AField<String, LogMsg>.FieldFilter neither = text.createFieldFilter(null);
		neither.add(text.fromString("nicht enthält: timeout"));
		neither.add(text.fromString("nicht enthält: refused"));
		// The two inverted elements are combined with AND: a text passes only if it contains
		// neither word.
		assertTrue(neither.passes("verbunden"));
		assertFalse(neither.passes("connection refused"));
	}

	@Test
	void numberRangesAreInclusiveAndAnOpenEndRunsToTheLargestNumber() {
		AField<Long, LogMsg> nr = model.getNrField();
		AField<Long, LogMsg>.FieldFilter filter = nr.createFieldFilter(null);
		filter.add(nr.fromString("5 - 7"));
		// "25 -" has no upper end and reaches up to Long.MAX_VALUE. 8 lies between the two ranges
		// and fails both.
		filter.add(nr.fromString("25 -"));

		assertTrue(filter.passes(5L));
		assertTrue(filter.passes(7L));
		assertFalse(filter.passes(8L));
		assertTrue(filter.passes(Long.MAX_VALUE));
		// A range bound that is not a number is rejected when the text is parsed, not later when a
		// value is filtered.
		assertThrows(IllegalArgumentException.class, () -> nr.fromString("fünf"));
	}

	@Test
	void levelsPassByEqualityAndACategoryAlsoPassesItsSubcategories() {
		AField<LogLvl, LogMsg> level = model.getLevelField();
		AField<LogLvl, LogMsg>.FieldFilter levels = level.createFieldFilter(null);
		levels.add(new FFEValueEquality<LogLvl, LogMsg>(level, LogLvl.warn, false));
		levels.add(new FFEValueEquality<LogLvl, LogMsg>(level, LogLvl.fatal, false));
		assertTrue(levels.passes(LogLvl.warn));
		assertTrue(levels.passes(LogLvl.fatal));
		assertFalse(levels.passes(LogLvl.error));

		AField<Logger, LogMsg> kategorie = model.getKategorieField();
		AField<Logger, LogMsg>.FieldFilter software = kategorie.createFieldFilter(null);
		// The category "SW" also accepts its subcategory SWApp, but not the unrelated HW.
		software.add(kategorie.fromString("Kategorie: SW"));
		assertTrue(software.passes(Logger.SWApp));
		assertTrue(software.passes(Logger.SW));
		assertFalse(software.passes(Logger.HW));
	}

	@Test
	void aRegexKeepsItsLowercaseClassesWhileIgnoringCase() {
		AField<String, LogMsg> text = model.getMsgField();
		AField<String, LogMsg>.FieldFilter regex = text.createFieldFilter(null);
		regex.add(text.fromString("matches: \\d+ fehler\\s.*"));
		assertTrue(regex.passes("3 Fehler im Modul"));
		// Ignoring case must not alter the pattern: \d still means a digit, so "3 Fehler" passes
		// and "drei Fehler" does not, while "fehler" still matches "Fehler".
		assertFalse(regex.passes("drei Fehler im Modul"));
	}

	@Test
	void aRegexAndAnEqualityOnTheSameTextAreKeptBoth() {
		AField<String, LogMsg> text = model.getMsgField();
		AField<String, LogMsg>.FieldFilter both = text.createFieldFilter(null);
		assertTrue(both.add(text.fromString("matches: Ende.*")));
		assertTrue(both.add(text.fromString("gleich: Ende.*")));
		// Both elements hold the same text "Ende.*" but differ in kind, so add accepts the second
		// instead of treating it as a duplicate.
		assertEquals(2, both.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	void controlSystemPrioritiesAndStatesAreFoundByTheShortNamesTheTableShows() {
		MsgModel_Clog clog = MsgModel_Clog.getInstance();
		AField<ClogPriority, Clog> prio = (AField<ClogPriority, Clog>) clog.getField("Priorität");
		// The priority is written with asString, the short name the table shows, and fromString
		// must find the same constant again from that name.
		AFFE<ClogPriority, Clog> urgent = prio.fromString(prio.asString(ClogPriority.CLOG_PRIORITY_URGENT));
		assertTrue(urgent.passes(ClogPriority.CLOG_PRIORITY_URGENT));
		assertFalse(urgent.passes(ClogPriority.CLOG_PRIORITY_USEFUL));

		AField<ClogStatus, Clog> status = (AField<ClogStatus, Clog>) clog.getField("Status");
		// "ERR" is the short form under which CLOG_STATUS_ERR is found.
		AFFE<ClogStatus, Clog> err = status.fromString("ERR");
		assertTrue(err.passes(ClogStatus.CLOG_STATUS_ERR));
		assertFalse(err.passes(ClogStatus.CLOG_STATUS_WARN));
	}

	@Test
	void theLevelListOfTheFilterEditorCountsMessagesThatArriveAfterAnEmptyStart() {
		List<LogMsg> msgs = new ArrayList<>();
		ALogSource<LogMsg, MsgModel_MstLog> source = ALogSource.createListLogSource(msgs, model);
		// The first evaluation runs on an empty list. The later call must still count the messages
		// added after it: two at warn and one at error.
		source.updateAuswertung();
		msgs.add(new LogMsg(LogLvl.warn, Logger.SW, "eins"));
		msgs.add(new LogMsg(LogLvl.warn, Logger.SW, "zwei"));
		msgs.add(new LogMsg(LogLvl.error, Logger.SW, "drei"));
		source.updateAuswertung();

		LogMsgAuswertung.FieldInfo<LogLvl, LogMsg> levels = source.getAuswertung().getFieldInfo(model.getLevelField());
		assertEquals(2, levels.getAnzahl(LogLvl.warn));
		assertEquals(1, levels.getAnzahl(LogLvl.error));
	}
}
