package JalveZo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xmlparser.DOOCSParser;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static JalveZo.PanelFixture.onEdt;
import static JalveZo.PanelFixture.open;
import static JalveZo.PanelFixture.seed;
import static JalveZo.PanelFixture.stored;
import static JalveZo.PanelFixture.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The widgets of panels the viewer shows, on the control-system stand-in seeded here. */
class WidgetsTest {

    @TempDir
    Path tmp;

    @AfterEach
    void close() throws Exception {
        PanelFixture.closeAll();
    }

    @Test
    void valueShowsTheValueOfItsAddress() throws Exception {
        seed("F/V1/L/CURRENT", 12.5f);
        // The value is formatted with %.2f and shown with a space and its unit.
        DOOCSLayeredPane p = open(tmp, "value", "<DOOCSValue name=\"v\" bounds=\"10,10,120,20\"><adr>///CURRENT</adr>"
                + "<updateTime>0.1</updateTime><format>%.2f</format><unit>mA</unit></DOOCSValue>", "F/V1/L/");
        DOOCSValue v = find(p, "v");
        until(() -> v.getText().equals("12.50 mA"));
        seed("F/V1/L/CURRENT", 3f);
        // The widget reads its address again every 0.1 s, so the new seed shows without any event
        // from the test.
        until(() -> v.getText().equals("3.00 mA"));
    }

    @Test
    void textFieldAndSliderWriteWhatTheUserEnters() throws Exception {
        seed("F/T1/L/SET", 1);
        seed("F/T1/L/POS", 0);
        DOOCSLayeredPane p = open(tmp, "t", "<DOOCSTextField name=\"tf\" bounds=\"10,10,100,20\"><adr>///SET</adr><updateTime>0</updateTime></DOOCSTextField>"
                + "<DOOCSSlider name=\"sl\" bounds=\"10,40,200,30\"><adr>///POS</adr><max>50</max></DOOCSSlider>", "F/T1/L/");
        DOOCSTextField tf = find(p, "tf");
        until(() -> tf.getText().equals("1"));
        onEdt(() -> {
            tf.setText("seven");
            tf.postActionEvent();
        });
        // Text that is not a number for this integer address is rejected with a message naming the
        // text and address, and nothing is written.
        assertEquals("\"seven\" does not fit F/T1/L/SET", tf.getErrorMessage());
        assertEquals("1", stored("F/T1/L/SET"));
        onEdt(() -> {
            tf.setText("7");
            tf.postActionEvent();
            ((JSlider) ((Container) find(p, "sl")).getComponent(0)).setValue(42);
        });
        until(() -> stored("F/T1/L/SET").equals("7") && stored("F/T1/L/POS").equals("42"));
    }

    @Test
    void buttonOpensAPanelInANewWindowAndSetsAValue() throws Exception {
        // Writes sub.xml into the same temp directory as the button's panel, where its xmlFile
        // names it. The label shows $3, the third part of whatever address the sub panel is opened
        // with.
        open(tmp, "sub", "<DOOCSLabel name=\"l\" bounds=\"0,0,50,20\"><text>$3</text></DOOCSLabel>", "F/B0/L/");
        DOOCSLayeredPane p = open(tmp, "b", "<DOOCSButton name=\"nw\" bounds=\"10,10,80,20\"><function>New Window</function>"
                + "<xmlFile>sub.xml</xmlFile><newAdr>//L$N/</newAdr></DOOCSButton>"
                + "<DOOCSButton name=\"dd\" bounds=\"10,40,80,20\"><function>Data to Device</function><adr>///MODE</adr>"
                + "<value>5</value></DOOCSButton>", "F/B1/L/");
        // Sets N=2 for this panel so that $N in the button's newAdr can be filled.
        onEdt(() -> jddd_runParams(p, "N=2"));
        click(find(p, "nw"));
        click(find(p, "dd"));
        // "//L$N/" keeps facility and device from F/B1/L/ and makes the location L2, so the sub
        // panel opens at F/B1/L2/ and its label shows "L2".
        DOOCSLayeredPane sub = PanelFixture.shown("sub   F/B1/L2/");
        assertEquals("L2", edt(() -> ((DOOCSLabel) find(sub, "l")).getText()));
        // The Data to Device button writes its fixed value 5 to MODE under the panel address.
        until(() -> stored("F/B1/L/MODE").equals("5"));
    }

