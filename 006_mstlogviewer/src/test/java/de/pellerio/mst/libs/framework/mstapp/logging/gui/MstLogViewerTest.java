/*
 * Drives the log viewer started through the framework's Main in the test JVM. The tests find the
 * showing MstLogViewer frame and its LoggingJTabbedPane, then either open files through the
 * chooser on tab 0 or press its buttons; each action is followed by waiting for a new tab and
 * checking the table that tab shows. Every Swing access goes through onEdt, and waitFor and
 * waitUntil poll on the event thread for up to 30 seconds, because the viewer fills its tables and
 * menus later. The frame and pane are statics set once, so every test adds tabs to the same
 * window.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.common.info.mstlogviewer.MstLogViewer;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.TestSetup;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.tine.server.logger.ClsLog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The log viewer as MstLogViewer joins the framework: started once through Main.startMSTApp. */
@Timeout(120)
class MstLogViewerTest {

	/**
	 * Set once in startTheViewer and shared by all tests.
	 */
	static MstLogViewer viewer;
	static LoggingJTabbedPane pane;
	/**
	 * Supplies the field objects that locate the level and message columns.
	 */
	static final MsgModel_MstLog MST = MsgModel_MstLog.getInstance();

	/**
	 * A fresh directory for each test; write puts the test files here.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startTheViewer() throws Exception {
		// The frame is looked up among the showing frames afterwards, not taken from this call.
		Main.startMSTApp(MstLogViewer.class.getName(), "Mst Log Viewer");
		viewer = waitFor(() -> (MstLogViewer) Stream.of(Frame.getFrames())
				.filter(f -> f instanceof MstLogViewer && f.isShowing()).findFirst().orElse(null));
		// The pane is the first LoggingJTabbedPane found depth-first under the frame.
		pane = waitFor(() -> find(viewer, LoggingJTabbedPane.class, p -> true).stream().findFirst().orElse(null));
		// The tests start only after the CSV menu has reached the menu bar, since the first test
		// checks for it.
		waitUntil(() -> Arrays.asList(viewer.getJMenuBar().getComponents()).contains(pane.getJMenuCSV()));
	}

	@Test
	void theViewerShowsTheChooserTabAndTheLogAndCsvMenus() throws Exception {
		// Tab 0 is the file chooser tab.
		assertEquals("Auswahl des Logs", onEdt(() -> pane.getTitleAt(0)));
		JMenuBar bar = onEdt(viewer::getJMenuBar);
		List<Component> menus = Arrays.asList(bar.getComponents());
		assertTrue(menus.contains(pane.getJMenuLog()));
		assertTrue(menus.contains(pane.getJMenuCSV()));
		assertEquals("CSV und andere Dateien", pane.getJMenuCSV().getText());

		// opening the log menu fills it, the temporary folders' entries included
		JMenu log = pane.getJMenuLog();
		// The items are read on the event thread while the menu is selected, and the menu is
		// deselected again afterwards. Only JMenuItem entries are collected, so other components
		// in the menu are skipped.
		List<String> entries = onEdt(() -> {
			log.setSelected(true);
			List<String> texts = new ArrayList<>();
			for (Component c : log.getMenuComponents())
				if (c instanceof JMenuItem)
					texts.add(((JMenuItem) c).getText());
			log.setSelected(false);
			return texts;
		});
		assertTrue(entries.containsAll(List.of("System Log Anzeigen", "Datei aus einem Temporären Verzeichnis", "MstLog im TineServer")), "" + entries);
	}

	@Test
	void anMlpFileShowsItsMessagesInATableThatTheLevelAndTextFiltersNarrow() throws Exception {
		// The file is the formatter's header followed by the four formatted messages. The tab
		// inside the last message must survive the write and the read, as the contains check
		// shows.
		EinfacherLogFormatter f = EinfacherLogFormatter.createNopadNothrowableFormatter();
		List<LogMsg> msgs = Arrays.asList(new LogMsg(LogLvl.info, Logger.SWApp, "Start"),
				new LogMsg(LogLvl.warn, Logger.Netzwerk, "Netz weg"), new LogMsg(LogLvl.warn, Logger.Netzwerk, "Netz wieder da"),
				new LogMsg(LogLvl.error, Logger.SWApp, "Absturz\tmit Tab"));
		File mlp = write("test.mlp", f.getHeader(true) + f.format(msgs));

		LoggingTableDisplay<LogMsg, MsgModel_MstLog> display = open(mlp);
		LoggingTable<LogMsg, MsgModel_MstLog> table = onEdt(display::getTable);
		// Four messages give four rows.
		waitUntil(() -> table.getRowCount() == 4);
		assertTrue(column(table, MST.getMsgField()).contains("Absturz\tmit Tab"));

		// level: select the Grad cell of a warn row and press "Auswahl herausfiltern"
		onEdt(() -> {
			// Model row 1 is the first warn message. convertRowIndexToView maps it to its view
			// row, and the level column is found by its field object.
			table.changeSelection(table.convertRowIndexToView(1), table.getColumnModel().getColumnIndex(MST.getLevelField()), false, false);
			return null;
		});
		// With a level cell selected, the filter keeps only rows of that level: the two warn rows.
		quickFilter(display);
		assertEquals(Arrays.asList("warn", "warn"), column(table, MST.getLevelField()));

		// text: select the row "Netz weg", select "weg" in its message shown below the table, press the same button
		onEdt(() -> {
			// Model row 1, "Netz weg", is still shown after the level filter; any column works
			// here, since the message pane below is what gets selected.
			table.changeSelection(table.convertRowIndexToView(1), 0, false, false);
			// The message pane is the HTML editor pane inside the display, and "weg" is searched
			// in its plain document text.
			JEditorPane info = find(display, JEditorPane.class, p -> "text/html".equals(p.getContentType())).get(0);
			int at = info.getDocument().getText(0, info.getDocument().getLength()).indexOf("weg");
			// Selecting the three characters of "weg" makes the quick filter use that text.
			info.select(at, at + 3);
			return null;
		});
		quickFilter(display);
		// Together with the level filter, only "Netz weg" remains, since "Netz wieder da" lacks
		// "weg".
		assertEquals(Arrays.asList("Netz weg"), column(table, MST.getMsgField()));
	}

	@Test
	void aCsvFileAndAControlSystemTextLogOpenInTheirReaders() throws Exception {
		// The comment line comes before the header row, so two data rows are expected.
		File csv = write("werte.csv", "# Kommentar\nName;Wert;Einheit\nStrom;1.5;A\nSpannung;230;V\n");
		LoggingTableDisplay<?, ?> csvDisplay = open(csv);
		// The type of the table's source shows which reader took the file.
		assertTrue(onEdt(() -> csvDisplay.getTable().getModel().getLogSource()) instanceof CSVSource);
		waitUntil(() -> csvDisplay.getTable().getRowCount() == 2);
		// The header row supplies the column titles.
		for (String title : new String[] { "Name", "Wert", "Einheit" })
			assertTrue(onEdt(() -> csvDisplay.getTable().getModel().findColumn(title)) >= 0, title);

		// Each line of this log text becomes one row of a TineStdLogSource.
		File log = write("fec.log", "22.07.08 16:41:21:664 CDT [srv] Server gestartet\n22.07.08 16:42:00:001 CDT [srv] Verbindung verloren\n");
		LoggingTableDisplay<?, ?> logDisplay = open(log);
		assertTrue(onEdt(() -> logDisplay.getTable().getModel().getLogSource()) instanceof TineStdLogSource);
		waitUntil(() -> logDisplay.getTable().getRowCount() == 2);
	}

	@Test
	void anEditedCsvTableIsSavedAsCsvAndReadsBack() throws Exception {
		LoggingTableDisplay<?, ?> display = open(write("orig.csv", "Name;Wert\nStrom;1.5\n"));
		waitUntil(() -> display.getTable().getRowCount() == 1);
		onEdt(() -> {
			// Editing the model should enable the save button that is searched for next.
			display.getTable().getModel().setValueAt("2.5", 0, display.getTable().getModel().findColumn("Wert"));
			return null;
		});
		// The save button is found as the enabled button whose tooltip starts with "Daten
		// speichern".
		JButton save = onEdt(() -> find(display, JButton.class, b -> b.isEnabled() && ("" + b.getToolTipText()).startsWith("Daten speichern")).get(0));
		File target = dir.resolve("gespeichert.csv").toFile();

		// The click goes through invokeLater, so the test thread stays free to find and drive the
		// file chooser while the click is still running.
		SwingUtilities.invokeLater(save::doClick);
		// The chooser is searched inside the showing windows other than the viewer.
		JFileChooser dialog = waitFor(() -> Stream.of(Window.getWindows()).filter(w -> w.isShowing() && w != viewer)
				.flatMap(w -> find(w, JFileChooser.class, c -> true).stream()).findFirst().orElse(null));
		onEdt(() -> {
			dialog.setSelectedFile(target);
			// approveSelection acts like pressing the chooser's confirm button.
			dialog.approveSelection();
			return null;
		});
		// The file is written after the approval, so the test waits until it has content.
		waitUntil(() -> target.length() > 0);

		LoggingTableDisplay<?, ?> back = open(target);
		waitUntil(() -> back.getTable().getRowCount() == 1);
		// Reading back "2.5" shows that the edited value, not the original 1.5, was saved.
		assertEquals("2.5", "" + onEdt(() -> back.getTable().getModel().getValueAt(0, back.getTable().getModel().findColumn("Wert"))));
	}

	@Test
	void theSystemLogShowsWhatThisProgramLoggedThroughTheLogger() throws Exception {
		// The warning is logged through the framework logger before the system log tab opens; the
		// tab must then show it.
		Logger.SWApp.warn("Eintrag fuer das System Log");

		LoggingTableDisplay<LogMsg, MsgModel_MstLog> display = clickForNewTab("System Log Anzeigen");
		waitUntil(() -> column(onEdt(display::getTable), MST.getMsgField()).contains("Eintrag fuer das System Log"));
	}

	@Test
	void theControlSystemLogViewShowsTheEntriesOfTheCentralLogger() throws Exception {
		// A single urgent error entry goes to the central control system logger.
		ClsLog.log("Kuehlung ausgefallen", "KUEHL", "Pumpe1", "wdog", ClsLog.ClogPriority.CLOG_PRIORITY_URGENT,
				ClsLog.ClogStatus.CLOG_STATUS_ERR);

		LoggingTableDisplay<?, ?> display = clickForNewTab("Tine Log Anzeigen");
		assertTrue(onEdt(() -> display.getTable().getModel().getLogSource()) instanceof LogSource_Clog);
		// Every cell is scanned, because which column holds the text is not fixed here.
		waitUntil(() -> onEdt(() -> {
			LoggingTableModel<?, ?> m = display.getTable().getModel();
			for (int r = 0; r < m.getRowCount(); r++)
				for (int c = 0; c < m.getColumnCount(); c++)
					if (("" + m.getValueAt(r, c)).contains("Kuehlung ausgefallen"))
						return true;
			return false;
		}));
	}

	@Test
	void theFrameworksOwnProtocolIsWrittenUnderHomeAndOpensInTheViewer() throws Exception {
		Logger.SWApp.info("Eintrag fuer das Protokoll");
		// The flush writes the protocol file to disk before the folder is searched.
		LoggerManager.flush();
		Path protokoll = TestSetup.HOME.resolve("Protokoll");
		// Files.walk throws while the Protokoll folder does not exist yet. Returning null then
		// makes waitFor try again.
		Path mlp = waitFor(() -> {
			try (Stream<Path> files = Files.walk(protokoll)) {
				return files.filter(p -> p.toString().endsWith(".mlp") && p.toString().contains("MstLogViewer")).findFirst().orElse(null);
			} catch (Exception e) {
				return null;
			}
		});

		LoggingTableDisplay<LogMsg, MsgModel_MstLog> display = open(mlp.toFile());
		waitUntil(() -> column(onEdt(display::getTable), MST.getMsgField()).contains("Eintrag fuer das Protokoll"));
	}

	@Test
	void aCsvFileWithACommentLineBetweenNumbersShowsEveryRow() throws Exception {
		LoggingTableDisplay<?, ?> display = open(write("zahlen.csv", "Nr;Wert\n1;1.5\n# Kommentar\n2;2.5\n"));
		// Two numbers with a comment line between them give three rows. Rows 0 and 2 keep the
		// values 1 and 2 on either side of the comment row.
		waitUntil(() -> display.getTable().getRowCount() == 3);
		List<String> nr = onEdt(() -> {
			LoggingTableModel<?, ?> m = display.getTable().getModel();
			List<String> values = new ArrayList<>();
			for (int r = 0; r < m.getRowCount(); r++)
				values.add("" + m.getValueAt(r, m.findColumn("Nr")));
			return values;
		});
		assertEquals("1", nr.get(0));
		assertEquals("2", nr.get(2));
	}

	@Test
	void aJdkLogRecordKeepsItsExceptionInTheSystemLog() throws Exception {
		// The record carries an exception, whose text must appear in the Throwable column.
		java.util.logging.Logger.getLogger("extern").log(java.util.logging.Level.WARNING, "JDK Eintrag",
				new IllegalStateException("kaputt"));

		LoggingTableDisplay<LogMsg, MsgModel_MstLog> display = clickForNewTab("System Log Anzeigen");
		LoggingTableModel<?, ?> m = onEdt(() -> display.getTable().getModel());
		waitUntil(() -> {
			for (int r = 0; r < m.getRowCount(); r++)
				if ("[extern] JDK Eintrag".equals(m.getValueAt(r, m.findColumn("Eintrag"))))
					return ("" + m.getValueAt(r, m.findColumn("Throwable"))).contains("kaputt");
			return false;
		});
	}

	// ------------------------------------------------------------------ helpers

	File write(String name, String text) throws Exception {
		// Writes the text as UTF-8 into the per-test directory and returns it as a File.
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	@SuppressWarnings("unchecked")
	static <D extends LoggingTableDisplay<?, ?>> D open(File file) throws Exception {
		// The tab count before the action lets newTab tell when the new tab has arrived.
		int before = onEdt(pane::getTabCount);
		onEdt(() -> {
			// Tab 0 is a JFileChooser. The file is set on it, and the button whose text starts
			// with "Datei Anzeigen (" is clicked.
			JFileChooser chooser = (JFileChooser) pane.getComponentAt(0);
			chooser.setSelectedFile(file);
			find(chooser, AbstractButton.class, b -> ("" + b.getText()).startsWith("Datei Anzeigen (")).get(0).doClick();
			return null;
		});
		return (D) newTab(before);
	}

	@SuppressWarnings("unchecked")
	static <D extends LoggingTableDisplay<?, ?>> D clickForNewTab(String button) throws Exception {
		int before = onEdt(pane::getTabCount);
		// The button is searched in the chooser tab by its exact text.
		AbstractButton b = onEdt(() -> find(pane.getComponentAt(0), AbstractButton.class, x -> button.equals(x.getText())).get(0));
		// invokeLater lets the test thread go on to wait in newTab instead of blocking on the
		// click.
		SwingUtilities.invokeLater(b::doClick);
		return (D) newTab(before);
	}

	static LoggingTableDisplay<?, ?> newTab(int before) throws Exception {
		// The new display is taken from the last tab.
		waitUntil(() -> pane.getTabCount() > before);
		LoggingTableDisplay<?, ?> display = onEdt(() -> (LoggingTableDisplay<?, ?>) pane.getComponentAt(pane.getTabCount() - 1));
		// the display finishes its table a moment later on the EDT (selects the last row's first cell, clicks it
		// with a robot, installs the selection listener of the quick filters, resets the wait cursor)
		waitUntil(() -> display.getCursor().getType() == Cursor.DEFAULT_CURSOR);
		// waitForIdle waits until the event queue is empty, so the robot click and the listener
		// setup have run before the display is used.
		new Robot().waitForIdle();
		return display;
	}

	/** Presses "Auswahl herausfiltern": the not inverted quick filter button, which names the selection. */
	static void quickFilter(LoggingTableDisplay<?, ?> display) throws Exception {
		onEdt(() -> {
			// The tooltips of all quick filter buttons start with "Filtern nach"; the inverted
			// buttons contain "UNGLEICH" or "NICHT" and are excluded, and the first remaining
			// button is clicked.
			find(display, JButton.class, b -> ("" + b.getToolTipText()).startsWith("Filtern nach")
					&& !b.getToolTipText().contains("UNGLEICH") && !b.getToolTipText().contains("NICHT")).get(0).doClick();
			return null;
		});
	}

