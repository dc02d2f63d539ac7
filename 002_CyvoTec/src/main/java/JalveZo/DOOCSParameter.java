package JalveZo;

import JSVNBrowser.JSVNBrowser_2;
import JSVNBrowser.JSVNFileInfo;

import editor.DoocsCache;
import editor.StartParameters;
import editor.jddd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.w3c.dom.Document;

import ttf.doocs.clnt.EqAdr;

import xmlparser.DOOCSParser;
import xmlparser.IntegerParser;

/**
 * Describes one parameter of a widget (its name, the kind of value and the level at which the
 * property editor shows it) and holds the static helpers the widgets share: the converters between
 * the parameter strings of the panel XML and Java values, the lookups in the component tree, the
 * "$" placeholder replacement and the lookup of panel and icon files.
 */
public class DOOCSParameter {

    /** The file prefix that names a file of the panel repository. */
    static final String SVN_PREFIX = "/svn/";

    /** Largest width or height of a panel thumbnail. */
    private static final int THUMBNAIL_SIZE = 160;

    /**
     * The index is exp / 3 + 8, so 10^-24 is index 0, 10^0 is index 8 ("") and 10^24 is index 16.
     */
    private static final String[] ENGINEERING_PREFIXES = {"y", "z", "a", "f", "p", "n", "\u00b5", "m", "", "k", "M", "G", "T", "P", "E", "Z", "Y"};

    public String parameter;
    public jddd.ParameterTypes type;
    public jddd.Levels level;
    public String description;

    public DOOCSParameter(String parameter, jddd.ParameterTypes type, jddd.Levels level) {
        // The description stays null.
        this(parameter, type, level, null);
    }

    public DOOCSParameter(String parameter, jddd.ParameterTypes type, jddd.Levels level, String description) {
        this.parameter = parameter;
        this.type = type;
        this.level = level;
        this.description = description;
    }

    // ---------------------------------------------------------------- converters

    /**
     * Escapes the characters XML gives a meaning to, for text written into a panel file. null gives
     * "".
     */
    public static String correct(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        // Each character is looked at once, so the "&" of an inserted entity is never escaped
        // again.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** "x,y,width,height". */
    public static String getDoocsBounds(Rectangle r) {
        return r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    /** Reads "x,y,width,height". */
    public static Rectangle convertToBounds(String value) {
        // Needs four comma-separated numbers; fewer throws ArrayIndexOutOfBoundsException.
        String[] p = value.split(",");
        return new Rectangle(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]),
                IntegerParser.parseInt(p[2]), IntegerParser.parseInt(p[3]));
    }

    /** "width,height". */
    public static String getDoocsSize(Dimension d) {
        return d.width + "," + d.height;
    }

