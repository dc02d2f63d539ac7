/*
 * Scales a Swing frame relative to the size it had when this manager was built. Construction
 * records that size and enables resizing only if the frame is smaller than the screen. It then
 * builds ComponentResizers for the parts it finds, listens to frame resize events and lets
 * ContainerManager walk the children. After that, the zoom mode decides whether the user may
 * resize the frame and whether the recorded size acts as a minimum, and the scale getters report
 * the current size over the recorded size.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers;

import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners.ApplicationResizeListener;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners.ComponentResizeListener;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers.ComponentResizer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ApplicationResizeManager {

    /**
     * Mode codes for myZoomMode; NOZOOM, the initial value, turns setReferenceSize and
     * resizeApplication into no-ops.
     */
    private static final int NOZOOM = 0;
    private static final int ZOOM = 1;
    private static final int ZOOMMAXONLY = 2;
    private int myZoomMode = NOZOOM;

    private JFrame myFrame = null;
    /**
     * Frame size captured once in init; it is the base of every scale factor and the minimum size
     * in ZOOMMAXONLY mode.
     */
    private double myFrameWidth = 0.0;
    private double myFrameHeight = 0.0;

    private Dimension screenSize = null;

    private boolean applicationResizeManagerIsEnabled = false;

    /**
     * Slots for content pane, menu bar, content pane popup, menu bar popup and the main frame's
     * popup menu; a slot stays null when that part is absent.
     */
    private ComponentResizer[] myComponentResizer = null;

    private JPanel myContentPane = null;
    private JMenuBar myMenuBar = null;
    private JPopupMenu myContentPanePopupMenu = null;
    private JPopupMenu myMenuBarPopupMenu = null;
    private JPopupMenu myMstAppPopupMenu = null;

    public ApplicationResizeManager(JFrame frame) {
        myFrame = frame;
        init();
        // When init disables the manager, no listeners or resizers are set up and the mode stays
        // NOZOOM.
        if (applicationResizeManagerIsEnabled) {
            addListeners();
            analyzeContainer();
            setResizeModeToZoomMaxOnly();
        }
    }

    public ApplicationResizeManager(JFrame frame, String zoomMode, double xScale, double yScale) {
        myFrame = frame;
        init();
        if (applicationResizeManagerIsEnabled) {
            addListeners();
            analyzeContainer();
            // A string matching none of the three leaves the mode at NOZOOM and the resizable flag
            // untouched, so setReferenceSize below has no effect.
            if ("ZOOM".equals(zoomMode)) {
                setResizeModeToZoom();
            }
            if ("NOZOOM".equals(zoomMode)) {
                setResizeModeToNoZoom();
            }
            if ("ZOOMMAXONLY".equals(zoomMode)) {
                setResizeModeToZoomMaxOnly();
            }
            setReferenceSize(xScale, yScale);
        }
    }

    public ApplicationResizeManager(JFrame frame, EZoomModes zoomMode, double xScale, double yScale) {
        myFrame = frame;
        init();
        if (applicationResizeManagerIsEnabled) {
            addListeners();
            analyzeContainer();
            // A null zoomMode makes the switch throw NullPointerException; every enum constant has
            // a case, so the default branch is never taken.
            switch (zoomMode) {
                case ZOOM:
                    setResizeModeToZoom();
                    break;
                case NOZOOM:
                    setResizeModeToNoZoom();
                    break;
                case ZOOMMAXONLY:
                    setResizeModeToZoomMaxOnly();
                    break;
                default:
                    break;
            }
            setReferenceSize(xScale, yScale);
        }
    }

    private void init() {
        // The frame must already be sized, since this becomes the base for all scaling. Example:
        // on a 1920x1080 screen an 800x600 frame enables the manager, while a frame exactly 1920
        // wide disables it because the test uses <=.
        myFrameWidth = myFrame.getWidth();
        myFrameHeight = myFrame.getHeight();
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Resizing is only possible when the frame is smaller than the screen in both directions
        if (screenSize.width <= myFrameWidth || screenSize.height <= myFrameHeight) {
            applicationResizeManagerIsEnabled = false;
            System.out.println("ApplicationResizeManager is disabled");
        } else {
            applicationResizeManagerIsEnabled = true;
            System.out.println("ApplicationResizeManager is enabled");
        }

        if (applicationResizeManagerIsEnabled) {
            myComponentResizer = new ComponentResizer[5];

            try {
                // Only a JPanel content pane is handled; any other type fails the cast, the
                // exception is swallowed and the field stays null.
                myContentPane = (JPanel) (JComponent) myFrame.getContentPane();
            } catch (Exception e) {
            }
            if (myContentPane != null) {
                myComponentResizer[0] = new ComponentResizer(myFrame, myContentPane, this);
            }

            try {
                myMenuBar = myFrame.getJMenuBar();
            } catch (Exception e) {
            }
            if (myMenuBar != null) {
                myComponentResizer[1] = new ComponentResizer(myFrame, myMenuBar, this);
            }

            try {
                myContentPanePopupMenu = ((JComponent) myFrame.getContentPane()).getComponentPopupMenu();
            } catch (Exception e) {
            }
            if (myContentPanePopupMenu != null) {
                myComponentResizer[2] = new ComponentResizer(myFrame, myContentPanePopupMenu, this);
            }

            try {
                // Without a menu bar this throws NullPointerException, which is swallowed, leaving
                // the field null.
                myMenuBarPopupMenu = myFrame.getJMenuBar().getComponentPopupMenu();
            } catch (Exception e) {
            }
            if (myMenuBarPopupMenu != null) {
                myComponentResizer[3] = new ComponentResizer(myFrame, myMenuBarPopupMenu, this);
            }

            try {
                // Succeeds only when the frame is a MstFrameMain whose popup menu manager is a
                // JPopupMenu; for other frames the field stays null.
                myMstAppPopupMenu = (JPopupMenu) ((MstFrameMain) myFrame).getPopUpMenuMgr();
            } catch (Exception e) {
            }
            if (myMstAppPopupMenu != null) {
                myComponentResizer[4] = new ComponentResizer(myFrame, myMstAppPopupMenu, this);
            }
        }
    }

    private void addListeners() {
        new ApplicationResizeListener(myFrame, this);

        if (myContentPane != null) {
            // These resizers listen to the frame itself, so they run on every frame resize.
            new ComponentResizeListener(myFrame, myComponentResizer[0]);
        }

        if (myMenuBar != null) {
            new ComponentResizeListener(myFrame, myComponentResizer[1]);
        }

        if (myContentPanePopupMenu != null) {
            new ComponentResizeListener(myFrame, myComponentResizer[2]);
        }

        if (myMenuBarPopupMenu != null) {
            new ComponentResizeListener(myFrame, myComponentResizer[3]);
        }
    }

    private void analyzeContainer() {
        if (myContentPane != null) {
            new ContainerManager(this, myFrame, myContentPane);
        }
        if (myMenuBar != null) {
            new ContainerManager(this, myFrame, myMenuBar);
        }
        if (myContentPanePopupMenu != null) {
            new ContainerManager(this, myFrame, myContentPanePopupMenu);
        }
        if (myMenuBarPopupMenu != null) {
            new ContainerManager(this, myFrame, myMenuBarPopupMenu);
        }
    }

    /**
     * ZOOM and ZOOMMAXONLY let the user resize the frame and NOZOOM forbids it; all three setters
     * are ignored while the manager is disabled.
     */
    public void setResizeModeToZoom() {
        if (applicationResizeManagerIsEnabled) {
            myZoomMode = ZOOM;
            myFrame.setResizable(true);
        }
    }

    public void setResizeModeToNoZoom() {
        if (applicationResizeManagerIsEnabled) {
            myZoomMode = NOZOOM;
            myFrame.setResizable(false);
        }
    }

    public void setResizeModeToZoomMaxOnly() {
        if (applicationResizeManagerIsEnabled) {
            myZoomMode = ZOOMMAXONLY;
            myFrame.setResizable(true);
        }
    }

    public void setReferenceSize(double xScale, double yScale) {
        if (applicationResizeManagerIsEnabled && myZoomMode != NOZOOM) {
            // Scales the recorded size, not the current one: 800x600 with 1.5 and 1.25 becomes
            // 1200x750, and the scale getters then report 1.5 and 1.25.
            myFrame.setSize((int) Math.round(myFrameWidth * xScale), (int) Math.round(myFrameHeight * yScale));
        }
    }

    public void resizeApplication() {
        if (applicationResizeManagerIsEnabled && myZoomMode != NOZOOM) {
            // Only ZOOMMAXONLY acts here, and ZOOM leaves any size alone. Example: with 800x600
            // recorded, dragging to 900x550 drops the height below the minimum, so the frame snaps
            // back to 800x600.
            if (myZoomMode == ZOOMMAXONLY) {
                if (myFrame.getWidth() < myFrameWidth || myFrame.getHeight() < myFrameHeight) {
                    myFrame.setSize((int) Math.round(myFrameWidth), (int) Math.round(myFrameHeight));
                }
            }
        }
    }

    public AffineTransform getScaleTransformation() {
        return AffineTransform.getScaleInstance(getScaleX(), getScaleY());
    }

    public double getScaleX() {
        double xScale = 0.0;

        // Current width over recorded width, so 1200 over 800 gives 1.5; this is computed even
        // while the manager is disabled.
        xScale = myFrame.getWidth() / myFrameWidth;

        return xScale;
    }

    public double getScaleY() {
        double yScale = 0.0;

        yScale = myFrame.getHeight() / myFrameHeight;

        return yScale;
    }
}
