/*
 * Builds the filter toolbar of a logging table display and keeps three things in step: the table's
 * row filter, the shared main filter (HauptFilter) and the toolbar controls. FilterHandler takes
 * the table, model, main filter and property-change events from the LoggingTableDisplay it is
 * given. It installs the main filter into the sorter's LogRowFilter and owns one FilterPanel. Each
 * user action on the panel (on/off checkbox, quick-filter buttons, clear, editor) changes the main
 * filter and then runs onFilterChange, which hands the filter to the log source, re-installs the
 * row filter, fires a full data change and refreshes the checkbox and description. Edits are made
 * on a copy held by an EditorPanel in the panel's center, and a non-null editor panel is what
 * marks edit mode.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Links one LoggingTableDisplay to its filter UI; L is the entry type that the auto-append
 * callbacks deliver, and M is the message model type passed through to the table and model.
 */
final class FilterHandler<L, M extends AMsgModel<L>>
{
    
    /**
     * Sole source of the table, model, main filter and cell-selection property events; every
     * getter below goes through it.
     */
    private final LoggingTableDisplay<L, M> loggingTableDisplay;
    /**
     * Built once in the constructor, after the display is stored, because the panel's constructor
     * reads the table, log source and main filter through this handler.
     */
    private final FilterPanel filterPanel;
    
    
    /**
     * Needs the display's table to already have a TableRowSorter whose row filter is a
     * LogRowFilter; otherwise the casts in getRowFilter or getSorter throw ClassCastException, and
     * a null row filter fails at setFilter.
     */
    public FilterHandler(LoggingTableDisplay<L, M> loggingTableDisplay)
    {
        this.loggingTableDisplay = loggingTableDisplay;
        LogRowFilter rowFilter = getRowFilter(getTable());
        // The main filter is wired into the row filter before the panel is created, so the panel's
        // first updateCbFilterEin and description update read the same filter that the table uses.
        rowFilter.setFilter(getHauptFilter());
        
        filterPanel = new FilterPanel();
    }
    
    public FilterPanel getFilterPanel()
    {
        return filterPanel;
    }
    
    
    /**
     * Reads the filter back from the sorter through an unchecked cast; it returns null if no row
     * filter has been set on the sorter.
     */
    private LogRowFilter getRowFilter(final JTable table)
    {
        DefaultRowSorter<?, ?> sorter = getSorter(table);
        
        
        return (LogRowFilter) sorter.getRowFilter();
    }
    
    
    /**
     * Unchecked cast: it assumes the table's row sorter is a TableRowSorter over a plain
     * TableModel.
     */
    private TableRowSorter<TableModel> getSorter(final JTable table)
    {
        return (TableRowSorter<TableModel>) table.getRowSorter();
    }
    
    
    /**
     * Used by applyFilterToTable to put the same LogRowFilter instance back on the sorter; per
     * DefaultRowSorter, setting the row filter makes the sorter sort and filter again, so the rows
     * reflect the filter's current state.
     */
    private void setRowFilter(final JTable table, final LogRowFilter rowFilter)
    {
        TableRowSorter<? extends TableModel> sorter = (TableRowSorter<? extends TableModel>) table.getRowSorter();
        sorter.setRowFilter(rowFilter);
    }
    
    
    private final LoggingTableDisplay<L, M> getLoggingTableDisplay()
    {
        return loggingTableDisplay;
    }
    
    
    private final LoggingTable<L, M> getTable()
    {
        return getLoggingTableDisplay().getTable();
    }
    
    
    private LoggingTableModel<L, M> getModel()
    {
        return getLoggingTableDisplay().getModel();
    }
    
    
    private final HauptFilter getHauptFilter()
    {
        return getLoggingTableDisplay().getHauptFilter();
    }
    
    
    private FieldPair getPairBySelection()
    {
        return getTable().getPairBySelection();
    }
    
    
    /**
     * Empties the main filter and then runs the full change path, so the table and the checkbox
     * and label follow at once.
     */
    private void clearFilter()
    {
        getHauptFilter().clear();
        onFilterChange();
    }
    
    
    /**
     * Sets the filter's flag before the checkbox. When setSelected then fires the checkbox
     * listener, the listener sees the flag already matching and returns, so no second
     * onFilterChange is triggered from here.
     */
    private final void dispenseFilter(boolean dispense)
    {
        getHauptFilter().setDispenseFilter(dispense);
        
        getFilterPanel().dispenseFilterUI(dispense);
    }
    
    
    /**
     * Shared change path: table and sorter first, then the checkbox and label, whose enabled state
     * and text depend on the filter state just applied.
     */
    private void onFilterChange()
    {
        applyFilterToTable();
        getFilterPanel().onFilterChangeUIUpdate();
    }
    
    
    /**
     * Runs in three steps. The log source is told about the new filter first, then the unchanged
     * row filter is set again so the sorter re-filters, and finally a full data change is fired.
     */
    void applyFilterToTable()
    {
        LoggingTable<L, M> table = getTable();
        
        table.getModel().getLogSource().onFilterChanged(getHauptFilter(), table);
        LogRowFilter rowFilter   = getRowFilter(table);
        
        setRowFilter(table, rowFilter);
        //---------------------------------------------------------------------
        // Add request for repaint.
        //---------------------------------------------------------------------
        getTable().getModel().fireTableDataChanged();
    }
    
    
    /**
     * The titled panel with the main toolbar (NORTH), an optional log-source accessory toolbar
     * (SOUTH) and, only in edit mode, the EditorPanel (CENTER).
     */
    class FilterPanel extends JPanel
    {
        