    /** Reads "width,height". */
    public static Dimension convertToSize(String value) {
        String[] p = value.split(",");
        return new Dimension(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]));
    }

    /** "red,green,blue", with ",alpha" added for a colour that is not opaque; null stays null. */
    public static String getDoocsColor(Color c) {
        if (c == null) {
            return null;
        }
        String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
        // An opaque colour is written without alpha; convertToColor reads it back with alpha 255.
        return c.getAlpha() == 255 ? s : s + "," + c.getAlpha();
    }

    /** Reads "red,green,blue" or "red,green,blue,alpha" (each 0..255). */
    public static Color convertToColor(String value) {
        String[] p = value.split(",");
        int alpha = p.length > 3 ? IntegerParser.parseInt(p[3]) : 255;
        // java.awt.Color throws IllegalArgumentException for a part outside 0..255.
        return new Color(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]), IntegerParser.parseInt(p[2]), alpha);
    }

    /** "name,style,size", style as java.awt.Font's constants (0 plain, 1 bold, 2 italic, 3 both). */
    public static String getDoocsFont(Font f) {
        return f.getName() + "," + f.getStyle() + "," + f.getSize();
    }

    /** Reads "name,style,size". */
    public static Font convertToFont(String value) {
        String[] p = value.split(",");
        // Only the name is trimmed.
        return new Font(p[0].trim(), IntegerParser.parseInt(p[1]), IntegerParser.parseInt(p[2]));
    }

    /** LEFT, CENTER, RIGHT, LEADING or TRAILING (any case) to the SwingConstants value; else CENTER. */
    public static int convertToAlignX(String value) {
        // Locale.ENGLISH keeps "leading" as "LEADING" under a locale with another upper case of
        // 'i', such as Turkish. A null value throws NullPointerException.
        switch (value.trim().toUpperCase(Locale.ENGLISH)) {
            case "LEFT":
                return SwingConstants.LEFT;
            case "RIGHT":
                return SwingConstants.RIGHT;
            case "LEADING":
                return SwingConstants.LEADING;
            case "TRAILING":
                return SwingConstants.TRAILING;
            default:
                return SwingConstants.CENTER;
        }
    }

    /** TOP, CENTER or BOTTOM (any case) to the SwingConstants value; else CENTER. */
    public static int convertToAlignY(String value) {
        switch (value.trim().toUpperCase(Locale.ENGLISH)) {
            case "TOP":
                return SwingConstants.TOP;
            case "BOTTOM":
                return SwingConstants.BOTTOM;
            default:
                return SwingConstants.CENTER;
        }
    }

    /** The name of a horizontal SwingConstants alignment; any other value is "CENTER". */
    public static String getAlignX(int align) {
        switch (align) {
            case SwingConstants.LEFT:
                return "LEFT";
            case SwingConstants.RIGHT:
                return "RIGHT";
            case SwingConstants.LEADING:
                return "LEADING";
            case SwingConstants.TRAILING:
                return "TRAILING";
            default:
                return "CENTER";
        }
    }

    /** The name of a vertical SwingConstants alignment; any other value is "CENTER". */
    public static String getAlignY(int align) {
        switch (align) {
            case SwingConstants.TOP:
                return "TOP";
            case SwingConstants.BOTTOM:
                return "BOTTOM";
            default:
                return "CENTER";
        }
    }

    /**
     * Engineering notation: the mantissa (1 <= |m| < 1000) with the given number of decimals, a
     * space and the SI prefix, so that a unit can follow. 0.00123 with 2 decimals gives "1.23 m",
     * 1234.5 gives "1.23 k", 1 gives "1.00 ". Values beyond the prefixes keep the nearest prefix.
     */
    public static String convertToEngineering(double value, int decimals) {
        int exp = 0;
        if (value != 0.0 && !Double.isNaN(value) && !Double.isInfinite(value)) {
            // For 0.00123, log10 is -2.91; divided by 3 and floored it is -1, so exp is -3. Zero,
            // NaN and infinities keep exp 0 and no prefix.
            exp = (int) Math.floor(Math.log10(Math.abs(value)) / 3.0) * 3;
            // rounding to the decimals shown may reach the next step: 999.999 -> 1.00 k
            double m = value / Math.pow(10, exp);
            if (Math.abs(Double.parseDouble(String.format(Locale.ENGLISH, "%." + decimals + "f", m))) >= 1000.0) {
                exp += 3;
            }
            // The clamp comes after the rounding step, and the mantissa is computed again below.
            // 1e30 therefore gives "1000000.00 Y".
            exp = Math.max(-24, Math.min(24, exp));
        }
        double mantissa = value / Math.pow(10, exp);
        return String.format(Locale.ENGLISH, "%." + decimals + "f %s", mantissa, ENGINEERING_PREFIXES[exp / 3 + 8]);
    }

    // ---------------------------------------------------------------- component tree

    /** The frame that shows the component, or null. */
    public static JFrame getParentFrame(Component comp) {
        Component c = comp;
        // The walk starts at comp, so a JFrame gives itself.
        while (c != null && !(c instanceof JFrame)) {
            c = c.getParent();
        }
        return (JFrame) c;
    }

    /** The nearest panel (layered pane) that holds the component, or null. */
    public static DOOCSLayeredPane getParentLayeredPane(DOOCSComponent comp) {
        // The walk starts at the parent, so a component that is itself a panel gives the panel
        // around it.
        Container c = comp.getParent();
        while (c != null && !(c instanceof DOOCSLayeredPane)) {
            c = c.getParent();
        }
        return (DOOCSLayeredPane) c;
    }

    /** The panel (layered pane) in which the component is placed, or null. */
    public static DOOCSLayeredPane getBgLayeredPane(Component comp) {
        Container c = comp.getParent();
        while (c != null && !(c instanceof DOOCSLayeredPane)) {
            c = c.getParent();
        }
        return (DOOCSLayeredPane) c;
    }

    /**
     * The outermost panel around the component (the panel of the window); the component itself
     * when it is that panel; null outside any panel.
     */
    public static DOOCSLayeredPane getLastLayeredPane(DOOCSComponent comp) {
        // Every panel found further out replaces the previous one, so the last one kept is the
        // outermost.
        DOOCSLayeredPane last = comp instanceof DOOCSLayeredPane ? (DOOCSLayeredPane) comp : null;
        Container c = comp.getParent();
        while (c != null) {
            if (c instanceof DOOCSLayeredPane) {
                last = (DOOCSLayeredPane) c;
            }
            c = c.getParent();
        }
        return last;
    }

    /** The names from the outermost panel down to the component, joined by ".". */
    public static String getFullName(DOOCSComponent comp) {
        // A null name of comp gives "null". Only named DOOCSComponent containers are added, so a
        // window "main" holding "sub" holding "label" gives "main.sub.label".
        StringBuilder sb = new StringBuilder(String.valueOf(comp.getName()));
        Container c = comp.getParent();
        while (c != null) {
            if (c instanceof DOOCSComponent && c.getName() != null) {
                sb.insert(0, c.getName() + ".");
            }
            c = c.getParent();
        }
        return sb.toString();
    }

    /** Releases the data connections of every widget in the panel, nested ones included. */
    public static void disposeFrame(DOOCSLayeredPane pane) {
        disposeAll(pane);
    }

    private static void disposeAll(Container parent) {
        for (Component c : parent.getComponents()) {
            // The widget is disposed before the widgets it contains.
            if (c instanceof DOOCSComponent) {
                ((DOOCSComponent) c).dispose();
            }
            if (c instanceof Container) {
                disposeAll((Container) c);
            }
        }
    }

    /** count plus the number of widgets in the panel, nested ones included. */
    public static int getDoocsComponentCount(DOOCSLayeredPane pane, int count) {
        // The pane itself is not counted, only what it contains.
        return countComponents(pane, count);
    }

    private static int countComponents(Container parent, int count) {
        for (Component c : parent.getComponents()) {
            if (c instanceof DOOCSComponent) {
                count++;
            }
            if (c instanceof Container) {
                count = countComponents((Container) c, count);
            }
        }
        return count;
    }

    /**
     * calls plus the reads per second of the widgets in the panel that have an address and a
     * positive "updateTime" (in seconds), nested ones included.
     */
    public static float getNumberOfCallsPerSecond(DOOCSLayeredPane pane, float calls) {
        return countCalls(pane, calls);
    }

    private static float countCalls(Container parent, float calls) {
        for (Component c : parent.getComponents()) {
            if (c instanceof DOOCSComponent && ((DOOCSComponent) c).getFullDoocsAddress() != null) {
                Object t = ((DOOCSComponent) c).getDOOCSParameter("updateTime");
                // An updateTime of 0.5 s adds 2 reads per second. A value that is not a Number,
                // zero or negative adds nothing, which also avoids dividing by zero.
                if (t instanceof Number && ((Number) t).floatValue() > 0) {
                    calls += 1.0F / ((Number) t).floatValue();
                }
            }
            if (c instanceof Container) {
                calls = countCalls((Container) c, calls);
            }
        }
        return calls;
    }

    // ---------------------------------------------------------------- placeholders

    /**
     * Replaces the "$" placeholders of text: $1, $2, $3 and $4 by the facility, device, location
     * and property of fullAddress (null counts as "///"), and $NAME (letters, digits and '_',
     * starting with a letter) by the parameter NAME that the panels around comp were started with
     * (the nearest panel's value wins). Unknown names stay as they are.
     * "$1/$2/CH$CH/VALUE" with the address "F/D/L/" and the parameter CH=3 gives "F/D/CH3/VALUE".
     */
    public static String replaceDollar(String fullAddress, String text, DOOCSComponent comp) {
        if (text == null || !text.contains("$")) {
            return text;
        }
        EqAdr ea = new EqAdr(fullAddress == null ? "///" : fullAddress);
        String[] parts = {ea.facility(), ea.device(), ea.location(), ea.property()};
        Map<String, String> params = getParams(comp);

        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A "$" at the end of text stays as it is.
            if (c == '$' && i + 1 < text.length()) {
                char n = text.charAt(i + 1);
                // Only $1..$4 are address parts; "$0" and "$5" are copied unchanged.
                if (n >= '1' && n <= '4') {
                    sb.append(parts[n - '1']);
                    i += 2;
                    continue;
                }
                if (Character.isLetter(n)) {
                    int e = i + 1;
                    // The name is as long as possible: in "$CHX", only CHX is looked up, never CH.
                    while (e < text.length() && (Character.isLetterOrDigit(text.charAt(e)) || text.charAt(e) == '_')) {
                        e++;
                    }
                    String name = text.substring(i + 1, e);
                    if (params.containsKey(name)) {
                        sb.append(params.get(name));
                        i = e;
                        // With an unknown name, the "$" is copied and the loop goes on with the
                        // name's first letter, so the name stays in the text.
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** The start parameters of the panels around comp, the nearest panel's first. */
    private static Map<String, String> getParams(DOOCSComponent comp) {
        Map<String, String> params = new HashMap<>();
        if (comp == null) {
            return params;
        }
        // DOOCSComponent implementations must be Components, or this cast throws
        // ClassCastException.
        Component c = (Component) comp;
        while (c != null) {
            if (c instanceof DOOCSLayeredPane && ((DOOCSLayeredPane) c).params != null) {
                for (Map.Entry<String, String> e : ((DOOCSLayeredPane) c).params.entrySet()) {
                    // The walk goes outward from comp, and putIfAbsent keeps the first value
                    // found, so the nearest panel wins.
                    params.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            c = c.getParent();
        }
        return params;
    }

    // ---------------------------------------------------------------- files

    /**
     * Finds a panel or icon file and reads it. A name starting with "/svn/" is a file of the panel
     * repository, an absolute name a local file. Any other name is looked for next to the file of
     * the nearest panel around comp that came from a file, then in the working directory, then in
     * the repository's top folder. Files already read are taken from DoocsCache. A file that cannot
     * be read gives a JSVNFileInfo whose buf is null; a null name gives null.
     */
    public static JSVNFileInfo getDoocsFilePath(String file, Component comp) {
        if (file == null) {
            return null;
        }
        String name = file.replace('\\', '/');
        java.util.List<String> candidates = new java.util.ArrayList<>();
        // The prefix check uses "/" on both platforms, while isAbsolute sees the name as given.
        if (name.startsWith(SVN_PREFIX) || new File(file).isAbsolute()) {
            candidates.add(file);
        } else {
            String dir = getPanelDirectory(comp);
            if (dir != null) {
                candidates.add(dir + name);
            }
            candidates.add(new File(file).getAbsolutePath());
            if (StartParameters.getInstance().getSvnRepository() != null) {
                candidates.add(SVN_PREFIX + name);
            }
        }

        for (String path : candidates) {
            // The cache is keyed by the base name. Only an entry with this exact path is taken, so
            // same-named files from different folders do not mix. An entry without content is read
            // again.
            JSVNFileInfo cached = DoocsCache.getInstance().getFileInfo(baseName(path));
            if (cached != null && cached.buf != null && path.equals(cached.filepath)) {
                return cached;
            }
            JSVNFileInfo fInfo = getDoocsPath(path, comp);
            if (fInfo != null) {
                DoocsCache.getInstance().addFileInfo(fInfo, false);
                return fInfo;
            }
        }
        JSVNFileInfo missing = new JSVNFileInfo();
        missing.filename = baseName(file);
        // candidates is never empty: the absolute name or the working-directory name is always
        // added.
        missing.filepath = candidates.get(0);
        System.err.println("Couldn't open file: " + file);
        return missing;
    }

    /**
     * Reads the file at exactly this path: "/svn/..." from the panel repository, anything else from
     * the local disk. null when it cannot be read.
     */
    public static JSVNFileInfo getDoocsPath(String path, Object comp) {
        if (path == null) {
            return null;
        }
        if (path.replace('\\', '/').startsWith(SVN_PREFIX)) {
            // "/svn/a/b.xml" is opened as "a/b.xml" in the repository.
            return JSVNBrowser_2.getInstance().openFile(path.replace('\\', '/').substring(SVN_PREFIX.length()));
        }
        File f = new File(path);
        // Missing files and directories both give null.
        if (!f.isFile()) {
            return null;
        }
        try {
            JSVNFileInfo fInfo = new JSVNFileInfo();
            fInfo.buf = Files.readAllBytes(f.toPath());
            fInfo.filename = f.getName();
            fInfo.filepath = f.getAbsolutePath();
            return fInfo;
        } catch (IOException ex) {
            System.err.println("DOOCSParameter.getDoocsPath: " + ex);
            return null;
        }
    }

    /**
     * Looks for file in the folder dir ("/svn/..." or local, ending with a separator): the exact
     * name first, then a name that differs only in letter case. null when there is none.
     */
    public static JSVNFileInfo lucSearchFile(String dir, String file, DOOCSComponent comp) {
        // dir is joined to file directly, so it must end with a separator.
        JSVNFileInfo fInfo = getDoocsPath(dir + file, comp);
        if (fInfo != null) {
            return fInfo;
        }
        if (dir.replace('\\', '/').startsWith(SVN_PREFIX)) {
            Collection<SVNDirEntry> entries = JSVNBrowser_2.getInstance().getFileList(dir);
            if (entries != null) {
                for (SVNDirEntry e : entries) {
                    // With several names differing only in case, the first one listed wins.
                    if (e.getName().equalsIgnoreCase(file)) {
                        return getDoocsPath(dir + e.getName(), comp);
                    }
                }
            }
        } else {
            String[] names = new File(dir).list();
            if (names != null) {
                for (String n : names) {
                    if (n.equalsIgnoreCase(file)) {
                        return getDoocsPath(dir + n, comp);
                    }
                }
            }
        }
        return null;
    }

    /** The folder (ending with "/") of the file of the nearest panel around comp that has one. */
    private static String getPanelDirectory(Component comp) {
        // The walk starts at the parent of comp.
        Component c = comp == null ? null : comp.getParent();
        while (c != null) {
            if (c instanceof DOOCSLayeredPane && ((DOOCSLayeredPane) c).getDoocsXmlFilePath() != null) {
                String path = ((DOOCSLayeredPane) c).getDoocsXmlFilePath().replace('\\', '/');
                int cut = path.lastIndexOf('/');
                // "C:\p\x.xml" gives "C:/p/". A path without any "/" gives null.
                return cut < 0 ? null : path.substring(0, cut + 1);
            }
            c = c.getParent();
        }
        return null;
    }

    private static String baseName(String path) {
        String p = path.replace('\\', '/');
        // "a/b/c.xml" gives "c.xml". A path without "/" is returned whole, since lastIndexOf gives
        // -1.
        return p.substring(p.lastIndexOf('/') + 1);
    }

    // ---------------------------------------------------------------- thumbnails

    /** A small picture of the panel the document describes, or null. */
    public static ImageIcon getThumbnailIcon(Document doc) {
        if (doc == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The DOM is written out to bytes so that it goes through the same parser as a file.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return getThumbnailIcon(out.toByteArray(), null);
        } catch (TransformerException ex) {
            System.err.println("DOOCSParameter.getThumbnailIcon: " + ex);
            return null;
        }
    }

    /** A small picture of the panel in the file, or null. */
    public static ImageIcon getThumbnailIcon(File file) {
        try {
            // The path is passed so that files named relative to the panel are found next to it.
            return getThumbnailIcon(Files.readAllBytes(file.toPath()), file.getAbsolutePath());
        } catch (IOException ex) {
            System.err.println("DOOCSParameter.getThumbnailIcon: " + ex);
            return null;
        }
    }

    private static ImageIcon getThumbnailIcon(byte[] buf, String path) {
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        pane.setDoocsXmlFilePath(path);
        DOOCSParser.parseStringBuffer(pane, buf);
        Dimension d = pane.getSize();
        // The size comes from the parsed panel. BufferedImage cannot have a zero or negative side.
        if (d.width <= 0 || d.height <= 0) {
            return null;
        }
        // The pane is never shown, so nothing lays out its children unless it is done here.
        layout(pane);
        // the widgets set some of their looks (e.g. a label's text) in invokeLater: let those run first
        if (EventQueue.isDispatchThread()) {
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            // The exit is queued behind the tasks already waiting, and the event queue runs them
            // in order, so they all run before enter returns.
            EventQueue.invokeLater(loop::exit);
            loop.enter();
        }
        BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Filling first gives pixels the pane leaves unpainted the pane's background colour
        // instead of transparency.
        g.setColor(pane.getBackground());
        g.fillRect(0, 0, d.width, d.height);
        pane.paint(g);
        g.dispose();
        // The widgets are disposed once they have been painted, since the picture is all that is
        // kept.
        DOOCSParameter.disposeFrame(pane);
        // 800x400 gives f = 0.2 and 160x80. f is at most 1, so small panels are not enlarged.
        // Math.max(1, ...) keeps a side like 1000x2 from scaling to 0.
        double f = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(d.width, d.height));
        return new ImageIcon(image.getScaledInstance(Math.max(1, (int) (d.width * f)), Math.max(1, (int) (d.height * f)), Image.SCALE_SMOOTH));
    }

    private static void layout(Component c) {
        // doLayout expects the tree lock to be held. The recursion takes the same lock again,
        // which Java allows because monitors are reentrant.
        synchronized (c.getTreeLock()) {
            c.doLayout();
            if (c instanceof Container) {
                for (Component child : ((Container) c).getComponents()) {
                    layout(child);
                }
            }
        }
    }
}
