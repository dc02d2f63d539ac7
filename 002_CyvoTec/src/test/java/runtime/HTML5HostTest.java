/*
 * Tests jddd_HTML5 as a web host drives it. host() writes PANEL to a temporary file and opens it
 * with address F/DEV/L/ and parameter CH=1 on the event thread. Each test then calls createImage,
 * click, textfieldChanged or addUser and checks the reply string or the image's pixels. Where a
 * widget must show a channel value, the test first writes that value with EqCall.set. It then
 * polls with short sleeps, because the panel's value arrives some time after the panel opens.
 */
package runtime;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import CyvoTec.CyvoTec_2;
import CyvoTec.DOOCSDataContainer;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * jddd_HTML5 as the web front end's host drives it: a panel from -file/-address/-params, its image, and clicks
 * and text answered with ';'-separated commands. The host calls it on the event thread (it paints the panel
 * there, as Swing needs).
 */
class HTML5HostTest {

    /**
     * The click coordinates in the tests depend on these bounds. (20,50), (120,50) and (220,50)
     * fall in nw, rw and h. (20,80) falls in t and (130,80) in c, (100,150) is on s, and (250,150)
     * hits no widget. Placeholders come from the parameters and the address: $CH is 1, and $2
     * becomes DEV, as the replies below show for F/DEV/L/.
     */
    static final String PANEL = "<DOOCSLayeredPane name=\"p\" bounds=\"0,0,300,200\">"
            + "<DOOCSLabel name=\"l\" bounds=\"10,10,100,20\"><text>Hello $CH</text></DOOCSLabel>"
            + "<DOOCSButton name=\"nw\" bounds=\"10,40,90,25\"><function>New Window</function><xmlFile>next.xml</xmlFile>"
            + "<newAdr>//OTHER/</newAdr><parameters>CH=2</parameters></DOOCSButton>"
            + "<DOOCSButton name=\"rw\" bounds=\"110,40,90,25\"><function>Replace Window</function><xmlFile>$2.xml</xmlFile></DOOCSButton>"
            + "<DOOCSButton name=\"h\" bounds=\"210,40,80,25\"><function>Help</function><helpURL>http://127.0.0.1/help/$2.html</helpURL></DOOCSButton>"
            + "<DOOCSTextField name=\"t\" bounds=\"10,70,100,25\"><adr>///SETPOINT</adr></DOOCSTextField>"
            + "<DOOCSComboBox name=\"c\" bounds=\"120,70,100,25\"><adr>///MODE</adr><items>off;on</items></DOOCSComboBox>"
            + "<CyvoTecSpectrum name=\"s\" bounds=\"10,100,200,90\"><adr0>///SPECT</adr0></CyvoTecSpectrum>"
            + "</DOOCSLayeredPane>";

    /**
     * JUnit gives each test a fresh directory, so every test writes its own panel file.
     */
    @TempDir
    Path tmp;

    /**
     * The panel file must exist before the constructor runs, because the constructor reads it from
     * the -file argument.
     */
    private jddd_HTML5 host() throws Exception {
        Path file = tmp.resolve("p.xml");
        Files.writeString(file, PANEL);
        return edt(() -> new jddd_HTML5(new String[]{"-file", file.toString(), "-address", "F/DEV/L/", "-params", "CH=1"}));
    }

