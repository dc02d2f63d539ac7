/*
 * A 24-by-24 icon component that takes a control system address and hands it to its parent
 * DOOCSLayeredPane, which keeps the address; this component stores none itself. New addresses
 * arrive through setDnDText, which validates the string with EqAdr, writes it to the parent and
 * runs DOOCSParser.inherit on the parent. In run mode, mouse listeners let the user drag the
 * parent's address out through the transfer handler, or use a popup menu to copy it to or paste it
 * from the system clipboard. Editor properties go through getDOOCSParameter and setDOOCSParameter,
 * and getDOOCSXmlStructure writes only values that differ from the defaults.
 */
package JalveZo;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;

import xmlparser.DOOCSParser;

public class DOOCSDropTarget extends javax.swing.JComponent implements DOOCSComponent {
  /**
   * Scale on and layer NONE are the defaults that getDOOCSXmlStructure leaves out of the saved
   * XML.
   */
  private boolean doocsScale=true;
  private String doocsLayer="NONE";
  private boolean doocsRunMode=false;
  private BufferedImage bimage=null;
  private Rectangle m_initialBounds;

  /** Creates new DOOCSDropTarget */
  public DOOCSDropTarget() {
    // initialize component default size
    setPreferredSize(new Dimension(24, 24));
    setSize(new Dimension(24, 24));
    try {
      // If reading fails, bimage stays null and only a message is printed; the component is still
      // built.
      bimage=ImageIO.read(this.getClass().getClassLoader().getResource("icons/Components/additional/dropTarget.png"));
    } catch (IOException ex) {
      System.err.println("DOOCSDropTarget: Cannot read image icon dropTarget.png");
    }
    JPopupMenu popup = new JPopupMenu();
    JMenuItem mi=new JMenuItem("Copy", new ImageIcon(this.getClass().getClassLoader().getResource("icons/editor/edit-copy-small.png")));
    popup.add(mi);
    mi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Copies the parent's address, not this component's, since getFullDoocsAddress here
        // returns null.
        fillClipbard();
      }
    });
    mi=new JMenuItem("Paste", new ImageIcon(this.getClass().getClassLoader().getResource("icons/editor/edit-paste-small.png")));
    mi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        try {
          // Paste reuses setDnDText, so clipboard text goes through the same validation as a
          // dropped string; non-text clipboard content is dropped by the empty catch.
          String adr=(String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
          setDnDText(adr);
        } catch (UnsupportedFlavorException  | IOException e) {
        }
      }
    });
    popup.add(mi);

    // The transfer handler is set in every mode, but dragging out starts only from listenerDrag,
    // which setRunMode adds.
    setTransferHandler(new StringTransferHandler());
    listenerDrag=new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        JComponent c=(JComponent)e.getSource();
        TransferHandler th=c.getTransferHandler();
        // Every drag event asks the transfer handler to export this component's data as a copy
        // operation.
        th.exportAsDrag(c, e, TransferHandler.COPY);
      }
    };
    popupListener=new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Only a single right-button press opens the menu, and only in run mode.
        if (e.getClickCount()==1 && SwingUtilities.isRightMouseButton(e) && DOOCSDropTarget.this.doocsRunMode) {
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
  }

  private void fillClipbard() {
    // Requires the parent to be a DOOCSLayeredPane; any other parent fails with a
    // ClassCastException.
    StringSelection selection = new StringSelection(((DOOCSLayeredPane)getParent()).getFullDoocsAddress());
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipboard.setContents(selection, selection);
  }
  private final MouseMotionAdapter listenerDrag;
  private final MouseAdapter popupListener;

  @Override
  public void setDnDText(String baseAddress) {
    System.out.println(baseAddress+" dropped on DOOCSDropTarget");
    // Strings that EqAdr rejects are dropped before the parent is touched.
    if (!new EqAdr(baseAddress).isValidAdr()) {
      return;
    }
    DOOCSLayeredPane lpane=(DOOCSLayeredPane)getParent();
    if (lpane == null) {
      // no parent set yet
      return;
    }
    // Only do a inherit if address is different
    if (baseAddress != null && !baseAddress.equalsIgnoreCase(lpane.getFullDoocsAddress())) {
      // The literal text "null" does not replace the address, but the tooltip below is still
      // refreshed.
      if (!baseAddress.equalsIgnoreCase("null")) {
        lpane.setFullDoocsAddress(baseAddress);
        DOOCSParser.inherit(lpane);
      }
      if (lpane.showToolTip) {
        // Switching the tooltip off and on again rebuilds it, but only while tooltips are enabled
        // on the parent.
        lpane.showToolTipText(false);
        lpane.showToolTipText(true);
      }
    }
  }

  @Override
  public String getDnDText() {
    return ((DOOCSLayeredPane)getParent()).getFullDoocsAddress();
  }

  @Override
  public String toString(){
    return getName();
  }

  /**
   *
   * @param ttt the Tool-Tip text
   */
  @Override
  public void setDoocsToolTipText(String ttt) {
  }

  /**
   *
   * @return the Tool-Tip Text
   */
  @Override
  public String getDoocsToolTipText() {
    // The text is fixed; setDoocsToolTipText ignores its argument.
    return "This is a drop target for control system addresses.";
  }

  /**
   *
   * @param scale set Scale property
   */
  @Override
  public void setDoocsScale(boolean scale) {
    doocsScale=scale;
  }

  /**
   *
   * @return the Scale property
   */
  @Override
  public boolean getDoocsScale() {
    return doocsScale;
  }

  /**
   *
   * @param address the DOOCS address
   */
  @Override
  public void setFullDoocsAddress(String address) {
  }

  /**
   *
   * @return null
   */
  @Override
  public String getFullDoocsAddress() {
    // The address lives on the parent, so this component reports none.
    return null;
  }

  /**
   *
   * @param layer the Layer property
   */
  @Override
  public void setDoocsLayer(String layer) {
    doocsLayer=layer;
  }

  /**
   *
   * @return the Layer property
   */
  @Override
  public String getDoocsLayer() {
    return doocsLayer;
  }

  /**
   *
   * @param bRun if set to true, dragging and the popup menu are enabled.
   */
  @Override
  public void setRunMode(boolean bRun) {
    // Adding and removing these listeners is what turns dragging and the popup on and off; the
    // popup listener also checks the flag.
    doocsRunMode=bRun;
    if (bRun) {
      addMouseMotionListener(listenerDrag);
      addMouseListener(popupListener);
    } else {
      removeMouseMotionListener(listenerDrag);
      removeMouseListener(popupListener);
    }
  }

  /**
   *
   * @return the RunMode property
   */
  @Override
  public boolean isRunMode() {
    return doocsRunMode;
  }

  public void adjustColor(Color bgcolor) {
    // Each of the first three tables maps every input 0..255 to one constant, 255 minus that
    // background component, and the fourth maps each value to itself; for background (200, 100, 0)
    // every pixel becomes (55, 155, 255) with its transparency kept.
    short[] alpha=new short[256];
    short[] red  =new short[256];
    short[] green=new short[256];
    short[] blue =new short[256];
    for (short i=0; i < 256; i++) {
      alpha[i]=i;
      red[i]=(short)(255 - bgcolor.getRed());
      green[i]=(short)(255 - bgcolor.getGreen());
      blue[i]=(short)(255 - bgcolor.getBlue());
    }
    short[][] idata={red, green, blue, alpha};
    LookupTable lookupTable=new ShortLookupTable(0, idata);
    LookupOp op=new LookupOp(lookupTable, null);
    // The filter writes back into bimage, so repeated calls act on the already recoloured image,
    // but with constant color bands the result depends only on the latest background.
    bimage=op.filter(bimage, bimage);
  }

  @Override
  public void setInitialBounds(Rectangle bounds) {
    m_initialBounds=bounds;
  }

  @Override
  public Rectangle getInitialBounds() {
    return m_initialBounds;
  }

  @Override
  public void reconnect() {
  }

  @Override
  public DOOCSParameter[] getDOOCSParameterList() {
    // Only these four properties drive XML output; size and runMode are accepted by
    // setDOOCSParameter but never saved.
    DOOCSParameter parameters[]={
      new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
      new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
      new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
      new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE),
    };
    return parameters;
  }

  @Override
  public void addDOOCSMouseListener(MouseInputListener ml) {
    addMouseListener(ml);
    addMouseMotionListener(ml);
  }

  @Override
  public String[] getDOOCSPropertyAllowedValues(String parameter) {
    return null;
  }

  @Override
  public String getErrorMessage() {
    return null;
  }

  @Override
  public StringBuffer getDOOCSXmlStructure() {
    // For layer L1, scale false and the rest default, the output is this element with name and
    // bounds attributes and the children <layer>L1</layer><scale>false</scale> in that order.
    StringBuffer xmlStructure=new StringBuffer("<DOOCSDropTarget ");
    xmlStructure.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
    // add bounds
    xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
    // add all property values where the values differ from the defaults
    DOOCSParameter param[]=getDOOCSParameterList();
    for (int i=0; i < param.length; i++) {
      // Name and bounds are already written as attributes above.
      if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) {
        continue;
      }
      Object paramValue=getDOOCSParameter(param[i].parameter);
      if (paramValue == null) {
        continue;
      }
      // The defaults NONE and true are skipped, so only changed settings are stored.
      if (param[i].parameter.equalsIgnoreCase("layer") && paramValue.toString().equalsIgnoreCase("NONE")) {
        continue;
      }
      if (param[i].parameter.equalsIgnoreCase("scale") && paramValue.toString().equalsIgnoreCase("true")) {
        continue;
      }
      xmlStructure.append("<").append(param[i].parameter).append(">");
      xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
      xmlStructure.append("</").append(param[i].parameter).append(">");
    }
    xmlStructure.append("</DOOCSDropTarget>\n");
    return xmlStructure;
  }

  @Override
  public void setDOOCSParameter(String parameter, String value) {
    if (parameter.equalsIgnoreCase("name")) {
      setName(value);
    } else if (parameter.equalsIgnoreCase("layer")) {
      setDoocsLayer(value);
    } else if (parameter.equalsIgnoreCase("scale")) {
      setDoocsScale(Boolean.parseBoolean(value));
    } else if (parameter.equalsIgnoreCase("bounds")) {
      setBounds(DOOCSParameter.convertToBounds(value));
    } else if (parameter.equalsIgnoreCase("size")) {
      setSize(DOOCSParameter.convertToSize(value));
    } else if (parameter.equalsIgnoreCase("runMode")) {
      setRunMode(Boolean.parseBoolean(value));
    } else {
      System.out.println("DOOCSDropTarget.setDOOCSParameter: wrong parameter "+parameter);
    }
    // Repaints after every call, including one with an unknown parameter name.
    repaint();
  }

  @Override
  public Object getDOOCSParameter(String parameter) {
    if (parameter.equalsIgnoreCase("name")) {
      return getName();
    } else if (parameter.equalsIgnoreCase("layer")) {
      return getDoocsLayer();
    } else if (parameter.equalsIgnoreCase("scale")) {
      return getDoocsScale();
    } else if (parameter.equalsIgnoreCase("bounds")) {
      return DOOCSParameter.getDoocsBounds(getBounds());
    } else if (parameter.equalsIgnoreCase("size")) {
      return DOOCSParameter.getDoocsSize(getSize());
    } else if (parameter.equalsIgnoreCase("runMode")) {
      return isRunMode();
    } else if (parameter.equalsIgnoreCase("adr")) {
      // Asking for adr returns null, the same as any unknown name.
      return null;
    }
    return null;
  }

  /**
   *
   * @param g the graphics context to draw the icon into
   */
  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2d=(Graphics2D)g;
    // The icon is drawn at its own size at the origin, whatever the component's bounds.
    g2d.drawImage(bimage, 0, 0, this);
  }

  @Override
  public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
    // Returns the list unchanged, so flipping or rotating adds no property changes for this
    // component.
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
  public void dispose() {
  }

}
