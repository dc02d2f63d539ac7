/*
 * Builds full-screen log viewer windows that close on Escape, in two layouts. In the general
 * layout, built by the non-generic constructors through initialize, the content pane is a
 * LoggingJTabbedPane under a borderless menu bar that holds that pane's Log and CSV menus. In the
 * single-source layout, one log source is handed to the pane, only the table display it returns is
 * shown, and there is no menu bar. Every constructor is private, so the static factories are the
 * only way to get an instance. dispose releases the pane before the window itself.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.ini.ITabelle;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JDialogWithCloseOnEscape;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuBar;

/**
 * Fenster im Stil eines Dialogs, das Log-Daten anzeigt.
 * <p>
 * Das Fenster nutzt {@link #loggingJTabbedPane LoggingJTabbedPane} zur Anzeige.
 *
 * @see LoggingJTabbedPane
 */
public class ViewerDialog extends JDialogWithCloseOnEscape {

	private static final long serialVersionUID = 1;

	/**
	 * Created in every constructor. In the single-source layout it is not shown itself, but it
	 * still produces the displayed table and is disposed with the window.
	 */
	final LoggingJTabbedPane loggingJTabbedPane;

	public static ITabelle createLogSource(File file) throws IOException {
		return File_LogSourceFactory.createBestLogSource(file);
	}

	public static ViewerDialog createSystemLoggingDialog(Frame owner, MstApp mstApp) {
		// Non-modal single-source dialog over the system log source, titled with the file
		// chooser's system provider title.
		return new ViewerDialog(owner, mstApp, __LSSystem.getInstance(), LoggingJFileChooser.getSystemProviderTitle(), "System Log/Protokoll wird angezeigt");
	}

	public static ViewerDialog createGeneralLoggingDialog(Dialog owner, IMstAppKernel mstAppK, boolean modal) {
		return new ViewerDialog(owner, mstAppK, modal);
	}
	public static ViewerDialog createGeneralLoggingDialog(Frame owner, IMstAppKernel mstAppK, boolean modal) {
		return new ViewerDialog(owner, mstAppK, modal);
	}
	public static ViewerDialog createGeneralLoggingDialog(Frame owner, MstApp mstApp) {
		return new ViewerDialog(owner, mstApp);
	}

	public static ViewerDialog createLogSourceDialog(Frame owner, MstApp mstApp, ITabelle logSource, String name) {
		// logSource must be an ALogSource, or the cast throws ClassCastException. The tip quotes
		// the name: name app.log gives the tip "app.log" wird angezeigt.
		return new ViewerDialog(owner, mstApp, (ALogSource) logSource, name, "\"" + name + "\" wird angezeigt");
	}

	private ViewerDialog(Dialog owner, IMstAppKernel mstAppK, boolean modal) {
		super(owner, Main.calcAnnotatedTitle("Protokoll und Log Einträge"), modal);
		this.loggingJTabbedPane = new LoggingJTabbedPane(mstAppK);
		initialize();
	}

	private ViewerDialog(Frame owner, IMstAppKernel mstAppK, boolean modal) {
		super(owner, Main.calcAnnotatedTitle("Protokoll und Log Einträge"), modal);
		this.loggingJTabbedPane = new LoggingJTabbedPane(mstAppK);
		initialize();
	}
	private ViewerDialog(Frame owner, IMstAppKernel mstAppK) {
		// Non-modal variant of the constructor above.
		this(owner, mstAppK, false);
	}

	//Nur eine Seite: Anzeige einer einzelnen Logquelle, ohne Menüleiste
	private <L, M extends AMsgModel<L>> ViewerDialog(
			Frame owner, MstApp mstApp, ALogSource<L, M> logSource, String title, String tip) {
		super(owner, Main.calcAnnotatedTitle(title), false);
		// Bounds are set here directly because initialize is not called, so this layout gets no
		// menu bar.
		Screen.FULL_SCREEN.setBoundsOnComponent(this);
		this.loggingJTabbedPane = new LoggingJTabbedPane(mstApp);
		LoggingTableDisplay<L, M> loggingDisplay = getLoggingJTabbedPane().externalOnNewLogSource(logSource, title, tip);
		this.setContentPane(loggingDisplay);
	}

	private void initialize() {
		Screen.FULL_SCREEN.setBoundsOnComponent(this);
		this.setJMenuBar(createJMenuBar(getLoggingJTabbedPane()));
		this.setContentPane(getLoggingJTabbedPane());
	}

	private JMenuBar createJMenuBar(LoggingJTabbedPane loggingJTabbedPane) {
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBorderPainted(false);
		menuBar.add(loggingJTabbedPane.getJMenuLog());
		menuBar.add(loggingJTabbedPane.getJMenuCSV());

		return menuBar;
	}

	@Override
	public void dispose() {
		// Runs for both layouts, so the pane is released even when only its table display was the
		// content pane.
		getLoggingJTabbedPane().dispose();
		super.dispose();
	}

	private LoggingJTabbedPane getLoggingJTabbedPane() {
		return loggingJTabbedPane;
	}
}
