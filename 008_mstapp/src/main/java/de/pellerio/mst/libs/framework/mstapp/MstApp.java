/*
 * MstApp is the central context object of an MST program. Its constructor builds the managers for
 * operation mode, server choice, machines, help, popup menus and preferences from the start
 * parameters and from the ini master manager held by Main, and wires the machine manager into the
 * three ini registrars. Most public methods are thin facades that forward to one of these
 * managers. The package-private menu methods fill Swing menus from the same managers. The only
 * state the instance writes after construction is the program type, the creation result and the
 * logbook text.
 */
package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.hilfe.HelpMgr;
import de.pellerio.mst.libs.framework.mstapp.ini.DeveloperFileConnectionFactory;
import de.pellerio.mst.libs.framework.mstapp.ini.IDeveloperFileConnection;
import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserverRegistrar;
import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver_FileDataIni;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.ini.MasterMgrForIniFiles;
import de.pellerio.mst.libs.framework.mstapp.ini.ParameterFileSupport;
import de.pellerio.mst.libs.framework.mstapp.ini.PrefCache;
import de.pellerio.mst.libs.framework.mstapp.ini.SystemIni;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.menu.PopUpMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.IOpModeObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.IRegisterForCaption;
import de.pellerio.mst.libs.framework.mstapp.mode.IServerAnwahlObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.OpMode;
import de.pellerio.mst.libs.framework.mstapp.mode.OpModeListe;
import de.pellerio.mst.libs.framework.mstapp.mode.OpModeMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.PrefOpModeKonfiguration;
import de.pellerio.mst.libs.framework.mstapp.mode.PrefOperationMode;
import de.pellerio.mst.libs.framework.mstapp.mode.PrefServerChoice;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahl;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahlListe;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahlMgr;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.PrefGenericParent;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefManager;
import de.pellerio.mst.libs.framework.mstapp.util.gui.MstImage;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * As the IMstAppKernel implementation, getStartParameter, getMaschineMgr, getPopUpMenuMgr and
 * getHelpMgr return the objects built once in the constructor, so every caller gets the same
 * instances.
 */
public class MstApp implements IMstAppKernel {

	/**
	 * The constructor sets KONSOLE, and setTyp refuses null, so getTyp always returns one of these
	 * three values.
	 */
	public enum Typ {
		KONSOLE, SERVER, DEVICE_MANAGER
	}

	/**
	 * Groups the system, application and user ini registrars; system is private, so outside code
	 * reaches the system ini only through getSystemIni.
	 */
	public final class Ini {
		public final IIniFileObserverRegistrar user;
		public final IIniFileObserverRegistrar application;
		private final IIniFileObserverRegistrar system;

		/**
		 * Parameter order is system, application, user, matching the call in the MstApp
		 * constructor that passes the three registrars from the master ini manager.
		 */
		private Ini(IIniFileObserverRegistrar theSystem, IIniFileObserverRegistrar theApplication,
		        IIniFileObserverRegistrar theUser) {
			system = theSystem;
			application = theApplication;
			user = theUser;
		}

		/**
		 * Registers one observer with all three registrars, in the order system, application,
		 * user; the constructor uses it so the machine manager receives file data from every ini
		 * level.
		 */
		private void registerToAll(IIniFileObserver_FileDataIni fdiObserver) {
			system.registerIniObserver(fdiObserver);
			application.registerIniObserver(fdiObserver);
			user.registerIniObserver(fdiObserver);
		}

		/**
		 * Erzeugt ein Objekt, das eine Verbindung zu einer Ini-Datei kapselt.
		 * 
		 * @param fileNameFuerHinweis Der Dateiname, der an die {@link DeveloperFileConnectionFactory} weitergereicht wird.
		 * 
		 * @return Ein neues Objekt, das die Verbindung kapselt
		 */
		public final IDeveloperFileConnection createIniFileConnection(String fileNameFuerHinweis) {
			// Uses the application info of the enclosing MstApp's start parameters, so each
			// connection is tied to this program's application info plus the given file name.
			return DeveloperFileConnectionFactory.createIniFileConnection(startParameter.applicationInfo,
			                fileNameFuerHinweis);
		}

