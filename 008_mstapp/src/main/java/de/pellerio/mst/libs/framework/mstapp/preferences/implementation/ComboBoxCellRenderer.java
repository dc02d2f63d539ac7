/*
 * Renders combo box entries whose text holds a tab as two columns: the part before the first tab
 * in bold Dialog 12, the part after it in the button font from GUIFactory.
 * getListCellRendererComponent only stores the value's text (empty for null) in this single shared
 * label, and paintComponent later splits and draws it. Tokens after the second are not drawn.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxCellRenderer extends JLabel
        implements ListCellRenderer {

    private static final long serialVersionUID = -6653843668543215620L;

    private final int      defaultTab = 100;

    private FontMetrics    fm         = null;

    public ComboBoxCellRenderer() {
        this.initialize();
    }

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        this.setText(value == null ? "" : value.toString());
        return this;
    }

    @Override
    public void paintComponent(final Graphics g) {
        final StringTokenizer st = new StringTokenizer(this.getText(), "\t");

        if (st.hasMoreTokens()) {
            this.fm = g.getFontMetrics();
            int x = 0;
            final int y = this.fm.getAscent();
            String str = st.nextToken();
            g.setFont(new Font("Dialog", Font.BOLD, 12));
            g.drawString(str, x, y);

            if (st.hasMoreTokens()) {
                x += this.fm.stringWidth(str);

                // The second column starts at defaultTab pixels unless the first part is wider: a
                // 60-pixel first part puts it at 100, a 130-pixel one at 130 with no gap.
                if (x <= this.defaultTab) {
                    x = this.defaultTab;
                }

                g.setFont(GUIFactory.createButtonFont());
                str = st.nextToken();
                g.drawString(str, x, y);
            }
        }
    }

    private void initialize() {

    }
}
