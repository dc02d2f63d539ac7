/*
 * Feeds DOOCSParser small byte buffers and captures what it prints to System.err through stderrOf,
 * checking the widgets added and the message printed.
 */
package xmlparser;

import JalveZo.DOOCSLayeredPane;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The parser's error paths: a tag that names no widget class, and text that is no XML.
 */
class DOOCSParserTest {

    @Test
    void unknownTagIsReportedAndSkipped() {
        String xml = "<DOOCSLayeredPane name=\"p\" bounds=\"0,0,100,100\">"
                + "<DOOCSNoSuchWidget name=\"x\" bounds=\"0,0,1,1\"><text>t</text></DOOCSNoSuchWidget>"
                + "<DOOCSLabel name=\"l\" bounds=\"1,2,3,4\"/></DOOCSLayeredPane>";
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        String err = stderrOf(() -> DOOCSParser.parseStringBuffer(pane, xml.getBytes(StandardCharsets.UTF_8)));
        // The unknown tag is dropped together with its child, while the label after it is still
        // added, so the pane holds one component.
        assertEquals(1, pane.getComponentCount());
        assertEquals("l", pane.getComponent(0).getName());
        assertTrue(err.contains("unknown component <DOOCSNoSuchWidget>"), err);
    }

    @Test
    void textThatIsNoXmlGivesNoDocument() {
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        String err = stderrOf(() -> {
            // The root tag is never closed, so the document parse returns null and
            // parseStringBuffer adds nothing.
            assertNull(DOOCSParser.parseXmlStringBuffer("<DOOCSLayeredPane>".getBytes(StandardCharsets.UTF_8), false));
            DOOCSParser.parseStringBuffer(pane, "<DOOCSLayeredPane>".getBytes(StandardCharsets.UTF_8));
        });
        assertEquals(0, pane.getComponentCount());
        assertTrue(err.startsWith("DOOCSParser: "), err);
    }

    /**
     * This swaps System.err for an autoflushing UTF-8 stream and restores the old stream in
     * finally, even when r throws. Anything any thread prints to System.err meanwhile is captured
     * too.
     */
    private static String stderrOf(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
