/*
 * Opens plot windows for a DOOCS address and reuses an open one when its key, a type prefix plus
 * the address, is already cached. Each static show method sets the shared strType prefix and looks
 * the key up in DoocsFrameCache. On a hit it brings the cached frame to the front; otherwise it
 * queues construction of a new window on the event thread. The constructor reads strType when it
 * runs, has initComponents build and configure a plot inside EditorPanel, then places, titles and
 * registers the frame in the cache and session. Closing the window undoes that registration.
 * getHistPlot reuses initComponents to fill a caller's pane without any frame.
 */
package CyvoTec;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSStatusRegister;

import editor.DoocsFrameCache;
import editor.DoocsFramesSession;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import layoutmanager.ScaleConstraints;
import layoutmanager.ScaleLayout;

/**
 * A frame holding one plot; it unregisters itself from the frame cache and session when it is
 * closed.
 */
public class CyvoTecWindow extends JFrame {

	JScrollPane scrollPane;
	/**
	 * Content pane of the frame and the panel registered in the cache; its one child is the plot
	 * added by initComponents.
	 */
	public DOOCSLayeredPane EditorPanel=new DOOCSLayeredPane();
	/**
	 * Type prefix set by each show method and by getHistPlot. It is read later by the constructor
	 * and initComponents, so a window uses whatever prefix was set last before it is built.
	 */
	private static String strType="";
	/**
	 * Set by showXYfromHist, cleared by showXY, and read only by the PLOTXY branch of initComponents.
	 */
	private static DOOCSAdrList adrList=null;
	
