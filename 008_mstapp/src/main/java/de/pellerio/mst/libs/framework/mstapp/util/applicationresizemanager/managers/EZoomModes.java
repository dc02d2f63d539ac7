/*
 * Zoom modes accepted by the enum-based ApplicationResizeManager constructor.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers;

public enum EZoomModes {

    ZOOM,
    NOZOOM,
    ZOOMMAXONLY
    ;
}
