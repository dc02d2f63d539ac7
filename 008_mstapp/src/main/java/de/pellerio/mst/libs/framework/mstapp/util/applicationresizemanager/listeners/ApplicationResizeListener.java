/*
 * Connects a frame's resize events to ApplicationResizeManager.resizeApplication, which applies
 * the minimum-size rule of the ZOOMMAXONLY mode.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners;

import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers.ApplicationResizeManager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

public class ApplicationResizeListener {

    private JFrame myFrame = null;
    private ApplicationResizeManager myApplicationResizeManager = null;

    public ApplicationResizeListener(JFrame frame, ApplicationResizeManager applicationResizeManager) {
        myFrame = frame;
        myApplicationResizeManager = applicationResizeManager;
        initialize();
    }

    private void initialize() {
        // Registered during construction, so callers may discard this object; the anonymous
        // adapter holds the outer instance and keeps both fields reachable.
        myFrame.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent listenerEvent) {
                myApplicationResizeManager.resizeApplication();
            }
        });
    }

}