	/** The values of the field in the rows the table shows (after the filters). */
	static List<String> column(LoggingTable<LogMsg, ?> table, AField<?, LogMsg> field) throws Exception {
		return onEdt(() -> {
			// The column index is looked up by the field itself. Values are read from view rows,
			// so filtered-out rows are left out.
			int col = table.getColumnModel().getColumnIndex(field);
			List<String> values = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
				values.add("" + table.getValueAt(r, col));
			return values;
		});
	}

	/**
	 * Collects every match in depth-first order, root first; an empty list means no match.
	 */
	static <T extends Component> List<T> find(Component root, Class<T> type, Predicate<T> p) {
		List<T> hits = new ArrayList<>();
		if (type.isInstance(root) && p.test(type.cast(root)))
			hits.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				hits.addAll(find(c, type, p));
		return hits;
	}

	/**
	 * Runs the call directly when already on the event thread, since invokeAndWait must not be
	 * called from it. This also lets probes called from waitFor use onEdt again.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		// The one-element arrays carry the result and any checked exception out of the Runnable,
		// which can neither return a value nor throw one.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// A failure on the event thread is thrown again on the calling thread.
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static <T> T waitFor(Callable<T> probe) throws Exception {
		// The deadline is 30 seconds from now, with the probe run on the event thread every 100
		// ms.
		long end = System.currentTimeMillis() + 30_000;
		T t;
		while ((t = onEdt(probe)) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// If the probe still returns null after the deadline, the test fails with "timed out".
		assertNotNull(t, "timed out");
		return t;
	}

	static void waitUntil(Callable<Boolean> probe) throws Exception {
		// false is mapped to null, so waitFor keeps polling until the probe returns true.
		waitFor(() -> probe.call() ? Boolean.TRUE : null);
	}
}
