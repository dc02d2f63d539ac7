package JalveZo;

import JSVNBrowser.JSVNFileInfo;

import editor.jddd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import layoutmanager.ScaleConstraints;
import layoutmanager.ScaleLayout;

import xmlparser.DOOCSParser;

/**
 * Shows another panel file inside this panel, scaled to this component's bounds. The file is found
 * as DOOCSParameter.getDoocsFilePath finds it, relative names next to the including panel's file.
 * A file name with "$" placeholders is resolved, and read, in run mode. The included widgets are
 * not written back into the including panel.
 */
public class DOOCSIncludeComponent extends DOOCSLayeredPane {

    private String includeDoocsXmlFile = null;
    private Dimension includedSize = null;
    private Color includedBackground = null;

    /** The file named by the panel (before any "$" replacement). */
    public String getIncludeDoocsXmlFile() {
        return includeDoocsXmlFile;
    }

    public void setIncludeDoocsXmlFile(String file) {
        includeDoocsXmlFile = file;
        // Names with "$" are only loaded in run mode, where the placeholders get replaced.
        // setRunMode loads them then.
        if (file != null && (!file.contains("$") || isRunMode())) {
            load();
        }
    }

    /** Reads the included panel and puts its widgets in place of the current ones. */
    private void load() {
        String file = includeDoocsXmlFile;
        if (file.contains("$")) {
            DOOCSLayeredPane parent = DOOCSParameter.getParentLayeredPane(this);
            // With no parent pane, the placeholders are replaced without a base address.
            file = DOOCSParameter.replaceDollar(parent == null ? null : parent.getFullDoocsAddress(), file, this);
        }
        JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
        // A file that cannot be found or read leaves the current widgets as they are.
        if (fInfo == null || fInfo.buf == null) {
            return;
        }
        // The included panel is built apart, with its own file as base of its relative names, and
        // its widgets are then moved in here.
        DOOCSLayeredPane included = new DOOCSLayeredPane();
        included.setDoocsXmlFilePath(fInfo.filepath);
        DOOCSParser.parseStringBuffer(included, fInfo.buf);

        boolean run = isRunMode();
        // The old widgets leave run mode before they are removed. The new ones get run mode back
        // at the end.
        super.setRunMode(false);
        DOOCSParameter.disposeFrame(this);
        removeAll();
        // The included file becomes the base for the relative names of the widgets it brought.
        setDoocsXmlFilePath(fInfo.filepath);
        includedSize = included.getSize();
        includedBackground = included.isOpaque() ? included.getBackground() : null;
        // Children keep the included panel's coordinates. Included at 400x300 and shown at
        // 200x150, a widget at 40,30 lands at 20,15.
        setLayout(new ScaleLayout(includedSize));
        // getComponents returns a copy, so removing children while iterating over it is fine.
        for (Component c : included.getComponents()) {
            included.remove(c);
            Rectangle r = c instanceof DOOCSComponent ? ((DOOCSComponent) c).getInitialBounds() : null;
            // Widgets without initial bounds are added without constraints.
            add(c, r == null ? null : new ScaleConstraints(r.x, r.y, r.width, r.height));
        }
        revalidate();
        repaint();
        if (run) {
            DOOCSParser.inherit(this);
            super.setRunMode(true);
        }
    }

    /** The included panel's background colour, when it has one. */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // This is only drawn when this pane does not paint its own background.
        if (includedBackground != null && !isOpaque()) {
            g.setColor(includedBackground);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void setRunMode(boolean bRun) {
        if (bRun && !isRunMode() && includeDoocsXmlFile != null && includeDoocsXmlFile.contains("$")) {
            // Run mode is set first so that load replaces the placeholders. Load then switches the
            // new widgets into run mode itself.
            super.setRunMode(true);
            load();
            return;
        }
        super.setRunMode(bRun);
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        DOOCSParameter[] param = new DOOCSParameter[base.length + 1];
        param[0] = base[0];
        param[1] = new DOOCSParameter("file", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 2, base.length - 1);
        return param;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("file")) {
            setIncludeDoocsXmlFile(value);
        } else {
            super.setDOOCSParameter(parameter, value);
            // the included widgets keep their designed bounds in the included panel's size
            if (parameter.equalsIgnoreCase("bounds") && includedSize != null) {
                // The super call sets a layout for the new bounds. Put back the included size, or
                // the included widgets would be placed wrongly.
                setLayout(new ScaleLayout(includedSize));
            }
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("file")) {
            return getIncludeDoocsXmlFile();
        }
        return super.getDOOCSParameter(parameter);
    }

    /**
     * This is left empty, so only the file name is written. The included widgets are read from the
     * file again.
     */
    @Override
    protected void appendChildren(StringBuffer xml) {
    }
}
