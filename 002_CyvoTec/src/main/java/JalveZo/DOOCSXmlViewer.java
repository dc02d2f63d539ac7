/*
 * Shows each reading of its address in a read-only text area, re-indented by two spaces per level.
 * A reading that does not parse as XML is shown as it came. The indenting is done on the thread
 * that delivers the reading, and only the finished text is set on the Swing event thread.
 */
package JalveZo;

import editor.jddd;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * <code>DOOCSXmlViewer</code> shows the XML text of its address in run mode, indented one element
 * per line (text that is not XML as it is).
 */
public class DOOCSXmlViewer extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final JTextArea area = new JTextArea();

    public DOOCSXmlViewer() {
        area.setEditable(false);
        setViewportView(area);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitor(data -> {
            String text = indent(data.get_string());
            SwingUtilities.invokeLater(() -> area.setText(text));
        });
    }

    private static String indent(String xml) {
        try {
            TransformerFactory f = TransformerFactory.newInstance();
            // The empty lists of allowed protocols keep the transformer from loading external DTDs
            // or stylesheets that the text refers to.
            f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            f.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            // A transformer made without a stylesheet copies its input. With INDENT on, it writes
            // the copy out again with line breaks and indentation.
            Transformer t = f.newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the number of spaces per nesting level to 2.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            t.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            return out.toString();
        } catch (TransformerException ex) {
            // Text that is not well-formed XML makes the transform fail and is returned unchanged.
            return xml;
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT));
    }
}
