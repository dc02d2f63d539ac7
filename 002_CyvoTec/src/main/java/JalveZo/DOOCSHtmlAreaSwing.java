package JalveZo;

import javax.swing.JEditorPane;

/**
 * <code>DOOCSHtmlAreaSwing</code> shows HTML: its own "text", or in run mode the text of its
 * address.
 */
public class DOOCSHtmlAreaSwing extends TextWidget {

    public DOOCSHtmlAreaSwing() {
        // The html content type makes the text render as HTML.
        super(new JEditorPane("text/html", ""));
    }
}
