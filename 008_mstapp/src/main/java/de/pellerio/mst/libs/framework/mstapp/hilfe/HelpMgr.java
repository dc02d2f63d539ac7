package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.ini.PfadeIni;
import de.pellerio.mst.libs.framework.mstapp.ini.TabDataHome;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.IMaschineObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.util.gui.DialogShowingHTML;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JDialogWithCloseOnEscape;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Realisiert die Hilfemenüs der Applikation.
 */
public class HelpMgr{

	/** Hole die Web-Pfade fuer WebStart. */
	public final IHilfePfade WEBSTART;
	/**Hole die auf dem Server befindlichen Hilfe-Dokumente. */
	public final IHilfePfadeEx HILFESYSTEM;
	/**Hole die Web-Pfade fuer die Startup-Ini-Dateien. */
	public final IHilfePfade INIDATEIEN;
	/**
	 * The four path sources are built once in the constructor from the same ApplicationInfo.
	 */
	public final IHilfePfade JAVADOCS;

// KONSTANTEN ===========
	private static final String ALLGEMEIN  = "Allg.";
	private static final String KONTROLLSYSTEM = "Kontrollsystem";
	/**
	 * A fixed entry point for the general control system page in the details menu.
	 */
	private static final String KONTROLLSYSTEM_URI = "http://intranet.example/mst/PETRA_III_Kontrollsystem/";
	private static final String TABELLEN   = "Tabellen";
	private static final String TABELLEN2   = "Überblick";
	private static final String HILFE      = "Hilfe";
	private static final String WEB_START  = "WebStart";
	private static final String INI_DATEI  = "IniDatei";
	private static final String JAVA_DOC   = "JavaDoc";

	/** Die Applikationsdaten.*/
	private final ApplicationInfo applicationInfo;

//*****************************************************************//
//              JDialogTarantula                                   //
//*****************************************************************//
	/**Ist für das Anzeigen der Superspinne verantwortlich. */
	private static final class JDialogTarantula
	extends JDialogWithCloseOnEscape {
		private static final long serialVersionUID = 1L;
		/**Klassenname der externen Tarantula-Komponente.*/
		private static final String CLASS_NAME_EXTERNAL_COMPONENT =
			"de.pellerio.acop.displayers.tarantula.TarantulaPanel";

		/**Ist die Tarantula, wenn ein Fehler aufgetreten ist oder
		 * auf dem Classpath nicht vorhanden, dann ist "null".*/
		private static final Component CmpTarantula = createTarantula();

		private static Component createTarantula(){
			try {
				return (Component) Class.forName(CLASS_NAME_EXTERNAL_COMPONENT)
				.getConstructor()
				.newInstance();
			} catch (Exception ex) {
				return null;
			}
		}
		private static boolean hasTarantula(){
			return (CmpTarantula != null);
		}
		/** Liefere einen menue item der für die Tarantula sorgt.
		 */
		public static JMenuItem createTarantulaJMenuItem(){
			final JMenuItem jMnuItem = new JMenuItem("Tarantula");
			jMnuItem.setToolTipText("<html>Zeigt:<br>" +
					"Die Tine Superspinne Tarantula.<br>" +
					"Tine Verbindungen werden in die Tiefe verfolgt.</html>");

			// Disabled and without a listener when the component could not be created.
			jMnuItem.setEnabled(hasTarantula());
			if(jMnuItem.isEnabled()){
				jMnuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						// Each click builds a new dialog, but all of them reuse the same component
						// instance; adding it moves it out of any earlier dialog.
						new JDialogTarantula().setVisible(true);
					}});
			}
			return jMnuItem;
		}

		// KONSTRUKTOR ...................
		//
		/** Konstruiert den nicht modalen Dialog. Ist die Tarantula nicht
		 * vorhanden, dann bleibt der Dialog leer.
		 */
		private JDialogTarantula() {
			// Non-modal, owned by the last created frame.
			super(Main.getLastCreatedFrame(), "Tarantula", false);
			final Component cmp = CmpTarantula;
			if(cmp != null){
				add(cmp);
			}
			this.pack();
			Main.centerToMstFrameMain(this);
		}
	}

//*****************************************************************//
//              BKR - Wiki Daten                                   //
//*****************************************************************//
/**Die Instanz von {@linkplain BKRWikiData}. */
private final BKRWikiData bkrWikiSysAppDataSource;

