package JalveZo;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputListener;

/**
 * Tabs: each tab is a DOOCSTab, a panel of its own, shown one at a time.
 */
public class DOOCSTabbedPane extends JTabbedPane implements DOOCSComponent {

    private boolean doocsScale = true;
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;

    /**
     * Inserts comp as the tab at index with the title and icon given, and shows it if select is
     * true.
     */
    public void add(Component comp, int index, String title, Icon icon, boolean select) {
        insertTab(title == null ? "" : title, icon, comp, null, index);
        if (comp instanceof DOOCSTab) {
            ((DOOCSTab) comp).getIndex();
        }
        if (select) {
            setSelectedIndex(index);
        }
    }

    /** Moves the tab at from to the place to, keeping its title, icon and selection. */
    public void moveTab(int from, int to) {
        Component c = getComponentAt(from);
        String title = getTitleAt(from);
        Icon icon = getIconAt(from);
        String tip = getToolTipTextAt(from);
        boolean selected = getSelectedIndex() == from;
        removeTabAt(from);
        insertTab(title, icon, c, tip, to);
        if (selected) {
            setSelectedIndex(to);
        }
    }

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

    @Override
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    @Override
    public void setFullDoocsAddress(String address) {
        fullDoocsAddress = address;
    }

    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setDoocsToolTipText(String text) {
        doocsToolTipText = text;
        setToolTipText(text);
    }

    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    /** Switches every tab. */
    @Override
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) instanceof DOOCSComponent) {
                ((DOOCSComponent) getComponentAt(i)).setRunMode(bRun);
            }
        }
    }

    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] param = {
            new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("toolTipText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
            new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
            new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)};
        return param;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    /** The element with its parameters, then the tabs in their order. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xml = new StringBuffer("<DOOCSTabbedPane ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        if (doocsToolTipText != null && !doocsToolTipText.isEmpty()) {
            xml.append("<toolTipText>").append(DOOCSParameter.correct(doocsToolTipText)).append("</toolTipText>");
        }
        if (!doocsLayer.equalsIgnoreCase("NONE")) {
            xml.append("<layer>").append(DOOCSParameter.correct(doocsLayer)).append("</layer>");
        }
        if (!doocsScale) {
            xml.append("<scale>false</scale>");
        }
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
            System.out.println("DOOCSTabbedPane.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        }
        if (parameter.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        }
        if (parameter.equalsIgnoreCase("scale")) {
            return getDoocsScale();
        }
        if (parameter.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(getBounds());
        }
        if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        return null;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public void reconnect() {
        for (int i = 0; i < getTabCount(); i++) {
            if (getComponentAt(i) instanceof DOOCSComponent) {
                ((DOOCSComponent) getComponentAt(i)).reconnect();
            }
        }
    }

    @Override
    public void dispose() {
    }
}
