/*
 * Builds the Swing editor panels that let a user change the filter of one field inside the
 * AndOfFieldsFilter held by an editor panel. Each nested factory implements create for one style
 * of editor: free text parsed from an encoded string, text plus day-range shortcuts, a checkbox
 * list of observed values, checkboxes for a fixed value set, or a checkbox tree of logger
 * categories. Every editor reads and mutates the edit filter returned by the editor panel and then
 * calls its onEditFilterChange or updates the text from the filter. Counts shown in labels come
 * from the field info of the table model's log source evaluation.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Factories for the editor panels of the field filters.
 *
 * @param <E> field-type.
 */
abstract class AFieldFilterGUIFactory<E extends Serializable, L, M extends AMsgModel<L>> implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Label text shown above the editor; every subclass reads it through getText.
	 */
	private final String text;
	private final String toolTip;
	/**
	 * Reported through needsEntryMap. AsJTextArea passes false, while AsJList, ForFixedValues and
	 * ForMstKat pass true.
	 */
	private final boolean needsEntryMap;

	/**
	 * Private, so only the nested classes of this type can extend it.
	 */
	private AFieldFilterGUIFactory(String text, String toolTip, boolean needsEntryMap) {
		this.text = text;
		this.toolTip = toolTip;
		this.needsEntryMap = needsEntryMap;
	}

	/**
	 * Default for the base type; only AsJTextArea overrides it with a value passed to its
	 * constructor.
	 */
	public boolean isWideEditor() {
		return false;
	}

	public final String getText() {
		return text;
	}

	public final String getToolTip() {
		return toolTip;
	}

	public boolean needsEntryMap() {
		return needsEntryMap;
	}

	/**
	 * Builds a new panel for the given field each time it is called; implementations read the
	 * current state of the editor panel's edit filter and keep it in sync with user input.
	 */
	public abstract JPanel create(AField<E, L> field, FilterHandler.FilterPanel.EditorPanel editorPanel);

	/**
	 * Text editor whose content is the string encoding of the field's filter. Text is parsed back
	 * into a filter on each change and, for string fields, a context menu offers removing, adding,
	 * resetting and converting filter elements.
	 */
	static class AsJTextArea<E extends Serializable, L, M extends AMsgModel<L>> extends AFieldFilterGUIFactory<E, L, M> {

		private static final long serialVersionUID = 1L;
		/**
		 * Used both as the client property key holding the last accepted text and as the property
		 * name the change listener reacts to.
		 */
		private static final String MSTEVENT_TEXT_CHANGED = "MSTEVENT_TEXT_CHANGED";
		private final boolean isWideEditor;
		/**
		 * Counts nested text-change notifications; it lives on the factory, so all text areas
		 * built by this instance share it.
		 */
		private int stackDepth = 0;

		public AsJTextArea(String text, String toolTip, boolean isWideEditor) {
			super(text, toolTip, false);
			this.isWideEditor = isWideEditor;

		}

		@Override
		public boolean isWideEditor() {
			return isWideEditor;
		}

		@Override
		public JPanel create(final AField<E, L> field, final FilterHandler.FilterPanel.EditorPanel editorPanel) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JLabel label = new JLabel(getText());
			label.setToolTipText(getToolTip());
			label.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(label);

			final JTextArea textArea = createTextArea(field, editorPanel);

			// Sizes the text area like the label; its row count is adjusted later from the text.
			textArea.setPreferredSize(label.getPreferredSize());

			// Subclass hook runs before the text area is added, so anything it adds appears
			// between label and text area.
			extendPanelAndTextArea(panel, field, editorPanel, textArea);

			panel.add(textArea);

			// Glue pushes the components to the top when the panel is taller than needed.
			panel.add(Box.createVerticalGlue());

			return panel;
		}

		private JTextArea createTextArea(final AField<E, L> field, final FilterHandler.FilterPanel.EditorPanel editorPanel) {
			final AndOfFieldsFilter editFilter = editorPanel.getEditFilter();
			final JTextArea textArea = new JTextArea();
			textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
			textArea.setToolTipText(editFilter.getBeschreibung());
			// Fills the area from the current filter before any listener is attached, so this
			// first fill does not reach onNewText.
			updateTextAreaFromFilter(textArea, editFilter, field);

			if (field.isStringField()) {
				final JPopupMenu popupMenu = new JPopupMenu("Mein JPopupMenu AsJTextArea fuer StringField");
				// The menu is emptied whenever it closes and rebuilt just before it opens, so its
				// items always reflect the filter as it is at that moment.
				popupMenu.addPopupMenuListener(new PopupMenuListener() {

					public void popupMenuCanceled(PopupMenuEvent evt) {
						popupMenu.removeAll();
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
						popupMenu.removeAll();
					}

					@SuppressWarnings("unchecked")
					public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
						rebuildPopupMenu(popupMenu, field, editFilter, textArea, (LoggingTable<L, M>) editorPanel.getTable_());
					}
				});

				textArea.addMouseListener(createMouseListenerForPopup(textArea, popupMenu));
			}

			// putClientProperty on a JComponent fires a property change when the value changes;
			// this listener turns such changes of the stored text into a new parse via onNewText.
			textArea.addPropertyChangeListener(new PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					if (!MSTEVENT_TEXT_CHANGED.equals(evt.getPropertyName())) {
						return;
					}
					onNewText(field, editorPanel, editFilter, textArea);
				}

			});

			textArea.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evt) {
					// Enter with the caret at the very end appends the field's default filter
					// element; every other key release goes through the normal text-change path.
					if (userPressedEnterAtEndOfText(textArea, evt)) {
						addDefaultFFE(field, editorPanel, editFilter, textArea);
					} else {
						fireTextChange(textArea);
					}
				}

				private boolean userPressedEnterAtEndOfText(JTextArea textArea, KeyEvent evt) {
					if (KeyEvent.VK_ENTER != evt.getKeyCode()) {
						return false;
					}
					int endPosition = textArea.getText().length();
					int caretPosition = textArea.getCaretPosition();
					// Example: text length 12 and caret at 12 counts as end of text; caret at 5
					// does not.
					return caretPosition == endPosition;
				}

				private void addDefaultFFE(final AField<E, L> field, final FilterHandler.FilterPanel.EditorPanel editorPanel,
						final AndOfFieldsFilter editFilter, JTextArea textArea) {
					// Both the factory and the element it creates may be null; in either case
					// nothing is added.
					AFFE.AFFEFactory<E, L> defaultFactory = field.createDefaultFFEFactory();
					if (defaultFactory == null) {
						return;
					}
					AFFE<E, L> targetFFE = defaultFactory.create();
					if (targetFFE == null) {
						return;
					}

					editFilter.add(field, targetFFE, editorPanel.getTable_());
					// Rewrites the area from the filter, which shows the added element in its
					// encoded form.
					updateTextAreaFromFilter(textArea, editFilter, field);
				}
			});

			return textArea;
		}

		/**
		 * Compares the current text with the stored one and stores it only on a difference, which
		 * fires the property change handled by onNewText. Since onNewText rewrites the text and
		 * can call back into here, the depth counter stops the chain after 100 nested stores and
		 * logs a warning instead.
		 */
		private void fireTextChange(JTextArea textArea) {
			final int MAXSTACKDEPTH = 100;
			String newText = "" + textArea.getText();
			String oldText = getPreviousText(textArea);
			// An unchanged text ends the chain, so the counter starts over at zero.
			if (newText.equals(oldText)) {
				resetStackDepth();
				return;
			}
			if (incAndGetStackDepth() <= MAXSTACKDEPTH) {
				putNewText(textArea, newText);
			} else {
				String message = "AFieldFilterGUIFactory.AsJTextArea.fireTextChange exceeded MAXSTACKDEPTH of " + MAXSTACKDEPTH;
				Logger.SWFW.warn(message, new IllegalStateException());
			}
		}

		private int incAndGetStackDepth() {
			return ++stackDepth;
		}

		private void resetStackDepth() {
			stackDepth = 0;
		}

		/**
		 * Replaces the area text with the filter's encoding of this field and then fires a text
		 * change; when the area already shows that text, nothing happens.
		 */
		private void updateTextAreaFromFilter(final JTextArea textArea, final AndOfFieldsFilter editFilter, AField<E, L> field) {
			String text = editFilter.getStringEncoded(field);
			if (("" + text).equals(textArea.getText())) {
				return;
			}

			// Rows are set before the text so the area grows or shrinks to the number of lines.
			int rowCount = countRows(text);
			textArea.setRows(rowCount);
			textArea.setText(text);
			fireTextChange(textArea);
		}

		/**
		 * Hook for subclasses to add further components to the panel.
		 */
		void extendPanelAndTextArea(JPanel panel, AField<E, L> field, FilterHandler.FilterPanel.EditorPanel editorPanel, JTextArea textArea) {
			// Nothing to do
		}

		/**
		 * Parses the text into a fresh field filter from the table. On success the area is colored
		 * as valid, the filter is added to the edit filter, the text is rewritten from the filter
		 * and the editor panel is notified. If parsing throws IllegalArgumentException, the area
		 * is colored as an error and the message goes to the tooltip and the panel warning; the
		 * edit filter is then left unchanged.
		 */
		void onNewText(AField<E, L> field, FilterHandler.FilterPanel.EditorPanel editorPanel, AndOfFieldsFilter editFilter, JTextArea textArea) {
			String newText = "" + textArea.getText();
			LoggingTable table = editorPanel.getTable_();
			AField.FieldFilter filter = field.createFieldFilter(table);

			try {
				int caretPosition = textArea.getCaretPosition();
				int rowCount = countRows(newText);
				textArea.setRows(rowCount);
				filter.setStringEncoded(newText);
				AppColor._EIN_UND_OK.set(textArea);
				textArea.setToolTipText(editFilter.getBeschreibung());
				// The caret is clamped to the text length: caret 15 with a 10-character text is
				// placed at 10.
				textArea.setCaretPosition(Math.min(caretPosition, textArea.getText().length()));
				editFilter.add(filter);
				// Rewriting from the filter shows the text in its normalised encoded form.
				updateTextAreaFromFilter(textArea, editFilter, field);
				editorPanel.onEditFilterChange();
			} catch (IllegalArgumentException ex) {
				AppColor._FEHLER.set(textArea);
				String s = "Problem in '" + ex.getMessage() + "'.";
				textArea.setToolTipText(s);
				editorPanel.updateTAEditFilterWarning(s);
			}
		}

		/**
		 * Order in the menu: disabled title, remove all, add default, reset, then one submenu per
		 * existing filter element of this field.
		 */
		private void rebuildPopupMenu(JPopupMenu popupMenu, AField<E, L> field, AndOfFieldsFilter editFilter, JTextArea textArea, LoggingTable<L, M> tableIn) {
			popupMenu.removeAll();
			popupMenu.add(createMenuItemTitle(field));

			popupMenu.addSeparator();
			popupMenu.add(createMenuItemAlleEntfernen(field, editFilter, textArea));

			popupMenu.addSeparator();
			popupMenu.add(createMenuItemFFEAddDefault(field, editFilter, textArea, tableIn));

			popupMenu.addSeparator();
			popupMenu.add(createMenuItemZuruecksetzen(field, editFilter, textArea));

			// Only when the edit filter already holds a filter for this field are there elements
			// to convert.
			if (editFilter.contains(field)) {
				LinkedList<AFFE<E, L>> ffes = editFilter.get(field).getFFEs();

				// Es kann sein, dass es noch keinen Filter mit ffes gibt.

				for (AFFE<E, L> ffe : ffes) {
					popupMenu.add(createMenuFFEConverters(textArea, ffes, ffe, editFilter));
				}
			}
		}

		private JMenuItem createMenuItemFFEAddDefault(final AField<E, L> field, final AndOfFieldsFilter editFilter, final JTextArea textArea, final LoggingTable<L, M> tableIn) {
			// This placeholder label and the disabled state stay only when the field has no
			// default factory.
			JMenuItem menuItem = new JMenuItem("//Kein Default Filter definiert//");
			AFFE.AFFEFactory<E, L> defaultFactory = field.createDefaultFFEFactory();
			menuItem.setEnabled(defaultFactory != null);

			if (defaultFactory != null) {

				menuItem.setText("F\u00fcge hinzu: " + defaultFactory.asString());
				final AFFE<E, L> targetFFE = defaultFactory.create();
				// Disabled when the default element is already part of this field's filter, so it
				// cannot be added twice from here.
				menuItem.setEnabled(!editFilter.contains(field, targetFFE));
				if (targetFFE != null) {

					menuItem.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							editFilter.add(field, targetFFE, tableIn);
							updateTextAreaFromFilter(textArea, editFilter, field);
						}
					});
				}
			}
			return menuItem;
		}

		/**
		 * One submenu per filter element, one item per factory that element offers; the submenu is
		 * disabled when there are none.
		 */
		private JMenu createMenuFFEConverters(final JTextArea textArea, final LinkedList<AFFE<E, L>> ffes, final AFFE<E, L> ffe, final AndOfFieldsFilter editFilter) {
			final JMenu menu = new JMenu("Editiere den Filter: " + ffe.asString());
			for (AFFE.AFFEFactory<E, L> factory : ffe.getFactories()) {
				menu.add(createMenuItemFFEConverter(textArea, ffes, ffe, editFilter, factory));
			}
			menu.setEnabled(menu.getMenuComponentCount() > 0);
			return menu;
		}

		private JMenuItem createMenuItemFFEConverter(final JTextArea textArea, final LinkedList<AFFE<E, L>> ffes, final AFFE<E, L> ffe, final AndOfFieldsFilter editFilter, AFFE.AFFEFactory<E, L> factory) {
			JMenuItem menuItem = new JMenuItem("Konvertieren zu: " + factory.asString());
			final AFFE<E, L> targetFFE = factory.create();
			menuItem.setEnabled(targetFFE != null);
			if (targetFFE != null) {

				menuItem.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// Replaces the element in place so the order of elements stays the same:
						// for [x, y, z], converting y removes it at index 1 and inserts the new
						// element at index 1.
						int indexOf = ffes.indexOf(ffe);
						ffes.removeFirstOccurrence(ffe);

						ffes.add(indexOf, targetFFE);
						// The field of the converted element is used for the text update.
						updateTextAreaFromFilter(textArea, editFilter, ffe.getField());
					}
				});
			}
			return menuItem;
		}

		private JMenuItem createMenuItemTitle(AField<E, L> field) {
			String title = "Editier Hilfe f\u00fcr die Filterung von " + field.getName() + ".";
			JMenuItem titleMenuItem = new JMenuItem(title);
			titleMenuItem.setEnabled(false);
			return titleMenuItem;
		}

		/**
		 * Enabled only when the edit filter has a filter for this field; the action clears all its
		 * elements and rewrites the text.
		 */
		private JMenuItem createMenuItemAlleEntfernen(final AField<E, L> field, final AndOfFieldsFilter editFilter, final JTextArea textArea) {
			JMenuItem alleEntfernenMenuItem = new JMenuItem("Alle Filter von '" + field.getName() + "' entfernen.");
			alleEntfernenMenuItem.setEnabled(editFilter.contains(field));
			alleEntfernenMenuItem.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					editFilter.get(field).removeAll();
					updateTextAreaFromFilter(textArea, editFilter, field);
				}
			});
			return alleEntfernenMenuItem;
		}

		/**
		 * The item label shows the last stored text. Choosing it stores the current text as the
		 * new previous one and puts the old one into the area, so choosing it again switches back.
		 */
		private JMenuItem createMenuItemZuruecksetzen(final AField<E, L> field, final AndOfFieldsFilter editFilter, final JTextArea textArea) {

			final JMenuItem item = new JMenuItem();

			updateMenuItemZuruecksetzenText(item, field, getPreviousText(textArea));

			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					String discardedText = textArea.getText();
					Object prop = getPreviousText(textArea);
					// Falls back to an empty string when nothing has been stored yet.
					String restoredText = prop == null ? "" : prop.toString();

					// Stored before setText, so the property change fires while the area still
					// shows the discarded text.
					putNewText(textArea, discardedText);

					updateMenuItemZuruecksetzenText(item, field, discardedText);
					textArea.setText(restoredText);
				}
			});
			return item;
		}

		private String getPreviousText(JTextArea textArea) {
			return (String) textArea.getClientProperty(MSTEVENT_TEXT_CHANGED);
		}

		private void putNewText(JTextArea textArea, String discardedText) {
			textArea.putClientProperty(MSTEVENT_TEXT_CHANGED, discardedText);
		}

		private void updateMenuItemZuruecksetzenText(JMenuItem item, AField<E, L> field, String textAreaText) {
			String text = textAreaText == null ? "" : textAreaText;
			item.setText("Die Filterung von " + field.getName() + " zur\u00fccksetzen auf: " + text);
		}

		/**
		 * Keeps the most recent popup listener in a client property and removes the one stored
		 * there before, so a text area carries at most one listener registered through this
		 * method.
		 */
		private void removeOldListenerAndRememberNewOne(JTextArea textArea, MouseListener listener) {
			String key = "KEY_OLD_LISTENER";
			Object oldListener = textArea.getClientProperty(key);
			if (oldListener instanceof MouseListener) {
				textArea.removeMouseListener((MouseListener) oldListener);
			}
			textArea.putClientProperty(key, listener);
		}

		/**
		 * Counts lines as number of newline characters plus one. Example "a\nb": first pass finds
		 * the newline at 1 (n=1), second pass finds none from index 2 (n=2), result 2; an empty
		 * string gives 1.
		 */
		private int countRows(String text) {
			int n = 0;
			int fromIndex = -1;
			do {
				n++;
				fromIndex = text.indexOf("\n", fromIndex + 1);
			} while (fromIndex >= 0);
			return n;

		}

		/**
		 * Checks both press and release because isPopupTrigger is true on press on some platforms
		 * and on release on others.
		 */
		private MouseAdapter createMouseListenerForPopup(final JTextArea textArea, final JPopupMenu popupMenu) {

			MouseAdapter listener = new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent evt) {
					handlePossiblePopup(evt);
				}

				@Override
				public void mousePressed(MouseEvent evt) {
					handlePossiblePopup(evt);
				}

				private void handlePossiblePopup(MouseEvent evt) {
					if (evt.isPopupTrigger()) {
						popupMenu.show(textArea, evt.getX(), evt.getY());
					}

				}
			};

			removeOldListenerAndRememberNewOne(textArea, listener);
			return listener;
		}

	}

	/**
	 * Text editor for date fields with an extra list of day counts; picking one writes a range
	 * from that many days back to the same month and day in MAX_YEAR.
	 */
	static class AsJTextAreaDate<E extends Serializable, L, M extends AMsgModel<L>> extends AsJTextArea<E, L, M> implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 60 s * 60 min * 24 h * 1000 ms = 86,400,000 ms.
		 */
		private static final long ONE_DAY_IN_MS = 60 * 60 * 24 * 1000L;
		private static final String MAX_YEAR = "2035";

		public AsJTextAreaDate(String text, String toolTip, boolean isWideEditor) {
			super(text, toolTip, isWideEditor);
		}

		@Override
		void extendPanelAndTextArea(JPanel panel, final AField<E, L> field, final FilterHandler.FilterPanel.EditorPanel editorPanel, final JTextArea textArea) {

			// Fixed 20-pixel gap between the text area and the day list.
			panel.add(Box.createVerticalStrut(20));

			String[] listData = { "0 Tage", "1 Tag", "3 Tage", "7 Tage", "14 Tage", "21 Tage", "28 Tage" };
			final JList list = new JList(listData);
			list.setAlignmentX(0.5f);
			list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					int index = list.getSelectedIndex();
					ListModel model = list.getModel();
					// The index check skips the event sent when the selection is cleared, where
					// getSelectedIndex returns -1.
					if (index >= 0 && index < model.getSize()) {
						Object object = model.getElementAt(index);
						handle((String) object);
					}
				}

				private void handle(String selText) {
					// The number is the text before the first space: "14 Tage" gives 14.
					String sNDays = selText.substring(0, selText.indexOf(" "));
					long nDays = Long.valueOf(sNDays);

					// Example: 7 days back is 7 * 86,400,000 = 604,800,000 ms before now.
					long time = System.currentTimeMillis() - nDays * ONE_DAY_IN_MS;

					String sBeginRoh = MstDateFormat.ISO.format(new Date(time));
					// Keeps only the first ten characters of the ISO-formatted moment as the range
					// start.
					String sBegin = sBeginRoh.substring(0, 10);
					// The end keeps everything after the first four characters of the start but
					// replaces those four with MAX_YEAR.
					String sEnd = MAX_YEAR + sBegin.substring(MAX_YEAR.length());
					String sDateRange = sBegin + field.getRangeToken() + sEnd;
					textArea.setText(sDateRange);
					// Parsed directly because setText alone triggers no key event.
					onNewText(field, editorPanel, editorPanel.getEditFilter(), textArea);
				}
			});

			panel.add(list);
		}
	}

	/**
	 * Checkbox list of the values seen for the field, with buttons to select none or all. Each
	 * value's checked state is whether the field's sized filter lets it pass.
	 */
	static class AsJList<E extends Serializable, L, M extends AMsgModel<L>> extends AFieldFilterGUIFactory<E, L, M> implements Serializable {

		private static final long serialVersionUID = 1L;
		private static final boolean NEEDS_ENTRY_MAP = true;

		public AsJList(String text, String toolTip) {
			super(text, toolTip, NEEDS_ENTRY_MAP);
		}

		public JPanel create(AField<E, L> field, FilterHandler.FilterPanel.EditorPanel editorPanel) {
			JPanel panel = new JPanel();

			// With no information about the field the panel is returned empty and without layout.
			LogMsgAuswertung.FieldInfo<E, L> fieldInfo = editorPanel.getTable_().getModel().getLogSource().getAuswertung().getFieldInfo(field);
			if (!fieldInfo.hasInfo()) {
				return panel;
			}

			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			long anzahl = fieldInfo.getAnzahl();

			JLabel label = new JLabel(getText() + "   (" + anzahl + ")");
			label.setToolTipText(getToolTip());
			panel.add(label);

			// At most eight visible rows: 20 entries show 8 rows inside a scroll pane, 5 entries
			// show 5 rows and the list is added without scrolling.
			int maxVisibleRows = (int) Math.min(8L, anzahl);

			JList jList = createJListEditor_theJList(field, maxVisibleRows, editorPanel);
			jList.setToolTipText(label.getToolTipText());

			if (anzahl <= maxVisibleRows) {
				panel.add(jList);
			} else {
				JScrollPane scrollPane = new JScrollPane();
				scrollPane.getViewport().add(jList);
				panel.add(scrollPane);

			}

			panel.add(createJListEditor_theButtonPanel(field, jList, editorPanel));

			panel.add(Box.createVerticalGlue());

			return panel;
		}

		private JPanel createJListEditor_theButtonPanel(final AField<E, L> field, final JList jList, final FilterHandler<L, M>.FilterPanel.EditorPanel editorPanel) {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalGlue());

			JButton jbKeine = new JButton("Keine");
			jbKeine.setAlignmentX(Component.RIGHT_ALIGNMENT);
			jbKeine.setToolTipText("Keine ausw\u00e4hlen");
			jbKeine.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Clears every element of the field's filter; the repaint lets the renderer
					// show the new checked states.
					editorPanel.getEditFilter().get(field).removeAll();
					jList.repaint();
					editorPanel.onEditFilterChange();
				}
			});

			buttonPanel.add(jbKeine);

			JButton jbAlle = new JButton("Alle");
			jbAlle.setAlignmentX(Component.RIGHT_ALIGNMENT);
			jbAlle.setToolTipText("Alle ausw\u00e4hlen");
			jbAlle.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Assumes the filter already present for the field is a sized filter, which
					// createJListEditor_theJList makes sure of by calling getFilterSized.
					AField.FieldFilter filter = editorPanel.getEditFilter().get(field);
					((AField.FieldFilterSized) filter).addAll();
					jList.repaint();
					editorPanel.onEditFilterChange();
				}
			});

			buttonPanel.add(jbAlle);
			return buttonPanel;
		}

		@SuppressWarnings("unchecked")
		private JList createJListEditor_theJList(AField<E, L> field, int maxVisibleRows, FilterHandler<L, M>.FilterPanel.EditorPanel editorPanel) {
			LoggingTable<L, M> table = (LoggingTable<L, M>) editorPanel.getTable_();

			Object[] elements = table.getModel().getLogSource().getAuswertung().getFieldInfo(field).getElementsAsSortedArray();

			// Fetches or creates the sized filter; an empty one is filled through addAll before
			// the renderer reads it.
			AField<E, L>.FieldFilterSized filter = getFilterSized(field, editorPanel);
			if (filter.size() == 0) {
				filter.addAll();
			}

			JList list = new JList(elements);
			list.setVisibleRowCount(maxVisibleRows);
			TableCheckBoxRenderer<E, L, M> renderer = new TableCheckBoxRenderer<E, L, M>(filter, table.getModel(), field);
			list.setCellRenderer(renderer);

			list.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only clicks within the first 60 pixels of a row toggle the value; other
					// clicks just select it.
					if (e.getX() < 60) {
						handleCheck(list, field, editorPanel);
					}
				}
			});

			list.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// The space key toggles the value of the selected row.
					if (e.getKeyChar() == ' ') {
						handleCheck(list, field, editorPanel);
					}
				}

			});

			return list;
		}

		@SuppressWarnings("unchecked")
		private void handleCheck(JList jList, AField<E, L> field, FilterHandler<L, M>.FilterPanel.EditorPanel editorPanel) {

			// Toggles the selected row's value: if the filter lets it pass, the equality element
			// is removed, otherwise it is added.
			int index = jList.getSelectedIndex();
			if (index < 0) {
				return;
			}
			AField<E, L>.FieldFilter filter = getFilterSized(field, editorPanel);
			E refValue = (E) editorPanel.getValue(jList, index);

			if (filter.passes(refValue)) {
				filter.remove(new FFEValueEquality<E, L>(field, refValue, false));
			} else {
				filter.add(new FFEValueEquality<E, L>(field, refValue, false));
			}

			jList.repaint();
			editorPanel.onEditFilterChange();
		}

		@SuppressWarnings("unchecked")
		private AField<E, L>.FieldFilterSized getFilterSized(AField<E, L> field, FilterHandler<L, M>.FilterPanel.EditorPanel editorPanel) {
			AField.FieldFilter filter = editorPanel.getEditFilter().get(field);
			if (filter instanceof AField.FieldFilterSized) {
				return (AField.FieldFilterSized) filter;
			}
			AField.FieldFilter newFilter = field.createFieldFilter(editorPanel.getTable_());
			if (newFilter instanceof AField.FieldFilterSized) {
				editorPanel.getEditFilter().add(newFilter);
				return (AField.FieldFilterSized) newFilter;
			}
			Logger.SWFW.error("LoggingTableDisplay...getFilterSized(" + field + ") hat keinen solchen Filter");
			return null;
		}

	}

	/**
	 * One checkbox per value of a fixed array, labelled with the value and its number of entries.
	 */
	static class ForFixedValues<E extends Serializable, L, M extends AMsgModel<L>> extends AFieldFilterGUIFactory<E, L, M> implements Serializable {

		private static final long serialVersionUID = 1L;
		private static final boolean NEEDS_ENTRY_MAP = true;

		/**
		 * Required non-null; the constructor throws NullPointerException otherwise.
		 */
		private final E[] theValues;

		public ForFixedValues(String text, String toolTip, E[] theValues) {
			super(text, toolTip, NEEDS_ENTRY_MAP);
			if (theValues == null) {
				throw new NullPointerException();
			}
			this.theValues = theValues;
		}

		public E[] getTheValues() {
			return theValues;
		}

		@Override
		public JPanel create(final AField<E, L> field, final FilterHandler.FilterPanel.EditorPanel editorPanel) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JLabel label = new JLabel(getText());
			label.setToolTipText(getToolTip());
			panel.add(label);

			final E[] values = getTheValues();
			final AndOfFieldsFilter editFilter = editorPanel.getEditFilter();
			AField<E, L>.FieldFilter levelFilter = editFilter.get(field);

			for (int i = 0; i < values.length; i++) {

				final E e = values[i];
				// Without a filter for the field every box starts checked, which matches a filter
				// that lets everything through.
				final boolean selected = levelFilter == null || levelFilter.passes(e);

				long anzahl = editorPanel.getTable_().getModel().getLogSource().getAuswertung().getFieldInfo(field).getAnzahl(e);
				String text = field.asString(e) + " (" + anzahl + ")";

				final JCheckBox checkBox = new JCheckBox(text, selected);
				checkBox.setToolTipText(this.getText() + " (Anzahl der Eintr\u00e4ge)");
				checkBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {

						AField.FieldFilter levelFilter = editFilter.get(field);

						// On the first change there is no filter yet, so one is built with an
						// equality element for every value to match the all-checked display, then
						// the handler runs again to apply the actual change. Example with values
						// A, B, C: unchecking B creates A, B, C and the second pass removes B,
						// leaving A and C.
						if (levelFilter == null) {

							levelFilter = field.createFieldFilter(editorPanel.getTable_());
							for (E e : values) {
								levelFilter.add(new FFEValueEquality<E, L>(field, e, false));
							}
							editFilter.add(levelFilter);
							itemStateChanged(evt);
							return;
						}

						boolean selected = checkBox.isSelected();
						if (selected) {
							levelFilter.add(new FFEValueEquality<E, L>(field, e, false));
						} else {
							levelFilter.remove(new FFEValueEquality<E, L>(field, e, false));
						}
						editorPanel.onEditFilterChange();
					}
				});

				panel.add(checkBox);

			}

			panel.add(Box.createVerticalGlue());

			return panel;
		}

	}

	/**
	 * Editor for the logger category field, shown as a tree of categories with checkboxes.
	 */
	static class ForMstKat extends AFieldFilterGUIFactory<Logger, LogMsg, MsgModel_MstLog> implements Serializable {

		private static final long serialVersionUID = 1L;

		public ForMstKat(String text, String toolTip) {
			super(text, toolTip, true);
		}

		@Override
		@SuppressWarnings("unchecked")
		public JPanel create(final AField<Logger, LogMsg> field, final FilterHandler.FilterPanel.EditorPanel editorPanel) {
			JPanel panel = new JPanel();
			LoggingTable<LogMsg, MsgModel_MstLog> table = (LoggingTable<LogMsg, MsgModel_MstLog>) editorPanel.getTable_();

			LogMsgAuswertung.FieldInfo<Logger, LogMsg> fieldInfo = table.getModel().getLogSource().getAuswertung().getFieldInfo(field);
			// With fewer than two entries counted for the field the panel is returned empty.
			if (fieldInfo.getAnzahl() < 2) {
				return panel;
			}

			AndOfFieldsFilter editFilter = editorPanel.getEditFilter();
			AField<Logger, LogMsg>.FieldFilter filter = editFilter.get(field);

			// When the field has no filter yet, one is created and the method runs again, so the
			// rest of the method works on a non-null filter.
			if (filter == null) {
				editFilter.add(field.createFieldFilter(table));
				return create(field, editorPanel);
			}

			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JLabel label = new JLabel("Erlaubte Kategorien.  ");
			label.setToolTipText("Welche Kategorie hat der Eintrag? (Anzahl:exakt/inklusive Unterkategorien)");
			panel.add(label);

			KategorieTreeModel model = new KategorieTreeModel(fieldInfo);

			final JTree jTree = new JTree(model);
			// getRowCount grows as rows are expanded, so this loop also opens the rows that become
			// visible, expanding every level of the tree.
			for (int i = 0; i < jTree.getRowCount(); i++) {
				jTree.expandRow(i);
			}

			jTree.setVisibleRowCount(5);
			jTree.setCellRenderer(new TreeCheckBoxRenderer(filter));
			// Editing uses the table's default Boolean editor; finishing an edit goes to
			// handleCheck below, which toggles the category in the filter.
			jTree.setCellEditor(new TreeCheckBoxEditor(table));
			jTree.setEditable(true);
			jTree.getCellEditor().addCellEditorListener(new CellEditorListener() {

				public void editingCanceled(ChangeEvent e) {
					// Keine Aktion notwendig
				}

				public void editingStopped(ChangeEvent e) {
					handleCheck(jTree, filter, editorPanel);
				}
			});

			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().add(jTree);
			panel.add(scrollPane);

			panel.add(Box.createVerticalGlue());
			return panel;
		}

		/**
		 * Toggles the category of the last node of the selection path: removed from the filter
		 * when it passes, added otherwise. Nothing happens without a selection.
		 */
		private void handleCheck(final JTree tree, final AField<Logger, LogMsg>.FieldFilter filter, final FilterHandler<LogMsg, MsgModel_MstLog>.FilterPanel.EditorPanel editorPanel) {
			TreePath selectionPath = tree.getSelectionPath();
			if (selectionPath == null) {
				return;
			}
			Object[] path = selectionPath.getPath();
			if (path.length == 0) {
				return;
			}
			KategorieTreeModel.Kategorie value = (KategorieTreeModel.Kategorie) path[path.length - 1];

			FFEValueEquality<Logger, LogMsg> ffe = new FFEValueEquality<Logger, LogMsg>(filter.getField(), value.kat, false);

			if (filter.passes(value.kat)) {
				filter.remove(ffe);
			} else {
				filter.add(ffe);
			}

			tree.repaint();
			editorPanel.onEditFilterChange();

		}

		/**
		 * Draws each category as a checkbox checked when the filter lets its logger pass.
		 */
		private static class TreeCheckBoxRenderer extends JCheckBox implements TreeCellRenderer {

			private static final long serialVersionUID = 1L;
			private final AField<Logger, LogMsg>.FieldFilter filter;
			private final DefaultTreeCellRenderer defaultRenderer;

			public TreeCheckBoxRenderer(AField<Logger, LogMsg>.FieldFilter filter) {
				super();
				if (filter == null) {
					throw new NullPointerException("Der filter darf nicht null sein.");
				}
				this.filter = filter;
				this.defaultRenderer = new DefaultTreeCellRenderer();
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
			 */
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

				KategorieTreeModel.Kategorie kategorie = (KategorieTreeModel.Kategorie) value;
				setText(kategorie.toString());
				setSelected(filter.passes(kategorie.kat));

				// The default renderer is called only to get the colors for the current selection
				// and focus state, which are then copied onto the checkbox.
				defaultRenderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				setForeground(defaultRenderer.getForeground());
				setBackground(defaultRenderer.getBackground());
				return this;
			}
		}

		/**
		 * Handles Filter-Editing for Kategory Value as Instance of Logger
		 */
		private static class TreeCheckBoxEditor implements TreeCellEditor {

			final TreeCellEditor defaultEditor;

			private TreeCheckBoxEditor(JTable table) {
				// A JTable's default Boolean editor is a DefaultCellEditor, which also implements
				// TreeCellEditor, so the cast works for a standard table.
				defaultEditor = (TreeCellEditor) table.getDefaultEditor(Boolean.class);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
			 */
			public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
				// The delegate renders a checkbox without the node label, so the label is set here
				// on the returned button.
				Component cmp = defaultEditor.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
				if (cmp instanceof AbstractButton) {
					((AbstractButton) cmp).setText(value.toString());
				}
				return cmp;
			}

			public void addCellEditorListener(CellEditorListener l) {
				defaultEditor.addCellEditorListener(l);
			}

			public void cancelCellEditing() {
				defaultEditor.cancelCellEditing();
			}

			public Object getCellEditorValue() {
				return defaultEditor.getCellEditorValue();
			}

			public boolean isCellEditable(EventObject anEvent) {
				return defaultEditor.isCellEditable(anEvent);
			}

			public void removeCellEditorListener(CellEditorListener l) {
				defaultEditor.removeCellEditorListener(l);
			}

			public boolean shouldSelectCell(EventObject anEvent) {
				return defaultEditor.shouldSelectCell(anEvent);
			}

			public boolean stopCellEditing() {
				return defaultEditor.stopCellEditing();
			}
		}

	}

}