/**Datenquelle bezüglich der BKR Wiki Seiten für die spezifische
 * Applikation (Name der Applikation). */
private final class BKRWikiData
implements PfadeBKRWiki.ISysAppDataSource{
	/**
	 * Volatile because setters and menu rebuilds may run on different threads.
	 */
	private volatile String appPageName = null;
	private volatile String sysPageName = null;

	@Override
	public String getAppPageName(){
		return appPageName;
	}

	@Override
	public String getSystemPageName(){
		return sysPageName;
	}

	/** Setzt das BKR-Subsystem.
	 * Achtung: Mit dem Setzen wird auch das Menüsystem neu berechnet.
	 * @param systemPageName Der Name des Subsystems für Hilfe.
	 */
	private final void setSystemPageName(String systemPageName) {
		// The name is stored first, so that the rebuild that follows reads the new value.
		this.sysPageName = systemPageName;
		// Rebuilds the last initialized help menu. Before initHelpMenu there is none; initHelpMenu
		// then builds it with the stored name.
		recalculateMenuItems();
	}
	/**Setzt den Applikationsnamen in den Hilfemenü. Das bedeutet auch:
	 * Die Menuestruktur wird neu aufgebaut.
	 * @param pageName Der BKRWiki Applikationsname.
	 */
	private final void setAppPageName(String pageName){
		this.appPageName = pageName;
		recalculateMenuItems();
	}
}


//******************************************************************************//
/**Zeigt die angegebene URI im Browser an. */
public static void show(final String htmlPfad){
	try {
		// URI und URL benutzen Stringpfade mit '/' statt '\' und '//' bei Netzwerk.
		final URI uri = createURI(htmlPfad);
		if(uri != null){
			Desktop.getDesktop().browse(uri);
		}
	} catch (IOException ioE) {
		final String msg =
			"Kann die URI '"+htmlPfad+"' nicht im Browser anzeigen.";
		Logger.SWFW.warn(msg, ioE);
	}
}

/**Liefert eine Schreibweise ala file:///.
 * @param dateiPfad der Dateipfad.
 * @return URL in der form: "file:///".
 */
public static String convertToFileForm(String dateiPfad){
	// Beachte den Sonderfall: Standard  = "file:/E:/..."
	// Wir möchten "file:///"
	final String p = "file:///";
	final String sollPrefix = !dateiPfad.contains(p) ?
			p : "";
	return sollPrefix + dateiPfad.replace("\\", "/");
}

//*****************************************************************//
//              HelpMgr Implementierung                            //
//*****************************************************************//

//INSTANZ =======
private final AtomicBoolean isDisplayClassicalHelp = new AtomicBoolean(false);

/**
 * Created lazily by getPreference; the check and the set are separate steps, so concurrent callers
 * can each create one.
 */
private final AtomicReference<IPreferences> prefHilfe =
	new AtomicReference<IPreferences>(null);
private final AtomicReference<JMenu> lastJMenuHilfe =
	new AtomicReference<JMenu>();
private final AtomicReference<MaschineMgr> lastMaschinMgr =
	new AtomicReference<MaschineMgr>();
/** Die Entwickler spezifischen Menüpunkte, die jeder Neuaufbau wieder einfügt. */
private final List<JMenuItem> developerHelpItems =
	new CopyOnWriteArrayList<JMenuItem>();

// KONSTRUKTOR  ===================
/** Konstruktor.*/
public HelpMgr(ApplicationInfo applicationInfo){
	super();
	if(applicationInfo==null){
		String msg = "Das applicationInfo darf nicht null sein.";
		throw new NullPointerException(msg);
	}
	this.applicationInfo = applicationInfo;

	final ApplicationInfo appInfo = getApplicationInfo();
	WEBSTART = new PfadeWebStart(appInfo);
	HILFESYSTEM = new PfadeHilfeSystem(appInfo);
	INIDATEIEN = new PfadeIni(appInfo);
	JAVADOCS = new PfadeJavaDoc(appInfo);

	this.bkrWikiSysAppDataSource = new BKRWikiData();
}

//*****************************************************************//
//              HelpMgr  Getter / Setter                           //
//*****************************************************************//
public final ApplicationInfo getApplicationInfo() {
	return applicationInfo;
}

