/*
 * Builds an MstApp and takes its HelpMgr. It then creates a main frame on the Swing event thread
 * and copies the texts or tooltips of the help menu items into a list. That list is asserted after
 * invokeAndWait returns. Main's start parameter is set before each MstApp is built. The last test
 * needs no frame and checks the addresses formed by the HILFESYSTEM paths for given accelerator,
 * subsystem and name.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The help menu of a frame and the help addresses. */
@Timeout(60)
class HelpMgrTest {

	@Test
	void aDeveloperHelpEntryStaysAfterTheMenuIsRebuilt() throws Exception {
		Main.setStartParameter(new ParamDecoder(new String[] { "faked" }));
		MstApp app = new MstApp(new Main("Dummy"), new ParamDecoder(new String[] { "faked" }));
		HelpMgr helpMgr = app.getHelpMgr();
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			MstFrameMain frame = new MstFrameMain(app);
			// The entry is added before setDisplayClassicalHelp(true) is called. Afterwards it
			// must still be the second item, with its text prefixed by "Hilfe: ".
			helpMgr.addDeveloperSpecificHelp(frame, "Eigene Hilfe", "<html>Hilfe</html>");
			helpMgr.setDisplayClassicalHelp(true);
			JMenu menu = frame.getJMenuHelp();
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				// JMenu.getItem returns null for entries that are not menu items, such as
				// separators. Recording null keeps the list indexes aligned with menu positions.
				texts.add(item == null ? null : item.getText());
			}
			frame.dispose();
		});
		assertEquals("Hilfe: Eigene Hilfe", texts.get(1), texts.toString());
	}

	@Test
	void aWikiPageNameSetBeforeTheMenuIsBuiltShowsInTheMenu() throws Exception {
		Main.setStartParameter(new ParamDecoder(new String[] { "faked" }));
		MstApp app = new MstApp(new Main("Dummy"), new ParamDecoder(new String[] { "faked" }));
		HelpMgr helpMgr = app.getHelpMgr();
		// The page name is set before the frame exists. The menu built later must end one item's
		// tooltip address with it.
		helpMgr.setBKRWikiHilfe_AppPageName("WikiSeite");
		List<String> tips = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			MstFrameMain frame = new MstFrameMain(app);
			JMenu menu = frame.getJMenuHelp();
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				tips.add(item == null ? null : item.getToolTipText());
			}
			frame.dispose();
		});
		assertTrue(tips.contains("http://kb-portal.example/index.php/WikiSeite"), tips.toString());
	}

	@Test
	void theHelpAddressesSpellTheAcceleratorAsTheServerDoesWhateverItsCase() {
		// HILFESYSTEM is taken from a HelpMgr built from an ApplicationInfo alone, without an
		// MstApp or frame.
		IHilfePfadeEx pfade = new HelpMgr(ApplicationInfo.createAppInfo("de.pellerio.test.HelpFrame", "HelpTest")).HILFESYSTEM;

		// In these cases subsystem and name are lower-cased ("Vak" to vak, "Pumpe" to pumpe),
		// while the accelerator is spelled per value: "Flash" becomes FLASH, "COMMON" becomes
		// common, and "Pitz" stays as given.
		assertEquals("http://handbook.example/DOC/show.jsp?dir=/doc/FLASH/applications/vak/pumpe",
				pfade.getDateiPfad("Flash", "Vak", "Pumpe"));
		assertEquals("http://handbook.example/elog/servlet/XMLlist?file=/DOC/data/doc/common/applications/vak/pumpe"
				+ "/about.xml&xsl=/elogbook/xsl/elog-single-entry.xsl", pfade.getAboutBoxHTTP("COMMON", "Vak", "Pumpe"));
		assertEquals("http://handbook.example/DOC/show.jsp?dir=/doc/Pitz/applications/vak/",
				pfade.getSubsystemVerzeichnis("Pitz", "Vak"));
	}
}
