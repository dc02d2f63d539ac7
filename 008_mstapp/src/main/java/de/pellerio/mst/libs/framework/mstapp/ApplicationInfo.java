package de.pellerio.mst.libs.framework.mstapp;

import java.util.Arrays;

/**
 * Class that holds info about the application that is running in the MST framework.<br>
 * <p>Normally there is a lot of information in the name of a java class. For example: de.pellerio.mst.tpsx.exec.FrameMain.
 *    The MST framework uses a general pattern for the java class names.<br><br> 
 * <p>The intension of this class is to provide the possibility to query information about the running application from
 *    the java class name, without beeing dependant on the actual usage pattern.<br>
 *    One job of the constructor is to protect the rest of the framework against failure if there is a class name
 *    that is not identical with the MST cass name pattern.<br><br>
 * <p>System App Info / Pseudo App Infos<br>
 *    There are also intentional ApplicationInfos that are not comming from an actual running application. These are for example<br>
 *    _System - rspresents the MST-Core for system info and popup menu automation.<br><br>
 *    The ApplicationInfos must be created by the stati factory methods included.
 */
public class ApplicationInfo
{
	/**
	 * This enum defines the all type fields defined.
	 */
	public enum TYPE
	{
		/**
		 * The order of these constants matters: getInfo uses each ordinal as the index into the
		 * split frame name, so COUNTRY reads part 0 and CLASSNAME reads part 6.
		 */
		COUNTRY("de"),
		INSTITUTION("desy"),
		GROUP("mst"),
		/**
		 * The values from here on are only returned when the frame name has too few parts to fill
		 * this position.
		 */
		ACCELERATOR("BadFacility"),
		SUBSYSTEM("BadSUBSYSTEM"),
		APPLICATION("BadAPPLICATION"),
		CLASSNAME("BadCLASSNAME");

		private final String sDefault;

		/**
		 * Instantiates a new type.
		 *
		 * @param sDefault the s default
		 */
		private TYPE(String sDefault)
		{
			this.sDefault = sDefault;
		}

		public String getDefault()
		{
			return sDefault;
		}
	}

	/** Pseudo name for standard system group of actions e.g. new menu entry for TPSX popup menu */
	final public static ApplicationInfo __SYSTEM_APP_INFO = ApplicationInfo.createSystemAppInfo("_System");

	/** Info for all application that can not figure out their app name (~~~UNKNOWN APPNAME~~~). */
	final public static ApplicationInfo _UNKNOWN_APP_INFO = ApplicationInfo.createSystemAppInfo("~~~UNKNOWN APPNAME~~~");

	/** The app name. e.g. "IRUBarc" */
	final private String appName;
	
	/** The frame name, e.g. "de.pellerio.mst.tpsx.exec.FrameMainDEBUG" for a tpsx application. */
	final private String frameName;
	
	/** The frame name separated in the single parts: For example: de . desy . mst . tpsx . exec */
	final private String[] frameNameArray;


	/**
	 * Stati factory method to create an application info for a non existing application that represents a system app
	 * ( e.g. __SYSTEM_APP_INFO).
	 *
	 * @param pseudoAppName application name to use (identifier)
	 * @return The new system app info
	 */
	public static ApplicationInfo createSystemAppInfo(String pseudoAppName)
	{
		// Every system info shares the framework frame class name, so these infos differ only by
		// their pseudo app name.
		return createAppInfo(MstFrameMain.class.getName(), pseudoAppName);
	}

	/**
	 * Instantiates the only accepted factory method to create a new ApplicationInfo object.
	 *
	 * @param frameMainName the FrameMain that starts the application
	 * @param appName the application name used for identification
	 * @return a new ApplicationInfo object
	 */
	public static ApplicationInfo createAppInfo(String frameMainName, String appName)
	{
		return new ApplicationInfo(frameMainName, appName);
	}

	/**
	 * Instantiates a new application info.
	 */
	private ApplicationInfo(String mstFrameMainName, String appName)
	{
		// Both arguments are checked before any field is set, so appName and frameName are never
		// null after construction.
		if (mstFrameMainName == null)
		{
			final String msg = "The mstFrameMainName may not be null.";
			throw new NullPointerException(msg);
		}

		if (appName == null)
		{
			final String msg = "The appName may not be null.";
			throw new NullPointerException(msg);
		}
		
		this.frameName = mstFrameMainName;    						// e.g. "de.pellerio.mst.tpsx.exec.FrameMainDEBUG" for a TPSX application
		this.appName = appName;                     				// e.g. "IRUBarc"

		// --- calculate frame name arry - separate into the single parts ------
		this.frameNameArray = calcFrameNameArray(frameName, " ");	// e.g. de . desy . mst . tpsx . exec
	}

