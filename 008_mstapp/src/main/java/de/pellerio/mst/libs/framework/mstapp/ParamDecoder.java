package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stellt Methoden zum aufdröseln der Parameter zur Verfügung um die korrekten Werte für die LibMstApp bereit zu stellen.<br>
 */
public class ParamDecoder {
	public static final int MAIN_FRAME_POSITION = 0;
	public static final int APPNAME_POSITION = 1;
	public static final int MASCHINE_NAME_POSITION = 2;
	public static final int RESERVED_PARAMETER_COUNT = MASCHINE_NAME_POSITION + 1;

	public final String originalString;
	public final String[] originalAppParams;
	public final boolean helpNeeded;
	public final String mstFrameMainName;
	public final String appName;
	public final String title;
	public final MaschineMgr maschineMgr;

	public final ApplicationInfo applicationInfo;
	private final String parameter[];

	private boolean parameterAppNameWasSupplied = true;
	private boolean parameterMaschineWasSupplied = true;

	@Deprecated
	public static final String TINE_SERVICE_NAME = "Tine";
	@Deprecated
	public static final String TINE_VERZEICHNIS_NAME = "Database";
	@Deprecated
	public static final String TINE_DATABASE_SRV_HOME__KEY = "tine.home";
	@Deprecated
	public static final String TINE_DEBUG_LEVEL__KEY = "debug.level";

	/**
	 * Constructor for ParamDecoder
	 * @param args Parameter werden als Array übergeben
	 */
	public ParamDecoder(String[] args) {
		this(null, args);
	}

	/**
	 * Constructor for ParamDecoder
	 * @param mstFrameMainName MstFrameMainClassName
	 * @param appName ApplicationName
	 * @param maschinenName Optionaler MaschineName
	 * @param userParameter Optionale Parameter
	 */
	public ParamDecoder(String mstFrameMainName, String appName, String maschinenName, String[] userParameter) {
		this( xTorParamsToMainForm(mstFrameMainName, appName, maschinenName, userParameter) );
	}
	/**
	 * Hilfsroutine
	 */
	static private String[] xTorParamsToMainForm(String mstFrameMainName, String appName, String maschinenName, String[] userParameter) {
		List<String> list = new ArrayList<String>();
		list.add(mstFrameMainName);
		list.add(appName);
		list.add(maschinenName);
		if (userParameter != null) {
			list.addAll( Arrays.asList(userParameter) );
		}
		return list.toArray(new String[]{});
	}

	/**
	 * Constructor for ParamDecoder
	 * @param mstFrameMainName MstFrameMainClassName
	 * @param args Optionale Parameter
	 */
	public ParamDecoder(String mstFrameMainName, String... args) {
		originalString = mstFrameMainName;
		originalAppParams = args;
		
		// fehlende Parameter werden wie ein leeres Array behandelt
		if(args == null) {
			args = new String[0];
		}
		// The main frame name must be set before extractParameter and internalHelpIsNeeded,
		// because both read this field.
		this.mstFrameMainName = extractMstFrameMainName(mstFrameMainName, args);
		parameter = extractParameter(args);
		// In help mode appName is empty and maschineMgr stays null, so callers must check
		// helpNeeded before using either.
		if ( internalHelpIsNeeded() ) {
			helpNeeded = true;
			this.appName = "";
			maschineMgr = null;
		}
		else {
			helpNeeded = false;
			this.appName = extractMstAppName(this.mstFrameMainName, args);
			final String maschine = extractMaschinenName();
			maschineMgr = new MaschineMgr(maschine, getParameterMaschineWasSupplied() );
		}
		// Reads the title after the branch, so in help mode the empty appName becomes the default
		// title; any failure while reading yields a null title.
		title = retrieveTitle(ApplikationKind.Automatic, appName);
				
		applicationInfo = ApplicationInfo.createAppInfo(this.mstFrameMainName, appName);
	}

	/**
	 * 
	 * @return String
	 */
	public String helpText() {
		return new String("Please supply the name of the MstFrameMain Class.\n" +
		"For example 'de.pellerio.mst.mstapp.MstFrameMain' (application run duration constant).\n" +
		"An ApplicationName ist optional (application run duration constant).\n" +
		"The third Argument is the optional MaschineName to start with (might be changed during the run of the application).\n" +
		"In Eclipse this is part of 'debug ...' or 'run ...' (x)=Arguments.");
	}

	/**
	 * userParameter<br>
	 * Returns erster Parameter (0) für der/den Applikation.<br>
	 * Index für MstFrameMainClassName, appName, maschinenName wird verschwiegen.
	 * @param index
	 * @return String
	 */
	public String userParameter(int index) {
		if ( (index < 0) || (index >= parameter.length) ) {
			return null;
		}
		else {
			return parameter[index];
		}
	}

