package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.flash.IProgress;
import de.pellerio.mst.libs.framework.mstapp.flash.MstFrameFlash;
import de.pellerio.mst.libs.framework.mstapp.flash.Progress;
import de.pellerio.mst.libs.framework.mstapp.ini.MasterMgrForIniFiles;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.LogUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.messages.ISetMessage;
import de.pellerio.mst.libs.framework.mstapp.messages.Message;
import de.pellerio.mst.libs.framework.mstapp.messages.MessageMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.util.gui.MstImage;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>
 * Main starts an MstApp application.</p><p>
 * Main connects to MessageMgr, MasterMgrForIniFiles, MstFrameFlash, MstApp</p><p>
 * and MstFrameMain.</p><p>
 * The main frame class is created via reflection with the MstApp as constructor parameter.
 * </p>
 *
 * @see MessageMgr
 * @see MasterMgrForIniFiles
 * @see MstFrameMain#getMessageReceiver()
 */
public final class Main extends ThreadGroup implements IProgress, ISetMessage
{
	public static final long _APPSTART = System.currentTimeMillis();
	
	/**
	 * <p>Settings whether mstweb4ACL and mstweb4ini are used.
	 * They can only be changed before initialisation.
	 * </p>
	 */
	public static final MSTWebUsageSettings mstwebUsageSettings = new MSTWebUsageSettings();
		
	public static class MSTWebUsageSettings  {
		/**
		 * <p>ACL means Access Control List.</p>
		 * <br>Whether mstweb4ACL is used.
		 */
		private boolean use_mstweb4ACL = false;
		
		/**
		 * <p>Whether mstweb4ini is used.</p>
		 */
		private boolean use_mstweb4ini = false;
		
		private boolean isInitialised = false;
		
		MSTWebUsageSettings() {
			super();
			
		}
		
		/**
		 * Copy constructor.
		 * @param copyFromThis 
		 */
		@Deprecated
		MSTWebUsageSettings(final MSTWebUsageSettings copyFromThis) {
			this(copyFromThis.use_mstweb4ACL, copyFromThis.use_mstweb4ini, copyFromThis.isInitialised);
		}

		/**
		 * Only for copy constructing.
		 * @param use_mstweb4ACL 
		 * @param use_mstweb4ini
		 * @param isInitialised
		 */
		private MSTWebUsageSettings(boolean use_mstweb4ACL, boolean use_mstweb4ini, boolean isInitialised) {
			this.use_mstweb4ACL = use_mstweb4ACL;
			this.use_mstweb4ini = use_mstweb4ini;
			this.isInitialised = isInitialised;
		}

		public synchronized boolean isInitialised() {
			return isInitialised;
		}

		/**
		 * <p>It indicates, that the setters must not be called any longer.
		 * </p>
		 */
		synchronized void setInitialised() {
			isInitialised = true;
		}
		
		
		/**
		 * <p>This flag handles, if the component mstweb4ACL should be used or should be not.
		 * @see #isUse_mstweb4ini()
		 * @param use_mstweb4ACL a boolean.
		 * @throws IllegalStateException after {@link #isInitialised()}
		 */
		public synchronized void setUse_mstweb4ACL(boolean use_mstweb4ACL) {
			if (isInitialised()) {
				throw new IllegalStateException("Can not change " + getClass().getSimpleName() + " after initialisation.");
			}
			this.use_mstweb4ACL = use_mstweb4ACL;
		}

		public synchronized boolean isUse_mstweb4ACL() {
			return use_mstweb4ACL;
		}

		/**
		 * <p>This flag handles, if the component mstweb4ini should be used or should be not.
		 * @see #isUse_mstweb4ACL()
		 */
		public synchronized boolean isUse_mstweb4ini() {
			return use_mstweb4ini;
		}

		/**
		 * 
		 * @param use_mstweb4ini a boolean.
		 * @throws IllegalStateException after {@link #isInitialised()}
		 */
		public synchronized void setUse_mstweb4ini(boolean use_mstweb4ini) {
			if (isInitialised()) {
				throw new IllegalStateException("Can not change " + getClass().getSimpleName() + " after initialisation.");
			}
			this.use_mstweb4ini = use_mstweb4ini;
		}

