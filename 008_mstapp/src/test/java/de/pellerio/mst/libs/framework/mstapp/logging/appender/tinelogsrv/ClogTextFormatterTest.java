/*
 * Sends one message through the "|"-separated text form and back through its deformatter. Nr,
 * date, category and a text holding "|", quotes and a newline must all come back unchanged.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.junit.jupiter.api.Test;

/** The control-system text form: "|" separated, "|" in the text escaped. */
class ClogTextFormatterTest {

	@Test
	void nrDateKategorieAndTextReadBackThroughTheClogTextDeformatter() {
		LogMsg msg = new LogMsg(LogLvl.info, Logger.SWTine, "a|b \"c\"\nd");

		String line = new ClogTextFormatter().format(msg);
		// Exactly four fields means the "|" inside the text was escaped and did not add a
		// separator.
		assertEquals(4, line.split("[|]", -1).length, line);
		assertFalse(line.contains("\n"));

		LogMsg back = new ClogTextDeformatter().deformatMessageEntry(line);
		assertEquals(msg.nr, back.nr);
		assertEquals(msg.date, back.date);
		assertEquals(Logger.SWTine, back.kategorie);
		assertEquals("a|b \"c\"\nd", back.message);
	}
}
