package de.pellerio.md.swingx;

import de.pellerio.md.swingx.app.Application;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Represents a popup menu with standard text component actions and icons.
 * 
 */
public class TextComponentPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 31031976L;

    protected Map<Object,Action> actions;
    protected JTextComponent text;
    protected JMenuItem cutMI;
    protected JMenuItem pasteMI;
    protected JMenuItem copyMI;
    protected JMenuItem selectallMI;
    /**
     * Resource bundle for UI string values.
     */
    private static ResourceBundle bundle;
    
    /**
     * Creates a new instance for the specified text component.
     * @param text text component for the popup menu
     */
    public TextComponentPopupMenu(final JTextComponent text) {
        super();
        
        // Shared by all menus and loaded once from the application instance; a missing icon key
        // throws MissingResourceException.
        if (bundle == null) {
            bundle = Application.getInstance().getResourceBundle();
        }
        
        this.text = text;
        actions = new HashMap<Object,Action>();
        // Actions are keyed by name so the DefaultEditorKit constants below find the component's
        // own actions.
        for (Action act : text.getActions()) {
            actions.put(act.getValue(Action.NAME), act);
        }

        copyMI = new JMenuItem(actions.get(DefaultEditorKit.copyAction));
        copyMI.setText("Copy");
        copyMI.setIcon(getIcon(getClass().getResource(bundle.getString("icon.copy")), 16));
        // On Mac the accelerator shown uses Alt, elsewhere Ctrl.
        copyMI.setAccelerator(System.getProperty("os.name").startsWith("Mac") ? 
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK) :
                    KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        add(copyMI);

        cutMI = new JMenuItem(actions.get(DefaultEditorKit.cutAction));
        cutMI.setText("Cut");
        cutMI.setIcon(getIcon(getClass().getResource(bundle.getString("icon.cut")), 16));
        cutMI.setAccelerator(System.getProperty("os.name").startsWith("Mac") ?
                KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK) : 
                    KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        add(cutMI);

        pasteMI = new JMenuItem(actions.get(DefaultEditorKit.pasteAction));
        pasteMI.setText("Paste");
        pasteMI.setIcon(getIcon(getClass().getResource(bundle.getString("icon.paste")), 16));
        pasteMI.setAccelerator(System.getProperty("os.name").startsWith("Mac") ?
                KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK) : 
                    KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        add(pasteMI);

        selectallMI = new JMenuItem(actions.get(DefaultEditorKit.selectAllAction));
        selectallMI.setText("Select All");
        selectallMI.setIcon(getIcon(getClass().getResource(bundle.getString("icon.selectall")), 16));
        selectallMI.setAccelerator(System.getProperty("os.name").startsWith("Mac") ?
                KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK) :
                    KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        add(selectallMI);
    }

    /**
     * Enforces all actions to leave their listeners.
     */
    public void destroy() {
        // Detaches invoker, actions and listeners so the menu holds no reference to the text
        // component; show must not be called afterwards, since text becomes null.
        setInvoker(null);
        int n = getComponentCount();
        for (int i = 0; i < n; ++i) {
            Component c = getComponent(i);
            if (c instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) c;
                b.setAction(null);
                
                ActionListener[] al = b.getActionListeners();
                if (al != null) {
                    for (int k = 0; k < al.length; ++k) {
                        b.removeActionListener(al[k]);
                    }
                }
            }
        }
        removeAll();
        setPasteAction(null);
        actions.clear();
        text = null;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        // Items are enabled after showing, based on the selection at that moment.
        super.show(invoker, x, y);

        cutMI.setEnabled(text.getSelectedText() != null && text.isEditable());
        copyMI.setEnabled(text.getSelectedText() != null);
        pasteMI.setEnabled(text.isEditable());
        // Usually true, since getText rarely returns null, so Select All stays enabled.
        selectallMI.setEnabled(text.getText() != null);
    }
    
    /**
     * Returns the text component which is associated with the popup menu.
     * @return text component for menu actions
     */
    public JTextComponent getTextComponent() {
        return text;
    }
    
    /**
     * Sets the paste action for the popup menu.
     * <p>This method is helpful if an advanced paste action is needed,
     * which overrides the default behavior of the menu item.
     * @param action action for the item paste menu command
     */
    public void setPasteAction(ActionListener action) {
        // Text and icon are saved and put back after the listener change.
        String text = pasteMI.getText();
        Icon icon = pasteMI.getIcon();
        
        // Removes every listener, including the one that ran the default paste action, so a null
        // action leaves Paste with no effect.
        ActionListener[] al = pasteMI.getActionListeners();
        if (al != null) {
            for (int i = 0; i < al.length; ++i) {
                pasteMI.removeActionListener(al[i]);
            }
        }
        
        if (action != null) {
            pasteMI.addActionListener(action);
        }
        
        pasteMI.setText(text);
        pasteMI.setIcon(icon);
    }
    
    /**
     * Tries to load a scaled icon from the file location.
     * @param url location of the icon
     * @param size size of the icon
     * @return icon
     */
    private Icon getIcon(URL url, int size) {
        if (url != null) {
            Image image = null;
            try {
                // A malformed URL yields no icon instead of an exception; the item is then shown
                // without an icon.
                image = ImageCache.getInstance().getImage(this, url.toURI(), size, size);
            } catch (URISyntaxException e) {
                // ignore exception
            }
            if (image != null) {
                return new ImageIcon(image);
            }
        }
        return null;
    }
}