    @Test
    void checkBoxComboBoxAndRadioButtonsSetTheirAddress() throws Exception {
        seed("F/C1/L/ON", 0);
        seed("F/C1/L/RANGE", 10);
        seed("F/C1/L/SOURCE", 0);
        DOOCSLayeredPane p = open(tmp, "c", "<DOOCSCheckBox name=\"cb\" bounds=\"10,10,100,20\"><adr>///ON</adr></DOOCSCheckBox>"
                + "<DOOCSComboBox name=\"co\" bounds=\"10,40,100,20\"><adr>///RANGE</adr><items>low;mid;high</items>"
                + "<values>10;20;30</values></DOOCSComboBox>"
                + "<DOOCSRadioButtons name=\"rb\" bounds=\"10,70,100,60\"><adr>///SOURCE</adr><items>A;B;C</items></DOOCSRadioButtons>", "F/C1/L/");
        DOOCSComboBox co = find(p, "co");
        // RANGE 10 is the first entry of the values list, so the combo shows "low" once it has
        // read its address.
        until(() -> "low".equals(co.getSelectedItem()));
        onEdt(() -> {
            ((DOOCSCheckBox) find(p, "cb")).doClick();
            // Index 2 is "high", which writes the matching value 30.
            co.setSelectedIndex(2);
            ((JRadioButton) ((Container) find(p, "rb")).getComponent(1)).doClick();
        });
        until(() -> stored("F/C1/L/ON").equals("1") && stored("F/C1/L/RANGE").equals("30") && stored("F/C1/L/SOURCE").equals("1"));
    }

    @Test
    void statusRegisterShowsTheBitsOfItsValueWithTheirNames() throws Exception {
        // 5 is binary 101: bit 0 (ON) and bit 2 (READY) set, bit 1 (ERROR) clear.
        seed("F/S1/L/STATUS", 5);
        DOOCSLayeredPane p = open(tmp, "s", "<DOOCSStatusRegister name=\"sr\" bounds=\"10,10,120,60\"><adr>///STATUS</adr>"
                + "<bits>3</bits><bitNames>ON;ERROR;READY</bitNames><onColor>0,255,0</onColor><offColor>128,128,128</offColor>"
                + "</DOOCSStatusRegister>", "F/S1/L/");
        DOOCSStatusRegister sr = find(p, "sr");
        until(() -> "READY: 1".equals(tip(sr, 2)));
        assertEquals("ON: 1", edt(() -> tip(sr, 0)));
        assertEquals("ERROR: 0", edt(() -> tip(sr, 1)));
        BufferedImage img = edt(() -> {
            BufferedImage i = new BufferedImage(sr.getWidth(), sr.getHeight(), BufferedImage.TYPE_INT_RGB);
            sr.paint(i.getGraphics());
            return i;
        });
        // Rows are 20 px high: (10,10) is in row 0, an on bit drawn in 0,255,0, and (10,30) in row
        // 1, an off bit in grey.
        assertEquals(Color.GREEN.getRGB(), img.getRGB(10, 10));
        assertEquals(new Color(128, 128, 128).getRGB(), img.getRGB(10, 30));
    }

