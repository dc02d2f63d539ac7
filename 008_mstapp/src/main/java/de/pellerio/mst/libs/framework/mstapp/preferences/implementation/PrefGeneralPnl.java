/*
 * Offers a keyword search over all preference pages. A combo box lists every keyword of every page
 * together with that page's title, and choosing an entry asks the PrefManager to show that page.
 * The box is built once, lazily, from the pages known at that moment. The panel has no values of
 * its own, so onSet, onReset and onDispose do nothing.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class PrefGeneralPnl extends APrefClientPanelEinfach {

    private static final long serialVersionUID = 1L;
    /**
     * Keyword to page; a keyword used by several pages gets underscores appended so each stays a
     * distinct key.
     */
    private final HashMap<String, IPreferences> keyWords = new HashMap<String, IPreferences>();
    private Set<?> keySet = null;
    private JComboBox jComboBox = null;
    /**
     * Pages in the same order as the combo entries, so a selected index maps straight to its page.
     */
    private final List<IPreferences> iPref = new ArrayList<IPreferences>();
    private final PrefManager prefMgr;

    public PrefGeneralPnl(final PrefManager prefMgr,
            final IPrefContainer prefContainer) {
        super(prefContainer);
        this.prefMgr = prefMgr;
        this.initialize();
    }

    private void initialize() {
        this.setSize(300, 200);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(this.getJComboBox(), null);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSet() throws Exception {
    }

    @Override
    public void onDispose() {
        // noop
    }

    private JComboBox getJComboBox() {
        if (this.jComboBox == null) {

            for (final IPreferences iP : this.prefMgr.getIPreferences()) {
                final String[] keys = iP.getKeyWords();

                if ((keys != null) && (keys.length > 0)) {
                    for (String key : keys) {
                        // jede Zeichenfolge darf nur einmal vorhanden sein
                        while (this.keyWords.containsKey(key)) {
                            // If two pages both list "color", the first is stored as "color" and
                            // the second as "color_"; a third would become "color__".
                            key = key + "_";
                        }

                        this.keyWords.put(key, iP);
                    }
                }
            }

            this.keySet = this.keyWords.keySet();
            final DefaultComboBoxModel model = new DefaultComboBoxModel();

            if (!this.keySet.isEmpty()) {
                final Object[] sortedKeys = this.keySet.toArray();
                // Sorting as Strings gives the list a fixed alphabetical order, independent of
                // HashMap iteration.
                Arrays.sort(sortedKeys);

                for (final Object k : sortedKeys) {
                    String s = (String) k;
                    // Strips the uniqueness suffix for display; replace drops every underscore in
                    // the string at once, so "color_" shows as "color".
                    while (s.endsWith("_")) {
                        s = s.replace("_", "");
                    }

                    // The tab separates the two columns that ComboBoxCellRenderer draws: the
                    // keyword in bold, and the page title at x 100 or further right.
                    s = s + "\t " + this.keyWords.get(k).getTitle();
                    model.addElement(s);
                    this.iPref.add(this.keyWords.get(k));
                }
            }

            final ComboBoxCellRenderer renderer = new ComboBoxCellRenderer();

            this.jComboBox = new JComboBox(model);
            this.jComboBox.setPreferredSize(new java.awt.Dimension(340, 22));
            this.jComboBox.setMinimumSize(new java.awt.Dimension(340, 22));
            this.jComboBox.setMaximumSize(new java.awt.Dimension(340, 22));
            this.jComboBox.setRenderer(renderer);

            this.jComboBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The index selects the page from iPref, which was filled in step with the
                    // model.
                    final int index = PrefGeneralPnl.this.jComboBox
                    .getSelectedIndex();
                    PrefGeneralPnl.this.prefMgr
                    .showPreferencesFrame(PrefGeneralPnl.this.iPref
                            .get(index));
                }
            });
        }
        return this.jComboBox;
    }

}