    @Test
    void imageShowsTheWidgets() throws Exception {
        // The spectrum holds four points; point 3 has y value 8, which is checked at the end of
        // the test.
        EqData spect = new EqData();
        spect.set("spect", new time_t(0), 0f, 1f, 0, new float[] {1, 5, 2, 8}, 4);
        new EqCall().set(new EqAdr("F/DEV/L/SPECT"), spect, new EqData());
        jddd_HTML5 h = host();
        BufferedImage img = edt(h::createImage);
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());
        // (295,5) lies outside every widget's bounds, since the rightmost widget ends at x 290, so
        // this pixel gives the panel background.
        int bg = img.getRGB(295, 5);
        // More than 20 differing pixels inside a widget's bounds counts as something drawn there.
        assertTrue(differing(img, 10, 10, 100, 20, bg) > 20, "label text drawn");
        assertTrue(differing(img, 10, 40, 90, 25, bg) > 20, "button drawn");
        // The strip from x 230 to 299 and y 0 to 34 covers no widget, so every pixel in it must
        // equal the background.
        assertEquals(0, differing(img, 230, 0, 70, 35, bg), "nothing right of the label");
        // the plot's channel "///SPECT" is read at the panel's address
        CyvoTec_2 plot = find(h.panel, "s");
        // The test polls at most 100 times at 100 ms, about 10 s, until channel 0 has a container
        // with valid data.
        for (int i = 0; i < 100 && (plot.doocsAdrList.getChannel(0).dataContainer == null
                || !plot.doocsAdrList.getChannel(0).dataContainer.hasValidData()); i++) Thread.sleep(100);
        DOOCSDataContainer c = plot.doocsAdrList.getChannel(0).dataContainer;
        assertEquals("F/DEV/L/SPECT", plot.doocsAdrList.getChannel(0).doocsAdr);
        assertTrue(c.hasValidData(), c.getStatusMsg(0));
        assertEquals(8, c.getYData(3), 0);
    }

    /**
     * This counts the pixels in columns x to x+w-1 and rows y to y+h-1 that differ from rgb. For
     * example, a 100x20 area tests 2000 pixels. The rectangle must lie inside the image, or getRGB
     * throws.
     */
    private static int differing(BufferedImage img, int x, int y, int w, int h, int rgb) {
        int n = 0;
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if (img.getRGB(i, j) != rgb) n++;
        return n;
    }

    @Test
    void buttonClicksAnswerTheirCommand() throws Exception {
        jddd_HTML5 h = host();
        // The reply is "Button <function>;<xmlFile>;<address>;<parameters>". In "//OTHER/", the
        // empty fields take the panel address's values, giving F/DEV/OTHER/.
        assertEquals("Button New Window;next.xml;F/DEV/OTHER/;CH=2", edt(() -> h.click(20, 50, 0, "panel", false)));
        assertEquals("Button Help;http://127.0.0.1/help/DEV.html", edt(() -> h.click(220, 50, 0, "panel", false)));
        // This button has no parameters, so the literal "null" fills the last field, and its
        // address is the panel's own.
        assertEquals("Button Replace Window;DEV.xml;F/DEV/L/;null", edt(() -> h.click(120, 50, 0, "panel", false)));
        assertEquals(0, h.panel.getComponentCount(), "the replaced panel is emptied");
    }

    @Test
    void rightClicksOnPlotAndPanelAnswerWithThePopupImage() throws Exception {
        jddd_HTML5 h = host();
        // on the plot, then on the panel's background
        for (int[] at : new int[][] {{100, 150}, {250, 150}}) {
            // Here 2 is the third argument, where the other tests pass 0. The reply is "Open
            // popup;<Base64 image>;<width>;<height>".
            String reply = edt(() -> h.click(at[0], at[1], 2, "panel", false));
            assertTrue(reply != null && reply.startsWith("Open popup;"), reply);
            String[] p = reply.split(";");
            BufferedImage popup = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(p[1])));
            // The sizes the reply states must match the decoded image's own width and height.
            assertEquals(popup.getWidth() + ";" + popup.getHeight(), p[2] + ";" + p[3]);
        }
    }

    @Test
    void textFieldChangeWritesItsValue() throws Exception {
        EqData v = new EqData();
        v.set(1.5f);
        new EqCall().set(new EqAdr("F/DEV/L/SETPOINT"), v, new EqData());
        jddd_HTML5 h = host();
        String reply = null;
        // This polls up to 50 times, about 5 s. Clicking the field answers
        // "TextField;<text>;<x>;<y>;<w>;<h>", and its text shows 1.5 once the seeded value has
        // been read.
        for (int i = 0; i < 50 && !"TextField;1.5;10;70;100;25".equals(reply); i++) {
            Thread.sleep(100);
            reply = edt(() -> h.click(20, 80, 0, "panel", false));
        }
        assertEquals("TextField;1.5;10;70;100;25", reply);
        // The field is clicked first, then the new text is passed in; reading the channel back
        // afterwards shows the written value.
        edt(() -> {
            h.textfieldChanged("42.5");
            return null;
        });
        EqData d = new EqData();
        new EqCall().get(new EqAdr("F/DEV/L/SETPOINT"), new EqData(), d);
        // An error of 0 means the read back succeeded.
        assertEquals(0, d.error());
        assertEquals("42.5", d.get_string());
    }

    @Test
    void clickBelowTheLastRowOfAPropertiesTableAnswersNothing() throws Exception {
        EqData v = new EqData();
        v.set(2.5f);
        // The table's panel has address F/PTH/L/, so it lists this seeded property.
        new EqCall().set(new EqAdr("F/PTH/L/GAIN"), v, new EqData());
        Path file = tmp.resolve("pt.xml");
        Files.writeString(file, "<DOOCSLayeredPane name=\"p\" bounds=\"0,0,300,200\">"
                + "<DOOCSPropertiesTable name=\"pt\" bounds=\"10,10,250,150\"/></DOOCSLayeredPane>");
        jddd_HTML5 h = edt(() -> new jddd_HTML5(new String[]{"-file", file.toString(), "-address", "F/PTH/L/"}));
        JalveZo.DOOCSPropertiesTable t = find(h.panel, "pt");
        // The header of column 1 reads "1 Values" once the table is filled, so the test waits for
        // it before clicking.
        for (int i = 0; i < 80 && !"1 Values".equals(edt(() -> t.propertiesTable.getColumnModel().getColumn(1).getHeaderValue())); i++) {
            Thread.sleep(100);
        }
        assertEquals("1 Values", edt(() -> t.propertiesTable.getColumnModel().getColumn(1).getHeaderValue()));
        // (30,140) lies inside the table's bounds but below its rows, and such a click answers
        // null.
        assertEquals(null, edt(() -> h.click(30, 140, 0, "panel", false)));
    }

    @Test
    void addUserGoesThroughTheNameService() throws Exception {
        jddd_HTML5 h = host();
        // Before any user is added, clicking the combo answers "PIN" instead of opening it.
        assertEquals("PIN", edt(() -> h.click(130, 80, 0, "panel", false)));
        // An empty name is rejected, and the combo still answers "PIN" afterwards.
        assertEquals("no user name", h.addUser("", "secret"));
        assertEquals("PIN", edt(() -> h.click(130, 80, 0, "panel", false)));
        assertEquals("user bob added", h.addUser("bob", "secret"));
        // the user who logged in writes through the panel: a combo now opens its list
        String reply = edt(() -> h.click(130, 80, 0, "panel", false));
        assertTrue(reply != null && reply.startsWith("ComboBox open menu;"), reply);
    }
}
