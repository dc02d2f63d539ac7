/*
 * Keeps its own title and icon file and passes them to the enclosing DOOCSTabbedPane when it is a
 * child of one; otherwise they are only stored. getIndex caches the last known position, so the
 * setters and the pane can still ask for it after removal. tabTitle and iconFile are listed right
 * after the first inherited parameter and handled here; other parameters go to the superclass.
 */
package JalveZo;

import JSVNBrowser.JSVNFileInfo;

import editor.jddd;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * One tab of a DOOCSTabbedPane: a panel with a title and an optional icon file.
 */
public class DOOCSTab extends DOOCSLayeredPane {

    private String doocsTabTitle = null;
    private String doocsIconFile = null;
    /**
     * Last position seen in the tabbed pane; only getIndex updates it.
     */
    private int index = 0;

    /** Brings this tab to the front. */
    public void showThisTab() {
        // Outside a DOOCSTabbedPane this does nothing.
        if (getParent() instanceof DOOCSTabbedPane) {
            ((DOOCSTabbedPane) getParent()).setSelectedComponent(this);
        }
    }

    /** The place of the tab in its tabbed pane; after removal the place it had there. */
    public int getIndex() {
        Container p = getParent();
        // indexOfComponent gives -1 when the tab is not in that pane, and then the cached index is
        // kept.
        if (p instanceof DOOCSTabbedPane && ((DOOCSTabbedPane) p).indexOfComponent(this) >= 0) {
            index = ((DOOCSTabbedPane) p).indexOfComponent(this);
        }
        return index;
    }

    public void setDoocsTabTitle(String title) {
        doocsTabTitle = title;
        // A null title is shown as an empty tab title.
        if (getParent() instanceof DOOCSTabbedPane) {
            ((DOOCSTabbedPane) getParent()).setTitleAt(getIndex(), title == null ? "" : title);
        }
    }

    public String getDoocsTabTitle() {
        return doocsTabTitle;
    }

    /** The icon shown in the tab, a file found as DOOCSParameter.getDoocsFilePath finds it. */
    public void setDoocsIconFile(String file) {
        doocsIconFile = file;
        if (getParent() instanceof DOOCSTabbedPane) {
            ImageIcon icon = null;
            // A null or empty name, or a file that yields no bytes, leaves icon null, and
            // setIconAt then removes any icon from the tab.
            if (file != null && !file.isEmpty()) {
                JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
                if (fInfo != null && fInfo.buf != null) {
                    // ImageIcon decodes the file's bytes as an image.
                    icon = new ImageIcon(fInfo.buf);
                }
            }
            ((DOOCSTabbedPane) getParent()).setIconAt(getIndex(), icon);
        }
    }

    public String getDoocsIconFile() {
        return doocsIconFile;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        // The array is two longer: a base of 4 gives base[0], tabTitle, iconFile, base[1],
        // base[2], base[3].
        DOOCSParameter[] param = new DOOCSParameter[base.length + 2];
        param[0] = base[0];
        param[1] = new DOOCSParameter("tabTitle", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        param[2] = new DOOCSParameter("iconFile", jddd.ParameterTypes.ICONFILE, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 3, base.length - 1);
        return param;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("tabTitle")) {
            setDoocsTabTitle(value);
        } else if (parameter.equalsIgnoreCase("iconFile")) {
            setDoocsIconFile(value);
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("tabTitle")) {
            return getDoocsTabTitle();
        }
        if (parameter.equalsIgnoreCase("iconFile")) {
            return getDoocsIconFile();
        }
        return super.getDOOCSParameter(parameter);
    }
}
