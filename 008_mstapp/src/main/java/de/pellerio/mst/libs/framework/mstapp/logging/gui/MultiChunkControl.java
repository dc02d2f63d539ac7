/*
 * Lets the user pick which chunk (Abschnitt) of a log source the table shows. A horizontal list
 * holds one entry per chunk, numbered from 1, and the label names the current chunk.
 * updateControls rebuilds both from the log source, both at construction and on every table model
 * change. The panel is visible only when the source has more than one chunk. Choosing a different
 * entry loads that chunk on an extra thread behind a busy dialog, then notifies the table.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class MultiChunkControl<L, M extends AMsgModel<L>> extends JPanel {
    private static final long
    serialVersionUID = 1L;

    private final LoggingTable<L,M> table;
    private final JLabel label;

    private final DefaultListModel listModel;
    private final JList jList;


    public MultiChunkControl(LoggingTable<L,M> table) {
        this.table = table;

        label = new JLabel("(Abschnitt = 0");
        add(label);

        // List zur Auswahl eines Chunks
        listModel = new DefaultListModel();
        jList = createJList();

        setBorder(GUIFactory.createTitledBorder("Daten Abschnitt Kontrolle"));
        setToolTipText("Es sind zu viele Einträge vorhanden, um sie im Stück zu verarbeiten: also in Abschnitten.");

        // Model Listener
        updateControls();
        // Every table change rebuilds the controls, including changes caused by loading a new
        // chunk.
        TableModelListener tableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent evt) {
                MultiChunkControl.this.updateControls();
            }
        };
        getModel().addTableModelListener(tableModelListener);
        setVisible(esExistierenWeitereChunks());
    }

    private JList createJList() {
        final JList jList = new JList(listModel);
        ListSelectionListener listener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                // The selection is read before the adjusting check and then kept final for the
                // background task.
                final int notMoreFinalSelIndex = jList.getSelectedIndex();

                // ignore while "Mouse Dragging" Selecting to prevent many rebuild events
                if(evt.getValueIsAdjusting()) {
                    return;
                }
                if(notMoreFinalSelIndex < 0) {
                    return;
                }
                // Selecting the chunk that is already current does nothing. This also stops the
                // setSelectedIndex call in updateControls from reloading a chunk.
                if(notMoreFinalSelIndex == getLogSource().getChunkIndexOfCurrent()) {
                    return; // already done
                }

                // If the chunk count no longer matches the list size, the list is rebuilt instead
                // of loading from a stale index.
                if(getLogSource().getChunkAnzahl() != jList.getModel().getSize()) {
                    // list is out of date: rebuild it from the log source
                    updateControls();
                    return;
                }

                Runnable background = new Runnable() {
                    @Override
                    public void run() {
                        handleNewChunk(notMoreFinalSelIndex);
                    }
                };
                // The dialog numbers chunks from 1, so index 2 shows "Lade Abschnitt 3".
                GUIFactory.runInExtraThread_showingBusyDialog(background, jList, "Lade Abschnitt " + (notMoreFinalSelIndex+1), true);
            }


            private void handleNewChunk(final int notMoreFinalSelIndex) {
                Cursor orgCursor = GUIFactory.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), MultiChunkControl.this);
                try {
                    // The source must switch chunks before the table is told about the new chunk.
                    // An IOException is only logged, and the cursor is restored in all cases.
                    getLogSource().setChunk(notMoreFinalSelIndex);
                    getTable().onNewChunk();
                } catch(IOException ex) {
                    Logger.SWFW.warn("LoggingTableDisplay.setChunk(" + notMoreFinalSelIndex + ") IO Problem (Ignorier es.): " + ex);
                } finally {
                    resetOrgCursor(orgCursor);
                }
            }

            private void resetOrgCursor(Cursor orgCursor) {
                GUIFactory.setCursor(orgCursor, MultiChunkControl.this);
            }
        };
        jList.addListSelectionListener(listener);
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        jList.setVisibleRowCount(1);
        jList.setSelectedIndex(0);
        add(new JScrollPane(jList));
        return jList;
    }

    private LoggingTable<L,M> getTable() {
        return table;
    }
    private LoggingTableModel<L,M> getModel() {
        return getTable().getModel();
    }
    private ALogSource<L,M> getLogSource() {
        return getModel().getLogSource();
    }



    /** Der Models ist veraendert worden.
     * <p>
     * Kann auf jedem Thread passieren.
     * Muss auf dem Event Thread ausgefuehrt werden. */
    private void updateControls() {
        __EDTBuster.outputDiagnosticsIfUnexpectedThread();
        
        int nChunk = Convert.toInt(getLogSource().getChunkAnzahl());
        int chunkIndex = Convert.toInt(getLogSource().getChunkIndexOfCurrent());
        // The label is 1-based, so index 0 shows "(Abschnitt = 1)".
        label.setText("(Abschnitt = " + (chunkIndex + 1) + ")");

        // The list is cleared and then refilled, so 3 chunks give the entries "1", "2", "3".
        listModel.clear();
        for(int iChunk = 0; iChunk<nChunk; iChunk++) {
            String abschnitt = "" + (iChunk+1);
            listModel.addElement(abschnitt);
        }
        // an invalid index is ignored
        try {
            // Any exception from selecting the index is swallowed.
            jList.setSelectedIndex(chunkIndex);
        } catch(Exception ex) {
        }
        // jList is and will be ajusting its VisibleRowCount ...
        // ... based on jScrollPane size, but
        // size of jScrollPane changes with VisibleRowCount
        // Thats why VisibleRowCount is set here
        int nRows = Math.min(3, 1 + (nChunk/10));
        // The row count grows by one per 10 chunks and is capped at 3. For example, 5 chunks give
        // 1 row, 10 give 2, and 25 or 100 give 3.
        jList.setVisibleRowCount(nRows);

        setVisible(esExistierenWeitereChunks());
    }

    private boolean esExistierenWeitereChunks() {
        long chunkAnzahl = getLogSource().getChunkAnzahl();
        // A single chunk, or none, needs no chunk selection, so the panel is hidden.
        return 1 < chunkAnzahl;
    }

}