		@Override
		public synchronized int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (isInitialised? 1231 : 1237);
			result = prime * result + (use_mstweb4ACL? 1231 : 1237);
			result = prime * result + (use_mstweb4ini? 1231 : 1237);
			return result;
		}

		@Override
		public synchronized boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MSTWebUsageSettings other = (MSTWebUsageSettings) obj;
			if (isInitialised != other.isInitialised)
				return false;
			if (use_mstweb4ACL != other.use_mstweb4ACL)
				return false;
			if (use_mstweb4ini != other.use_mstweb4ini)
				return false;
			return true;
		}
		
	}
	
	private static String lookAndFeel = "Metal";

	
	static final String KONSTRUKOR_PROBLEM = "Kann den Java Hauptframe nicht erzeugen (Konstrukor Problem?).";
	private static final String mainTGName = "MSTApp TG";
	private static String mainTreadName = "MSTApp ___ Thread";
	
	private final MessageMgr messageMgr = new MessageMgr();
	private MasterMgrForIniFiles masterMgrForIniFiles;

	private MstApp mstApp;
	private IProgress progressReceiver; 
	private boolean glueFrameMainWasCalled = false;
	private static volatile MstFrameMain lastCreatedFrame = null;
	
	private static volatile ParamDecoder startParameter;
	private static MstAppKernel mstAppK;

	private static final ExecutorService exec = Executors.newCachedThreadPool();
	private static final List<IOnExit> listOfOnExits = Collections.synchronizedList(new ArrayList<IOnExit>());
	
	private final static AtomicBoolean isExiting = new AtomicBoolean(false);
	
	private MstFrameFlash frameFlash;

	/**
	 * @param args Liste mit Startparametern.
	 * <br>Wenn leer, dann wird das Standardhauptprogram mit Standardparametern gestartet. Das sind:
	 * <br><code>mstapp11 Am</code>
	 */
	public static final void main(String... args) {
		if (args.length == 0) {
			args = new String[] {MstApp11.class.getName(), "mstapp11", Maschine.Am.name()};
		}
		startParameter = new ParamDecoder(args);
		startMSTAppInternal();
	}

	/**
	 * <p>Starten der Applikation.
	 * </p>
	 * @param mstFrameMainName Der Name der Hauptklasse.
	 * @param appName Der Name der Applikation.
	 * @param maschinenName Der Name der Maschine.
	 * @param userParameter Liste mit Einstartparmetern.
	 */
	public static final void startMSTApp(String mstFrameMainName, String appName, String maschinenName, String[] userParameter) {
		startParameter = new ParamDecoder(mstFrameMainName, appName, maschinenName, userParameter);
		startMSTAppInternal();
	}
	
	/**
	 * <p>Starten der Applikation.
	 * </p>
	 * @param mstFrameMainName Der Name der Hauptklasse.
	 * @param args Liste mit Einstartparmetern.
	 */
	public static final void startMSTApp(String mstFrameMainName, String... args) {
		startParameter = new ParamDecoder(mstFrameMainName, args);
		startMSTAppInternal();
	}
	
	/**
	 * <p>Starten der Applikation. Der Name der Hauptklasse wird aus dem Stacktrace ermittelt.
	 * </p>
	 * @param args Liste mit Einstartparmetern.
	 * @deprecated
	 */
	@Deprecated
	public static final void startMSTAppAndHackMyClassname(String[] args) {
		String mstFrameMainName = hackTheName();
		startMSTApp(mstFrameMainName, args);
	}


	/**
	 * <p>Gibt den Name der ausführenden Applikation.
	 * </p>
	 * 
	 * @return
	 */
	public static final String getAppName() {
		return startParameter == null ? "~~~UNKNOWN APPNAME~~~" : startParameter.appName;
	}

	/**
	 * <p>Gibt, ob MstApp Applikationsinformationen (Name Maschine Version etc) bekannt sind.
	 * </p>
	 * 
	 * @return ob MstApp Applikationsinformationen (Name Maschine Version etc) bekannt sind.
	 */
	public static final boolean hasApplicationInfo() {
		return startParameter != null;
	}

	/**
	 * <p>Gibt ApplicationInfo Applikationsinformationen (Name Maschine Version etc).
	 * @deprecated not stable and not yet reliable.
	 * </p>
	 * 
	 * @return Applikationsinformationen (Name Maschine Version etc).
	 */
	@Deprecated
	public static final ApplicationInfo getApplicationInfo() {
		return startParameter == null ? ApplicationInfo._UNKNOWN_APP_INFO : startParameter.applicationInfo;
	}
	/**
	 * <p>Gibt den zuletzt erzeugten MstFrameMain.
	 * Null ist, falls noch keiner erzeugt wurde.</p>
	 * @deprecated not stable use {@link #centerToMstFrameMain(java.awt.Window)} instead.
	 * @return Der zuletzt erzeugte MstFrameMain. Null ist, falls noch keiner erzeugt wurde.
	 */
	@Deprecated
	public synchronized static final MstFrameMain getLastCreatedFrame() {
		return lastCreatedFrame;
	}

	/**
	 * If already a {@link MstFrameMain} exists, it is used to center. 
	 * Otherwise the window is centered to the screen.
	 * @param wnd the frame to center
	 * @see Window#setLocationRelativeTo(java.awt.Component) 
	 */
	public static void centerToMstFrameMain(final Window wnd) {
		wnd.setLocationRelativeTo(getLastCreatedFrame());
	}
	
	@Deprecated
	public static final void setStartParameter(ParamDecoder startParameter) {
		Main.startParameter = startParameter;
	}

	@Deprecated
	public static final ParamDecoder getStartParameter() {
		return startParameter;
	}
	
	/**
	 * <p>Returns an executor service for asynchronus tasks.
	 * @return a thread pooled executor service
	 */
	public static ExecutorService getExecutorService() {
		return exec;
	}

	/**
	 * Returns currently set look and feel name.
	 * @return a look and feel name.
	 */
	public static String getLookAndFeel() {
		return lookAndFeel;
	}


	/**
	 * Sets the look and feel. If it doesn't exist 
	 * then nothing will be done. If it can not be set 
	 * then a warning is logged. Do set before doing any frame.
	 * <br>Some values for this may be <code>'Windows', 'Motif', 'Metal', 'Nimbus'</code> or use whatever is supported by your Java.
	 * @param lookAndFeel a look and feel name, as given by the installed look and feels
	 */
	public static void setLookAndFeel(final String lookAndFeel) {
		Main.lookAndFeel = lookAndFeel;
		if (lookAndFeel == null) {
			return;
		}
		final UIManager.LookAndFeelInfo laf = getLookAndFeelInfo(lookAndFeel);
		if (laf == null) {
			return;	// wrong name
		}
		try {
			UIManager.setLookAndFeel(laf.getClassName());
			Logger.SWFW.info("Look and feel zu '"+lookAndFeel+"' gesetzt.");
		} catch (Exception ex) {
			Logger.SWFW.warn("Kann das Look and Feel nicht zu '"+lookAndFeel+"' setzen.", ex);
		}
	}
	
	/**
	 * Updates the UI of the component tree on the event dispatch thread.
	 * @param topComponent
	 */
	public static void updateLookAndFeelComponentTree(final Component topComponent) {
		if (topComponent == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					SwingUtilities.updateComponentTreeUI(topComponent);
					Logger.SWFW.info("updateLookAndFeelComponentTree() called with success.");
				} catch(Throwable th) {
					Logger.SWFW.warn("updateLookAndFeelComponentTree() called with a problem.", th);
				}
			}
		});
	}
	
	/**
	 * 
	 * @param lookAndFeel The custom name to set up the requested Look and Feel.
	 * @return null, if it has not been found.
	 */
	private static UIManager.LookAndFeelInfo getLookAndFeelInfo(final String lookAndFeel){
		try {
			for(UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
				if (lookAndFeel.equals(laf.getName()))
					return laf;
			}
		} catch (Exception ex) {
			Logger.SWFW.warn("Kann das Look and Feel nicht zu '"+lookAndFeel+"' setzen.", ex);
		}
		Logger.SWFW.warn("Habe das Lookand Feel nicht gefunden '"+lookAndFeel+"'.");
		return null;
	}
	
	public Main(final String name) {
		super(name);
	}

	/**
	 * <p>Should be called at the end of the programm.
	 * As the very last command.
	 * This will end the whole application including gui ({@link System#exit(int)}).
	 */
	public static final void exit() {
		exit(0);
	}

	/**
	 * <p>Should be called at the end of the programm.
	 * As the very last command.
	 * This will end the whole application including gui ({@link System#exit(int)}).
	 * @param status 0 indicates regular ending of the applications.</br>
	 *               all other status is logged as error.
	 */
	public static final void exit(int status) {
		exit(status, null);
	}

	/**
	 * <p>Should be called at the end of the programm.
	 * As the very last command.
	 * This will end the whole application including gui ({@link System#exit(int)}).
	 * @param status 0 indicates regular ending of the applications.</br>
	 *               all other status is logged as error.
	 * @param throwable if not null, it is handed to the uncaught exception handler.
	 */
	public static final void exit(final int status, final Throwable throwable) {
		// Runs the shutdown on the event dispatch thread: directly when already on it, otherwise
		// by blocking in invokeAndWait. Only one of these paths runs exitInEDT for a given call.
		final Thread t = Thread.currentThread();
		if (SwingUtilities.isEventDispatchThread()) {
			exitInEDT(status, throwable, t); //NOSONAR
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						exitInEDT(status, throwable, t);
					}
				});
			} catch (InterruptedException e) {
				// An interrupted wait retries through exit(status) and drops the throwable, so the
				// uncaught exception handler is not called for it on this path.
				exit(status);	//recursive
			} catch (InvocationTargetException e) {
				Logger.SWFW.error("Problem im Abarbeiten von Main.exit(..)", e);
				// If the runnable threw, the shutdown is attempted once more on the calling
				// thread, so that System.exit is still reached.
				exitInEDT(status, throwable, t);			}
		}
	}
	
	/**
	 * <p>Calling onExit Processing of to be exited user logic, if registered (sub classes of IOnExit).
	 */
	private static void exitInEDT(final int status, final Throwable throwable, final Thread t) {
		// Guard against re-entry: an exit requested while another is in progress, for example from
		// an IOnExit callback, returns at once instead of running the callbacks twice.
		if (isExiting.get()) {
			return;
		}
		if (throwable != null) {
			UncaughtExceptionHandler.handleUncaughtException(getMstAppK(), t, throwable);
		}
		// Set before the IOnExit2 listeners are asked, so deRegisterForOnExit already refuses
		// removals while they run. It is reset only when the exit is cancelled.
		isExiting.set(true);	//Von hier ab ist nur noch listOfOnExits abzuarbeiten
		// Any single IOnExit2 returning true vetoes the exit. The status is then dropped and the
		// application keeps running.
		if (cancelExit()) {
			String msg = "Gewünschtes Programm Ende wurde von der Applikation nicht aktzeptiert.";
			Logger.SWFW.info(msg);
			isExiting.set(false);
			return;
		}
		// Callbacks run before the final log lines and the flush, so log output they produce is
		// still flushed before System.exit.
		processListOnExit();
		// A status of 0 is logged at info level; any other value, negative ones included, is
		// logged as an error.
		final LogLvl logLvl = status == 0 ? LogLvl.info : LogLvl.error;
		Logger.doLog(logLvl, Logger.SWFW_, "Status Code: " + status, null);
		Logger.doLog(logLvl, Logger.SWFW_, LogUtil.timedMsg(_APPSTART, "Ende der Applikation"), null, LMTag.NachSrvTineLog);
		LoggerManager.flush();
		System.exit(status);
	}

	/**
	 * <p>Asks the registered IOnExit2 instances whether the exit should be cancelled.
	 * @return true if one of them cancels the exit.
	 */
	private static boolean cancelExit() {
		try {
			// The list is synchronized per call, but this iteration holds no lock. A register or
			// deregister from another thread during the loop may throw
			// ConcurrentModificationException, which the catch below turns into "not cancelled".
			for (IOnExit iOnExit : listOfOnExits) {
				if (iOnExit instanceof IOnExit2) {
					if (cancelExit((IOnExit2) iOnExit)) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			String msg = "Problem with Main.cancelExit() " + ex.getMessage();
			Logger.SWFW.warn(msg, ex);
		}
		return false;
	}

	/**
	 * <p>Calls IOnExit2.onBeforeExit() of application specific code.
	 */
	private static boolean cancelExit(IOnExit2 iOnExit) {
		try {
			// A listener that throws is treated as not cancelling, so a faulty listener can never
			// block the exit.
			return iOnExit.onBeforeExit();
		} catch (Exception e) {
			String msg = "Error on processing application specifig cancelExit.";
			Logger.SWFW.error("Error on processing application specifig cancelExit.", e);
			return false;
		}
	}
	/**
	 * <p>Deprecated -&gt; use instead static exit().
	 * <br>Tasks for backward compatibility.
	 * @deprecated
	 */
	@Deprecated
	public final void onExit() {
		exit();
	}
	
	/**
	 * <p>Deprecated -&gt; use instead static exit().
	 * <br>Tasks for backward compatibility.
	 * @param status Ending-status to call {@link System#exit(int) } with.
	 * @deprecated
	 */
	@Deprecated
	public final void onExit(int status) {
		exit(status);
	}

	/**
	 * @param iOnExit
	 */
	public static final void registerForOnExit(IOnExit iOnExit) {
		if (iOnExit != null) {
			listOfOnExits.add(iOnExit);
		} else {
			Logger.SWFW.warn(new NullPointerException("Strange use of iOnExit"));
		}
	}
	
	/**
	 * @param iOnExit
	 * @return false if the application is already exiting, otherwise whether it was removed.
	 */
	public static final boolean deRegisterForOnExit(IOnExit iOnExit) {
		// Once exiting, the list is being walked for the callbacks, so removal is refused with
		// false rather than changing it.
		if (isExiting.get()) {
			return false;
		}
		return listOfOnExits.remove(iOnExit);
	}
	
	@Override
	public final synchronized void onProgress(Progress progress) {
		Logger.SWFW.info("Progress = " + progress);
		if (progressReceiver != null) {
			progressReceiver.onProgress(progress);
		}
	}
	
	/**
	 * If a usage count &gt; 1 is reached reserveFlashScreen(true) must be called the same number of reserveFlashScreen(false).
	 * @param reserve
	 */
	@Override
	public synchronized int reserveFlashScreen(final boolean reserve) {
		// The flash screen is reference counted. When the count falls to 0 or below, it is
		// detached here and disposed later on the EDT. Further calls after that find no frame, log
		// a warning and return -1.
		final MstFrameFlash frameFlash = getFrameFlash();
		final int nReservations = frameFlash != null ? frameFlash.reserveFlashScreen(reserve) : -1;
		if (nReservations <= 0) {
			if (frameFlash == null) {
				String msg = "Main.reserveFlashScreen(" + reserve + ") aufgerufen nach dispose() des FlashScreens. Just ignored.";
				Logger.SWFW.warn(msg);
			} else {
				// Progress updates stop being forwarded as soon as the flash screen is gone, so
				// they are no longer sent to a frame being disposed.
				progressReceiver = null;
				setFrameFlash(null);
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						frameFlash.dispose();
					}
				});
			}

		}
		return nReservations;
	}

	@Override
    public final void setMessage(Message message) {
    	getMessageMgr().setMessage(message);
    }
	
	public final MessageMgr getMessageMgr() {
		return messageMgr;
	}
	public final MasterMgrForIniFiles getMasterMgrForIniFiles() {
		// The field is read into a local once so that the null check and the return see the same
		// value.
		MasterMgrForIniFiles mmfif = masterMgrForIniFiles;
		if (mmfif != null) {
			return mmfif;
		}
		Logger.SWFW.error(getClass().getName()+".getMasterMgrForIniFiles() would be null so create a synthetic one (should only happen during testing never in production!!!),");
		// Fallback for when the choreography has not yet set the manager. Each such call builds a
		// new, unregistered instance, and startParameter must already be set.
		return new MasterMgrForIniFiles(startParameter.applicationInfo, getMessageMgr());
	}

	/**
	 * TODO: check if this should go to MstFramePanel
	 * @param rawTitle The title without app name and runid
	 * @return The with app name and run Id annotated title
	 */
	public static String calcAnnotatedTitle(String rawTitle){
		return rawTitle + " für " + getAppName() + " (" + LogMsg.THIS_RUN_RUNID + ")";
	}
	
	/**
	 * @param mstApp
	 * @param appName
	 */
	final void reverseInit(MstApp mstApp, String appName) {
		// Allows one call only. Null arguments are rejected before the field is set, so a failed
		// call leaves the object still uninitialised.
		if (this.mstApp != null) {
			throw new IllegalStateException("Tried to call reverseInit in initialised state.");
		}
		if (mstApp == null) {
			throw new NullPointerException("mstApp must not be null.");
		}
		if (appName == null) {
			throw new NullPointerException("appName must not be null.");
		}
		this.mstApp = mstApp;
	}

	/**
	 * @param frameMain
	 */
	final void glueFrameMain(MstFrameMain frameMain) {
		// Allows one call only, so the frame's message receiver is never added twice to the
		// message manager.
		if (glueFrameMainWasCalled) {
			throw new IllegalStateException("Tried to call reverseInit in initialised state.");
		}
		if (frameMain == null) {
			throw new NullPointerException("frameMain must not be null.");
		}
		glueFrameMainWasCalled = true;
		glueFrameMainWithMsgMgr(frameMain, getMessageMgr());
	}

	private static final String hackTheName() {
		// Dummy Exception only to read the class names from the stacktrace.
		Exception exception = new Exception("Dummy Exception only");
		StackTraceElement[] elements = exception.getStackTrace();
		// Walks the current call stack from the innermost frame outward and returns the first
		// class that extends MstFrameMain.
		for (int i=0; i < elements.length; i++) {
			StackTraceElement element = elements[i];
			try {
				Class<?> theClass = Class.forName(element.getClassName());
				if (isSubClassOfMstFrameMain(theClass)) {
					return theClass.getName();
				}
			} catch (ClassNotFoundException ex) {
				Logger.SWFW.fatal("Kann die Hauptform nicht erzeugen", ex);
			}
		}
		// If no MstFrameMain subclass is on the stack, the outermost frame's class is used, which
		// is normally the class whose main method started the JVM.
		StackTraceElement element = elements[elements.length -1];
		return element.getClassName();
	}
	
	private static final boolean isSubClassOfMstFrameMain(final Class<?> theClass) {
		// Climbs the superclass chain until MstFrameMain is found, returning false on reaching
		// Object. An interface or primitive type would give a null superclass here and throw
		// NullPointerException.
		for (Class<?> superClass = theClass; superClass != MstFrameMain.class; superClass = superClass.getSuperclass()) {
			if (superClass == Object.class) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * <p>Starting MstApp with the static start parameters in a new thread of the MSTApp thread group.
	 */
	private static final void startMSTAppInternal() {
		// Order matters: the kernel must exist before the uncaught exception handler is created
		// from it. Help mode returns right after showing the text and never builds a frame or
		// flash screen.
		MstSecurity.prepare();
		Logger.SWFW.info("Startparameter dieses MstApp [Hauptframe, AppName, Maschine, AppSpez]: " + Arrays.asList(startParameter.originalAppParams).toString(), LMTag.NachSrvTineLog);
		setMstAppK(new MstAppKernel(startParameter));
		UncaughtExceptionHandler.createUncaughtExceptionHandler(getMstAppK());
		if (startParameter.helpNeeded) {
			System.out.println(startParameter.helpText());
			JOptionPane.showMessageDialog(null, startParameter.helpText(), "Mst App Help", JOptionPane.INFORMATION_MESSAGE);
		} else {
			try {
				mainTreadName = "MstApp " + startParameter.appName + " thread";
				final Class<? extends MstFrame> frameMainClass = getFrameMainClass();
				// The Main instance is the ThreadGroup of the start thread, so threads that this
				// thread creates without naming a group also belong to it.
				final Main theMain = new Main(mainTGName);
				Thread thread = 
						new Thread(
							theMain, //	ThreadGroup grp,
							new Runnable(){
								@Override
								public void run() {
									theMain.myRun(frameMainClass);
								}
							},
							mainTreadName);
				thread.start();
			}catch (final ClassNotFoundException e) {
				Logger.SWFW.fatal("Main can not find the class '" + startParameter.mstFrameMainName + "' please check name, classpath, libraries...");
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static final Class<? extends MstFrame> getFrameMainClass() throws ClassNotFoundException {
		return (Class<? extends MstFrame>)Class.forName(startParameter.mstFrameMainName);
	}

	private final void myRun(Class<? extends MstFrame> frameMainClass) {
		// The look and feel is applied before the flash screen is made, so the flash screen is
		// drawn with it.
		setLookAndFeel(getLookAndFeel());
		ParamDecoder sParams = startParameter;
		setFrameFlash(new MstFrameFlash(sParams.appName, sParams.title));
		getFrameFlash().setVisible(true);
		progressReceiver = getFrameFlash();
		myRunChoreography(frameMainClass);
	}
	
	private static boolean iniFiles() {
		return ! ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.NOINIFILES.isOn();
	}
	
	private final void myRunChoreography(Class<? extends MstFrame> frameMainClass) {
		// Each reserveFlashScreen(true) here is paired with a false below. The reservation made
		// before frame creation is released twice, once after glueFrameMain and once in
		// fireAfterFrameCreated on the EDT, so the flash screen closes only after the frame's
		// after-created handling has run.
		reserveFlashScreen(true);
		onProgress(Progress.READ_INI_FILES.setStart());
		MasterMgrForIniFiles mgr = new MasterMgrForIniFiles(startParameter.applicationInfo, getMessageMgr());
		if (iniFiles()) {
			mgr.readAll();
		} else {
			Logger.SWFW.warn("IM JUNIT DEBUG MODUS. No Ini Files are read.");
		}
		// Must come before new MstApp(...), because the MstApp constructor may read the ini
		// manager through this Main. It also throws if called a second time.
		setMasterMgrForIniFiles(mgr);
		onProgress(Progress.READ_INI_FILES.setFertig());
		reserveFlashScreen(false);

		// MstApp-Instanz erzeugen, nachdem der MasterMgrForIniFiles gesetzt ist.
		mstApp = new MstApp(this, startParameter);
		getMstAppK().setMstApp(mstApp);
		LoggerManager.setMstApp(mstApp);
		reserveFlashScreen(true);
		onProgress(Progress.FORM_INIT.setStart());
		
		// Frame per Reflection aus der Hauptklasse der Startparameter instantiieren.
		MstFrameMain frameMain = createMstFrameMainSubClass(frameMainClass, mstApp);
		Logger.SWFW_.info(LogUtil.timedMsg(_APPSTART, "Ende der Konstruktion des Hauptfensters."));
		fireAfterFrameCreated(frameMain);
		glueFrameMain(frameMain);

		
		reserveFlashScreen(false);
		Logger.SWFW_.info(LogUtil.timedMsg(_APPSTART, "Ende der Initialisierung."), LMTag.NachSrvTineLog);
	}
	
	private void fireAfterFrameCreated(final MstFrameMain frameMain) {
		if (frameMain != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					frameMain.fireAfterFrameCreated();
					// This releases one of the reservations made in myRunChoreography before frame
					// creation.
					reserveFlashScreen(false);
				}
			});
		}
	}
	
	/**
	 * Registers the message receiver of the main frame at the message manager.
	 * @param frameMain
	 * @param messageMgr 
	 */
	private final void glueFrameMainWithMsgMgr(final MstFrameMain frameMain, final MessageMgr messageMgr) {
		messageMgr.add(frameMain.getMessageReceiver());
	}

	/**
	 * Creates the main frame via reflection using the constructor taking the MstApp.
	 */
	private final synchronized MstFrameMain createMstFrameMainSubClass(Class<? extends MstFrame> frameMainClass, MstApp mstApp) {
		Constructor<?> constructor;
		// Only a public constructor whose single parameter is exactly the runtime class of mstApp
		// is found. A constructor declared with a supertype parameter does not match.
		Class<?>[] constructParameterTypes = new Class[] {mstApp.getClass()};
		Object[] constructorParameter = new Object[] {mstApp};
		
		Object frameAsObject = null;
		MstFrameMain frame = null;
		try {
			constructor = frameMainClass.getConstructor(constructParameterTypes);
			try {
				// Failures inside the constructor are rethrown as RuntimeException with
				// KONSTRUKOR_PROBLEM, while lookup failures below are only logged and give null.
				frameAsObject = constructor.newInstance(constructorParameter);
			} catch (IllegalArgumentException ex1) {
				createMstFrameMainSubClassHandleFatalException(frameMainClass, mstApp, ex1);
				return null;
			} catch (InstantiationException ex1) {
				createMstFrameMainSubClassHandleFatalException(frameMainClass, mstApp, ex1);
				return null;
			} catch (IllegalAccessException ex1) {
				createMstFrameMainSubClassHandleFatalException(frameMainClass, mstApp, ex1);
				return null;
			} catch (InvocationTargetException ex1) {
				createMstFrameMainSubClassHandleFatalException(frameMainClass, mstApp, ex1);
				return null;
			}
			frame = (MstFrameMain) frameAsObject;
		} catch (SecurityException ex) {
			Logger.SWFW.fatal(calcMessage(mstApp, frameMainClass.getName(), ex), ex);
			return null;
		} catch (NoSuchMethodException ex) {
			Logger.SWFW.fatal(calcMessage(mstApp, frameMainClass.getName(), ex), ex);
			return null;
		}
		// The field is set only after successful construction, so getLastCreatedFrame never
		// returns a partly built frame. On failure it keeps its earlier value.
		lastCreatedFrame = frame;
		return frame;
	}

	/**
	 * @param frameMainClass
	 * @param mstApp
	 * @param e
	 */
	private void createMstFrameMainSubClassHandleFatalException(Class<?> frameMainClass, IMstAppKernel mstApp, Exception e) {
		throw new RuntimeException(KONSTRUKOR_PROBLEM, e);
	}

    private String calcMessage(MstApp mstApp, String className, Throwable ex) {
		String retVal;
		// A null creation success is taken to mean that nothing was built, so a wider list of
		// causes is given. Otherwise the successfully created part is named.
		if (mstApp.getCreationSuccess() == null) {
			retVal = 
				"Kann die Hauptform '" + className + "' nicht erzeugen.\n"
				+ "Typische Ursachen:\n"
				+ "   * Hauptform nicht public\n"
				+ "   * Konstruktoren nicht public oder nicht implementiert.\n"
				+ "   * Ein Fehler tritt innerhalb des Konstruktors der Klasse auf (Tip: try catch mit Logging):\n"
				+ "      - Passt der Inifile zu der Initialisierung?";
		} else {
			retVal = 
				"Kann die Hauptform '" + className + "' nicht erzeugen."
				+ "Kann aber '" + mstApp.getCreationSuccess() + "' erzeugen.\n"
				+ "Typische Ursachen:\n"
				+ "   * Ein Fehler tritt innerhalb des Konstruktors der Klasse auf (Tip: try catch mit Logging):\n"
				+ "      - Passt der Inifile zu der Initialisierung?";
		}
		return retVal;
	}
    
	final void setMasterMgrForIniFiles(MasterMgrForIniFiles mgr) {
		if (mgr == null) {
			throw new NullPointerException("The mgr may not be null.");
		}
		// Set once only. An earlier value is never overwritten.
		if (masterMgrForIniFiles != null) {
			throw new IllegalStateException("Tried to set masterMgrForIniFiles twice.");
		}
		masterMgrForIniFiles = mgr;
	}
	
	private static final void processListOnExit() {
		// Each callback is isolated: an exception is logged and the remaining callbacks still run,
		// in registration order.
		for (IOnExit iOnExit : listOfOnExits) {
			String msg = "Error on processing application specifin onExit.";
			try {
				iOnExit.onExit();
			} catch (Exception e) {
				Logger.SWFW.error("Error on processing application specifin onExit.", e);
			}
		}
	}

	private final MstFrameFlash getFrameFlash() {
		return frameFlash;
	}


	private final void setFrameFlash(MstFrameFlash frameFlash) {
		this.frameFlash = frameFlash;
	}
	
	private static synchronized MstAppKernel getMstAppK() {
		return mstAppK;
	}

	private static synchronized void setMstAppK(final MstAppKernel mstAppK) {
		Main.mstAppK = mstAppK;
	}
	
	public static Image getAppImage() {
		// Uses the frame's icon once a main frame exists. Before that, a new image is made from
		// the app name.
		final MstFrameMain frame = getLastCreatedFrame();
		if (frame != null) {
			return frame.getIconImage();
		}
		return new MstImage(getAppName(), Main.class).createImage();
	}

}
