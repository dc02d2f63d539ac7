/*
 * Builds the about dialog as a tabbed pane with three tabs. The first holds application data
 * (developer contact and version), the second has one list row per library from the app's jar
 * collection, and the third shows Java runtime properties. The pane goes into an HTML-showing
 * dialog that is placed relative to the caller's component and uses the app icon as its window
 * image. Tab icons are scaled to 16x16, or absent when there is no image.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.DialogShowingHTML;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class _AboutDialog extends DialogShowingHTML {

    // *************************************************************** [Life cycle] ****************************
    
    private static final long serialVersionUID = 1L;

    /**
     * Positions the dialog but does not show it; the caller must call setVisible.
     */
    public static final _AboutDialog createAboutDialog(Component cmp, String title, String sUri, IApp anLaApp, boolean modal) {
        
        final Component centralCmp = createCentralCmp(sUri, anLaApp);
                
        final _AboutDialog aboutDialog = new _AboutDialog(title, centralCmp, anLaApp, modal);        
        aboutDialog.setLocationRelativeTo(cmp);

        return aboutDialog;
    }
    
    
    /**
     * Same as the five-argument factory with modal set to false.
     */
    public static final _AboutDialog createAboutDialog(Component cmp, String title, String sUri, IApp anLaApp) {        
        return createAboutDialog(cmp, title, sUri, anLaApp, false);
    }
    
    
    // ************************************************************ [About-Dialog] ****************************
    
    private static Component createCentralCmp(String sUri, IApp anLaApp) {

        final JTabbedPane tp = new JTabbedPane();
        // The tab icon is null when the app has no icon; see scale().
        tp.addTab("Über die Applikation", extractScaledImage(anLaApp), createAboutApplication(anLaApp));
        tp.addTab("Benutzte Bibliotheken", extractScaledDesyLogo(), createJarDisplay(anLaApp.getJars()));
        tp.addTab("Über das System", getSystemInfo());

        return tp;
    }

    private static Component createJarDisplay(Collection<ILib> jars) {
        
        // Each list element is the HTML string from calcJarInfo(ILib), rendered by the JLabel
        // below.
        final JList display = new JList(calcJarInfo(jars).toArray());
        display.setCellRenderer(new ListCellRenderer() {
            
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                final JLabel label = new JLabel(value.toString());

                label.setOpaque(true);
                // Rows alternate by index: rows 0 and 2 are gray, rows 1 and 3 are light gray.
                label.setBackground((index % 2) > 0 ? Color.LIGHT_GRAY : Color.GRAY);

                return label;
            }
        });

        return new JScrollPane(display);
    }
    
    
    private static Collection<String> calcJarInfo(Collection<ILib> jars) {
        
        // Presized to the library count. The order follows the iteration order of the given
        // collection.
        final Collection<String> list = new ArrayList<String>(jars.size());
        for(ILib jar : jars) {
            list.add(calcJarInfo(jar));
        }
        
        return list;
    }

    private static String calcJarInfo(ILib jar) {
        
        final StringBuffer sb = new StringBuffer("<html><H3>");
        // If any ILib getter throws, the text appended so far is kept and "????" closes it. For
        // example, if getDate throws, the row reads "<html><H3>name</H3>Datum: ????</html>", so
        // one faulty library does not stop the list.
        try {
            sb.append(jar.getName())
              .append("</H3>")
              .append("Datum: ")
              .append(jar.getDate())
              .append("<br>")
              .append("Version: ")
              .append(jar.getMajor()).append(".")
              .append(jar.getMinor()).append(".")
              .append(jar.getRevision())              
              .append("</html>");            
        } catch (Exception ex) {
            Logger.SWFW.warn(_AboutDialog.class.getSimpleName() + ".calcJarInfo(ILib) throws an exception " + ex, ex);
            sb.append("????</html>");
        }
        
        final String jarInfo = sb.toString();              
        
        return jarInfo;
    }

    // **************************************************** [Info-Panels-Inhalt] ********************************

    private static Icon extractScaledDesyLogo() {
        
        final URL logo = _AboutDialog.class.getResource("/resources/desy_logo.gif");
        return scale(Toolkit.getDefaultToolkit().getImage(logo));
    }
    
    
    private static ImageIcon extractScaledImage(IApp anLaApp) {        
        return scale(extractImage(anLaApp));
    }
    
    
    private static ImageIcon scale(Image image) {

        // Null in gives null out. Otherwise the result is a 16x16 smoothly scaled copy, the size
        // used for tab icons.
        final ImageIcon scaled = image == null
                ? null
                : new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
        
        return scaled;
    }
    
    
    private static Image extractImage(IApp anLaApp) {
        
        final ImageIcon icon = anLaApp.getIcon();
        // An app without an icon yields null, and that null carries through scale() and
        // setIconImage.
        final Image image = icon == null ? null : icon.getImage();
        return image;
    }


    private static JPanel createAboutApplication(IApp anLaApp) {
        
        final JPanel panel = new JPanel();
        // Two rows of equal height: developer contact on top, version data below.
        panel.setLayout(new GridLayout(2, 1));

        panel.add(createTitledLabel(calcDeveloperInfo(anLaApp), "Entwicklerin / Entwickler"));
        panel.add(createTitledLabel(calcAppInfo(anLaApp), "Version"));

        panel.setVisible(true);

        return panel;
    }
    
    private static JLabel createTitledLabel(String text, String title) {
        
        final JLabel developerDisplay = new JLabel(text);
        developerDisplay.setBorder(BorderFactory.createTitledBorder(title));
        
        return developerDisplay;
    }
    
    private static String calcAppInfo(IApp anLaApp) {
        
        final StringBuffer sb = new StringBuffer();

        sb
        .append("<html>")
        
        .append("Nummer: ").append(anLaApp.getVersion()).append("<br>")
        .append("Datum: ").append(anLaApp.getReleaseTimestamp()).append("<br>")
        .append("Letzte Änderung: ").append(anLaApp.getReleaseReason()).append("<br>")
        .append("Mehr Informationen: ").append(anLaApp.getHelpUrl()).append("<br>")
        ;

        return sb.toString();
    }
    
    private static String calcDeveloperInfo(IApp anLaApp) {
        
        final StringBuffer sb = new StringBuffer();

        final IContactInformation contact = anLaApp.getContact();

        sb
        .append("<html>")
        .append("<H3>")
        
        .append("Autor: ").append(contact.getName()).append("<br>")
        .append("Telefon: ").append(contact.getPhone()).append("<br>")
        .append("E-Mail: ").append(contact.getEmail())

        .append("</H3>")
        .append("</html>")
        ;

        return sb.toString();
    }
    
    
    private static Component getSystemInfo() {
        
        // Missing system properties show up as the text "null", because StringBuffer appends a
        // null String that way.
        final JLabel info = new JLabel(calcSystemInfo());
        info.setHorizontalAlignment(SwingConstants.CENTER);
        
        return info;
    }
    
    private static String calcSystemInfo() {
        
        final StringBuffer sb = new StringBuffer();

        sb
        .append("<html>")
        .append("<H3>")
        
        .append(System.getProperty("java.vendor")).append("<br>")
        .append(System.getProperty("java.vm.name")).append("<br>")
        .append("Version ").append(System.getProperty("java.version")).append("<br>")
        .append("Applikationsstarter ").append(System.getProperty("sun.java.launcher"))

        .append("</H3>")
        .append("</html>")
        ;

        final String string = sb.toString();

        return string;
    }
    
    
    // ************************************************************** [init] ****************************
    
    
    /** Erzeugt den Dialog mit dem Icon der Applikation. */
    private _AboutDialog(String title, Component centralCmp, IApp anLaApp, boolean modal)	{
        super(title, centralCmp, modal);
        // The window image is the unscaled app icon, unlike the 16x16 tab icon.
        setIconImage(extractImage(anLaApp));
    }
    
}
