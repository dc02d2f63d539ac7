/*
 * Keeps a label's icon scaled with the application by showing an IconResizer that carries the
 * label's current ImageIcon image. It is registered for the label's icon property and is also
 * called once with a null event, so an icon set earlier is handled too. The first non-null icon
 * creates the resizer, and later icons only replace its image, so a single resizer stays installed
 * on the label.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners;

import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers.ApplicationResizeManager;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers.IconResizer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IconChangeListener implements PropertyChangeListener {

    private ApplicationResizeManager myApplicationResizeManager = null;
    private Icon myOldIcon = null;
    private Icon myNewIcon = null;
    private IconResizer myComponentImageIcon = null;
    /**
     * Set once the resizer exists; from then on the else branch handles every change.
     */
    private boolean myImageIconSet = false;
    private Component myIconSwingComponent = null;
    private Component myIconReferenceComponent = null;

    public IconChangeListener(ApplicationResizeManager applicationResizeManager, Component referenceComponent, Component component) {
        myApplicationResizeManager = applicationResizeManager;
        myIconReferenceComponent = referenceComponent;
        myIconSwingComponent = component;
    }

    /**
     * The event argument is never read, which is why a null event is acceptable.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (myImageIconSet == false) {
            try {
                myNewIcon = ((JLabel) myIconSwingComponent).getIcon();
            } catch (Exception exception) {
                myNewIcon = null;
                myImageIconSet = false;
            }
            if (myNewIcon != null) {
                myComponentImageIcon = new IconResizer(myApplicationResizeManager, myIconReferenceComponent);
                myImageIconSet = true;
                // The label's icon must be an ImageIcon here, since its image is copied into the
                // resizer.
                myComponentImageIcon.setImage(((ImageIcon) ((JLabel) myIconSwingComponent).getIcon()).getImage());
                myNewIcon = myComponentImageIcon;
                myOldIcon = myNewIcon;
                if (myIconSwingComponent.getClass().getName() != "de.pellerio.acop.displayers.AcopSpider") {
                    ((JLabel) myIconSwingComponent).setIcon(myComponentImageIcon);
                }
            }
        } else {
            myNewIcon = ((JLabel) myIconSwingComponent).getIcon();
            // Installing the resizer with setIcon fires this listener again; getIcon then returns
            // the resizer, which equals myOldIcon, so this check stops the recursion and only an
            // icon set by other code gets through.
            if (myNewIcon != null && myOldIcon != myNewIcon) {
                myComponentImageIcon.setImage(((ImageIcon) ((JLabel) myIconSwingComponent).getIcon()).getImage());
                myNewIcon = myComponentImageIcon;
                myOldIcon = myNewIcon;
                if (myIconSwingComponent.getClass().getName() != "de.pellerio.acop.displayers.AcopSpider") {
                    ((JLabel) myIconSwingComponent).setIcon(myComponentImageIcon);
                }
            }
        }
    }
}
