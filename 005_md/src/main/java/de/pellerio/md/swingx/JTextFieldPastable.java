package de.pellerio.md.swingx;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A class to display a textfield with popupmenu including cut & paste actions
 *
 */
public class JTextFieldPastable extends JTextField {

    private static final long serialVersionUID = 31031976L;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isEditMode;
    protected TextComponentPopupMenu popupMenu;

    /**
     * Also treats Ctrl + any button as a right click on Mac, where Ctrl + click is the usual way
     * to open a context menu.
     */
    static boolean isRightClick(MouseEvent e) {
        // Mac OS X simulates with ctrl + button 1 a right click
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            return true;
        }
        // Throws NullPointerException if the os.name system property is absent.
        if (System.getProperty("os.name").startsWith("Mac") && e.isControlDown()) {
            return true;
        }
        return false;
    }

    /**
     * The menu is built lazily on the first right click and reused afterwards.
     */
    protected MouseAdapter mouseAdapter = new MouseAdapter() {

        @Override
        public void mousePressed(MouseEvent e) {
            if (isRightClick(e)) {
                // Takes focus first so the text actions act on this field.
                requestFocusInWindow();
                if (popupMenu == null) {
                    popupMenu = new TextComponentPopupMenu(JTextFieldPastable.this);
                }
                popupMenu.show(JTextFieldPastable.this, e.getX(), e.getY());
            }
        }
    };

    /**
     * Default constructor
     */
    public JTextFieldPastable() {
        super();
        addMouseListener(mouseAdapter);
    }

    /**
     * Shortcut constructor
     * 
     * @param text
     *            the initial text
     */
    public JTextFieldPastable(final String text) {
        super(text);
        addMouseListener(mouseAdapter);
    }

    /**
     * Shortcut constructor
     * 
     * @param columns
     *            the number of columns to use to calculate the preferred width, or 0 if no preferred width is set
     */
    public JTextFieldPastable(final int columns) {
        super(columns);
        addMouseListener(mouseAdapter);
    }

    /**
     * Shortcut constructor
     * 
     * @param text
     *            the initial text
     * @param columns
     *            the number of columns to use to calculate the preferred width, or 0 if no preferred width is set
     */
    public JTextFieldPastable(final String text, final int columns) {
        super(text, columns);
        addMouseListener(mouseAdapter);
    }

	/**
	 * Returns the current text field mode
	 * 
	 * @return edit mode state
	 */
    public boolean isEditMode() {
        return isEditMode;
    }

	/**
	 * Sets if the text field should be in edit mode or not
	 * 
	 * @param isEditMode
	 *            edit mode state
	 */
    public void setEditMode(final boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
}
