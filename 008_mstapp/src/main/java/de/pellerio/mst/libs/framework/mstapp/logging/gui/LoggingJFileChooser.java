/*
 * Extends Swing's file chooser into a picker for log sources. Files chosen in the chooser, entries
 * in several lazily built menus and buttons in the accessory panel all end in a call on the
 * ILogSourceListener held by the chooser: either an ALogSource with a title and tooltip, or XML
 * text. Files go through FileTyp, which picks the first type matching the extension and builds the
 * source. Tine providers are static spec objects whose sources are created off the calling thread
 * behind a busy dialog and then handed over with invokeLater. The accessory panel splits the
 * selected file into Facility, Subsystem, Applikation and Datei labels via FileComp, and its
 * approve button follows selection-change events.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.ini.PfadeIni;
import de.pellerio.mst.libs.framework.mstapp.ini.TextInputStreamUtility;
import de.pellerio.mst.libs.framework.mstapp.ini.WebHome;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.file.LogAppenderFile;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.file.PfadeProtokoll;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.ALogTaggedFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A chooser whose own control buttons are hidden. Selection is driven by property-change events,
 * and results go to the listener rather than to a return value of showDialog.
 */
class LoggingJFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	//
	enum EInfoComp {
		/**
		 * Declaration order matters: ordinals index the label columns and FileComp's component
		 * list, and Datei must stay last because FileComp uses Datei.ordinal()+1 as the component
		 * count.
		 */
		Facility, Subsystem, Applikation, Datei
	}

	//
	private enum FileTyp {
		/**
		 * calcFileTyp takes the first constant whose isType matches, so declaration order decides
		 * overlaps. A ".log" file matches both LogFile and CSVFile and is handled as LogFile.
		 */
		LogFile("Protokoll", "Statisches Protokoll von Datei") {
			boolean isType(File file) {
				String name = file.getPath().toLowerCase();
				return name.endsWith(".mlp") || name.endsWith(".log");
			}
		}
		, 
		/**
		 * Also accepts ".log", but because LogFile is declared first that extension never resolves
		 * to CSVFile through calcFileTyp. It only widens the filters that pass CSVFile explicitly.
		 */
		CSVFile("CSV Datei", "CSV Datei") {
			@Override
			boolean isType( File file) {
				String name = file.getPath().toLowerCase();
				return name.endsWith(".csv") || name.endsWith(".bak") || name.endsWith(".log") || name.endsWith(".0")
						 || name.endsWith(".txt") || name.endsWith(".dat");
			}
		}
		, 
		/**
		 * Unlike the other types, an XML file is not turned into an ALogSource; its text is shown
		 * through the chooser's XML path.
		 */
		XMLFile("XML Datei", "CSV Datei") {
			@Override
			boolean isType(File file) {
				String name = file.getPath().toLowerCase();
				return name.endsWith(".xml");
			}
			// Replaces source creation with a background read of the whole file as text; the title
			// and tip built by the caller are passed through unchanged.
			@Override
			void readAndShowTheFile(File file, LoggingJFileChooser loggingJFileChooser, String title, String tip)
					throws IOException {
				loggingJFileChooser.fireNewXMLFile(file, title, tip);
			}
		};
		//
		abstract boolean isType( File file);
		//
		final String titlePrefix;
		final String toolTipPrefix;
		//
		@SuppressWarnings("rawtypes")
		static boolean isType(File file, FileTyp... fileTypen) {
			// Returns true as soon as any given type accepts the file; called with no types it
			// returns false.
			for (@SuppressWarnings("rawtypes")
			FileTyp typ : fileTypen)
				if (typ.isType(file))
					return true;
			return false;
		}
		// 
		@SuppressWarnings("rawtypes")
		static void fireNewFile( File file, LoggingJFileChooser loggingJFileChooser) {
			// Null, directories and files of unknown type are each only logged as warnings and
			// leave the display untouched.
			if (file == null) {
				Logger.SWFW.warn("LoggingSelectionPanel: keine Datei ausgewaehlt.");
				return;
			}
			if (file.isDirectory()) {
				String msg = "LoggingSelectionPanel: ausgewaehlte Datei ist Verzeichnis.";
				Logger.SWFW.warn("LoggingSelectionPanel: ausgewaehlte Datei ist Verzeichnis.");
				return;
			}
			// Example: "/x/a.csv" matches neither LogFile nor... it fails LogFile and matches
			// CSVFile, so CSVFile handles it; "/x/a.zip" matches nothing, gives null and stops
			// here.
			FileTyp typ = calcFileTyp(file);
			if (typ == null) {
				Logger.SWFW.warn("Kann den Dateityp nicht bestimmen: '" + file.getAbsolutePath() + "'.");
				return;
			}
			typ.readAndShowTheFile(file, loggingJFileChooser);
		}
		//
		private static FileTyp calcFileTyp(File file) {
			// Scans values() in declaration order and returns the first match, or null if none
			// matches.
			for (@SuppressWarnings("rawtypes")
			FileTyp typ : FileTyp.values())
				if (typ.isType(file))
					return typ;
			return null;
		}
		//
		@SuppressWarnings("rawtypes")
		private FileTyp( String titlePrefix, String toolTipPrefix) {
			this.titlePrefix = titlePrefix;
			this.toolTipPrefix = toolTipPrefix;
		}
		/**
		 * Builds the display texts from the constant's prefixes and the absolute path, then
		 * delegates. Any exception from reading or source creation is logged, not thrown.
		 */
		@SuppressWarnings("rawtypes")
		void readAndShowTheFile( File file, LoggingJFileChooser loggingJFileChooser) {
			String fileName = file.getAbsolutePath();
			// Example for LogFile and "/p/a.mlp": title "Protokoll: /p/a.mlp", tip "Statisches
			// Protokoll von Datei: '/p/a.mlp'.".
			final String title = titlePrefix + ": " + fileName;
			final String tip = toolTipPrefix + ": '" + fileName + "'.";
			try {
				readAndShowTheFile(file, loggingJFileChooser, title, tip);
			} catch (Exception e) {
				Logger.SWFW.warn("Kann die Datei nicht nutzen " + file, e);
			}
		}
		/**
		 * Default behaviour for LogFile and CSVFile: the factory picks the source implementation
		 * for the file, and the chooser forwards it to its listener.
		 */
		@SuppressWarnings("rawtypes")
		void readAndShowTheFile( File file, final LoggingJFileChooser loggingJFileChooser, final String title,
				final String tip) throws IOException {
			ALogSource<?, ?> logSource = File_LogSourceFactory.createBestLogSource(file);
			loggingJFileChooser.fireNewLogSource(logSource, title, tip);
		}
	}

	//
	private static class ProviderSpezifikation {
		//
		final int mnemonic;
		/**
		 * Display data for one way of opening logs. mnemonic takes a char such as 'S', widened to
		 * int for setMnemonic.
		 */
		final String TITLE;
		final String BUTTON;
		final String TOOLTIP;
		//
		private ProviderSpezifikation(int mnemonic, String title, String button, String tooltip) {
			this.mnemonic = mnemonic;
			this.TITLE = title;
			this.BUTTON = button;
			this.TOOLTIP = tooltip;
		}
	}

	//
	private static class TineProviderSpezifikation extends ProviderSpezifikation {
		//
		final String logger, tag, context;
		final int seitTagen;

		//
		private TineProviderSpezifikation(int mnemonic, String title, String button, String tooltip, int seitTagen,
				String logger, String tag, String context) {
			// The last four values feed createLogSource. The static instances pass nulls for
			// filters they do not use.
			super(mnemonic, title, button, tooltip);
			this.seitTagen = seitTagen;
			this.logger = logger;
			this.tag = tag;
			this.context = context;
		}
		
		/**
		 * The default ignores the listener and builds a LogSource_Clog from the stored values; the
		 * anonymous subclasses below override this to use the __LSMstLogInTineSrv factories.
		 */
		@SuppressWarnings("rawtypes")
		public ALogSource<?, ?> createLogSource(ILogSourceListener lsListener) {
			return new LogSource_Clog(seitTagen, logger, tag, context);
		}

	}

	////
	private final static String THIS_APP_NAME =  Main.getAppName();
	/**
	 * Static initializers run in text order, so these two constants must stay above the provider
	 * specs that use them in their titles and in runId2Logger.
	 */
	private final static UUID THIS_RUN_RUNID = LogMsg.THIS_RUN_RUNID;

	/////
	private final static String OTHER_PROVIDER_TITLE = "System und Tine Logging/Protokolle";
	//
	//
	public static String getSystemProviderTitle() {
		// Public access to the title of the live system log, the same text used as the tab title
		// in fireNewLogSource_System.
		return SYSTEM_PROVIDER.TITLE;
	}
	//
	final static ProviderSpezifikation SYSTEM_PROVIDER = //
	new ProviderSpezifikation('S',// 
			"Log dieser Applikation", //
			"System Log Anzeigen",//
			"Lebendes System Protokoll wird in einem neuen Tab angezeigt. Und dieser Tab angewählt.");
	//	
	private final static ProviderSpezifikation DATEI_PROVIDER = //
	new ProviderSpezifikation('D',// 
			"Ausgewählte Datei", //
			"Datei Anzeigen",//
			" Datei wird in einem neuen Tab angezeigt. Und dieser Tab angewählt.");
	//
	private final static TineProviderSpezifikation TINE_PROVIDER = new TineProviderSpezifikation('T',//
			"Tine Log Server", //
			"Tine Log Anzeigen",//
			"Tine Loggings werden in einem neuen Tab angezeigt. Und dieser Tab angewählt.", //
			0, null, null, null);
	//
	private final static TineProviderSpezifikation TINE_PROVIDER_WATCHDOG = new TineProviderSpezifikation('W',//
			"Watchdog (Tine Log Server)", //
			"Tine Watchdog Log Anzeigen",//
			"Tine Watchdog Loggings werden in einem neuen Tab angezeigt. Und dieser Tab angewählt.", //
			7, "watchdog", null, null);
	//
	private final static TineProviderSpezifikation TINE_PROVIDER_THISAPPRUN = new TineProviderSpezifikation('H',//
			THIS_APP_NAME + " " + THIS_RUN_RUNID + " (Tine Log Server)", //
			"Tine Run Log Anzeigen",//
			"Tine Applikations Run Loggings " + THIS_RUN_RUNID + " werden in einem neuen Tab angezeigt. Und dieser Tab angewählt.", //
			7,// 
			MstLog4TineLog_Facade.getInstance().runId2Logger(THIS_RUN_RUNID), null, null) {
		// Builds a source limited to this run: the logger computed from THIS_RUN_RUNID in the
		// constructor arguments is passed along with the app name and the listener.
		@Override
		public ALogSource<?, ?> createLogSource(ILogSourceListener lsListener) {
			return __LSMstLogInTineSrv.createRunLS(seitTagen, THIS_APP_NAME, logger, lsListener, null);
		}
	};
	//
	private final static TineProviderSpezifikation TINE_PROVIDER_THESE_APPS = new TineProviderSpezifikation('A',//
			THIS_APP_NAME + " (Tine Log Server)", //
			"Tine App Log Anzeigen",//
			"Tine Applikations Loggings aller Applikationen '" + THIS_APP_NAME
					+ " 'werden in einem neuen Tab angezeigt. Und dieser Tab angewählt.", //
			1,// 
			null, THIS_APP_NAME, null) {
		// Builds a source for all runs of this application name, using the seitTagen value of 1
		// given above.
		@Override
		public ALogSource<?, ?> createLogSource(ILogSourceListener lsListener) {
			return __LSMstLogInTineSrv.createApplicationLS(seitTagen, THIS_APP_NAME, lsListener, null);
		}
	};
	//
	private final static TineProviderSpezifikation TINE_PROVIDER_MstLog_System = new TineProviderSpezifikation('H',//
			"Alle MstApp Heartbeat Logs (Tine Log Server)", //
			"Tine MstApp HB Logs Anzeigen",//
			"Tine Applikations System Log Einträge werden in einem neuen Tab angezeigt. Und dieser Tab angewählt.", //
			7,// 
			null, null, MstLog4TineLog_Facade.getInstance()
					.getSystemContext()) {
		// Uses only seitTagen and the listener; the system context passed to the constructor is
		// not used by this override.
		@Override
		public ALogSource<?, ?> createLogSource(ILogSourceListener lsListener) {
			return __LSMstLogInTineSrv.createSystemLS(seitTagen, lsListener);
		}
	};
	/**
	 * Never null: the constructor replaces a null argument with a NullLogSourceListener, so every
	 * fire method can call it without checks.
	 */
	private final ILogSourceListener listener;
	//
	private final File home;

	/**
	 * Exposed via getJMenuLog for an outer menu bar; its items are rebuilt each time it opens.
	 */
	private final JMenu menuLog;
	/**
	 * Wraps the CSV menu so PC-specific submenus can be added later through fireNewFec.
	 */
	private final MenuCSVManager menuCSVMgr;
	//
	private final AbstractButton accCompApprove;
	/**
	 * Indexed [EInfoTyp.ordinal()][EInfoComp.ordinal()], giving a 2 x 4 grid of title and text
	 * labels.
	 */
	private final JLabel[][] accCompInfos;
	
	JMenu getJMenuLog() {
		return menuLog;
	}

	JMenu getJMenuCSV() {
		// Delegates through the manager, so the menu returned is the one it adds PC submenus to.
		return getMenuCSVMgr().getJMenuCSV();
	}

	MenuCSVManager getMenuCSVMgr() {
		return menuCSVMgr;
	}

	
	//	
	public LoggingJFileChooser(ApplicationInfo appInfo, ILogSourceListener lsListener) {
		listener = lsListener == null ? new NullLogSourceListener() : lsListener;

		// May be null when protocols are not cachable; setSelectedFile then receives null.
		home = createHome(appInfo);
		//
		this.menuLog = createMenuLog(appInfo);
		this.menuCSVMgr = new MenuCSVManager(createMenuCSV(appInfo));
		//
		this.accCompApprove = createAccCompApprove();
		// Every field must be set before initialize(), which reads home, adds the accessory built
		// from these labels and the approve button, and calls onNewFile.
		this.accCompInfos = createAccCompInfos();
		//
		initialize();
	}
	//
	// Für Menü von aussen
	//
	private JMenu createMenuLog(ApplicationInfo appInfo) {
		// Only the shell and its listener are built here. The items are created on each open, so
		// appenders and directories are re-read every time.
		JMenu menu = new JMenu("Loggings & Protokolle");
		menu.setMnemonic('P');
		menu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent evt) {
			}
			public void menuDeselected(MenuEvent evt) {
			}
			// Clearing first keeps the rebuild from appending a second copy of every item.
			public void menuSelected(MenuEvent evt) {
				menu.removeAll();
				createMenuLog(appInfo, menu);
			}
		});
		return menu;
	}
	/**
	 * The order of additions is the visible order: live system log, cached and temporary files,
	 * then the Tine providers.
	 */
	private void createMenuLog(ApplicationInfo appInfo, JMenu menu) {
		menu.add(createMenuItemSystem(SYSTEM_PROVIDER));
		menu.addSeparator();
		menu.add(createMenuDatei(DATEI_PROVIDER, appInfo));
		// One submenu per temporary file appender known to the LoggerManager at the moment the
		// menu opens.
		menu.add(createMenuDateiTemp("", LoggerManager.getTempDateiAppender()));
		menu.addSeparator();
		menu.add(createMenuItemTine(TINE_PROVIDER));
		menu.add(createMenuItemTine(TINE_PROVIDER_WATCHDOG));
		menu.add(createMenuLogMstLogInTineServer());
	}
	//
	// Für Menü von aussen
	//
	@SuppressWarnings("unused")
	private JMenu createMenuCSV(ApplicationInfo appInfo) {
		// Holds three fixed roots for this host. Submenus for other PCs are added later by
		// MenuCSVManager.
		JMenu menu = new JMenu("CSV und andere Dateien");
		menu.setMnemonic('C');
		menu.setVisible(true);
		
		// The same host name feeds the share path and each entry's tooltip.
		String hostname = MstSecurity.get().getHostName();

		menu.add(createMenuItemDatei("Dieser PC", hostname, //
									createTineVerzRootFile(hostname)));
		menu.add(createMenuItemDatei("Dieser PC Ini Cache", hostname, //
									createLocalCacheFile("Ini")));
		menu.add(createMenuItemDatei("Web Ini Dateien", hostname, //
									createWebCacheFile("Ini")));

		return menu;
	}
	/**
	 * Returns a submenu that is disabled when root is null and is refilled from root on every
	 * open.
	 */
	private JMenuItem createMenuItemDatei(String titel, String hostName, File root) {
		JMenu menu = new JMenu(titel);
		// A null root leaves the entry disabled, so populate is never reached with a null
		// directory through a user click.
		menu.setEnabled(root != null);
		menu.setToolTipText(titel + " " + hostName);

		final MenuDateiFactoryCSV menuDateiFactory = new MenuDateiFactoryCSV();

		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuCanceled(MenuEvent evt) {
			}

			@Override
			public void menuDeselected(MenuEvent evt) {
			}

			@Override
			public void menuSelected(MenuEvent evt) {
				// Emptied before refilling, so directory changes between openings show up.
				menu.removeAll();
				menuDateiFactory.populate(menu, root);
				
			}
		});
		
		return menu;
	}
	/**
	 * Null when no local home is wanted, which disables the corresponding menu entry.
	 */
	private File createLocalCacheFile(String srvName) {
		return LocalHome.noLocalHomeWanted() ? //
				null : // 
				new File(LocalHome.calcLocalDirectory(srvName, null));
	}
	/**
	 * Maps the Ini web root to a local file name and returns it only if that file exists,
	 * otherwise null.
	 */
	private File createWebCacheFile(String srvName) {
		String webAddress = PfadeIni.ROOT;
		String fileName = WebHome.calcFullFileNameInsideWebServer(webAddress);
		File file = new File(fileName);
		return file.exists() ? file : null;
	}
	private File createTineVerzRootFile(String hostName) {
		String spec = "file://///" + hostName + "/controls/";
		try {
			final URI uri = new URI(spec);
			return new File(uri);
		} catch (URISyntaxException e) {
		}
		Logger.SWFW.warn("Kann die URI '" + spec + "' für den nicht erzeugen.");
		return null;
	}
	//
	// Für Menü von aussen
	//
	private JMenuItem createMenuItemSystem(final ProviderSpezifikation provider) {
		// Menu twin of the accessory's system button; both end in fireNewLogSource_System.
		JMenuItem item = new JMenuItem(provider.BUTTON);
		item.setMnemonic(provider.mnemonic);
		item.setToolTipText(provider.TOOLTIP);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireNewLogSource_System();
			}
		});
		return item;
	}
	//
	private JMenu createMenuDatei(final ProviderSpezifikation provider, ApplicationInfo appInfo) {
		// Lists the cached protocol tree of all applications below the system root from
		// PfadeProtokoll.
		JMenu menu = new JMenu("Datei aus dem Protokollcache");
		menu.setMnemonic(provider.mnemonic);
		menu.setToolTipText(provider.TOOLTIP);
		
		PfadeProtokoll pfade = new PfadeProtokoll(appInfo); 
		// Null when no local home is wanted; the menu is then disabled below.
		final File root = LocalHome.noLocalHomeWanted() ? //
								null : // 
								new File(pfade.getSystemRoot_Datei());

		// Enabled only when the root directory exists at construction time; later creation of it
		// is not picked up by this flag.
		menu.setEnabled(root != null && root.exists());

		// Passing home lets the factory highlight entries on the path to the chooser's start file.
		final MenuDateiFactoryMstLog menuDateiFactory = new MenuDateiFactoryMstLog(home);
		menu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent evt) {
			}
			public void menuDeselected(MenuEvent evt) {
			}
			public void menuSelected(MenuEvent evt) {
				menu.removeAll();
				menuDateiFactory.populate(menu, root);
			}
		});
		return menu;
	}
	/**
	 * Each temporary appender becomes its own submenu titled with its tag name; an empty list
	 * yields an empty submenu.
	 */
	private JMenuItem createMenuDateiTemp( String titel, List<LogAppenderFile> tempDateiAppender) {
		JMenu menu = new JMenu("Datei aus einem Temporären Verzeichnis");
		menu.setMnemonic('O');
		menu.setToolTipText("Für Windows gibt es optionale Scratch Dateien.");

		for (final LogAppenderFile logAppenderFile : tempDateiAppender)
			menu.add(createMenuDatei(logAppenderFile));

		return menu;
	}
	/**
	 * Builds a lazily filled submenu for one appender's directory tree, highlighting the
	 * appender's current file.
	 */
	private JMenuItem createMenuDatei(final LogAppenderFile logAppenderFile) {
		final File path = logAppenderFile.getFile();
		// The tag currently switched ON in the appender's filter names both the submenu and the
		// directory to climb to.
		final LMTag tag = logAppenderFile.getFilter().getTag(ALogTaggedFilter.TagState.ON);
		// A null file path leaves root null and the submenu disabled.
		final File root = path == null ? //
											null : // 
											calcRoot(path, tag.getName());
		JMenu menu = new JMenu(tag.getName());
		menu.setEnabled(root != null && root.exists());

		// Uses the appender's file as the highlighted path instead of the chooser's home.
		final MenuDateiFactoryMstLog menuDateiFactory = new MenuDateiFactoryMstLog(path);
		menu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent evt) {
			}
			public void menuDeselected(MenuEvent evt) {
			}
			public void menuSelected(MenuEvent evt) {
				menu.removeAll();
				menuDateiFactory.populate(menu, root);
			}
		});
		return menu;
	}
	private File calcRoot(File path, String tagName) {
		File parentFile = path.getParentFile();
		// Climbs while there is a parent and its path still contains the tag name. The result is the
		// topmost ancestor inside the tag's directory, or path itself if the parent does not match.
		boolean parentFileIsCandidate = parentFile != null && parentFile.getAbsolutePath().contains(tagName);
		return parentFileIsCandidate ? //  
				calcRoot(parentFile, tagName) : // 
				path;

	}
	//
	private JMenu createMenuLogMstLogInTineServer() {
		// The application and run entries query the Tine server for this app's own logs, so they
		// are enabled only when a Tine log appender is present.
		boolean enabled = Logger._hasTineLogAppender();
		JMenu menu = new JMenu("MstLog im TineServer");
		menu.setMnemonic('S');
		// The system heartbeat entry is created with the enabled default of true.
		menu.add(createMenuItemTine(TINE_PROVIDER_MstLog_System));
		menu.add(createMenuItemTine(TINE_PROVIDER_THESE_APPS, enabled));
		menu.add(createMenuItemTine(TINE_PROVIDER_THISAPPRUN, enabled));
		return menu;
	}
	/**
	 * Convenience overload that always enables the item.
	 */
	private JMenuItem createMenuItemTine(final TineProviderSpezifikation provider) {
		return createMenuItemTine(provider, true);
	}
	/**
	 * The item resets any earlier error colouring after a successful call, and is marked with the
	 * error colour and the exception message if the call throws IOException.
	 */
	private JMenuItem createMenuItemTine(final TineProviderSpezifikation provider, boolean enabled) {
		final JMenuItem item = new JMenuItem(provider.TITLE);
		item.setEnabled(enabled);
		item.setMnemonic(provider.mnemonic);
		item.setToolTipText(provider.TOOLTIP);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					fireNewLogSource_Tine(provider);
					//
					// Note:
					// * Setzt die farblich geänderten Menü Einträge zurück
					//
					final JMenu refMenu = new JMenu();
					item.setForeground(refMenu.getForeground());
					item.setBackground(refMenu.getBackground());
					item.setToolTipText(provider.TOOLTIP);
				} catch (IOException ex) {
					final String msg = "Kann den Tine Provider nicht erzeugen.";
					Logger.SWFW.warn("Kann den Tine Provider nicht erzeugen.", ex);
					// The item stays marked until a later click on it succeeds.
					AppColor._FEHLER.set(item);
					item.setToolTipText("Kann den Tine Provider nicht erzeugen. '" + ex.getMessage() + "'");
				}
			}
		});
		return item;
	}
	
	//	
	// Initialisisert das gesamte JFileChooser Objekt
	//
	private void initialize() {
		//
		setMultiSelectionEnabled(false);
		//
		setSelectedFile(getHome());
		// APPROVE_SELECTION and CANCEL_SELECTION events fired by the chooser UI arrive here.
		addActionListener(createActionListener());
		// Adds the filter without removing the default accept-all filter.
		addChoosableFileFilter(createFileFilter());
		// Keeps the accessory labels and approve button in step with directory and selection
		// changes.
		addPropertyChangeListener(createPropertyChangeListener());
		// The accessory replaces the hidden control buttons as the way to open a file.
		setAccessory(createAccessory());
		// 
		initializeOriginalControlButtons();
		//
		// Schreibt die Select Datei Info und aktiviert den Select Datei Button
		//
		onNewFile();
	}
	/**
	 * Returns null when protocols are not cachable. The log viewer on hosts other than one
	 * excluded host gets the newest entry of the shared root; other apps get the newest entry of
	 * their own cache directory, or the nearest existing ancestor if that directory is missing.
	 */
	private File createHome(ApplicationInfo appInfo) {
		// A null appInfo falls back to the unknown-app paths and also makes isGeneralViewer false.
		PfadeProtokoll pfadeProtokoll = appInfo == null ? //
				//
				new PfadeProtokoll(ApplicationInfo._UNKNOWN_APP_INFO) : //
				new PfadeProtokoll(appInfo);
		//
		if (!pfadeProtokoll.isCachable())
			return null;
		//
		// Von allen Applis wurden die Protokolle abgegriffen
		if (isGeneralViewer(appInfo)) // Nur der Mstlogviewer kann alles!
			return neuestSubfile(
					// Pfad zu den ganzen Protokollen
					new File(pfadeProtokoll.getSystemRoot_Datei()));
			//
		// Nur die Protokolle dieser Applikation
		String protPfad = pfadeProtokoll.getCacheDateiPfad();
		// The cache path names a file, so its parent is the directory to browse.
		File file = new File(protPfad).getParentFile(); // Verzeichnis
		if (file == null)
			return null;
		// für den fall das es noch nicht existiert
		if (file.exists())
			return neuestSubfile(file);
		// Example: cache directory "/c/p/app" absent but "/c/p" present returns "/c/p".
		return existingParenDir(file);
	}
	/**
	 * True only for the log viewer frame name, and only when the host name differs, ignoring case,
	 * from one fixed host.
	 */
	private boolean isGeneralViewer(ApplicationInfo appInfo) {
		final String frameName = appInfo == null ? null : appInfo.getFrameName();
		final String logViewerName = "de.pellerio.mst.common.info.mstlogviewer.MstLogViewer";
		return logViewerName.equals(frameName) && ! MstSecurity.get().getHostName().equalsIgnoreCase("ws2.example");
	}
	/**
	 * Climbs until it finds an existing parent. If none exists it returns the topmost path, the
	 * one whose parent is null.
	 */
	private File existingParenDir(File file) {
		File parentFile = file.getParentFile();
		if (parentFile == null)
			return file;
		if (parentFile.exists())
			return parentFile;
		return existingParenDir(parentFile);
	}
	/**
	 * Returns the entry with the greatest lastModified. Ties keep the earlier entry in listing
	 * order, and an empty or unlistable directory returns the directory itself.
	 */
	private File neuestSubfile(File file) {
		File[] list = file.listFiles();
		if (list == null || list.length == 0)
			return file;
		File result = list[0];
		// Starting at index 1 is valid because the empty case has returned already.
		for (int i = 1; i < list.length; i++)
			if (list[i].lastModified() > result.lastModified())
				result = list[i];
		return result;
	}
	//
	// 
	//
	private ActionListener createActionListener() {
		return new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				// Any other command is only logged; the chooser takes no action on it.
				String actionCommand = e.getActionCommand();
				// 
				if (JFileChooser.APPROVE_SELECTION.equals(actionCommand))
					onApproveSelection();
				else if (JFileChooser.CANCEL_SELECTION.equals(actionCommand))
					onCancelSelection();
				else
					onOtherAction(e);
				// 
			}
			private void onOtherAction( ActionEvent e) {
				final String msg = "LoggingSelectionPanel: Encountered unexpected actionCommand in JFileChooser: " + e;
				Logger.SWFW.warn(msg);
			}
		};
	}
	/**
	 * Datei wurde gewählt
	 */
	private void onApproveSelection() {
		// Runs both for approvals from the chooser UI and for the accessory button, and ignores
		// null, missing and directory selections.
		File file = getSelectedFile();
		if (isValidFile(file))
			fireNewLogSource_File(file);
	}
	/**
	 * GUI Wechsel
	 */
	private void onCancelSelection() {
		// Cancelling resets the selection to home, since the chooser is embedded rather than
		// closed.
		setSelectedFile(getHome());
	}
	//
	// 
	//
	private javax.swing.filechooser.FileFilter createFileFilter() {
		// Restricts the listing to LogFile and CSVFile extensions; XML files are reachable only
		// through the CSV menus.
		return new javax.swing.filechooser.FileFilter() {
			//
			// Nimm Protokoll- und CSV-Dateien sowie Verzeichnisse
			//
			public boolean accept( File f) {
				// Directories must pass, or the user could not navigate into subfolders.
				return FileTyp.isType(f, FileTyp.LogFile, FileTyp.CSVFile) || f.isDirectory();
			}

			public String getDescription() {
				return "Mst Logger und Protokoll Dateien (.mlp), CSV Dateien (*.csv) ...";
			}
		};
	}
	//
	//
	// 
	private PropertyChangeListener createPropertyChangeListener() {
		return new PropertyChangeListener() {
			//
			// 
			//
			public void propertyChange( PropertyChangeEvent evt) {
				// Property names are compared against JFileChooser constants; the two handled
				// events update different parts of the accessory.
				String prop = evt.getPropertyName();
				if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
					onNewDir();
				else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
					onNewFile();
				else
					onOtherPropertyChange(prop);
			}
			// Other property changes, which a chooser fires often, are intentionally ignored.
			private void onOtherPropertyChange( String prop) {
				/* */
			}
		};
	}

	//
	private void onNewFile() {
		// The selection can be null, for example when home was null; updateAccComp handles that.
		File file = getSelectedFile();
		updateAccComp(file);
	}
	private void onNewDir() {
		// A directory change refills the info labels from the new directory, without touching the
		// approve button.
		File dir = getCurrentDirectory();
		updateAccCompInfo(dir);
	}
	private void initializeOriginalControlButtons() {
		// Hides the chooser's own approve and cancel buttons; the accessory's button takes their
		// role.
		setControlButtonsAreShown(false); //////
		// The built-in approve button still gets text and tooltip, used by the chooser UI even
		// while hidden.
		setApproveButtonText(DATEI_PROVIDER.BUTTON);
		String toolTipText = DATEI_PROVIDER.TOOLTIP;
		setApproveButtonToolTipText(toolTipText);
	}
	private JComponent createAccessory() {
		// North holds the system and Tine buttons, center the path info labels, and south the file
		// approve button.
		JPanel accessory = new JPanel();
		accessory.setLayout(new BorderLayout());
		accessory.add(createAccessory_SystemLogging(), BorderLayout.NORTH);
		accessory.add(createAccessory_DateiInfos(), BorderLayout.CENTER);
		accessory.add(createAccessory_DateiControls(), BorderLayout.SOUTH);
		return accessory;
	}
	private JComponent createAccessory_SystemLogging() {
		// A vertical box of three buttons separated by 15-pixel struts.
		JPanel panel = new JPanel();
		panel.setBorder(createTitledBorder(OTHER_PROVIDER_TITLE));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		//
		panel.add(createAccessory_SystemLogging_Button());
		panel.add(Box.createVerticalStrut(15));
		panel.add(createAccessory_TineLogging_Button(TINE_PROVIDER));
		panel.add(Box.createVerticalStrut(15));
		panel.add(createAccessory_TineLogging_Button(TINE_PROVIDER_WATCHDOG));
		//
		return panel;
	}
	private TitledBorder createTitledBorder(String titel) {
		// A titled border with default justification and position, bold 12-point Dialog font and
		// dark grey text.
		final int JUSTIFICATION = TitledBorder.DEFAULT_JUSTIFICATION;
		final int TITLE_POSITION = TitledBorder.DEFAULT_POSITION;
		final Font font = new Font("Dialog", Font.BOLD, 12);
		final Color color = new Color(51, 51, 51);
		return BorderFactory.createTitledBorder(null, titel, JUSTIFICATION, TITLE_POSITION, font, color);
	}
	private JButton createAccessory_SystemLogging_Button() {
		// Opens the live system log directly, without any file selection.
		final JButton button = new JButton(SYSTEM_PROVIDER.BUTTON);
		button.setToolTipText(SYSTEM_PROVIDER.TOOLTIP);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireNewLogSource_System();
			}
		});
		return button;
	}
	private JButton createAccessory_TineLogging_Button(final TineProviderSpezifikation providerSp) {
		// Same success and error colouring as createMenuItemTine, applied to the button.
		final JButton button = new JButton(providerSp.BUTTON);
		button.setToolTipText(providerSp.TOOLTIP);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					fireNewLogSource_Tine(providerSp);
					//
					// Note:
					// * Setzt die farblich geänderten Menü Einträge zurück
					//
					final JButton refButton = new JButton();
					button.setForeground(refButton.getForeground());
					button.setBackground(refButton.getBackground());
					button.setToolTipText(providerSp.TOOLTIP);
				} catch (IOException ex) {
					final String msg = "Kann den Tine Provider nicht erzeugen.";
					Logger.SWFW.warn("Kann den Tine Provider nicht erzeugen.", ex);
					// On IOException the button shows the error colour and the exception message
					// until a later click succeeds.
					AppColor._FEHLER.set(button);
					button.setToolTipText("Kann den Tine Provider nicht erzeugen. '" + ex.getMessage() + "'");
				}
			}
		});
		return button;
	}
	private Component createAccessory_DateiInfos() {
		// Two vertical columns, titles WEST and texts CENTER, pushed to the bottom of the outer
		// panel by placing them SOUTH.
		JPanel panelOuter = new JPanel(new BorderLayout());
		//
		JPanel panelInner = new JPanel(new BorderLayout());
		//
		JPanel[] panels = { new JPanel(), new JPanel() };
		// The leading blank labels act as width spacers, 10 spaces for the title column and 60 for
		// the text column.
		final int[] nBlanks = { 10, 60 };
		for (int i = 0; i < panels.length; i++) {
			JPanel panel = panels[i];
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(new JLabel(createNBlanks(nBlanks[i])));
		}
		// The panels array is indexed by EInfoTyp ordinals, matching the first dimension of
		// accCompInfos.
		final int iTitel = EInfoTyp.Titel.ordinal();
		final int iText = EInfoTyp.Text.ordinal();
		for (EInfoComp infoComp : EInfoComp.values()) {
			panels[iTitel].add(getAccCompInfo(EInfoTyp.Titel, infoComp));
			panels[iText].add(getAccCompInfo(EInfoTyp.Text, infoComp));
		}
		// Extra blank row under the titles.
		panels[iTitel].add(new JLabel(" "));
		//
		panelInner.add(panels[iTitel], BorderLayout.WEST);
		// The text column takes the remaining width, so long file names can extend into it.
		panelInner.add(panels[iText], BorderLayout.CENTER);
		//
		panelOuter.add(panelInner, BorderLayout.SOUTH);
		return panelOuter;
	}
	/**
	 * Example: 3 yields "   ". Zero or negative counts give an empty string.
	 */
	private String createNBlanks(int i) {
		StringBuffer sb = new StringBuffer(i);
		while (i-- > 0)
			sb.append(" ");
		return sb.toString();
	}
	/**
	 * Right-aligned panel holding only the approve button, titled with the file provider's title.
	 */
	private Component createAccessory_DateiControls() {
		JPanel panel = new JPanel();
		panel.setBorder(createTitledBorder(DATEI_PROVIDER.TITLE));
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(getAccCompApprove());
		return panel;
	}
	/**
	 * Text, tooltip and enabled state are set later by updateAccCompApprove; a click reuses
	 * onApproveSelection.
	 */
	private AbstractButton createAccCompApprove() {
		JButton button = new JButton();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onApproveSelection();
			}
		});
		return button;
	}
	/**
	 * Title labels read "Facility:    " and so on. Text labels start empty and are filled by
	 * updateAccCompInfo.
	 */
	private JLabel[][] createAccCompInfos() {
		EInfoComp[] comps = EInfoComp.values();
		int n = comps.length;
		JLabel[][] infos = new JLabel[EInfoTyp.values().length][n];
		for (int i = 0; i < n; i++) {
			EInfoComp comp = comps[i];
			//
			infos[EInfoTyp.Titel.ordinal()][i] = new JLabel(comp.name() + ":    ");
			//
			final JLabel textLabel = new JLabel("");
			// Clicking a text label navigates the chooser to the path stored in its tooltip, which
			// updateAccCompInfo sets to the component's full path.
			textLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					String path = textLabel.getToolTipText();
					File file = new File(path);
					setCurrentDirectory(file);
					super.mouseClicked(e);
				}
			});
			infos[EInfoTyp.Text.ordinal()][i] = textLabel;
		}
		return infos;
	}

	private ILogSourceListener getLogSourceListener() {
		return listener;
	}

	//

	private File getHome() {
		return home;
	}

	//
	private AbstractButton getAccCompApprove() {
		return accCompApprove;
	}

	/**
	 * Both indices come from enum ordinals, so the array must have been sized from the same enums.
	 */
	private JLabel getAccCompInfo(EInfoTyp infoTyp, EInfoComp infoComp) {
		return accCompInfos[infoTyp.ordinal()][infoComp.ordinal()];
	}

	//
	//
	private void updateAccComp( final File file) {
		// The button is updated for every selection, including null; the info labels only for an
		// existing file, so they keep their previous text otherwise.
		updateAccCompApprove(file);
		if (file != null && file.exists()) //
			updateAccCompInfo(file);
	}
	//
	private void updateAccCompApprove( File file) {
		final AbstractButton compApprove = getAccCompApprove();
		final boolean validFile = isValidFile(file);
		compApprove.setEnabled(validFile);
		// Example: valid file "/p/a.mlp" gives button text "Datei Anzeigen (a.mlp)".
		final String textSuffix = validFile ? //
				" (" + file.getName() + ")" : //
				"";
		compApprove.setText(DATEI_PROVIDER.BUTTON + textSuffix);
		// The path is joined directly to the tooltip, which begins with a space: "/p/a.mlp Datei
		// wird in einem neuen Tab angezeigt....".
		final String ttPrefix = validFile ? //
				file.getAbsolutePath() : //
				"";
		compApprove.setToolTipText(ttPrefix + DATEI_PROVIDER.TOOLTIP);
	}
	private void updateAccCompInfo( File file) {
		// Splits the path into up to four named components; missing ones come back as empty
		// strings for both text and tooltip.
		FileComp fc = new FileComp(file);
		EInfoComp[] comps = EInfoComp.values();
		for (EInfoComp infoComp : comps) {
			final JLabel label = getAccCompInfo(EInfoTyp.Text, infoComp);
			String text = fc.getText(infoComp);
			label.setText(text);
			label.setToolTipText(fc.getTextLong(infoComp));
		}
	}
	//
	// Alles was GUI nah ist 
	//
	private static boolean isValidFile(File file) {
		// Only an existing, non-directory file counts; this decides both the button's enabled
		// state and whether approval does anything.
		return file != null && file.exists() && !file.isDirectory();
	}
	//
	private enum EInfoTyp {
		/**
		 * Ordinals index the label grid rows and the panels array: Titel is 0, Text is 1.
		 */
		Titel, Text
	}

	//
	// Lese XML Datei 
	//
	private void fireNewXMLFile(final File file, final String title, final String tip) {
		//
		Runnable runnable = new Runnable() {
			public void run() {
				// Reading and notifying the listener both run inside this runnable, which
				// GUIFactory runs in an extra thread while a busy dialog is shown.
				fireNewXMLFile_(file, title, tip);
			}
		};
		//
		GUIFactory.runInExtraThread_showingBusyDialog(runnable, this, title, true);
	}
	/**
	 * Reads the whole file as a string and passes it to the listener as "text/xml" with the given
	 * title and tip. IOExceptions are only logged.
	 */
	private void fireNewXMLFile_(File file, String title, String tip) {
		try {
			FileInputStream fis = new FileInputStream(file);
			@SuppressWarnings("resource")
			TextInputStreamUtility tisu = new TextInputStreamUtility(fis);
			fis.close();
			// The contents are taken after the stream is closed, so this relies on
			// TextInputStreamUtility having taken the data in its constructor.
			String contents = tisu.getContentsAsString();
			String textType = "text/xml";
			getLogSourceListener().onNewDisplayText(contents, textType, title, tip);
		} catch (IOException ex) {
			Logger.SWFW.warn("Kann die Datei nicht nutzen " + file, ex);
		}
	}

	//
	// Lese Protokoll Datei
	//
	private void fireNewLogSource( ALogSource<?, ?> logSource, String title, String tip) {
		// The single point where log sources leave this class.
		getLogSourceListener().onNewLogSource(logSource, title, tip);
	}
	private void fireNewLogSource_Tine(final TineProviderSpezifikation provider) throws IOException {
		//
		Runnable runnable = new Runnable() {
			public void run() {
				// Source creation, which may query the Tine server, runs in the extra thread
				// behind a busy dialog titled with the button text.
				fireNewLogSource_Tine_(provider);
			}
		};
		//
		GUIFactory.runInExtraThread_showingBusyDialog(runnable, this, provider.BUTTON, true);
	}
	/**
	 * Runs in the worker thread. The source is created here and only the listener call is moved to
	 * the event dispatch thread.
	 */
	private void fireNewLogSource_Tine_(final TineProviderSpezifikation provider) {
		final ALogSource<?, ?> logSource = provider.createLogSource(getLogSourceListener());
		//
		Runnable addLogSource = new Runnable() {
			@SuppressWarnings("rawtypes")
			public void run() {
				fireNewLogSource(logSource, provider.TITLE, provider.TOOLTIP);
			}
		};
		// invokeLater delivers the listener callback on the Swing event thread, after this worker
		// call returns.
		SwingUtilities.invokeLater(addLogSource);
	}
	private void fireNewLogSource_System() {
		// The system source is a shared singleton, so opening it again passes the same instance.
		fireNewLogSource(__LSSystem.getInstance(), SYSTEM_PROVIDER.TITLE, SYSTEM_PROVIDER.TOOLTIP);
	}
	private void fireNewLogSource_File(File file) {
		// All file entry points converge here and are typed by FileTyp.
		FileTyp.fireNewFile(file, this);
	}

	///////////////////////////////////////
	//
	private abstract static class MenuDateiFactory {
		/**
		 * Subdirectories whose names start with this prefix are left out of the menus.
		 */
		private static final String IGNORE_DIR_PREFIX = "___";
		/**
		 * Shared format for the modification date shown in front of each file name.
		 */
		private static final MstDateFormat fileDateFormat = new MstDateFormat("yyyy.MM.dd HH:mm:ss");
		//
		public MenuDateiFactory() {
			super();
		}

		//
		private final java.io.FileFilter dirFilter = new java.io.FileFilter() {
			// Used to list only subdirectories, which become nested lazy menus.
			public boolean accept( File file) {
				return file.isDirectory();
			}
		};

		/**
		 * Decides which files appear as leaf items; subclasses choose log files or CSV/XML files.
		 */
		abstract java.io.FileFilter getLogFileFilter();

		abstract ActionListener createActionListenerNewFile( File file);

		/**
		 * Default does nothing; MenuDateiFactoryMstLog overrides it to highlight the home path.
		 */
		void handleHomePath( File dir, JMenuItem item) {
		}

		void populate( JMenu menu, File dir) {
			// Verzeichnisse nehmen mit einer Ausnahme
			File[] directories = dir.listFiles(dirFilter);
			// An unlistable directory adds nothing. If both listings are empty, the menu is
			// disabled and the disabling may spread to its ancestors; skipped "___" directories
			// still count as content here.
			if (directories == null)
				return;
			// Arrays.sort uses File's natural order, by path name, so entries appear sorted by
			// name.
			if (directories.length > 1)
				Arrays.sort(directories);
			// Directories are added before files, so submenus come first in each menu.
			for (File subDir : directories)
				if (!subDir.getName().startsWith(IGNORE_DIR_PREFIX))
					menu.add(createDirMenu(subDir));

			// Log Dateien nehmen ...
			File[] logFiles = dir.listFiles(getLogFileFilter());
			//
			if (logFiles.length > 1)
				Arrays.sort(logFiles);
			// Each file becomes a clickable item labelled with its modification date.
			for (File file : logFiles)
				menu.add(createMenuItemFile(file));
			//
			if (logFiles.length == 0 && directories.length == 0)
				handleDirIsEmpty(menu);
		}

		/**
		 * Highlights an entry with a white background and a thin dark grey border.
		 */
		void markForHomePath( JComponent cmp) {
			cmp.setBackground(Color.white);
			cmp.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		}

		/**
		 * Submenu for one directory, filled the first time it is opened.
		 */
		private JMenu createDirMenu( final File dir) {
			JMenu menu = new JMenu(dir.getName());
			// The highlight is applied to directories too, so the whole path down to home is
			// marked.
			handleHomePath(dir, menu);
			menu.setToolTipText(dir.getAbsolutePath());
			menu.addMenuListener(new MenuListener() {
				//
				public void menuCanceled( MenuEvent evt) {
					/* */
				}
				//
				public void menuDeselected( MenuEvent evt) {
					/* */
				}
				//
				public void menuSelected( MenuEvent evt) {
					// Removing the listener before filling makes the population run once per
					// submenu; later openings reuse the same items.
					menu.removeMenuListener(this);
					populate(menu, dir);
				}
			});
			return menu;
		}

		private JMenuItem createMenuItemFile( File file) {
			// Example: "(2020.01.02 03:04:05):    a.mlp" is shown for a file named a.mlp.
			String text = "(" + calcDateString(file.lastModified()) + "):    " + file.getName();
			JMenuItem item = new JMenuItem(text);
			handleHomePath(file, item);
			item.addActionListener(createActionListenerNewFile(file));
			return item;
		}

		private String calcDateString( long lastModified) {
			return fileDateFormat.format(new Date(lastModified));
		}

		/**
		 * Disables the empty menu, then walks up, disabling each ancestor whose children are all
		 * disabled.
		 */
		private void handleDirIsEmpty( JMenu menu) {
			menu.setEnabled(false);
			handleParentOfDisabledMenu(menu);
		}

		/**
		 * Stops at the first ancestor that still has an enabled child, or where moveUp finds no
		 * menu ancestor.
		 */
		private void handleParentOfDisabledMenu( JComponent menu) {
			Container parent = moveUp(menu);
			if (parent == null)
				return; // Es gibt nichts mehr hoch zu moven
			Component[] children = parent.getComponents();
			// One enabled child is enough to keep the parent enabled and end the walk.
			for (Component component : children)
				if (component.isEnabled())
					return; // Parent bleibt enabled

			// Alle Geschwister sind disabled
			parent.setEnabled(false);
			// The cast holds because moveUp returns only JMenu or JPopupMenu containers.
			handleParentOfDisabledMenu((JComponent) parent);
		}

		/**
		 * For a popup, the menu that invoked it is the logical parent. Otherwise the parent is
		 * accepted only if it is a menu or popup, so the walk never leaves the menu tree.
		 */
		private Container moveUp( JComponent menu) {
			if (menu instanceof JPopupMenu) {
				Component invoker = ((JPopupMenu) menu).getInvoker();
				if (invoker != null && ((invoker instanceof JPopupMenu) || (invoker instanceof JMenu))) {
					return (JComponent) invoker;
				}
			}
			if (menu.getParent() != null && //
					((menu.getParent() instanceof JPopupMenu) || //
							(menu.getParent() instanceof JMenu))) {
				return menu.getParent();
			}
			return null;
		}
	}

	///////////////////////////////////////
	//
	private class MenuDateiFactoryMstLog extends MenuDateiFactory {
		/**
		 * Shows only LogFile extensions, ".mlp" and ".log".
		 */
		private final java.io.FileFilter logFileFilter = new java.io.FileFilter() {
			public boolean accept( File file) {
				return FileTyp.isType(file, FileTyp.LogFile);
			}
		};
		/**
		 * The file whose path, and its ancestors, are highlighted; it is the chooser's home or an
		 * appender's file.
		 */
		private final File home;
		public MenuDateiFactoryMstLog( File home) {
			this.home = home;
		}
		java.io.FileFilter getLogFileFilter() {
			return logFileFilter;
		}

		/**
		 * Marks the item when home's path starts with the item's path. Example: home "/p/a/x.mlp"
		 * and dir "/p/a" gives a marked "/p/a" entry.
		 */
		void handleHomePath( File dir, JMenuItem item) {
			if (home.getAbsolutePath().startsWith(dir.getAbsolutePath()))
				markForHomePath(item);
		}

		@Override
		ActionListener createActionListenerNewFile( final File file) {
			// Clicking opens the file through FileTyp, like an approval in the chooser.
			return new ActionListener() {
				public void actionPerformed( ActionEvent evt) {
					fireNewLogSource_File(file);
				}
			};
		}
	}
	
	///////////////////////////////////////
	//
	class MenuDateiFactoryCSV extends MenuDateiFactory {
		//
		private final java.io.FileFilter logFileFilter = new java.io.FileFilter() {
			// Shows CSV-type and XML files; ".log" files pass through CSVFile but open as LogFile
			// when clicked.
			public boolean accept( File file) {
				return FileTyp.isType(file // 
						, FileTyp.CSVFile //
						, FileTyp.XMLFile //
				);
			}
		};

		@Override
		java.io.FileFilter getLogFileFilter() {
			return logFileFilter;
		}
		@Override
		ActionListener createActionListenerNewFile( final File file) {
			return new ActionListener() {
				public void actionPerformed( ActionEvent evt) {
					fireNewLogSource_File(file);
				}
			};
		}
	}

	///////////////////////////////////////
	//
	class MenuCSVManager {
		//
		private final String[] SHARE_KANDIDATEN = { "Database", "Log", "History", "controls" };
		//
		private final JMenu menuCSV;
		/**
		 * PC names that already have a submenu, so repeated links add nothing.
		 */
		private final List<String> names = new LinkedList<String>();
		//
		public MenuCSVManager(JMenu menuCSV) {
			super();
			// The menu is shared with LoggingJFileChooser.getJMenuCSV, so added PC submenus appear
			// there.
			this.menuCSV = menuCSV;
		}
		JMenu getJMenuCSV() {
			return menuCSV;
		}
		///
		public void fireNewFec( final String link) {
			// Derives the PC name from a link and adds at most one submenu per name.
			processNewPCName(pcName(link));
		}
		private void processNewPCName( final String pcName) {
			// Duplicates are found by exact string equality, so names differing only in case get
			// separate submenus.
			if (names.contains(pcName))
				return;
			names.add(pcName);
			//
			final JMenu menu = new JMenu(pcName);
			// Stays disabled until at least one share probe succeeds.
			menu.setEnabled(false);
			getJMenuCSV().add(menu);
			//
			for (String shareKandidat : SHARE_KANDIDATEN)
				processShareKandidat(pcName, menu, shareKandidat);
		}
		// Paralleles Ermitteln der gültigen File Shares
		private void processShareKandidat(final String pcName, final JMenu menu, final String shareKandidat) {
			//
			final String name = File.separator + File.separator + pcName + File.separator + shareKandidat;
			// A UNC-style path built from separators, "\\PC\Share" on Windows.
			final File file = new File(name);
			// Existence checks on network paths can block, so each of the four candidates is
			// probed in its own SwingWorker.
			SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {
				//
				protected Boolean doInBackground() throws Exception {
					// Runs off the event thread; only the boolean result is passed on.
					return file.exists();
				}
				// done() runs on the event thread, so the menu can be changed here. Items appear
				// in the order the probes finish, not in candidate order.
				protected void done() {
					try {
						// Failed or interrupted probes are ignored and the PC menu stays as it
						// was.
						if (isDone() && get().equals(Boolean.TRUE)) {
							menu.add(createRootMenuItem(shareKandidat, file));
							menu.setEnabled(true);
						}
					} catch (InterruptedException e) {
						/* */
					} catch (ExecutionException e) {
						/* */
					}
				}
			};
			// Starts the background probe without waiting for it.
			swingWorker.execute();
		}
		/**
		 * Like createMenuItemDatei, but filled only on the first opening, because the listener
		 * removes itself.
		 */
		private JMenuItem createRootMenuItem(final String shareKandidat, final File root) {
			JMenu menu = new JMenu(shareKandidat);
			menu.setEnabled(root != null);
			menu.setToolTipText(shareKandidat);

			final MenuDateiFactoryCSV menuDateiFactory = new MenuDateiFactoryCSV();

			menu.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent evt) {/* */}
				public void menuDeselected(MenuEvent evt) {/* */}
				public void menuSelected(MenuEvent evt) {
					// A null root leaves the menu empty and the listener in place.
					if (root == null)
						return;
					// Removing the listener first ensures a later opening does not populate again.
					menu.removeMenuListener(this);
					menu.removeAll();
					menuDateiFactory.populate(menu, root);
				}
			});

			return menu;
		}
		String pcName( String link) {
			int indexOf = link.indexOf(":");
			if (indexOf > 0)
				return pcName(link.substring(indexOf));
			// Splits on every non-word character and returns the first non-empty part other than
			// "file", ignoring case; with no such part the result is "".
			String[] split = link.split("[^\\w]");
			for (int i = 0; i < split.length; i++) {
				String string = split[i];
				if (string != null && !string.isEmpty() && !string.toLowerCase().equals("file"))
					return string;
			}
			// An empty name is still added to the menu as a PC name by processNewPCName.
			return "";
		}
	}
	///
	///
	///
	static class FileComp {
		//
		private final List<File> components;
		//
		public FileComp(File file) {
			// The components are fixed at construction; getText and getTextLong only read them.
			components = createComponents(file);
		}
		/**
		 * Entries may be null when the path has fewer than four levels below the "Protokoll"
		 * directory.
		 */
		public File getFile(EInfoComp comp) {
			return components.get(comp.ordinal());
		}
		public String getText(EInfoComp comp) {
			final File file = getFile(comp);
			// Name only, for the label; getTextLong gives the full path for the tooltip.
			return file == null ? "" : file.getName();
		}
		public String getTextLong(EInfoComp comp) {
			final File file = getFile(comp);
			return file == null ? "" : file.getPath();
		}
		//
		private List<File> createComponents(File original) {
			// Fills the slots from the outermost directory inward. Example:
			// ".../Protokoll/f/s/a/x.mlp" gives the list [x.mlp, a, s, f], mapped to Facility f,
			// Subsystem s, Applikation a, Datei x.mlp.
			int n = EInfoComp.values().length;
			File[] cmpts = new File[n];
			// The list starts with the file itself and goes up to, but not including, the
			// directory whose path ends in "Protokoll".
			List<File> files = createListOfDirsUpTo("Protokoll", original);
			// Four slots, because Datei is the last constant.
			final int nComp = EInfoComp.Datei.ordinal() + 1;

			// Die ersten n
			int iComp = 0;
			// Example with five entries [x.mlp, d, a, s, f]: the slots get f, s, a, d, and the
			// check below then replaces d with x.mlp, so Datei is the file itself.
			int iFiles = files.size() - 1;
			while (iComp < nComp && iFiles >= 0) {
				cmpts[iComp++] = files.get(iFiles--);
			}
			//
			if (files.size() > nComp) // Die Restlichen werden dem letzte zugeordnet
				cmpts[nComp - 1] = files.get(0); // Das erste = Pfad zum Protokoll
			//
			List<File> asList = Arrays.asList(cmpts);
			// Unmodifiable, so the components cannot be changed through getFile's source list.
			return Collections.unmodifiableList(asList);
		}
		/**
		 * Collects the file and its ancestors while their paths contain rootString and do not end
		 * with it; a path without rootString gives an empty list and all-empty labels.
		 */
		private List<File> createListOfDirsUpTo(String rootString, File original) {
			int capacity = EInfoComp.values().length;
			List<File> files = new ArrayList<File>(capacity);
			for (File current = original; //
			current.getAbsolutePath().contains(rootString) && //
					!current.getAbsolutePath().endsWith(rootString);
					current = current.getParentFile())
				files.add(current);
			return files;
		}
	}
}