/**Liefer den Wert ob das Hilfemenü das alte System beinhalten soll.
 * @return Aktueller Status.
 */
public boolean isDisplayClassicalHelp(){
	return isDisplayClassicalHelp.get();
}

/** Setter für {@linkplain #isDisplayClassicalHelp()}.
 * Diese Aktion schaltet das alte Menüsystem ein und aus.*/
public void setDisplayClassicalHelp(boolean b){
	// The flag is set before the rebuild so that initHelpMenuClassic reads the new value.
	isDisplayClassicalHelp.getAndSet(b);

	// Baue das Menü neu auf.
	final JMenu lastMenuHilfe = lastJMenuHilfe.get();
	final MaschineMgr lastMaschineMgr = lastMaschinMgr.get();
	// Rebuilds only once initHelpMenu has stored both a menu and a machine manager.
	if(lastMenuHilfe != null &&
			lastMaschineMgr != null){
		recalculateMenuItems(lastMenuHilfe, lastMaschineMgr.getMaschine());
	}
}

//*****************************************************************//
//              HelpMgr Services                                   //
//*****************************************************************//
/*Liefere eine Komponente ... Setup ... die Preferences-Help
 */
public IPreferences getPreference(){
	if(prefHilfe.get() == null){
		prefHilfe.set(new PrefHilfe(this));
	}
	return prefHilfe.get();
}

/**Initialisiere das Hilfemenü der Applikation
 * @param menuHelp Das Hilfemenü.Achtung: Der Beschriftung wird
 * ueberschrieben.
 * @param maMgr Der MaschineMGR dessen Maschinenkannäle man benutzen möchte.
 */
public final void initHelpMenu(
		final JMenu menuHelp,
		final MaschineMgr maMgr){
	// Setze die Verweise.
	lastJMenuHilfe.set(menuHelp);
	// These are stored so that later setter calls can rebuild the same menu.
	lastMaschinMgr.set(maMgr);

	// Aufräumen und nur Beschriftung einsetzten.
	menuHelp.setText(HILFE);
	// Baue das Hilfemenü bei jedem Maschinenwechsel neu auf.
	if(maMgr != null){
		// Each call registers one more observer; calling it again for the same manager rebuilds
		// the menu several times per machine change.
		maMgr.registerIMaschineObserver(
			new IMaschineObserver(){
				public void onMaschineChange(Maschine neueMaschine) {
					recalculateMenuItems(menuHelp, neueMaschine);
				}});
	}
}

/**Füge dem Hilfemenü der Applikation in die zweite Position
 * eine Entwickler spezifische Menüoption. Das Anzeigen im Browser
 * muss nicht erfolgen. Daher muss das htmlDokument vorliegen.
 * @param frameMain FrameMain der Applikation.
 * @param menueText Der Menütext der Hilfe.
 * @param helpInHTML Der anzuzeigende Hilfetext im HTML-Format.
 */
public void addDeveloperSpecificHelp(
		final MstFrameMain frameMain,
		String menueText,
		final String helpInHTML){

	// Place the item second, after the "Info (about)" entry, or first when the menu is empty.
	final JMenu menuHelp = frameMain.getJMenuHelp();

	final JMenuItem item = new JMenuItem();
	// Füge die Kategorieprefix ("Hilfe: ....) hinzu.
	final String fullMenueText = calcSKatPrefix(HILFE)+menueText;
	item.setText(fullMenueText);
	item.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				final Component cmp = DialogShowingHTML
					.createDialogShowingHTML(frameMain, fullMenueText, helpInHTML);
				cmp.setVisible(true);
			}});

	// Finde die Einfügestelle.
	final int nCmps = menuHelp.getItemCount();
	final boolean hasCmpts = nCmps > 0;

	// Kept, so that a rebuild through recalculateMenuItems inserts it again after removeAll.
	developerHelpItems.add(item);
	menuHelp.insert(item, hasCmpts? 1: 0);
}

/**Erzeuge den Hilfemenüpunkt 'about (info)' für die Applikation.
 * @param showInBrowser Ist der Hilfe Pfad kein Webpfad, so
 * muss true-gesetzt werden, damit die Datei im Browser
 * angezeigt werden kann.
 * @return AboutItem. Liefert nie null.
 */
public JMenuItem createHilfePfadMenuesAbout(boolean showInBrowser){
	return createHilfePfadMenuesAbout(showInBrowser, false);
}

