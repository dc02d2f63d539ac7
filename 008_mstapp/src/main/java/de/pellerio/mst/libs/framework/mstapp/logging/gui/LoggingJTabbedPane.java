package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JTabbedPaneButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** ein TabbedPane für verschiedene Logsourcen/views. */
public class LoggingJTabbedPane extends JTabbedPane  implements ILogSourceListener{
	private static final long serialVersionUID = 1L;
	private final IMstAppKernel mstApp;
	private final LoggingJFileChooser loggingJFileChooser;
	/**
	 * Installed globally in the constructor, so it sees keys from every window until dispose
	 * removes it.
	 */
	private final KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher() {
		public boolean dispatchKeyEvent(KeyEvent evt) {
			// react on ctrl + F4 when the key is released
			if (evt.getKeyCode() == KeyEvent.VK_F4  &&  evt.isControlDown() && evt.getID() == KeyEvent.KEY_RELEASED
					&& evt.getSource() instanceof Component) {
				// if the current tab contains the source or is a direct parent, then remove it
				LoggingJTabbedPane.this.removeTabContainingTheSource((Component)evt.getSource());
				// Consuming the event stops further dispatch of this Ctrl+F4 release.
				return true; // done
			}
			return false; // not handled
		}};

	/** Konstruktor.
	 * @param mstApp Schnittstelle nach Oben
	 * */
	public LoggingJTabbedPane(IMstAppKernel mstApp) {

		this.mstApp = mstApp;


		this.loggingJFileChooser = createLoggingJFileChooser(mstApp);
		addTab("Auswahl des Logs", null, getLoggingJFileChooser(), "Hier kann ein Log (Protokoll) ausgesucht werden.");

		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
	}





	/**
	 * Must be called when the pane is discarded, otherwise the global dispatcher keeps this pane
	 * reachable and reacting to keys.
	 */
	public void dispose(){
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
	}

	/*
	 * Asks the user whether edited tables have to be stored before the tab is removed.
	 * @see javax.swing.JTabbedPane#removeTabAt(int)
	 */
	@Override
	public void removeTabAt(int index) {
		// Only table displays with a dirty table trigger the save question; all other tabs are
		// removed directly.
		Component cmp = getComponentAt(index);

		if (cmp instanceof LoggingTableDisplay){
			LoggingTableDisplay tableDisplay = (LoggingTableDisplay) cmp;
			if (tableDisplay.getTable().isDirty()){
				removeTabAt_InDirtyTableDisplay(index, tableDisplay);
				return;
			}
		}

		super.removeTabAt(index);
	}

	private void removeTabAt_InDirtyTableDisplay(int index, LoggingTableDisplay tableDisplay) {
		// ask if the table model has to be stored
		String msg = "Der Reiter hat editierte Felder. Sollen diese gespeichert werden?";
		switch (JOptionPane.showConfirmDialog(LoggingJTabbedPane.this, msg)) {
		case JOptionPane.YES_OPTION:
			// store table and then remove
			LoggingTableModel tableModel=  tableDisplay.getLoggingTable().getModel();
			// The tab is removed only when saving returns 0; any other result leaves the tab open
			// with its edits.
			if (0 == LoggingTable.saveViaGui(tableDisplay, tableModel)){
				super.removeTabAt(index);
			}
			return;

			// remove without store
		case JOptionPane.NO_OPTION:
			super.removeTabAt(index);
			return;


			// do not remove
		case JOptionPane.CANCEL_OPTION:
		// Closing the dialog counts as cancel, so the tab stays.
		case JOptionPane.CLOSED_OPTION:  // take it as a cancel and ignore
			return;

		default:
			// should never occur, but do not throw an Exception from Swing
			return;
		}
	}

	@Override
	public void onNewLogSource(ALogSource logSource, String title, String tip) {
		externalOnNewLogSource(logSource, title, tip);
	}

	@Override
	public void onNewDisplayText(String contents, String textType,
			String title, String tip) {
		// Tab mit dieser Ansicht dazu.
		createDisplayTab(contents, textType, title, tip);
	}
	/** Typisierte Variante von {@link #onNewLogSource(ALogSource, String, String)}. */
	<L, M extends AMsgModel<L>> LoggingTableDisplay<L, M>
	externalOnNewLogSource(ALogSource<L, M> logSource, String title, String tip) {
		// Tab mit dieser Ansicht dazu.
		return  createDisplayTab(logSource, title, tip);
	}


	public JMenu getJMenuLog() {
		return getLoggingJFileChooser().getJMenuLog();
	}
	public JMenu getJMenuCSV() {
		return getLoggingJFileChooser().getJMenuCSV();
	}

	/* Ausb. Dateisystem */
	private LoggingJFileChooser createLoggingJFileChooser(IMstAppKernel mstApp) {
		ILogSourceListener logSourceListener = this;
		ApplicationInfo appInfo = mstApp.getStartParameter().applicationInfo;
		return new LoggingJFileChooser(appInfo, logSourceListener);
	}

