package JalveZo;

import editor.undo.SetProperty;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.event.MouseInputListener;

/**
 * The interface every widget of a panel implements. A widget is described by named parameters
 * (strings in the panel's XML), is switched between edit and run mode, and gets the full address
 * it reads from its enclosing panel.
 */
public interface DOOCSComponent {

    // supplied by java.awt.Component
    Container getParent();

    String getName();

    int getWidth();

    int getHeight();

    /**
     * Text dropped on the widget (drag and drop of addresses).
     */
    void setDnDText(String text);

    String getDnDText();

    /**
     * Whether the widget is resized with its panel.
     */
    void setDoocsScale(boolean scale);

    boolean getDoocsScale();

    /**
     * The address after merging with the panel's address and replacing the "$" placeholders.
     */
    void setFullDoocsAddress(String address);

    /**
     * Null when no address is set; the run-mode widgets shown then start no reading.
     */
    String getFullDoocsAddress();

    void setDoocsToolTipText(String toolTipText);

    String getDoocsToolTipText();

    void setDoocsLayer(String layer);

    String getDoocsLayer();

    /**
     * Run mode reads and shows data; edit mode does not.
     */
    void setRunMode(boolean bRun);

    boolean isRunMode();

    /**
     * The bounds as designed, before any scaling.
     */
    void setInitialBounds(Rectangle bounds);

    /**
     * Widgets use these, when not null, to lay out children independent of the current scaled
     * size.
     */
    Rectangle getInitialBounds();

    /**
     * The parameters the widget has, in the order they are written.
     */
    DOOCSParameter[] getDOOCSParameterList();

    /**
     * The values a CHOICE parameter may take, or null.
     */
    String[] getDOOCSPropertyAllowedValues(String parameter);

    /**
     * The widget as XML: the element named after its class, name and bounds as attributes, each
     * other parameter as a child element.
     */
    StringBuffer getDOOCSXmlStructure();

    /**
     * Values arrive as the XML strings; the widgets shown parse them and match names ignoring
     * case.
     */
    void setDOOCSParameter(String parameter, String value);

    /**
     * Returns the typed value, e.g. an Integer for dataIndex, a Float for updateTime.
     */
    Object getDOOCSParameter(String parameter);

    void addDOOCSMouseListener(MouseInputListener ml);

    ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change);

    ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change);

    ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change);

    ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change);

    /**
     * A message about an invalid parameter setting, or null.
     */
    String getErrorMessage();

    /**
     * Restarts the data connection.
     */
    void reconnect();

    /**
     * Releases the data connection for good.
     */
    void dispose();
}
