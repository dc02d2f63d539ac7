/*
 * A tooltip that draws only an image icon and is sized to that icon plus one pixel. The icon is
 * either passed in directly or loaded as the thumbnail of an XML file. A path starting with
 * "/svn/" is fetched through the JSVNBrowser_2 singleton and parsed; any other path is read from
 * the local file system. A null or non-XML filename leaves the icon null, which gives a blank
 * tooltip of zero size.
 */
package editor;

import JalveZo.DOOCSParameter;

import JSVNBrowser.JSVNBrowser_2;
import JSVNBrowser.JSVNFileInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.metal.MetalToolTipUI;

import org.w3c.dom.Document;

import xmlparser.DOOCSParser;

public class JToolTipWithIcon extends JToolTip {

    ImageIcon icon = null;

    public JToolTipWithIcon(ImageIcon icon) {
        this.icon = icon;
        setUI(new IconToolTipUI());
    }

    public JToolTipWithIcon(String filename, String repository) {
        //get thumbnail
        if (filename != null && filename.toLowerCase().endsWith(".xml")) {
            if (filename.startsWith("/svn/")) {
                // Removes the five-character prefix, so "/svn/a/b.xml" becomes "a/b.xml" before it
                // is opened.
                filename = filename.substring(5);
                JSVNBrowser_2 browser = JSVNBrowser_2.getInstance();
                JSVNFileInfo fInfo = browser.openFile(filename);
                // If the file cannot be opened, the icon stays null.
                if (fInfo != null) {
                    Document doc = DOOCSParser.parseXmlStringBuffer(fInfo.buf, false);
                    icon = DOOCSParameter.getThumbnailIcon(doc);
                }
            } else {
                File file = new File(filename);
                icon = DOOCSParameter.getThumbnailIcon(file);
            }
        }
        setUI(new IconToolTipUI());
    }
    
    /**
     * The caller's UI is used unchanged, and icon stays null.
     */
    public JToolTipWithIcon(MetalToolTipUI toolTipUI) {
        setUI(toolTipUI);
    }

    private class IconToolTipUI extends MetalToolTipUI {

        /**
         * Only the background and the icon at the origin are painted; any tip text is not drawn.
         */
        public void paint(Graphics g, JComponent c) {
            // Fill in background
            Dimension size = c.getSize();
            g.setColor(c.getBackground());
            g.fillRect(0, 0, size.width, size.height);
            // Draw Icons
            if (icon != null) {
                icon.paintIcon(c, g, 0, 0);
            }
        }

        public Dimension getPreferredSize(JComponent c) {
            int width = 0;
            int height = 0;
            if (icon != null) {
                // Example: a 120x80 icon gives a preferred size of 121x81, and with no icon the
                // size is 0x0.
                width = icon.getIconWidth() + 1;
                height = icon.getIconHeight() + 1;
            }
            return new Dimension(width, height);
        }
    }
}