/**Erzeuge den Hilfemenüpunkt 'about (info)' für die Applikation.
 * @param showInBrowser Ist der Hilfe Pfad kein Webpfad, so
 * muss true-gesetzt werden, damit die Datei im Browser
 * angezeigt werden kann.
 * @param modal Darf das Fenster modal angezeigt werden? Eine Anwendung
 * in der Steuerungstechnik benötigt in den meisten Fällen kein
 * modal-dialog. Test-Applikationen oder Beliebt-Machungs-Apps Sicherlich schon.
 * @return AboutItem. Liefert nie null.
 */
public JMenuItem createHilfePfadMenuesAbout(boolean showInBrowser, boolean modal){
	// Always uses the HILFESYSTEM paths under the "Hilfe" category.
	return createHilfePfadMenuesAbout(HILFE, HILFESYSTEM, showInBrowser, modal);
}


/**Liefert den Applikationsnamen für die Erzeugung der URI zum Hilfesystem.
 * @return Der Applikationsname für die BKR-WIKI Seiten.
 */
public String getBKRWikiHilfe_AppPageName(){
	return getBkrWikiSysAppDataSource().getAppPageName();
}

/**Setzt den Applikationsnamen in den Hilfemenü. Das bedeutet auch:
 * Die Menuestruktur wird neu aufgebaut.
 * @param pageName Der BKRWiki Pagename ALARMHILFEPAGE.
 */
public void setBKRWikiHilfe_AppPageName(String pageName){
	getBkrWikiSysAppDataSource().setAppPageName(pageName);
}

/**Liefert das Subsystem für die Erzeugung der URI zum Hilfesystem.
 * @return Der BKR-WIKI Systemname für die wikiseiten.
 */
public String getBKRWikiHilfe_SubSystemPageName(){
	return getBkrWikiSysAppDataSource().getSystemPageName();
}

/**Setzt das Subsystem für das menü. Das bedeutet auch:
 * Die Menuestruktur wird neu aufgebaut.
 * @param systemName Der Subsystemname für die wikiseiten.
 */
public void setBKRWikiHilfe_SubSystemPageName(String systemName){
	getBkrWikiSysAppDataSource().setSystemPageName(systemName);
}

//
// Die UNTER-Methoden ... ohne concurrency/thread ...................
//
private Component getFrameMain(){
	return Main.getLastCreatedFrame();
}
/**Aufbau aller Menüs des zuletzt initialisierten Hilfemenüs gemäß
 * der momentanen Maschine.
 */
private void recalculateMenuItems(){
	// Uses the global current machine instead of the one from an observer event.
	final JMenu menuHelp = lastJMenuHilfe.get();
	if(menuHelp != null){
		recalculateMenuItems(menuHelp,
				getMaschine());
	}
}

/** Aufbau aller Menüs gemäß der momentaner Maschine und deren
 * speziellen Einstellungen.
 * @param menuHelp Das Menü.
 * @param neueMaschine Die neue Maschine.
 */
private void recalculateMenuItems(
		final JMenu menuHelp,
		final Maschine neueMaschine){
	// Entferne alle Menüpunkte in der Menü.
	removeHilfeMenuItems(menuHelp);

	// Setze das Menü zusammen.
	addHilfeMenuItems(menuHelp, neueMaschine);
}

/** Entferne alle Menüpunkte in der Menü.
 */
private void removeHilfeMenuItems(final JMenu menuHelp) {
	// Everything is removed, including items added by addDeveloperSpecificHelp; addHilfeMenuItems
	// inserts those again.
	menuHelp.removeAll();
}


/** Setze das Menü zusammen.
 * @param menuHelp Das Menü, welches mit Menüpunkten aufgebaut wird.
 * @param maschine Die Maschine, die das Hilfesystem beeinflusst.
 */
private void addHilfeMenuItems(JMenu menuHelp, final Maschine maschine) {
	// Order: about item, developer items, wiki links, classic submenu, then Tarantula. The local
	// showInBrowser here is not read; the wiki links get literal true.
	final boolean showInBrowser = true; // false für in-frame
	// Setze das Menü zusammen.
	menuHelp.add(createHilfePfadMenuesAbout(false));
	for(JMenuItem item : developerHelpItems){
		menuHelp.insert(item, 1);
	}
	menuHelp.addSeparator();
	createBKRWikiPfadMenues(menuHelp, true, maschine);
	menuHelp.add(initHelpMenuClassic());
	menuHelp.addSeparator();
	menuHelp.add(JDialogTarantula.createTarantulaJMenuItem());
}



