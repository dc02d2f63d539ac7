package xmlparser;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSTabbedPane;
import JalveZo.DOOCSZoomPane;

import editor.StartParameters;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import layoutmanager.ScaleConstraints;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ttf.doocs.clnt.EqAdr;

/**
 * Builds panels from their XML. Each element is a widget whose tag is the simple name of its class
 * in the packages JalveZo, CyvoTec or DalsaBex.dial (or, with a plugin loaded, in the plugin);
 * its attributes and its child elements that hold only text are its parameters, applied with
 * setDOOCSParameter(name, text); its child elements with attributes or elements of their own are
 * the widgets inside it:
 * <pre>
 * &lt;DOOCSLayeredPane name="panel" bounds="0,0,400,300"&gt;&lt;description/&gt;
 *   &lt;DOOCSLabel name="l1" bounds="10,10,100,20"&gt;&lt;text&gt;Hello&lt;/text&gt;&lt;/DOOCSLabel&gt;
 * &lt;/DOOCSLayeredPane&gt;
 * </pre>
 */
public class DOOCSParser {

    /**
     * Tried in this order; the first class found under a tag is used.
     */
    private static final String[] PACKAGES = {"JalveZo.", "CyvoTec.", "DalsaBex.dial."};

    /**
     * Static, so the setting holds for every panel parsed afterwards.
     */
    private static boolean pluginLoaded = false;
    private static String pluginPath = null;

    /**
     * Tells the parser that the plugin at path is on the class path of StartParameters, so that
     * its widget classes can be created too.
     */
    public static void setPluginLoaded(boolean loaded, String path) {
        pluginLoaded = loaded;
        pluginPath = path;
    }

