/*
 * Renders LogMsg entries in a JList as text from a pluggable formatter. A message is coloured when
 * its level istErnsterAls the emphasis level. Defaults are a ServerFormatter, warn and red. Each
 * setter ignores null and logs a warning instead, so the three fields never become null. Values
 * that are not LogMsg render as with the plain default renderer.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.ServerFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * ListCellRenderer for JList
 */
class JListLogCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;
    private ILogFormatter logFormatter;
    private LogLvl emphasizeLevel;
    private Color emphasizeColor;

    public JListLogCellRenderer() {
        this.logFormatter = new ServerFormatter();
        this.emphasizeLevel = LogLvl.warn;
        emphasizeColor = Color.RED;
    }

    public ILogFormatter getLogFormatter() {
        return logFormatter;
    }

    public void setLogFormatter(ILogFormatter logFormatter) {
        if (null == logFormatter) {
            // The NullPointerException is passed, not thrown, so the warning carries a stack
            // trace, the caller continues and the old formatter stays.
            Logger.SWFW.warn("Seltsamer gebrauch von setLogFormatter (LogFormatter null) ignore.", new NullPointerException());
            return;
        }
        this.logFormatter = logFormatter;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof LogMsg) {
            LogMsg logMsg = (LogMsg) value;
            // Replacing value before the superclass call makes the label show the formatted text.
            value = getLogFormatter().format(logMsg);
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The superclass call sets the foreground anew on each call, so red from an earlier
            // cell does not carry over to this one.
            if (logMsg.level.istErnsterAls(getEmphasizeLevel())) {
                component.setForeground(getEmphasizeColor());
            }
            return component;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    public LogLvl getEmphasizeLevel() {
        return emphasizeLevel;
    }

    public void setEmphasizeLevel(LogLvl emphasizeLevel) {
        if (null == emphasizeLevel) {
            // Like setLogFormatter, null only logs and keeps the previous level.
            Logger.SWFW.warn("Seltsamer Gebrauch von emphasizeLevel (ist null) ignore.", new NullPointerException());
            return;
        }
        this.emphasizeLevel = emphasizeLevel;
    }

    public Color getEmphasizeColor() {
        return emphasizeColor;
    }

    public void setEmphasizeColor(Color emphasizeColor) {
        if (null == emphasizeColor) {
            // Null only logs and keeps the previous colour.
            Logger.SWFW.warn("Seltsamer Gebrauch von emphasizeColor (ist null) ignore.", new NullPointerException());
            return;
        }
        this.emphasizeColor = emphasizeColor;
    }
}