/**Füge die Menüpunkte ein, die zum alten System gehören. */
private final JMenu initHelpMenuClassic(){
	JMenu menuClassicHelp = new JMenu();
	final boolean showInBrowser = true; // false für in-frame
	menuClassicHelp.setText("Altes Hilfe Menü");
	final boolean displayClassicalHelp = isDisplayClassicalHelp();
	// Always built, but only shown and enabled when the classic display flag is set.
	menuClassicHelp.setVisible(displayClassicalHelp);
	menuClassicHelp.setEnabled(displayClassicalHelp);

	// Setze das Menu zusammen.
	menuClassicHelp.add(createHilfePfadMenuesAbout(false));
	menuClassicHelp.addSeparator();
		// The classic entries always open in the browser.
		createHilfePfadMenues(menuClassicHelp, HILFE, HILFESYSTEM, showInBrowser);
	menuClassicHelp.addSeparator();
	menuClassicHelp.add(createHelpMenuDetails(showInBrowser));
	return menuClassicHelp;
}

/**Setze das Menü der Weiteren Informationen zusammen. */
private JMenu createHelpMenuDetails(boolean showInBrowser){
	// Das "Weitere Informationen ..." Menü.
	JMenu menu = new JMenu("Weitere Informationen ...");

	menu.add(createJMenuItem(ALLGEMEIN, KONTROLLSYSTEM, KONTROLLSYSTEM_URI, showInBrowser));
	{
		menu.addSeparator();
		// Unter menu.
		createHilfePfadMenues(menu, INI_DATEI, INIDATEIEN, showInBrowser);
		menu.addSeparator();
		// The tables root comes from TabDataHome; an empty value leaves this item disabled.
		menu.add(createJMenuItem(TABELLEN, TABELLEN2, TabDataHome.getHTTP_Root_Human(), showInBrowser));
		menu.addSeparator();
		createHilfePfadMenues(menu, JAVA_DOC, JAVADOCS, showInBrowser);
		menu.addSeparator();
		menu.add(createWebStartMenu());
		// unter menu.
	}
	return menu;
}

/**Erzeuge das WebStart Menü für das Hilfedetailmenü. */
private JMenuItem createWebStartMenu(){
	JMenu menu = new JMenu("Hier können Programme gestartet werden.");
	final boolean showInBrowser=true;
	createHilfePfadMenues(menu, WEB_START, WEBSTART, showInBrowser);
	return menu;
}
//
// Die UNTER-Methoden ... ohne concurrency/thread ...................
//

//******************************************************************************//
/**Erzeuge den Hilfemenüpunkt 'about (info)' für die Applikation.
 * @param showInBrowser Ist der Hilfe Pfad kein Webpfad, so
 * muss true-gesetzt werden, damit die Datei im Browser
 * angezeigt werden kann.
 * @param modal Darf das Fenster modal angezeigt werden? Eine Anwendung
 * in der Steuerungstechnik benötigt in den meisten Fällen kein
 * modal-dialog. Test-Applikationen oder Beliebt-Machungs-Apps Sicherlich schon.
 * @return AboutItem. Liefert nie null.
 */
private JMenuItem createHilfePfadMenuesAbout(
		String sKat, IHilfePfadeEx hilfePfade, boolean showInBrowser, boolean modal){
	// Setze das Menü zusammen.
	final ApplicationInfo appInfo = getApplicationInfo();
	final String accelerator = appInfo.getAccelerator();
	final String subSystem   = appInfo.getSubSystem();
	// The short frame name serves as the AL name for the about-box address.
	final String alName      = appInfo.getShortFrameName();
	// METHODEN-ERKLÄRUNG =================================
	// Siehe IhilfePfadeEx.getAboutBox
	//
	final String aboutBoxHTTP =
		hilfePfade.getAboutBoxHTTP(accelerator, subSystem, alName);
	final String mnuTitle = "Info (about)";
	final String completeMnuTitle = calcSKatPrefix(sKat)+mnuTitle;
	final JMenuItem mnuItem =
		new _HelpAbout(completeMnuTitle, aboutBoxHTTP).createMenuItem(modal);
	// When _HelpAbout gives no item, a plain link item is used instead, so the result is never
	// null.
	return (mnuItem != null) ? mnuItem : createJMenuItem(sKat, mnuTitle, aboutBoxHTTP, showInBrowser);
}


