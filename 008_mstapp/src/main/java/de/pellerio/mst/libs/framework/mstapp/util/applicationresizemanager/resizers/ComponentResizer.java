/*
 * Records one Swing component's sizes, position, layout gaps or grid-bag constraints, fonts and
 * several chart and gauge properties at construction, and keeps them as the unscaled baseline.
 * When the component is a JTable, it also records every column width, row height and cell renderer
 * font. resizeComponent reads the current X and Y scales from the ApplicationResizeManager and
 * writes baseline × scale back, so repeated calls do not compound and scales of 1.0 restore the
 * baseline. Fonts use one combined factor that leans toward the smaller of the two scales. When
 * the component implements IPopupMenuMgr, the reference frame's popup menu is resized by
 * resizePopupMenu each time its visibility changes, relative to the previous resize. Most steps
 * catch and drop their exceptions, so a feature the component lacks is simply skipped.
 */
package de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.resizers;

import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.listeners.IconChangeListener;
import de.pellerio.mst.libs.framework.mstapp.util.applicationresizemanager.managers.ApplicationResizeManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * One instance serves one component. Its writes go to that component, to its layout, to its cell
 * and header renderers, or, for grid bags, to the parent layout's constraints for it.
 */
public class ComponentResizer
{
    /**
     * Frame or panel whose size defines the popup scales. Its width and height at construction,
     * kept in the next two fields, count as the popup's unit size, and it is cast to MstFrameMain
     * when the popup is hooked.
     */
    private Component                    myReferenceComponent            = null;
    private double                       myReferenceComponentWidth       = 0.0;
    private double                       myReferenceComponentHeight      = 0.0;

    /**
     * Component being resized. Every field from here to the table block is a snapshot taken once
     * in initialize and never updated afterwards, so a later change made elsewhere to one of these
     * properties is replaced by baseline × scale on the next resizeComponent call.
     */
    private Component                    myComponent                     = null;
    /**
     * Layout of the component itself. It stays null when the component is not a Container, and
     * resizeComponent then changes no layout setting.
     */
    private Object                       myComponentLayout               = null;
    /**
     * Gaps of a Border, Card, Flow or Grid layout. They stay 0 for any other layout type.
     */
    private int                          myComponentLayoutHGap           = 0;
    private int                          myComponentLayoutVGap           = 0;
    /**
     * Grid-bag constraints of the component inside its parent. They are read only when the
     * component's own layout is a GridBagLayout, and every resize rebuilds a fresh
     * GridBagConstraints from them.
     */
    private int                          myComponentLayoutIpadx          = 0;
    private int                          myComponentLayoutIpady          = 0;
    private int                          myComponentLayoutGridx          = 0;
    private int                          myComponentLayoutGridy          = 0;
    private int                          myComponentLayoutGridwidth      = 0;
    private int                          myComponentLayoutGridheight     = 0;
    private int                          myComponentLayoutAnchor         = 0;
    private int                          myComponentLayoutFill           = 0;
    private double                       myComponentLayoutWeightx        = 0.0;
    private double                       myComponentLayoutWeighty        = 0.0;
    private int                          myComponentLayoutInsetBottom    = 0;
    private int                          myComponentLayoutInsetLeft      = 0;
    private int                          myComponentLayoutInsetRight     = 0;
    private int                          myComponentLayoutInsetTop       = 0;
    /**
     * Size, preferred, maximum and minimum size, location and bounds baselines, all held as
     * doubles so that scaling rounds only once, when the result is written back.
     */
    private double                       myComponentWidth                = 0.0;
    private double                       myComponentHeight               = 0.0;
    private double                       myComponentPrefferedWidth       = 0.0;
    private double                       myComponentPrefferedHeight      = 0.0;
    private double                       myComponentMaximumWidth         = 0.0;
    private double                       myComponentMinimumWidth         = 0.0;
    private double                       myComponentMaximumHeight        = 0.0;
    private double                       myComponentMinimumHeight        = 0.0;
    private double                       myComponentXLocation            = 0.0;
    private double                       myComponentYLocation            = 0.0;
    /**
     * Base font of the component. Its size is multiplied by the font factor, while its name and
     * style are reused unchanged.
     */
    private String                       myComponentFontName             = "";
    private int                          myComponentFontStyle            = 0;
    private int                          myComponentFontSize             = 0;
    /**
     * Chart frame values reached by reflection through getFrameFont, getFrameWidth and the four
     * offset getters. For a component without those methods they keep their defaults of null,
     * empty and 0.
     */
    private Font                         myAcopChartFrameFont            = null;
    private String                       myAcopChartFrameFontName        = "";
    private int                          myAcopChartFrameFontStyle       = 0;
    private int                          myAcopChartFrameFontSize        = 0;
    private int                          myAcopChartFrameWidth           = 0;
    private int                          myAcopChartFrameBottomOffset    = 0;
    private int                          myAcopChartFrameTopOffset       = 0;
    private int                          myAcopChartFrameLeftOffset      = 0;
    private int                          myAcopChartFrameRightOffset     = 0;
    /**
     * Gauge fonts reached by reflection through getValueLabelFont and getTickTextFont, split into
     * name, style and size like the component font.
     */
    private Font                         myAcopGaugerValueLabelFont      = null;
    private String                       myAcopGaugerValueLabelFontName  = "";
    private int                          myAcopGaugerValueLabelFontStyle = 0;
    private int                          myAcopGaugerValueLabelFontSize  = 0;
    private Font                         myAcopGaugerTickTextFont        = null;
    private String                       myAcopGaugerTickTextFontName    = "";
    private int                          myAcopGaugerTickTextFontStyle   = 0;
    private int                          myAcopGaugerTickTextFontSize    = 0;
    /**
     * Title font of a TitledBorder, captured only when the component is a JComponent carrying one.
     */
    private String                       myComponentBorderFontName       = "";
    private int                          myComponentBorderFontStyle      = 0;
    private int                          myComponentBorderFontSize       = 0;
    private double                       myComponentBoundsX              = 0.0;
    private double                       myComponentBoundsY              = 0.0;
    private double                       myComponentBoundsWidth          = 0.0;
    private double                       myComponentBoundsHeight         = 0.0;
    /**
     * Gap between a label's icon and its text. It scales with xScale only.
     */
    private int                          myComponentIconTextGap          = 0;