        /**
         * Client-property key under which each quick-filter button carries the AFFE built for the
         * current cell selection; null there means a press does nothing.
         */
        private static final String FFE = "FFE";
        
        
        private static final long   serialVersionUID = 1L;
        
        
        /**
         * Used as the border title and as the name of every toolbar this panel creates.
         */
        private static final String TOOLBAR_TITEL    = "Tabellen Steuerung";
        
        
        private final JToolBar      toolBar;
        
        private final JButton       jbFilterEdit;
        
        private final JButton       jbFilterSelect;
        
        private final JButton       jbFilterNotSelect;
        
        private final JButton       jbFilterClear;
        
        private final JCheckBox     cbFilterEin;
        
        private final JLabel        jlFilterBeschreibung;
        
        /**
         * Components switched off while the editor is shown; the two select buttons are not in it
         * because onNewSelectedPair sets their enabled state from the selection as well as the
         * mode.
         */
        private final Set<Component> disabledCmpInEditMode = new HashSet<>();
        
        
        /**
         * Null outside edit mode; isInEditMode tests exactly this field, so only setEditorPanel
         * should change it.
         */
        private FilterPanel.EditorPanel editorPanel;
        
        
        /**
         * The checkbox is created and updated before the buttons, and the label text is set before
         * the toolbar takes it. The select buttons receive their enabled state, tooltip and FFE
         * only when a selection event arrives or updateComponentEnablement runs.
         */
        public FilterPanel()
        {
            
            
            cbFilterEin = createCBFilterEin();
            updateCbFilterEin();
            
            final boolean INVERTED = true;
            jbFilterEdit = GUIFactory.createImageButton("filter/editFilter24.gif", "Filter editieren", createListenerFilterEdit(), getClass());
            jbFilterSelect = GUIFactory.createImageButton("filter/selFilter24.gif", "Auswahl herausfiltern", createListenerFilterSelect(!INVERTED), getClass());
            jbFilterNotSelect = GUIFactory.createImageButton("filter/selNotFilter24.gif", "Auswahl wegfiltern", createListenerFilterSelect(INVERTED), getClass());
            // Registers for the display's cell-selection events so the two select buttons follow
            // the table selection from now on.
            initJBFilterSelect();
            jbFilterClear = GUIFactory.createImageButton("filter/unFilter24.gif", "Filter l\u00f6schen", createListenerFilterClear(), getClass());
            jlFilterBeschreibung = new JLabel("Kein konfigurierter Filter");
            
            updateJLFilterBeschreibung();
            
            // Array order is the on-screen order; createToolBar drops null entries, and none of
            // the entries here are null.
            toolBar = createToolBar(new Component[] {
                                        createJBSave(),
                                        createJBPrint(),
                                        new JToolBar.Separator(),
                                        GUIFactory.createImageButton("filter/reloadData24.gif", "Daten neu laden", createListenerReloadData(), getClass()),
                                        createCBAutoUpdate(),
                                        
                                        new JToolBar.Separator(),
                                        
                                        getJbFilterEdit(),
                                        getJbFilterSelect(),
                                        getJbFilterNotSelect(),
                                        getJbFilterClear(),
                                        getCbFilterEin(),
                                        
                                        new JToolBar.Separator(),
                                        
                                        getJlFilterBeschreibung()
                                    }
                                   );
            
            setLayout(new BorderLayout());
            setBorder(GUIFactory.createTitledBorder(TOOLBAR_TITEL));
            
            
            add(getToolBar(), BorderLayout.NORTH);
            
            // A second toolbar is added only when the log source offers an accessory component;
            // CENTER stays free for the editor panel.
            if (hasLogSourceAccessory())
            {
                add(createToolBar(getLogSourceAccessory()), BorderLayout.SOUTH);
            }
            
            
            // These four are disabled in edit mode; the save, print, reload and auto-update
            // controls stay usable while editing.
            addToDisabledComponentsInEditMode(
                getJbFilterEdit(),
                getJbFilterClear(),
                getCbFilterEin(),
                getJlFilterBeschreibung());
        }
        
        
        /**
         * Asked anew on each call; hasLogSourceAccessory and the add in the constructor each call
         * it once.
         */
        private Component getLogSourceAccessory()
        {
            return FilterHandler.this.getTable().getModel().getLogSource().getAccessory();
        }
        
        
        private boolean hasLogSourceAccessory()
        {
            return getLogSourceAccessory() != null;
        }
        
        
        /**
         * When the log source's auto-append server supports it, selecting the box registers a
         * client and deselecting it deregisters the same client. Otherwise the box is disabled and
         * has no listener. The box starts unselected, so no client is registered until the user
         * ticks it.
         */
        private JCheckBox createCBAutoUpdate()
        {
            JCheckBox cb = new JCheckBox("Auto Update");
            
            
            final __IAutoAppend.IAAServer<L> aaSrv            = getLogSource().getAutoAppendServer();
            
            final boolean      isAutoAppendable = aaSrv.supportsAutoAppend();
            
            if (isAutoAppendable == true)
            {
                // Both callbacks end in throttle.update(); the throttle wraps the
                // selection-preserving refresh of the whole table, so how often that refresh
                // actually runs depends on _GUIUpdateThrottle and not on how many entries arrived.
                class AAClient implements __IAutoAppend.IAAClient<L>
                {
                    final Runnable                   update   = () -> getTable().doSelectionPreservingTotalDataRefresh();
                    
                    final _GUIUpdateThrottle         throttle = new _GUIUpdateThrottle(update);
                    
                    
                    @Override
                    public void onNewEntries(List<L> entries)
                    {
                        appendNNew(entries.size());
                    }
                    
                    
                    @Override
                    public void onNewEntry(L entry)
                    {
                        appendNNew(1);
                    }
                    
                    
                    private void appendNNew(int nNew)
                    {
                        throttle.update();
                    }
                }
                
                
                // One instance per checkbox, so deregister always receives the object that
                // register got.
                final AAClient aaClient = new AAClient();
                
                
                cb.addItemListener(new ItemListener()
                {
                    @Override
                    public void itemStateChanged(ItemEvent evt)
                    {
                        // Only SELECTED and DESELECTED are handled; ItemEvent defines no other
                        // state change, so every toggle is covered.
                        int stateChange = evt.getStateChange();
                        
                        if (stateChange == ItemEvent.SELECTED)
                        {
                            aaSrv.register(aaClient);
                        } else
                        if (stateChange == ItemEvent.DESELECTED)
                        {
                            aaSrv.deregister(aaClient);
                        }
                    }
                }
                            );
            }
            
            
            cb.setEnabled(isAutoAppendable);
            
            // The box is created unselected, so this setSelected(false) changes nothing and fires
            // no item event.
            cb.setSelected(false);
            
            
            return cb;
        }
        
        
        /**
         * Adds to a HashSet, so passing the same component twice leaves a single entry.
         */
        private void addToDisabledComponentsInEditMode(Component ...cmps)
        {
            Set<Component> set = getDisabledComponentsInEditMode();
            
            for (Component cmp : cmps)
            {
                set.add(cmp);
            }
        }
        
        
        /**
         * If the log source cannot write, the result is a disabled button with its own icon and no
         * listener. Otherwise the button starts with the "unchanged" tooltip and is enabled when
         * the writer is dirty. Each later table-model event rechecks isDirty and switches the
         * tooltip between the two texts.
         */
        private JButton createJBSave()
        {
            if (getLogSource().canWrite() == false)
            {
                final String  tttCantWrite = createJBSaveTTT("die Daten k\u00f6nnen nicht editiert werden");
                JButton jbCantWrite = GUIFactory.createImageButton("save_cant24.png", tttCantWrite, null, getClass());
                
                jbCantWrite.setEnabled(false);
                
                return jbCantWrite;
            }
            
            
            // Captured once, because the save action and the model listener below both need the
            // same model instance.
            final LoggingTableModel<L, M> tableModel = FilterHandler.this.getTable().getModel();
            
            ActionListener listener = new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    LoggingTable.saveViaGui(FilterPanel.this, tableModel);
                }
            };
            
