/*
 * Swing table that shows a StdLogFilter in two columns, a label and a value, with one row per
 * RowTyp constant, and lets the user change values through combo boxes. The table works on its own
 * copy of the filter. The matching RowTyp writes each edit into that copy and reports it to the
 * listener given to the constructor, with the copy as event source. Which value cells can be
 * edited depends on the current filter state, and any single-row model change triggers a full
 * refresh so the renderer re-greys the other rows.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.ALogTaggedFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.FilterModus;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

class JTableForLogFilter
    extends JTable
{
////////////////////////////////////////////////////////////////////////////////////
//Nested Types
    private static enum NachLvlFiltern
    {//wenig eleganter Workaround. Da wir nur JA/NEIN benoetigen, retten uns dies Enums
     //aus der Patsche, die DefaultCellEditoren darstellen zu koennen. Wir erhalten
     //JComboBox dann von selbst

         JA,
         NEIN
    }

    /**
     * Row order equals declaration order: model row i is handled by RowTyp.values()[i], which
     * getCellEditor relies on. rowValueSet fills the combo box, and was is the label in column 0.
     */
    private static enum RowTyp
    {//Ein kleiner Wrapper fuer die Reihen der Tabelle. Jeder Reihen-Entry/Typ
     //weiss, wie er behandelt werden muss. Saubere Strukturierung pur.

        Tag( new Object[]{      "TagName"                      }, "Tagname"                              )
        {
            // Fallback shown when no tag is ON; it is also this constant's toString text.
            private final String eigentlicherTagName = "";

            @Override
            public Object getWert(StdLogFilter dust)
            {
                return getTagName(dust);
            }

            @Override
            public void setWert(Object dust1, StdLogFilter dust2, ActionListener dust3)
            {
               //Tag kann nicht editiert werden.
            }

            @Override
            public Object[] calcRowData(StdLogFilter filter)
            {
                // Uses Tag.was, the same label as this.was, and a String value, which isEditable
                // treats as read-only.
                return new Object[]{Tag.was, this.getTagName(filter)};
            }


            //private
            private String getTagName(final StdLogFilter filter)
            {
                LMTag tag = filter.getTag(ALogTaggedFilter.TagState.ON);
                return tag == null ? this.eigentlicherTagName : tag.getName();
            }
            //Ende private

            @Override
            public String toString()
            {
                return this.eigentlicherTagName;
            }

        },
        Modus(   FilterModus.values(),                             "Modus inkl. Subfilter"           )
        {
            @Override
            public Enum getWert(StdLogFilter filter)
            {
                return filter.getModus();
            }

            @Override
            public void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener)
            {
                // Non-FilterModus values and unchanged ones are ignored, so the listener hears
                // only about real changes.
                if (wert instanceof FilterModus && !filter.getModus().equals(wert))
                {
                   FilterModus modus = (FilterModus) wert;
                   filter.setModus(modus);
                   filteredListener.actionPerformed(createActionEvent(filter));
                }
            }

        },
        Tagstate(ALogTaggedFilter.TagState.values(),               "Nach Tag filtern"                )
        {
            @Override
            public Enum getWert(StdLogFilter filter)
            {
                return filter.getTagState();
            }

            @Override
            public void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener)
            {
                if (wert instanceof ALogTaggedFilter.TagState && !this.getWert(filter).equals(wert))
                {
                    filter.setTagState((ALogTaggedFilter.TagState) wert);
                    filteredListener.actionPerformed(createActionEvent(filter));
                }
            }
        },
        Blocking(NachLvlFiltern.values(),                          "Nach Level und Kategorie filtern."  )
        {
            @Override
            public Enum getWert(StdLogFilter filter)
            {
                // The mapping is inverted: a filter that blocks any level shows NEIN, otherwise
                // JA, and setWert turns NEIN back into setBlockAnyLevel(true).
                return filter.blocksAnyLevel()
                       ? NachLvlFiltern.NEIN
                       : NachLvlFiltern.JA;
            }

            @Override
            public void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener)
            {
                if (wert instanceof NachLvlFiltern && !this.getWert(filter).equals(wert))
                {
                    filter.setBlockAnyLevel(wert == NachLvlFiltern.NEIN);
                    filteredListener.actionPerformed(createActionEvent(filter));
                }
            }
        },//Ende Blocking
        Level(   LogLvl.values(),                                  "Ab Level            "            )
        {
            @Override
            public Enum getWert(StdLogFilter filter)
            {
                return filter.getLogLvl();
            }

            @Override
            public void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener)
            {
                if (wert instanceof LogLvl && !filter.getLogLvl().equals(wert) )
                {
                    filter.setLogLvl((LogLvl) wert);
                    filteredListener.actionPerformed(createActionEvent(filter));
                }
            }

        },
        Kategorie(Logger.values(),                                "Kategorie           "        )
        {
            @Override
            public Enum getWert(StdLogFilter filter)
            {
                return filter.getKategorie();
            }

            @Override
            public void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener)
            {
                if (wert instanceof Logger && !filter.getKategorie().equals(wert) )
                {
                    filter.setKategorie((Logger) wert);
                    filteredListener.actionPerformed(createActionEvent(filter));
                }
            }

        };

        //RowTyp Start
        private final Object[] rowValueSet;
        private final String   was;

        RowTyp(final Object[] rowValueSet, final String was)
        {
            this.rowValueSet = rowValueSet;
            this.was = was;
        }

        /**
         * getWert reads the current setting from the filter. setWert writes a setting back and
         * notifies the listener, and it does nothing for values of the wrong type or values equal
         * to the current one.
         */
        public abstract Object getWert(StdLogFilter filter);
        public abstract void setWert(Object wert, StdLogFilter filter, ActionListener filteredListener);


        public final TableCellEditor getTableCellEditor(final StdLogFilter filter, final ActionListener filteredListener)
        {
           // A new combo box and editor are built on every call, listing this row's rowValueSet,
           // so edits target the filter passed in at that moment.
           final JComboBox comboBox = new JComboBox(this.rowValueSet);
           comboBox.addActionListener(new ActionListener()
           {

                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    Object selectedItem = comboBox.getSelectedItem();
                    // Only enum items are applied, and only when they differ from the filter's
                    // current value; choosing the shown value again changes nothing.
                    if ( selectedItem instanceof Enum )
                    {
                        if ( !RowTyp.this.getWert(filter).equals(selectedItem) )
                        {
                           RowTyp.this.setWert(selectedItem, filter, filteredListener);
                        }
                    }
                }

           });

           return new DefaultCellEditor(comboBox);
        }


        /**
         * Default row: the label and the current value from getWert; Tag overrides this.
         */
        public Object[] calcRowData(final StdLogFilter filter)
        {
            return new Object[]{this.was, this.getWert(filter)}; //(1)Default
        }


        /**
         * Every constant answers true here, so each one produces a row.
         */
        boolean isImplemented(final StdLogFilter filter)
        {
            return true;
        }
        //Ende RowTyp

        //Ende public


        //private
        private static Object[][] sCalcRowData(final StdLogFilter filter)
        {
            // Rows are collected in enum order. With all six implemented, the list fills the
            // n-slot array exactly; if some were skipped, the trailing slots would stay null,
            // which setFilter checks for.
            final int n = RowTyp.values().length;
            List<Object[]> xRows = new ArrayList<>(n);
            for (int i = 0;  i < n;  i++)
            {
               RowTyp rowTyp = RowTyp.values()[i];
               if (rowTyp.isImplemented(filter))
               {
                   xRows.add(rowTyp.calcRowData(filter));
               }
            }

            Object[][] rows = new Object[n][];
            xRows.toArray(rows);

            return rows;
        }
        //Ende private


        //Static
        public static TableCellEditor getTableCellEditor(final int rowIndex, final StdLogFilter filter, final ActionListener filteredListener)
        {
           // An out-of-range row, such as -1, gets no editor instead of an exception.
           return inRange(rowIndex) ? RowTyp.values()[rowIndex].getTableCellEditor(filter, filteredListener)
                                    : null;
        }

        //private
        private static boolean inRange(final int rowIndex)
        {
           return 0 <= rowIndex && rowIndex < RowTyp.values().length;
        }

        private static ActionEvent createActionEvent(final StdLogFilter filter)
        {
           // The event source is the filter being edited, so listeners can read the new settings
           // from it.
           return new ActionEvent(filter, ActionEvent.ACTION_PERFORMED, "StdFilter was modified");
        }
        //Ende Static
        //Ende private

    }//Ende RowTyp