    /**
     * Table snapshot, filled only in the JTable branch of initialize. Per-cell arrays are indexed
     * [row][column] and sized from the model's row and column counts at construction.
     */
    private int[]                        myTableRowHeight                = null;
    private int                          myTableRowMargin;
    private JTable                       myTable                         = null;
    private JTableHeader                 myTableHeader                   = null;
    private TableColumn[]                myTableColumn                   = null;
    private TableColumn[]                myTableHeaderColumn             = null;
    /**
     * Renderer components captured once per data cell and once per header column. resizeComponent
     * sets the scaled fonts on these same objects.
     */
    private Component[][]                myTableDataCellRendererComponent = null;
    private Component[]                  myTableHeaderCellRendererComponent = null;
    private double[]                     myTableHeaderCellPrefferedWidth = null;
    private double[]                     myTableHeaderCellWidth          = null;
    private Font                         myTableHeaderFont               = null;
    private double[]                     myTableDataCellPrefferedWidth   = null;
    private double[]                     myTableDataCellWidth            = null;
    private Font []                      myTableHeaderCellFont           = null;
    private Font [] []                   myTableDataCellFont             = null;
    private int [] []                    myTableDataCellIconTextGap      = null;
    

    /**
     * Popup state: the popup menu of the reference frame, plus the scales and font factor from the
     * previous visible resize. The scales start at 1.0.
     */
    private JPopupMenu                   myPopupMenu                     = null;
    /**
     * True until the popup has been resized once while visible.
     */
    private boolean                      myPopupMenuFirstTime            = true;
    private double                       myPopupMenuXScaleOld            = 1.0;
    private double                       myPopupMenuYScaleOld            = 1.0;
    private double                       myPopupMenuScaleFontOld         = 1.0;

    /**
     * Supplies the current X and Y scales to resizeComponent, and is also handed to each cell's
     * IconChangeListener.
     */
    private ApplicationResizeManager     myApplicationResizeManager      = null;

    /**
     * One listener per data cell, attached to that cell's renderer component for the "icon"
     * property.
     */
    private IconChangeListener[][]         myTableDataCellIconChangeListener      = null;
    private PropertyChangeEvent[][]      myTableDataCellIconPropertyChangeEvent       = null;

    /**
     * Stores the three references before calling initialize, because initialize reads all of them.
     * The baseline is whatever the component looks like at this moment, so the resizer must be
     * created once the component has its intended unscaled size and fonts.
     */
    public ComponentResizer(Component referenceComponent,
                            Component component,
                            ApplicationResizeManager applicationResizeManager)
    {
        myComponent = component;

        myReferenceComponent = referenceComponent;
        
        myApplicationResizeManager = applicationResizeManager;
        
        initialize();
        
        // Add PropertyChangeListener to resize PopupMenu
        try
        {
            // Only components implementing IPopupMenuMgr hook the popup. The reference component
            // must then be a MstFrameMain whose popup manager is a JPopupMenu. A failed cast is
            // caught, leaving myPopupMenu null and no listener registered.
            if(myComponent instanceof IPopupMenuMgr)
            {
                myPopupMenu = (JPopupMenu)((MstFrameMain)myReferenceComponent).getPopUpMenuMgr();
                // The listener fires whenever the visible property changes, on show and on hide
                // alike. resizePopupMenu itself acts only while the popup is visible.
                myPopupMenu.addPropertyChangeListener("visible", new PropertyChangeListener(){
                  public void propertyChange(PropertyChangeEvent e)
                  {
                      resizePopupMenu();
                }});
            }
        }
        catch (Exception ex)
        {
            
        }
    }

