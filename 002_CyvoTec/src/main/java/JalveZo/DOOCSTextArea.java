package JalveZo;

import javax.swing.JTextArea;

/**
 * <code>DOOCSTextArea</code> shows the text of its address (or its own "text") in a text area
 * that scrolls.
 */
public class DOOCSTextArea extends TextWidget {

    public DOOCSTextArea() {
        // Lines wrap at the width of the area instead of widening it.
        super(new JTextArea());
        ((JTextArea) textComponent).setLineWrap(true);
    }
}