            final String  tttDatenOri = createJBSaveTTT("sind noch unver\u00e4ndert");
            final String  tttDatenNeu = createJBSaveTTT("sind ver\u00e4ndert");
            
            final JButton jb          = GUIFactory.createImageButton("save24.png", tttDatenOri, listener, getClass());
            
            final ILogSourceWriter<L> writer = getLogSource().getWriter();
            
            jb.setEnabled(writer.isDirty());
            
            
            // Listens on the model rather than on the writer, so the button only changes after a
            // table-model event; between events it shows the state from the last one.
            tableModel.addTableModelListener(new TableModelListener()
            {
                @Override
                public void tableChanged(TableModelEvent evt)
                {
                    jb.setEnabled(writer.isDirty());
                    jb.setToolTipText(writer.isDirty() ? tttDatenNeu : tttDatenOri);
                }
            }
                                            );
            
            
            return jb;
        }
        
        
        /**
         * Prints the whole table scaled to page width, in landscape, with a print dialog and
         * without a header. The footer shows the source name, and JTable.print fills {0} with the
         * page number, e.g. page 2 gives 'Quelle: "X"\t - 2 -'.
         */
        private JButton createJBPrint()
        {
            String toolTip =  "Die ganze Tabelle ausdrucken (sichtbarer und so vorhanden unsichtbarer Teil).";
            ActionListener listener = new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    String        documentName  = FilterPanel.this.getLogSource().getBezeichnung();
                    
                    MessageFormat headerFormat  = null;
                    MessageFormat footerFormat  = new MessageFormat("Quelle: \"" + documentName + "\"\t - {0} -");
                    
                    final HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
                    
                    attr.add(OrientationRequested.LANDSCAPE);
                    attr.add(new JobName("Tabelle: " + documentName, null));
                    
                    try
                    {
                        /**
                         * @return whether printing was successful or was canceled
                         */
                        boolean notCanceled = FilterHandler.this.getTable().print
                                (
                                    JTable.PrintMode.FIT_WIDTH,
                                    headerFormat,
                                    footerFormat,
                                    true, // showPrintDialog,
                                    attr,
                                    true // interactive
                                );
                        
                        
                        // A cancelled dialog is not an error: it is logged with a CANCELED suffix,
                        // and only a PrinterException reaches the catch block.
                        Logger.SWFW.info("LoggingTableDisplay Ausdruck von: " + documentName + (notCanceled ? "" : " CANCELED"));
                    }
                    catch (PrinterException ex)
                    {
                        /*
                         * The job did not successfully complete
                         */
                        String msg = "LoggingTableDisplay: Kann " + documentName + " nicht drucken: " + ex;
                        Logger.SWFW.error(msg);
                        
                        // The failure message is both logged and shown to the user, with the
                        // filter panel as the dialog's parent.
                        JOptionPane.showMessageDialog(FilterHandler.this.getFilterPanel(), msg);
                    }
                }
            };
            
            return GUIFactory.createImageButton("print24.gif", toolTip, listener, getClass());
        }
        
        
        /**
         * Reached through the handler's model, which is the same model the table returns in
         * getLogSourceAccessory.
         */
        private ALogSource<L, M> getLogSource()
        {
            return FilterHandler.this.getModel().getLogSource();
        }
        
        
        /**
         * Builds the save tooltip, e.g. "sind verändert" gives "Daten speichern (sind
         * verändert).".
         */
        private String createJBSaveTTT(String spezifikation)
        {
            return "Daten speichern (" + spezifikation + ").";
        }
        
        
        /**
         * The checkbox must be updated first, because updateJLFilterBeschreibung copies the
         * checkbox's enabled state onto the label.
         */
        public void onFilterChangeUIUpdate()
        {
            updateCbFilterEin();
            updateJLFilterBeschreibung();
        }
        
        
        /**
         * Warns but still continues when already editing; recreateEditorPanel then swaps in a
         * fresh copy of the main filter, discarding the old editor's unapplied changes.
         */
        private void transitToEditmode()
        {
            if (isInEditMode() == true)
            {
                Logger.SWFW.warn(new IllegalStateException("Already in EditMode."));
            }
            
            
            // Editing works on a copy, so the table keeps filtering with the old main filter until
            // Apply or OK.
            recreateEditorPanel(getHauptFilter());
            
            updateComponentEnablement();
        }
        
        
        /**
         * Leaves edit mode without changing the main filter; OK applies the filter before calling
         * this, and Cancel calls it directly.
         */
        private void transitFromEditMode()
        {
            if (isInEditMode() == false)
            {
                Logger.SWFW.warn(new IllegalStateException("Not in EditMode."));
            }
            
            
            setEditorPanel(null);
            
            updateComponentEnablement();
            
            // Runs after updateComponentEnablement, which enables the checkbox unconditionally;
            // this call narrows it back to filters that could filter and updates the label to
            // match.
            onFilterChangeUIUpdate();
            
            // Selection in der Tabelle zuruecksetzen, denn der Quell-Wert des Vergleichs hat sich geaendert
            JTable table = getTable();
            table.getSelectionModel().setSelectionInterval(0, 0);
        }
        
        
        /**
         * Every component in the set is enabled exactly when no editor is shown. The current
         * selection is then pushed through onNewSelectedPair, so the select buttons follow the
         * mode change too.
         */
        private void updateComponentEnablement()
        {
            boolean b = !isInEditMode();
            
            Set<Component> cmpts = getDisabledComponentsInEditMode();
            
            for (Component component : cmpts)
            {
                component.setEnabled(b);
            }
            
            onNewSelectedPair(getPairBySelection());
        }
        
        
        private Set<Component> getDisabledComponentsInEditMode()
        {
            return disabledCmpInEditMode;
        }
        
        
        /**
         * Always wraps a new AndOfFieldsFilter built from the given one, so the editor never edits
         * the main filter directly; the reset comment below relies on this.
         */
        private void recreateEditorPanel(AndOfFieldsFilter andOfFieldsFilter)
        {
            setEditorPanel(new EditorPanel(new AndOfFieldsFilter(andOfFieldsFilter)));
        }
        
        
        /**
         * The checkbox is enabled only when the filter could filter and no editor is shown. It is
         * cleared when the filter does not filter but is never selected here. Clearing it fires
         * the checkbox listener, which returns early if the filter is already dispensed and
         * otherwise marks it dispensed and runs onFilterChange.
         */
        private void updateCbFilterEin()
        {
            __EDTBuster.outputDiagnosticsIfUnexpectedThread();
            
            
            JCheckBox cb = getCbFilterEin();
            
            cb.setEnabled(getHauptFilter().koennteFiltern() && !isInEditMode());
            
            if (getHauptFilter().filtert() == false)
            {
                cb.setSelected(false);
            }
        }
        
        
        /**
         * Shows the main filter's description when configured, otherwise a fixed text. The same
         * text is used as the tooltip so that long descriptions can still be read when the label
         * is cut off.
         */
        private void updateJLFilterBeschreibung()
        {
            JLabel  label    = getJlFilterBeschreibung();
            
            boolean istKonfiguriert = getHauptFilter().koennteFiltern();
            
            String  beschreibung = istKonfiguriert ? "Filter: " + getHauptFilter().getBeschreibung() : "Der Filter ist nicht konfiguriert.";
            
            label.setEnabled(getCbFilterEin().isEnabled());
            label.setText(beschreibung);
            label.setToolTipText(beschreibung);
        }
        
        
        /**
         * A selected checkbox means the filter is active, so dispensing the filter clears the box
         * and not dispensing it selects the box.
         */
        private void dispenseFilterUI(boolean dispense)
        {
            getCbFilterEin().setSelected(!dispense);
        }
        
        
        private final FilterPanel.EditorPanel getEditorPanel()
        {
            return editorPanel;
        }
        
        
        private final boolean isInEditMode()
        {
            return getEditorPanel() != null;
        }
        
        
        /**
         * Setting the current panel again is a no-op. Otherwise the old editor, if any, is removed
         * and the new one is placed in CENTER, and null leaves CENTER empty, which ends edit mode.
         */
        private void setEditorPanel(FilterPanel.EditorPanel editorPanel)
        {
            FilterPanel.EditorPanel oldPanel = getEditorPanel();
            
            if (oldPanel == editorPanel)
            {
                return;
            }
            
            
            if (oldPanel != null)
            {
                remove(oldPanel);
            }
            
            this.editorPanel = editorPanel;
            
            
            if (editorPanel != null)
            {
                add(editorPanel, BorderLayout.CENTER);
            }
        }
        
        
        private final JToolBar getToolBar()
        {
            return toolBar;
        }
        
        
        private final JButton getJbFilterClear()
        {
            return jbFilterClear;
        }
        
        
        private final JButton getJbFilterSelect()
        {
            return jbFilterSelect;
        }
        
        
        private final JButton getJbFilterNotSelect()
        {
            return jbFilterNotSelect;
        }
        
        
        private final JButton getJbFilterEdit()
        {
            return jbFilterEdit;
        }
        
        
        private final JCheckBox getCbFilterEin()
        {
            return cbFilterEin;
        }
        
        
        private final JLabel getJlFilterBeschreibung()
        {
            return jlFilterBeschreibung;
        }
        
        
        /**
         * Null entries are skipped, so callers may pass optional components as null; each toolbar
         * is left-aligned and uses rollover buttons.
         */
        private JToolBar createToolBar(final Component... components)
        {
            JToolBar toolBar = new JToolBar(TOOLBAR_TITEL);
            
            toolBar.setRollover(true);
            toolBar.setAlignmentX(LEFT_ALIGNMENT);
            
            for (Component component : components)
            {
                if (component != null)
                    toolBar.add(component);
            }
            
            return toolBar;
        }
        
        
        /**
         * A deselected box means the filter is dispensed. The early return when the flag already
         * matches stops the loop that would otherwise follow when dispenseFilter or
         * updateCbFilterEin set the box in code.
         */
        private JCheckBox createCBFilterEin()
        {
            final JCheckBox cbFilterEin = new JCheckBox("Filter ein");
            cbFilterEin.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    boolean dispense = (e.getStateChange() == ItemEvent.DESELECTED);
                    
                    if (dispense == getHauptFilter().isDispenseFilter())
                    {
                        return;
                    }
                    
                    dispenseFilter(dispense);
                    onFilterChange();
                }
            }
                                       );
            return cbFilterEin;
        }
        
        
        /**
         * Reloading runs reloadAllData on an extra thread behind a busy dialog. Only on success is
         * fireTableDataChanged posted back to the event thread with invokeLater, and on an
         * IOException the table is not notified.
         */
        private ActionListener createListenerReloadData()
        {
            return new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    final Runnable runnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            doReload();
                        }
                    };
                    
                    GUIFactory.runInExtraThread_showingBusyDialog(runnable, FilterPanel.this, "Neu Laden: " + getLogSource().getBezeichnung(), true);
                }
                
                
                private void doReload()
                {
                    try
                    {
                        getLogSource().reloadAllData();
                        
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getTable().getModel().fireTableDataChanged();
                            }
                        }
                                                  );
                    }
                    catch (IOException ex)
                    {
                        String msg = "Kann " + getLogSource() + " nicht neu laden: " + ex;
                        Logger.SWFW.error(msg);
                        
                        JOptionPane.showMessageDialog(getFilterPanel(), msg);
                    }
                }
            };
        }
        
        
        private ActionListener createListenerFilterEdit()
        {
            return new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    transitToEditmode();
                }
            };
        }
        
        
        /**
         * Clears the main filter, which already applies it through onFilterChange, and then
         * applies it to the table once more.
         */
        private ActionListener createListenerFilterClear()
        {
            return new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    clearFilter();
                    applyFilterToTable();
                }
            };
        }
        
        
        /**
         * Wird fuer die Shortcut Buttons verwendet.
         */
        private ActionListener createListenerFilterSelect(boolean inverted)
        {
            // The same listener code serves both select buttons: what is added, including whether
            // it is inverted, comes from the AFFE stored on the pressed button by
            // onNewSelectedPair.
            return new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    JButton b        = (JButton) evt.getSource();
                    
                    Object  ffeCandidate  = b.getClientProperty(FFE);
                    
                    addSelectionValue(ffeCandidate);
                }
            };
        }
        
        
        /**
         * Ignores anything that is not an AFFE, including the null stored in edit mode or with no
         * selection. If the field has no filter yet, one is created and added to the main filter,
         * then the AFFE is added to that field's filter. For example, the first quick filter on
         * column X creates X's filter, and a second one on X only adds another entry to it.
         */
        private void addSelectionValue(Object ffeCandidate)
        {
            if ((ffeCandidate instanceof AFFE) == false)
            {
                return;
            }
            
            
            AFFE         ffe        = (AFFE) ffeCandidate;
            
            AField       field      = ffe.getField();
            
            HauptFilter  hauptFilter    = getHauptFilter();
            
            boolean      isAlreadyIn = hauptFilter.contains(field);
            
            if (isAlreadyIn == false)
            {
                hauptFilter.add(field.createFieldFilter(FilterHandler.this.getTable()));
            }
            
            
            hauptFilter.get_(field).add(ffe);
            
            
            // Forces the filter on; the checkbox listener finds the flag already matching and
            // returns, so onFilterChange below runs exactly once.
            dispenseFilter(false);
            onFilterChange();
        }
        
        
        /**
         * Both property keys feed the same handler. The new value must be a FieldPair or null,
         * otherwise the cast throws, and null disables both select buttons.
         */
        private void initJBFilterSelect()
        {
            PropertyChangeListener lCSel = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    onNewSelectedPair((FieldPair) evt.getNewValue());
                }
            };
            getLoggingTableDisplay().addPropertyChangeListener("KEY_TABLE_CELL_SELECTION", lCSel);
            
            
            PropertyChangeListener lSubString = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    onNewSelectedPair((FieldPair) evt.getNewValue());
                }
            };
            getLoggingTableDisplay().addPropertyChangeListener("KEY_TABLE_CELL_SUB_SELECTION", lSubString);
        }
        
        
        /**
         * The arrays run in parallel: index 0 is the select button and index 1 the inverted "not"
         * button. With no pair both are disabled. If the pair does not support inversion, only
         * index 0 is enabled. In edit mode both are disabled, get the edit-mode tooltip and carry
         * no AFFE.
         */
        private void onNewSelectedPair(FieldPair pair)
        {
            FilterHandler.this.getTable().printCellSelectionInfo("    onNewSelectedPair " + pair);
            
            boolean       inEditMode    = isInEditMode();
            
            JButton[]  buttons    = {getJbFilterSelect(), getJbFilterNotSelect()};
            
            boolean[]  inverted   = {false, true};
            
            boolean[]  enabled    = {pair != null, pair != null && pair.supportsInverted()};
            
            
            for (int i = 0; i < buttons.length; i++)
            {
                JButton but  = buttons[i];
                
                but.setEnabled(!inEditMode && enabled[i]);
                
                but.setToolTipText(calcSafeTTT(inEditMode, pair, inverted[i]));
                
                but.putClientProperty(FFE, createSafeFFE(inEditMode, pair, inverted[i]));
            }
            
            // Runs after the loop and overrides the not-button tooltip whenever the pair does not
            // support inversion, including in edit mode.
            if (pair != null && pair.supportsInverted() == false)
            {
                String notSupported = "" + pair.getField() + " unterst\u00fctzt keine invertierte Auswahl.";
                
                getJbFilterNotSelect().setToolTipText(notSupported);
            }
        }
        
        
        /**
         * Returns the edit-mode text in edit mode, an empty tooltip with no pair, and otherwise
         * the pair's own text for the given inversion.
         */
        private String calcSafeTTT(boolean inEditMode, FieldPair pair, boolean inverted)
        {
            if (inEditMode)
            {
                return "Im Editier Modus keine Schnellfilter.";
            }
            
            if (pair == null)
            {
                return "";
            }
            
            return pair.calcTTT(inverted);
        }
        
        
        /**
         * Returns null in edit mode or with no pair, and addSelectionValue then ignores the button
         * press.
         */
        private AFFE createSafeFFE(boolean inEditMode, FieldPair pair, boolean inverted)
        {
            return (!inEditMode && pair != null)
                   ? pair.createFFE(inverted) : null;
        }
        
        
        
        
        /**
         * Organisiert das Edit-Verhalten. <p>
         *
         * Bestimmt die Position der Komponenten. <p>
         */
        class EditorPanel extends JPanel
        {
            
            
            private static final long serialVersionUID = 1L;
            
            
            /**
             * The working copy that the field editors change; it reaches the main filter only
             * through doApplyEditierterFilter.
             */
            private final AndOfFieldsFilter      editFilter;
            
            private final JLabel      jlEditFilterBeschreibung;
            
            private final JTextArea      taEditFilterWarning;
            
            
            /**
             * Lays out descriptions (NORTH), field editors (CENTER) and buttons (SOUTH). The last
             * call replaces the warning area's initial "Alles OK." with the copy's real problems,
             * hiding the area when there are none.
             */
            public EditorPanel(AndOfFieldsFilter editFilter)
            {
                this.editFilter               = editFilter;
                
                this.jlEditFilterBeschreibung = new JLabel("Editierter Filter:");
                
                this.jlEditFilterBeschreibung.setForeground(Color.GRAY);
                
                this.taEditFilterWarning = createTAEditFilterWarning();
                
                
                setLayout(new BorderLayout());
                
                setBorder(GUIFactory.createTitledBorder("Filter Editierer"));
                
                
                add(createEditPanel_Dokus(), BorderLayout.NORTH);
                add(createEditPanel_Fields(), BorderLayout.CENTER);
                add(createEditPanel_Controls(), BorderLayout.SOUTH);
                
                onEditFilterChange();
            }
            
            
            public final AndOfFieldsFilter getEditFilter()
            {
                return editFilter;
            }
            
            
            private final JLabel getJlEditFilterBeschreibung()
            {
                return jlEditFilterBeschreibung;
            }
            
            
            public final JTextArea getTaEditFilterWarning()
            {
                return taEditFilterWarning;
            }
            
            
            /**
             * Field editors receive this panel in create(field, this); after they change the edit
             * filter, this refreshes the description and the warning text from it.
             */
            public void onEditFilterChange()
            {
                updateJLEditFilterBeschreibung();
                
                String problems = getEditFilter().getProblems();
                updateTAEditFilterWarning(problems);
            }
            
            
            /**
             * Returns the handler's table with its type parameters erased to wildcards.
             */
            public LoggingTable<?, ?> getTable_()
            {
                Object ooo = FilterHandler.this.getTable();
                return (LoggingTable<?, ?>) ooo;
            }
            
            
            /**
             * The area is visible only when problems is non-empty, and problems must not be null.
             * The row count is set from the line count so that every line shows without scroll
             * bars.
             */
            public void updateTAEditFilterWarning(String problems)
            {
                JTextArea taEditFilterWarning = this.taEditFilterWarning; // Alias
                
                taEditFilterWarning.setVisible(!problems.isEmpty());
                
                taEditFilterWarning.setText(problems);
                
                
                // Zeilenzahl setzen, damit das TA Feld keine Scroll Balken bekommt
                taEditFilterWarning.setRows(countRows(problems));
            }
            
            
            /**
             * Counts lines as newline characters plus one. For "a\nb": n=1 finds index 1, n=2
             * finds nothing, so 2 is returned. An empty string gives 1, and "a\n" also gives 2
             * because the trailing newline starts a new row.
             */
            private int countRows(String text)
            {
                int n         = 0;
                int fromIndex = -1;
                do
                {
                    n++;
                    fromIndex = text.indexOf("\n", fromIndex + 1);
                }
                while (fromIndex >= 0);
                
                return n;
            }
            
            
            private void updateJLEditFilterBeschreibung()
            {
                JLabel label        = getJlEditFilterBeschreibung();
                
                String beschreibung = getEditFilter().getBeschreibung();
                
                label.setText(beschreibung);
                label.setToolTipText(beschreibung);
            }
            
            
            /**
             * Error colouring from AppColor._FEHLER and a monospaced font at the default font's
             * size, so column-aligned problem text keeps its layout.
             */
            private JTextArea createTAEditFilterWarning()
            {
                JTextArea ta = new JTextArea("Alles OK.");
                AppColor._FEHLER.set(ta);
                
                int                 size   = ta.getFont().getSize();
                
                
                Font           font   = new Font(Font.MONOSPACED, Font.PLAIN, size);
                
                ta.setFont(font);
                
                
                return ta;
            }
            
            
            private Component createEditPanel_Dokus()
            {
                final JPanel panel = new JPanel(new BorderLayout());
                
                panel.add(getJlEditFilterBeschreibung(), BorderLayout.NORTH);
                panel.add(getTaEditFilterWarning(), BorderLayout.SOUTH);
                
                return panel;
            }
            
            
            /**
             * Narrow editors go side by side in CENTER, and wide editors are stacked vertically in
             * SOUTH under them.
             */
            private Container createEditPanel_Fields()
            {
                JPanel panel = new JPanel(new BorderLayout());
                
                boolean doWide = true;
                panel.add(createEditPanel_Fields(!doWide, BoxLayout.X_AXIS), BorderLayout.CENTER);
                panel.add(createEditPanel_Fields(doWide, BoxLayout.Y_AXIS), BorderLayout.SOUTH);
                
                return panel;
            }
            
            
            /**
             * Baut die Editoren der Spalten, deren Editor-Breite zu doWide passt, entlang der Achse axis auf.
             */
            private Container createEditPanel_Fields(boolean doWide, int axis)
            {
                final JPanel       panel       = new JPanel();
                
                panel.setLayout(new BoxLayout(panel, axis));
                
                
                TableColumnModel columnModel = FilterHandler.this.getTable().getColumnModel();
                
                JPanel flController = null;
                
                
                addStrut(axis, panel);
                for (int col = 0; col < columnModel.getColumnCount(); col++)
                {
                    TableColumn           column       = columnModel.getColumn(col);
                    
                    
                    AField<Serializable, L> field        = (AField<Serializable, L>) column.getIdentifier();
                    AFieldFilterGUIFactory<Serializable, L, AMsgModel<L>> fieldFilterFactory =
                            field.getFieldFilterGUIFactory();
                    
                    // Columns whose width class differs from doWide are skipped here, because the
                    // other call places them.
                    boolean               isWide       = fieldFilterFactory.isWideEditor();
                    
                    if (isWide != doWide)
                    {
                        continue;
                    }
                    
                    
                    JPanel fc = fieldFilterFactory.create(field, this);
                    
                    
                    if (flController != null)
                    {
                        addStrut(axis, panel);
                    }
                    
                    if (fc != null)
                    {
                        fc.setAlignmentX(LEFT_ALIGNMENT);
                        panel.add(fc);
                    }
                    
                    
                    // Set even when fc is null, so the column after a column without an editor
                    // gets no leading strut.
                    flController = fc;
                }
                
                return panel;
            }
            
            
            /**
             * Adds a 5 px gap along the panel's axis: horizontal for X_AXIS and vertical for any
             * other axis.
             */
            private void addStrut(int axis, JPanel panel)
            {
                Component cmp = (axis == BoxLayout.X_AXIS) ? Box.createHorizontalStrut(5) : Box.createVerticalStrut(5);
                
                panel.add(cmp);
            }
            
            
            /**
             * The element type is not checked: the caller's target type decides E, and a mismatch
             * fails only where the value is used.
             */
            public <E> E getValue(final JList list, int index)
            {
                return (E) list.getModel().getElementAt(index);
            }
            
            
            /**
             * The glue pushes the buttons to the right, and a 20 px gap separates cancel, reset
             * and clear from apply and OK.
             */
            private Component createEditPanel_Controls()
            {
                JPanel panel = new JPanel();
                
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                
                panel.setAlignmentX(RIGHT_ALIGNMENT);
                
                
                panel.add(Box.createHorizontalGlue());
                panel.add(createEditPanel_Cts_Cancel());
                panel.add(createEditPanel_Cts_Reset());
                panel.add(createEditPanel_Cts_Clear());
                
                panel.add(Box.createHorizontalStrut(20));
                
                panel.add(createEditPanel_Cts_Apply());
                panel.add(createEditPanel_Cts_OK());
                
                return panel;
            }
            
            
            /**
             * Leaves edit mode without copying the edit filter, so all edits since the last apply
             * are lost.
             */
            private JButton createEditPanel_Cts_Cancel()
            {
                JButton button = new JButton("abbrechen");
                button.setMnemonic('b');
                
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        transitFromEditMode();
                    }
                }
                                        );
                return button;
            }
            
            
            private JButton createEditPanel_Cts_Reset()
            {
                JButton button = new JButton("zur\u00fccksetzen");
                button.setMnemonic('z');
                
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Der originale Filter wird dabei nicht geaendert. Man kann also solange reseten wie man will.
                        recreateEditorPanel(getHauptFilter());
                    }
                }
                                        );
                return button;
            }
            
            
            /**
             * Replaces the editor with one on an empty filter; the main filter stays as it is
             * until Apply or OK.
             */
            private JButton createEditPanel_Cts_Clear()
            {
                JButton button = new JButton("l\u00f6schen");
                button.setMnemonic('l');
                
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        recreateEditorPanel(new AndOfFieldsFilter());
                    }
                }
                                        );
                return button;
            }
            
            
            /**
             * Applies the edit filter, then rebuilds the editor from the now updated main filter
             * and stays in edit mode.
             */
            private JButton createEditPanel_Cts_Apply()
            {
                JButton button = new JButton("anwenden");
                button.setMnemonic('a');
                
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        doApplyEditierterFilter();
                        recreateEditorPanel(getHauptFilter());
                    }
                }
                                        );
                return button;
            }
            
            
            /**
             * Applies the edit filter first, so that transitFromEditMode refreshes the checkbox
             * and label from the filter just set.
             */
            private JButton createEditPanel_Cts_OK()
            {
                JButton button = new JButton("OK");
                button.setMnemonic('K');
                
                button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        doApplyEditierterFilter();
                        transitFromEditMode();
                    }
                }
                                        );
                return button;
            }
            
            
            /**
             * Shows a wait cursor while the main filter takes over the edit filter. An edit filter
             * that would not filter marks the main filter dispensed, which clears the checkbox.
             * onFilterChange then pushes the result to the table and restores the old cursor.
             */
            private void doApplyEditierterFilter()
            {
                __EDTBuster.outputDiagnosticsIfUnexpectedThread();
                
                
                Cursor oldCursor = GUIFactory.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), this);
                
                AndOfFieldsFilter editFilter = getEditFilter();
                
                getHauptFilter().setFilter(editFilter);
                
                // dispenseFilter sets the checkbox even though it is disabled in edit mode, and
                // its listener returns early, so the table is updated only by the next call.
                dispenseFilter(!editFilter.filtert());
                
                onFilterChange();
                
                GUIFactory.setCursor(oldCursor, this);
            }
        }
    }
    
}