////////////////////////////////////////////////////////////////////////////////////
//Var

    //commonly used/changed

    //rare used/changed

    //outstanding references

    //inside references

    private final StdLogFilter filter;
    /**
     * Called after each actual change with an event whose source is the internal filter copy.
     */
    private final ActionListener  filterModifiedListener;

////////////////////////////////////////////////////////////////////////////////////
//Konstanten

    private static final long serialVersionUID = 1L;

    /**
     * Column 0 holds the row label and column 1 the value; only model column 1 is editable.
     */
    private static final Object[] COLUMN_NAMES = new Object[]{ "Was", "Wert" };

////////////////////////////////////////////////////////////////////////////////////
//Methoden

    //Cons & Ini

    //Template-Constructor

    //public
    public JTableForLogFilter(final StdLogFilter filter, final ActionListener filteredListener)
    {
        // The rows come from the caller's filter because super must be called first; the copy made
        // next is what all later edits change.
        super(RowTyp.sCalcRowData(filter), COLUMN_NAMES);

        // Internal copy: edits in the table change only this object, and callers get it out
        // through getFilterClone.
        this.filter = new StdLogFilter(filter); //intern clonen.
        this.filterModifiedListener = filteredListener;

        TableModelListener myModelListener = new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent evt)
            {
                int firstRow = evt.getFirstRow();
                int lastRow =  evt.getLastRow();
                // Only single-row events trigger a full refresh. fireTableDataChanged itself
                // reports rows 0 to Integer.MAX_VALUE, so it does not loop back into this branch.
                // This makes, for example, a Modus change re-render the other rows as enabled or
                // disabled.
                if (lastRow - firstRow == 0)
                {
                    JTableForLogFilter.this.getModel().fireTableDataChanged();
                }
            }

        };

         //Damit bei neuem modus die tables korrekt aktualisiert werden.
        getModel().addTableModelListener(myModelListener);

        // Render the cell as not-editable when the editable flag is false.
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Non-editable cells are shown disabled, using the same rules as getCellEditor.
                boolean enabled = isEditable(row, column);
                cmp.setEnabled(enabled);

                return cmp;
            }
        });

    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        final TableCellEditor tce;
        if ( this.isEditable(row, column) )
        {
           // The view row is converted to the model row, which equals the RowTyp ordinal.
           int modelRow = convertRowIndexToModel(row);
           tce = RowTyp.getTableCellEditor(modelRow, this.getFilter(), getFilterModifiedListener());
        }
        else
        {
           tce = null;
        }

        return tce;
    }

    @Override
    public AbstractTableModel getModel()
    {
        // The JTable constructor that takes row arrays installs an AbstractTableModel subclass;
        // replacing the model with another type would make this cast throw ClassCastException.
        return (AbstractTableModel) super.getModel(); //MUSS eins von Cons sein-)
    }

    //public getter/setter
    //Ende pulic

    //protected
    //Template-Methoden (protected)

    //Overrided (protected)

    //XML static

    //Ende protected

    //Dangerous static

    //private

    private final StdLogFilter getFilter()
    {
        return this.filter;
    }

    StdLogFilter getFilterClone()
    {
        // Returns a new StdLogFilter built from the internal one, so the caller gets a separate
        // object.
        return new StdLogFilter(this.getFilter());
    }


    public void setFilter(StdLogFilter filter)
    {
        // Settings are applied to the existing internal object instead of replacing it. Then every
        // cell is rewritten from fresh row data, and null rows are skipped.
        this.getFilter().set(filter);
        Object[][] rows = RowTyp.sCalcRowData(this.getFilter());
        for (int i = 0;  i < rows.length;  i++)
        {
            if (rows[i] != null)
            {
                for (int j = 0;  j < rows[i].length;  j++)
                {
                    // Each write is a single-cell update, which the model listener turns into a
                    // full data change.
                    this.getModel().setValueAt(rows[i][j], i, j);
                }
            }
        }
    }

    private boolean isEditable(int row, int column)
    {
        final boolean editable;

        // Example: with Modus STANDARD, blocking on and a LogLvl value, the Level row reaches the
        // blocksAnyLevel branch and is read-only; with any Modus other than STANDARD, only the
        // Modus row stays editable. The FilterModus check comes first so that the mode row stays
        // editable in every mode.
        if ( row < 0  ||  this.convertColumnIndexToModel(column) != 1)
        {
            editable = false; //nur values sind editierbar.
        }
        else
        {
            final Object wert   = this.getValueAt(row, column); //ModelRow
            if (wert instanceof FilterModus)
            {
                editable = true; //wenn der Modus (umfangreich) ausgestellt werden kann, so kann dieser (immer) geaendert werden.)
            }
            else if (this.getFilter().getModus() != FilterModus.STANDARD)
            {
               editable = false; //Modus wird nicht unterstuetzt.) (Zusammengefasst, damit nicht bei jedem else-if jede if-if-bedingung neu evaluiert werden muss.)
            }
            else if (wert instanceof String)
            {
                editable = false; //Tagname
            }
            else if (wert instanceof ALogTaggedFilter.TagState &&  this.getFilter().getTag( ALogTaggedFilter.TagState.ON ) == null)
            {
                editable = false; //TagState  -- Ist kein Tag ON, so kann der TagState nicht geaendert werden.
            }
            else if (this.getFilter().blocksAnyLevel() && (wert instanceof LogLvl || wert instanceof Logger))
            {
                editable = false; //Kategorie bzw. Level
            }
            else
            {
                editable = true;
            }
        }

        return editable;
    }

    private final ActionListener getFilterModifiedListener()
    {
        return this.filterModifiedListener;
    }
    //Ende private

    //Ende Dangerous

    //Intern
    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
