/*
 * Walks a component tree depth-first and gives each child a ComponentResizer that is driven by the
 * reference component's resize events. The constructor runs three steps in a fixed order:
 * findComponents fills the per-child arrays, addListeners hooks resizers and label icons to them,
 * and analyzeContainer creates a nested ContainerManager for each child that is itself a
 * container, and for that child's popup menu. Instances are not stored anywhere; the registered
 * listeners keep what they need alive.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers;

import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners.ComponentResizeListener;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners.IconChangeListener;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers.ComponentResizer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class ContainerManager {

    private ApplicationResizeManager myApplicationResizeManager = null;
    private Component myReferenceComponent = null;
    private Container myContainer = null;
    private int myNumberOfComponents = 0;
    /**
     * Parallel arrays indexed by child position; popup and resizer slots are null where a child
     * has no popup menu or its resizer could not be built.
     */
    private Component[] myContainerComponents;
    private JPopupMenu[] myContainerComponentsPopupMenues;
    private ComponentResizer[] myComponentResizer = null;
    private ComponentResizer[] myComponentPopupMenuResizer = null;

    public ContainerManager(ApplicationResizeManager applicationResizeManager, Component referenceComponent, Component container) {
        myApplicationResizeManager = applicationResizeManager;
        // Every argument must be a Container; a plain Component fails this cast.
        myContainer = (Container) container;
        myReferenceComponent = referenceComponent;
        findComponents();
        addListeners();
        analyzeContainer();
    }

    private void findComponents() {
        int i;

        // A JMenu's items live in its popup menu, so they are read with getMenuComponent instead
        // of getComponents.
        if (myContainer instanceof JMenu) {
            myNumberOfComponents = ((JMenu) myContainer).getMenuComponentCount();
            myContainerComponents = new Component[myNumberOfComponents];
            myContainerComponentsPopupMenues = new JPopupMenu[myNumberOfComponents];
            for (int i1 = 0; i1 < myNumberOfComponents; i1++) {
                myContainerComponents[i1] = ((JMenu) myContainer).getMenuComponent(i1);
                try {
                    // AWT children are not JComponents, so the cast fails, the exception is
                    // ignored and their popup slot stays null.
                    myContainerComponentsPopupMenues[i1] = ((JComponent) myContainerComponents[i1]).getComponentPopupMenu();
                } catch (ClassCastException e) {
                }
            }
        } else {
            myNumberOfComponents = myContainer.getComponentCount();
            myContainerComponents = myContainer.getComponents();
            myContainerComponentsPopupMenues = new JPopupMenu[myNumberOfComponents];
            for (i = 0; i < myNumberOfComponents; i++) {
                try {
                    myContainerComponentsPopupMenues[i] = ((JComponent) myContainerComponents[i]).getComponentPopupMenu();
                } catch (ClassCastException e) {
                }
            }
        }

        myComponentResizer = new ComponentResizer[myNumberOfComponents];
        myComponentPopupMenuResizer = new ComponentResizer[myNumberOfComponents];

        for (i = 0; i < myNumberOfComponents; i++) {
            try {
                // If building this resizer throws ClassCastException, both slots for the child
                // stay null and the popup resizer is skipped; ComponentResizeListener tolerates
                // the null later.
                myComponentResizer[i] = new ComponentResizer(myReferenceComponent, myContainerComponents[i], myApplicationResizeManager);

                if (myContainerComponentsPopupMenues[i] != null) {
                    myComponentPopupMenuResizer[i] = new ComponentResizer(myReferenceComponent, myContainerComponentsPopupMenues[i], myApplicationResizeManager);
                }
            } catch (java.lang.ClassCastException e) {
                System.out.println("Caught ClassCastException: Casting " + myContainerComponents[i].getClass().getName());
            }
        }
    }

    private void addListeners() {
        int i = 0;
        IconChangeListener myComponentIconChangeListener = null;
        PropertyChangeEvent myComponentIconPropertyChangeEvent = null;

        for (i = 0; i < myNumberOfComponents; i++) {
            if (myContainerComponents[i] instanceof JLabel) {
                myComponentIconChangeListener = new IconChangeListener(myApplicationResizeManager, myReferenceComponent, myContainerComponents[i]);
                myContainerComponents[i].addPropertyChangeListener("icon", myComponentIconChangeListener);
                // Called once directly with a null event, so an icon already on the label is
                // wrapped now rather than only after the next icon change.
                myComponentIconChangeListener.propertyChange(myComponentIconPropertyChangeEvent);
            }
            // Listens on the reference component rather than on the child, so every resizer in the
            // tree runs when the reference component is resized.
            new ComponentResizeListener(myReferenceComponent, myComponentResizer[i]);

            if (myContainerComponentsPopupMenues[i] != null) {
                new ComponentResizeListener(myReferenceComponent, myComponentPopupMenuResizer[i]);
            }
        }
    }

    private void analyzeContainer() {
        int i = 0;

        for (i = 0; i < myNumberOfComponents; i++) {
            // Tables and the listed AWT widgets are treated as leaves, so their internal children
            // get no resizers of their own; any other container is descended into, and a child
            // with no components yields an empty ContainerManager.
            if (myContainerComponents[i].getClass().getName() != "de.pellerio.acop.displayers.AcopTable"
                    && !(myContainerComponents[i] instanceof JTable)
                    && !(myContainerComponents[i] instanceof Button)
                    && !(myContainerComponents[i] instanceof Checkbox)
                    && !(myContainerComponents[i] instanceof Label)
                    && !(myContainerComponents[i] instanceof List)
                    && !(myContainerComponents[i] instanceof Scrollbar)
                    && !(myContainerComponents[i] instanceof TextArea)
                    && !(myContainerComponents[i] instanceof TextField)
                    && myContainerComponents[i] instanceof Container) {
                new ContainerManager(myApplicationResizeManager, myReferenceComponent, myContainerComponents[i]);

                if (myContainerComponentsPopupMenues[i] != null) {
                    // A child's popup menu is walked as a separate tree so that its menu items are
                    // resized too.
                    new ContainerManager(myApplicationResizeManager, myReferenceComponent, myContainerComponentsPopupMenues[i]);
                }

            }
        }
    }
}