	/** Creates new form CyvoTecWindow */
	public CyvoTecWindow(Component vcomp,CyvoTec_2.PlotType plotType,boolean isLogicPlot,String doocsAdr) {

		// Dispose rather than hide, so windowClosed fires and the cleanup below runs.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		initComponents(EditorPanel, plotType,isLogicPlot, vcomp,doocsAdr);
		
		// vcomp must be non-null here. When it is on screen, the frame is centred over it and then
		// pushed right and down by half the frame's current size; otherwise the frame takes
		// vcomp's own location.
		if (vcomp.isShowing()) {
			this.setLocationRelativeTo(vcomp);
			int newx=this.getX()+this.getWidth()/2;
			int newy=this.getY()+this.getHeight()/2;
			this.setLocation(newx, newy);
		} else {
			Point pos=vcomp.getLocation();
			this.setLocation(pos.x, pos.y);
		}
		
		// The cast requires vcomp to be a DOOCSComponent. The panel inherits the XML file path of
		// the last layered pane found for it, when that pane and path exist.
		DOOCSLayeredPane lpane = DOOCSParameter.getLastLayeredPane((DOOCSComponent)vcomp);
		if (lpane!=null) {
			String dirPath=lpane.getDoocsXmlFilePath();
			if (dirPath!=null) {
				EditorPanel.setDoocsXmlFilePath(dirPath);
			}
		}
		this.setTitle(strType+doocsAdr);
		// A logic plot replaces the prefixed title with a fixed label plus the address.
		if (isLogicPlot) this.setTitle("ShowStatusRegisterHist "+doocsAdr);
		this.setContentPane(EditorPanel);
		if (plotType==CyvoTec_2.PlotType.PLOTXY) {
		}
		EditorPanel.setRunMode(true);
		this.pack();
		// The prefix is captured now so that closing removes the same key that was registered,
		// even if a later show call has changed strType.
		final String strTypeCopy=strType;
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				EditorPanel.setRunMode(false);
				DoocsFrameCache.getInstance().removeDOOCSLayeredPane(strTypeCopy+doocsAdr);
				DoocsFramesSession.getInstance().removeDOOCSLayeredPane(strTypeCopy+doocsAdr, strTypeCopy+doocsAdr, "");
				DOOCSParameter.disposeFrame(EditorPanel);
				// Children are removed on a later event-loop pass, after the close handling has
				// finished.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						EditorPanel.removeAll();
					}
				});
			}
		});
		
		// Registered under strType+doocsAdr, the key every show method checks before opening a new
		// window.
		DoocsFrameCache.getInstance().addDOOCSLayeredPane(strType+doocsAdr, EditorPanel);
		DoocsFramesSession.getInstance().addDOOCSLayeredPane(EditorPanel, strType+doocsAdr, strType+doocsAdr, "");

		
	}


	
    /**
     * Builds one plot chosen by plotType, applies its DOOCS parameters and adds it to fill the
     * pane. vcomp may be null, which skips the XY range copy and the status-register bit names.
     */
    private static void initComponents(DOOCSLayeredPane pane, CyvoTec_2.PlotType plotType, boolean isLogicPlot, Component vcomp, String doocsAdr) {

    	CyvoTec_2 plot=null;
    	// Base size in pixels for the pane and its ScaleLayout; a logic plot scales it by 3/2 to
    	// 630x450.
    	int defWidth=420;
    	int defHeight=300;
    	
    	switch (plotType) {
			case PLOTSPECTRUM:
				plot=new CyvoTecSpectrum();
				plot.setDOOCSParameter("doubleClickPanel", "TD_properties.xml");
				plot.setDOOCSParameter("overwriteMode", "true");
				plot.setDOOCSParameter("adr0", doocsAdr);
				plot.setFullDoocsAddress(doocsAdr);
				plot.setDOOCSParameter("yAutoScale", "true");
				break;
			case PLOTXY:
				// Counts visible entries: the first becomes the reference address, so channel
				// index i-1 is the one just added.
				int i=0;
				if (adrList!=null && adrList.list!=null && adrList.list.size()>0) {
					plot=new CyvoTecXY();
					plot.setDOOCSParameter("doubleClickPanel", "DOOCSValueDialog");
					for (DOOCSChannelList li: adrList.list) {
						// Only the first channel of each entry in adrList is used, and only when
						// it is visible.
						if (li.channels.get(0).isVisible) {
							if (i==0) plot.setDOOCSParameter("refAdr", li.channels.get(0).doocsAdr);
							else {
								plot.doocsAdrList.addFullAdr(li.channels.get(0).doocsAdr,"");
								plot.doocsAdrList.getChannel(i-1).lineColor=li.channels.get(0).lineColor;
								plot.doocsAdrList.setChannelParameter("Style", "NoLine");
								plot.doocsAdrList.setChannelParameter("Marks", "Cross");
								plot.doocsAdrList.setChannelParameter("Style", "CandleStickAvr");
							}
							i++;
						}
					}
				}
				// When opened from another plot, its x range becomes the time range.
				if (vcomp!=null && (vcomp instanceof CyvoTec_2) && plot!=null) {
					CyvoTec_2 refPlot=(CyvoTec_2)vcomp;
					double f=refPlot.cyvoTecAxisX.getMin();
					double f1=refPlot.cyvoTecAxisX.getMax();
					plot.setTimeRangeFrom(f);
					plot.setTimeRangeTo(f1);
					double dt=f1-f;
					// Auto-scale the time range only if the range ends less than 10 seconds before
					// now, in epoch seconds. For example, an end 5 s ago gives true, and an end 60
					// s ago gives false.
					plot.autoScaleXYtimeRange=(f1>((double)System.currentTimeMillis()/1000.-10.));
					plot.cyvoTecAxisX.setDurationInternal(dt);
					f=refPlot.cyvoTecAxisY.getMin();
					f1=refPlot.cyvoTecAxisY.getMax();
					// Both axes of the new plot take the source plot's y range, and below they
					// also take its log setting.
					plot.cyvoTecAxisX.setActMinMax(f, f1);
					plot.cyvoTecAxisY.setActMinMax(f, f1);
					boolean isLog=refPlot.cyvoTecAxisY.getIsLog();
					plot.cyvoTecAxisX.setIsLog(isLog);
					plot.cyvoTecAxisY.setIsLog(isLog);
					if (isLog) {
						plot.setDOOCSParameter("xHasGrid","true");
						plot.setDOOCSParameter("yHasGrid","true");
					}
				}
				// Fewer than two visible channels, including a list with none, only changes the
				// title to an error; the plot is still shown.
				if (i<2 && plot!=null) {
					plot.setTitle("!!!Error: XY plot requires 2 or more channels!!!");
				}
				
				// When no plot was built above, a plain one-address XY plot is used.
				if (plot==null) {
					plot=new CyvoTecXY();
					plot.setDOOCSParameter("adr0", doocsAdr);
					plot.setFullDoocsAddress(doocsAdr);
				} else {
					if (plot!=null) {
						// A plot built from the address list keeps the copied ranges, so scaling
						// from the server and auto-scaling are turned off.
						plot.setDOOCSParameter("xScaleFromServer", "false");
						plot.setDOOCSParameter("yScaleFromServer", "false");
						plot.setDOOCSParameter("xAutoScale", "false");
						plot.setDOOCSParameter("yAutoScale", "false");
					}
				}

				break;
			case PLOTDFT:
				plot=new CyvoTecDFT();
				plot.setDOOCSParameter("doubleClickPanel", "TD_properties.xml");
				plot.setDOOCSParameter("overwriteMode", "true");
				plot.setDOOCSParameter("xAutoScale", "true");
				plot.setDOOCSParameter("yIsLog", "true");
				plot.setDOOCSParameter("adr0", doocsAdr);
				plot.setFullDoocsAddress(doocsAdr);
				plot.setDOOCSParameter("yAutoScale", "true");
				break;
			case PLOTHISTOGRAM:
				plot=new CyvoTecHISTOGRAM();
				plot.setDOOCSParameter("doubleClickPanel", "TD_properties.xml");
				plot.setDOOCSParameter("overwriteMode", "true");
				plot.setDOOCSParameter("xAutoScale", "true");
				plot.setDOOCSParameter("yIsLog", "false");
				plot.setDOOCSParameter("adr0", doocsAdr);
				plot.setFullDoocsAddress(doocsAdr);
				plot.setDOOCSParameter("yAutoScale", "true");
				break;
			// Handles PLOTHIST and any other plot type with a history plot.
			default:
				plot=new CyvoTecHist();
				plot.setDOOCSParameter("doubleClickPanel", "DOOCSValueDialog");
				((CyvoTecHist)plot).setIsLogicPlot(isLogicPlot);
				plot.setDOOCSParameter("adr", doocsAdr);
				plot.setDOOCSParameter("adr0", doocsAdr);
				plot.setFullDoocsAddress(doocsAdr);
				plot.setDOOCSParameter("yAutoScale", "true");
				if (isLogicPlot) {
					plot.setDOOCSParameter("yTextFont", "courier,1,10");
					if (vcomp instanceof DOOCSStatusRegister) {
						String bitNames = ((DOOCSStatusRegister)vcomp).getDoocsBitNames();
						// Bit names from a status register are used only when the string is longer
						// than 3 characters, split on ';'.
						if (bitNames!=null && bitNames.length()>3) {
							((CyvoTecHist)plot).bitNames = bitNames.split(";");
							((CyvoTecHist)plot).callFromStatusRegister=true;
						}
					}
				}
				break;
		}
    	
    	if (isLogicPlot) {
   			defWidth=defWidth*3/2;
   			defHeight=defHeight*3/2;
        }
    	pane.setPreferredSize(new Dimension(defWidth, defHeight));
    	pane.setMinimumSize(new Dimension(160, 100));
    	// The layout is given the base size, and the plot is added spanning exactly that size.
    	pane.setLayout(new ScaleLayout(new Dimension(defWidth, defHeight)));

        pane.add(plot, new ScaleConstraints(0, 0, defWidth, defHeight));
        pane.setBackground(plot.bgColorDefault);
        // Only the pane address gets the lower-case prefix, so a DAQ pane for "X" is addressed
        // "DAQ:daq:X". The cache key stays "DAQ:X" because doocsAdr is a local copy here.
        if (strType.startsWith("DAQ:")) doocsAdr="daq:"+doocsAdr;
        pane.setDoocsAddress(strType+doocsAdr);
        // A logic plot shows y from 0 to 16 and may be zoomed only within 0 to 32.
        if (isLogicPlot) {
        	plot.setDOOCSParameter("yLimitMax", ""+32);
            plot.setDOOCSParameter("yLimitMin", ""+0);
            plot.setDOOCSParameter("yMax", ""+16);
            plot.setDOOCSParameter("yMin", ""+0);
        }
        if (plotType==CyvoTec_2.PlotType.PLOTXY) plot.setDOOCSParameter("showLegend", "true");
        else plot.setDOOCSParameter("showLegend", "false");

    }

    /**
     * The construction is queued with EventQueue.invokeLater, so the constructor reads strType
     * only when it runs.
     */
    public static void showDaq(String adr, Component vcomp) {
     	strType="DAQ:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTSPECTRUM, false, adr).setVisible(true);
			}
		});
    }

    public static void showDaqHist(String adr, Component vcomp) {
     	strType="DAQ Hist:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, false, adr).setVisible(true);
			}
		});
    }

    public static void showHist(String adr, Component vcomp) {
     	strType="Hist:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, false, adr).setVisible(true);
			}
		});
    }

     /**
      * Fills histPane with a history plot for adr, with no frame, cache entry or source component.
      */
     public static DOOCSLayeredPane getHistPlot(DOOCSLayeredPane histPane, String adr) {
    	strType="Hist:";
    	CyvoTecWindow.initComponents(histPane, CyvoTec_2.PlotType.PLOTHIST, false, null, adr);
    	// With no frame to pack, the pane is sized directly to its preferred 420x300.
    	histPane.setSize(histPane.getPreferredSize().width,histPane.getPreferredSize().height);
    	histPane.setRunMode(true);
		return histPane;
    }

   public static void showXYfromHist(DOOCSAdrList adrl, Component vcomp) {
    	// The list is kept in the static field until the queued constructor reads it in the PLOTXY
    	// branch. The cache key uses the list's own address.
    	adrList=adrl;
      	strType="XY:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adrl.doocsAddress);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTXY, false, adrl.doocsAddress).setVisible(true);
			}
		});
   }

   public static void showSpectum(String adr, Component vcomp) {
     	strType="TD:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTSPECTRUM, false, adr).setVisible(true);
			}
		});
   }

   public static void showXY(String adr, Component vcomp) {
     	// A plain XY window drops any list left by showXYfromHist, so initComponents builds a
     	// one-address plot.
     	adrList=null;
     	strType="XY:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTXY, false, adr).setVisible(true);
			}
		});
   }

   public static void showDFT(String adr, Component vcomp) {
    	strType="DFT:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
        EventQueue.invokeLater(new Runnable() {
            @Override
        	public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTDFT, false, adr).setVisible(true);
			}
		});
   }

    public static void showHISTOGRAM(String adr, Component vcomp) {
    	strType="Histogram:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
        EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHISTOGRAM, false, adr).setVisible(true);
			}
		});
   }
    public static void showStatusRegisterHist(String adr, Component vcomp) {
     	strType="Logic Hist:";
		DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(strType+adr);
		if (panel!=null) {
			JFrame frameComp=DOOCSParameter.getParentFrame(panel);
			frameComp.toFront();
			frameComp.requestFocus();
			return;
		}
       	EventQueue.invokeLater(new Runnable() {
            @Override
       		public void run() {
				new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, true, adr).setVisible(true);
			}
		});
    }
 }