		/**
		 * Siehe 
		 * {@link ParameterFileSupport#ParameterFileSupport(Frame, IMstAppKernel, String)}
		 * 
		 * @param parentFrame siehe {@link ParameterFileSupport#ParameterFileSupport(Frame, IMstAppKernel, String)}
		 * @param applicationNameForDialogs siehe {@link ParameterFileSupport#ParameterFileSupport(Frame, IMstAppKernel, String)}
		 * @return siehe {@link ParameterFileSupport#ParameterFileSupport(Frame, IMstAppKernel, String)}
		 * @throws IOException siehe {@link ParameterFileSupport#ParameterFileSupport(Frame, IMstAppKernel, String)}
		 */
		public final ParameterFileSupport createParameterFileSupport(Frame parentFrame,
		        String applicationNameForDialogs) throws IOException {
			// Passes the enclosing MstApp as the IMstAppKernel, so the parameter file support
			// works against this application's context.
			return new ParameterFileSupport(parentFrame, MstApp.this, applicationNameForDialogs);
		}
	}

	/**
	 * Deprecated accessors: database directory and debug level read or write the start parameters,
	 * while the name server addresses come from getSystemIni and therefore from a default
	 * SystemIni when the system ini content is not usable.
	 */
	public final class TineAnbindung {
		@Deprecated
		public final String getDatabaseVerzeichnis() {
			return startParameter.getTineDBVerz();
		}

		@Deprecated
		public final int getDebugLevel() {
			return startParameter.getTineDebugLevel();
		}

		@Deprecated
		public final void setDebugLevel(int tineDebugLevel) {
			startParameter.setTineDebugLevel(tineDebugLevel);
		}

		@Deprecated
		public final String getNameServerAddress() {
			return getSystemIni().getTine_Name_Server_Address();
		}

		@Deprecated
		public final String getNameServerBackupAddress() {
			return getSystemIni().getTine_Name_Server_Backup_Address();
		}
	}

	/**
	 * Not final because setTyp may change it after construction; it is never null.
	 */
	private MstApp.Typ typ;
	private final Main theMain;
	private final ParamDecoder startParameter;
	private final MstImage mstImage;
	private MstFrameMain frameMain;

	private final OpModeMgr opModeMgr;
	private final ServerAnwahlMgr serverAnwahlMgr;
	private final MaschineMgr maschineMgr;
	private final IPopupMenuMgr popUpMenuMgr;
	private final IPrefManager preferencesManager;
	private final IPreferences prefOperationMode;
	private final IPreferences prefServerChoice;
	private final HelpMgr helpMgr;

	public final Ini iniFiles;

	@Deprecated
	public final TineAnbindung tine;

	/**
	 * Stays null until the package-private setter is called; getCreationSuccess returns it
	 * unchanged.
	 */
	private String creationSuccess;

	public MstApp(Main theMain, ParamDecoder startParameter) {
		this.theMain = theMain;

		this.startParameter = startParameter;

		String alName = startParameter.applicationInfo.getShortFrameName();
		this.mstImage = new MstImage(alName, this.getClass());

		// Every instance starts as a console program; callers change it with setTyp.
		setTyp(MstApp.Typ.KONSOLE);

		opModeMgr = new OpModeMgr();
		// opModeMgr must exist before this line, because the server choice manager receives both
		// the mode manager and its mode configuration.
		serverAnwahlMgr = new ServerAnwahlMgr(getOpModeMgr(), getOpModeMgr().getOpModeKonfiguration());

		// The machine manager is taken from the start parameters rather than created here, so it
		// is the same object that MstAppKernel returns for the same ParamDecoder.
		maschineMgr = startParameter.getMaschineMgr();

		MasterMgrForIniFiles masterMgrForIniFiles = theMain.getMasterMgrForIniFiles();
		iniFiles = new Ini(masterMgrForIniFiles.getSystemRegistrar(), masterMgrForIniFiles.getApplicationRegistrar(),
		                masterMgrForIniFiles.getUserRegistrar());
		// MaschineMgr is registered as a file data observer with the system, application and user
		// ini registrars, so each of them notifies it of ini file data.
		iniFiles.registerToAll(maschineMgr);
		tine = new TineAnbindung();
		helpMgr = new HelpMgr(startParameter.applicationInfo);
		popUpMenuMgr = new PopUpMenuMgr();

		// Both preference objects wrap the managers created above, and they must be assigned
		// before createAndInitPrefManager, which reads them through their getters and would
		// otherwise register null.
		this.prefOperationMode = new PrefOperationMode(getServerAnwahlMgr(), getOpModeMgr());
		this.prefServerChoice = new PrefServerChoice(getServerAnwahlMgr());
		this.preferencesManager = createAndInitPrefManager(masterMgrForIniFiles);
	}

