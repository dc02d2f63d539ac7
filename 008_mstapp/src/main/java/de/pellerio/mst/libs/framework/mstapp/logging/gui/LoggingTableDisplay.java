/*
 * Builds a Swing panel around a LoggingTable, with a filter panel on top, a column panel on the
 * left for showing or hiding columns, choosing the date format and resetting widths, the scrolled
 * table in the center, and a bottom panel for row navigation and the selected row's core info
 * text. The constructor creates the table at once but defers layout to a later EDT turn. A
 * SwingWorker then waits briefly before finishing the table and installing the selection listener.
 * Selection changes leave the panel as property change events, and any link found in the info text
 * is passed to the MenuCSVManager. Row numbers shown to the user are 1-based view rows, while
 * messages are fetched from the log source by model row.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;
import de.pellerio.mst.libs.framework.mstapp.util.threads.Sleep;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * Eine Hierarchie von den LoggingComponenten, die den Rahmen innerhalb der Tabelle darstelleten.
 * Hier werden Elemente wie MultiChunkControl, Header und Footer-Informationen und Buttons und
 * noch mehr und mehr und immer mehr inklusive ihrer Aktionslistener erstellt.
 *
 * @param <L>	denn Typ für ein logMsg (Log Message)
 * @param <M>	leitet von AMsgModel<L>  ab
 *
 */