/**Erzeuge Menüpunkt der Hilfe, On-Line-Hilfe, JavaDoc und und.
 * Die Struktur des Menüs.
 * <p/>
 * menuHelp
 *   / Applikation
 *   /  SubSystem
 *   /  Allgemein
 */
private void createHilfePfadMenues(
		final JMenu menuHelp, String sKat, IHilfePfade hilfePfade,
		boolean showInBrowser){

	// Each entry is disabled when its path is null or empty.
	ApplicationInfo appInfo = getApplicationInfo();

	// HILFE: Applikation ==========
	final JMenuItem app = createJMenuItem(sKat,
			"Applikation ("+appInfo.getAppName()+")",
			hilfePfade.getDateiPfad(), showInBrowser);
	menuHelp.add(app);
	// HILFE: SubSystem ============
	final JMenuItem sub = createJMenuItem(sKat,
			"Subsystem ("+appInfo.getSubSystem()+")",
			hilfePfade.getSubsystemVerzeichnis(), showInBrowser);
	menuHelp.add(sub);
	// HILFE: Algemein
	final JMenuItem alg = createJMenuItem(sKat,
		"Allgemein",
		hilfePfade.getSystemRoot(), showInBrowser);
	menuHelp.add(alg);
}

/** Erzeuge zuunterst das Menü der BKR-Wiki-Hilfen.
 * <p/>
<table border=1>
<tr>
<td>Item-Name(BKR WIKI Hilfe)</td> <td>Uri</td>
</tr>
<tr>
<td>Allgemein</td>
<td>getSystemRoot()</td>
</tr>

<tr>
<td>Maschine (PETRA-III)</td>
<td>getMaschineVerzeichnis()</td>
</tr>

<tr>
<td>System (DESY Informations-Erfassung ...)</td>
<td>getSubsystemVerzeichnis()</td>
</tr>

<tr>
<td>Applikation (tine test panel)</td>
<td>getDateiPfad()</td>
</tr>
</table>
 *
 * </p>
 */
@SuppressWarnings("deprecation")
private void createBKRWikiPfadMenues(final JMenu menuHelp,
		final boolean showInBrowser, final Maschine maschine){

	// Rebuilt on every menu recalculation, so it always reads the current page names.
	final String sKat = "BKR WIKI Hilfe";
	final PfadeBKRWiki hilfePfade =
		new PfadeBKRWiki(bkrWikiSysAppDataSource, getApplicationInfo());

	final ApplicationInfo appInfo = getApplicationInfo();
	// HILFE: BKR-Wiki Hilfe/Allgemein
	menuHelp.add(createJMenuItem(sKat,
			"Allgemein",
			hilfePfade.getSystemRoot(), showInBrowser));
	// HILFE: BKR-Wiki Hilfe/Maschine (PETRA-III)
	menuHelp.add(createJMenuItem(sKat,
			"Maschine ("+maschine.getBkrWikiName()+")",
			hilfePfade.getMaschineVerzeichnis(getMaschine()), showInBrowser));
	// HILFE: BKR-Wiki Hilfe/SubSystem
	menuHelp.add(createJMenuItem(sKat,
			"Subsystem ("+appInfo.getSubSystem()+")",
			hilfePfade.getSubsystemVerzeichnis(), showInBrowser));
	// HILFE: BKR-Wiki Hilfe/App
	menuHelp.add(createJMenuItem(sKat,
			"Applikation ("+appInfo.getAppName()+")",
			hilfePfade.getDateiPfad(), showInBrowser));
}



/**Hole die momentane Maschine.
 * @return Die momentane Maschine.
 */
private Maschine getMaschine(){
	// A single global current machine, not tied to any MaschineMgr.
	final Maschine maschine = Maschine.getMaschine();
	return maschine;
}

/**Hole die Datenquelle bezüglich der BKR Wiki Seiten für die spezifische
 * Applikation (Name der Applikation). */