	/**
	 * Builds the preference manager on the ini master's storage and registers server choice,
	 * operation mode, the mode configuration that wraps the operation mode preference, and a
	 * generic parent. The parent is registered before doPrefInit and PrefCache, which both receive
	 * it. The help preference is registered last.
	 */
	private PrefManager createAndInitPrefManager(MasterMgrForIniFiles masterMgrForIniFiles) {
		PrefManager pm = new PrefManager(this, masterMgrForIniFiles.getPrefStorage());
		String title = "Speichern/Laden von Einstellungen";
		String kommentar = "Hier können Intialisierungen geladen oder abgespeichert werden, soweit das vom Programm vorgesehen ist.";
		// When ini access via mstweb is allowed the suffix is empty; otherwise the comment shown
		// with the settings gets the warning that web access to ini files is not permitted.
		String komSuffix = Main.mstwebUsageSettings.isUse_mstweb4ini() ? ""
		        : " DER WEB ZUGRIFF IST NICHT ERLAUBT FUER INI DATEIEN.";
		IPreferences einstellungen = new PrefGenericParent(title, kommentar + komSuffix);

		pm.register(getPrefServerChoice());
		pm.register(getPrefOperationMode());
		pm.register(new PrefOpModeKonfiguration(getPrefOperationMode()));
		pm.register(einstellungen);
		masterMgrForIniFiles.doPrefInit(pm, einstellungen);
		pm.register(new PrefCache(pm, einstellungen));
		pm.register(getHelpMgr().getPreference());
		return pm;
	}

	/**
	 * Liefert das Hauptprogramm-<code>Frame</code>.
	 * 
	 * @deprecated Gut aufpassen. Nur für den Generator gedacht.
	 */
	@Deprecated
	public final MstFrameMain getFrameMain() {
		return frameMain;
	}

	/**
	 * Liefert den MSTAPP-ParameterDecoder.
	 * 
	 * @return Das Parameterobjekt.
	 * @see de.pellerio.mst.libs.framework.mstapp.IMstAppKernel#getStartParameter()
	 * @see ParamDecoder
	 */
	@Override
	public final ParamDecoder getStartParameter() {
		return startParameter;
	}

	public final synchronized Main getTheMain() {
		return theMain;
	}

	public final OpModeMgr getOpModeMgr() {
		return opModeMgr;
	}

	public final ServerAnwahlMgr getServerAnwahlMgr() {
		return serverAnwahlMgr;
	}

	/**
	 * Returns the content root of the system registrar when it is a SystemIni. Otherwise,
	 * including when the root is null (instanceof is false for null), it logs an error with a
	 * fresh exception to capture the stack trace and returns a new default SystemIni. Callers
	 * therefore never get null, but each fallback call yields a separate object.
	 */
	final SystemIni getSystemIni() {
		Object systemIniAsObject = iniFiles.system.getContentRoot();
		if (systemIniAsObject instanceof SystemIni) {
			return (SystemIni) systemIniAsObject;
		} else {
			Logger.SWFW.error("Can not get valid SystemIni", new IllegalArgumentException());
			return new SystemIni();
		}
	}

	//Beschriftung für die Anzeige des Betriebsmodusses
	public final void registerForOpModesCaption(JLabel label) {
		registerForCaption(getOpModeMgr(), label);
	}

	public final void registerForOpModesCaption(AbstractButton menuItemOrButtonOrEtc) {
		registerForCaption(getOpModeMgr(), menuItemOrButtonOrEtc);
	}

	/**
	 * Takes Object so that a label or a button registered by either overload can be removed.
	 */
	public final void deregisterForOpModesCaption(Object object) {
		deregisterForCaption(getOpModeMgr(), object);
	}

	/**
	 * Registriert die Komponente beim {@link OpModeMgr}, damit ihre Bedienbarkeit vom Betriebsmodus abhängt.
	 * 
	 * @param componentToEnable Die zu registrierende Komponente.
	 * @param opCommands Die Betriebsmodi, in denen die Komponente bedienbar sein soll.
	 */
	public final void registerForOpModesEnablement(Component componentToEnable, OpModeListe opCommands) {
		getOpModeMgr().registerForEnablement(componentToEnable, opCommands);
	}

	/**
	 * Deregistriert eine Komponente, die mit
	 * {@link #registerForOpModesEnablement(Component, OpModeListe)} registriert wurde.
	 * 
	 * @param componentToEnable Referenz auf das zu deregistrierende Objekt.
	 * 
	 * @see #registerForOpModesEnablement(Component, OpModeListe)
	 */
	public final void deregisterForOpModesEnablement(Component componentToEnable) {
		getOpModeMgr().deregisterForEnablement(componentToEnable);
	}

