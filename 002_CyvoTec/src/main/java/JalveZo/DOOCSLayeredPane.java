package JalveZo;

import editor.jddd;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;

import layoutmanager.ScaleLayout;

/**
 * A panel: the background that holds the widgets of a panel file, and the base of every widget
 * that holds other widgets (groups, includes, switch cases, tabs). Its address is the base of the
 * addresses of the widgets inside; its children are laid out by a ScaleLayout, so they follow the
 * panel's size.
 */
public class DOOCSLayeredPane extends JLayeredPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsXmlFilePath = null;
    private String doocsAddress = null;
    private String doocsDescription = null;
    private boolean editMode = false;
    private String username = null;

    /** The start parameters (NAME=value) the panel was opened with; see jddd_run.setParams. */
    Map<String, String> params = null;

    /** The run-mode popup while it is open. */
    public JPopupMenu popup = null;

    /** Whether the widgets show their addresses as tooltips. */
    public boolean showToolTip = false;

    public DOOCSLayeredPane() {
        super();
        // In run mode a right click opens the panel's popup.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Each right click builds a new popup. Its check box shows the current tooltip
                // state.
                if (e.getButton() == MouseEvent.BUTTON3 && isRunMode()) {
                    popup = new JPopupMenu();
                    JCheckBoxMenuItem item = new JCheckBoxMenuItem("Show addresses", showToolTip);
                    item.addActionListener(ae -> showToolTipText(item.isSelected()));
                    popup.add(item);
                    // off screen the menu is only made active; whoever paints the panel paints the menu too
                    if (isShowing()) popup.show(DOOCSLayeredPane.this, e.getX(), e.getY());
                    else popup.setInvoker(DOOCSLayeredPane.this);
                }
            }
        });
    }

    // ---------------------------------------------------------------- panel

    public void setDoocsXmlFilePath(String path) {
        doocsXmlFilePath = path;
    }

    /** The file the panel was read from, or null. Relative file names inside are resolved against it. */
    public String getDoocsXmlFilePath() {
        return doocsXmlFilePath;
    }

    /** The address given in the panel (parameter "adr"), possibly partial or with placeholders. */
    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    public void setDoocsDescription(String description) {
        doocsDescription = description;
    }

    public String getDoocsDescription() {
        return doocsDescription;
    }

    /**
     * The start parameters (NAME to value) the panel was opened with; "$NAME" placeholders of the
     * widgets inside are replaced by them (see DOOCSParameter.replaceDollar).
     */
    public void setDoocsParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Edit mode (the editor's canvas) shows the raw texts and addresses. Only the outermost panel
     * keeps the mode; the panels inside follow it.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public boolean isEditMode() {
        DOOCSLayeredPane last = DOOCSParameter.getLastLayeredPane(this);
        // The pane returned by getLastLayeredPane decides. When that is this pane or none, this
        // pane's own flag counts.
        return last != null && last != this ? last.isEditMode() : editMode;
    }

    /** The user who logged in to write values through this panel, or null. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String name) {
        username = name;
    }

    /** The open run-mode popup (off screen: the one opened last, until popup is cleared), or null. */
    public JPopupMenu getVisiblePopup() {
        // Off screen the popup is never made visible, so it counts as open until popup is set to
        // null.
        return popup != null && (popup.isVisible() || !isShowing()) ? popup : null;
    }

    /** Switches the address tooltips of all widgets of the panel on or off. */
    public void showToolTipText(boolean show) {
        showToolTip = show;
        switchToolTipText(this, show);
    }

    /**
     * Shows the full address (or, without one, the name) of each widget in pane as its tooltip,
     * or, with show false, the widget's own tooltip text again. Nested panels are included.
     */
    public void switchToolTipText(DOOCSLayeredPane pane, boolean show) {
        for (Component c : pane.getComponents()) {
            if (c instanceof DOOCSComponent && c instanceof JComponent) {
                DOOCSComponent dc = (DOOCSComponent) c;
                // Widgets without an address show their name. Switching off restores the text set
                // through toolTipText.
                String address = dc.getFullDoocsAddress() != null ? dc.getFullDoocsAddress() : dc.getName();
                ((JComponent) c).setToolTipText(show ? address : dc.getDoocsToolTipText());
            }
            // Nested panes are walked too, so one call covers the whole tree.
            if (c instanceof DOOCSLayeredPane) {
                switchToolTipText((DOOCSLayeredPane) c, show);
            }
        }
    }

    // ---------------------------------------------------------------- DOOCSComponent

    @Override
    public WidgetSupport support() {
        return w;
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

    /** Switches the panel and every widget in it. */
    @Override
    public void setRunMode(boolean bRun) {
        // Only DOOCSComponent children are switched, and other children keep their state.
        w.runMode = bRun;
        for (Component c : getComponents()) {
            if (c instanceof DOOCSComponent) {
                ((DOOCSComponent) c).setRunMode(bRun);
            }
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("description", jddd.ParameterTypes.STRING),
                WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("bgColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("toolTipText", jddd.ParameterTypes.STRING));
    }

    /**
     * The element named after the class, with name and bounds as attributes, the parameters that
     * differ from their defaults, then the widgets inside in their stacking order.
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        // name and bounds go in as attributes. appendParameters skips them so they are not written
        // twice.
        StringBuffer xml = new StringBuffer("<").append(getClass().getSimpleName()).append(" ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        appendParameters(xml);
        appendChildren(xml);
        xml.append("</").append(getClass().getSimpleName()).append(">\n");
        return xml;
    }

    /** Appends each listed parameter but name and bounds that has a value other than its default. */
    protected void appendParameters(StringBuffer xml) {
        // Parameters are written in the order getDOOCSParameterList gives them.
        for (DOOCSParameter p : getDOOCSParameterList()) {
            if (p.parameter.equalsIgnoreCase("name") || p.parameter.equalsIgnoreCase("bounds")) {
                continue;
            }
            Object value = getDOOCSParameter(p.parameter);
            // Null values and default values are left out, so a parameter that was never set is
            // not written.
            if (value == null || isDefaultValue(p.parameter, value.toString())) {
                continue;
            }
            xml.append("<").append(p.parameter).append(">");
            xml.append(DOOCSParameter.correct(value.toString()));
            xml.append("</").append(p.parameter).append(">");
        }
    }

    /** Appends the XML of the widgets inside. */
    protected void appendChildren(StringBuffer xml) {
        xml.append("\n");
        // Children are written in getComponents order, and children that are not DOOCSComponents
        // are skipped.
        for (Component c : getComponents()) {
            if (c instanceof DOOCSComponent) {
                xml.append(((DOOCSComponent) c).getDOOCSXmlStructure());
            }
        }
    }

    /** Values that are not written because they are what a new panel has. */
    protected boolean isDefaultValue(String parameter, String value) {
        // An empty value counts as the default for every parameter.
        return value.isEmpty()
                || (parameter.equalsIgnoreCase("layer") && value.equalsIgnoreCase("NONE"))
                || (parameter.equalsIgnoreCase("scale") && value.equalsIgnoreCase("true"));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("description")) {
            setDoocsDescription(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            // a background colour makes the panel paint its background
            setBackground(DOOCSParameter.convertToColor(value));
            setOpaque(true);
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            // The panel's size as designed: the widgets inside keep their bounds at this size and
            // are scaled with it.
            Rectangle r = DOOCSParameter.convertToBounds(value);
            setBounds(r);
            setPreferredSize(new Dimension(r.width, r.height));
            setLayout(new ScaleLayout(new Dimension(r.width, r.height)));
        } else if (parameter.equalsIgnoreCase("size")) {
            // Unlike bounds, size leaves the designed size and the layout as they are, so the
            // widgets are scaled to the new size.
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            // An unknown parameter is only reported, and the pane still repaints.
            System.out.println(getClass().getSimpleName() + ".setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("description")) {
            return getDoocsDescription();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        if (parameter.equalsIgnoreCase("bgColor")) {
            // This is null when the pane is not opaque, so no colour is written for a pane that
            // does not paint its background.
            return isOpaque() ? DOOCSParameter.getDoocsColor(getBackground()) : null;
        }
        if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(getSize());
        }
        return w.frame(this, parameter);
    }

    /** Reconnects every widget of the panel. */
    @Override
    public void reconnect() {
        // Only DOOCSComponent children are reconnected. Nested panes pass the call on to their own
        // widgets.
        for (Component c : getComponents()) {
            if (c instanceof DOOCSComponent) {
                ((DOOCSComponent) c).reconnect();
            }
        }
    }
}