private final BKRWikiData getBkrWikiSysAppDataSource(){
	return bkrWikiSysAppDataSource;
}
//*****************************************************************//
// MENÜITEM HILFE-SERVICES
//*****************************************************************//

private final JMenuItem createJMenuItem(String sKat, String sTitle, String sUri,
		boolean showInBrowser){
	// Erzeuge und beschrifte dem Menüpunkt zuerst
	final JMenuItem item = new JMenuItem(calcSKatPrefix(sKat)+sTitle);
	return configureJMenuItem(sUri, showInBrowser, item);
}

/**Konfiguriere JMenuItem.
 * @param sUri Die anzuzeigende URI; fehlt sie, wird der Menüpunkt deaktiviert.
 * @param showInBrowser true für die Anzeige im Browser, sonst im Dialog.
 * @param item Der zu konfigurierende Menüpunkt.
 * @return Der konfigurierte Menüpunkt.
 */
private JMenuItem configureJMenuItem(String sUri, boolean showInBrowser,
		final JMenuItem item) {
	if(item==null){
		return item;
	}

	// A missing URI gives a disabled item without a tooltip or listener.
	if(sUri==null || sUri.length()==0){
		// Keine URL vorhanden.
		item.setEnabled(false);
		return item;
	}

	// Nach allen Sonderfällen ....
	// Setze den ToolTip.
	item.setToolTipText(sUri);
	// Füge eine action dem Item hinzu.
	ActionListener listener = null;
	// A browser item is disabled when the desktop API is absent; in-frame items stay enabled.
	if(showInBrowser && !Desktop.isDesktopSupported()){
		final String msg =
			"Hilfe für '"+item.getText()+"' kann nicht angezeigt werden " +
			"denn (!Desktop.isDesktopSupported()).";
		Logger.SWFW.warn(msg);
	}else{
		listener = createBrowserActionListener(sUri, showInBrowser);
	}
	if(listener != null){
		item.addActionListener(listener);
	}
	item.setEnabled(listener != null);
	return item;
}

/**Erzeugt den Präfix für ein Menu-Item ("Kategorie: Untermenütext"). */
private String calcSKatPrefix(String sKat){
	// Example: "Hilfe" gives "Hilfe: ".
	return sKat+": ";
}

private ActionListener createBrowserActionListener(
		final String sUri,
		final boolean showInBrowser
){
	return new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			if(showInBrowser){
				openInBrowser(sUri);
			}else{
				// The in-frame dialog always carries the about title, whatever item was chosen.
				openInFrame(Main.calcAnnotatedTitle("Info (About)"), sUri);
			}
		}

		/**Ziffel einen passenden Browser an.
		 * @param sUri Der Web oder Lokal-Pfad.
		 */
		private void openInBrowser(final String sUri){
			try {
				// STAY: Das Attribut sUri kann ein lokaler Pfad sein.
				//       Dieser wird erst in ein URI umgewandelt.
				final URI uri = HelpMgr.createURI(sUri);
				if(uri != null){
					Desktop.getDesktop().browse(uri);
				}
			}catch (IOException ioE) {
				final String msg =
					"Kann die URI '"+sUri+"' nicht im Browser anzeigen.";
				Logger.SWFW.warn(msg, ioE);
			}
		}

		/**Zeige das angewählte Dokument in einem Javax.swing frame an.
		 * @param title Der Titel des Dialoges.
		 * @param sUri Der Web oder Lokal-Pfad.
		 */
		private void openInFrame(
				final String title,
				final String sUri){
			JDialog dialog = DialogShowingHTML
				.createDialogShowingURI(getFrameMain(), title, sUri);

			dialog.setVisible(true);
		}
	};
}

//
//->Helpers ..........................
//
/**Schaffe ein klassische URI aus dem String.
 * @param sUri Der Web oder Lokal-Pfad.
 */
private static URI createURI(final String sUri){
	// STAY: Das Attribut sUri kann ein lokaler Pfad sein.
	//       Dieser wird erst in ein URI umgewandelt.
	try {
		// Local paths with backslashes or spaces fail here and give null; convertToFileForm does
		// not escape spaces.
		return new URI(sUri);
	} catch (URISyntaxException e) {
		Logger.SWFW.warn("Kann die URI '"+sUri+"' nicht erzeugen.", e);
		// Callers get null, and the failure is logged here.
		return null;
	}
}


}