    /**
     * Parses the XML text; null (after a message) when it is not well-formed.
     *
     * @param validate whether the document is checked against the DTD it names
     */
    public static Document parseXmlStringBuffer(byte[] buf, boolean validate) {
        // Null input gives null without a message.
        if (buf == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validate);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // errors are reported once, below, instead of by the parser's own printing
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXException {
                    // Recoverable errors, such as DTD violations when validating, now fail the
                    // parse like fatal ones. Warnings are still ignored.
                    throw e;
                }
            });
            return builder.parse(new ByteArrayInputStream(buf));
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            System.err.println("DOOCSParser: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Reads the panel XML into pane: the root element's parameters go to pane, its widgets are
     * created inside it. The root is the document element, or its first DOOCSLayeredPane child.
     */
    public static void parseStringBuffer(DOOCSLayeredPane pane, byte[] buf) {
        Document doc = parseXmlStringBuffer(buf, false);
        if (doc == null) {
            return;
        }
        Element root = doc.getDocumentElement();
        // If neither the document element nor any of its children is a DOOCSLayeredPane, the
        // document element is used anyway.
        if (!root.getTagName().equals("DOOCSLayeredPane")) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("DOOCSLayeredPane")) {
                    root = (Element) n;
                    break;
                }
            }
        }
        // The name is applied separately because apply skips the name attribute.
        applyName(pane, root);
        apply(pane, root);
    }

    /**
     * Passes the panel's full address down to the widgets inside, nested panels included. A widget
     * with an address of its own ("adr") gets that address with its "$" placeholders replaced and
     * merged into the address of the panel around it (EqAdr.merge: its non-empty fields win), so
     * "///VALUE" in a panel at "F/D/L/" reads "F/D/L/VALUE"; a widget without one gets the
     * panel's address.
     */
    public static void inherit(DOOCSLayeredPane pane) {
        // Falls back to the declared address when no full address has been set.
        String base = pane.getFullDoocsAddress() != null ? pane.getFullDoocsAddress() : pane.getDoocsAddress();
        for (Component c : children(pane)) {
            inheritInto(c, base);
        }
    }

    private static void inheritInto(Component c, String base) {
        // A non-widget ends the walk; nothing inside it gets an address.
        if (!(c instanceof DOOCSComponent)) {
            return;
        }
        DOOCSComponent dc = (DOOCSComponent) c;
        String full = base;
        Object adr = dc.getDOOCSParameter("adr");
        // An empty "adr" counts as none.
        if (adr instanceof String && !((String) adr).isEmpty()) {
            EqAdr ea = new EqAdr(base);
            ea.merge(DOOCSParameter.replaceDollar(base, (String) adr, dc));
            full = ea.show_adr();
        }
        // The widget's full address is the base for the widgets inside it.
        dc.setFullDoocsAddress(full);
        for (Component child : children(c)) {
            inheritInto(child, full);
        }
    }

    /** The widgets directly inside a container widget. */
    private static List<Component> children(Component c) {
        List<Component> list = new ArrayList<>();
        // A tabbed pane gives one entry per tab, a zoom pane its single view, a layered pane all
        // its components. Any other component gives none.
        if (c instanceof DOOCSTabbedPane) {
            DOOCSTabbedPane tp = (DOOCSTabbedPane) c;
            for (int i = 0; i < tp.getTabCount(); i++) {
                list.add(tp.getComponentAt(i));
            }
        } else if (c instanceof DOOCSZoomPane) {
            list.add(((DOOCSZoomPane) c).getViewport().getView());
        } else if (c instanceof DOOCSLayeredPane) {
            for (Component child : ((DOOCSLayeredPane) c).getComponents()) {
                list.add(child);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- building

    private static void applyName(DOOCSComponent comp, Element e) {
        if (e.hasAttribute("name")) {
            comp.setDOOCSParameter("name", e.getAttribute("name"));
        }
    }

    /** Applies bounds, the other attributes, then the child elements in their order. */
    private static void apply(DOOCSComponent comp, Element e) {
        // Bounds go first and also become the initial bounds, which ScaleLayout prefers over
        // constraints.
        if (e.hasAttribute("bounds")) {
            comp.setDOOCSParameter("bounds", e.getAttribute("bounds"));
            comp.setInitialBounds(DOOCSParameter.convertToBounds(e.getAttribute("bounds")));
        }
        NamedNodeMap attrs = e.getAttributes();
        // The DOM keeps attributes in no particular order, so their parameters may be set in any
        // order. Child elements follow, in document order.
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.item(i).getNodeName();
            if (!name.equals("name") && !name.equals("bounds")) {
                comp.setDOOCSParameter(name, attrs.item(i).getNodeValue());
            }
        }
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }
            Element ce = (Element) nodes.item(i);
            // An unknown tag drops the whole element together with everything inside it.
            if (isWidget(ce)) {
                Component child = create(ce.getTagName());
                if (child == null) {
                    System.err.println("DOOCSParser: unknown component <" + ce.getTagName() + "> in "
                            + DOOCSParameter.getFullName(comp) + " skipped");
                    continue;
                }
                // create returns only classes that are DOOCSComponents.
                DOOCSComponent dchild = (DOOCSComponent) child;
                // Order: name, then the child is added to its parent with its bounds, then its own
                // parameters and children. The name must come before addChild, which titles a tab
                // with child.getName().
                applyName(dchild, ce);
                addChild(comp, child, ce.hasAttribute("bounds") ? DOOCSParameter.convertToBounds(ce.getAttribute("bounds")) : null);
                apply(dchild, ce);
            } else {
                // A parameter's value is the element's whole text content, untrimmed; an empty
                // element gives "".
                comp.setDOOCSParameter(ce.getTagName(), ce.getTextContent());
            }
        }
    }

    /** A widget element has attributes or elements inside; a parameter element holds only text. */
    private static boolean isWidget(Element e) {
        // So an empty widget element such as <DOOCSLabel/> is read as a parameter named DOOCSLabel
        // with an empty value.
        if (e.getAttributes().getLength() > 0) {
            return true;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return true;
            }
        }
        return false;
    }

    private static void addChild(DOOCSComponent parent, Component child, Rectangle b) {
        // Null constraints when the element has no bounds.
        ScaleConstraints sc = b == null ? null : new ScaleConstraints(b.x, b.y, b.width, b.height);
        if (parent instanceof DOOCSTabbedPane) {
            DOOCSTabbedPane tp = (DOOCSTabbedPane) parent;
            // Tabs ignore bounds: the child becomes the last tab, titled with its name.
            tp.add(child, tp.getTabCount(), child.getName(), null, false);
        } else if (parent instanceof DOOCSZoomPane) {
            ((Container) ((DOOCSZoomPane) parent).getViewport().getView()).add(child, sc);
        } else {
            ((Container) parent).add(child, sc);
        }
    }

    /** A new widget of the class named by the tag, or null when there is no such widget class. */
    private static Component create(String tag) {
        List<ClassLoader> loaders = new ArrayList<>();
        // The own class loader comes first, then the plugin's. The bare tag, as a fully qualified
        // name, is tried only in the plugin.
        loaders.add(DOOCSParser.class.getClassLoader());
        if (pluginLoaded && pluginPath != null) {
            loaders.add(StartParameters.getInstance().getClassLoader());
        }
        for (ClassLoader loader : loaders) {
            List<String> names = new ArrayList<>();
            for (String p : PACKAGES) {
                names.add(p + tag);
            }
            if (loader != DOOCSParser.class.getClassLoader()) {
                names.add(tag);
            }
            for (String name : names) {
                Class<?> cl;
                try {
                    // Loading initialises the class. A class that fails to link is passed over
                    // like a missing one.
                    cl = Class.forName(name, true, loader);
                } catch (ClassNotFoundException | LinkageError ex) {
                    continue;
                }
                // A class that isn't both a Component and a DOOCSComponent doesn't end the search;
                // the next name is tried.
                if (!Component.class.isAssignableFrom(cl) || !DOOCSComponent.class.isAssignableFrom(cl)) {
                    continue;
                }
                try {
                    // A failing constructor ends the search with null; later names and loaders are
                    // not tried.
                    return (Component) cl.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    System.err.println("DOOCSParser: cannot create " + name + ": " + ex);
                    return null;
                }
            }
        }
        return null;
    }
}