	/**
	 * extractMstFrameMainName
	 * @return String
	 */
	private String extractMstFrameMainName(String mstFrameMainName, String[] args) {
		if(mstFrameMainName != null) {
			return mstFrameMainName;
		}
		if(args.length > MAIN_FRAME_POSITION){
			return args[MAIN_FRAME_POSITION];
		}
		return null;
	}

	/**
	 * extractMstAppName
	 * @return String
	 */
	private String extractMstAppName(String mstFrameMainName, String[] args) {
		final int MAIN_FRAME_NAME = 0;
		final int APPLICATIONNAME = 1;
		int outPosition = APPLICATIONNAME;
		final String postFixXML = ".XML";
		String retVal;

		if(args.length > MAIN_FRAME_NAME) {
			// Uses reference comparison on purpose: args[0] counts as the main frame name only
			// when it is the very same object, as with the single-array constructor. With an
			// explicit name the application name moves from index 1 to index 0.
			if(args[MAIN_FRAME_NAME] != mstFrameMainName) {
				outPosition--;
			}
		}
		if (args.length > outPosition) {
			retVal = args[outPosition];
			if ( (retVal == null) || (retVal.length() == 0) ) {
				retVal = extractAppNameFromClassName(mstFrameMainName);
			}
			else {
				// The ".xml" suffix is matched without regard to case, so "Foo.XML" and "foo.xml"
				// both lose their last four characters.
				if(retVal.toUpperCase().endsWith(postFixXML)) {
					int beginIndex = 0;
					int endIndex = retVal.length() - postFixXML.length();
					retVal = retVal.substring(beginIndex, endIndex);
				}
			}
		}
		else {
			retVal = extractAppNameFromClassName(mstFrameMainName);
		}

		return retVal;
	}

	/**
	 * extractMaschinenName
	 * @return String
	 */
	private String extractMaschinenName() {
		String retVal;
		
		if( originalAppParams != null ) {
			int outPosition = 0;
			if(originalAppParams.length > MAIN_FRAME_POSITION) {
				// This is the same reference test as in extractMstAppName. With an explicit main
				// frame name, the machine name is read from index 1 instead of index 2.
				if(originalAppParams[MAIN_FRAME_POSITION] != mstFrameMainName) {
					outPosition++;
				}
			}
			final int CORRECTEDMASCHINEPOSITION = MASCHINE_NAME_POSITION - outPosition;
			if(originalAppParams.length > CORRECTEDMASCHINEPOSITION) {
				// An argument that is present counts as supplied even if it is null or empty.
				retVal = originalAppParams[CORRECTEDMASCHINEPOSITION];
				parameterMaschineWasSupplied = true;
			}
			else {
				parameterMaschineWasSupplied = false;
				retVal = Maschine.getDefaultMaschine().getLangenNamen();
			}
		}
		else {
			parameterMaschineWasSupplied = false;
			retVal = Maschine.getDefaultMaschine().getLangenNamen();
		}

		return retVal;
	}

	/**
	 * extractAppNameFromClassName
	 * @param className
	 * @return String
	 */
	private String extractAppNameFromClassName(String className) {
		String retVal;
		// Calling this method always marks the application name as not supplied.
		parameterAppNameWasSupplied = false;
		final String REGEX = "[.]";
		String[] names = mstFrameMainName.split(REGEX);
		retVal = names[names.length - 1];
		return retVal;
	}

	/**
	 * extractParameter
	 * @param args
	 * @return  String[]
	 */
	private String[] extractParameter(String[] args) {
		final int NO_OF_SPECIAL_PARAMETERS;
		NO_OF_SPECIAL_PARAMETERS = RESERVED_PARAMETER_COUNT;
		// Fewer than three arguments gives no user parameters, even when the main frame name was
		// passed separately and two arguments would be enough.
		if (args.length < NO_OF_SPECIAL_PARAMETERS) {
			return new String[0];
		}

		/* 
		 * Ist der MstFrameMainName nicht Teil von args, so sind dort nur
		 * ApplicationName und Maschine reserviert, sonst zusätzlich der MstFrameMainName.
		 */
		if (args[MAIN_FRAME_POSITION] != mstFrameMainName) {
			// When the main frame name is not part of args, only two leading entries are reserved.
			// For example with 5 args, indices 2..4 are returned.
			return tailOfArgs(args, RESERVED_PARAMETER_COUNT - 1);
		}
		else {
			return tailOfArgs(args, RESERVED_PARAMETER_COUNT);
		}
	}

	/**
	 * tailOfArgs
	 * @param args
	 * @param numberOfIndexesToRemove
	 * @return String[]
	 */
	private String[] tailOfArgs(String[] args, int numberOfIndexesToRemove) {
		// Math.max guards against a negative length; the loop copies nothing when the length is 0.
		int newLength = Math.max(0, args.length - numberOfIndexesToRemove);
		String[] retval = new String[newLength];
		for(int i = 0 ; i < retval.length; i++) {
			retval[i] = args[i + numberOfIndexesToRemove];
		}
	    return retval;
	}

