package de.pellerio.mst.libs.util.helper;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class UIUtilities
{
	private static final Logger										log								= LogProvider.getLogger(UIUtilities.class, Level.INFO, true,
			LogProvider.ELoggingProperty.MCS_LOGGING);

	public static final String										JAVA_APPLICATION_PATH			= "Java";
	public static final String										UNKNOWN							= "unknown";
	public static final String										USER_NAME						= "user.name";
	public static final String										USER_HOME						= "user.home";
	private static final int										FATAL_SEND_EMAIL				= 1;

	/**
	 * The name is lower-cased, so resource files must be stored with lower-case names.
	 */
	public static ImageIcon getImageIcon(String imageName)
	{
		try
		{
			// try to read given image from the class path
			return new ImageIcon(UIUtilities.class.getResource("/resources/images/" + imageName.toLowerCase()));
		}
		catch (NullPointerException exception)
		{
			System.err.println("unable to read image " + "/resources/images/" + imageName.toLowerCase() + " -> resetting to an empty image");
			// reset to an empty image
			return new ImageIcon(UIUtilities.class.getResource("/resources/images/icon_default_32x32.png"));
		}
	}

	/**
	 * Writes an error report file and opens the desktop mail client addressed to the developers.
	 *
	 * @param version
	 * @param exception
	 */
	public static final void sendMailTo(Version version, Throwable exception)
	{
		if (Desktop.isDesktopSupported())
		{
			String homedir = (System.getProperty(USER_HOME) != null ? System.getProperty(USER_HOME) : UNKNOWN);
			String username = (System.getProperty(USER_NAME) != null ? System.getProperty(USER_NAME) : UNKNOWN);
			// Version always holds at least one developer, so index 0 exists; only the first one
			// fills the report's contact fields.
			Version.Developer developer = version.developers().toArray(new Version.Developer[0])[0];
			boolean separator = false;

			// mail clients normally allow multiple receivers separated by comma,
			// also some mail clients do not understand the anti-spam solution with "[at]" (at-sign '@') and "[dot]" (dot-sign '.')
			StringBuilder developerBuilder = new StringBuilder();
			for (Version.Developer developerTmp : version.developers())
			{
				if (separator)
				{
					developerBuilder.append(',');
				}
				else
				{
					separator = true;
				}

				// Receivers are joined with commas; "[dot]" and "[at]" placeholders are turned
				// back into real address characters.
				developerBuilder.append(developerTmp.email().replace("[dot]", ".").replace("[at]", "@"));
			}
			String developerEMails = developerBuilder.toString();
			// COMPUTERNAME is tried first, then HOSTNAME, then "unknown".
			String hostname = (System.getenv("COMPUTERNAME") != null ? System.getenv("COMPUTERNAME") : System.getenv("HOSTNAME") != null ? System.getenv("HOSTNAME") : UNKNOWN);
			String cr = System.getProperty("line.separator");


			try
			{
				// The report is written to disk and only its path goes into the mail body, since
				// the mailto link carries no attachment.
				File file = createErrorFile(homedir, version.application(), version);

				try (PrintStream stream = new PrintStream(file);)
				{
					stream.printf("Hostname: %s" + cr, hostname);
					stream.printf("Username (on the local computer system): %s" + cr, username);
					stream.printf("Username (developer of the application): %s" + cr, developer.fullName());
					stream.printf("Phone: %s" + cr, developer.phone());
					stream.printf("Group: %s" + cr, developer.group());
					stream.printf("Room: %s" + cr, developer.room());
					stream.printf("Mailingliste: %s" + cr, version.mailinglist());
					stream.printf("Application, name: %s" + cr, version.application());
					stream.printf("Application, version: %s" + cr + cr, version.toString());
					stream.print("Fatal error:" + cr);
					if (exception != null)
					{
						exception.printStackTrace(stream);
					}
					else
					{
						stream.printf("*** unknown ***");
					}
					stream.print(cr + cr);
					stream.print("OS environment variables:" + cr);
					// The report includes every environment variable of the process.
					System.getenv().keySet().stream().forEach(key -> stream.printf("%s=%s" + cr, key, System.getenv(key)));
					stream.flush();
				}

				String uriString = "mailto:" + developerEMails
						+ "?subject=Exception%20in%20" + version.application().replace(" ", "%20")
						+ ",%20version%20" + version.toString().replace(" ", "%20")
						+ ",%20hostname%20" + hostname
						+ "&body=" + getNormalizedString(file.getAbsolutePath());

				// Spaces left in any part, such as the hostname, would make the URI constructor
				// fail.
				uriString = uriString.replace(" ", "%20");
				URI uri = new URI(uriString);

				Desktop.getDesktop().mail(uri);
			}
			catch (IOException exception1)
			{
				log.log(Level.SEVERE, "An IOException is thrown.", exception1);
			}
			catch (SecurityException exception1)
			{
				log.log(Level.SEVERE, "A security exception is thrown.", exception1);
			}
			catch (Exception exception1)
			{
				log.log(Level.SEVERE, "An exception is thrown.", exception1);
			}
		}
		else
		{
			log.log(Level.SEVERE, "This environment seem to be headless.");
		}
	}

	/**
	 * Escapes only backslashes and spaces; "C:\a b" becomes "C:%5Ca%20b". Other reserved
	 * characters pass through unchanged.
	 */
	private static String getNormalizedString(String string)
	{
		if (string == null)
		{
			return "";
		}

		StringBuffer normal = new StringBuffer();

		for (int i = 0; i < string.length(); i++)
		{
			switch (string.charAt(i))
			{
			case '\\':
				normal.append("%5C");
				break;

			case ' ':
				normal.append("%20");
				break;

			default:
				normal.append(string.charAt(i));
			}
		}

		return normal.toString();
	}

	private static File createErrorFile(String homedir, String appname, Version version) throws IOException, SecurityException
	{
		// The inner null checks below are always true here; null arguments lead to
		// IllegalArgumentException instead.
		if ((homedir != null) && (appname != null) && (version != null))
		{
			String separator = System.getProperty("file.separator");
			String application = homedir + separator + JAVA_APPLICATION_PATH + separator +
					(appname != null ? appname : UNKNOWN) +
					(version != null ? '-' + version.toString() : "");

			// create the /home/user/Java/<application name>-<version> directory
			File fileapplication = new File(application);
			// The result of mkdirs is ignored; a failure shows up when createNewFile throws.
			fileapplication.mkdirs();

			// create the /home/user/Java/<application name>-<version>/error_#.txt file
			String error = application + separator + "error_" + System.currentTimeMillis() + ".txt";
			File fileerror = new File(error);

			// check if the file already exists
			if (fileerror.exists())
			{
				throw new IOException("The file " + error + " already exits.");
			}

			if (!fileerror.createNewFile())
			{
				throw new IOException("Unable to create the file " + error);
			}

			return fileerror;
		}

		throw new IllegalArgumentException("All or some values are null.");
	}

	public static final int fatalErrorMessage(Version version)
	{
		return fatalErrorMessage(version, null);
	}

	/**
	 * Returns the chosen option index: 0 for the first button, 1 for the mail button, or
	 * CLOSED_OPTION when the dialog is closed. This variant never sends mail itself.
	 */
	public static final int fatalErrorMessage(Version version, JComponent parent)
	{
		return (JOptionPane.showOptionDialog(parent, new StringBuilder()
				.append("<html><center>Die Applikation enthÃ¤lt einen schwerwiegenden Fehler.<br>Applikation: ").append(version.application()).append("<br><br>")
				.append("Bitte wenden Sie sich an den Entwickler des Programms:<br><br>")
				.append(version.developers().toArray()[0].toString()).append("<br><br>")
				.append("Es kann ebenfalls eine Nachricht an den Entwickler Ã¼ber<br>")
				.append("E-Mail verschickt werden.")
				.append("</center></html>").toString(),
				"Schwerwiegender Fehler",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE,
				UIUtilities.getImageIcon("icon_message_fatal_32x32.png"),
				new Object[] { "Beenden", "Sende E-Mail Nachricht" }, "OK"));
	}

	/**
	 * Shows a blocking error message dialog.
	 *
	 * @param version An instance of the application version information object
	 * @param exception The stack trace exception (can be null)
	 * @return the result option
	 */
	public static final int fatalErrorMessage(Version version, String title, String message, Throwable exception)
	{
		return fatalErrorMessage(version, null, title, message, exception);
	}

	/**
	 * Shows a blocking error message dialog.
	 *
	 * @param version An instance of the application software version information
	 * @param parent An instance of the parent component of this message dialog, can be null
	 * @param title The title of the message dialog
	 * @param message An instance of a message that is displayed to the user
	 * @param exception The stack trace exception (can be null), if this value is not null there is an additional field shown that allows to send the bug or fatal error report as an email client action
	 * @return the result option
	 */
	public static final int fatalErrorMessage(Version version, Component parent, String title, String message, Throwable exception)
	{
		int option = 0;
		String[] results;
		String okResult;
		String sendError;

		// Only with an exception is the mail button offered, so the mail branch below is reached
		// only when there is a stack trace to send.
		if (exception != null)
		{
			option = JOptionPane.YES_NO_OPTION;
			results = new String[] { "Beenden", "Sende E-Mail Nachricht" };
			okResult = "Beenden";
			sendError = "<br><br>Es kann ebenfalls eine Nachricht an den Entwickler Ã¼ber<br>E-Mail verschickt werden.";
		}
		else
		{
			option = JOptionPane.YES_NO_OPTION;
			results = new String[] { "Beenden" };
			okResult = "Beenden";
			sendError = "";
		}

		int result = JOptionPane.showOptionDialog(parent, new StringBuilder()
				.append("<html><center>")
				.append(message == null ? "Applikation: " + version.application() : message).append("<br><br>")
				.append("Bitte wenden Sie sich an den Entwickler des Programms:<br><br>")
				.append(version.developers().toArray()[0].toString())
				.append(sendError)
				.append("</center></html>").toString(),
				title == null ? "Schwerwiegender Fehler" : title,
				option,
				JOptionPane.ERROR_MESSAGE,
				UIUtilities.getImageIcon("icon_message_error_32x32.png"),
				results, okResult);

		// Index 1 is the mail button; with a single button this value cannot occur.
		if (result == FATAL_SEND_EMAIL)
		{
			UIUtilities.sendMailTo(version, exception);
		}

		if (exception != null)
		{
			log.log(Level.SEVERE, "", exception);
		}

		return result;
	}
}
