/*
 * Tests the preferences layer in four ways. A preference string stored by one MasterMgrForIniFiles
 * must be read by a fresh one. PrefFrame must open when started through its main method. That
 * frame must close through its cancel button. The position page of PrefPositionConsole must show a
 * loaded or clicked position. Files go below TestSetup.HOME. GUI steps run inside invokeAndWait,
 * and the helpers search component trees recursively or poll a supplier until it yields a value.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.TestSetup;
import de.pellerio.mst.libs.framework.mstapp.ini.MasterMgrForIniFiles;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.examples.PrefOnTop;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels.PrefPositionConsole;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Ini settings saved and read back through MasterMgrForIniFiles; the stand-alone preferences window; the position page. */
@Timeout(60)
class SettingsTest {

	static final Path HOME = TestSetup.HOME;

	@Test
	void settingsStoredByOneManagerAreReadByTheNext() throws Exception {
		ApplicationInfo app = ApplicationInfo.createAppInfo("de.pellerio.test.SettingsFrame", "SettingsTest");
		PrefOnTop pref = new PrefOnTop(null, new Frame());

		MasterMgrForIniFiles first = new MasterMgrForIniFiles(app, message -> { });
		first.getPrefStorage().setPrefString(pref, "onTop=true");
		// store runs before the file check, so a Pref_ file exists for it and for the second
		// manager.
		first.getPrefStorage().store();

		// The stream from Files.walk is closed by try-with-resources. The check passes if any file
		// below Ini starts with Pref_ and has SettingsTest in its path.
		try (Stream<Path> files = Files.walk(HOME.resolve("Ini"))) {
			assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("Pref_")
					&& f.toString().contains("SettingsTest")));
		}
		MasterMgrForIniFiles next = new MasterMgrForIniFiles(app, message -> { });
		assertEquals("onTop=true", next.getPrefStorage().getPrefString(pref));
	}

	@Test
	void theStandAlonePreferencesWindowOpensWithItsTreeAndPanel() throws Exception {
		// main hands back no window, so it is found by polling Frame.getFrames for a visible
		// PrefFrame.
		PrefFrame.main(new String[0]);

		PrefFrame frame = waitFor(() -> Stream.of(Frame.getFrames()).filter(f -> f instanceof PrefFrame && f.isVisible())
				.map(f -> (PrefFrame) f).findFirst().orElse(null));
		// A one-element array lets the lambda pass the tree out of the event thread.
		JTree[] tree = new JTree[1];
		SwingUtilities.invokeAndWait(() -> {
			// The tree is reached by position: the first child of the content pane is a split pane
			// whose left side is a scroll pane viewing the JTree. Another layout breaks this cast
			// chain.
			tree[0] = (JTree) ((javax.swing.JScrollPane) ((javax.swing.JSplitPane) frame.getContentPane().getComponent(0))
					.getLeftComponent()).getViewport().getView();
			tree[0].setSelectionRow(0);
		});
		assertNotNull(tree[0].getModel().getRoot());
		SwingUtilities.invokeAndWait(() -> assertTrue(frame.getPrefContainer().getComponentCount() > 0));
		assertTrue(frame.getTitle().startsWith("Preferences"));
		SwingUtilities.invokeAndWait(frame::dispose);
		assertFalse(frame.isVisible());
	}

	@Test
	void theCancelButtonClosesThePreferencesWindowWithoutAMouseClick() throws Exception {
		Main.setStartParameter(new ParamDecoder(new String[] { "faked" }));
		MstApp app = new MstApp(new Main("Dummy"), new ParamDecoder(new String[] { "faked" }));
		PrefManager manager = (PrefManager) app.getPreferencesManager();
		SwingUtilities.invokeAndWait(manager::showPreferencesFrame);
		PrefFrame frame = manager.getPreferencesFrame();

		SwingUtilities.invokeAndWait(() -> {
			assertTrue(frame.isVisible());
			// doClick fires the button's action directly, so the window closes without any mouse
			// event. The button is found by its exact text abbrechen.
			button(frame, "abbrechen").doClick();
		});
		// Checked after invokeAndWait returns, once the click has been handled on the event
		// thread.
		assertFalse(frame.isVisible(), "cancel left the window open");
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void thePositionPageShowsThePositionLoadedOrSetWhileItWasClosed() throws Exception {
		Main.setStartParameter(new ParamDecoder(new String[] { "faked" }));
		MstApp app = new MstApp(new Main("Dummy"), new ParamDecoder(new String[] { "faked" }));
		// Minimal container for getPrefComponent: it never reports a change and has the title
		// Position.
		IPrefContainer container = new IPrefContainer() {
			@Override
			public void setChanged(boolean changed) {
			}

			@Override
			public boolean isChanged() {
				return false;
			}

			@Override
			public String getTitle() {
				return "Position";
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			MstFrameMain frame = new MstFrameMain(app);
			PrefPositionConsole position = new PrefPositionConsole(frame);
			// The page is built once and disposed, so the next save string arrives while it is
			// closed.
			position.getPrefComponent(container);
			position.onDispose();

			position.onNewSaveString("PrefPosition=3");
			Container page = (Container) position.getPrefComponent(container);
			// The rebuilt page must report the save string it was given while closed.
			assertEquals("PrefPosition=3", position.getPrefClient().getSaveString());

			// Label index 5 is clicked. After onSet, a dispose and a rebuild, the save string must
			// read PrefPosition=5, so the index in the label list equals the position number.
			JLabel upperHalf = positionLabels(page).get(5);
			upperHalf.dispatchEvent(new MouseEvent(upperHalf, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			assertDoesNotThrow(position.getPrefClient()::onSet);
			position.onDispose();
			position.getPrefComponent(container);
			assertEquals("PrefPosition=5", position.getPrefClient().getSaveString());
			frame.dispose();
		});
	}

	/** The nine clickable position labels of the page, in their index order. */
	static List<JLabel> positionLabels(Container parent) {
		List<JLabel> labels = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			// Only labels with a mouse listener count. Other containers are searched depth-first,
			// so the order follows the component tree.
			if (c instanceof JLabel && ((JLabel) c).getMouseListeners().length > 0) {
				labels.add((JLabel) c);
			} else if (c instanceof Container) {
				labels.addAll(positionLabels((Container) c));
			}
		}
		return labels;
	}

	static AbstractButton button(Container parent, String text) {
		// Depth-first search for the first AbstractButton whose text equals text exactly. It
		// returns null if none matches.
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			// Every Swing component is a java.awt.Container, so the search also descends into
			// buttons and labels.
			AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T> T waitFor(java.util.function.Supplier<T> probe) throws InterruptedException {
		// Calls probe every 100 ms until it returns non-null or 30 seconds pass. A null result at
		// the deadline fails the test with "timed out".
		long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
		T t;
		while ((t = probe.get()) == null && System.nanoTime() < end) {
			Thread.sleep(100);
		}
		assertNotNull(t, "timed out");
		return t;
	}
}