	/**
	 * internalHelpIsNeeded
	 * @return boolean
	 */
	private boolean internalHelpIsNeeded() {
		if ( (mstFrameMainName == null) || (mstFrameMainName.length() == 0) ) {
			return true;
		}
		
		// A main frame name ending in '?' requests help, for example "?" or "de.x.Main?".
		if ( mstFrameMainName.endsWith(new String(new char[] { '?' })) ) {
			return true;
		}

		return false;
	}

	/**
	 * retrieveTitle<br>
	 * Liest den Titel der AnLa Applikation; ist keiner vorhanden, wird defaultTitle geliefert.
	 * @param appKind
	 * @param defaultTitle
	 * @return String
	 */
	private String retrieveTitle(ApplikationKind appKind, String defaultTitle) {
		String retVal;
		try {
			IApp anLaApplicationInformation = getAnLaApplicationInformation(appKind);
			retVal = retrieveTitle(anLaApplicationInformation);
		} catch (Exception e) {
			// Bei einem Fehler wird kein Titel geliefert
			return null;
		}

		if ( (retVal == null) || (retVal.isEmpty()) ) {
			retVal = defaultTitle;
		}
		return retVal;
	}

	/**
	 * getAnLaApplicationInformation
	 * @param appKind
	 * @return A ApplicationInformation
	 */
	private IApp getAnLaApplicationInformation(ApplikationKind appKind) {
		try {
			return appKind.getApplicationInformation();
		}
		catch (Throwable th) {
			return null;
		}
	}

	/**
	 * retrieveTitle
	 * @param appInfo
	 * @return String
	 * @throws Exception
	 */
	private String retrieveTitle(IApp appInfo) throws Exception {
		String retval;
		if ( appInfo == null ) {
			retval = null;
		} else {
			retval = appInfo.getTitle();
		}

		return retval;
	}

	/**
	 * 
	 * @return String
	 */
	@Deprecated
	public final String getTineDBVerz() {
		return System.getProperty(TINE_DATABASE_SRV_HOME__KEY);
	}

	/**
	 * 
	 * @param tineVerz
	 */
	@Deprecated
	final void setDatabaseVerzeichnis(String tineVerz) {
		System.setProperty(TINE_DATABASE_SRV_HOME__KEY, tineVerz);
	}
	/**
	 * 
	 * @return int
	 */
	@Deprecated
	public final int getTineDebugLevel() {
		String debugLevelString = System.getProperty(TINE_DEBUG_LEVEL__KEY);
		try {
			return Integer.parseInt(debugLevelString);
		}
		catch(Exception e) {
			// Returns -999 when the property is missing or not an integer, since
			// Integer.parseInt(null) throws as well.
			return -999;
		}
		
	}
	/**
	 * 
	 * @param tineDebugLevel
	 */
	@Deprecated
	public final void setTineDebugLevel(int tineDebugLevel) {
		System.setProperty(TINE_DEBUG_LEVEL__KEY, Integer.toString(tineDebugLevel));
	}

	/**
	 * 
	 * @return MaschineMgr
	 */
	public final MaschineMgr getMaschineMgr() {
		return maschineMgr;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean getParameterAppNameWasSupplied() {
		return parameterAppNameWasSupplied;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean getParameterMaschineWasSupplied() {
		return parameterMaschineWasSupplied;
	}

	// DEBUG Switches bitte nur so lange noch DeBugzwecken nutzen dies 
	// Enums als Klasse dient
	@Deprecated
	public static final class _ImplementationSwitches {
		@Deprecated
		public static enum DEBUGSWITCHES {
			ISDEBUG, LOCALSECURITY, NOINIFILES, NOFILELOGGING, NOPREFERENCES, NOSPIDER,
			NOCAMFRAMECONTROL;
			@Deprecated
			private static final String PREFIX = "DEBUGSWITCH."; 

			@Deprecated
			public static final void switchAllTO(boolean isOn) {
				for(DEBUGSWITCHES temp : DEBUGSWITCHES.values()) {
					temp.setOn(isOn);
				}
			}
			@Deprecated
			public static final void switchAllOff() {
				switchAllTO(false);
			}
			@Deprecated
			public static final void switchAllOn() {
				switchAllTO(true);
			}
			/**
			 * Ein Schalter gilt nur als an, wenn zusätzlich ISDEBUG an ist.
			 */
			private volatile boolean on = false;
			@Deprecated
			public final boolean setOn(boolean on) {
				boolean old = isOn();
				this.on = on;
				return old;
			}
			@Deprecated
			public final boolean isOn() {
				// Every switch, including ISDEBUG itself, reads as on only while ISDEBUG's own
				// flag is set. setOn returns the previous effective value, not the raw flag.
				return on && ISDEBUG.on;
			}

			@Override
			public final String toString() {
				return (PREFIX + super.toString()).toLowerCase();
			}
		}
	}
}
