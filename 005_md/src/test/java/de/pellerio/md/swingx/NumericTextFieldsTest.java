/*
 * Checks the numeric text fields by inserting characters one at a time into their documents, so
 * each character passes the field's input filtering the way typing does. The tests then check
 * which characters are kept, how getValue and setValue handle the range, empty text and overflow,
 * and how the int, float and real fields treat minus signs and separators. It also checks that the
 * popup menu of a pastable field has four items, each with a 16-pixel icon.
 */
package de.pellerio.md.swingx;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import javax.swing.JMenuItem;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class NumericTextFieldsTest
{
	/** Types the characters one by one at the end of the field. */
	private static String type(JTextComponent field, String keys) throws BadLocationException
	{
		// Clearing first makes each call start from an empty field, whatever text the constructor
		// or an earlier call left.
		field.setText("");
		Document doc = field.getDocument();
		for (char c : keys.toCharArray())
		{
			// Each character is appended on its own at the current length, so a rejected character
			// is dropped without affecting the ones after it.
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		}
		return field.getText();
	}

	@Test
	void intFieldKeepsDigitsAndOneLeadingMinusAndChecksTheRange() throws Exception
	{
		JTextFieldInt field = new JTextFieldInt(5, -20, 100);
		assertEquals("5", field.getText());
		// From "1a2--" the letter is dropped, the first minus ends up in front and the second
		// minus is dropped, giving "-12".
		assertEquals("-12", type(field, "1a2--"));
		assertEquals(-12, field.getValue());
		type(field, "500");
		// "500" is accepted as text; only getValue rejects it, because it is above the maximum of
		// 100.
		assertThrows(NumberFormatException.class, field::getValue);
		assertThrows(NumberFormatException.class, () -> field.setValue(101));
		type(field, "");
		// Empty text fails with ParseException rather than NumberFormatException.
		assertThrows(ParseException.class, field::getValue);

		JTextFieldInt unbounded = new JTextFieldInt();
		type(unbounded, "4294967301"); // 2^32 + 5
		// A number beyond the int range also fails with NumberFormatException.
		assertThrows(NumberFormatException.class, unbounded::getValue);

		JTextFieldInt positive = new JTextFieldInt(0, 100);
		// With a minimum of 0 the minus is not accepted, so typing "-7" leaves "7".
		assertEquals("7", type(positive, "-7"));
		// The arguments 0, 10, 1 put the minimum above the maximum, and the constructor rejects
		// them.
		assertThrows(IllegalArgumentException.class, () -> new JTextFieldInt(0, 10, 1));
	}

	@Test
	void floatFieldsTakeOneSeparatorTypedAndParseWithADot() throws Exception
	{
		JTextFieldFloat f = new JTextFieldFloat(1.5f, -5f, 10f);
		assertEquals("1.5", f.getText());
		// In "2.5,x-" the comma is dropped because a separator is already present, the letter is
		// dropped, and the minus moves to the front.
		assertEquals("-2.5", type(f, "2.5,x-"));
		assertEquals(-2.5f, f.getValue());
		type(f, "2,5");
		// A typed comma is read as the decimal separator, so "2,5" gives 2.5.
		assertEquals(2.5f, f.getValue());
		type(f, "12");
		// 12 is above the maximum of 10.
		assertThrows(NumberFormatException.class, f::getValue);

		JTextFieldReal r = new JTextFieldReal(0, 1e6);
		// The field keeps the typed comma as text and drops the later dot as a second separator.
		// The minus is dropped because the minimum is 0.
		assertEquals("2,5", type(r, "-2,5."));
		assertEquals(2.5, r.getValue(), "',' is read as the separator");
		r.setValue(0.1);
		// setValue writes the value with a dot, even though a comma can be typed.
		assertEquals("0.1", r.getText());
		assertThrows(NumberFormatException.class, () -> r.setValue(-1));
	}

	@Test
	void popupMenuTakesItsIconsFromTheApplicationBundle()
	{
		TextComponentPopupMenu menu = new TextComponentPopupMenu(new JTextFieldPastable("text"));
		// The four items are copy, cut, paste and select all.
		assertEquals(4, menu.getComponentCount());
		for (JMenuItem item : new JMenuItem[] { menu.copyMI, menu.cutMI, menu.pasteMI, menu.selectallMI })
		{
			assertEquals(16, item.getIcon().getIconWidth(), item.getText());
		}
	}
}