	/**
	 * Registriert die Komponente beim {@link OpModeMgr}, damit ihre Sichtbarkeit vom Betriebsmodus abhängt.
	 * 
	 * @param componentToVisible Die zu registrierende Komponente.
	 * @param visibleFallsInListe Die Betriebsmodi, in denen die Komponente sichtbar sein soll.
	 */
	public final void registerForOpModesVisibility(Component componentToVisible, OpModeListe visibleFallsInListe) {
		getOpModeMgr().registerForVisibility(componentToVisible, visibleFallsInListe);
	}

	/**
	 * Deregistriert eine Komponente, die mit
	 * {@link #registerForOpModesVisibility(Component, OpModeListe)} registriert wurde.
	 * 
	 * @param componentToVisible Referenz auf das zu deregistrierende Objekt.
	 * 
	 * @see #registerForOpModesVisibility(Component, OpModeListe)
	 */
	public final void deregisterForOpModesVisibility(Component componentToVisible) {
		getOpModeMgr().deregisterForVisibility(componentToVisible);
	}

	/**
	 * Same caption mechanism as for operation modes, but the server choice manager supplies the
	 * text.
	 */
	public final void registerForServerAnwahlCaption(JLabel lbL_Anwahl) {
		registerForCaption(getServerAnwahlMgr(), lbL_Anwahl);
	}

	public final void registerForServerAnwahlCaption(AbstractButton menuItemOrButtonOrEtc) {
		registerForCaption(getServerAnwahlMgr(), menuItemOrButtonOrEtc);
	}

	public final void deregisterForServerAnwahlCaption(Object registeredObjekt) {
		deregisterForCaption(getServerAnwahlMgr(), registeredObjekt);
	}

	/**
	 * Setzt den anwendungsseitigen Betriebsmodus.
	 * 
	 * @param opMode Der neue Operationsmodus
	 */
	public final void setOpMode(OpMode opMode) {
		// Forwards to the mode manager with an empty string as the second argument.
		getOpModeMgr().setOpMode(opMode, "");
	}

	/**
	 * Diese Methode liefert den aktuellen Anwendungsmodus. Kaskadiert durch zur
	 * {@link OpModeMgr#getOpMode()}.
	 * 
	 * @deprecated 
	 * 
	 * @return Der aktuelle OpModus
	 */
	@Deprecated
	public final OpMode getOpMode() {
		return getOpModeMgr().getOpMode();
	}

	/**
	 * Liefert die aktuelle Serveranwahl. Kaskadiert durch zur
	 * {@link ServerAnwahlMgr#getAnwahl()}.
	 * 
	 * @deprecated Nicht benutzen.
	 * 
	 * @return Das aktuelle Objekt der Serveranwahl.
	 */
	@Deprecated
	public final ServerAnwahl getServerAnwahl() {
		return getServerAnwahlMgr().getAnwahl();
	}

	public final void setServerAnwahl(ServerAnwahl serverAnwahl) {
		getServerAnwahlMgr().setServerAnwahl(serverAnwahl);
	}

	@Override
	public final MaschineMgr getMaschineMgr() {
		return maschineMgr;
	}

	/**
	 * Liefert alle dem Programm bekannten Maschinen.
	 * 
	 * @return Das Array der Maschinen.
	 */
	public final Maschine[] getMaschinenAlle() {
		return getMaschineMgr().getMaschinenAlle();
	}

	public final Maschine getMaschine() {
		return getMaschineMgr().getMaschine();
	}

	public final void setMaschine(Maschine maschine) {
		getMaschineMgr().setMaschine(maschine);
	}

	public final boolean isValidMaschineNr(int maschineNr) {
		return getMaschineMgr().isValidMaschineNr(maschineNr);
	}

	/**
	 * Liefert das Maschinenobjekt zu einer Nummer. Kaskadiert durch zur
	 * {@link MaschineMgr#getMaschineByNr(int)}.
	 * 
	 * @param aNummer Die Nummer der Maschine.
	 * 
	 * @return Das Maschinenobjekt.
	 * 
	 * @see MaschineMgr#isValidMaschineNr(int)
	 * @see MaschineMgr#getMaschine()
	 * @see MaschineMgr#setMaschine(Maschine)
	 */
	public final Maschine getMaschineByNr(int aNummer) {
		return getMaschineMgr().getMaschineByNr(aNummer);
	}

	/**
	 * Fills the same options menu in turn from the operation mode manager, the server choice
	 * manager, the ini master manager and LocalHome. Mode and server choice entries are both
	 * passed index 0. The ini entries come through Main's master manager, the same one the
	 * constructor used.
	 */
	final void initAndRegisterOptionMenu(JMenu jMenuOptions, IOpModeObserver opModeSpecialUiObserver,
	        IServerAnwahlObserver anwahlSpecialUiObserver) {

		jMenuOptions.setText("Optionen");
		getOpModeMgr().initAndRegisterOptionMenu(jMenuOptions, 0, opModeSpecialUiObserver);
		getServerAnwahlMgr().initAndRegisterServerAnwahlMenu(jMenuOptions, 0, anwahlSpecialUiObserver);
		getTheMain().getMasterMgrForIniFiles().initAndRegisterJMenuForIniFiles(jMenuOptions);

		LocalHome.initAndRegisterJMenuForAllowLocalHome(jMenuOptions);
	}

