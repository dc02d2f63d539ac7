/*
 * Lists every property of one DOOCS location as rows of a JTable inside a scroll pane, and can
 * open a viewer for the property whose name is selected. setRunMode(true) starts a fill thread
 * that splits the full address into a location path and an optional name prefix, lists the names
 * with EqCall.names, and filters and sorts them. It then reads each value synchronously and writes
 * an HTML-wrapped name, the value and an optional type icon into the shared model. When a fill
 * completes, startThreads may start a second thread that re-reads values at a fixed interval;
 * setRunMode(false) stops both loops and clears the rows. Changing the sort, filter or regex
 * options goes through restart, which waits for the old fill thread to end before filling again.
 * The editor stores settings through the getDOOCSParameter/setDOOCSParameter pair, and
 * getDOOCSXmlStructure writes them out, leaving out values that equal their defaults.
 */
package JalveZo;

import CyvoTec.CyvoTecWindow;

import de.pellerio.tine.accesslayer.ChannelFactory;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import runtime.jddd_run;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.DOOCSParser;

/**
 *
 * @DOOCSScreenComponent
 *
 * @doocsMainClass DOOCSPropertiesTable
 *
 * @beaninfo name	DOOCSPropertiesTable
 * description	JTable containing all properties of a doocs location
 *
 * @ DOOCSPropertiesTable ( Name="name", BeanType="Class Name",
 * PropType="String", Default="default",
 * Helper="simple name" )
 *
 * @ DOOCSPropertiesTable ( Name="adr", BeanType="Class Name", PropType="String",
 * Default="doocs address",
 * Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="regexFilter", BeanType="Class Name", PropType="String", Default="",
 * Helper="regular expresion for filtering doocs properties" )
 *
 * @ DOOCSPropertiesTable ( Name="updateTime", BeanType="Class Name", PropType="Float", Default="0.0",
 * Helper="update time in seconds" )
 *
 * @ DOOCSPropertiesTable ( Name="textFont", BeanType="Class Name", PropType="Font",
 * Default="Arial,0,12", Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="textColor", BeanType="Class Name", PropType="Color",
 * Default="#333333", Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="bgColor", BeanType="Class Name", PropType="Color",
 * Default="#FFFFFF", Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="showDescription", BeanType="Class Name",
 * PropType="Boolean", Default="false",
 * Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="showDataType", BeanType="Class Name",
 * PropType="Boolean", Default="false",
 * Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="bounds", BeanType="Class Name", PropType="Rectangle",
 * Default="", Helper="" )
 *
 * @ DOOCSPropertiesTable ( Name="runMode", BeanType="Class Name", PropType="Boolean",
 * Default="false", Helper="" )
 *
 *
 */
public class DOOCSPropertiesTable extends JScrollPane implements Runnable, DOOCSComponent {

    /**
     * Thread that executes run(). Its loop continues only while the current thread is still this
     * field, so nulling or replacing it ends an old updater after its current sleep. It is
     * volatile so other threads see that change.
     */
    private transient volatile Thread updateThread;
    /**
     * Raised by stopThreads and cleared when a new fill starts; the fill and update loops test it
     * between properties and after each blocking read, rather than being interrupted.
     */
    private boolean stop = false;
    /**
     * Added to the table in startThreads and removed in stopThreads, so rows can be dragged out
     * only after a fill has finished.
     */
    private final MouseMotionAdapter listenerDrag;
    /**
     * Value of the "adr" parameter. Filling works from fullDoocsAddress instead, and setDnDText
     * overwrites this field on a drop.
     */
    private String doocsAddress = null;
    /**
     * Address that the fill is driven by. setRunMode splits it into m_path and a trailing name
     * prefix.
     */
    private String fullDoocsAddress = null;
    /**
     * Tested with String.matches, so it must match the whole property name; null, empty and
     * one-character filters are ignored by the fill.
     */
    private String doocsRegexFilter = null;
    private boolean doocsShowDescription = false;
    private boolean doocsShowDataType = false;
    /**
     * Data type names kept in row order for the tooltips of the type column. The list is cleared
     * at the start of each fill and only grows when showDataType is on, so it can be shorter than
     * the row count.
     */
    protected List<String> dataType = new ArrayList<>();
    // ImageIcons for colume DataType
    private ImageIcon iiStringIcon;
    private ImageIcon iiIntIcon;
    private ImageIcon iiFloatIcon;
    private ImageIcon iiBoolIcon;
    private ImageIcon iiFISIcon, iiIFFFIcon, iiIIIIIcon, iiTDSIcon, iiTTIIIcon;
    private ImageIcon iiUSTRIcon;
    private ImageIcon iiXYIcon, iiXYTIcon, iiYTIcon;
    private ImageIcon iiSPECTRUMIcon;
    private ImageIcon iiPropertyIcon;
    private ImageIcon iiA_USTRIcon, iiA_FISIcon, iiA_IntIcon, iiA_FloatIcon, iiA_TDSIcon, iiA_TDSiIcon, iiA_ByteIcon;
    private ImageIcon iiA_XYIcon;
    private boolean doocsSorted = false;
    private boolean doocsFiltered = false;
    private String doocsToolTipText = null;
    /**
     * Seconds between update passes. 0 starts no updater thread, and the setter raises any other
     * value below 1 to 1.
     */
    private float doocsUpdateTime = 0.0f;
    /**
     * Column 0 holds the HTML-wrapped name, column 1 the value text, and an optional column 2 the
     * type icon. Both background threads and the event thread write to it.
     */
    public DefaultTableModel myModel;
    public JTable propertiesTable;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    /**
     * Location prefix up to and including the third slash of fullDoocsAddress, e.g.
     * "FAC/DEV/LOC/". Each property name is appended to it to form a read address.
     */
    private String m_path = null;
    /**
     * Editor for the value column. Its path is set at each fill, and after an editing column
     * change it must be installed again.
     */
    public final DOOCSPropertiesTableCellEditor myCellEditor;
    /**
     * Starts as the scroll pane background. The fill puts it back on the table after an error
     * turned the table red.
     */
    private Color doocsBgColor = null;
    /**
     * Header colours stay null until set through parameters, and the fill puts them back on the
     * header once it ends.
     */
    private Color doocsHeaderBgColor = null;
    private Color doocsHeaderTextColor = null;
    /**
     * Thread currently filling the model. Starting a new fill replaces it, and an older fill quits
     * at its next check because it is no longer this thread.
     */
    private volatile Thread fillThread;
    /**
     * Shared by the fill and by selectionChanged, while the updater creates an EqCall of its own.
     */
    private EqCall ec = new EqCall();