class LoggingTableDisplay<L, M extends AMsgModel<L>> extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Property name fired with the previous and current FieldPair once a row or column selection
	 * of the table has settled.
	 */
	static final String KEY_TABLE_CELL_SELECTION = "KEY_TABLE_CELL_SELECTION";

	/**
	 * Property name fired when text is selected inside the info pane; the new value is a
	 * FieldSubStringPair for the core info field.
	 */
	static final String KEY_TABLE_CELL_SUB_SELECTION = "KEY_TABLE_CELL_SUB_SELECTION";

	/**
	 * Client property key on the info pane that holds the raw text last set successfully, so the
	 * caret listener can compare a selection against the whole text.
	 */
	static final String KEY_ORIGINAL_TEXT = "KEY_ORIGINAL_TEXT";

	private final LoggingTable<L, M> table;

	/**
	 * The same filter instance is passed to the table when it is created and is reached by the
	 * FilterHandler through getHauptFilter.
	 */
	private final HauptFilter hauptFilter = new HauptFilter();

	private final LoggingJFileChooser.MenuCSVManager menuCSVManager;

	/**
	 * Konstruktor.
	 *
	 * @param mstApp	die mstApp
	 * @param logSource	der Anbieter für Logging Informationen
	 * @param menuCSVManager	Sammelpunkt fuer CSV Informationen bewirkt neue Auswertung
	 */
	public LoggingTableDisplay(final IMstAppKernel mstApp, final ALogSource<L, M> logSource, final LoggingJFileChooser.MenuCSVManager menuCSVManager) {
		super();
		// The table exists as soon as the constructor returns, so getLoggingTable works even
		// before initialize has run.
		this.table = createLoggingTable(logSource);
		this.menuCSVManager = menuCSVManager;

		// The wait cursor stays until the SwingWorker's done step resets it.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	// bis alles fertig ist

		// Layout happens on a later EDT turn, so the panel has no children right after
		// construction.
		SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						initialize(mstApp);
					}
				} );
	}

	public HauptFilter getHauptFilter() {
		return this.hauptFilter;
	}

	// 		G E T T E R   M E T H O D S
	public LoggingTable<L, M> getLoggingTable() {return this.table;}

	// 		S E T U P
	private LoggingTable<L, M> createLoggingTable(final ALogSource<L, M> logSource) {
		final LoggingTable<L, M> q = new LoggingTable<L, M>(new LoggingTableModel<L, M>(logSource), getHauptFilter());
		// postCreationInit runs before the table is returned, so this panel only ever holds an
		// initialized table.
		q.postCreationInit();
		return q;
	}

	/**
	 * Each region of the BorderLayout is filled once; the FilterHandler receives this display so
	 * it can reach the table and the shared filter.
	 */
	private void initialize(final IMstAppKernel aMstApp) {		// at once on EDT
		setLayout(new BorderLayout() );

		final FilterHandler<L, M> filterHandler = new FilterHandler<L, M>(this);
		final Container north = filterHandler.getFilterPanel();
		add(north, BorderLayout.NORTH);

		final Container west = createColumnPanel();
		add(west, BorderLayout.WEST);

		final Container center = new JScrollPane(getTable() );
		add(center, BorderLayout.CENTER);

		final Container south = createSouthPanel();
		add(south, BorderLayout.SOUTH);

		// doInBackground only sleeps 150 ms off the EDT; done then runs on the EDT and calls
		// afterCreated, resets the cursor and installs the selection listener, in that order, so
		// KEY_TABLE_CELL_SELECTION events start only after this delay.
		final SwingWorker swingWorker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				Sleep.sleep(150L);		// kurze Pause, bevor die Tabelle auf dem EDT fertig eingerichtet wird
				return null;
			}
			@Override
			protected void done() {
				getTable().afterCreated();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				initializeTableCellSelection();
			}
		};
		swingWorker.execute();
	}

	private void initializeTableCellSelection() {
		// One listener instance is registered on both the row and the column selection models, so
		// it keeps the last pair in a field and fires old against new; no event goes out when both
		// are non-null and equal.
		final ListSelectionListener listener = new ListSelectionListener() {
			private FieldPair	pairBySelection = null;

			@Override
			public void valueChanged(final ListSelectionEvent evt) {
				// Adjusting events are skipped, so a mouse drag yields one event when it ends.
				if (evt.getValueIsAdjusting() ) {
					return;
				}

				final FieldPair	oldValue = pairBySelection;
				this.pairBySelection = getTable().getPairBySelection();

				firePropertyChange(KEY_TABLE_CELL_SELECTION, oldValue, this.pairBySelection);
			}
		};

		getTable().getSelectionModel().addListSelectionListener(listener);
		getTable().getColumnModel().getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * @return	JPanel with all loggingFields, date-time format
	 */
	private Container createColumnPanel() {
		// Sections stack top to bottom: checkboxes, spacer, date format, spacer, stretching glue,
		// width button, spacer.
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS) );
		panel.setBorder(GUIFactory.createTitledBorder("Spalten") );
		createColumnPanel_Auswahl(panel);
		createColumnPanel_Space(panel);
		createColumnPanel_Format(panel);
		createColumnPanel_Space(panel);
		createColumnPanel_beliebigerLeerraum(panel);
		createColumnPanel_SpaltenBreitToDefault(panel);
		createColumnPanel_Space(panel);
		return panel;
	} // createColumnPanel()

	/**
	 * Adds one checkbox per field of the message model; unchecking removes that field's
	 * TableColumn from the column model, and checking adds the same column object back and moves
	 * it into place.
	 */
	private void createColumnPanel_Auswahl(final JPanel panel) {
		final JLabel label = new JLabel("Auswahl: ");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(label);
		final TableColumnModel columnModel = getTable().getColumnModel();
		final AMsgModel<L> msgModel = getTable().getLogMsgModel();
		final int n = msgModel.getSize();
		final JCheckBox[] cBoxes = new JCheckBox[n];
		for (int i=0; i<n; i++) {
			final AField<?, L> field = msgModel.getField(i);
			final String name = field.getName();
			@SuppressWarnings("synthetic-access" )
			final JCheckBox cb = new JCheckBox(name, true);
			cb.setAlignmentX(Component.LEFT_ALIGNMENT);
			cb.setSelected(true);
			// The core info field's checkbox is disabled, so that column cannot be hidden by the
			// user.
			cb.setEnabled( ! msgModel.isCoreInfoField(field) );
			// The column is looked up now, while all columns are still present, and the listener
			// keeps this reference to add back later.
			final int colIndex = columnModel.getColumnIndex(msgModel.getField(i) );
			final TableColumn column = columnModel.getColumn(colIndex);
			cb.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					if (cb.isSelected() ) {
						// addColumn appends at the far right of the view, so moveColumn has to
						// reposition it.
						columnModel.addColumn(column);
						moveColumn(column);
					} else {
						columnModel.removeColumn(column);
					}
				}

				// Moves the column to the view position of the next visible field in model order,
				// which places it just before that field. Example: with fields 0 to 4 and fields 2
				// and 3 hidden, rechecking 2 tests 3 (null), then 4 (found), so 2 lands just left
				// of 4.
				private void moveColumn(final TableColumn column) {
					final TableColumn target = findTargetColumn( (AField<?, L>) column.getIdentifier() );
					if (target == null) {
						return;
					}
					@SuppressWarnings( { "cast", "null" }) final JTable table = LoggingTableDisplay.this.getTable();
					table.moveColumn(
							table.convertColumnIndexToView(column.getModelIndex() ),
							table.convertColumnIndexToView(target.getModelIndex() ) );
				}

				private TableColumn findTargetColumn(final AField<?, L> field) {
					final LoggingTable<L, M> table = LoggingTableDisplay.this.getTable();
					final AMsgModel<L> logMsgModel = table.getLogMsgModel();
					int ix = field.getIndex();
					TableColumn q;
					do {
						ix++;
						// When no later field is visible, null is returned and the column stays at
						// the far right.
						if (ix >= logMsgModel.getSize() ) {
							return null;
						}
						final AField<?, L> targetFld = logMsgModel.getField(ix);
						q = table.getColumn(targetFld);
					} while (q == null);
					return q;
				}

			}); // addItemListener
			panel.add(cb);
			cBoxes[i] = cb;
		} // for
		// Only after every checkbox exists is each one set from the log source's evaluation;
		// setSelected(false) on a checked box fires the item listener, so fields without info
		// start hidden.
		final LogMsgAuswertung<L, M> auswertung = getTable().getModel().getLogSource().getAuswertung();
		for (int i=0; i<n; i++) {
			final LogMsgAuswertung.FieldInfo<?, L> fieldInfo = auswertung.getFieldInfo(msgModel.getField(i) );
			cBoxes[i].setSelected(fieldInfo.hasInfo() );
			cBoxes[i].setToolTipText(fieldInfo.getToolTipText() );
		}
	}

	/**
	 * Adds a spacer with a fixed height of 15 px that may stretch sideways but not vertically.
	 */
	private void createColumnPanel_Space(final JPanel panel) {
		final int height = 15;
		final Dimension pref = new Dimension(5, height);
		final Dimension max = new Dimension(Integer.MAX_VALUE, height);
		panel.add(new Box.Filler(null, pref, max) );
	}

	private void createColumnPanel_Format(final JPanel panel) {
		final ALogSource<L, M> logSource = getTable().getModel().getLogSource();
		// Without a date field the whole format section is left out.
		if (logSource.getMsgModel().getDateField() == null) {
			return;
		}
		final JLabel titel = new JLabel("Format: ");
		titel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(titel);
		final JLabel label = new JLabel("   Datum/Zeit: ");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(label);
		final JComboBox combo = new JComboBox(DFormat.values() );
		combo.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The combo takes the label's preferred size and is capped at the label's height, so
		// BoxLayout cannot stretch it vertically.
		combo.setPreferredSize(label.getPreferredSize() );
		final Dimension max = new Dimension(Integer.MAX_VALUE, label.getPreferredSize().height);
		combo.setMaximumSize(max);
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The selected index is used as a DFormat ordinal; -1, meaning nothing is
				// selected, is ignored.
				final int index = combo.getSelectedIndex();
				if (index >= 0) {
					final DFormat format = DFormat.values()[index];
					getTable().setDateFormat(format.createDateFormat() );
					label.setToolTipText(format.getToolTip() );
					combo.setToolTipText(format.getToolTip() );
				}
			}
		});
		// The listener is already attached, so this setSelectedIndex fires it, and the table's
		// initial date format and both tooltips come from the guessed format.
		final int index = DFormat.guessDateFormat(logSource).ordinal();
		combo.setSelectedIndex(index);
		panel.add(combo);	// 'label' gets be updated by change to combo selection
	}

	private void createColumnPanel_beliebigerLeerraum(final JPanel aPane) {
		aPane.add(Box.createVerticalGlue() );
	}

	private void createColumnPanel_SpaltenBreitToDefault(final JPanel aPane) {
		final ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				getTable().initTableColumnSizes();
			}
		};
		final String fileName = "format/spaltenbreite24.gif";
		final String toolTip = "Alle Spalten automatisch in der Breite anpassen.";
		final JButton button = GUIFactory.createImageButton(fileName, toolTip, listener, getClass() );
		aPane.add(button);
	}

	/**
	 * Navigation controls sit on the left and the selected row's info text fills the rest.
	 */
	private Container createSouthPanel() {
		final JPanel jpMain = new JPanel(new BorderLayout() );
		jpMain.setBorder(GUIFactory.createTitledBorder("Gewählte Zeile") );
		jpMain.add(createNavigationPanel(), BorderLayout.WEST);
		jpMain.add(createZeilenPanel(), BorderLayout.CENTER);
		return jpMain;
	}

	private Container createNavigationPanel() {
		final JPanel ctrPanel = new JPanel();
		ctrPanel.setLayout(new BoxLayout(ctrPanel, BoxLayout.X_AXIS) );
		ctrPanel.add(Box.createHorizontalStrut(5) );
		// Each button passes a step to selectNavigateRow: Integer.MIN_VALUE for first, -1 for
		// previous, 1 for next and Integer.MAX_VALUE for last; the icon name is the given name
		// with "11" appended.
		ctrPanel.add(createNavigationPanelButton("first" + "11", "erste",
				Integer.MIN_VALUE) );
		ctrPanel.add(createNavigationPanelButton("previous" + "11", "vorige",
				-1L) );
		ctrPanel.add(Box.createHorizontalStrut(3) );
		ctrPanel.add(createNavigationPanelRecordTField() );

		ctrPanel.add(Box.createHorizontalStrut(3) );

		ctrPanel.add(createNavigationPanelButton("next" + "11", "nächste", 1L) );
		ctrPanel.add(createNavigationPanelButton("last" + "11", "letzte", Integer.MAX_VALUE) );
		ctrPanel.add(Box.createHorizontalStrut(5) );
		ctrPanel.add(createNavigationPanelRecordLablel() );
		// The chunk control follows the row count label in the same row.
		ctrPanel.add(new MultiChunkControl<L, M>(getTable() ) );
		ctrPanel.add(Box.createHorizontalStrut(5) );
		final JPanel outerPanel = new JPanel(new BorderLayout() );
		// Placing the controls at SOUTH keeps them at their preferred height along the bottom
		// edge.
		outerPanel.add(ctrPanel, BorderLayout.SOUTH);
		return outerPanel;
	}

	private JButton createNavigationPanelButton(final String fileName, final String welche, final long delRow) {
		// The icon is loaded from "navigation/<name>.gif" through GUIFactory, together with this
		// class.
		final JButton button = GUIFactory.createImageButton("navigation/" + fileName + ".gif",
				"Anwählen der Zelle " + welche + " Zeile.",
				createNavigationButtonListener(delRow), getClass() );
		return button;
	}

	private ActionListener createNavigationButtonListener(final long delRow) {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				getTable().selectNavigateRow(delRow);
			}
		};
	}

	private JTextField createNavigationPanelRecordTField() {
		// The text "-99999" only sets the preferred width; the height is then forced to 16 px.
		final JTextField recordField = new JTextField("-99999");
		recordField.setHorizontalAlignment(SwingConstants.RIGHT);
		final Dimension size = recordField.getPreferredSize();
		// This Dimension is applied as minimum, preferred and maximum size each time a valid row
		// is selected, which fixes the field's size.
		size.height = 16;

		final ListSelectionListener listener = new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent event) {
				if (event.getValueIsAdjusting() ) {
					return;
				}
				final int row = getTable().getSelectedRow();
				// Shows the 1-based view row and adds the model row to the tooltip when sorting or
				// filtering moves it. Example: view row 0 at model row 4 gives text " 1" and "Es
				// wurde die Zeile 1 (ori = 5) ausgewählt."
				if ( (row >= 0) && (getTable().getRowCount() > 0) ) {
					final int oriRow = getTable().convertRowIndexToModel(row);
					recordField.setText(" " + (row + 1) );
					final String oriInfo = (row == oriRow) ? "" : " (ori = " + (oriRow + 1) + ")";
					final String toolTip = "Es wurde die Zeile " + (row + 1) + oriInfo + " ausgewählt.";
					recordField.setToolTipText(toolTip);
					recordField.setMinimumSize(size);
					recordField.setPreferredSize(size);
					recordField.setMaximumSize(size);
				} else {
					recordField.setText("");
					recordField.setToolTipText("Es wurde keine Zeile ausgewählt.");
				}
			}

		};

		// Every key event checks the text and colors the field as an error or as info; a valid
		// number selects its row only on an event whose key code is Enter.
		final KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent evt) {
				handleKeyEvent(evt);
				super.keyPressed(evt);
			}
			@Override
			public void keyPressed(final KeyEvent evt) {
				handleKeyEvent(evt);
				super.keyPressed(evt);
			}
			@Override
			public void keyTyped(final KeyEvent evt) {
				handleKeyEvent(evt);
				super.keyPressed(evt);
			}

			public void handleKeyEvent(final KeyEvent evt) {
				final int requestedRow = getRequestedRow();
				if (requestedRow < 0) {
					AppColor._FEHLER.set(recordField);
				} else {
					AppColor._Info.set(recordField);
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						getTable().selectRow(requestedRow);
					}
				}
			}

			// Input is 1-based, so "12" requests row 11; "0", negative numbers and non-numbers
			// give a negative result and the error color. An upper bound is not checked here.
			private int getRequestedRow() {
				try {
					final String text = recordField.getText().trim();
					return Integer.valueOf(text).intValue() - 1;
				} catch (NumberFormatException e) {
					return -1;
				}
			}

		};

		recordField.addKeyListener(keyAdapter);
		getTable().getSelectionModel().addListSelectionListener(listener);
		return recordField;
	}

	private JLabel createNavigationPanelRecordLablel() {
		final JLabel label = new JLabel();
		// One listener object serves both selection changes and table model changes, so the count
		// stays current after filtering or reloading.
		final ListenerForNavigationPanelRecordLablel listener = new ListenerForNavigationPanelRecordLablel(label);
		getTable().getSelectionModel().addListSelectionListener(listener);
		getTable().getModel().addTableModelListener(listener);
		return label;
	}

	private final class ListenerForNavigationPanelRecordLablel implements javax.swing.event.ListSelectionListener,
			javax.swing.event.TableModelListener {
		private final JLabel label;
		private ListenerForNavigationPanelRecordLablel(final JLabel label) {
			this.label = label;
		}

		@Override
		public void valueChanged(final ListSelectionEvent event) {
			if (!event.getValueIsAdjusting() ) {
				updateNavigationPanelRecordLablel(this.label);
			}
		}

		@Override
		public void tableChanged(final TableModelEvent e) {
			updateNavigationPanelRecordLablel(this.label);
		}

		private void updateNavigationPanelRecordLablel(final JLabel aLabel) {
			final LoggingTable<L, M> table = getTable();
			final int rowCount = table.getRowCount();
			final int rowCountOri = table.getModel().getRowCount();
			// Filtering is reported when the view and model row counts differ. Example: 40 of 100
			// rows visible gives " von 40 gefiltert (100)".
			final boolean filtert = rowCount != rowCountOri;
			aLabel.setText(" von " + rowCount + ( (filtert) ? (" gefiltert (" + rowCountOri + ")") : "") );
		}
	}

	@SuppressWarnings("boxing" )
	private Container createZeilenPanel() {
		// The link pane stays hidden until onNewLink finds a non-empty link.
		final JEditorPane editorPaneLink = new JEditorPane();
		editorPaneLink.setEditable(false);
		editorPaneLink.setVisible(false);

		// The error area stays hidden until updateError shows it, and each new row selection hides
		// it again.
		final JTextArea errorOut = new JTextArea("Hier Fehler anzeigen.");
		errorOut.setOpaque(true);
		errorOut.setVisible(false);
		errorOut.setEditable(false);
		AppColor._FEHLER.set(errorOut);

		final JEditorPane editorPaneInfo = new JEditorPane("text/html", "");
		editorPaneInfo.setEditable(false);
		final AField<?, L> coreInfoField = getTable().getLogMsgModel().getCoreInfoField();
		// Fires sub-selection events only while text is selected; when the selection is at least
		// as long as the stored raw text, the whole raw text is passed with the flag true,
		// otherwise only the selected text.
		editorPaneInfo.addCaretListener(new CaretListener() {
			private FieldPair	oldPair;

			@Override
			public void caretUpdate(final CaretEvent evt) {
				final String selectedText = editorPaneInfo.getSelectedText();
				if (selectedText == null) {
					return;
				}
				final String allText = (String) editorPaneInfo.getClientProperty(KEY_ORIGINAL_TEXT);
				final boolean allIsSelected = (allText.length() <= selectedText.length() );
				final FieldPair newPair = allIsSelected ?
						new FieldSubStringPair(coreInfoField, allText, allIsSelected) :
						new FieldSubStringPair(coreInfoField, selectedText, allIsSelected);

				// oldPair is updated after firing, so the next event compares against this pair.
				firePropertyChange(KEY_TABLE_CELL_SUB_SELECTION, this.oldPair, newPair);
				this.oldPair = newPair;
			}

		});

		editorPaneInfo.addHyperlinkListener(createHypertextListener(editorPaneInfo, editorPaneLink, errorOut) );
		final ListSelectionModel selModel = getTable().getSelectionModel();
		// Each settled row selection rewrites the info pane with the text of the selected message.
		selModel.addListSelectionListener(createListSelectionListener(editorPaneInfo, editorPaneLink, errorOut, getTable() ) );

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS) );
		panel.add(editorPaneInfo);
		panel.add(Box.createHorizontalStrut(5) );
		panel.add(editorPaneLink);
		panel.add(Box.createHorizontalStrut(5) );
		panel.add(errorOut);
		panel.add(Box.createHorizontalGlue() );
		return panel;
	}

	private ListSelectionListener createListSelectionListener(final JEditorPane editorPaneInfo, final JEditorPane editorPaneLink, final JTextArea errorOut, final LoggingTable<L, M> table) {
		return new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent event) {
				if ( event.getValueIsAdjusting() ) {
					return;
				}

				errorOut.setVisible(false);
				final String text = calcTextForCoreInfoField(table);
				updateCoreInfoGUI(text, editorPaneInfo, editorPaneLink);
			}
		};
	}

	private String calcTextForCoreInfoField(final LoggingTable<L, M> table) {
		// With no selection getSelectedRow gives -1, and the text becomes empty.
		final int viewRow = table.getSelectedRow();
		if (viewRow < 0) {
			return "";
		}
		// The log source is indexed by model row, so the view row is converted first; otherwise a
		// sorted or filtered view would show the wrong message.
		final int oriRow = table.convertRowIndexToModel(viewRow);
		final L logMsg = table.getModel().getLogSource().getMessage(oriRow);
		return table.getLogMsgModel().getCoreInfoField().asStringLongM(logMsg);
	}

	private HyperlinkListener createHypertextListener(final JEditorPane editorPaneInfo, final JEditorPane editorPaneLink, final JTextArea errorOut) {
		// Every hyperlink event, including entering and leaving a link, refreshes the link pane
		// and tooltip; only ACTIVATED events try to open the link in the desktop browser.
		return new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(final HyperlinkEvent evt) {
				final String link = extractNormalisedLink(evt);
				onNewLink(editorPaneInfo, editorPaneLink, link);

				if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
					return;
				}

				final URI uri = extractURI(link);
				// A link that is not a valid URI is shown as an error and not opened.
				if (uri == null) {
					final String msg = "Der Link '" + link + "' hat illegale Syntax.";
					updateError(errorOut, msg);
					return;
				}

				try {
					Desktop.getDesktop().browse(uri);
				} catch (final IOException e) {
					// A failure to open is both logged and shown in the error area.
					final String msg = "Kann \"" + link + "\" nicht öffnen . Existiert dies (noch)?\n" + e.getMessage();
					Logger.SWFW.warn(msg);
					updateError(errorOut, msg);
				}
			}

			private String extractNormalisedLink(final HyperlinkEvent evt) {
				final String link = evt.getDescription();
				// The check ignores case, and backslashes in file links become forward slashes.
				// Example: "file:C:\x\y" becomes "file:C:/x/y".
				if (link.toLowerCase().startsWith("file:") ) {
					return link.replace("\\", "/");
				}
				return link;
			}

			private URI extractURI(final String link) {
				try {
					return new URI(link);
				} catch (final URISyntaxException ex) {
					Logger.SWFW.warn("Der Link \"" + link + "\" hat illegale Syntax. " + ex.getMessage(), ex);
					return null;
				}
			}

			private void updateError(final JTextArea out, final String msg) {
				out.setVisible(true);
				// Every ". " is turned into a line break, so the message is shown over several
				// lines.
				out.setText(msg.replace(". ", ".\n") );
			}
		};
	}

	private void updateCoreInfoGUI(final String text, final JEditorPane editorPaneInfo, final JEditorPane editorPaneLink) {
		// If the pane cannot render the text, an HTML message containing the exception text is
		// rendered in its place through the same method.
		try {
			editorPaneInfo.setText(text);
		} catch (final Exception e) {
			final String errorText = "Kann nicht darstellen: <font color=\"#FF0000\"><b><span style=\"background-color: #FFFF00\">" + e.getMessage() + "</span></b></font>";
			updateCoreInfoGUI(errorText, editorPaneInfo, editorPaneLink);
			return;
		}
		// The raw text is stored only after setText succeeded, so the caret listener compares
		// against the text actually shown.
		editorPaneInfo.putClientProperty(KEY_ORIGINAL_TEXT, text);
		onNewLink(editorPaneInfo, editorPaneLink, extractLink(text) );
	}

	/**
	 * The tooltip shows the link, or else the core info column and the 1-based model row, which
	 * reads 0 when nothing is selected because -1 plus 1 is 0; a non-empty link also shows the
	 * link pane and is passed to fireNewFec on a later EDT turn.
	 */
	private void onNewLink(final JEditorPane editorPaneInfo, final JEditorPane editorPaneLink, final String link) {
		final LoggingTable<L, M> table = getTable();
		final int selRow = table.getSelectedRow();
		editorPaneInfo.setToolTipText(
				!link.isEmpty() ?
						link :
						"Inhalt der Spalte " + table.getLogMsgModel().getCoreInfoField().getName() + " und der Zeile " + ( ( (selRow < 0) ? selRow : table.convertRowIndexToModel(selRow) ) + 1) );
		editorPaneLink.setText( ("Link: " + link) );
		editorPaneLink.setVisible(!link.isEmpty() );
		if (! link.isEmpty() ) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public final void run() {
					getMenuCSVManager().fireNewFec(link);
				}
			});
		}
	}

	/**
	 * Returns the first href, meaning the text between `<a href="` and the next `">`, with
	 * backslashes turned into slashes, or "" when either marker is missing or the href is empty.
	 * Example: `<a href="C:\a.csv">` gives "C:/a.csv".
	 */
	private static String extractLink(final String text) {
		final String sBegin = "<a href=\"";
		final String sEnd   = "\">";
		// String.indexOf treats a negative start index as 0, so the search begins at the start of
		// the text.
		final int found = text.indexOf(sBegin, -1);
		if (found < 0) {
			return "";
		}
		final int begin = found + sBegin.length();
		final int end = text.indexOf(sEnd, begin);
		String q = "";
		if ( (end >= 0) && (end > begin) ) {
			q = text.substring(begin, end).replace("\\", "/");
		}
		return q;
	}

	// 	Getter
	LoggingTable<L, M> getTable() { __EDTBuster.outputDiagnosticsIfUnexpectedThread();
		return this.table;
	}

	LoggingTableModel<L, M> getModel() {
		return this.table.getModel();
	}

	LoggingJFileChooser.MenuCSVManager getMenuCSVManager() {
		return this.menuCSVManager;
	}

} // class
