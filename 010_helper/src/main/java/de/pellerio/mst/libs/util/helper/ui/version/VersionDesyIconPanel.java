/*
 * Builds a panel with a bordered logo image above a centred, light blue label showing the
 * HTTP_DESY address, and makes both open that address in the system browser. The constructor first
 * creates and lays out the two labels in initComponents, then initialize attaches mouse listeners
 * to them, so the labels must exist before any listener is added. Hovering shows a hand cursor,
 * and the text label also turns bold; releasing the mouse calls openDesyWebPage, which logs any
 * failure and writes it into both tooltips instead of throwing.
 */
package de.pellerio.mst.libs.util.helper.ui.version;

import de.pellerio.mst.libs.util.helper.LogProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The main panel which contains a logo icon and label.
 */
public class VersionDesyIconPanel extends JPanel {

    /**
     * Platform independent logging.
     */
    private static final Logger log = LogProvider.getLogger(VersionDesyIconPanel.class, Level.INFO, true, LogProvider.ELoggingProperty.MCS_LOGGING);

    /**
     * A string representation of the default web address of the institute.
     */
    private static final String HTTP_DESY = "http://www.research-center.example";

    /**
     * A default light blue colour for font components.
     */
    private static final Color LIGHT_BLUE = new java.awt.Color(110, 170, 240);

    /**
     * A label element which displays the logo icon.
     */
    private JLabel lblDesyIcon;

    /**
     * A label element which displays the web address as a link.
     */
    private JLabel lblDesy;

    /**
     * Default constructor which initializes all component.
     */
    public VersionDesyIconPanel() {
        // This order matters: initialize dereferences lblDesyIcon and lblDesy, which are only
        // non-null after initComponents has run.
        initComponents();
        initialize();
        // Forces a plain font at the label's current size, matching what mouseExited restores, so
        // the text is bold only while hovered.
        lblDesy.setFont(new Font(null, Font.PLAIN, lblDesy.getFont().getSize()));
    }

    /**
     * Another default method to initialize additional component properties.
     */
    private void initialize() {
        lblDesyIcon.setToolTipText("Opens the web page http://www.research-center.example at your favorite browser.");
        // The icon gets only a cursor change on hover; openDesyWebPage runs on mouseReleased,
        // which fires for any mouse button.
        lblDesyIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                VersionDesyIconPanel.this.lblDesyIcon.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                VersionDesyIconPanel.this.lblDesyIcon.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                openDesyWebPage();
            }
        });

        lblDesy.setToolTipText("Opens the web page http://www.research-center.example at your favorite browser.");
        lblDesy.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                // A null font name gives the default family, and reading the size from the current
                // font keeps the size unchanged across repeated hover toggles.
                VersionDesyIconPanel.this.lblDesy.setFont(new Font(null, Font.BOLD, VersionDesyIconPanel.this.lblDesy.getFont().getSize()));
                VersionDesyIconPanel.this.lblDesy.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                VersionDesyIconPanel.this.lblDesy.setFont(new Font(null, Font.PLAIN, VersionDesyIconPanel.this.lblDesy.getFont().getSize()));
                VersionDesyIconPanel.this.lblDesy.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                openDesyWebPage();
            }
        });
    }

    /**
     * Helper method to open the institute's web page at a default browser.
     */
    private void openDesyWebPage() {
        try {
            // Desktop.getDesktop throws UnsupportedOperationException where desktop actions are
            // unavailable, and browse throws IOException when no handler can be launched; each
            // case is caught below.
            Desktop.getDesktop().browse(new URI(HTTP_DESY));
        } catch (URISyntaxException ex) {
            // The replacement tooltips set in these handlers stay in place even if a later attempt
            // succeeds, since nothing restores the original text.
            log.log(Level.SEVERE, "unable to open the web page " + HTTP_DESY, ex);
            VersionDesyIconPanel.this.lblDesyIcon.setToolTipText("Unable to open the web page " + HTTP_DESY);
            VersionDesyIconPanel.this.lblDesy.setToolTipText("Unable to open the web page " + HTTP_DESY);
        } catch (IOException ex) {
            log.log(Level.SEVERE, "unable to open the web page", ex);
            VersionDesyIconPanel.this.lblDesyIcon.setToolTipText("Unable to open the web page " + HTTP_DESY);
            VersionDesyIconPanel.this.lblDesy.setToolTipText("Unable to open the web page " + HTTP_DESY);
        } catch (UnsupportedOperationException ex) {
            // Unlike the other two handlers, this one tells the user that the platform lacks
            // Desktop support instead of naming the address.
            log.log(Level.SEVERE, "class java.awt.Desktop is not supported", ex);
            VersionDesyIconPanel.this.lblDesyIcon.setToolTipText("Class java.awt.Desktop is not supported!");
            VersionDesyIconPanel.this.lblDesy.setToolTipText("Class java.awt.Desktop is not supported!");
        }
    }

    /**
     * Default method to initialize all new components.
     */
    private void initComponents() {
        this.lblDesyIcon = new JLabel();
        this.lblDesy = new JLabel();

        //---- lblDesyIcon ----
        this.lblDesyIcon.setIcon(new ImageIcon(getClass().getResource("/resources/images/DESY-Logo-cyan.jpg")));
        // A black one-pixel line surrounds the logo, and the inner empty border adds one pixel of
        // padding between the line and the image.
        this.lblDesyIcon.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(new Color(0, 0, 0)),
                        BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        //---- lblDesy ----
        this.lblDesy.setForeground(LIGHT_BLUE);
        this.lblDesy.setHorizontalAlignment(SwingConstants.CENTER);
        this.lblDesy.setText(HTTP_DESY);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The text label may stretch to the full width, so its centred text stays centred; the
        // icon is pushed to the trailing edge by a leading container gap that can grow without
        // limit.
        layout.setHorizontalGroup(
                layout.createParallelGroup()
                        .addComponent(this.lblDesy, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(this.lblDesyIcon)
                        .addContainerGap())
        );
        // Vertically the icon sits above the text label, separated by the layout style's gap for
        // related components.
        layout.setVerticalGroup(
                layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                        .addComponent(this.lblDesyIcon)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.lblDesy))
        );
    }
}