	/* Ansicht für beliebigen Text */
	private void createDisplayTab(String text , String type, String title, String tip){
		JPanel panel = new JPanel(new BorderLayout());
		JEditorPane editorPane;
		try {
			editorPane = new JEditorPane(type,text);

		} catch (Exception ex) { // Runtimes allowed here, GUI actions do not matter to be aborted
			// Kann darstellungstyp nicht darstellen
			Logger.SWFW.warn("LoggingJTabbedPane.createDisplayTab: Kann den text nicht darstellen als typ "+type, ex);
			// If the requested type fails, the text is shown again as this type; the check below
			// stops the recursion after one retry.
			String conservativeType = "text/text";
			if (!type.equals(conservativeType)){

				// last recursion: if input type is already the fallback, then terminate
				createDisplayTab(text, conservativeType, title, tip);
				return;
			}
			// This editor is discarded; the plain text itself is shown next.
			new JEditorPane(conservativeType, "Kann den original Text nicht darstellen.");
			editorPane = new JEditorPane(conservativeType, text);
		}
		editorPane.setFont(GUIFactory.createFixedWidthFont());
		editorPane.setEditable(false);

		JScrollPane scroller = new JScrollPane(editorPane);
		panel.add(scroller, BorderLayout.CENTER);

		addTab(title, null, panel, tip);

		// The tab just added is the last one, so its index is count minus one.
		int index = this.getTabCount() - 1;

		final JTabbedPaneButton component = new JTabbedPaneButton(this);
		setTabComponentAt(index, component);

		setSelectedIndex(index);
		applyStandardMouseListener(panel);
	}





	private void applyStandardMouseListener(Component cmp){
		// derzeit keine Maus-Aktionen
	}

	private <L, M extends AMsgModel<L>> LoggingTableDisplay<L, M>
	createDisplayTab(ALogSource<L, M> logSource, String title, String tip){
		LoggingTableDisplay<L, M> loggingDisplay =
			new LoggingTableDisplay<L, M>(getMstApp(), logSource, getLoggingJFileChooser().getMenuCSVMgr());

		addTab(title, null, loggingDisplay, tip);
		int index = this.getTabCount() - 1;


		final JTabbedPaneButton component = new JTabbedPaneButton(this);
		setTabComponentAt(index, component);

		setSelectedIndex(index);

		// Ties the new tab to its table so a structural change of the message model rebuilds the
		// tab.
		replaceDisplayTabOnLogSourceStructureChange(title, tip, loggingDisplay);

		applyStandardMouseListener(loggingDisplay);

		return loggingDisplay;
	}





	private void replaceDisplayTabOnLogSourceStructureChange(String title, String tip,
                                                             final LoggingTableDisplay oldLoggingDisplay) {
		final LoggingTable table = oldLoggingDisplay.getTable();
		// Captured once; each later table change is compared with this original model, not with
		// the previous one.
		final AMsgModel oldMsgModel = table.getLogMsgModel();
		TableModelListener tml = new TableModelListener() {

			public void tableChanged(TableModelEvent evt) {
				AMsgModel newMsgModel = oldLoggingDisplay.getTable().getLogMsgModel();
				// Changes that keep the same structure leave the tab alone.
				if (oldMsgModel.equalsInStructure(newMsgModel)){
					return;
				}

				// only if the message type of a log has changed
				LoggingTableModel tableModel = table.getModel();
				// Removed before the rebuild so this old listener fires no more; the new tab
				// installs its own.
				tableModel.removeTableModelListener(this);

				ALogSource newLogSource = tableModel.getLogSource();
				// Uses remove, not removeTabAt, so the dirty-table question is not asked during a
				// rebuild.
				LoggingJTabbedPane.this.remove(oldLoggingDisplay);
				LoggingJTabbedPane.this.createDisplayTab(newLogSource, title, tip);
			}

		};
		table.getModel().addTableModelListener(tml);
	}





	private IMstAppKernel getMstApp() {
		return this.mstApp;
	}
	private LoggingJFileChooser getLoggingJFileChooser() {
		return loggingJFileChooser;
	}

	/**
	 * Removes the selected tab (never the first one) if it is the given source
	 * or one of its parents.
	 * @param source the component the event came from, possibly deep inside the tab.
	 */
	private void removeTabContainingTheSource(Component source) {
		// if the current tab contains the source or is a direct parent, then remove it
		int selectedIndex = this.getSelectedIndex();
		// Index 0 is the log chooser tab and is never removed; -1, meaning no selection, is
		// skipped as well.
		if (selectedIndex > 0 && this.isInParentChainOfSource(this.getSelectedComponent(), source))
			this.removeTabAt(selectedIndex);
	}

	/**
	 * Walks upward from source through its parents and is true once removalCandidate is met, false
	 * when the chain ends.
	 */
	private boolean isInParentChainOfSource(Component removalCandidate, Component source) {
		if (removalCandidate == source)    // you are the one
			return true;

		if (source == null) // no parent left
			return false;

		Container parent = source.getParent();
		// be paranoid: if you are direct identical to your own parent, there is no failure recovery anyway
		if (source == parent)
			return false;
		return isInParentChainOfSource(removalCandidate, parent);
	}

}
