/*
 * Builds a Swing panel that lists log messages fed by a SwingLoggerManager. The selected message
 * is shown in two detail views: a label-based panel below the list and a table-based panel above
 * it. The constructor creates both detail panels, then the manager, then the list. The list
 * registers itself with the manager and registers this panel for exit handling. Each selection
 * change reads the selected message back from the manager and passes it to both detail panels, and
 * dispose, also run on exit, reverses both registrations.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.IOnExit;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Viewer Komponente für Logging.
 */
class LoggingJPanel extends JPanel implements IOnExit {
	private static final long serialVersionUID = 1L;

	private final JList jListLoggingEntries;
	private final SwingLoggerManager swingLoggerManager;
	private final JPanel_LogMsg_MitLabels jPanel_LogMsg_MitLabels;
	private final JPanel_LogMsg_MitTable jPanel_LogMsg_MitTable;

	/**
	 * @param mstApp Schnittstelle zur Applikation.
	 * @param logProvider provider für LoggingMeldunge
	 */
	public LoggingJPanel(IMstAppKernel mstApp, ILogProvider logProvider) {
		// The previous cursor is kept so it can be restored once the layout is built.
		Cursor oldCursor = getCursor();
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		if (null == mstApp) {
			throw new NullPointerException("IMstAppKernel may not be null.");
		}
		if (null == logProvider) {
			throw new NullPointerException("ILogProvider may not be null.");
		}
		jPanel_LogMsg_MitLabels = new JPanel_LogMsg_MitLabels();
		jPanel_LogMsg_MitTable = new JPanel_LogMsg_MitTable();
		// The manager must exist before the list is built, because createJListLoggingEntries
		// registers the new list with it through getSwingLoggerManager().
		swingLoggerManager = createSwingLoggerManager(mstApp, logProvider);
		jListLoggingEntries = createJListLoggingEntries();

		this.setLayout(new BorderLayout());
		this.add(createJPanelLoggingEntries(), BorderLayout.CENTER);
		this.add(createJPanelLoggingMessage(), BorderLayout.SOUTH);
		this.add(getJPanelLogMsgMitTable(), BorderLayout.NORTH);
		// Fills both detail panels once for whatever the manager reports as selected before any
		// selection event has fired.
		onMessageSelected();

		this.setCursor(oldCursor);
	}

	/**
	 * Reverses both registrations made in createJListLoggingEntries.
	 */
	public void dispose() {
		getSwingLoggerManager().deregister(jListLoggingEntries);
		Main.deRegisterForOnExit(this);
	}

	@Override
	public void onExit() {
		this.dispose();
	}


	final JPanel createJPanelLoggingEntries() {
		JPanel jPanelLoggingEntries;
		jPanelLoggingEntries = new JPanel();
		jPanelLoggingEntries.setLayout(new BorderLayout());
		jPanelLoggingEntries.add(createJScrollPaneEntries(), BorderLayout.CENTER);
		return jPanelLoggingEntries;
	}

	private final JScrollPane createJScrollPaneEntries() {
		JScrollPane tmp = new JScrollPane();
		tmp.setViewportView(getJListLoggingEntries());
		return tmp;
	}

	final JPanel createJPanelLoggingMessage() {
		JPanel tmp = new JPanel();
		tmp.setLayout(new BorderLayout());
		tmp.add(getJPanelLogMsg(), BorderLayout.NORTH);
		return tmp;
	}


	private JList createJListLoggingEntries() {
		JList tmp;
		tmp = new JList();
		// Single selection means there is exactly one message, or none, to show in the detail
		// panels.
		tmp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tmp.setName("Liste der Logging Messages");
		tmp.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				onMessageSelected();
			}
		});
		// The list gets no model here, so its entries come from the manager it is registered with.
		getSwingLoggerManager().register(tmp);
		Main.registerForOnExit(this);
		return tmp;
	}


	private SwingLoggerManager createSwingLoggerManager(IMstAppKernel mstApp, ILogProvider logProvider) {
		// At most 500 messages are passed to the manager as its limit.
		int maximalNumberOfMessages = 500;
		SwingLoggerManager tmp;
		tmp = new SwingLoggerManager(mstApp, maximalNumberOfMessages,
				new HauptLogFilter(), logProvider);
		// Asks the manager to keep the last entry of the list scrolled into view.
		tmp.setEnsureLastElementIsVisible(true);
		return tmp;
	}

	private void onMessageSelected() {
		// The selection event itself is not inspected; the message is taken from the manager
		// instead.
		LogMsg msg = getSwingLoggerManager().getSelectedMessage();
		onMessageSelected(msg);
	}

	private final void onMessageSelected(LogMsg msg) {
		getJPanelLogMsg().setMsg(msg);
		getJPanelLogMsgMitTable().setMsg(msg);
	}

	private final SwingLoggerManager getSwingLoggerManager() {
		return this.swingLoggerManager;
	}
	private JPanel_LogMsg_MitLabels getJPanelLogMsg() {
		return jPanel_LogMsg_MitLabels;
	}
	private JPanel_LogMsg_MitTable getJPanelLogMsgMitTable() {
		return jPanel_LogMsg_MitTable;
	}

	private final JList getJListLoggingEntries() {
		return jListLoggingEntries;
	}
}
