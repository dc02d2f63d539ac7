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

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import static JalveZo.PanelFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * jddd_HTML5 as the web front end's host drives it: a panel from -file/-address/-params, its image, and clicks
 * and text answered with ';'-separated commands. The host calls it on the event thread (it paints the panel
 * there, as Swing needs).
 */
class HTML5HostTest {

    static final String PANEL = "<DOOCSLayeredPane name=\"p\" bounds=\"0,0,300,200\">"
            + "<DOOCSLabel name=\"l\" bounds=\"10,10,100,20\"><text>Hello $CH</text></DOOCSLabel>"
            + "<DOOCSButton name=\"nw\" bounds=\"10,40,90,25\"><function>New Window</function><xmlFile>next.xml</xmlFile>"
            + "<newAdr>//OTHER/</newAdr><parameters>CH=2</parameters></DOOCSButton>"
            + "<DOOCSButton name=\"rw\" bounds=\"110,40,90,25\"><function>Replace Window</function><xmlFile>$2.xml</xmlFile></DOOCSButton>"
            + "<DOOCSButton name=\"h\" bounds=\"210,40,80,25\"><function>Help</function><helpURL>http://127.0.0.1/help/$2.html</helpURL></DOOCSButton>"
            + "<DOOCSTextField name=\"t\" bounds=\"10,70,100,25\"><adr>///SETPOINT</adr></DOOCSTextField>"
            + "<CyvoTecSpectrum name=\"s\" bounds=\"10,100,200,90\"><adr>///SPECT</adr></CyvoTecSpectrum>"
            + "</DOOCSLayeredPane>";

    @TempDir
    Path tmp;

    private jddd_HTML5 host() throws Exception {
        Path file = tmp.resolve("p.xml");
        Files.writeString(file, PANEL);
        return edt(() -> new jddd_HTML5(new String[]{"-file", file.toString(), "-address", "F/DEV/L/", "-params", "CH=1"}));
    }

    @Test
    void imageShowsTheWidgets() throws Exception {
        jddd_HTML5 h = host();
        BufferedImage img = edt(h::createImage);
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());
        int bg = img.getRGB(295, 5);
        assertTrue(differing(img, 10, 10, 100, 20, bg) > 20, "label text drawn");
        assertTrue(differing(img, 10, 40, 90, 25, bg) > 20, "button drawn");
        assertEquals(0, differing(img, 230, 0, 70, 35, bg), "nothing right of the label");
    }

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
        assertEquals("Button New Window;next.xml;F/DEV/OTHER/;CH=2", edt(() -> h.click(20, 50, 0, "panel", false)));
        assertEquals("Button Help;http://127.0.0.1/help/DEV.html", edt(() -> h.click(220, 50, 0, "panel", false)));
        assertEquals("Button Replace Window;DEV.xml;F/DEV/L/;null", edt(() -> h.click(120, 50, 0, "panel", false)));
        assertEquals(0, h.panel.getComponentCount(), "the replaced panel is emptied");
    }

    @Test
    void plotClickAnswersWithThePopupImage() throws Exception {
        jddd_HTML5 h = host();
        String reply = edt(() -> h.click(100, 150, 2, "panel", false));
        assertTrue(reply != null && reply.startsWith("Open popup;"), reply);
        String[] p = reply.split(";");
        BufferedImage popup = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(p[1])));
        assertEquals(popup.getWidth() + ";" + popup.getHeight(), p[2] + ";" + p[3]);
    }

    @Test
    void textFieldChangeWritesItsValue() throws Exception {
        EqData v = new EqData();
        v.set(1.5f);
        new EqCall().set(new EqAdr("F/DEV/L/SETPOINT"), v, new EqData());
        jddd_HTML5 h = host();
        String reply = null;
        for (int i = 0; i < 50 && !"TextField;1.5;10;70;100;25".equals(reply); i++) {
            Thread.sleep(100);
            reply = edt(() -> h.click(20, 80, 0, "panel", false));
        }
        assertEquals("TextField;1.5;10;70;100;25", reply);
        edt(() -> {
            h.textfieldChanged("42.5");
            return null;
        });
        EqData d = new EqData();
        new EqCall().get(new EqAdr("F/DEV/L/SETPOINT"), new EqData(), d);
        assertEquals(0, d.error());
        assertEquals("42.5", d.get_string());
    }

    @Test
    void addUserGoesThroughTheNameService() throws Exception {
        assertEquals("user bob added", host().addUser("bob", "secret"));
    }
}
