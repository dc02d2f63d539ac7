/*
 * Tests the static converters in DOOCSParameter between the texts of panel files and AWT and Swing
 * values. Each check pairs a writer such as getDoocsColor with its reader such as convertToColor.
 * This shows what a file value parses to and what text a value is written back as. It also covers
 * XML escaping, alignment names, and engineering notation with SI prefixes.
 */
package JalveZo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The converters between the parameter texts of panel files and Java values.
 */
class DOOCSParameterTest {

    @Test
    void convertersReadWhatTheyWrite() {
        Rectangle r = new Rectangle(1, 2, 30, 40);
        assertEquals("1,2,30,40", DOOCSParameter.getDoocsBounds(r));
        // The reader accepts spaces after commas and a decimal "30.0" for an integer field.
        assertEquals(r, DOOCSParameter.convertToBounds(" 1, 2,30.0,40"));
        assertEquals(new Dimension(5, 6), DOOCSParameter.convertToSize("5,6"));

        assertEquals("10,20,30", DOOCSParameter.getDoocsColor(new Color(10, 20, 30)));
        // A fourth part is the alpha; the writer gives it back only when it is below opaque, so an
        // opaque colour has three parts.
        Color translucent = DOOCSParameter.convertToColor("10,20,30,128");
        assertEquals(new Color(10, 20, 30, 128), translucent);
        assertEquals("10,20,30,128", DOOCSParameter.getDoocsColor(translucent));

        // Style 1 is Font.BOLD, so the text is family, style and size.
        Font f = DOOCSParameter.convertToFont("Arial,1,12");
        assertTrue(f.isBold() && f.getSize() == 12);
        assertEquals("Arial,1,12", DOOCSParameter.getDoocsFont(f));

        // The three XML special characters become entities; this text goes into panel files.
        assertEquals("a&lt;b &amp; &quot;c&quot;", DOOCSParameter.correct("a<b & \"c\""));
    }

    @Test
    void alignmentsByName() {
        assertEquals(SwingConstants.RIGHT, DOOCSParameter.convertToAlignX("right"));
        // Names are matched in any case, and "middle" also maps to CENTER.
        assertEquals(SwingConstants.CENTER, DOOCSParameter.convertToAlignX("middle"));
        assertEquals(SwingConstants.BOTTOM, DOOCSParameter.convertToAlignY("BOTTOM"));
        assertEquals("LEFT", DOOCSParameter.getAlignX(SwingConstants.LEFT));
        assertEquals("TOP", DOOCSParameter.getAlignY(SwingConstants.TOP));
        // RIGHT is not a vertical constant, so getAlignY returns "CENTER" for it.
        assertEquals("CENTER", DOOCSParameter.getAlignY(SwingConstants.RIGHT));
    }

    @Test
    void engineeringFormatTakesThePrefixOfTheThousands() {
        // 0.00123 is 1.23 thousandths, so it prints as 1.23 with the milli prefix "m".
        assertEquals("1.23 m", DOOCSParameter.convertToEngineering(0.00123, 2));
        assertEquals("1.2 k", DOOCSParameter.convertToEngineering(1234.5, 1));
        assertEquals("1.00 ", DOOCSParameter.convertToEngineering(1, 2));
        // 999.999 rounds to 1000.00 at two decimals, so the value moves up to the next prefix and
        // prints as "1.00 k".
        assertEquals("1.00 k", DOOCSParameter.convertToEngineering(999.999, 2));
        assertEquals("-2.50 \u00b5", DOOCSParameter.convertToEngineering(-2.5e-6, 2));
        // Zero and values with no prefix still end in the space that would go before a prefix.
        assertEquals("0.00 ", DOOCSParameter.convertToEngineering(0, 2));
    }
}
