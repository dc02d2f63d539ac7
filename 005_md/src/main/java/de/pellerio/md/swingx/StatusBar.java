/*
 * Lays out an array of StatusBarPanel components in a single GridBagLayout row, one column per
 * panel. initialize reads the current array and adds each panel with its own constraints, and
 * setPanels swaps the array and lays the bar out again.
 */
package de.pellerio.md.swingx;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class StatusBar extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private StatusBarPanel[] panels = null;
    
    public StatusBar() {
        panels = new StatusBarPanel[] { new StatusBarPanel(), new StatusBarPanel() };
        initialize();
    }
    
    public StatusBar(StatusBarPanel[] panels) {
        this.panels = panels;
        initialize();
    }

    /**
     * Lays out the current panels; setPanels removes the earlier ones first.
     */
    private void initialize() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 2);
        
        setLayout(new GridBagLayout());
        for (int i = 0; i < panels.length; ++i) {
            // The constraints object is reused, so the right gap stays 2 pixels for every panel
            // except the last.
            if (i == panels.length - 1) {
                constraints.insets = new Insets(0, 0, 0, 0);
            }
            // From the second panel on, the anchor stays CENTER, so only the first panel is
            // anchored WEST.
            if (i == 1) {
                constraints.anchor = GridBagConstraints.CENTER;
            }
            // A panel width of -1 means no internal padding.
            constraints.ipadx = (panels[i].getPanelWidth() == -1 ? 0 : panels[i].getPanelWidth());
            if (panels[i].isWidthFixed()) {
                constraints.fill = GridBagConstraints.NONE;
                constraints.weightx = 0.0;
            }
            else {
                constraints.fill = GridBagConstraints.HORIZONTAL;
                // Panels that are not fixed all get the same weight, so they share extra width
                // equally.
                constraints.weightx = 100.0;
            }
            constraints.gridx = i;
            add(panels[i], constraints);
        }
    }
    
    public StatusBarPanel[] getPanels() {
        return panels;
    }

    public void setPanels(StatusBarPanel[] panels) {
        this.panels = panels;
        // Without removeAll, the old panels would stay beside the new ones.
        removeAll();
        initialize();
        revalidate();
        repaint();
    }
}
