/*
 * Builds and runs the application's main window: a menu bar with a slot for user menus, a central
 * user panel and a status bar showing host, clock, operating mode with an idle countdown, server
 * choice and the latest message. The constructor calls initialize, which builds panels and menus
 * lazily through their getters and registers the frame for mode, server and machine-configuration
 * changes. A separate, one-time fireAfterFrameCreated step then adds the optional reflectively
 * loaded status component, preferences, popup entries, clock thread and close handling, runs the
 * subclass hook, sets up log export and CAM control and shows the frame. A daemon thread posts
 * onTimer to the Swing thread every second, and messages reach the status bar through
 * messageReceiver.
 */
package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.flash.Progress;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.io.MstPrintForm;
import de.pellerio.mst.libs.framework.mstapp.io.Utilities;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.logging.gui.ViewerDialog;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.menu.MenusMaschine;
import de.pellerio.mst.libs.framework.mstapp.menu.PopUpMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.messages.ISetMessage;
import de.pellerio.mst.libs.framework.mstapp.messages.Message;
import de.pellerio.mst.libs.framework.mstapp.mode.IMaschinenKonfigurationObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.IOpModeObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.IServerAnwahlObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschinenKonfiguration;
import de.pellerio.mst.libs.framework.mstapp.mode.OpMode;
import de.pellerio.mst.libs.framework.mstapp.mode.OpModeMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahl;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels.PrefPositionConsole;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.util.MstAppException;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation.CAMframeControl;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class MstFrameMain  extends MstFrame implements IOpModeObserver, IServerAnwahlObserver {
	private static final long serialVersionUID = 1L;

// -- Constants --    
	private static final String CLASS_NAME_EXTERNAL_COMPONENT = "de.pellerio.acop.displayers.AcopSpider";
	
	/**
	 * Side length in pixels of the external component, which is placed at offset (2, 2) inside
	 * jPanelExtern; that panel has no layout manager, so these bounds are the only sizing the
	 * component gets.
	 */
	private static final int HEIGHT_EXTERNAL_COMPONENT = 19;
	
	/**
	 * Prefix of the log lines written by addToCAM, so its messages can be found together in the
	 * log.
	 */
	protected static final String CAMFRAME_CONTROL_MSG_PREFIX = "CAMframeControl: ";

// -- Fields --
	private final AtomicReference<ChoiceTineLogExport> refChoice =
			new AtomicReference<ChoiceTineLogExport>(ChoiceTineLogExport.DEFAULT);

	/**
	 * Created in both constructors before initialize, because getJJMenuBar and initializePopUpMgr
	 * take the machine menu and its radio items from it.
	 */
	private final MenusMaschine menusMaschine;
	
	/**
	 * DEFAULT delegates to NEVERDOIT and so does nothing, yet stays a separate value, so
	 * isToTineLogExportInit_Default can tell an untouched setting from an explicit choice of
	 * never.
	 */
	private enum ChoiceTineLogExport {
		DEFAULT {
			@Override
			void initTineLogExport() {
				// Per default wird der Tine-Log-Export nicht initialisiert.
				NEVERDOIT.initTineLogExport();
			}
		},
		NEVERDOIT {
			@Override
			void initTineLogExport() { /*Nothing*/ }
		},
		ALWAYSDOIT {
			@Override
			void initTineLogExport() { doIt(); }
		};
		
		abstract void initTineLogExport();
		
		/**
		 * Shared by all constants, but only ALWAYSDOIT calls it.
		 */
		void doIt() { Logger._initTineLogExport(); }
	}
	
	
	private JPanel jPanelHauptLayout = null;  //  @jve:decl-index=0:
	private JPanel jPanelUserBereich = null;
	protected JMenuBar jJMenuBar = null;  //  @jve:decl-index=0:
	private JMenu jMenuFile = null;  //  @jve:decl-index=0:
	private JMenuItem jMenuItemLogViewer = null;
	private JMenuItem jMenuItemLogViewerGeneral = null;
	private JMenuItem jMenuItemPrint = null;
	private JMenuItem jMenuItemExit = null;  //  @jve:decl-index=0:
	private JMenu jMenuHelp = null;
	private JMenu jMenuOptions = null;
	private JMenuItem jMenuItemPreferences = null;
	protected JToolBar jToolBarStatus = null;
	private JLabel jLabelLocalPc = null;
	private JLabel jLabelClock = null;
	private JLabel jLabelOpMode = null;
	private JProgressBar jProgressOpMode = null;
	private JLabel jLabelSrvAnwahl = null;
	
	/**
	 * Filled lazily by getJComponentExtern with the reflectively created component or a
	 * placeholder label; once set it is never created again.
	 */
	private JComponent jComponentExtern = null;
	private JPanel jPanelExtern = null;
	/**
	 * Menu-bar position where subclasses insert their own menus; getJJMenuBar sets it to 2, right
	 * after File and Machine, so inserted menus push Options and Help to the right.
	 */
	protected int userHauptMenueIndex;
	/**
	 * Clock period in milliseconds, passed to CLClock.
	 */
	private final int interval = 1000;
	
	/**
	 * Guards fireAfterFrameCreated so its setup (clock thread, listeners, preference registration)
	 * runs at most once.
	 */
	private boolean postConstructionEventWasCalled = false;
	
	/**
	 * Read at the end of afterFrameCreated_private_after; if it is set to false before then, the
	 * frame stays hidden and the caller must make it visible.
	 */
	private final AtomicBoolean showAfter_afterFrameCreated = new AtomicBoolean(true);
	private JLabel jLabelMessage = null;

	/**
	 * Shows messages in jLabelMessage: the label shows only the latest text, while the tooltip
	 * stacks new entries above older ones, both prefixed with a running count. It writes the label
	 * directly, so getJToolBarStatus must have built jLabelMessage first.
	 */
	private final ISetMessage messageReceiver = new ISetMessage() {

		private static final String NEWLINE = "<br>";

		private int counter = 0;

		@Override
		public final void setMessage(Message message) {
			// Counted before formatting, so the first message shows "(1)" and label and tooltip
			// carry the same number.
			counter++;
			jLabelMessage.setText( formatText(message.text) );
			jLabelMessage.setToolTipText( formatTTip(message.toolTipText) );
		}

		private final String formatText(String text) {
			final String NOTEXT  = "     ";
			
			String retVal = text;
            // Null or empty text becomes five spaces; shorter text is padded to five characters
            // and longer text stays as it is. Example: "OK" as third message becomes "OK   " and
            // the label reads "(3)OK   ".
            if ( retVal != null && !retVal.equals("")) {
                for (  ;retVal.length() < NOTEXT.length() ; ) { 
                    retVal += " ";
                }
            }
            else {
            	retVal = NOTEXT;
            }
            return counterText() + retVal;
        }

		private final String formatTTip(String toolTipText) {
            final int MAXLINES = 25;
            
            // The tooltip currently stored on the label serves as the history, and the new text is
            // put in front of it joined by <br>, so the newest entry comes first. On the first
            // message this is the double-click hint set in getJToolBarStatus, which becomes the
            // oldest entry.
            String oldToolTipText = jLabelMessage.getToolTipText();
            if ( oldToolTipText == null ) {
            	oldToolTipText = "";
            }
            else {
            	oldToolTipText = NEWLINE + oldToolTipText;
            }
            
            String retVal = toolTipText + oldToolTipText;
            // Caps the history at 25 lines so the tooltip cannot grow without bound; lines beyond
            // that are cut from the end, so the oldest entries go first.
            retVal = truncateLines(MAXLINES, retVal);

            return "<html>" + counterText() + retVal + "</html>";
        }
        
		// Keeps the first maxLines pieces of the <br>-separated text; with 30 pieces and maxLines
		// 25 the result is pieces 0 to 24 joined again by <br>. Text at or under the limit is
		// returned unchanged.
		private final String truncateLines(int maxLines, String text) {
			String[] lineArray = text.split(NEWLINE);
            String retVal = text;

            if ( lineArray.length > maxLines ) {
            	retVal = lineArray[0];
                for (int i = 1; (i < maxLines) && (i < lineArray.length); i++) {
                	retVal += NEWLINE + lineArray[i];
                }
            }

            return retVal;
		}
		
		private final String counterText() {
			return "(" + counter + ")";
		}

	};
	
	
// Constructors ..
	public MstFrameMain(MstApp mstApp) {
		// The superclass constructor has to run first; the progress reports at 0 and 10 percent
		// bracket initialize and reach the application's main object through
		// fireInitializationZuProzentFertig.
		super(mstApp);

		menusMaschine = new MenusMaschine(getMstApp());
		
		fireInitializationZuProzentFertig(0);
		
		initialize();
		
		fireInitializationZuProzentFertig(10);
	}

	
	/**
	 * Unlike the other constructor it reports no progress, but after initialize it registers the
	 * finished frame with the application's main object through glueFrameMain.
	 */
	public MstFrameMain() {
		menusMaschine = new MenusMaschine(getMstApp());
		
		initialize();
		// Das Frame beim Main der MstApp anmelden.
		getMstApp().getTheMain().glueFrameMain(this);
	}

	/**
	 * @return the doShowAfter_afterFrameCreated
	 */
	public final boolean getShowAfter_afterFrameCreated() {
		return showAfter_afterFrameCreated.get();
	}

	/**
	 * Default ist true.
	 */
	public final void setShowAfter_afterFrameCreated(boolean b) {
		showAfter_afterFrameCreated.set(b);
	}

// --  MstApp as a Service 	  --
	@Override
	public final synchronized MstApp getMstApp() {
		return super.getMstApp();
	}
	
	/**
	 * Same as setBounds(Screen): the Screen object applies its own bounds to this frame.
	 */
	public final void sizeThisForm( Screen screenSize ) {
	    setBounds(screenSize);
	}
	
	/**
	 * Bewegt und skaliert das Frame mit einem ScreenProxy.
	 */
	public final void setBounds(Screen screenSize) {
		screenSize.setBoundsOnComponent(this);
	}
	
	/**
	 * Abschliessende/definitive Beendigung der Anwendung.
	 */
	public final void CloseAndExit() {
    	Main.exit();
    }

	
	/**
	 * Empty callbacks; initialize registers this frame for mode and server changes, so subclasses
	 * can override these to react. The status-bar captions are kept current by the registrations
	 * in getJToolBarStatus instead.
	 */
	@Override
	public void onOpModeChange(OpMode opMode) {
	}

	@Override
	public void onServerAnwahlChange(ServerAnwahl anwahl) {
	}

	/** Wird jede Sekunde vom Timer-Thread im Swing-Thread aufgerufen. */
	protected void onTimer() {
    	// Runs on the Swing thread, so it may touch the labels directly; along with the clock it
    	// refreshes the mode countdown through doRubberbandUpdate.
    	jLabelClock.setText( MstDateFormat.KURZ.format(new Date()) );
    	
    	doRubberbandUpdate();
    }

    
    /**
     * Daemon thread, so it does not keep the JVM running at exit; it loops forever, posting
     * onTimer and then sleeping for interval milliseconds.
     */
    private class CLClock extends Thread {
        int interval;

        CLClock(int interval) { 
            super("Timer Thread");
            this.interval = interval;
            setDaemon(true);
        }

        @Override
		public void run() { 
            while(true) {
                try {
                	
                    // Only the posting happens on this thread; onTimer itself runs later on the
                    // Swing thread.
                    SwingUtilities.invokeLater(new Runnable() {
                    	@Override
						public void run() {
                    		try {
                    			onTimer();
                    		}
                    		catch (Exception e) {
                    			// Arbeitung nie unterbrechen wegen eines Ausreissers im Timerverhalten.
                    			String msg = "Unexpected Exception in MstFrameMain.onTimer (ignored).";
								Logger.SWFW.error(msg, e);
                    		}
                    	}
                    });
                    
                    // Sleeping after posting keeps ticks about one interval apart however long
                    // onTimer takes. An interrupt during the sleep is swallowed and the loop goes
                    // on, so interrupting does not stop the clock.
                    Thread.sleep(interval);
                    
                } catch (InterruptedException e) { }
            }

        } // run
        
    } // CLClock
        
	// == Das standard Menue  ==
	
	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	public JMenuBar getJJMenuBar() {
		// Built only once; curIndex counts positions, so File lands at 0 and Machine at 1,
		// userHauptMenueIndex records 2, and Options and Help are added at 2 and 3.
		if (jJMenuBar == null) {
			int curIndex = 0;
			
			jJMenuBar = new JMenuBar();
			jJMenuBar.setBorderPainted(false);
			
			// Der File-Knopf:
			jJMenuBar.add(getJMenuFile(), curIndex++);

			// Der Maschine-Knopf:
			jJMenuBar.add(getMenusMaschine().getJMenuMaschine(), curIndex++);
			
			// Die Stelle an der allerlei weitere User-Knoepfe angehaengt werden koennen.
			userHauptMenueIndex = curIndex;
			
			// Der Optionen-Knopf:
			jJMenuBar.add(getJMenuOptions(), curIndex++);

			// Der Help-Knopf:
			jJMenuBar.add(getJMenuHelp(), curIndex++);
		}
		return jJMenuBar;
	}

	protected final JMenu getJMenuFile() {
		// Built once with the entries system log viewer, general log viewer, print, a separator,
		// and exit.
		if (jMenuFile == null) {
			jMenuFile = new JMenu();
			jMenuFile.setText("Datei");
			jMenuFile.setMnemonic('D');
			
			jMenuFile.add(getJMenuItemLogViewer());
			jMenuFile.add(getJMenuItemLogViewerGeneral());
			jMenuFile.add(getJMenuItemPrint());
			
			jMenuFile.addSeparator();
			jMenuFile.add(getJMenuItemExit());
		}
		return jMenuFile;
	}

	
	private JMenuItem getJMenuItemPrint() {
		if (jMenuItemPrint == null) {
			jMenuItemPrint = new JMenuItem();
			jMenuItemPrint.setSize(101, 21);
			jMenuItemPrint.setText("Drucken / Benachrichtigen ...");
			jMenuItemPrint.setMnemonic('r');
			jMenuItemPrint.setIcon(GUIFactory.createImageIcon("print.png", getClass()));
			jMenuItemPrint.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					printFrame();
				}
			});
		}
		return jMenuItemPrint;
	}
	
	public void printFrame() {
		
		// Any exception from the machine lookup or from printing is logged, not thrown, so the
		// menu action never ends in an exception.
		try {
			MstApp mstApp = getMstApp();
			Maschine maschine = mstApp.getMaschine();
			
			Utilities.printFromActionPerformed(this, maschine, this.getTitle());    			
		} catch (Exception e) {
			Logger.SWFW.error("Drucken printFrame(): " + e.getMessage(), e);    			
		}
	}
	
	private JMenuItem getJMenuItemLogViewer() {
		if (jMenuItemLogViewer == null) {
			jMenuItemLogViewer = new JMenuItem();
			jMenuItemLogViewer.setSize(101, 21);
			jMenuItemLogViewer.setText("Zeige Log Eintr\u00e4ge");
			jMenuItemLogViewer.setMnemonic('L');
			jMenuItemLogViewer.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					ViewerDialog dlg = ViewerDialog.createSystemLoggingDialog(MstFrameMain.this, getMstApp());
					showAndCenterDialog(dlg);
				}

			});
		}
		return jMenuItemLogViewer;
	}

	/**
	 * Used by both log-viewer menu items and by a double-click on the message label;
	 * Main.centerToMstFrameMain places the dialog relative to the main frame.
	 */
	private void showAndCenterDialog(ViewerDialog dialog) {
		dialog.setVisible(true);
		Main.centerToMstFrameMain(dialog);
	}

	private JMenuItem getJMenuItemLogViewerGeneral() {
		if (jMenuItemLogViewerGeneral == null) {
			jMenuItemLogViewerGeneral = new JMenuItem();
			jMenuItemLogViewerGeneral.setSize(101, 21);
			jMenuItemLogViewerGeneral.setText("Zeige Protokoll und Log Eintr\u00e4ge ...");
			jMenuItemLogViewerGeneral.setMnemonic('o');
			jMenuItemLogViewerGeneral.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					ViewerDialog dlg = ViewerDialog.createGeneralLoggingDialog(MstFrameMain.this, getMstApp());
					showAndCenterDialog(dlg);
				}

			});
		}
		return jMenuItemLogViewerGeneral;
	}

	private JMenuItem getJMenuItemExit() {
		if (jMenuItemExit == null) {
			jMenuItemExit = new JMenuItem();
			jMenuItemExit.setSize(116, 29);
			jMenuItemExit.setText("Beenden");
			jMenuItemExit.setIcon(GUIFactory.createImageIcon("closeSmal.png", getClass()));
			jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Ends the application through CloseAndExit, the same path the window-closing
					// listener takes.
					Logger.SWFW.info("Exit performed");
					CloseAndExit();
				}
			});
		}
		return jMenuItemExit;
	}

	private JMenuItem getJMenuItemPreferences() {
		if (jMenuItemPreferences == null) {
			jMenuItemPreferences = new JMenuItem();
			jMenuItemPreferences.setSize(116, 29);
			jMenuItemPreferences.setText("Einstellungen ...");
			jMenuItemPreferences.setMnemonic('e');
			jMenuItemPreferences.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					getMstApp().getPreferencesManager().showPreferencesFrame();
				}
			});
		}
		return jMenuItemPreferences;
	}

	/**
	 * Called from the machine-configuration observer set up in initialize.
	 */
	protected final void setJMenuMaschineVisible( boolean aFlag ) {
		getMenusMaschine().getJMenuMaschine().setVisible(aFlag);
	}
	
	protected final JMenu getJMenuOptions() {
		if (jMenuOptions == null) {
			jMenuOptions = new JMenu();

			jMenuOptions.setText("Optionen");
			jMenuOptions.setMnemonic('O');
			
			jMenuOptions.add(getJMenuItemPreferences());
		}
		return jMenuOptions;
	}

	
    public final JMenu getJMenuHelp() {
    	if (jMenuHelp == null) {
			jMenuHelp = new JMenu();
	    	
			// The menu's text and entries come from the application's initHelpMenu;
			// initializePopUpMgr later adds this same menu object to the popup menus.
			getMstApp().initHelpMenu( jMenuHelp );

			jMenuHelp.setMnemonic('H');
    	}
    	
    	return jMenuHelp;
    }
    
    /**
     * Delegates to the help manager, passing this frame as the owner.
     */
    protected final void addDeveloperSpecificHelp( String menueText, String helpInHTML) {
    	getMstApp().getHelpMgr().addDeveloperSpecificHelp(this, menueText, helpInHTML);
    }

    // == Die Statuszeile ==
    
	JToolBar getJToolBarStatus() {
		// Builds the status bar once, in the order host, clock, mode label, mode progress bar,
		// server choice, message; afterFrameCreated_private_before later inserts the external
		// panel at index 0. Observer and caption registrations sit inside the null check, so each
		// is made only once. The first call comes through getJPanelHauptLayout in initialize,
		// which is why the labels exist when initialize later sets the host name.
		if (jToolBarStatus == null) {
			jLabelLocalPc = new JLabel();
			jLabelLocalPc.setText("LocalPc");
			jLabelLocalPc.setName("jLabelLocalPc");
			jLabelLocalPc.setBorder(new BevelBorder(BevelBorder.LOWERED));
			
			jLabelClock = new JLabel();
			jLabelClock.setText( MstDateFormat.KURZ.format(new Date()) );
			jLabelClock.setName("jLabelClock");
			jLabelClock.setToolTipText("Start: " + MstDateFormat.KURZ.format(new Date()));
			jLabelClock.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelClock.setBorder(new BevelBorder(BevelBorder.LOWERED));
			
			jLabelOpMode = new JLabel();
			jLabelOpMode.setText( "OpMode" );
			jLabelOpMode.setName("jLabelOpMode");
			jLabelOpMode.setToolTipText("Doppelklick um in Optionen->Preferences den OpMode zu ändern.");
			jLabelOpMode.setBorder(new BevelBorder(BevelBorder.LOWERED));
			// A double-click opens the preferences at the operating-mode page; every click is then
			// handed on to the standard adapter of the popup-menu manager.
			jLabelOpMode.addMouseListener( new PopUpMenuMgr.StandardMouseAdapter( getPopUpMenuMgr() ) {
				@Override
				public void mouseClicked(MouseEvent evt) {
					
					if ( evt.getClickCount() > 1 ) {
						getMstApp().getPreferencesManager().showPreferencesFrame( getMstApp().getPrefOperationMode() );
					}
					
					super.mouseClicked(evt);
				}
			});
			
			// Um automatisch aktualisiert zu werden:
			getMstApp().registerForOpModesCaption(jLabelOpMode);
			
			// Hidden at first and swapped with jLabelOpMode by doRubberbandUpdate while the
			// countdown runs; the value and text set here are replaced on the first update.
			jProgressOpMode = new JProgressBar();
			jProgressOpMode.setName("jProgressOpMode");
			jProgressOpMode.setVisible(false);
			jProgressOpMode.setString("Progress OpMode");
			jProgressOpMode.setStringPainted(true);
			jProgressOpMode.setValue(73);
			jProgressOpMode.setBorder(new BevelBorder(BevelBorder.LOWERED));
			jProgressOpMode.addMouseListener( new PopUpMenuMgr.StandardMouseAdapter( getPopUpMenuMgr() ) {
				@Override
				public void mouseClicked(MouseEvent evt) {
					
					if ( evt.getClickCount() > 1 ) {
						getMstApp().getPreferencesManager().showPreferencesFrame( getMstApp().getPrefOperationMode() );
					}
					
					super.mouseClicked(evt);
				}
			});
			// Reagieren auf Aenderung
			getMstApp().getOpModeMgr().registerIOpModeObserver(new IOpModeObserver() {
				@Override
				public void onOpModeChange(OpMode opMode) {
					doRubberbandUpdate();		
				}
			});
			
			jLabelSrvAnwahl = new JLabel();
			jLabelSrvAnwahl.setName("jLabelSrvAnwahl");
			jLabelSrvAnwahl.setText( "SrvAnwahl" );
			jLabelSrvAnwahl.setToolTipText("Doppelklick um in Optionen->Preferences die ServerAnwahl zu ändern.");
			jLabelSrvAnwahl.setBorder(new BevelBorder(BevelBorder.LOWERED));
			jLabelSrvAnwahl.addMouseListener( new PopUpMenuMgr.StandardMouseAdapter( getPopUpMenuMgr() ) {
				@Override
				public void mouseClicked(MouseEvent evt) {
					
					if ( evt.getClickCount() > 1 ) {
						getMstApp().getPreferencesManager().showPreferencesFrame( getMstApp().getPrefServerChoice() );
					}
					
					super.mouseClicked(evt);
				}
			});
			
			getMstApp().registerForServerAnwahlCaption(jLabelSrvAnwahl);

			// Holds its initial text until messageReceiver writes the first message.
			jLabelMessage = new JLabel();
			jLabelMessage.setName("jLabelMessage");
			jLabelMessage.setText("Keine Message");
			jLabelMessage.setToolTipText("Doppelklick um die Logging Anzeige zu öffnen.");
			jLabelMessage.setBorder(new BevelBorder(BevelBorder.LOWERED));
			jLabelMessage.addMouseListener( new PopUpMenuMgr.StandardMouseAdapter( getPopUpMenuMgr() ) {
				@Override
				public void mouseClicked(MouseEvent evt) {
					
					if ( evt.getClickCount() > 1 ) {
						ViewerDialog dlg = ViewerDialog.createGeneralLoggingDialog( MstFrameMain.this, getMstApp() );
						showAndCenterDialog(dlg);
					}
					
					super.mouseClicked(evt);
				}
			});

	
			jToolBarStatus = new JToolBar();
			jToolBarStatus.setName("jToolBarStatus");
			jToolBarStatus.add(jLabelLocalPc);
			jToolBarStatus.add(jLabelClock);
			jToolBarStatus.add(jLabelOpMode);
			jToolBarStatus.add(jProgressOpMode);
			jToolBarStatus.add(jLabelSrvAnwahl);
			jToolBarStatus.add(jLabelMessage);
			
			// Recursive, so each label in the bar also gets the standard popup listener.
			boolean recursive = true;
			getPopUpMenuMgr().applyStandardMouseListener(jToolBarStatus, recursive);
			
			getMstApp().registerForServerAnwahlBackcolor(jToolBarStatus);
		}
		return jToolBarStatus;
	}
	
    /**
     * A progress below 100 means the mode is counting down to an automatic switch: the progress
     * bar replaces the mode label, and its tooltip gives the idle time before the switch, e.g. a
     * minimum rest time of 90000 ms reads as 90 seconds. At 100 or more the label is shown again
     * and the tooltip repeats the mode name.
     */
    private void doRubberbandUpdate() {
    	try {
    		OpModeMgr opModeMgr = getMstApp().getOpModeMgr();
    		
    		jProgressOpMode.setString( opModeMgr.getOpMode().toString() );

    		int rubberbandProgress = opModeMgr.getIRubberbandProgress();
    		jProgressOpMode.setValue( rubberbandProgress);
    		boolean isInRubberbandMode = rubberbandProgress < 100;
    		jLabelOpMode.setVisible(!isInRubberbandMode);
    		
    		jProgressOpMode.setVisible( isInRubberbandMode );
    		if ( isInRubberbandMode ) {
    			jProgressOpMode.setToolTipText("Wird bei Nichtaktivität in " + (opModeMgr.getIRubberband().getMinRestTimeMS()/1000) + " Sekunden automatisch nach " + opModeMgr.getIRubberband().getDestinationMode().name + " umgeschaltet.");
    		}
    		else {
    			jProgressOpMode.setToolTipText(jProgressOpMode.getString()); 
    		}
    		
    	} catch (Exception e) {
			/* Das kann zu frueh kommen. Das Ding ist aber zum zeichnen da
			 * und kriegt selbstredend Ereignisse, bevor das Programm selbst
			 * mit der Initialisierung fertig geworden ist.
			 */
		}
    }
    
	/**
	 * This method initializes jComponentExtern	
	 * 	
	 * @return java.awt.Component
	 */
	protected final Component getJComponentExtern() {
		
		// Tries the reflective creation only while the field is null; if that returns null, the
		// placeholder below is stored, so no second attempt is made.
		if (jComponentExtern == null) {

			jComponentExtern = createJComponentExtern();
		}
		// Platzhalter, falls die externe Komponente nicht erzeugt werden konnte.
		if (jComponentExtern == null) {
			JLabel label = new JLabel();
			label.setName("jComponentExtern");
			getPopUpMenuMgr().applyStandardMouseListener(label,false);
			label.setText("");
			label.setToolTipText("Platzhalter fuer externe Komponente wie die 'Spinne'.");
			jComponentExtern = label;
		}
		
		return jComponentExtern;
	}

	protected final JPanel getJPanelExtern() {
		if (jPanelExtern == null) {
			jPanelExtern = new JPanel();
			jPanelExtern.setName("jPanelExtern");
			getPopUpMenuMgr().applyStandardMouseListener(jPanelExtern, false);
			// No layout manager: the external component keeps the bounds set in
			// createJComponentExternImpl.
			jPanelExtern.setLayout( null );
			jPanelExtern.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
		
		return jPanelExtern;
	}

	public JPanel getJPanelHauptLayout() {
		// The first call comes from initialize; building this panel also builds the status bar in
		// the south and the user panel in the center.
		if (jPanelHauptLayout == null) {
			jPanelHauptLayout = new JPanel();
			jPanelHauptLayout.setName("jPanelHauptLayout");
			jPanelHauptLayout.setLayout(new BorderLayout());
			jPanelHauptLayout.add(getJToolBarStatus(), BorderLayout.SOUTH);
			jPanelHauptLayout.add(getJPanelUserBereich(), BorderLayout.CENTER);
		}
		return jPanelHauptLayout;
	}

	protected final JPanel getJPanelUserBereich() {
		if (jPanelUserBereich == null) {
			jPanelUserBereich = new JPanel();
			jPanelUserBereich.setName("jPanelUserBereich");
			// No layout manager and not opaque, so user code places its components by absolute
			// bounds and the main panel shows through.
			jPanelUserBereich.setLayout(null);
			jPanelUserBereich.setOpaque(false);
		}
		return jPanelUserBereich;
	}

	@Deprecated
	synchronized void fireAfterFrameCreated() {
		// Prüfen, ob Darstellung unsichtbar erfolgt ist:
		if ( isVisible()) {
			String msg = "Der Hauptframe ist schon im Konstruktor visible!?";
			Logger.SWFW.warn(msg);
		}

		if ( postConstructionEventWasCalled ) {
			Logger.SWFW.warn("Called MstFrameMain.fireAfterFrameCreated(), when frame was already visible. Set too early to visible or double call of fireAfterFrameCreated(). Please fix. So long this call will be ignored.", new IllegalStateException());
			return;
		}

		postConstructionEventWasCalled = true;
		
		afterFrameCreated_private_before();
		try {
			afterFrameCreated();
		}
		catch (Exception userException) {
			String msg = "Uncaught Exception in " + getClass().getName() + ".afterFrameCreated will just quietly continue.";
			Logger.SWFW.error(msg, userException);
		}
		afterFrameCreated_private_after();
	}
	
	/**
	 * Hook fuer Unterklassen: wird nach der Erzeugung des Frames aufgerufen,
	 * bevor das Frame sichtbar gemacht wird.
	 */
	protected void afterFrameCreated() { /* Per default nichts zu tun! */ }
	
	/**
	 * Relies on the status bar and menus that initialize built. The clock thread starts only here,
	 * so onTimer never runs before this post-construction step.
	 */
	private void afterFrameCreated_private_before() {
		
		// Grafik:
		getJToolBarStatus().add(getJPanelExtern(),0);
		getJPanelExtern().add(getJComponentExtern());
		// -- Grafik
		
		
		getMstApp().getPreferencesManager().register( createPrefPosition() );

		// Ueberpruefen und ggf ausblenden:
		hideStatusBarForSmallFrameHeight();
			
		// Popupmenues mit Inhalten fuellen:
		initializePopUpMgr();

		// Asks the user through a dialog when no local home is configured, before the clock and
		// close handling are installed.
		if ( !LocalHome.isLocalHomeConfiguered() ) {
			LocalHome.changeHomeByUserDialog();
		}
		
    	new CLClock(interval).start();
		  
		// Needed because initialize sets DO_NOTHING_ON_CLOSE: closing the window ends the
		// application only through this listener.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {    
				Logger.SWFW.info("windowClosing() '" + MstFrameMain.this.getTitle() + "'");
			    CloseAndExit();
			}
		});
	}
	
	
	private void afterFrameCreated_private_after()  {
		// Logging
		refChoice.get().initTineLogExport();

		// Posted with invokeLater, so it runs after the current call returns; on the Swing thread
		// that is after the setVisible below.
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				addToCAM(MstFrameMain.this);
			}
		});

		if ( getShowAfter_afterFrameCreated() ) {
			setVisible(true);	
		}

	}

	/**
	 * These setters take effect only when called before fireAfterFrameCreated.
	 */
	public void setToTineLogExportInit_Default() {
		refChoice.set(ChoiceTineLogExport.DEFAULT);
	}

	public void setToTineLogExportInit_Nie() {
		refChoice.set(ChoiceTineLogExport.NEVERDOIT);
	}

	public void setToTineLogExportInit_Immer() {
		refChoice.set(ChoiceTineLogExport.ALWAYSDOIT);
	}
	
	public boolean isToTineLogExportInit_Default() {
		return refChoice.get().equals(ChoiceTineLogExport.DEFAULT);
	}
	
	public boolean isToTineLogExportInit_Nie() {
		return refChoice.get().equals(ChoiceTineLogExport.NEVERDOIT);
	}

	public boolean isToTineLogExportInit_Immer() {
		return refChoice.get().equals(ChoiceTineLogExport.ALWAYSDOIT);
	}

	private void initialize() {
	    		
		// A static, application-wide setting: popups are drawn as heavyweight windows, which keeps
		// them visible over heavyweight components.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		
		// getJPanelHauptLayout runs before setContentPane, so the override sees jPanelHauptLayout
		// already set and equal to the argument, and passes it on to the superclass.
		setContentPane(getJPanelHauptLayout());
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setJMenuBar(getJJMenuBar());
		setSize(635, 346);
		setTitle("");

		setTitle(getMstApp().getStartParameter().title);
		// The window listener added in afterFrameCreated_private_before does the closing instead.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		
		// On every resize, checks again whether the frame is tall enough for the status bar, as
		// calcFrameHasLargeHeight decides.
		addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) 	{
                // Ueberpruefen und ggf ausblenden:
                hideStatusBarForSmallFrameHeight();
                                                    
                getJPanelHauptLayout().revalidate();
            }
        });

		// jToolBarStatus and jLabelLocalPc are plain fields that are set only because
		// getJPanelHauptLayout above has already built the status bar.
		jToolBarStatus.setFloatable(false);
		
		MstSecurity mstSecurity = MstSecurity.get();
		jLabelLocalPc.setText(mstSecurity.getHostName());
		jLabelLocalPc.setToolTipText( mstSecurity.getHostAddress() );
		
		getMstApp().getOpModeMgr().registerIOpModeObserver(this);
		getMstApp().getServerAnwahlMgr().registerAnwahlObserver(this);
		// Example: a configuration with one machine hides the machine menu, and one with two shows
		// it.
		getMstApp().getMaschineMgr().registerIMaschinenKonfigurationObserver( new IMaschinenKonfigurationObserver() {
			@Override
			public void onMaschinenKonfigurationChange(MaschinenKonfiguration neueMaschinenKonfiguration) {
				int anzahl = neueMaschinenKonfiguration.getASReadOnlyList().size();
				setJMenuMaschineVisible( anzahl > 1 );
			}
		});

		// The log line carries ".super" unless isInsideVisualEditor is set.
		String sSuper = (isInsideVisualEditor) ? "" : ".super";
		Logger.SWFW.info(getClass().getName() + sSuper  + ".initialize ist erfolgreich durchlaufen worden.");
		
		getMstApp().setCreationSuccess("MstFrameMain");
	}
	
	/**
	 * Does nothing when the NOCAMFRAMECONTROL debug switch is on. The log is flushed before
	 * CAMframeControl is constructed, so the announcing line is already written out during that
	 * setup. The control is built for this frame; the parameter only supplies the type name for
	 * the log.
	 */
	void addToCAM(Frame frame) {
		if ( noCamFrameControl() ){
			Logger.SWFW.warn( "IM JUNIT DEBUG MODUS. noCamFrameControl()");
			return;
		}

        String msg1 = CAMFRAME_CONTROL_MSG_PREFIX + " wird den Frame vom Typ '" +  frame.getClass().getName() + "' managen.";
		Logger.SWFW.info(msg1);
		
		LoggerManager.flush();
		
		CAMframeControl camframeControl = new CAMframeControl(this);
		
        String msg2 = CAMFRAME_CONTROL_MSG_PREFIX + " von Anbindung zurueck. Control Id = '" +  camframeControl.getId() + "'.";
		Logger.SWFW.info(msg2);
		LoggerManager.getConsolAppender().flush();
	}

	/**
	 * Erzeugt die externe Komponente der Statuszeile (z.B. die 'Spinne').
	 * @return die Komponente.<br>
	 * Null, wenn noSpider eingeschaltet ist.<br>
	 * Null, wenn die Komponente nicht erstellt werden kann.
	 */
	protected JComponent createJComponentExtern() {
		// Any exception, including a ClassCastException when the loaded class is not a JComponent,
		// is logged as a warning and yields null, which getJComponentExtern replaces with a
		// placeholder. Subclasses may override this to supply their own component.
		if ( noSpider() ) {
			Logger.SWFW.warn( "IM JUNIT DEBUG MODUS. noSpider()");
			return null;
		}
		
		JComponent retVal = null;
		try {
			retVal = createJComponentExternImpl();
		} catch (Exception e) {
			String msg = "Kann '" + CLASS_NAME_EXTERNAL_COMPONENT + "' nicht erzeugen. Wird im wesentlichen ignoriert. Ist 'acopbeans.jar', 'tine.jar' im Pfad? Fehlermeldung: '" + e.getMessage() + "'.";
			Logger.SWFW.warn(msg);
		}
		
		return retVal;
	}
	
	private JComponent createJComponentExternImpl() throws Exception {

		// Loads the class by name and calls its public no-argument constructor; each reflection
		// failure is rethrown as MstAppException with a short hint and the cause.
		try {
			Class<?> clazz = Class.forName(CLASS_NAME_EXTERNAL_COMPONENT);
			Constructor<?> constructor = clazz.getConstructor();
			Object object = constructor.newInstance();
			JComponent component = (JComponent) object;

			int height = HEIGHT_EXTERNAL_COMPONENT;
			component.setBounds(new Rectangle(2, 2, height, height));
			
			// A default name only when the component has none, so it can be identified in the
			// component tree.
			if ( (component.getName() == null) || component.getName().isEmpty() ) {
				component.setName(CLASS_NAME_EXTERNAL_COMPONENT);
			}
			getPopUpMenuMgr().applyStandardMouseListener(component,false);

			return component;
			
		} 
		catch (ClassNotFoundException e) {
			throw new MstAppException ("ClassNotFoundException (jar im Pfad?)",e);
		} 
		catch (SecurityException e) {
			throw new MstAppException ("SecurityException",e);
		} 
		catch (NoSuchMethodException e) {
			throw new MstAppException ("NoSuchMethodException (Default XTor?)",e);
		} 
		catch (IllegalArgumentException e) {
			throw new MstAppException ("IllegalArgumentException (Default XTor?)",e);
		} 
		catch (InstantiationException e) {
			throw new MstAppException ("InstantiationException",e);
		} 
		catch (IllegalAccessException e) {
			throw new MstAppException ("IllegalAccessException",e);
		} 
		catch (InvocationTargetException e) {
			throw new MstAppException ("InvocationTargetException",e);
		}
	}
	
	/**
	 * A preference entry that afterFrameCreated_private_before registers with the preferences
	 * manager; subclasses may return a different one.
	 */
	protected IPreferences createPrefPosition() {
		return new PrefPositionConsole(this);
		}
	
	/**
	 * Same as the two-argument form with empty detail text.
	 */
	public final void fireInitializationZuProzentFertig ( int prozentAnteil) {
			fireInitializationZuProzentFertig(prozentAnteil, "");
	}
	
	
	/**
	 * Meldet den Fortschritt der Initialisierung an das Main der MstApp.
	 * 
	 * @param prozentAnteil der erreichte Fortschritt in Prozent
	 * @param kleinerText was auf der Ebene der aktuellen Operation erledigt wird.
	 */
	public final void fireInitializationZuProzentFertig ( int prozentAnteil, String kleinerText) {
		// Sets the shared Progress.FORM_INIT to the given values and passes it to the main
		// object's onProgress; the first constructor reports 0 and 10 percent this way.
		Progress progress = Progress.FORM_INIT.setProgress(prozentAnteil, kleinerText);
		getMstApp().getTheMain().onProgress(progress);
	}
	
	/**
	 * Setzt das Panel fuer den Benutzerbereich.
	 */
	public void setContentPaneMST(JPanel contentPane) {
		// Only a user area that the layout shows is replaced; a pane set by setContentPane stays.
		final boolean shown = jPanelHauptLayout != null && ((BorderLayout) jPanelHauptLayout.getLayout())
				.getLayoutComponent(BorderLayout.CENTER) == jPanelUserBereich;
		if (shown) {
			jPanelHauptLayout.remove(getJPanelUserBereich());
		}
		// The field is replaced even when the new panel is not shown, so later
		// getJPanelUserBereich calls return it; a null argument makes that getter build a fresh
		// empty panel.
		jPanelUserBereich = contentPane;
		if (shown) {
			jPanelHauptLayout.add(getJPanelUserBereich(), BorderLayout.CENTER);
			jPanelHauptLayout.revalidate();
			jPanelHauptLayout.repaint();
		}
	}
	
	/*
	 * Ist jPanelHauptLayout schon erzeugt, wird eine fremde contentPane
	 * in dessen Mitte eingefuegt statt die contentPane des Frames zu ersetzen.
	 */
	@Override
	public void setContentPane(Container contentPane) {
		if (jPanelHauptLayout != null) {
			if (jPanelHauptLayout != contentPane) {
				// BorderLayout holds one component per region, so this displaces whatever was in
				// the center, including jPanelUserBereich; after that, setContentPaneMST no longer
				// swaps the user panel in.
				jPanelHauptLayout.add(contentPane, BorderLayout.CENTER);
			} 
			else {
				super.setContentPane(contentPane);
			}
		} 
		else {
			super.setContentPane(contentPane);
		}
	}

	/**
	 * Package-level access to the receiver that writes into the status bar's message label.
	 */
	final ISetMessage getMessageReceiver() {
		return messageReceiver;
	}

	/**
	 * The status bar is kept only when the frame is more than eight status-bar heights tall, with
	 * the bar counted as at least 26 pixels. Example: before layout the bar height is 0, giving 26
	 * and a threshold of 208, so a 346-pixel frame shows the bar and a 200-pixel frame hides it.
	 */
	protected boolean calcFrameHasLargeHeight(){
		final int STATUS_NIVO = 8; 
		int statusHeight =  Math.max(26, getJToolBarStatus().getHeight());
		int frameHeight  =  getHeight();
		
		return (frameHeight > STATUS_NIVO*statusHeight);
	}
	
	/**
	 * Ueberpruefen und ggf ausblenden:
	 */
	protected void hideStatusBarForSmallFrameHeight(){
		getJToolBarStatus().setVisible ( calcFrameHasLargeHeight() );
	}
	
	/**
	 * Popup order: two print entries, a separator, one radio item per machine, a separator, and
	 * the help menu. jMenuHelp is read as a field, which works because getJJMenuBar built it
	 * during initialize.
	 */
	private final void initializePopUpMgr() {
		IPopupMenuMgr popUpMenuMgr = getPopUpMenuMgr();

		popUpMenuMgr.register(MstPrintForm.getMenuPrintDefaultPrinter(this));
		popUpMenuMgr.register(MstPrintForm.getMenuPrintDefaultLogbookPrinter(this, getMstApp().getMaschineMgr()));
		
		popUpMenuMgr.addSeparator();
		for (JRadioButtonMenuItem menuItem: getMenusMaschine().getJRadioButtonMenuItemMaschine()) {
			popUpMenuMgr.register(menuItem);
		}

		popUpMenuMgr.addSeparator();
		
		popUpMenuMgr.register(jMenuHelp);
	}


	private MenusMaschine getMenusMaschine() {
		return menusMaschine;
	}

	/**
	 * True when the NOSPIDER debug switch is on, which makes createJComponentExtern return null.
	 */
	private static boolean noSpider() {
	    ParamDecoder._ImplementationSwitches.DEBUGSWITCHES ds = ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.LOCALSECURITY;
		return  ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.NOSPIDER.isOn();
	}


	/**
	 * True when the debug switch is on that turns addToCAM into a no-op.
	 */
	private static boolean noCamFrameControl() {
	    return ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.NOCAMFRAMECONTROL.isOn();
	}

} // Von MstFrameMain
