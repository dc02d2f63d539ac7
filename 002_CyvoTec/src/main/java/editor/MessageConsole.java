package editor;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Shows what the program writes to System.out and System.err in a text pane. The redirected
 * stream still writes to the stream it replaces, so the output also reaches the terminal.
 */
public class MessageConsole {

    public JTextComponent textComponent;
    private final Document document;
    private int messageLines = 0;

    public MessageConsole(JTextPane textPane) {
        this.textComponent = textPane;
        this.document = textPane.getDocument();
        textPane.setEditable(false);
    }

    /**
     * Sends System.out to the pane, in textColor (null: the pane's colour), and on to printStream
     * (may be null).
     */
    public void redirectOut(Color textColor, PrintStream printStream) {
        // Autoflush makes every println flush, so each line reaches the pane as soon as it is
        // printed.
        System.setOut(new PrintStream(new ConsoleOutputStream(textColor, printStream), true));
    }

    /**
     * Sends System.err to the pane, in textColor (null: the pane's colour), and on to printStream
     * (may be null).
     */
    public void redirectErr(Color textColor, PrintStream printStream) {
        System.setErr(new PrintStream(new ConsoleOutputStream(textColor, printStream), true));
    }

    /**
     * Keeps only the last lines lines in the pane; 0 keeps all.
     */
    public void setMessageLines(int lines) {
        messageLines = lines;
    }

    private void append(String text, AttributeSet attributes) {
        try {
            document.insertString(document.getLength(), text, attributes);
            if (messageLines > 0) {
                // The root holds one element per line plus an empty one after the last newline.
                // For example, with 3 lines kept and "a\nb\nc\nd\n", there are 5 elements, so
                // excess is 1.
                int excess = document.getDefaultRootElement().getElementCount() - messageLines - 1;
                if (excess > 0) {
                    // The end offset of element excess-1 includes its newline, so whole lines are
                    // removed ("a\n" in the example).
                    document.remove(0, document.getDefaultRootElement().getElement(excess - 1).getEndOffset());
                }
            }
            // Keeps the newest text in view.
            textComponent.setCaretPosition(document.getLength());
        } catch (BadLocationException ex) {
            // the document changed meanwhile; the text is dropped
        }
    }

    /**
     * Collects the bytes of a line and hands it to the event thread on flush.
     */
    private class ConsoleOutputStream extends ByteArrayOutputStream {

        private final SimpleAttributeSet attributes;
        private final PrintStream printStream;

        ConsoleOutputStream(Color textColor, PrintStream printStream) {
            this.printStream = printStream;
            if (textColor != null) {
                attributes = new SimpleAttributeSet();
                StyleConstants.setForeground(attributes, textColor);
            } else {
                attributes = null;
            }
        }

        @Override
        public synchronized void flush() {
            // flush and the write methods lock the same stream, so no write can slip in between
            // reading the text and reset.
            String text = toString(StandardCharsets.UTF_8);
            // A PrintStream may flush with nothing buffered; this avoids inserting empty text.
            if (text.isEmpty()) {
                return;
            }
            reset();
            if (printStream != null) {
                printStream.print(text);
            }
            // Documents of Swing components are changed only on the event thread; the text is
            // already a finished String here.
            SwingUtilities.invokeLater(() -> append(text, attributes));
        }
    }
}
