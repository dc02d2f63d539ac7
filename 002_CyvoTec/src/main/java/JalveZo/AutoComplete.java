package JalveZo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box that completes the text typed to the first item starting with it (case
 * ignored); the completed part stays selected, so typing on replaces it.
 */
public class AutoComplete extends JComboBox<Object> {

    public AutoComplete() {
        setEditable(true);
        // The cast relies on the editor component being a text component, as the default editor's
        // is.
        JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Only printable characters complete. Arrow keys carry an undefined char, and
                // Backspace and Delete are control characters, so deleting the selected completion
                // is not undone at once.
                if (Character.isDefined(e.getKeyChar()) && !Character.isISOControl(e.getKeyChar())) {
                    String typed = editor.getText();
                    String completed = complete(typed);
                    if (!completed.equals(typed)) {
                        editor.setText(completed);
                        // For example, typing "ab" with the item "Abc" gives "Abc" with "c"
                        // selected. The text takes the item's case.
                        editor.select(typed.length(), completed.length());
                    }
                }
            }
        });
    }

    /** The first item that starts with prefix (case ignored), else prefix. */
    public String complete(String prefix) {
        for (int i = 0; i < getItemCount(); i++) {
            String item = String.valueOf(getItemAt(i));
            // An empty prefix matches the first item. toLowerCase uses the default locale.
            if (item.toLowerCase().startsWith(prefix.toLowerCase())) {
                return item;
            }
        }
        return prefix;
    }

    /** The list that drops down. */
    public JPopupMenu getPopupMenu() {
        Object child = getUI().getAccessibleChild(this, 0);
        // The result is null when the UI's first accessible child is not a popup menu.
        return child instanceof JPopupMenu ? (JPopupMenu) child : null;
    }
}
