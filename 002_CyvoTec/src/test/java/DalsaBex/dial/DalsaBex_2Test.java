package DalsaBex.dial;

import JalveZo.DOOCSLayeredPane;
import JalveZo.PanelFixture;

import DalsaBex.dcutil.dcformattednumberutil.DCFormattedNumber.Operation;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static JalveZo.PanelFixture.onEdt;
import static JalveZo.PanelFixture.seed;
import static JalveZo.PanelFixture.stored;
import static JalveZo.PanelFixture.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The tick dial of a panel the viewer shows, on the control-system stand-in seeded here. */
class DalsaBex_2Test {

    @TempDir
    Path tmp;

    @AfterEach
    void close() throws Exception {
        PanelFixture.closeAll();
    }

    @Test
    void stepsOneDigitByMouseAndKeysAndWritesItInsideItsRange() throws Exception {
        // The panel address "F/DI/L/" plus the widget's "///VOLT" makes F/DI/L/VOLT, the address
        // seeded here and read back below.
        seed("F/DI/L/VOLT", 12.5f);
        DOOCSLayeredPane p = PanelFixture.open(tmp, "dial", "<DalsaBex_2 name=\"d\" bounds=\"10,10,160,90\"><adr>///VOLT</adr>"
                + "<updateTime>0.1</updateTime><min>0</min><max>20</max><precision>1</precision></DalsaBex_2>", "F/DI/L/");
        DalsaBex_2 d = find(p, "d");
        until(() -> d.getText().equals("12.5"));
        // Paints the dial once into an off-screen image on the event thread, so the paint path
        // runs before any click.
        onEdt(() -> d.paint(new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics()));

        // The character index counts into the shown text "12.5": index 1 is the '2', so Inc there
        // gives 13.5.
        click(d, Operation.Inc, 1);                      // units digit up
        until(() -> stored("F/DI/L/VOLT").equals("13.5") && d.getText().equals("13.5"));
        key(d, KeyEvent.VK_RIGHT);                       // from the units over the point to the tenths
        // With the tenths selected, down takes 13.5 to 13.4.
        key(d, KeyEvent.VK_DOWN);
        until(() -> stored("F/DI/L/VOLT").equals("13.4"));

        click(d, Operation.Inc, 0);                      // 23.4 would leave [0, 20]
        // canOp reports that the tens increment is not allowed at this value.
        assertFalse(edt(() -> d.getPeTickDial().canOp(new _RDOperation(Operation.Inc, 0, true))));
        // Waits three update periods of 0.1 s so that a write or refresh, had one been sent, would
        // show in the two checks below.
        Thread.sleep(300);
        assertEquals("13.4", stored("F/DI/L/VOLT"));
        assertEquals("13.4", edt(d::getText));
    }

    @Test
    void readsAndWritesALongerAddressSetLater() throws Exception {
        seed("F/DI/L/VOLT", 12.5f);
        seed("F/DI/L/VOLT2", 13.5f);
        DOOCSLayeredPane p = PanelFixture.open(tmp, "dial2", "<DalsaBex_2 name=\"d\" bounds=\"10,10,160,90\"><adr>///VOLT</adr>"
                + "<updateTime>0.1</updateTime><min>0</min><max>20</max><precision>1</precision></DalsaBex_2>", "F/DI/L/");
        DalsaBex_2 d = find(p, "d");
        until(() -> d.getText().equals("12.5"));

        // A full address replaces the relative one from the XML; the dial then reads and writes
        // VOLT2 only, and VOLT keeps 12.5.
        onEdt(() -> d.setFullDoocsAddress("F/DI/L/VOLT2"));
        until(() -> d.getText().equals("13.5"));
        click(d, Operation.Inc, 1);
        until(() -> stored("F/DI/L/VOLT2").equals("14.5"));
        assertEquals("12.5", stored("F/DI/L/VOLT"));
    }

    /**
     * Sends a MOUSE_CLICKED event to the centre of the rectangle the dial's layout reports for
     * that operation on that character.
     */
    private static void click(DalsaBex_2 d, Operation op, int iChar) throws Exception {
        onEdt(() -> {
            Rectangle r = d.getTDLayout().getRectangle(new _RDOperation(op, iChar, true));
            d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * Calls keyReleased on each key listener directly, so the dial gets the key without keyboard
     * focus or a press event.
     */
    private static void key(DalsaBex_2 d, int keyCode) throws Exception {
        onEdt(() -> {
            KeyEvent e = new KeyEvent(d, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : d.getKeyListeners()) {
                l.keyReleased(e);
            }
        });
    }
}
