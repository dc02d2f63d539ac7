/*
 * Gives the widgets of the package the DOOCSComponent behaviour they share, keeping their state in
 * the WidgetSupport each returns from support. That state covers run mode, address, scale,
 * tooltip, layer, initial bounds and error message. Switching run mode calls stop on the support
 * in both directions and, when switching on, then calls runStarted, where a widget starts
 * monitoring its address. Parameters, XML output and disposal also go through the WidgetSupport.
 * Flip and rotate add nothing to the change list unless a widget overrides them.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.event.MouseInputListener;

/**
 * The DOOCSComponent members the widgets of this package (and the plots) answer alike, from their
 * WidgetSupport. A widget starts its reading in runStarted; run mode off stops it.
 */
public interface DOOCSWidget extends DOOCSComponent {

    /**
     * Every default here reads or writes state through this instance, so a widget must return the
     * same one each time.
     */
    WidgetSupport support();

    /** Called when run mode is switched on. */
    default void runStarted() {
    }

    @Override
    default void setRunMode(boolean bRun) {
        // The flag is set before runStarted, so the widget is already in run mode when it begins
        // to read.
        support().runMode = bRun;
        support().stop();
        if (bRun) {
            runStarted();
        }
    }

    @Override
    default boolean isRunMode() {
        return support().runMode;
    }

    @Override
    default void setDnDText(String text) {
        // Dropped text is taken as the full address.
        setFullDoocsAddress(text);
    }

    @Override
    default String getDnDText() {
        return support().fullAdr;
    }

    @Override
    default void setDoocsScale(boolean scale) {
        support().scale = scale;
    }

    @Override
    default boolean getDoocsScale() {
        return support().scale;
    }

    @Override
    default void setFullDoocsAddress(String address) {
        support().setFullAdr(address);
    }

    @Override
    default String getFullDoocsAddress() {
        return support().fullAdr;
    }

    @Override
    default void setDoocsToolTipText(String toolTipText) {
        // Goes through the toolTipText parameter of set, while the getter reads the support's
        // toolTip field directly.
        support().set("toolTipText", toolTipText);
    }

    @Override
    default String getDoocsToolTipText() {
        return support().toolTip;
    }

    @Override
    default void setDoocsLayer(String layer) {
        support().layer = layer;
    }

    @Override
    default String getDoocsLayer() {
        return support().layer;
    }

    @Override
    default void setInitialBounds(Rectangle bounds) {
        support().initialBounds = bounds;
    }

    @Override
    default Rectangle getInitialBounds() {
        return support().initialBounds;
    }

    /** The parameters all widgets share; a widget with parameters of its own handles those first. */
    @Override
    default void setDOOCSParameter(String parameter, String value) {
        support().set(parameter, value);
    }

    @Override
    default Object getDOOCSParameter(String parameter) {
        return support().get(parameter);
    }

    @Override
    default String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    @Override
    default StringBuffer getDOOCSXmlStructure() {
        return support().xml(this);
    }

    @Override
    default void addDOOCSMouseListener(MouseInputListener ml) {
        ((Component) this).addMouseListener(ml);
        ((Component) this).addMouseMotionListener(ml);
    }

    @Override
    default ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        // The change list comes back as it was given, so undo has nothing to record.
        return change;
    }

    @Override
    default ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    default ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    default ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    default String getErrorMessage() {
        return support().errorMessage;
    }

    @Override
    default void reconnect() {
        // Only a widget in run mode reconnects. Switching off then on stops its reading and calls
        // runStarted again.
        if (isRunMode()) {
            setRunMode(false);
            setRunMode(true);
        }
    }

    @Override
    default void dispose() {
        // Disposal only calls stop on the support.
        support().stop();
    }
}