    /**
     * Builds the model, the table, the value editor and the drag listener. No thread starts here;
     * nothing is read until setRunMode(true).
     */
    public DOOCSPropertiesTable() {

        doocsBgColor = this.getBackground();
        myModel = new DefaultTableModel() {

            // Only the value column can be edited; names in column 0 and icons in column 2 are
            // fixed.
            @Override
            public boolean isCellEditable(int row, int column) {

                if (column == 0 || column == 2) {
                    return false;
                } else {
                    return true;
                }

            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {

                // Background threads write rows while setRunMode(false) on another thread may have
                // cut the row count to 0. A late write to a missing row is dropped here instead of
                // throwing.
                if (row >= dataVector.size()) {
                    return;
                }
                super.setValueAt(aValue, row, column);
            }
        };

        // Only two columns exist at first; setDoocsShowDataType adds the "type" column as column
        // 2.
        myModel.addColumn("Path");
        myModel.addColumn("Value");

        propertiesTable = new JTable(myModel) {

            @Override
            public Class getColumnClass(int column) {

                // Declaring column 2 as ImageIcon makes the default renderer paint the icon rather
                // than its toString text.
                if (column == 2) {
                    return ImageIcon.class;
                } else {
                    return String.class;
                }

            }

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                // The tooltip shows the full cell text, which helps for long values and names cut
                // off by the column width.
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;

                    if (vColIndex < 2) {
                        if (rowIndex < myModel.getRowCount()) {
                            // Columns 0 and 1 show their own cell text as tooltip; an empty value
                            // cell gives no tooltip.
                            jc.setToolTipText((String) myModel.getValueAt(rowIndex, vColIndex));
                        }
                    } else if (rowIndex < dataType.size()) {
                        // The type column takes its tooltip from dataType. The size guard covers
                        // rows that were filled while showDataType was off.
                        jc.setToolTipText(dataType.get(rowIndex));
                    }
                }
                return c;
            }
        };
        myCellEditor = new DOOCSPropertiesTableCellEditor();
        // Only column 1 gets the custom editor, matching the one editable column of the model.
        propertiesTable.getColumnModel().getColumn(1).setCellEditor(myCellEditor);
        propertiesTable.setBackground(doocsHeaderBgColor);
        propertiesTable.setFont(new Font("Arial", Font.BOLD, 12));
        propertiesTable.setColumnSelectionAllowed(false);
        propertiesTable.setRowSelectionAllowed(true);
        // Single selection matters because selectionChanged and getDnDText work on exactly one
        // selected row.
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        propertiesTable.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {

            // Selections are ignored while a fill is running and while the mouse is still
            // adjusting, so a viewer opens only for a settled user choice.
            if (!e.getValueIsAdjusting() && !fillThread.isAlive()) {

                selectionChanged();
            }
        });
        // The table becomes the viewport's view, which is why mouse listeners are also registered
        // on the table itself.
        this.setViewportView(propertiesTable);

        // Default size is 250 by 150 pixels until the "bounds" or "size" parameter sets it.
        this.setPreferredSize(new Dimension(250, 150));
		this.setSize(new Dimension(250, 150));
        // Drags of this component go through this handler, started by listenerDrag while the table
        // is running.
        this.setTransferHandler(new StringTransferHandler());
        listenerDrag = new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                setDragString(e);
            }
        };

    }


    /**
     * Select operation for rows and columns
     */
    private void selectionChanged() {

        // The name comes from the stored HTML: the text after the first '>' up to the next '<'.
        // "<html>SPEED<font color=\"gray\"> motor speed</font></html>" yields "SPEED". The
        // "ERROR:" row has no '>', so it keeps its whole text, contains no '<', and returns early.
        int x = propertiesTable.getSelectedRow();
        int y = propertiesTable.getSelectedColumn();

        if (x < 0) {
            return;
        }
        if (myModel.getRowCount() <= x) {
            return;
        }
        if (myModel.getValueAt(x, 0) == null) {
            return;
        }
        String prop = myModel.getValueAt(x, 0).toString(); // property name <description>

        prop = prop.substring(prop.indexOf('>') + 1);   // remove HTML format
        if (!prop.contains("<")) {
            return;
        }
        prop = prop.substring(0, prop.indexOf('<')); // property name

        EqAdr ea = new EqAdr(m_path + prop);

        // Only a selection in the name column reads the property and picks a viewer by its type
        // code. A selection in any column still reaches updateLayeredPane.
        if (y == 0) {

            EqData ed = new EqData();
            EqData valueData = new EqData();
            // The synchronous mode of the shared ChannelFactory is switched on only around the
            // get, so this read blocks until its value arrives.
            ChannelFactory.getInstance().setUseSynchronousGetValue(true);
            ec.get(ea, ed, valueData);
            ChannelFactory.getInstance().setUseSynchronousGetValue(false);

            // If the read fails, no viewer opens, but the address still goes to updateLayeredPane
            // below.
            if (valueData.error() == 0) {

                if ((valueData.type() == 101) || (valueData.type() == 1014) || (valueData.type() == 1003)) {
                    CyvoTecWindow.showHist(ea.show_adr(), this);
                }
                if ((valueData.type() == 1002) || (valueData.type() == 1004) || (valueData.type() == 1001)) {
                    // For a name ending in ".HIST", the sibling ".BITNAMES" property is probed,
                    // e.g. "REG.HIST" to "REG.BITNAMES". A readable one gives the status-register
                    // history view, any error the plain history.
                    if (prop.endsWith(".HIST")) {
                        EqAdr eaBit = new EqAdr(m_path + prop.replace(".HIST", ".BITNAMES"));
                        // valueData is reset and reused for the probe, so from here on its type
                        // and error are those of the BITNAMES read.
                        valueData.init();
                        ChannelFactory.getInstance().setUseSynchronousGetValue(true);
                        ec.get(eaBit, ed, valueData);
                        ChannelFactory.getInstance().setUseSynchronousGetValue(false);
                        if (valueData.error() == 0) {
                            CyvoTecWindow.showStatusRegisterHist(ea.show_adr(), this);
                        } else {
                            CyvoTecWindow.showHist(ea.show_adr(), this);
                        }

                    } else {
                        CyvoTecWindow.showHist(ea.show_adr(), this);
                    }
                }
                if ((valueData.type() == 19) || (valueData.type() == 24) || (valueData.type() == 100)
                        || (valueData.type() == 110) || (valueData.type() == 105) || (valueData.type() == 117)
                        || (valueData.type() == 114) || (valueData.type() == 118)) {
                    CyvoTecWindow.showSpectum(ea.show_adr(), this);
                }
                if ((valueData.type() == 22) || (valueData.type() == 106)) {
                    DOOCSCameraImageWindow.showImage(ea.show_adr(), this);
                }
                // The value dialog needs a display, so headless runs skip it. A dialog that
                // reports it was not filled is disposed and never shown.
                if (((valueData.type() == 2) || (valueData.type() == 6) || (valueData.type() == 1) || (valueData.type() == 28)
                        || (valueData.type() == 25) || (valueData.type() == 27) || (valueData.type() == 26) || (valueData.type() == 29)) && !GraphicsEnvironment.isHeadless()) {
                    DOOCSValueDialog vdialog  = new DOOCSValueDialog(ea.show_adr());
                    if(vdialog.isFilled()) {
                        vdialog.showDialog(this);
                    } else {
                    	vdialog.dispose();
                    }
                }
                if ((valueData.type() == 102)) {
                    CyvoTecWindow.showXY(ea.show_adr(), this);
                }
                if ((valueData.type() == 1005)) {
                    // This type opens a separate panel from a fixed XML file in the jar, passing
                    // the selected address to it.
                    jddd_run.startPanel("xmlFiles/HistInfo.xml", ea.show_adr(), "jar");
                }

            }
        }
        // Publishes the selected address to the parent layered pane, so sibling components and the
        // window title follow the selection.
        updateLayeredPane(ea.toString());

    }

    private void setDragString(MouseEvent e) {

        TransferHandler tr = this.getTransferHandler();
        // Starts a copy drag of the whole component; the dragged text comes from the transfer
        // handler.
        tr.exportAsDrag(this, e, TransferHandler.COPY);

    }

    public void stopThreads() {
    	// Threads are not interrupted. The updater may sleep up to one interval before it sees the
    	// flag, and the fill thread may finish a blocking read first.
    	this.stop = true;
    	this.propertiesTable.removeMouseMotionListener(this.listenerDrag);
    }

    public void startThreads() {

        // Called at the end of each successful fill. It enables drags and, when an interval is
        // set, starts the periodic updater on run().
        propertiesTable.addMouseMotionListener(listenerDrag);

        if (doocsUpdateTime > 0.0) {
            updateThread = new Thread(this);
            updateThread.setName("update PropertiesTable");
            updateThread.start();
        }
    }

    
    @Override
	public void setDnDText(String str) {

        // A drop is taken only when it is a valid address and the mouse is within one row height
        // of the top of the component. Run mode is cycled around the parent's inheritance step so
        // a new fill starts from the recomputed address.
        if ((EqAdr.isValidAdr(str)) && (getMousePosition().y < propertiesTable.getRowHeight())) {
            doocsAddress = str; // change current doocs address
            setRunMode(false);
            DOOCSParser.inherit(DOOCSParameter.getParentLayeredPane(this));
            setRunMode(true);
        }

    }

    
    @Override
	public String getDnDText() {
    	
        // Expects a selected row, since row -1 cannot be read from the model. All tags are
        // removed, so a shown description stays in the text: "<html>SPEED<font color=\"gray\">
        // motor speed</font></html>" becomes m_path + "SPEED motor speed".
        int selRow = propertiesTable.getSelectedRow();
        return m_path + (myModel.getValueAt(selRow, 0).toString().replaceAll("\\<.*?>", ""));

    }

    
    @Override
	public String toString() {
        // Uses the component name, so lists and editors show the name set by the "name" parameter.
        return this.getName();
    }

    /**
     * @param address
     *
     * @beaninfo description	This property describes the DOOCS adr to show a
     * DOOCS property location in a table the address template is
     * like '//doocs/FACILITY/EQUIPMENT/LOCATION/<br>
     *           PROPERTY'.
     * @PropGroup Initialisation
     */
    public void setDoocsAddress(String address) {
        // Only stored; nothing refills until the full address changes or run mode restarts.
        doocsAddress = address;
    }

    /**
     * @return the doocs address of this element
     */
    public String getDoocsAddress() {
        return doocsAddress;
    }

    
    @Override
	public void setFullDoocsAddress(String address) {

        // null and an address equal to the current one, ignoring case, do nothing. If only the
        // property differs, e.g. "F/D/L/A" to "F/D/L/B", row B is just selected. Any other change,
        // e.g. to "F/D/X/B", restarts the fill, which happens only in run mode.
        if ((address != null) && (!address.equalsIgnoreCase(fullDoocsAddress))) {

            EqAdr ea = new EqAdr(address);
            EqAdr eaf = new EqAdr(fullDoocsAddress);
            // The field is updated before the choice below, so a restart's fill already reads the
            // new address.
            fullDoocsAddress = address;
            if (ea.facility().equalsIgnoreCase(eaf.facility()) && ea.device().equalsIgnoreCase(eaf.device())
                    && ea.location().equalsIgnoreCase(eaf.location()) && !(ea.property().equalsIgnoreCase(eaf.property()))) {
                selectRow(ea.property());
            } else {
            	restart();
            }

        }

    }
    
    /**
     * Finds the first row whose name, extracted as in selectionChanged, equals propertyName
     * ignoring case. The selection and the scroll run on the event thread because the fill thread
     * calls this. With no match, nothing changes.
     */
    private void selectRow(final String propertyName) {

        for (int i = 0; i < myModel.getRowCount(); i++) {
            Object obj = myModel.getValueAt(i, 0);
            if (obj != null) {
                String prop = obj.toString();
                prop = prop.substring(prop.indexOf('>') + 1);   // remove HTML format
                if (prop.contains("<")) {
                    prop = prop.substring(0, prop.indexOf('<')); // property name
                    if (prop.equalsIgnoreCase(propertyName)) {
                        final int ii = i;
                        SwingUtilities.invokeLater(() -> {
                            // This programmatic selection triggers the selection listener, which
                            // ignores it only while a fill thread is still alive.
                            propertiesTable.getSelectionModel().setSelectionInterval(ii, ii);
                            propertiesTable.scrollRectToVisible(new Rectangle(propertiesTable.getCellRect(ii, 0, true)));
                        });
                        break;
                    }
                }
            }
        }
    }

    
    @Override
	public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public void setDoocsRegexFilter(String filter) {
        // A new filter refills the table at once in run mode; outside run mode it applies at the
        // next fill.
        doocsRegexFilter = filter;
        restart();
    }

    /**
     * @return the doocs regex filter of the table
     */
    public String getDoocsRegexFilter() {
        return doocsRegexFilter;
    }

    /**
     * @param time
     *
     * @beaninfo description	descibes the time between updates 0 means, no
     * update will be done<br>
     * 1 means there is a delay of 1 second
     */
    public void setDoocsUpdateTime(float time) {

        // Non-zero values below one second are raised to 1.0, so 0.3 becomes 1.0 and -2 also
        // becomes 1.0; only exactly 0 turns updates off.
        if ((time != 0.0) && (time < 1.0f)) {
            time = 1.0f;
        }
        doocsUpdateTime = time;
        // In run mode reconnect restarts the fill only when the new time is 0. A non-zero time
        // takes effect at the next startThreads.
        if (this.isRunMode()) {
        	reconnect();
        }

    }

    /**
     * @return time in seconds that descibes the time between updates
     */
    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    /**
     * @param show
     *
     * @beaninfo description	decides whether the descriptions of the doocs
     * properties are shown
     */
    public void setDoocsShowDescription(boolean show) {
        // Only stored; the description shows from the next fill on.
        doocsShowDescription = show;
    }

    /**
     * @return shows the description of the doocs properties
     */
    public boolean getDoocsShowDescription() {
        return doocsShowDescription;
    }

    /**
     * @param show
     *
     * @beaninfo description	decides whether a column should be used to show
     * the doocs data types
     */
	public void setDoocsShowDataType(boolean show) {

        // true adds a "type" column fixed at 30 pixels and loads all type icons from
        // "icons/doocstree" on the class path. false only clears the flag, so later fills stop
        // writing icons but any column already added stays.
        doocsShowDataType = show;
        if (show) {
            myModel.addColumn("type");
            propertiesTable.getColumnModel().getColumn(2).setPreferredWidth(30);
            propertiesTable.getColumnModel().getColumn(2).setMaxWidth(30);
            propertiesTable.getColumnModel().getColumn(2).setMinWidth(30);
            // addColumn makes the JTable rebuild its columns from the model, which drops the
            // custom editor, so it is installed again on column 1.
            propertiesTable.getColumnModel().getColumn(1).setCellEditor(myCellEditor);
            iiPropertyIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/property_light.png"));
            iiStringIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/string.png"));
            iiIntIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/integer.png"));
            iiFloatIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/float.png"));
            iiBoolIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/bool.png"));
            iiFISIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/fis.png"));
            iiIFFFIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/ifff.png"));
            iiIIIIIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/iiii.png"));
            iiTDSIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/tds.png"));
            iiTTIIIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/ttii.png"));
            iiUSTRIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/ustr.png"));
            iiXYIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/xy.png"));
            iiXYTIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/xyt.png"));
            iiSPECTRUMIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/spectrum.png"));
            iiYTIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/yt.png"));
            iiA_USTRIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_ustr.png"));
            iiA_FISIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_fis.png"));
            iiA_IntIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_integer.png"));
            iiA_FloatIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_float.png"));
            iiA_ByteIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_byte.png"));
            iiA_TDSIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_tds.png"));
            iiA_TDSiIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_tdsi.png"));
            iiA_XYIcon = new ImageIcon(this.getClass().getClassLoader().getResource("icons/doocstree/a_xy.png"));

        }
    }

    /**
     * @return shows the doocs data types
     */
    public boolean getDoocsShowDataType() {
        return doocsShowDataType;
    }

    /**
     * @param sort
     *
     * @beaninfo description	to sort the lists alphabetically
     */
    public void setDoocsSorted(boolean sort) {
        // Sorting is applied during the fill, so in run mode the table is rebuilt at once.
        doocsSorted = sort;
        restart();
    }

    /**
     * @return sorted list
     */
    public boolean getDoocsSorted() {
        return doocsSorted;
    }

    /**
     * @param filt
     *
     * @beaninfo description	to filter out special properties from the lists
     */
    public void setDoocsFiltered(boolean filt) {
        // Like sorting, the name filter works only in the fill, so a change restarts it.
        doocsFiltered = filt;
        restart();
    }

    /**
     * @return filtered list
     */
    public boolean getDoocsFiltered() {
        return doocsFiltered;
    }

    
    @Override
	public void setDoocsToolTipText(final String ttt) {
        // Only stored and returned; this class does not apply it to the table.
        doocsToolTipText = ttt;
    }

    
    @Override
	public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    
    @Override
	public void setDoocsScale(boolean scale) {
        // Stored for the editor and included in the XML; this class does not read it.
        doocsScale = scale;
    }

    
    @Override
	public boolean getDoocsScale() {
        return doocsScale;
    }

    
    @Override
	public void setDoocsLayer(String layer) {
        // Stored layer name; "NONE" is the default that the XML leaves out.
        doocsLayer = layer;
    }

    
    @Override
	public String getDoocsLayer() {
        return doocsLayer;
    }

    
    @Override
	public void setRunMode(boolean bRun) {

        // The flag is set before the thread starts, so isRunMode already reports true while the
        // fill is running.
        doocsRunMode = bRun;

        if (bRun) {

            // The whole fill runs on its own thread, since every name and value is fetched by a
            // blocking read.
            Runnable runnable = () -> {

                if (fullDoocsAddress != null) {

                    // An invalid address, or one without facility, device or location, ends the
                    // fill silently and leaves the table as it was.
                    if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                    	return;
                    }
                    EqAdr check = new EqAdr(fullDoocsAddress);
                    if ((check.facility() == null) || (check.device() == null) || (check.location() == null)) {
                    	return;
                    }

                    // Traced for "FAC/DEV/LOC/ST*": the slashes lie at 3, 7 and 11, so m_path is
                    // "FAC/DEV/LOC/" and the rest is "ST*".
                    int slash1 = fullDoocsAddress.indexOf('/');
                    int slash2 = fullDoocsAddress.indexOf('/', slash1 + 1);
                    int slash3 = fullDoocsAddress.indexOf('/', slash2 + 1);

                    m_path = fullDoocsAddress.substring(0, slash3 + 1);
                    // A wildcard anywhere in the location path ends the fill, since names are
                    // listed for exactly one location.
                    if (m_path.contains("*")) {
                        return;
                    }

                    String endsWith = fullDoocsAddress.substring(slash3 + 1);
                    // A trailing '*' turns the rest into a name prefix: "ST*" keeps only names
                    // starting with "ST". Without it, e.g. "SPEED", all names are listed and the
                    // named row is selected afterwards.
                    if ((endsWith.length() > 0) && (endsWith.substring((endsWith.length() - 1)).equalsIgnoreCase("*"))) {
                    	endsWith = endsWith.substring(0, endsWith.length() - 1);
                    } else {
                    	endsWith = "";
                    }

                    // The name column header shows the location path with '*' appended.
                    propertiesTable.getColumnModel().getColumn(0).setHeaderValue(m_path + "*");
                    myCellEditor.setPath(m_path);

                    propertiesTable.getTableHeader().setToolTipText(fullDoocsAddress);
                    EqData ed = new EqData();
                    EqData valueData = new EqData();
                    // The wildcard read returns one entry per property. An entry may hold the
                    // name, a space and a description.
                    EqData data = ec.names(new EqAdr(m_path + "*"));
                    int counter = 0;

                    if (data.error() == 0) {

                        // The column selected before the refill is saved. If it was the value
                        // column, editing resumes on the reselected row at the end.
                        final int selectedColumn = propertiesTable.getSelectedColumn();
                        // While filling, the header turns yellow and the value header reads
                        // "filling...". This runs on the event thread, which the fill thread is
                        // not.
                        SwingUtilities.invokeLater(() -> {
                            propertiesTable.getTableHeader().setBackground(Color.YELLOW);
                            propertiesTable.getTableHeader().setForeground(Color.BLACK);
                            propertiesTable.getColumnModel().getColumn(1).setHeaderValue("filling...");
                            propertiesTable.setBackground(doocsBgColor);

                        });

                        ArrayList<String> dataList = new ArrayList<>();

                        for (int i = 0; i < data.array_length(); i++) {
                        	dataList.add(data.get_string_arg(i).trim());
                        }

                        // Sorting, case-insensitive, happens before any filtering, so filtered and
                        // unfiltered rows keep the same relative order.
                        if (doocsSorted) {
                            Collections.sort(dataList, String.CASE_INSENSITIVE_ORDER);
                        }

                        // These tests run on the entry before its description is cut off, so a
                        // description containing e.g. ".DESC" also removes the entry. Prefix tests
                        // are plain startsWith, so "STS" removes "STS1" but not "STATUS".
                        if (doocsFiltered) {

                            Iterator<String> it = dataList.iterator();
                            while (it.hasNext()) {

                                String entry = it.next();

                                if (entry.contains("._FILT")) {
                                    it.remove();
                                } else if (entry.contains("._HIST")) {
                                    it.remove();
                                } else if (entry.contains(".FILT")) {
                                    it.remove();
                                } else if (entry.contains("TD.LIST")) {
                                    it.remove();
                                } else if (entry.contains("TD.SAVE")) {
                                    it.remove();
                                } else if (entry.contains("._HSTAT")) {
                                    it.remove();
                                } else if (entry.contains(".HSTAT")) {
                                    it.remove();
                                } else if (entry.contains(".EGU")) {
                                    it.remove();
                                } else if (entry.contains(".XEGU")) {
                                    it.remove();
                                } else if (entry.contains(".DESC")) {
                                    it.remove();
                                } else if (entry.startsWith("DAQ.")) {
                                    it.remove();
                                } else if (entry.startsWith("STS")) {
                                    it.remove();
                                } else if (entry.startsWith("Z_POS")) {
                                    it.remove();
                                } else if (entry.startsWith("SET.ONLINE")) {
                                    it.remove();
                                } else if (entry.startsWith("SPN")) {
                                    it.remove();
                                } else if (entry.startsWith("X_POS")) {
                                    it.remove();
                                } else if (entry.startsWith("FCT_CODE")) {
                                    it.remove();
                                } else if (entry.startsWith("SYS_MASK")) {
                                    it.remove();
                                } else if (entry.startsWith("SVR.ADDR")) {
                                    it.remove();
                                } else if (entry.startsWith("LAST_UPDATE")) {
                                    it.remove();
                                } else if (entry.startsWith("LAST_USR1")) {
                                    it.remove();
                                }
                            }
                        }
                        
                        // The type names are rebuilt in step with the rows written below.
                        dataType.clear();

                        for (String fullProperty : dataList) {

                            // A stop, or a newer fill that has replaced this thread, ends the loop
                            // before the next name is processed.
                            if (stop || Thread.currentThread() != fillThread) {
                                break;
                            }

                            String property = fullProperty;
                            // strip the description from the property name
                            if (property.contains(" ")) {
                            	// "MOTOR.POS position in mm" becomes "MOTOR.POS"; fullProperty
                            	// keeps the description for the optional display.
                            	property = property.substring(0, property.indexOf(' '));
                            }
                            try {
                                // An invalid pattern throws for every name, so every name is
                                // skipped and the table stays empty.
                                if ((doocsRegexFilter != null) && (doocsRegexFilter.length() > 1) && (!property.matches(doocsRegexFilter))) {
                                	continue;
                                }
                            } catch (PatternSyntaxException pse) {
                            	continue;
                            }
                            // The row is added before the prefix test. A name that fails the test
                            // leaves the row at index counter empty, and the next accepted name
                            // reuses it because counter does not advance.
                            myModel.setRowCount(counter + 1);

                            if ((endsWith.length() == 0) || (endsWith.length() > 0 && property.startsWith(endsWith))) {

                                if (doocsShowDescription) {
                                
                                    if (fullProperty.contains(" ")) {
                                    	// The description keeps its leading space and turns gray.
                                    	// "SPEED motor speed" becomes "SPEED<font color=\"gray\">
                                    	// motor speed</font>", and the other methods parse the
                                    	// name from the part before "<font".
                                    	fullProperty = property + "<font color=\"gray\">" + fullProperty.substring(fullProperty.indexOf(' ')) + "</font>";
                                    }
                                    // Every name is wrapped in "<html>" so that Swing renders the
                                    // markup, and so the name can be found between the first '>'
                                    // and the next '<'.
                                    myModel.setValueAt("<html>" + fullProperty + "</html>", counter, 0);
                                } else {
                                    myModel.setValueAt("<html>" + property + "</html>", counter, 0);
                                }

                                EqAdr ea = new EqAdr(m_path + property);
                                // valueData is reused for every row, so init clears the previous
                                // row's result before each read.
                                valueData.init();
    			            	ChannelFactory.getInstance().setUseSynchronousGetValue(true);
                                ec.get(ea, ed, valueData);
    			            	ChannelFactory.getInstance().setUseSynchronousGetValue(false);
                                // Checked again after the blocking read, since a stop or a newer
                                // fill may have come while this read was waiting.
                                if (stop || Thread.currentThread() != fillThread) {
                                    break;
                                }

                                String value = valueData.get_string();

                                // For this type code the shared value editor's component gets
                                // index -1.
                                if (valueData.type() == 103) {
                                    ((DOOCSPropertiesTableCellEditor) propertiesTable.getColumnModel().getColumn(1).getCellEditor()).component.setDoocsIndex(-1);
                                }

                                if (valueData.error() == 0) { // no error

                                    if (value.length() > 0) { // value available

                                        // For this type code with more than one element, only the
                                        // first element is shown.
                                        if ((valueData.array_length() > 1) && (valueData.type() == 103)) {
                                        	value = valueData.get_string(0);
                                        }

                                        // Values over 160 characters are shortened. HTML goes
                                        // through truncateHTML so no tags are left open; plain
                                        // text is cut to 160 characters plus "...", so 200
                                        // characters become 163.
                                        if (value.length() > 160) {
                                            if (value.startsWith("<html>") && (value.length() > 160)) {                                               
                                                value = truncateHTML(value, 160, "...");
                                            } else {
                                            	value = value.substring(0, 160) + "...";
                                            }
                                        }

                                    } else { // no value
                                        // A successful empty read leaves the value cell null.
                                        // After an error the get_string text stays in the cell
                                        // unchanged.
                                        value = null;
                                    }
                                    
                                }

                                // The model may have been emptied on another thread meanwhile,
                                // e.g. by setRunMode(false).
                                if (myModel.getRowCount() > counter) {
                                    myModel.setValueAt(value, counter, 1);
                                }

                                // getting data type icon
                                if ((doocsShowDataType) && (myModel.getRowCount() > counter)) {
                                	// Codes not listed in the switch get the generic property
                                	// icon, and several codes share one icon. The icon fields are
                                	// filled only after setDoocsShowDataType(true).
                                	dataType.add(valueData.type_string());
                                    switch (valueData.type()) {
                                        case 1:
                                        case 25:
                                        case 26:
                                        case 27:
                                        case 28:
                                        case 29:
                                            myModel.setValueAt(iiIntIcon, counter, 2);
                                            break;
                                        case 2:
                                            myModel.setValueAt(iiFloatIcon, counter, 2);
                                            break;
                                        case 3:
                                            myModel.setValueAt(iiStringIcon, counter, 2);
                                            break;
                                        case 4:
                                            myModel.setValueAt(iiBoolIcon, counter, 2);
                                            break;
                                        case 5:
                                            myModel.setValueAt(iiStringIcon, counter, 2);
                                            break;
                                        case 10:
                                            myModel.setValueAt(iiYTIcon, counter, 2);
                                            break;
                                        case 11:
                                            myModel.setValueAt(iiXYTIcon, counter, 2);
                                            break;
                                        case 12:
                                            myModel.setValueAt(iiTDSIcon, counter, 2);
                                            break;
                                        case 13:
                                            myModel.setValueAt(iiXYIcon, counter, 2);
                                            break;
                                        case 14:
                                            myModel.setValueAt(iiIIIIIcon, counter, 2);
                                            break;
                                        case 15:
                                            myModel.setValueAt(iiIFFFIcon, counter, 2);
                                            break;
                                        case 16:
                                            myModel.setValueAt(iiUSTRIcon, counter, 2);
                                            break;
                                        case 17:
                                            myModel.setValueAt(iiFISIcon, counter, 2);
                                            break;
                                        case 18:
                                            myModel.setValueAt(iiTTIIIcon, counter, 2);
                                            break;
                                        case 19:
                                            myModel.setValueAt(iiSPECTRUMIcon, counter, 2);
                                            break;
                                        case 24:
                                            myModel.setValueAt(iiSPECTRUMIcon, counter, 2);
                                            break;
                                        case 100:
                                            myModel.setValueAt(iiA_FloatIcon, counter, 2);
                                            break;
                                        case 101:
                                            myModel.setValueAt(iiA_TDSIcon, counter, 2);
                                            break;
                                        case 102:
                                            myModel.setValueAt(iiA_XYIcon, counter, 2);
                                            break;
                                        case 103:
                                            myModel.setValueAt(iiA_USTRIcon, counter, 2);
                                            break;
                                        case 104:
                                            myModel.setValueAt(iiA_FISIcon, counter, 2);
                                            break;
                                        case 105:
                                        case 113:
                                        case 114:
                                        case 116:
                                        case 117:
                                        case 118:
                                            myModel.setValueAt(iiA_IntIcon, counter, 2);
                                            break;
                                        case 106:
                                            myModel.setValueAt(iiA_ByteIcon, counter, 2);
                                            break;
                                        case 107:
                                            myModel.setValueAt(iiA_TDSiIcon, counter, 2);
                                            break;
                                        default:
                                            myModel.setValueAt(iiPropertyIcon, counter, 2);
                                            break;

                                    }
                                }
                                // counter counts only rows that passed the prefix test, so it is
                                // also the index of the next row to write.
                                counter++;
                            }
                        }

                        // The final steps run only for a fill that is still current and not
                        // stopped. A replaced fill leaves selection and thread start to its
                        // successor.
                        if (!stop && Thread.currentThread() == fillThread) {
                            if ((check.property() != null) && (check.property().length() > 0)) {
                                // The property part of the address, e.g. "SPEED" in "F/D/L/SPEED",
                                // is selected and scrolled into view.
                                selectRow(check.property());
                                if (selectedColumn == 1) {
                                    SwingUtilities.invokeLater(() -> {
                                        // Editing reopens on the event thread after selectRow's
                                        // own queued task, so the row it reads is already
                                        // selected.
                                        propertiesTable.editCellAt(propertiesTable.getSelectedRow(), 1);
                                        myCellEditor.component.requestFocus();
                                    });
                                }
                            }
                            // The drag listener and the updater start only after the rows exist,
                            // because run() polls only names that already have a row.
                            startThreads();
                        }

                        // set results into header
                        SwingUtilities.invokeLater(() -> {
                            // The header colours are put back and the count is shown, e.g. "42
                            // Values" for 42 rows. This also runs when the fill was stopped.
                            propertiesTable.getTableHeader().setBackground(doocsHeaderBgColor);
                            propertiesTable.getTableHeader().setForeground(doocsHeaderTextColor);
                            propertiesTable.getColumnModel().getColumn(1).setHeaderValue(propertiesTable.getRowCount() + " Values");
                        });
                    } else {
                        // If the names read fails, one row shows "ERROR:" and the message, and the
                        // table turns red; the next successful fill puts the background colour
                        // back.
                        myModel.setRowCount(1);
                        myModel.setValueAt("ERROR:", 0, 0);
                        myModel.setValueAt(data.get_string(), 0, 1);

                        SwingUtilities.invokeLater(() -> {
                            propertiesTable.setBackground(new Color(255, 0, 0));
                            propertiesTable.getColumnModel().getColumn(1).setHeaderValue("Value");
                        });

                    }
                    // The EqData objects belong to this fill run and are freed once it ends.
                    ed.free();
                    data.free();
                    valueData.free();
                }
            };

            // Nulling updateThread ends any running updater at its next loop test. Clearing stop
            // lets the new fill and the later updater run.
            updateThread = null;
            stop = false;
            // Replacing fillThread makes an older fill still running stop at its next thread
            // check.
            fillThread = new Thread(runnable, "filling PropertiesTable");
            fillThread.start();

        } else {

            // Rows are cleared and the header reset at once, while the old threads stop at their
            // own next check; dataType is left for the next fill to clear.
            stopThreads();
            myCellEditor.component.setRunMode(bRun);
            myModel.setRowCount(0);
            propertiesTable.getColumnModel().getColumn(1).setHeaderValue("Value");
        }

    }

    /**
     * @return the running status of the doocs properties table
     */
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

        // The order of this list sets the order of elements in getDOOCSXmlStructure. "name" and
        // "bounds" are written there as attributes instead.
        DOOCSParameter[] parameters = {new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("adr", jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL),
            new DOOCSParameter("regexFilter", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("updateTime", jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL),
            new DOOCSParameter("textFont", jddd.ParameterTypes.FONT, jddd.Levels.NORMAL),
            new DOOCSParameter("headerTextColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
            new DOOCSParameter("headerBgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
            new DOOCSParameter("textColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
            new DOOCSParameter("bgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
            new DOOCSParameter("showDescription", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL),
            new DOOCSParameter("showDataType", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL),
            new DOOCSParameter("sorted", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "to sort the lists alphabetically"),
            new DOOCSParameter("filtered", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL, "to filter out special properties from the lists"),
            new DOOCSParameter("toolTipText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
            new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
            new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)
        };

        return parameters;

    }

    
    @Override
	public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // No parameter offers a fixed set of choices, so null is returned for every name.
        return null;
    }

    
    @Override
	public StringBuffer getDOOCSXmlStructure() {

        // name and bounds become attributes of the root element. Every other listed parameter
        // becomes a child element holding its text value.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSPropertiesTable ");

        xmlStructure.append("name=\"").append(DOOCSParameter.correct(this.getName())).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(this.getBounds())).append("\">");

        DOOCSParameter[] param = getDOOCSParameterList();

        for (int i = 0; i < param.length; i++) {

            if (param[i].parameter.equalsIgnoreCase("name")) {
                continue;
            }
            if (param[i].parameter.equalsIgnoreCase("bounds")) {
                continue;
            }

            // Values come from getDOOCSParameter, so each default below is compared in the text
            // form that getter returns.
            Object paramValue = getDOOCSParameter(param[i].parameter);
            // null values and values equal to their defaults are left out. updateTime 0.0 writes
            // nothing, while 2.0 writes "<updateTime>2.0</updateTime>".
            if ((paramValue != null)
                    && !(param[i].parameter.equalsIgnoreCase("adr") && paramValue.toString().equalsIgnoreCase(""))
                    && !(param[i].parameter.equalsIgnoreCase("regexFilter") && paramValue.toString().equalsIgnoreCase(""))
                    && !(param[i].parameter.equalsIgnoreCase("updateTime") && paramValue.toString().equalsIgnoreCase("0.0"))
                    && !(param[i].parameter.equalsIgnoreCase("textFont") && paramValue.toString().equalsIgnoreCase("Arial,0,12"))
                    && !(param[i].parameter.equalsIgnoreCase("headerTextColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                    && !(param[i].parameter.equalsIgnoreCase("headerBgColor") && paramValue.toString().equalsIgnoreCase("238,238,238"))
                    && !(param[i].parameter.equalsIgnoreCase("textColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                    && !(param[i].parameter.equalsIgnoreCase("bgColor") && paramValue.toString().equalsIgnoreCase("255,255,255"))
                    && !(param[i].parameter.equalsIgnoreCase("showDescription") && paramValue.toString().equalsIgnoreCase("false"))
                    && !(param[i].parameter.equalsIgnoreCase("showDataType") && paramValue.toString().equalsIgnoreCase("false"))
                    && !(param[i].parameter.equalsIgnoreCase("sorted") && paramValue.toString().equalsIgnoreCase("false"))
                    && !(param[i].parameter.equalsIgnoreCase("filtered") && paramValue.toString().equalsIgnoreCase("false"))
                    && !(param[i].parameter.equalsIgnoreCase("toolTipText") && paramValue.toString().equalsIgnoreCase(""))
                    && !(param[i].parameter.equalsIgnoreCase("layer") && paramValue.toString().equalsIgnoreCase("NONE"))
                    && !(param[i].parameter.equalsIgnoreCase("scale") && paramValue.toString().equalsIgnoreCase("true"))) {

                xmlStructure.append("<").append(param[i].parameter).append(">");
                // The value goes through DOOCSParameter.correct before it is placed inside the
                // element.
                xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
                xmlStructure.append("</").append(param[i].parameter).append(">");
            }

        }

        xmlStructure.append("</DOOCSPropertiesTable>\n");
        return xmlStructure;
    }

    
    @Override
	public void addDOOCSMouseListener(MouseInputListener ml) {
        // The table covers the viewport and receives events there, so the listener is registered
        // on both the scroll pane and the table.
        addMouseListener(ml);
        addMouseMotionListener(ml);
        propertiesTable.addMouseListener(ml);
        propertiesTable.addMouseMotionListener(ml);
    }

    
    @Override
	public void setDOOCSParameter(String parameter, String value) {

        // Names are matched ignoring case. "size" and "runMode" are accepted here though they are
        // not offered in getDOOCSParameterList, and any unknown name is only printed.
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("regexFilter")) {
            setDoocsRegexFilter(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // A value that is not a number throws NumberFormatException from parseFloat.
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("textFont")) {
            propertiesTable.setFont(DOOCSParameter.convertToFont(value));
        } else if (parameter.equalsIgnoreCase("headerTextColor")) {
            // Header colours are also stored in fields so the fill can put them back after its
            // yellow "filling..." header.
            doocsHeaderTextColor = DOOCSParameter.convertToColor(value);
            propertiesTable.getTableHeader().setForeground(doocsHeaderTextColor);
        } else if (parameter.equalsIgnoreCase("headerBgColor")) {
            doocsHeaderBgColor = DOOCSParameter.convertToColor(value);
            propertiesTable.getTableHeader().setBackground(doocsHeaderBgColor);
        } else if (parameter.equalsIgnoreCase("textColor")) {
            propertiesTable.setForeground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            // The background is stored so the fill can restore it after an error turned the table
            // red.
            doocsBgColor = DOOCSParameter.convertToColor(value);
            propertiesTable.setBackground(doocsBgColor);
        } else if (parameter.equalsIgnoreCase("showDescription")) {
            setDoocsShowDescription(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("showDataType")) {
            setDoocsShowDataType(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("sorted")) {
            setDoocsSorted(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("filtered")) {
            setDoocsFiltered(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            // Run mode can be switched through a parameter; true starts a fill, false stops and
            // clears.
            setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSPropertiesTable.setDOOCSParameter: wrong parameter " + parameter);
        }

        // Repaints after every call, including one with an unknown name.
        this.repaint();
    }

    
    @Override
	public Object getDOOCSParameter(String parameter) {

        // Matched ignoring case. Numbers and booleans come back boxed, while fonts, colours,
        // bounds and size come in DOOCSParameter's text forms.
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        if (parameter.equalsIgnoreCase("regexFilter")) {
            return getDoocsRegexFilter();
        }
        if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        }
        if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(propertiesTable.getFont());
        }
        if (parameter.equalsIgnoreCase("headerTextColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getTableHeader().getForeground());
        }
        if (parameter.equalsIgnoreCase("headerBgColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getTableHeader().getBackground());
        }
        if (parameter.equalsIgnoreCase("textColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getForeground());
        }
        if (parameter.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getBackground());
        }
        if (parameter.equalsIgnoreCase("showDescription")) {
            return getDoocsShowDescription();
        }
        if (parameter.equalsIgnoreCase("showDataType")) {
            return getDoocsShowDataType();
        }
        if (parameter.equalsIgnoreCase("sorted")) {
            return getDoocsSorted();
        }
        if (parameter.equalsIgnoreCase("filtered")) {
            return getDoocsFiltered();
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
            return DOOCSParameter.getDoocsBounds(this.getBounds());
        }
        if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(this.getSize());
        }
        if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return null;
        }

        // Any unknown name is printed and returns null.
        System.out.println("DOOCSPropertiesTable.getDOOCSParameter: wrong parameter " + parameter);
        return null;
    }

    
    @Override
	public void run() {

        // The updater uses its own EqCall and EqData, separate from the ec used by the fill and
        // selectionChanged.
        EqCall eqc = new EqCall();
        EqData ed = new EqData();
        EqData valueData = new EqData();
        // The names are listed once when the thread starts, so properties added to the location
        // later are never polled.
        EqData data = eqc.names(new EqAdr(m_path + "*"));

        // Leaves when stopped or when setRunMode replaced updateThread. Since the sleep is never
        // interrupted, leaving can take up to one interval.
        while (!stop && Thread.currentThread() == updateThread) { // update until stopped

            if (doocsRunMode && m_path != null) {

                // Each listed name is looked up among the model rows, so only properties shown in
                // the table are read. This costs one full row scan per name.
                for (int i = 0; i < data.length(); i++) {

                    if (stop) {
                        break;
                    }

                    String property = data.get_string_arg(i).trim();

                    // strip the description from the property name
                    if (property.contains(" ")) {
                        property = property.substring(0, property.indexOf(' '));
                    }

                    // The row count is read again on every step because the event thread may clear
                    // the model during the scan.
                    for (int k = 0; k < myModel.getRowCount(); k++) {

                        if (stop) {
                            break;
                        }

                        if (k < myModel.getRowCount()) {
                            Object pvalue = myModel.getValueAt(k, 0); // get property cell
                            if (pvalue != null) {
                                String prop = pvalue.toString(); // property name <description>
                                // The name is taken from the stored HTML in the same way as in
                                // selectionChanged.
                                prop = prop.substring(prop.indexOf('>') + 1);   // remove HTML format
                                if (prop.contains("<")) {
                                    prop = prop.substring(0, prop.indexOf('<')); // property name
                                    if (property.equalsIgnoreCase(prop)) {

                                        EqAdr ea = new EqAdr(m_path + property);

                                        valueData.init();
    			                        // Each matching row's read blocks, so one pass takes the
    			                        // sum of all read times plus the sleep.
    			                        ChannelFactory.getInstance().setUseSynchronousGetValue(true);
                                        eqc.get(ea, ed, valueData);
    			                        ChannelFactory.getInstance().setUseSynchronousGetValue(false);
                                        // Unlike the fill, the updater does not shorten long
                                        // values to 160 characters.
                                        String value = valueData.get_string();

                                        if (valueData.error() == 0) { // no error

                                            if (value.length() > 0) { // value available

                                                // As in the fill, only the first element is shown
                                                // for this type with more than one element.
                                                if ((valueData.array_length() > 1) && (valueData.type() == 103)) {
                                                    value = valueData.get_string(0);
                                                }
                                            } else { // no value
                                                value = null;
                                            }
                                        }

                                        if (k < myModel.getRowCount()) {
                                            Object vat1 = myModel.getValueAt(k, 1); // get old property value
                                            // Writes only on change, to avoid model events. Old
                                            // "1.0" and new "1.0" give no write; new null after
                                            // old "1.0" writes null, since equalsIgnoreCase(null)
                                            // is false.
                                            if ((vat1 != null) && (!vat1.toString().equalsIgnoreCase(value))) {
                                            	myModel.setValueAt(value, k, 1);
                                            }
                                            // An empty cell is filled when a value first appears.
                                            if ((vat1 == null) && (value != null)) {
                                                myModel.setValueAt(value, k, 1);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            try {
                // 0 sleeps 10 seconds, below 1 sleeps 1 second, else time times 1000 ms, so 2.5
                // gives 2500 ms. The setter keeps 0 and values of at least 1, so the middle branch
                // never runs with its values.
                if (doocsUpdateTime == 0.0f) {
                    Thread.sleep(10000);
                } else if (doocsUpdateTime < 1.0f) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep((long) (doocsUpdateTime * 1000));
                }
            } catch (InterruptedException e) {
                // An interruption only ends the current sleep; the loop then tests its exit
                // conditions again.
                System.out.println(e);
            }

        }
        // Freed once on exit, after the last pass.
        ed.free();
        data.free();
        valueData.free();
    }

    private void updateLayeredPane(String newAddress) {

        // The parent is cast to DOOCSLayeredPane. Without a parent nothing happens.
        DOOCSLayeredPane plp = (DOOCSLayeredPane) this.getParent();
        if (plp == null) {
            return;
        }

        // Acts only when the pane already has an address and it differs, ignoring case, so
        // choosing the same property again does nothing.
        if ((plp.getFullDoocsAddress() != null) && (!plp.getFullDoocsAddress().equalsIgnoreCase(newAddress))) {

            plp.setFullDoocsAddress(newAddress);
            // Inheritance runs again so the components of the pane pick up the newly selected
            // address.
            DOOCSParser.inherit(plp);

            if (plp.showToolTip) {
                plp.switchToolTipText((DOOCSLayeredPane) this.getParent(), true);
            }

            // Only the outermost pane in a frame changes the title. The part after the last three
            // spaces is replaced, so "Panel   F/D/L/A" becomes "Panel   F/D/L/B"; a title without
            // that gap just gets the suffix.
            if ((plp == DOOCSParameter.getLastLayeredPane(this)) && (DOOCSParameter.getParentFrame(this) != null)) {
                String oldTitle = DOOCSParameter.getParentFrame(this).getTitle();
                if (oldTitle.lastIndexOf("   ") > 0) {
                    oldTitle = oldTitle.substring(0, oldTitle.lastIndexOf("   "));
                }
                String newTitle = oldTitle + "   " + newAddress;
                DOOCSParameter.getParentFrame(this).setTitle(newTitle);
            }

        }
    }

    
    @Override
	public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        // The table has nothing that depends on orientation, so each flip and rotate returns the
        // change list unchanged.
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
        // No error text is reported for this component.
        return null;
    }

    private void restart() {

        // Outside run mode nothing happens, and a changed setting is used at the next
        // setRunMode(true).
        if (isRunMode()) {

            // Stopping only flags the old fill. A helper thread waits for it so that two fills
            // never write the model at once.
            setRunMode(false);

            Thread waitThread = new Thread("wait for stopping fillThread in PropertiesTable") {

                 @Override
                 public void run() {

                     // Checks every 100 ms until the old fill thread ends, showing a red header
                     // and "waiting..." meanwhile, then starts a new fill.
                     while (fillThread.isAlive()) {
                         propertiesTable.getTableHeader().setBackground(Color.RED);
                         propertiesTable.getColumnModel().getColumn(1).setHeaderValue("waiting...");
                         try {
                             Thread.sleep(100);
                         } catch (InterruptedException e) {
                         }
                     }
                     setRunMode(true);
                 }
            };
            waitThread.start();
        }
    }

    
    @Override
	public void reconnect() {

        // With periodic updates running, values already refresh, so only a table without updates
        // is refilled.
        if (doocsUpdateTime == 0.0) {
        	restart();
        }

    }

    
    @Override
	public void dispose() {

    }

    /**
     * Truncate HTML version of a string. Attempts to ensure no tags are left
     * open. Everything inside tags are kept verbatim. Includes attempts to
     * trim the string on word boundaries.
     *
     * @param s The HTML string to trim
     * @param length Max length to trim to
     * @param suffix Optional suffix to put at end of trimmed string, use null
     * to ignore
     * @return HTML truncated to given length, plus suffix (if provided and
     * applicable)
     */
    public static String truncateHTML(String s, int length, String suffix) {

        // Trimmed version to compare length against
        String stext = s.replaceAll("<.*?>", "");
        // The length test uses only visible text; the regex removes tags. A string with 160 or
        // fewer visible characters is returned as given, without suffix.
        if (stext.length() <= length) {
        	return s; // The provided string isn't long enough to trim
        }

        String result = "";
        boolean trimmed = false;
        // A null suffix becomes "...". Its length counts against the limit, so with 160 at most
        // 157 characters of text are kept.
        if (suffix == null) {
        	suffix = "...";
        }
        // the suffix counts towards the allowed length
        int totalLength = suffix.length();

        // Each match is an optional tag followed by the text up to the next tag, so the loop
        // handles one tag and its text at a time.
        Pattern p = Pattern.compile("(<.+?>)?([^<>]*)");

        // Tags that never close are written to the result but not remembered.
        Pattern begtag = Pattern.compile("^<\\s*(img|br|input|hr|area|base|basefont|col|frame|isindex|link|meta|param).*>$");
        // A closing tag removes the first matching name from the open-tag list, which is the most
        // recently opened one.
        Pattern endtag = Pattern.compile("^<\\s*/\\s*([a-zA-Z]+[1-6]?)\\s*>$");
        // Any other opening tag puts its name at the front of the list, so the closing loop works
        // from newest to oldest.
        Pattern begtag2 = Pattern.compile("^<\\s*([a-zA-Z]+[1-6]?).*?>$");
        // Each entity found in a chopped chunk counts as one visible character but moves the cut
        // by its full length.
        Pattern entities = Pattern.compile("(&[0-9a-z]{2,8};|&#[0-9]{1,7};|[0-9a-f]{1,6};)");

        Matcher m = p.matcher(s);

        // Keep currently open tags
        ArrayList<String> tagbuffer = new ArrayList<String>();

        // Used to attempt to chop off string mid-word (indexOf(" ", somePosition))
        boolean proposingChop = false;

        // Loop through each <tag> + text pattern
        while (m.find()) {

            String tag = m.group(1);
            String text = m.group(2);

            // Break out of While loop if we're at the length already &
            // we have reached a tag and not just HTML entities to string
            // so we can add any missed ending tags to the result
            if (proposingChop && tag != null && tag.length() != 0 && text != null && text.length() != 0) {
                // A previous chunk was cut exactly at its end, so a next chunk that has both a tag
                // and text ends the loop here; the open tags are closed below.
                trimmed = true;
                break;
            }

            // Add HTML tags, if any, to the result
            if (tag != null && tag.length() > 0) {

                boolean skipTag = false;

                // Tags without closing tag
                Matcher mb = begtag.matcher(tag);
                // Void tags such as "<br>" or "<img ...>" set skipTag so they are never added to
                // the open-tag list.
                if (mb.find()) {
                    skipTag = true;
                }

                if (!skipTag) {
                    // Ending tags
                    mb = endtag.matcher(tag);
                    if (mb.find()) {
                        skipTag = true;
                        String endTag = mb.group(1);
                        // The name is compared in lower case, matching how opening names are
                        // stored.
                        tagbuffer.remove(endTag.toLowerCase());
                    }
                }

                if (!skipTag) {
                    // Beginning tags
                    mb = begtag2.matcher(tag);
                    if (mb.find()) {
                        String endTag = mb.group(1);
                        // Inserting at index 0 keeps the newest open tag first, e.g. "<html><b>"
                        // gives ["b", "html"].
                        tagbuffer.add(0, endTag.toLowerCase());
                    }
                }

                // Every tag, opening, closing or void, is copied verbatim; only text is ever cut.
                result += tag;
            }

            // Done with matching string
            if (text == null) {
            	// Entities count as one character: "a&amp;b" turns into "a b", so it counts 3, not
            	// 7.
            	continue;
            }

            // Decode entity to a single char, just to check for length
            int textlength = text.replaceAll("&[0-9a-z]{2,8};|&#[0-9]{1,7};|[0-9a-f]{1,6};", " ").length();

            // If going to overflow max length, trim to max allowed on a word
            // boundary.
            if ((totalLength + textlength) > length) {

                // Trim to max allowed length *other* than take full words
                int chopPosition = (length - totalLength);

                // Adjust for all entities in order to know where to take
                // the substring (all entities will be counted as a single char,
                // but must be included in the substring call)
                int adjtext = 0;
                // Only as many entities are counted as the remaining allowance lets the cut reach.
                Matcher mdecode = entities.matcher(text);
                // Each entity found, while chopPosition stays positive, uses one visible character
                // and moves the cut right by its full length. One "&amp;" changes 57 into 56 + 5 =
                // 61.
                while (mdecode.find()) {

                    String entity = mdecode.group(1);
                    if (chopPosition <= 0) {
                    	break;
                    }
                    chopPosition--;
                    adjtext += entity.length();
                }

                // Since we might have increased size for HTML entities
                chopPosition += adjtext;

                // Trim on *next* word boundary (to prevent words from
                // being trimmed off)
                int nextChop = text.indexOf(" ", chopPosition - 1);
                // With no later space, the text end counts as the boundary.
                if (nextChop == -1) {
                	nextChop = text.length();
                }
                // nextChop is now the distance from the planned cut to the next space, or to the
                // text end.
                nextChop -= chopPosition;

                // Cut mid-word if the next word boundary is too far away
                if (nextChop > 6) {
                	// A boundary more than 6 characters away is dropped. For a 200-character chunk
                	// without spaces and a limit of 157, the cut stays at 157; a space at index
                	// 160 would move it to 160.
                	nextChop = 0;
                }
                chopPosition += nextChop;

                // The chunk is long enough to cut. A cut that falls exactly on its end allows one
                // more tag before stopping, through proposingChop.
                if (text.length() >= chopPosition) {
                    result += text.substring(0, chopPosition);
                    proposingChop = true;
                    // Any text beyond the cut marks the result trimmed and ends the loop, so no
                    // further chunks are added.
                    if (chopPosition < text.length()) {
                        trimmed = true;
                        break; // Looking to chop, done here and no more to append
                    }
                } else {
                	// The planned cut is past this chunk's end, so the whole chunk is kept and the
                	// scan continues.
                	result += text; // Not even enough to chop, so add all to result
                }

            } // Plenty of room left, add full chunk
            else {
                // The whole chunk fits within the limit, so it is kept and its visible length
                // added to the running total.
                result += text;
                totalLength += textlength;
            }

            // Reached the end of allowed length, done here.
            if (totalLength >= length) {
                // The total has reached the limit exactly, so the result is marked trimmed and no
                // more text is added.
                trimmed = true;
                break;
            }
        }

        // Ensure all tags are closed
        for (String tag : tagbuffer) {
            // Tags still open are closed newest first: a cut inside "<html><b>" gets
            // "</b></html>".
            result += "</" + tag + ">";
        }
        // The suffix is added only after a cut, so at a limit of 160 a 200-character plain chunk
        // gives 157 characters, the closing tags and "...".
        if (trimmed) {
        	result += suffix;
        }
        return result;
    }

}
