package de.pellerio.mst.libs.framework.mstapp.util;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * This class is the main class to launch JNLP applications. It contains URLs on
 * the applications, which are started as separate processes. It uses a
 * {@link ProcessBuilder} to launch a Java Web Start application.
 *
 * @see EType
 * @see ProcessBuilder#ProcessBuilder(String...)
 * @see ProcessBuilder#ProcessBuilder(java.util.List)
 */
public final class LaunchJNLP
{
   /** the simple class name, used as prefix of the log messages. */
   public static final String CLAZZ = LaunchJNLP.class.getSimpleName();

   /** the TEMPORARY paramOption, which could be inclusive in the command line to launch an JNLP application */
   public static final String JNLP_INCLUSIVE_OPTION_FRAGMENT = "";

   /** the  default minimum heap size (in MB) to launch an JNLP application */
   public static final int DEFAULT_INITIAL_HEAP_SIZE;

   /** the default maximum heap size (in MB) to launch an JNLP application on remote site */
   public static final int DEFAULT_MAXIMUM_HEAP_SIZE;

   /** the static URL, where the BASIC heap size is defined for all JNLP remote application in the ini directory. */
   public static final String JNLP_HEAP_SIZE_PROPERTIES = "http://config.example/ini/common/ser/JNLPHeapSize.xml";