    @Test
    void everyWidgetParsesBackFromItsXml() throws Exception {
        String[] classes = {"DOOCSButton", "DOOCSTextField", "DOOCSCheckBox", "DOOCSComboBox", "DOOCSLocationChooser",
            "DOOCSRadioButtons", "DOOCSValue", "DOOCSStatusRegister", "DOOCSCameraImage", "DOOCSTable", "DOOCSDynamicList",
            "DOOCSTextArea", "DOOCSSlider", "DOOCSToggleButton", "DOOCSDial", "DOOCSPlugin", "DOOCSHtmlAreaSwing",
            "DOOCSXmlViewer", "DOOCSDeviceTree", "DOOCSRect", "DOOCSOval", "DOOCSTriangle", "DOOCSLine", "DalsaBex_2", "DOOCSDropTarget"};
        // Each widget gets the same mix of parameters, and each class uses the ones it has. Its x
        // position is its index, and "T&amp;" becomes "T&" once parsed.
        StringBuilder xml = new StringBuilder("<DOOCSLayeredPane name=\"all\" bounds=\"0,0,400,300\">");
        for (int i = 0; i < classes.length; i++) {
            xml.append("<").append(classes[i]).append(" name=\"w").append(i).append("\" bounds=\"").append(i).append(",5,60,30\">")
                    .append("<adr>///P").append(i).append("</adr><text>T&amp;").append(i).append("</text><items>a;b</items>")
                    .append("<function>Data to Device</function><bitNames>X;Y</bitNames><direction>LEFT</direction>")
                    .append("<rising>true</rising><filled>true</filled><max>50.0</max><precision>1</precision>")
                    .append("</").append(classes[i]).append(">");
        }
        DOOCSLayeredPane first = edt(() -> parse(xml.append("</DOOCSLayeredPane>").toString()));
        // The second pane is parsed from the XML the first one writes, so every parameter has to
        // survive writing and escaping.
        DOOCSLayeredPane second = edt(() -> parse(first.getDOOCSXmlStructure().toString()));
        // Children keep the order of the XML, so index i is classes[i] in both panes.
        assertEquals(classes.length, first.getComponentCount());
        for (int i = 0; i < classes.length; i++) {
            DOOCSComponent a = (DOOCSComponent) first.getComponent(i);
            DOOCSComponent b = (DOOCSComponent) second.getComponent(i);
            assertEquals(classes[i], b.getClass().getSimpleName());
            for (DOOCSParameter param : a.getDOOCSParameterList()) {
                // String.valueOf lets parameters that are null compare as "null" on both sides.
                assertEquals(String.valueOf(a.getDOOCSParameter(param.parameter)), String.valueOf(b.getDOOCSParameter(param.parameter)),
                        classes[i] + "." + param.parameter);
            }
        }
        assertEquals("T&0", ((DOOCSButton) second.getComponent(0)).getText());
        // Index 21 is DOOCSTriangle, whose direction has to survive the round trip.
        assertEquals("LEFT", ((DOOCSComponent) second.getComponent(21)).getDOOCSParameter("direction"));
    }

    // ---------------------------------------------------------------- helpers

    private static void jddd_runParams(DOOCSLayeredPane p, String params) {
        // Callers run this on the event thread before clicking, so $N is bound when the button
        // builds its address.
        runtime.jddd_run.setParams(p, params);
    }

    private static void click(Component c) throws Exception {
        // Clicks at (5,5), which lies inside each button's 80x20 bounds.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private static String tip(DOOCSStatusRegister sr, int row) {
        // Moves the mouse to x 30 and the middle of the 20-px row, where the status register gives
        // that bit's tooltip.
        return sr.getToolTipText(new MouseEvent(sr, MouseEvent.MOUSE_MOVED, 0, 0, 30, row * 20 + 10, 0, false));
    }

    private static DOOCSLayeredPane parse(String xml) {
        // Fills a new, empty pane from the UTF-8 bytes of the XML; callers run this on the event
        // thread.
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        DOOCSParser.parseStringBuffer(pane, xml.getBytes(StandardCharsets.UTF_8));
        return pane;
    }
}
