/*
 * Turns a DOM element tree into an indented, XML-like string. A subclass builds its element on a
 * fresh Document in getBeschreibungAsElement. getXMLBeschreibung(int) creates that document, asks
 * the subclass for the element and passes it to the static converter. The converter clamps the
 * indent and walks the tree with the nested Appender. Text and attribute values are appended as
 * they stand, with no escaping.
 */
package de.pellerio.mst.libs.framework.mstapp.util.xml;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Abstract xml representation of a java object; subclasses need to implement {@link #getBeschreibungAsElement(Document)}.
 * @see #getXMLBeschreibung(int)
 */
public abstract class AXmlBeschreibung implements IXmlBeschreibung {

    /**
     * If the parser cannot be configured, the error is logged and null is returned, and
     * getXMLBeschreibung(int) then hands that null document to the subclass.
     */
    public static final Document createDocument() {
        Document doc = null;
        try {
            DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = db.newDocumentBuilder();
            doc = parser.newDocument();
        } catch (ParserConfigurationException t) {
            Logger.SWFW.error(t);
        }
        return doc;
    }

    static class Appender {

        public static StringBuffer getXMLBeschreibung(StringBuffer sb, Element element, int nTabs) {
            appendElement(sb, element, nTabs);
            return sb;
        }

        static void appendElement(StringBuffer buf, Element element, int nTabs) {
            NodeList children = element.getChildNodes();
            int nbrOfChildren = children.getLength();
            // Any child node counts, including whitespace-only text, so an element whose only
            // child is a text node still gets separate start and end tags; for example, <a>x</a>
            // at nTabs 0 prints as "<a>", a tab followed by "x", then "</a>", each on its own
            // line.
            if (nbrOfChildren > 0) {
                appendTagStart(buf, element, nTabs);
                // Children are indented one tab deeper than their parent, and this recursion
                // through appendElementList gives every nesting level one more tab.
                appendElementList(buf, children, nTabs + 1);
                appendTagEnd(buf, element, nTabs);
            } else {
                appendTagStartAndEnd(buf, element, nTabs);
            }
        }

        static final void appendElementList(StringBuffer buf, NodeList children, int nTabs) {
            if (children == null) return;

            for (int i = 0; (i < children.getLength()); i++) {
                Node node = children.item(i);
                if (node == null) continue;
                // Only Element and Text nodes produce output; other node types, such as comments,
                // are skipped silently.
                if (node instanceof Element) appendElement(buf, (Element) node, nTabs);
                else if (node instanceof Text) {
                    appendText(buf, (Text) node, nTabs);
                }
            }
        }
        /**
         * appends an xml 'Text' 
         * 
         * @param buf
         *            the buffer to be appended
         * @param text
         *            the text to be added
         * @param nTabs
         *            nbr of tabs to be included
         */
        static void appendText(StringBuffer buf, Text text, int nTabs) {
            String string = text.getTextContent();
            doTabs(buf, nTabs);
            String xmlText = string;
            buf.append(xmlText).append('\n');
        }
        static void appendTagStartAndEnd(StringBuffer buf, Node node, int nTabs) {
            doTabs(buf, nTabs);
            buf.append('<').append(node.getNodeName());
            appendTagAttributes(buf, node.getAttributes());
            buf.append('/').append('>').append('\n');
        }

        static final void doTabs(StringBuffer buf, int n) {
            // A count of zero or less writes nothing, so this method needs no clamping of its own.
            if (n <= 0) return;

            for (int i = 0; i < n; i++)
                buf.append('\t');
        }

        /**
         * adds an xml open-tag
         * 
         * @param buf
         *            the buffer for the xml-tag
         * @param element
         *            the (xml-)element to add
         * @param nbrTabs
         *            nbr of tabs (tab = '\t' = '&#09;')
         */
        static final void appendTagStart(StringBuffer buf, Element element, int nbrTabs) {
            doTabs(buf, nbrTabs);
            buf.append('<').append(element.getNodeName());
            appendTagAttributes(buf, element.getAttributes());
            buf.append('>').append('\n');
        }

        static final void appendTagAttributes(StringBuffer buf, NamedNodeMap attributes) {
            if (attributes == null) return;
            final int n = attributes.getLength();
            for (int i = 0; (i < n); i++) {
                Node node = attributes.item(i);
                if (node == null) continue;
                // Each attribute is written as name = "value", with spaces around the equals sign,
                // and a comma is placed between attributes; for example, id=1 and n=x give ` id =
                // "1", n = "x"`.
                buf.append(' ').append(node.getNodeName()).append(new char[] {' ', '=', ' ', '"'}).append(node.getNodeValue()).append('"');
                if (i < n - 1) buf.append(',');
            }
        }

        static final void appendTagEnd(StringBuffer buf, Element element, int nTabs) {
            doTabs(buf, nTabs);
            buf.append('<').append('/').append(element.getNodeName()).append('>').append('\n');
        }
    }

    /**
     * converts xml-'Element' into xml-<b>String</b>
     */
    public static final String getXMLBeschreibung(final Element element, int nTabs) {
        if (element == null) return "";

        // A negative indent is raised to zero, so the outermost tag starts at column zero; a null
        // element has already returned an empty string.
        nTabs = (nTabs < 0) ? 0 : nTabs; 
        return Appender.getXMLBeschreibung(new StringBuffer(), element, nTabs).toString();
    }

    @Override
    public final String getXMLBeschreibung(int nbr_of_tabs_for_indentation) {
        // A new document is created on every call, so the subclass's element and any nodes it
        // builds should come from this doc.
        Document doc = createDocument();
        Element element = getBeschreibungAsElement(doc);
        return getXMLBeschreibung(element, nbr_of_tabs_for_indentation);
    }

    protected static Element wrapInNamedElementWrapIn(Document doc, final String buffer_id, final Element element) {
        // The wrapper comes from doc, and the appended element must belong to the same document
        // for appendChild to accept it.
        final Element ele = doc.createElement(buffer_id);
        ele.appendChild(element);
        return ele;
    }

    public static Element createElementWithTextContent(Document document, String elemName, String value) {
        Element element = document.createElement(elemName);
        // setTextContent replaces any existing children with a single text node, which the
        // Appender later prints on its own line, indented one tab deeper than the tag.
        element.setTextContent(value);
        return element;
    }
}