   /* set the default heap size on remote JNLP site */
	static
   {
	   // Fallback sizes in MB, used whenever the remote file cannot be read or parsed; they lie
	   // inside the EType limits (512 is the largest allowed initial size).
	   final int defaultInitialHeapSize=512;
	   final int defaultMaximumHeapSize=2048;
	   
      /* predefine the heap size on given parameters */
      int initialHeapSize = EType.MAXIMUM_INITIAL_HEAP_SIZE;
      // The starting values double as the property defaults below, so a missing key keeps 512
      // initial and 2048 maximum.
      int maximumHeapSize = EType.MAXIMUM_HEAP_SIZE;
      String strInitialHeapSize = Integer.toString(initialHeapSize);
      String strMaximumHeapSize = Integer.toString(maximumHeapSize);

      try
      {  /* read the remote heap size from the URL  */
         Properties properies = new Properties();
         // This runs while the class loads, so a slow or unreachable host delays the first use of
         // LaunchJNLP.
         properies.loadFromXML(new URL(JNLP_HEAP_SIZE_PROPERTIES).openStream());
         Logger.SWApp.debug(CLAZZ + " - successful load the JNLP heap size from URL " + JNLP_HEAP_SIZE_PROPERTIES);

         /* read the properties */
         strInitialHeapSize = properies.getProperty("INITIAL_HEAP_SIZE", strInitialHeapSize);
         // Both strings are kept until parsing so the NumberFormatException handler can log the
         // raw text that failed.
         strMaximumHeapSize = properies.getProperty("MAXIMUM_HEAP_SIZE", strMaximumHeapSize);

         /* and parse to integers */
         initialHeapSize = Integer.parseInt(strInitialHeapSize);
         maximumHeapSize = Integer.parseInt(strMaximumHeapSize);

         /* test the correct heap size
          *
          * initial heap size tests */
         if (initialHeapSize < EType.MINIMUM_INITIAL_HEAP_SIZE)
         {
            Logger.SWApp.warn(CLAZZ + " - initial heap size is lower then the default: initial=" + initialHeapSize + ", default="
            		+ EType.MINIMUM_INITIAL_HEAP_SIZE);
            
            initialHeapSize = EType.MINIMUM_INITIAL_HEAP_SIZE;
            Logger.SWApp.warn(CLAZZ + " - setting initial heap size to the default: " + initialHeapSize);
         }
         // Clamps into 256..512, e.g. 1024 becomes 512 and 100 becomes 256.
         if (initialHeapSize > EType.MAXIMUM_INITIAL_HEAP_SIZE)
         {
            Logger.SWApp.warn(CLAZZ + " - initial heap size is greater then the default: initial=" + initialHeapSize + ", default="
            		+ EType.MAXIMUM_INITIAL_HEAP_SIZE);
            
            initialHeapSize = EType.MAXIMUM_INITIAL_HEAP_SIZE;
            Logger.SWApp.warn(CLAZZ + " - setting initial heap size to the default: " + initialHeapSize);
         }
			
         /* maximum heap size tests */
         if (maximumHeapSize < EType.MINIMUM_HEAP_SIZE)
         {
            Logger.SWApp.warn(CLAZZ + " - maximum heap size is lower then the default: maximum=" + maximumHeapSize + ", default="
            		+ EType.MINIMUM_HEAP_SIZE);
            
            maximumHeapSize = EType.MINIMUM_HEAP_SIZE;
            Logger.SWApp.warn(CLAZZ + " - setting maximum heap size to the default: " + maximumHeapSize);
         }
         // Clamps into 512..2048, so 4096 becomes 2048.
         if (maximumHeapSize > EType.MAXIMUM_HEAP_SIZE)
         {
            Logger.SWApp.warn(CLAZZ + " - maximum heap size is greater then the default: maximum=" + maximumHeapSize + ", default="
            		+ EType.MAXIMUM_HEAP_SIZE);
            
            maximumHeapSize = EType.MAXIMUM_HEAP_SIZE;
            Logger.SWApp.warn(CLAZZ + " - setting maximum heap size to the default: " + maximumHeapSize);
         }

         /* and if initial is greater then maximum, just swap it */
			if(initialHeapSize>maximumHeapSize)
         {
         	Logger.SWApp.warn(CLAZZ + " - initial heap size cannot be bigger then maximum: "
         	          + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
         	
            // After clamping the initial value is at most 512 and the maximum at least 512, so
            // this swap can only trigger if those limits change.
            final int tmpInitialHeapSize = initialHeapSize;
            initialHeapSize = maximumHeapSize;
            maximumHeapSize = tmpInitialHeapSize;
            
         	Logger.SWApp.warn(CLAZZ + " - swapping heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
         }

         /* final show output of the initial and maximum heap size */
         Logger.SWApp.debug(CLAZZ + " - setting remote JNLP heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
      }
      catch (InvalidPropertiesFormatException exception)
      {
      	initialHeapSize = defaultInitialHeapSize;
      	maximumHeapSize = defaultMaximumHeapSize;
      	
      	Logger.SWApp.error(CLAZZ + " - Data on the URL does not constitute a valid XML document with the mandated document type of a JAVA XML properies file.");
      	Logger.SWApp.error(CLAZZ + " - setting default heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
      }
      catch (IOException exception)
      {
      	initialHeapSize = defaultInitialHeapSize;
      	maximumHeapSize = defaultMaximumHeapSize;
         
      	Logger.SWApp.error(CLAZZ + " - unable to read heap size from URL '" + JNLP_HEAP_SIZE_PROPERTIES + '\'');
      	Logger.SWApp.error(CLAZZ + " - setting default heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
      }
      catch (NumberFormatException exception)
      {
      	// NumberFormatException is a subclass of IllegalArgumentException, so it must be caught
      	// before the broader handler below or it would not compile.
      	initialHeapSize = defaultInitialHeapSize;
      	maximumHeapSize = defaultMaximumHeapSize;
      	
      	Logger.SWApp.error(CLAZZ + " - unable to format the heap size: " + "initial=" + strInitialHeapSize + ", maximum=" + strMaximumHeapSize);
      	Logger.SWApp.error(CLAZZ + " - setting default heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
      }
      catch (IllegalArgumentException exception)
      {
      	initialHeapSize = defaultInitialHeapSize;
      	maximumHeapSize = defaultMaximumHeapSize;
         
      	Logger.SWApp.error(CLAZZ + " - content of the file contains a malformed Unicode escape sequence, URL: " + JNLP_HEAP_SIZE_PROPERTIES);
      	Logger.SWApp.error(CLAZZ + " - setting default heap size: " + "initial=" + initialHeapSize + ", maximum=" + maximumHeapSize);
      }
      finally
      {
	   	// The values read and clamped above, or the fallback defaults on error, reach the public
	   	// constants.
	   	DEFAULT_INITIAL_HEAP_SIZE = initialHeapSize;
	   	DEFAULT_MAXIMUM_HEAP_SIZE = maximumHeapSize;
		}
   }

   /** the standard main method for the remote JNLP process.
    * This method starts a test with the {@link EType#ARCHIVE_VIEWER}.
    *
    * @param args_ the argument variables to pass to the main method
    */
   public static final void main(String... args_)
   {
   	try
   	{
   		/* build the temporary dates of the last 7 days */
   		final String start = LocalDate.now().minusDays(6).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
   		final String end = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));

   		/* predefine the parameters for starting the archive viewer application */
   		final String[] parameters = new String[]{"-Djnlp.av.mode=central", "-Djnlp.av.machine=MHF",
                                               "-D-CTINE/MHF/HISTORY/SL_Abs1/P3Absorber_H2O_dT",
                                               "-D-CTINE/MHF/HISTORY/SR_Abs1/P3Absorber_H2O_dT", "-Djnlp.av.datespan=" + start + "-" + end};

   		/* and start the ARCHIVE VIEWER with the predefined parameters */
   		LaunchJNLP.launch(EType.ARCHIVE_VIEWER, false, parameters);
   	}
   	catch (IOException exception)
   	{
   		Logger.SWApp.error(CLAZZ + " - IO exception on starting a remote JNLP process", exception);
   	}
   	// Exits even while the launched process is still running, because waitForCompletion is false
   	// here.
   	System.exit(0);
   }

   /** this method launches a java web start application where the
    * {@link LaunchJNLP.EType} is contained. This definition already contains
    * the JNLP, which will be started on the specified {@link LaunchJNLP.EType}.
    * The calling thread waits for the completion of the process.
    *
    * @param jnlp_ the remote JNLP application to launch {@link EType}.
    * @param parameters_ the remote parameter to based inclusive on the command line to launch the remote JNLP application.
    * @throws IOException if the process cannot be started
    *
    * @throws NullPointerException if jnlp_ {@link EType} is {@code null}
    */
   public static final void launch(EType jnlp_, String... parameters_) throws IOException
   {
      /* predefine the wait for completion to {@code true} */
      launch(jnlp_, true, parameters_);
   }


   /** this method launches a java web start application where the
    * {@link LaunchJNLP.EType} is contained. This definition already contains
    * the JNLP, which will be started on the specified {@link LaunchJNLP.EType}.
    *
    * @param jnlp_ the remote JNLP application to launch {@link EType}.
    * @param parameters_ the remote parameter to based inclusive on the command line to launch the remote JNLP application.
    * @param waitForCompletion_ if {@code true}, the calling thread is blocked until this process terminates.
    * @throws IOException if the process cannot be started
    *
    * @throws NullPointerException if jnlp_ {@link EType} is {@code null}
    */
   public static final void launch(EType jnlp_, boolean waitForCompletion_, String... parameters_) throws IOException
   {
      /* create a remote JNLP process */
      //noinspection MismatchedQueryAndUpdateOfCollection
		final ProcessBuilder processBuilder = new ProcessBuilder();

      /* and predefine the list of the process environment */
      //noinspection CollectionWithoutInitialCapacity
		final List<String> lstProcessEnvironment = new ArrayList<String>();

      /* append the calling command and parameters */
      lstProcessEnvironment.add(jnlp_.getCallingCommand());
      // A null varargs array throws NullPointerException here; null or empty elements are skipped.
      for (final String parameter : parameters_)
      {
      	/* only add parameters which are not null or empty */
			if ((parameter == null) || (parameter.isEmpty()))
         {
         	continue;
         }

         // The order of the command is fixed: launcher command first, then options, then the JNLP
         // URL last.
         lstProcessEnvironment.add("" + parameter);
      }
      lstProcessEnvironment.add(jnlp_.getJnlpURL());


      /* build the full executed command line */
      final StringBuilder executing = new StringBuilder();
      // The list always has at least two entries (command and URL), so the last index is valid;
      // this string is built but not used afterwards.
      for (int i = 0; i < (lstProcessEnvironment.size() - 1); ++i)
      {
         executing.append(lstProcessEnvironment.get(i)).append(' ');
      }
      executing.append(lstProcessEnvironment.get(lstProcessEnvironment.size() - 1));


      /* disable the D3D pipeline of the launched process where this JVM uses it */
      if (jnlp_.isD3DFlagEnabled(EFlag.D3D_PIPELINE))
      {
   		// Sets only the child process environment; the current JVM is not affected.
   		processBuilder.environment().put("J2D_D3D", "false");
      }

      /* inherit the IO channels of the current application */
      processBuilder.inheritIO();

      processBuilder.command(lstProcessEnvironment);

      try
      {
         /* launch the JNLP application */
         Logger.SWFW.info(CLAZZ + " - starting remote process '" + processBuilder.command().toString() + '\'');
			// IOException from start() goes to the caller; only SecurityException is logged here.
			final Process process = processBuilder.start();

         /* on the flag, block the calling thread */
					if (waitForCompletion_)
         {
					try
					{
						// An interrupt ends the wait without restoring the thread interrupt flag,
						// and the child process keeps running.
						process.waitFor();
					}
					catch (InterruptedException e)
					{
						/* if the calling thread is interrupted, just stop waiting */
					}
         }
      }
      catch (SecurityException exception)
      {
      	Logger.SWFW.error(CLAZZ + " - Security environment doesn't allow you to execute a remote process. Check SecurityManager.checkExec(String) for more information.");
      }
   }

   /** the enumeration of all JNLP applications, which can be launched as a remote JNLP application.
    * The enumeration contains all essential information about the JNLP application:
    * the JNLP URL, a description, the heap size and a boolean flag, if this application is supported.
    */
   public enum EType
   {
      ARCHIVE_VIEWER  ("common/ser/archiveviewerspecial.jnlp", "Common archive viewer."),

      ALARM_VIEWER    ("common/ser/alarmviewerspecial.jnlp", "Common alarm viewer."),

      MULTI_CHANNEL_ANALYZER  ("common/ser/multichannelanalyzerspecial.jnlp", "Common multi-channel analyzer.");

      /** the class constant. */
      public static final String CLAZZ = EType.class.getSimpleName();

      @Deprecated
      public static final String CALLING_COMMAND = "jaws";
		
		public static final String CALLING_COMMAND_WIN = "jaws.bat";

      public static final String CALLING_COMMAND_LINUX_AND_MAC = "jaws";

      /** the minimum initial heap size in MB for all Java Web Start applications. */
      static final int MINIMUM_INITIAL_HEAP_SIZE  = 256;

      /** the maximum initial heap size in MB for all Java Web Start applications. */
      static final int MAXIMUM_INITIAL_HEAP_SIZE  = 512;

      /** the minimum heap size in MB for all Java Web Start applications. */
      static final int MINIMUM_HEAP_SIZE          = 512;

      /** the maximum heap size in MB for all Java Web Start applications. */
      static final int MAXIMUM_HEAP_SIZE          = 2048;

      /** the pre JNLP part of the JNLP URL. */
      public static final String PRE_JNLP_PART   = "http://launcher.example/webapps/released/";

      /** the flag if this JNLP application is supported by the framework. */
		private final boolean _isSupported;

      /** the description of the JNLP application. */
      private final String _description;

      /** the full URL of the JNLP. */
      private final String _jnlpURL;

      /** the initial heap size of this JNLP. */
		private final String _initialHeapSize;

      /** the maximum heap size of this JNLP. */
		private final String _maximumHeapSize;

      /** the flag if this {@link EType} makes use of the D3D graphic pipeline.
       * This flag is set private, so only the {@link EType} instance itself is able to work with this parameter. */
      private final boolean _isD3DPipeline;

      /** the constructor of the {@link EType} with the default heap size, supported.
       *
       * @param jnlpURL_ the JNLP URL of the specific JNLP application.
       * @param description_ the JNLP description of this application.
       */
      EType(final String jnlpURL_, final String description_)
      {
      	// Uses DEFAULT_INITIAL_HEAP_SIZE, which is only set in the outer static block; referencing
      	// it here is what triggers that block, including the URL read.
      	this(jnlpURL_, description_, DEFAULT_INITIAL_HEAP_SIZE, DEFAULT_MAXIMUM_HEAP_SIZE, true);
      }

      /** the constructor of the {@link EType}.
       * This constructor validates the given parameters and builds the full JNLP URL.
       *
       * @param jnlpURL_ the JNLP URL of the specific JNLP application.
       * @param description_ the JNLP description of this application.
       * @param initialHeapSizeInMB_ the start heap size in megabytes
       * @param maximumHeapSizeInMB_ the maximum heap size in megabytes
       * @param isSupported_ the flag which indicates if this {@link EType} is supported or not
       */
      EType(final String jnlpURL_, final String description_,
            final int initialHeapSizeInMB_, final int maximumHeapSizeInMB_,
            final boolean isSupported_)
      {
         /* validate first all param */
         validate(description_, initialHeapSizeInMB_, maximumHeapSizeInMB_, jnlpURL_);

         /* and now we can initialize the constants */
         _isSupported = isSupported_;
         _description = description_;
         // Every constant is prefixed with the same base, giving base +
         // facility/subsystem/file.jnlp.
         _jnlpURL = PRE_JNLP_PART + jnlpURL_;
         // The "m" suffix marks megabytes, e.g. 512 becomes "512m".
         _initialHeapSize = Integer.toString(initialHeapSizeInMB_) + "m"; /* heap size must have a size specification: m here is for the megabytes */
         _maximumHeapSize = Integer.toString(maximumHeapSizeInMB_) + "m";

         /* set the D3D pipeline flag; this must be a Sun JVM: otherwise just set it to false */
         if (!JAVA_VERSION.VENDOR.equalsIgnoreCase("Sun Microsystems Inc."))
         {
            _isD3DPipeline = false;
         }
         else
         {
            /* if the JRE is up to 6u13, we enable the D3D pipeline */
            if (((JAVA_VERSION.VERSION_MAJOR * 1000) + (JAVA_VERSION.VERSION_MINOR * 100) + JAVA_VERSION.VERSION_UPDATE) <= 6013)
            {
               _isD3DPipeline = true;
            }
            else
            {
               /* otherwise we set the flag to false */
               _isD3DPipeline = false;
            }
         }
      }

      /** the validation method on the parameters given to the {@link EType} type.
       *
       * @param description_ the description of the JNLP application
       * @param initialHeapSizeInMB_ the initial heap size in megabytes
       * @param maximumHeapSizeInMB_ the maximum heap size in megabytes
       * @param jnlpURL_ the JNLP URL in the form facility/subsystem/file.jnlp
       */
      void validate(final String description_,
                    final int initialHeapSizeInMB_, final int maximumHeapSizeInMB_,
                    final String jnlpURL_)
      {
         /* validate the description string */
         if (description_ == null)
         {
            // Validation runs inside the enum constructor, so any failure here makes the whole
            // EType class fail to initialise.
            throw new NullPointerException(CLAZZ + ": description of " + this + " is null.");
         }
         if (description_.isEmpty())
         {
            throw new IllegalArgumentException(CLAZZ + ": description of " + this + " is empty.");
         }

         /* check the heap size on predefined limits and throw only exceptions, because you have to set them right */
         if (initialHeapSizeInMB_ < MINIMUM_INITIAL_HEAP_SIZE)
         {
            throw new IllegalArgumentException(CLAZZ + ": initial heap size of " + this + " must be greater then "
            		+ MINIMUM_INITIAL_HEAP_SIZE + "m: " + initialHeapSizeInMB_);
         }
         if (maximumHeapSizeInMB_ < MINIMUM_HEAP_SIZE)
         {
            throw new IllegalArgumentException(CLAZZ + ": maximum heap size of " + this + " must be greater then "
            		+ MINIMUM_HEAP_SIZE + "m: " + maximumHeapSizeInMB_);
         }

         if (initialHeapSizeInMB_ > MAXIMUM_INITIAL_HEAP_SIZE)
         {
            throw new IllegalArgumentException(CLAZZ + ": initial heap size of " + this + " must be lower then "
            		+ MAXIMUM_INITIAL_HEAP_SIZE + "m: " + initialHeapSizeInMB_);
         }
         if (maximumHeapSizeInMB_ > MAXIMUM_HEAP_SIZE)
         {
            throw new IllegalArgumentException(CLAZZ + ": maximum heap size of " + this + " must be lower then "
            		+ MAXIMUM_HEAP_SIZE + "m: " + maximumHeapSizeInMB_);
         }

           /* use the Initial Heap Size and check */
         if (initialHeapSizeInMB_ > maximumHeapSizeInMB_)
         {
            throw new IllegalArgumentException(CLAZZ + ": initial heap size of " + this
                  + " cannot be bigger then maximum heap size.");
         }

         /* and also check the JNLP URL */
         if (jnlpURL_ == null)
         {
            throw new NullPointerException(CLAZZ + ": JNLP URL of " + this + " is null.");
         }
         if (jnlpURL_.isEmpty())
         {
            throw new NullPointerException(CLAZZ + ": JNLP URL of " + this + " is empty.");
         }
         /* we use the split method to obtain all parts devided on the delimiter:
          * there must be exactly 3 items and we check them */
         final String DELIMITER = "/";
         // split drops trailing empty strings, so "a/b/" yields two parts and is rejected by the
         // length check; a leading "/" gives an empty first part, which the loop below catches.
         final String[] splitJNLP = jnlpURL_.split("/");
         if (splitJNLP.length != 3)
         {
            throw new IllegalArgumentException(CLAZZ + ": JNLP URL of " + this + " must be devided "
            		+ "on the delimiter of '" + DELIMITER + "' into three parts: " + jnlpURL_);
         }

         /* and also check that the elements of JNLP string are not empty */
         for (final String part : splitJNLP)
         {
            if (part.isEmpty())
            {
               throw new IllegalArgumentException(CLAZZ + ": parts of JNLP string are empty "
                     + "by deviding it with the delimiter of '" + DELIMITER + "'.");
            }
         }

         /* inside the 3 parts of the delimiter JNLP string, first is facility, second subsystem, third the JNLP file */
         if (!ApplicationUtilities.containsFacility(splitJNLP[0]))
         {
            throw new IllegalArgumentException(CLAZZ + ": facility part of the URL on " + this
                  + " doesn't match with the predefined one: " + splitJNLP[0] + " - possibly you have to add a new facility.");
         }
         if (!ApplicationUtilities.containsSubsystem(splitJNLP[1]))
         {
            throw new IllegalArgumentException(CLAZZ + ": subsystem part of the URL on " + this
                  + " doesn't match with the predefined one: " + splitJNLP[1] + " - possibly you have to add a new subsystem.");
         }
         // The check ignores case, so ".jnlp" and ".JNLP" both pass.
         if (!splitJNLP[2].toUpperCase().endsWith(".JNLP"))
         {
            throw new IllegalArgumentException(CLAZZ + ": JNLP file of " + this
                  + " doesn't match the extension of JNLP: " + splitJNLP[2]);
         }
      }

      /** returns if this JNLP application is supported.
       *
       * @return true when this application is supported by framework
       */
      public boolean isSupported()
      {
			return this._isSupported;
      }

		/** returns the description on the JNLP URL.
       *
       * @return the description string
       */
      public String getDescription()
      {
			return this._description;
      }

      /** returns the calling command to start the remote JNLP process.
       * Windows uses the *.bat file, the other operating systems the straight command.
       *
       * @return the named jaws command to call for the JNLP string.
       */
      public String getCallingCommand()
      {
      	/* get LOWER CASE OS name from system JVM environment  */
      	final String osName = System.getProperty("os.name").toLowerCase();

      	/* only operation system containing 'win' should use the batch file to start a remote JNLP */
      	if (osName.contains("win"))
      	{
      		return CALLING_COMMAND_WIN;
      	}
      	return CALLING_COMMAND_LINUX_AND_MAC;
      }

		/** returns the JNLP URL of this JNLP.
       *
       * @return the JNLP URL
       */
      public String getJnlpURL()
      {
			return this._jnlpURL;
      }

		/** returns the initial heap size of this JNLP application.
		 *
		 * @return the heap size
		 */
      public String getInitialHeapSize()
      {
			return this._initialHeapSize;
      }

		/** returns the maximum heap size of this JNLP application.
		 *
		 * @return the heap size
		 */
      public String getMaximumHeapSize()
      {
			return this._maximumHeapSize;
      }

      /** returns {@code true} if this {@link EType} makes use of the given flag.
       *
       * @param isUsed_ the flag to check
       * @return {@code true} if the flag is enabled
       *
       * @throws NullPointerException on {@code null} flag
       */
      public boolean isD3DFlagEnabled(final EFlag isUsed_)
      {
         // A null flag throws NullPointerException at the switch.
         switch (isUsed_)
         {
            case D3D_PIPELINE:
               /* enabled on a Sun JRE up to version 6 update 13 */
               return this._isD3DPipeline;
            default:
               Logger.SWFW.warn(CLAZZ + " - enumeration of " + isUsed_ + " is not defined.");
               return false;
         }
      }

      /** holds the version and the vendor of the running Java Virtual Machine,
       * parsed from the system properties.
       */
      private static class JAVA_VERSION
      {
			/** the class name of this private static class, to print it to the output stream of the JVM. */
			private static final String CLAZZ = JAVA_VERSION.class.getSimpleName();

         /** JRE major version. */
         static int VERSION_MAJOR;

			/** JRE minor version. */
         static int VERSION_MINOR;

         /** JRE release called also update version. */
         static int VERSION_UPDATE;

         /** java vendor. */
         static final String VENDOR = System.getProperty("java.vendor");

         /* static initializer block */
	      static
	      {
         	/* now get the java.version property value, which is something like 1.5.0_03 (major.minor.release_update) */
	         final String javaVersion = System.getProperty("java.version");
				Logger.SWFW.debug(CLAZZ + ": getting the current java version=" + javaVersion);

		      /* only versions of the form x.y.z_u are parsed */
		      if ((javaVersion != null) && (!javaVersion.isEmpty()) && (javaVersion.matches("\\d\\x2E\\d\\x2E\\d{1,}?\\x5F\\d{1,}?")))
	         {
	            /* split the version from the update part */
	            final String[] version = javaVersion.split("_");

					/* e.g. "1.6.0": the second item is the major version */
					final String[] release = version[0].split("\\x2E");
		         // For "1.6.0" the second number is taken as the major version, giving 6, and the
		         // third as the minor, giving 0.
		         VERSION_MAJOR = Integer.parseInt(release[1]);

					/* the third item is the minor version */
		         VERSION_MINOR = Integer.parseInt(release[2]);

		         /* the part after the underscore is the update */
		         VERSION_UPDATE = Integer.parseInt(version[1]);
	         }
		      else
		      {
			      /* fall back to a default version */
			      VERSION_MAJOR = 1;
		         VERSION_MINOR = 5;
		         VERSION_UPDATE = 0;
		         // Fallback 1.5.0 gives 5*1000 + 0 + 0 = 5000, which is at most 6013, so a Sun
		         // vendor with an unparsed version gets the D3D flag set.
		         Logger.SWFW.warn(CLAZZ + " - java version doesn't match the regular expression=" + javaVersion);
		         Logger.SWFW.warn(CLAZZ + " - setting to the default java version " + VERSION_MAJOR + '.' + VERSION_MINOR + ", update " + VERSION_UPDATE + ".");
		      }
	      }
      }

      /** the utilities class of this application.
       * This class contains the known facility and subsystem names, which are
       * used to check the parts of the JNLP URLs of all {@link EType} instances.
       */
      public static final class ApplicationUtilities
      {
         /** the {@link Set} of the facility names. */
         private static final Set<String> FACILITIES;

         /** the {@link Set} of the subsystem names. */
         private static final Set<String> SUBSYSTEM;

         /* the static initializer block */
         static
         {
            /* the set of facilities */
            FACILITIES = new HashSet<String>();
            // Names are compared exactly, so they must be lower case to match the URL parts.
            FACILITIES.add("auxiliary");
            FACILITIES.add("common");
            FACILITIES.add("desy2");
            FACILITIES.add("doris");
            FACILITIES.add("flash");
            FACILITIES.add("libs");
            FACILITIES.add("linac2");
            FACILITIES.add("petra");
            FACILITIES.add("pex");
            FACILITIES.add("pitz");

            /* a set of subsystems */
            SUBSYSTEM = new HashSet<String>();
            SUBSYSTEM.add("devl");
            SUBSYSTEM.add("diag");
            SUBSYSTEM.add("fb");
            SUBSYSTEM.add("info");
            SUBSYSTEM.add("instr");
            SUBSYSTEM.add("mag");
            SUBSYSTEM.add("opr");
            SUBSYSTEM.add("pintlk");
            SUBSYSTEM.add("rf");
            SUBSYSTEM.add("ser");
            SUBSYSTEM.add("tim");
            SUBSYSTEM.add("trans");
            SUBSYSTEM.add("util");
            SUBSYSTEM.add("vac");
         }

         /** this method checks if the given {@link String} is a facility.
          *
          * @param facility_ the facility to check in the facilities {@link Set}
          * @return {@code true}, if the facility exists
          */
         public static boolean containsFacility(final String facility_)
         {
            return FACILITIES.contains(facility_);
         }

         /** this method checks if the given {@link String} is a subsystem.
          *
          * @param subsystem_ the subsystem to check in the subsystem {@link Set}
          * @return {@code true}, if the subsystem exists
          */
         public static boolean containsSubsystem(final String subsystem_)
         {
            return SUBSYSTEM.contains(subsystem_);
         }
      }
   }

   /** the enumeration {@link EFlag} contains all flags which can be checked in each {@link EType}.
    */
   public enum EFlag
   {
      /** the D3D graphics pipeline is used in the JVM of the application.
       */
      D3D_PIPELINE;
   }
}