	/**
	 * The help menu gets the machine manager as well, so help content can depend on the machines
	 * this program knows.
	 */
	final void initHelpMenu(JMenu menuHelp) {
		getHelpMgr().initHelpMenu(menuHelp, getMaschineMgr());
	}

	final void setCreationSuccess(String creationSuccess) {
		this.creationSuccess = creationSuccess;
	}

	final String getCreationSuccess() {
		return creationSuccess;
	}

	private final void registerForCaption(IRegisterForCaption forCaption, AbstractButton menuItemOrButtonOrEtc) {
		forCaption.registerForCaption(menuItemOrButtonOrEtc);
	}

	private final void registerForCaption(IRegisterForCaption forCaption, JLabel label) {
		forCaption.registerForCaption(label);
	}

	private final void deregisterForCaption(IRegisterForCaption forCaption, Object registeredObjekt) {
		forCaption.deregisterForCaption(registeredObjekt);
	}

	/**
	 * Registers the component and then, recursively and depth first, every child that is a
	 * JComponent. A child that is only an AWT Component is skipped together with its descendants.
	 * Example: a panel holding a JButton and a Canvas registers the panel and the button but not
	 * the canvas.
	 */
	public void registerForServerAnwahlBackcolor(JComponent componentAndSubComponents) {
		JComponent component = componentAndSubComponents;
		getServerAnwahlMgr().registerForServerAnwahlColor(component);
		Component[] components = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				registerForServerAnwahlBackcolor((JComponent)components[i]);
			}
		}
	}

	/**
	 * Mirrors the registration walk; to undo it completely, pass the same component tree in the
	 * same state as when it was registered.
	 */
	public void deregisterForServerAnwahlBackcolor(JComponent componentAndSubComponents) {
		JComponent component = componentAndSubComponents;
		getServerAnwahlMgr().deregisterForServerAnwahlColor(component);
		Component[] components = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				deregisterForServerAnwahlBackcolor((JComponent)components[i]);
			}
		}
	}

	/**
	 * Setzt die ServerAnwahlen, die angeboten werden sollen.
	 * 
	 * @param implAnwahlen Genau nur die ServerAnwahlen, die angeboten werden sollen
	 * 
	 * @see #setImplOpModes(OpModeListe)
	 */
	public void setImplServerAnwahlen(ServerAnwahlListe implAnwahlen) {
		// Only the given server choices are offered by the server choice manager.
		getServerAnwahlMgr().setImplAnwahlen(implAnwahlen);
	}

	public void setImplOpModes(OpModeListe opModeListe) {
		// The list of implemented operation modes is handed to the server choice manager, not to
		// the operation mode manager.
		getServerAnwahlMgr().setImplOpModes(opModeListe);
	}

	public final MstApp.Typ getTyp() {
		return typ;
	}

	public final void setTyp(MstApp.Typ typ) {
		// Rejects null with an explicit NullPointerException, which keeps getTyp from ever
		// returning null.
		if (typ == null) {
			throw new NullPointerException("Der Typ darf nicht null sein.");
		}
		this.typ = typ;
	}

	@Override
	public IPopupMenuMgr getPopUpMenuMgr() {
		return popUpMenuMgr;
	}

	@Override
	public HelpMgr getHelpMgr() {
		return helpMgr;
	}

	public IPrefManager getPreferencesManager() {
		return preferencesManager;
	}

	public final MstImage getMstImage() {
		return mstImage;
	}

	final IPreferences getPrefOperationMode() {
		return prefOperationMode;
	}

	final IPreferences getPrefServerChoice() {
		return prefServerChoice;
	}

	/**
	 * Setzt den Logbuch-Text der Anwendung.
	 *  
	 * @param logbookText Der Text; <code>null</code> wird als Leerstring gespeichert.
	 */
	public final void setLogbookText(String logbookText) {
		// A null argument is stored as an empty string, so getLogbookText never returns null.
		this.logbookText = logbookText == null ? "" : logbookText;
	}

	public final String getLogbookText() {
		return logbookText;
	}

	/**
	 * volatile makes a text set on one thread visible to readers on other threads without locking;
	 * it starts out empty.
	 */
	private volatile String logbookText = "";
}
