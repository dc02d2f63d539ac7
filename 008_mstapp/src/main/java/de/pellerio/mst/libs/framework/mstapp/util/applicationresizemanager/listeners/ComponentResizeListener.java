/*
 * Makes one ComponentResizer recompute its component whenever a reference component is resized;
 * ApplicationResizeManager and ContainerManager pass the application frame as that reference.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners;

import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers.ComponentResizer;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ComponentResizeListener {

    private Component myReferenceComponent = null;
    private ComponentResizer myComponentResizer = null;

    public ComponentResizeListener(Component referenceComponent, ComponentResizer componentResizer) {
        myReferenceComponent = referenceComponent;
        myComponentResizer = componentResizer;
        initialize();
    }

    private void initialize() {
        myReferenceComponent.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent listenerEvent) {
                // The resizer may be null, for instance when ContainerManager caught a
                // ClassCastException while building it; the listener then does nothing.
                if (myComponentResizer != null) {
                    myComponentResizer.resizeComponent();
                }
            }
        });
    }
}