    /**
     * Captures every baseline that resizeComponent needs. Each optional group sits in its own try,
     * so a component lacking one feature, such as a non-Container or a class without the chart
     * getters, still records the rest. The unguarded reads need a component with a non-null font.
     */
    private final void initialize()
    {
        int i = 0;
        int j = 0;
        // Save sizes, geometry parameters, fonts and other parameters
        // of frame, panels, textareas, textfields, labels, checkboxes,
        // menuitems, buttons
        myReferenceComponentWidth = myReferenceComponent.getWidth();
        myReferenceComponentHeight = myReferenceComponent.getHeight();
        myComponentWidth = myComponent.getSize().getWidth();
        myComponentHeight = myComponent.getSize().getHeight();
        myComponentPrefferedWidth = myComponent.getPreferredSize().getWidth();
        myComponentPrefferedHeight = myComponent.getPreferredSize().getHeight();
        myComponentMaximumWidth = myComponent.getMaximumSize().getWidth();
        myComponentMaximumHeight = myComponent.getMaximumSize().getHeight();
        myComponentMinimumWidth = myComponent.getMinimumSize().getWidth();
        myComponentMinimumHeight = myComponent.getMinimumSize().getHeight();
        myComponentXLocation = myComponent.getLocation().getX();
        myComponentYLocation = myComponent.getLocation().getY();
        myComponentFontName = myComponent.getFont().getName();
        myComponentFontStyle = myComponent.getFont().getStyle();
        myComponentFontSize = myComponent.getFont().getSize();
        myComponentBoundsX = myComponent.getBounds().getX();
        myComponentBoundsY = myComponent.getBounds().getY();
        myComponentBoundsWidth = myComponent.getBounds().getWidth();
        myComponentBoundsHeight = myComponent.getBounds().getHeight();

        try
        {
            // For a plain Component the cast throws; the catch absorbs it and the layout stays
            // null. A BoxLayout is recognised, but nothing is captured for it and resizeComponent
            // has no branch for it.
            myComponentLayout = ((Container)myComponent).getLayout();
            if(!(myComponentLayout instanceof BoxLayout))
            {
                // Only one branch applies. Each of the first four copies the horizontal and
                // vertical gap of that layout type.
                if(myComponentLayout instanceof BorderLayout)
                {
                    myComponentLayoutHGap = ((BorderLayout)myComponentLayout).getHgap();
                    myComponentLayoutVGap = ((BorderLayout)myComponentLayout).getVgap();
                }
                else if(myComponentLayout instanceof CardLayout)
                {
                    myComponentLayoutHGap = ((CardLayout)myComponentLayout).getHgap();
                    myComponentLayoutVGap = ((CardLayout)myComponentLayout).getVgap();
                }
                else if(myComponentLayout instanceof FlowLayout)
                {
                    myComponentLayoutHGap = ((FlowLayout)myComponentLayout).getHgap();
                    myComponentLayoutVGap = ((FlowLayout)myComponentLayout).getVgap();
                }
                else if(myComponentLayout instanceof GridLayout)
                {
                    myComponentLayoutHGap = ((GridLayout)myComponentLayout).getHgap();
                    myComponentLayoutVGap = ((GridLayout)myComponentLayout).getVgap();
                }
                else if(myComponentLayout instanceof GridBagLayout)
                {

                    // getConstraints is asked of the parent's layout, which holds the component's
                    // constraints. Each call returns a fresh copy, so reading field by field leaves
                    // the layout unchanged.
                    myComponentLayoutIpadx = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).ipadx;
                    // The branch is chosen by the component's own layout, but the reads go to the
                    // parent's layout. If the parent uses another layout, the first cast above
                    // throws, and every constraint field keeps 0.
                    myComponentLayoutIpady = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).ipady;
                    myComponentLayoutWeightx = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).weightx;
                    myComponentLayoutWeighty = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).weighty;
                    myComponentLayoutGridx = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).gridx;
                    myComponentLayoutGridy = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).gridy;
                    myComponentLayoutGridwidth = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).gridwidth;
                    myComponentLayoutGridheight = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).gridheight;
                    myComponentLayoutAnchor = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).anchor;
                    myComponentLayoutFill = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).fill;
                    myComponentLayoutInsetBottom = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).insets.bottom;
                    myComponentLayoutInsetTop = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).insets.top;
                    myComponentLayoutInsetLeft = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).insets.left;
                    myComponentLayoutInsetRight = ((GridBagLayout)myComponent.getParent().getLayout()).getConstraints(myComponent).insets.right;
                }
            }
        }
        catch (Exception e)
        {
        }

        // The gap is captured for every JLabel, whether or not it currently shows an icon.
        if (myComponent instanceof JLabel)
        {
            myComponentIconTextGap = ((JLabel)myComponent).getIconTextGap();
        }

        try
        {
            // A non-JComponent, a null border or a border of another type throws here, and the
            // border font fields keep their defaults. The matching step in resizeComponent then
            // fails the same way and is skipped.
            myComponentBorderFontName = ((TitledBorder)((JComponent)myComponent).getBorder()).getTitleFont().getName();
            myComponentBorderFontStyle = ((TitledBorder)((JComponent)myComponent).getBorder()).getTitleFont().getStyle();
            myComponentBorderFontSize = ((TitledBorder)((JComponent)myComponent).getBorder()).getTitleFont().getSize();
        }
        catch (Exception e)
        {
        }
        
        try
        {
            // Reflection lets any class with public no-argument getters of these names take part
            // without a compile-time type. getMethod throws NoSuchMethodException at the first
            // missing getter, so the block stops there and the later fields keep 0. The int
            // results are unboxed from Integer.
            myAcopChartFrameFont = (Font)myComponent.getClass().getMethod("getFrameFont",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopChartFrameFontName = myAcopChartFrameFont.getClass().getMethod("getName",(Class [])null).invoke(myAcopChartFrameFont,(Object [])null).toString();
            myAcopChartFrameFontStyle = (Integer)myAcopChartFrameFont.getClass().getMethod("getStyle",(Class [])null).invoke(myAcopChartFrameFont,(Object [])null);
            myAcopChartFrameFontSize = (Integer)myAcopChartFrameFont.getClass().getMethod("getSize",(Class [])null).invoke(myAcopChartFrameFont,(Object [])null);
            myAcopChartFrameWidth = (Integer)myComponent.getClass().getMethod("getFrameWidth",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopChartFrameBottomOffset = (Integer)myComponent.getClass().getMethod("getFrameBottomOffset",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopChartFrameTopOffset = (Integer)myComponent.getClass().getMethod("getFrameTopOffset",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopChartFrameLeftOffset = (Integer)myComponent.getClass().getMethod("getFrameLeftOffset",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopChartFrameRightOffset = (Integer)myComponent.getClass().getMethod("getFrameRightOffset",(Class [])null).invoke(myComponent,(Object [])null);
        }
        catch (Exception e)
        {
        }

        try
        {
            // Same pattern for the gauge fonts. A class with getValueLabelFont but no
            // getTickTextFont keeps the value label font and leaves the tick font fields at their
            // defaults.
            myAcopGaugerValueLabelFont = (Font)myComponent.getClass().getMethod("getValueLabelFont",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopGaugerValueLabelFontName = myAcopGaugerValueLabelFont.getClass().getMethod("getName",(Class [])null).invoke(myAcopGaugerValueLabelFont,(Object [])null).toString();
            myAcopGaugerValueLabelFontStyle = (Integer)myAcopGaugerValueLabelFont.getClass().getMethod("getStyle",(Class [])null).invoke(myAcopGaugerValueLabelFont,(Object [])null);
            myAcopGaugerValueLabelFontSize = (Integer)myAcopGaugerValueLabelFont.getClass().getMethod("getSize",(Class [])null).invoke(myAcopGaugerValueLabelFont,(Object [])null);
            myAcopGaugerTickTextFont = (Font)myComponent.getClass().getMethod("getTickTextFont",(Class [])null).invoke(myComponent,(Object [])null);
            myAcopGaugerTickTextFontName = myAcopGaugerTickTextFont.getClass().getMethod("getName",(Class [])null).invoke(myAcopGaugerTickTextFont,(Object [])null).toString();
            myAcopGaugerTickTextFontStyle = (Integer)myAcopGaugerTickTextFont.getClass().getMethod("getStyle",
                                                                                                    (Class[])null).
                invoke(myAcopGaugerTickTextFont,(Object [])null);
            myAcopGaugerTickTextFontSize = (Integer)myAcopGaugerTickTextFont.getClass().getMethod("getSize",(Class [])null).invoke(myAcopGaugerTickTextFont,(Object [])null);
        }
        catch (Exception e)
        {
        }

        // The same condition guards the table part of resizeComponent, so both sides agree on
        // whether the table arrays exist. For a model of 3 rows and 4 columns, four header entries
        // and 3 × 4 cell entries are recorded.
        if(myComponent instanceof JTable && myComponent.getClass().getName() != "de.pellerio.acop.displayers.AcopTable" )
        {
            myTable = (JTable)myComponent;
            myTableHeader = myTable.getTableHeader();
            
            System.out.println(myTable.getModel().getColumnCount());
            System.out.println(myTable.getModel().getRowCount());
            
            myTableHeaderFont = myTableHeader.getFont();
            // Header arrays are indexed by model column, but column i is fetched from the header's
            // column model. That column model must therefore hold at least as many columns as the
            // model reports, or getColumn throws.
            myTableHeaderColumn = new TableColumn[myTable.getModel().getColumnCount()];
            myTableHeaderCellRendererComponent = new Component[myTable.getModel().getColumnCount()];
            myTableHeaderCellWidth = new double[myTable.getModel().getColumnCount()];
            myTableHeaderCellPrefferedWidth = new double[myTable.getModel().getColumnCount()];
            myTableHeaderCellFont = new Font[myTable.getModel().getColumnCount()];
            for (i = 0; i < myTable.getModel().getColumnCount(); i++)
            {
                myTableHeaderColumn[i] = myTableHeader.getColumnModel().getColumn(i);
                myTableHeaderCellWidth[i] = myTableHeaderColumn[i].getWidth();
                myTableHeaderCellPrefferedWidth[i] = myTableHeaderColumn[i].getPreferredWidth();
                // A column without its own header renderer uses the header's default renderer.
                // Either one is called with the column name, row 0, not selected and not focused,
                // and the font of the component it returns becomes that column's baseline header
                // font.
                if(myTableHeaderColumn[i].getHeaderRenderer() == null)
                {
                    myTableHeaderCellRendererComponent[i] = myTableHeader.getDefaultRenderer().getTableCellRendererComponent(myTable,
                                                                                                                             myTable.getModel().getColumnName(i),
                                                                                                                             false,
                                                                                                                             false,
                                                                                                                             0,
                                                                                                                             i);
                }
                else
                {
                    myTableHeaderCellRendererComponent[i] = myTableHeaderColumn[i].getHeaderRenderer().getTableCellRendererComponent(myTable,
                                                                                                                                     myTable.getModel().getColumnName(i),
                                                                                                                                     false,
                                                                                                                                     false,
                                                                                                                                     0,
                                                                                                                                     i);
                }
                myTableHeaderCellFont[i] = myTableHeaderCellRendererComponent[i].getFont();                                                                                                                                     
            }
            // Row margin baseline, scaled later with yScale because it is vertical spacing.
            myTableRowMargin = myTable.getRowMargin();
            myTableColumn = new TableColumn[myTable.getModel().getColumnCount()];
            myTableDataCellRendererComponent = new Component[myTable.getModel().getRowCount()][myTable.getModel().getColumnCount()];
            myTableRowHeight = new int[myTable.getModel().getRowCount()];
            myTableDataCellWidth = new double[myTable.getModel().getColumnCount()];
            myTableDataCellPrefferedWidth = new double[myTable.getModel().getColumnCount()];
            myTableDataCellFont = new Font[myTable.getModel().getRowCount()][myTable.getModel().getColumnCount()];
            myTableDataCellIconTextGap = new int[myTable.getModel().getRowCount()][myTable.getModel().getColumnCount()];
            myTableDataCellIconChangeListener = new IconChangeListener[myTable.getModel().getRowCount()][myTable.getModel().getColumnCount()];
            myTableDataCellIconPropertyChangeEvent = new PropertyChangeEvent[myTable.getModel().getRowCount()][myTable.getModel().getColumnCount()]; 

            // Works column by column and then row by row, recording the column widths, the row
            // heights and one renderer component per cell. Row heights are written once per column
            // with the same values, so the array ends up holding each row's height.
            for (i = 0; i < myTable.getModel().getColumnCount(); i++)
            {
                myTableColumn[i] = myTable.getColumnModel().getColumn(i);
                myTableDataCellPrefferedWidth[i] = myTableColumn[i].getPreferredWidth();
                myTableDataCellWidth[i] = myTableColumn[i].getWidth();
                for (j = 0; j < myTable.getModel().getRowCount(); j++)
                {
                    myTableRowHeight[j] = myTable.getRowHeight(j);
                    // A column with no cell renderer of its own falls back to the table's default
                    // renderer for the column class. Otherwise the table's renderer for that cell
                    // is used. Either way the cell's model value is passed, not selected and not
                    // focused.
                    if (myTableColumn[i].getCellRenderer() == null)
                    {
                        myTableDataCellRendererComponent[j][i] = myTable.getDefaultRenderer(myTable.getColumnClass(i)).
                        getTableCellRendererComponent(myTable,myTable.getModel().getValueAt(j,i),false,false,j,i);
                    }
                    else
                    {
                        myTableDataCellRendererComponent[j][i] = myTable.getCellRenderer(j,i).
                        getTableCellRendererComponent(myTable,myTable.getModel().getValueAt(j,i),false,false,j,i);
                    }
                    myTableDataCellFont[j][i] = myTableDataCellRendererComponent[j][i].getFont();
                    // Only JLabel-based renderers have an icon-text gap. For any other renderer
                    // the ClassCastException is absorbed and the gap stays 0.
                    try
                    {
                        myTableDataCellIconTextGap[j][i] = ((JLabel)myTableDataCellRendererComponent[j][i]).getIconTextGap();
                    }
                    catch (Exception ex)
                    {
                    }
                    
                    // Each cell gets its own IconChangeListener, registered for the renderer's
                    // icon property. The listener is also invoked once directly, so it acts before
                    // any icon change has fired.
                    myTableDataCellIconChangeListener[j][i] = new IconChangeListener(myApplicationResizeManager,myReferenceComponent,myTableDataCellRendererComponent[j][i]);
                    myTableDataCellRendererComponent[j][i].addPropertyChangeListener("icon",myTableDataCellIconChangeListener[j][i]);
                    myTableDataCellIconChangeListener[j][i].propertyChange(myTableDataCellIconPropertyChangeEvent[j][i]);
                }
            }
        }
    }

    /**
     * Writes baseline × current scale to the component. Every value comes from the snapshot taken
     * in initialize, never from the component's current state, so two calls with the same scales
     * give the same result. Example: a preferred width of 200 at xScale 1.5 becomes round(300.0) =
     * 300.
     */
    public final void resizeComponent()
    {
        int i = 0;
        int j = 0;
        
        double swingComponentFontSize = 0.0;
        double swingComponentBorderFontSize = 0.0;
        double acopChartFrameFontSize = 0.0;
        double acopGaugerValueLabelFontSize = 0.0;
        double acopGaugerTickTextFontSize = 0.0;
        double headerFontSize = 0.0;
        double headerCellFontSize = 0.0;
        double dataCellFontSize = 0.0;
        // powerFactor is the exponent p in the font factor, and a larger p pulls the factor closer
        // to the smaller scale. The outer exponent 0.1 is written as a literal and equals
        // 1/powerFactor only at 10, so the two must change together.
        double powerFactor = 10.0;
        double scalingFactor = 1.0;
        double xScale = 1.0;
        double yScale = 1.0;
        
        double wheelSwitchResizeFactorX  = 1.0;
        double wheelSwitchResizeFactorY  = 1.0;
        
        // Manage layout, size and font of component inside container
        xScale = myApplicationResizeManager.getScaleX();
        yScale = myApplicationResizeManager.getScaleY();

        // Gaps scale per axis: horizontal gaps with xScale and vertical gaps with yScale. A
        // baseline hgap of 5 at xScale 1.3 becomes round(6.5) = 7.
        if(myComponentLayout instanceof BorderLayout)
        {
            try
            {
                ((BorderLayout)myComponentLayout).setHgap(Convert.toInt(Math.round(myComponentLayoutHGap * xScale)));
                ((BorderLayout)myComponentLayout).setVgap(Convert.toInt(Math.round(myComponentLayoutVGap * yScale)));
            }
            catch (Exception e)
            {
            }
        }
        else if(myComponentLayout instanceof CardLayout)
        {
            try
            {
                ((CardLayout)myComponentLayout).setHgap(Convert.toInt(Math.round(myComponentLayoutHGap * xScale)));
                ((CardLayout)myComponentLayout).setVgap(Convert.toInt(Math.round(myComponentLayoutVGap * yScale)));
            }
            catch (Exception e)
            {
            }
        }
        else if(myComponentLayout instanceof FlowLayout)
        {
            try
            {
                ((FlowLayout)myComponentLayout).setHgap(Convert.toInt(Math.round(myComponentLayoutHGap * xScale)));
                ((FlowLayout)myComponentLayout).setVgap(Convert.toInt(Math.round(myComponentLayoutVGap * yScale)));
            }
            catch (Exception e)
            {
            }
        }
        else if(myComponentLayout instanceof GridLayout)
        {
            try
            {
                ((GridLayout)myComponentLayout).setHgap(Convert.toInt(Math.round(myComponentLayoutHGap * xScale)));
                ((GridLayout)myComponentLayout).setVgap(Convert.toInt(Math.round(myComponentLayoutVGap * yScale)));
            }
            catch (Exception e)
            {
            }
        }
        else if(myComponentLayout instanceof GridBagLayout)
        {
            // The constraints are replaced on each call by a new object built from the baseline,
            // and the weights are scaled as well. Insets go in the order top, left, bottom, right,
            // with vertical insets on yScale and horizontal ones on xScale. A parent layout that
            // is not a grid bag makes the cast throw, and the step is skipped.
            try
            {
                ((GridBagLayout)myComponent.getParent().getLayout()).setConstraints(
                    myComponent,
                    new GridBagConstraints(
                        myComponentLayoutGridx,
                        myComponentLayoutGridy,
                        myComponentLayoutGridwidth,
                        myComponentLayoutGridheight,
                        (myComponentLayoutWeightx * xScale),
                        (myComponentLayoutWeighty * yScale),
                        myComponentLayoutAnchor,
                        myComponentLayoutFill,
                        new Insets(Convert.toInt(Math.round(myComponentLayoutInsetTop * yScale)),
                                   Convert.toInt(Math.round(myComponentLayoutInsetLeft * xScale)),
                                   Convert.toInt(Math.round(myComponentLayoutInsetBottom * yScale)),
                                   Convert.toInt(Math.round(myComponentLayoutInsetRight * xScale))),
                        Convert.toInt(Math.round(myComponentLayoutIpadx * xScale)),
                        Convert.toInt(Math.round(myComponentLayoutIpady * yScale))
                        )
                    );
            }
            catch (Exception e)
            {
            }
        }
        
        // The font factor is (2 * x^10 * y^10 / (x^10 + y^10))^0.1. This is close to the smaller
        // of the two scales, so text fits the narrower axis. For equal scales it gives s, so x = y
        // = 1 keeps a 12 pt font at 12. With x = 2 and y = 1 the factor is about 1.07.
        swingComponentFontSize =
            myComponentFontSize *
                                          Math.pow(2.0, 0.1) *
                                          Math.pow(Math.pow(xScale,powerFactor) *
                                                   Math.pow(yScale,powerFactor) /
                                                   (Math.pow(xScale,powerFactor) +
                                                    Math.pow(yScale,powerFactor)),
            0.1);

        // Same factor applied to the border title font. Without a TitledBorder the baseline is 0,
        // and the matching setter step below is skipped anyway.
        swingComponentBorderFontSize =
            myComponentBorderFontSize *
                                                Math.pow(2.0, 0.1) *
                                                Math.pow(Math.pow(xScale,powerFactor) *
                                                         Math.pow(yScale,powerFactor) /
                                                         (Math.pow(xScale,powerFactor) +
                                                          Math.pow(yScale,powerFactor)),
            0.1);

        // The chart and gauge font sizes use the same factor. Their baselines are 0 for classes
        // lacking the getters.
        acopChartFrameFontSize =
            myAcopChartFrameFontSize *
                                                   Math.pow(2.0, 0.1) *
                                                   Math.pow(Math.pow(xScale,powerFactor) *
                                                            Math.pow(yScale,powerFactor) /
                                                            (Math.pow(xScale,powerFactor) +
                                                             Math.pow(yScale,powerFactor)),
            0.1);

        acopGaugerValueLabelFontSize =
            myAcopGaugerValueLabelFontSize *
                                                        Math.pow(2.0, 0.1) *
                                                        Math.pow(Math.pow(xScale,powerFactor) *
                                                                 Math.pow(yScale,powerFactor) /
                                                                 (Math.pow(xScale,powerFactor) +
                                                                  Math.pow(yScale,powerFactor)),
            0.1);

        acopGaugerTickTextFontSize =
            myAcopGaugerTickTextFontSize *
                                                       Math.pow(2.0, 0.1) *
                                                       Math.pow(Math.pow(xScale,powerFactor) *
                                                                Math.pow(yScale,powerFactor) /
                                                                (Math.pow(xScale,powerFactor) +
                                                                 Math.pow(yScale,powerFactor)),
            0.1);

        // These three class names get a narrower width. At xScale 2 the X factor is 1/2^1.5 ≈
        // 0.354, so a 40 px preferred width becomes round(40 × 2 × 0.354) = 28. Below 1.0 the
        // factor is 1/xScale, and the width stays at its baseline.
        if(myComponent.getClass().getName() == "com.cosylab.gui.components.ResizableTextLabel" ||
           myComponent.getClass().getName() == "com.cosylab.gui.components.wheelswitch.ValueDigit" ||
           myComponent.getClass().getName() == "com.cosylab.gui.components.wheelswitch.StaticDigit")
        {
            
            if ( xScale >= 1.0 )
            {
                wheelSwitchResizeFactorX  = 1.0 / Math.pow(xScale, 1.5);
            }
            else
            {
                wheelSwitchResizeFactorX  = 1.0 / Math.pow(xScale, 1.0);
            }

            // The height factor is also taken from xScale. With xScale 2 and yScale 1, a 20 px
            // preferred height becomes round(20 × 1 × 0.5) = 10.
            wheelSwitchResizeFactorY  = 1.0 / Math.pow(xScale, 1.0);
            
            myComponent.setPreferredSize(new Dimension(Convert.toInt(Math.round(myComponentPrefferedWidth * xScale * wheelSwitchResizeFactorX)),
                                                 Convert.toInt(Math.round(myComponentPrefferedHeight * yScale * wheelSwitchResizeFactorY))));
        }
        else
        {
            myComponent.setPreferredSize(new Dimension(Convert.toInt(Math.round(myComponentPrefferedWidth * xScale)),
                                                 Convert.toInt(Math.round(myComponentPrefferedHeight * yScale))));
        }

        // setBounds runs after setLocation and setSize and sets both position and size, so the
        // component ends at the scaled bounds baseline. That baseline was captured at the same
        // moment as the location and size, so it describes the same rectangle.
        myComponent.setLocation(Convert.toInt(Math.round(myComponentXLocation * xScale)), Convert.toInt(Math.round(myComponentYLocation *
            yScale)));
        myComponent.setSize(new Dimension(Convert.toInt(Math.round(myComponentWidth * xScale)), Convert.toInt(Math.round(myComponentHeight *
            yScale))));
        myComponent.setBounds(Convert.toInt(Math.round(myComponentBoundsX * xScale)), Convert.toInt(Math.round(myComponentBoundsY *
            yScale)), Convert.toInt(Math.round(myComponentBoundsWidth * xScale)), Convert.toInt(Math.round(myComponentBoundsHeight *
            yScale)));
        // Maximum and minimum sizes scale like the preferred size, so layouts that honour them
        // keep the same proportions.
        myComponent.setMaximumSize(new Dimension(Convert.toInt(Math.round(myComponentMaximumWidth * xScale)), Convert.toInt(Math.round(
            myComponentMaximumHeight * yScale))));
        myComponent.setMinimumSize(new Dimension(Convert.toInt(Math.round(myComponentMinimumWidth * xScale)), Convert.toInt(Math.round(
            myComponentMinimumHeight * yScale))));
        // Mirrors the border font capture: it succeeds only for a JComponent whose border is a
        // TitledBorder.
        try
        {
            ((TitledBorder)((JComponent)myComponent).getBorder()).
            setTitleFont(new Font(myComponentBorderFontName,
                                  myComponentBorderFontStyle,
                                  Convert.toInt(Math.round(swingComponentBorderFontSize))));
        }
        catch (Exception e)
        {}
        
        // For a label, the font is set only when the icon step throws. That happens with no icon
        // (null) or an icon that is not an ImageIcon, so a label showing an ImageIcon keeps its
        // current font.
        if (myComponent instanceof JLabel)
        {
            try
            {
               ((JLabel)myComponent).setIconTextGap(Convert.toInt(Math.round(myComponentIconTextGap * xScale)));
            }
            catch (Exception e)
            {
            }
            try
            {
                ((ImageIcon)((JLabel)myComponent).getIcon()).getImage();
            }
            catch (Exception e)
            {
                myComponent.setFont(new Font(myComponentFontName, myComponentFontStyle, Convert.toInt(Math.round(swingComponentFontSize))));
            }
        }
        else
        {
             // Every non-label component gets its baseline font name and style at the scaled size.
             // A 12 pt font at xScale 2 and yScale 1 becomes round(12 × 1.0717) = 13.
             myComponent.setFont(new Font(myComponentFontName, myComponentFontStyle, Convert.toInt(Math.round(swingComponentFontSize))));
        }

        try
        {
            // Setters are looked up by exact parameter type, Font or int, so a setter taking
            // Integer or a Font subclass is not found. The first missing setter ends the block.
            // Width and left/right offsets use xScale, and bottom/top offsets use yScale.
            myComponent.getClass().getMethod("setFrameFont",Font.class).invoke(myComponent,new Font(myAcopChartFrameFontName,
                                  myAcopChartFrameFontStyle,
                                  Convert.toInt(Math.round(acopChartFrameFontSize))));
            myComponent.getClass().getMethod("setFrameWidth",int.class).invoke(myComponent,Convert.toInt(Math.round(myAcopChartFrameWidth * xScale)));
            myComponent.getClass().getMethod("setFrameBottomOffset",int.class).invoke(myComponent,Convert.toInt(Math.round(myAcopChartFrameBottomOffset * yScale)));
            myComponent.getClass().getMethod("setFrameTopOffset",int.class).invoke(myComponent,Convert.toInt(Math.round(myAcopChartFrameTopOffset * yScale)));
            myComponent.getClass().getMethod("setFrameLeftOffset",int.class).invoke(myComponent,Convert.toInt(Math.round(myAcopChartFrameLeftOffset * xScale)));
            myComponent.getClass().getMethod("setFrameRightOffset",int.class).invoke(myComponent,Convert.toInt(Math.round(myAcopChartFrameRightOffset * xScale)));
        }
        catch (Exception e)
        {
        }

        try
        {
            // Both gauge fonts are set with the same factor. A missing setValueLabelFont also
            // skips the tick font.
            myComponent.getClass().getMethod("setValueLabelFont",Font.class).invoke(myComponent,new Font(myAcopGaugerValueLabelFontName,
                                  myAcopGaugerValueLabelFontStyle,
                                  Convert.toInt(Math.round(acopGaugerValueLabelFontSize))));
            myComponent.getClass().getMethod("setTickTextFont",Font.class).invoke(myComponent,new Font(myAcopGaugerTickTextFontName,
                                  myAcopGaugerTickTextFontStyle,
                                  Convert.toInt(Math.round(acopGaugerTickTextFontSize))));
        }
        catch (Exception e)
        {
        }

            // Runs under the same condition as the capture in initialize, so the table arrays are
            // set whenever this branch is entered. The model's row and column counts must still
            // match those at construction, because the arrays keep their original length.
            if(myComponent instanceof JTable && myComponent.getClass().getName() != "de.pellerio.acop.displayers.AcopTable")
            {
                // The table header's own font is scaled from its baseline, separately from the
                // per-column header renderer fonts below.
                headerFontSize = myTableHeaderFont.getSize() * Math.pow(2.0, 0.1) *
                                       Math.pow(Math.pow(xScale,powerFactor) *
                                                Math.pow(yScale,powerFactor) /
                                                (Math.pow(xScale,powerFactor) + Math.pow(yScale,powerFactor)), 0.1);
                myTableHeader.setFont(new Font(myTableHeaderFont.getName(),myTableHeaderFont.getStyle(),Convert.toInt(Math.round(headerFontSize))));
                
                // Header column widths scale with xScale, and each header renderer's font with the
                // combined factor.
                for (i = 0; i < myTable.getModel().getColumnCount(); i++)
                {
                    myTableHeaderColumn[i].setPreferredWidth(Convert.toInt(Math.round(myTableHeaderCellPrefferedWidth[i] * xScale)));
                    myTableHeaderColumn[i].setWidth(Convert.toInt(Math.round(myTableHeaderCellWidth[i] * xScale)));

                    headerCellFontSize = myTableHeaderCellFont[i].getSize() * Math.pow(2.0, 0.1) *
                                       Math.pow(Math.pow(xScale,powerFactor) *
                                                Math.pow(yScale,powerFactor) /
                                                (Math.pow(xScale,powerFactor) + Math.pow(yScale,powerFactor)), 0.1);
                    myTableHeaderCellRendererComponent[i].setFont(new Font(myTableHeaderCellFont[i].getName(),
                                                                           myTableHeaderCellFont[i].getStyle(),
                                                                           Convert.toInt(Math.round(headerCellFontSize))));
                }

                // Row margin is vertical spacing, so it follows yScale.
                myTable.setRowMargin(Convert.toInt(Math.round(myTableRowMargin * yScale)));
                
                // Same column and cell loop as in initialize. Row heights are set once per column
                // with identical values; a 16 px row at yScale 1.25 becomes 20.
                for (i = 0; i < myTable.getModel().getColumnCount(); i++)
                {
                    myTableColumn[i].setPreferredWidth(Convert.toInt(Math.round(myTableDataCellPrefferedWidth[i] * xScale)));
                    myTableColumn[i].setWidth(Convert.toInt(Math.round(myTableDataCellWidth[i] * xScale)));
                    for (j = 0; j < myTable.getModel().getRowCount(); j++)
                    {

                        myTable.setRowHeight(j,Convert.toInt(Math.round(myTableRowHeight[j] * yScale)));
                        dataCellFontSize = myTableDataCellFont[j][i].getSize() * Math.pow(2.0, 0.1) *
                                           Math.pow(Math.pow(xScale,powerFactor) *
                                                    Math.pow(yScale,powerFactor) /
                                                    (Math.pow(xScale,powerFactor) + Math.pow(yScale,powerFactor)), 0.1);
                        // As in the single-label case, a cell renderer showing an ImageIcon keeps
                        // its font. Any other renderer, including non-labels, gets the scaled
                        // baseline font.
                        try
                        {
                            ((ImageIcon)((JLabel)myTableDataCellRendererComponent[j][i]).getIcon()).getImage();
                        }
                        catch (Exception e)
                        {
                            myTableDataCellRendererComponent[j][i].setFont(new Font(myTableDataCellFont[j][i].getName(),
                                                                                    myTableDataCellFont[j][i].getStyle(),
                                                                                    Convert.toInt(Math.round(dataCellFontSize))));

                        }
                        // Renderers that are not JLabels throw on the cast and are left alone.
                        try
                        {
                            ((JLabel)myTableDataCellRendererComponent[j][i]).setIconTextGap(Convert.toInt(Math.round(myTableDataCellIconTextGap[j][i] * xScale)));
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            }
    }

    /**
     * Unlike resizeComponent, this works incrementally: it measures the popup items as they are
     * now and multiplies by the change in scale since the previous visible call. The scale is the
     * reference component's current size divided by its size at construction, not the manager's
     * scales. Example: with the frame now 1.5 × its original width and 1.2 × at the previous call,
     * the popup width is multiplied by 1.25.
     */
    public final void resizePopupMenu()
    {
        double xScaleOld = myPopupMenuXScaleOld;
        double yScaleOld = myPopupMenuYScaleOld;
        double xScaleNew = 1.0;
        double yScaleNew = 1.0;
        double xScale = 1.0;
        double yScale = 1.0;
        double scaleFontNew = 1.0;
        double scaleFontOld = myPopupMenuScaleFontOld;
        double scaleFont = 1.0;
        double myPopupMenuWidth = 0.0;
        double myPopupMenuHeight = 0.0;
        int myPopupMenuFontSize = 0;

        double powerFactor = 10.0;

        Component[] myPopupMenuComponents = null;
        Font[] myPopupMenuComponentFont = null;
        int[] myPopupMenuComponentFontSize = null;

        int myPopupMenuComponentCount = 0;

        // This is true until the popup has been resized once. After that the "old" scales carry
        // over from the previous call.
        boolean firstTime = myPopupMenuFirstTime;
        
        // On the first call the old font factor is set to (1/2)^0.1 ≈ 0.933, the value the factor
        // below yields when both scales are 1. A frame still at its original size therefore gives
        // a font ratio of 1.
        if(firstTime)
        {
            scaleFontOld = Math.pow(0.5, 0.1);
            firstTime = false;
        }
        
        // A hide event also arrives here. Only a visible popup is measured and resized, and
        // otherwise the stored old scales stay unchanged.
        if(myPopupMenu.isVisible())
        {

            xScaleNew = myReferenceComponent.getWidth() / myReferenceComponentWidth;
            yScaleNew = myReferenceComponent.getHeight() / myReferenceComponentHeight;
            // Unlike resizeComponent, this factor has no 2^0.1 term. Only its ratio between calls
            // is used, so a constant factor would cancel anyway.
            scaleFontNew = Math.pow(Math.pow(xScaleNew, powerFactor) *
                                    Math.pow(yScaleNew, powerFactor) /
                                    (Math.pow(xScaleNew, powerFactor) +
                                     Math.pow(yScaleNew, powerFactor)),
                                    0.1);
            
            // Ratio to the previous call, with an unchanged axis giving 1.0. A frame width going
            // from 1.0 to 1.5 of its original gives xScale 1.5.
            if(xScaleNew != xScaleOld)
            {
                xScale = xScaleNew / xScaleOld;
            }
            else
            {
                xScale = 1.0;
            }

            if(yScaleNew != yScaleOld)
            {
                yScale = yScaleNew / yScaleOld;
            }
            else
            {
                yScale = 1.0;
            }

            // The XOR is true when exactly one axis changed, and fonts then keep factor 1. When
            // both axes changed, or neither did, the ratio of font factors applies, and it is 1
            // when neither changed. Example: width from 1.0 to 2.0 with the height unchanged
            // leaves the font sizes as they are.
            if(!(xScaleNew == xScaleOld) ^ !(yScaleNew == yScaleOld))
            {
                scaleFont = 1.0;
            }
            else
            {
                scaleFont = scaleFontNew / scaleFontOld;
            }
            
            // The font factor is stored even when fonts were left alone because only one axis
            // moved, so the next ratio is measured from the current scales.
            xScaleOld = xScaleNew; 
            yScaleOld = yScaleNew; 
            scaleFontOld = scaleFontNew;
            myPopupMenuXScaleOld = xScaleOld;
            myPopupMenuYScaleOld = yScaleOld;
            myPopupMenuScaleFontOld = scaleFontOld;
            myPopupMenuFirstTime = false;
            
            // The item arrays are local and rebuilt on every call from the popup's current
            // children.
            myPopupMenuComponentCount = myPopupMenu.getComponentCount();
            
            myPopupMenuComponentFont = new Font[myPopupMenuComponentCount];
            myPopupMenuComponents = new Component[myPopupMenuComponentCount];
            myPopupMenuComponentFontSize = new int[myPopupMenuComponentCount];
            
            myPopupMenuWidth = 0.0;
            myPopupMenuHeight = 0.0;
            
            // Heights of all items are summed for the popup height. The width is the largest
            // preferred width of any item.
            for (int i = 0; i < myPopupMenuComponentCount; i++)
            {
                myPopupMenuComponents[i] = myPopupMenu.getComponent(i);
                myPopupMenuComponentFont[i] = myPopupMenuComponents[i].getFont();
                myPopupMenuComponentFontSize[i] = myPopupMenuComponentFont[i].getSize();
                
                myPopupMenuWidth = Math.max(myPopupMenuWidth, myPopupMenuComponents[i].getPreferredSize().getWidth());
                myPopupMenuHeight += myPopupMenuComponents[i].getPreferredSize().getHeight();
            }
            // The smallest font size among the items is the one scaled. With items at 12 and 14 pt
            // and a scaleFont of 1.1, every item becomes round(12 × 1.1) = 13 pt. The popup needs
            // at least one item, because index 0 is read unconditionally.
            myPopupMenuFontSize = myPopupMenuComponentFontSize[0];
            for (int i = 0; i < myPopupMenuComponentCount; i++)
            {
                if(myPopupMenuComponentFontSize[i] < myPopupMenuFontSize)
                {
                    myPopupMenuFontSize = myPopupMenuComponentFontSize[i];
                }
            }
            // Each item keeps its own font name and style; only the size is unified.
            for (int i = 0; i < myPopupMenuComponentCount; i++)
            {
                myPopupMenuComponents[i].setFont(new Font(myPopupMenuComponents[i].getFont().getName(),
                                                          myPopupMenuComponents[i].getFont().getStyle(),
                                                          Convert.toInt(Math.round(myPopupMenuFontSize * scaleFont))));
            }

            // The width and height measured before the font change are multiplied by the axis
            // ratios. Items 100 px wide and 3 × 20 px tall, at xScale 1.25 and yScale 1, give a
            // popup of 125 × 60.
            myPopupMenu.setPopupSize(new Dimension(Convert.toInt(Math.round(myPopupMenuWidth * xScale)),
                                                   Convert.toInt(Math.round(myPopupMenuHeight * yScale))));
        }
    } // End of resizePopupMenu()
}