	/**
	 * Get the app info.
	 *
	 * @param type the type of the requested info {COUNTRY, INSTITUTION, GROUP, ACCELERATOR, SUBSYSTEM, APPLICATION, CLASSNAME}
	 * @param sDefault the standard info to be used if none from the type is found.
	 * @return the specific app info.
	 */
	public final String getInfo(TYPE type, String sDefault)
	{
		// Reordering or inserting constants in TYPE moves every lookup to a different part of the
		// frame name.
		final int index = type.ordinal();   // enum values are ordered as defined
		// A class name with fewer parts than expected falls back to the default instead of
		// throwing, which keeps callers working with names outside the usual pattern.
		final String info = (frameNameArray.length > index) ? frameNameArray[index] : sDefault;
		return info;
	}


	/**
	 * Get the app info with default from the type.info.getDefault().
	 *
	 * @param type the type
	 * @return the specific app info.
	 */
	public final String getInfo(TYPE type)
	{
		return getInfo(type, type.getDefault());
	}

	/**
	 * Get the application name that was used to create the ApplicationInfo.
	 *
	 * @return the app name.
	 */
	public final String getAppName()
	{
		return appName;
	}

	/**
	 * Get the full java class name of the FrameMain class starting the application,
	 * 
	 * @return the frame name.
	 */
	public final String getFrameName()
	{
		return frameName;
	}

	/**
	 * Get the frame name as array already devided into smalles parts
	 * like "de . desy . mst . tpsx . exec" instead of "de.pellerio.mst.tpsx.exec".
	 *
	 * @return the sanitized frame name as array.
	 */
	public final String[] getFrameNameArray()
	{
		// The caller receives a copy, so changing it cannot alter the parts used by getInfo,
		// equals or hashCode.
		return frameNameArray.clone();
	}

	/**
	 * Get the sub system that hosts the application.
	 *
	 * @return the sub system
	 */
	public final String getSubSystem()
	{
		// With an empty default, a short frame name gives "" here, while getInfo(TYPE) would give
		// the placeholder text from TYPE.
		return getInfo(TYPE.SUBSYSTEM, "");
	}

	/**
	 * Get the accelerator.
	 *
	 * @return the accelerator
	 */
	public final String getAccelerator()
	{
		return getInfo(TYPE.ACCELERATOR, "");
	}

	/** Gets the short frame name.
	 * For example CLASSNAME from the frameName "de.pellerio.mst.tpsx.exec.CLASSNAME"
	 *
	 * @return the short frame name
	 */
	public String getShortFrameName()
	{
		// An empty frame name still gives a one-element array holding "", so this index is never
		// below zero.
		return frameNameArray[frameNameArray.length-1];		// last array element
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The null branches here and in equals cannot be reached, because the constructor rejects
		// null values.
		result = prime * result + ((this.appName == null) ? 0 : this.appName.hashCode());
		result = prime * result + ((this.frameName == null) ? 0 : this.frameName.hashCode());
		// The array is derived from frameName alone, so including it changes no result; it only
		// keeps hashCode in step with equals.
		result = prime * result + Arrays.hashCode(this.frameNameArray);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof ApplicationInfo))
		{
			return false;
		}
		ApplicationInfo other = (ApplicationInfo)obj;
		if (this.appName == null)
		{
			if (other.appName != null)
			{
				return false;
			}
		}
		else if (!this.appName.equals(other.appName))
		{
			return false;
		}
		if (this.frameName == null)
		{
			if (other.frameName != null)
			{
				return false;
			}
		}
		else if (!this.frameName.equals(other.frameName))
		{
			return false;
		}
		if (!Arrays.equals(this.frameNameArray, other.frameNameArray))
		{
			return false;
		}
		return true;
	}

	/**
	 * Split the full frame name into its parts.
	 *
	 * @param frameName the frame name
	 * @param separator the separator that replaces "." before splitting
	 * @return The parts as String array
	 */
	private String[] calcFrameNameArray(String frameName, String separator)
	{
		// A separator that already occurs in the name would split it in the wrong places, so the
		// separator grows by one space until it is absent. For example, "a b.c" is split on two
		// spaces and gives ["a b", "c"].
		if (frameName.contains(separator))
		{
			// frame name already contains the separator, so try again with a longer one
			return calcFrameNameArray(frameName, separator + " ");
		}
		else
		{
			// String.split reads the separator as a regular expression; one or more spaces match
			// only themselves, so this works as a literal split.
			return frameName.replace(".", separator).split(separator);
		}
	}
}
