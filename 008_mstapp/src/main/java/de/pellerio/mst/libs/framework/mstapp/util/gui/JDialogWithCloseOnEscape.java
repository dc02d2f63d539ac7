package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.Main;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class JDialogWithCloseOnEscape extends JDialog {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 27 is the ESC key code, the same value as KeyEvent.VK_ESCAPE.
	 */
	private static final int  ESCAPE_KEY_CODE = 27;
	/**
	 * The dispatcher is global to the focus manager, so it must be removed in dispose() or it
	 * keeps this dialog reachable and keeps reacting.
	 */
	private final KeyEventDispatcher keyEventDispatcher;
	
	public JDialogWithCloseOnEscape(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		keyEventDispatcher = createKeyEventDispatcher();
		initialize(owner);
	}

	public JDialogWithCloseOnEscape(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		keyEventDispatcher = createKeyEventDispatcher();
		initialize(owner);
	}

	public JDialogWithCloseOnEscape(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		keyEventDispatcher = createKeyEventDispatcher();
		initialize(owner);
	}
    
    @Override
    public void dispose() {
        // Removed before super.dispose(), so ESC handling stops together with the dialog.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        super.dispose();
    }
	
    private void initialize(Window owner) { 
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
		setIconImages(getIconImages(owner));
    }
    
    private KeyEventDispatcher createKeyEventDispatcher(){
		return new KeyEventDispatcher() {
			/**
			 * Fenster wird geschlossen, wenn ESC gedrueckt wird, aber nur, wenn die Quelle in diesem Fenster liegt
			 */
			public boolean dispatchKeyEvent(KeyEvent evt) {
				// Returning false lets every other key reach its normal target.
				if(evt.getKeyCode() != ESCAPE_KEY_CODE)      return false;
				if(!(evt.getSource() instanceof Component))  return false;
				// Only ESC from a component inside this dialog closes it; ESC in other windows is
				// left alone.
				if(! isInParentChain((Component) evt.getSource())) return false;
				dispose();
				// True consumes the event, so no other component sees this ESC.
				return true;
			}
		};
	}
    
    private List<Image> getIconImages(Window owner) {
		if(owner == null){
			return getSystemImages();
		}
		final List<Image>	iconImages = owner.getIconImages();
		// Falls back to the application image when the owner has no icons.
		if(iconImages == null || iconImages.isEmpty()){
			return getSystemImages();
		} else {
			return iconImages;
		}
	}
    
    private List<Image> getSystemImages(){
		List<Image>	iconImages = new ArrayList<Image>();
		iconImages.add(Main.getAppImage());
		return iconImages;
	}
    
    private boolean isInParentChain(Component source) {
        if(this == source) return true;
        // Another window (for example a child dialog) is never part of this dialog.
        if(source instanceof Window) return false;
        // Walks up the parents until this dialog is found or the chain ends at null or at another
        // window; the equality check guards against a component being its own parent.
        return source != null && source != source.getParent() ? isInParentChain(source.getParent()) : false;
    }
}
