/*
 * A JTabbedPane that takes part in the widget parameter scheme. It keeps no child list of its own
 * but walks its tab components to pass run mode, reconnect and XML writing to each tab that is a
 * DOOCSComponent. Tooltip, layer, scale and run mode live in the shared WidgetSupport, which
 * getDOOCSParameter reads through w.frame. Inserting and moving go through insertTab, so titles
 * and icons stay with their panels.
 */
package JalveZo;

import editor.jddd;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabs: each tab is a DOOCSTab, a panel of its own, shown one at a time.
 */
public class DOOCSTabbedPane extends JTabbedPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);

    /**
     * Inserts comp as the tab at index with the title and icon given, and shows it if select is
     * true.
     */
    public void add(Component comp, int index, String title, Icon icon, boolean select) {
        // A null title becomes an empty one.
        insertTab(title == null ? "" : title, icon, comp, null, index);
        // Called only for its side effect: the tab caches its new position.
        if (comp instanceof DOOCSTab) {
            ((DOOCSTab) comp).getIndex();
        }
        if (select) {
            // index must be a valid tab position, from 0 to the tab count minus one after the
            // insert.
            setSelectedIndex(index);
        }
    }

    /** Moves the tab at from to the place to, keeping its title, icon and selection. */
    public void moveTab(int from, int to) {
        // Title, icon and tooltip are saved first, because removeTabAt drops them together with
        // the tab.
        Component c = getComponentAt(from);
        String title = getTitleAt(from);
        Icon icon = getIconAt(from);
        String tip = getToolTipTextAt(from);
        // Selection is remembered because removing the selected tab moves the selection to another
        // tab.
        boolean selected = getSelectedIndex() == from;
        removeTabAt(from);
        // to counts positions after the removal: with 4 tabs, moveTab(0, 3) removes tab 0, leaving
        // 3, and inserts it at 3, the last place.
        insertTab(title, icon, c, tip, to);
        if (selected) {
            setSelectedIndex(to);
        }
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    /**
     * Drag-and-drop text is not kept: setting it does nothing and reading it gives null.
     */
    @Override
    public void setDnDText(String text) {
    }

    @Override
    public String getDnDText() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    /** Switches every tab. */
    @Override
    public void setRunMode(boolean bRun) {
        // The pane's own flag is stored, then each tab that is a DOOCSComponent gets the same
        // mode; other tabs are skipped.
        w.runMode = bRun;
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) instanceof DOOCSComponent) {
                ((DOOCSComponent) getComponentAt(i)).setRunMode(bRun);
            }
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // Only toolTipText is listed, but setDOOCSParameter also accepts name, layer, scale,
        // bounds and runMode.
        return WidgetSupport.list(WidgetSupport.p("toolTipText", jddd.ParameterTypes.STRING));
    }

    /** The element with its parameters, then the tabs in their order. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xml = new StringBuffer("<DOOCSTabbedPane ");
        // Name and bounds are attributes. The tooltip, layer and scale follow as child elements,
        // each written only when it differs from its default: a non-empty tooltip, a layer other
        // than "NONE" in any letter case, and scale only when false.
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        if (w.toolTip != null && !w.toolTip.isEmpty()) {
            xml.append("<toolTipText>").append(DOOCSParameter.correct(w.toolTip)).append("</toolTipText>");
        }
        if (!w.layer.equalsIgnoreCase("NONE")) {
            xml.append("<layer>").append(DOOCSParameter.correct(w.layer)).append("</layer>");
        }
        if (!w.scale) {
            xml.append("<scale>false</scale>");
        }
        // After a newline, each tab that is a DOOCSComponent appends its own element in tab order.
        xml.append("\n");
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) instanceof DOOCSComponent) {
                xml.append(((DOOCSComponent) getComponentAt(i)).getDOOCSXmlStructure());
            }
        }
        xml.append("</DOOCSTabbedPane>\n");
        return xml;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            // An unknown name is only printed, not thrown, and the repaint below still runs.
            System.out.println("DOOCSTabbedPane.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return w.frame(this, parameter);
    }

    @Override
    public void reconnect() {
        // Only tabs that are DOOCSComponents reconnect; other tabs are skipped.
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) instanceof DOOCSComponent) {
                ((DOOCSComponent) getComponentAt(i)).reconnect();
            }
        }
    }
}
