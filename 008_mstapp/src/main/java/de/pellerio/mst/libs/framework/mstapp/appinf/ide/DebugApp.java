package de.pellerio.mst.libs.framework.mstapp.appinf.ide;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.ContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.appinf.Lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Implementation of the {@link IApp} interface, which is implemented by reading
 * different files of the project folder.
 */
class DebugApp extends AApp {

	private final Properties projectProperties = new Properties();
	private final Properties buildProperties;
	private final String iconFileName;

	/**
	 * getting information from the folder structure and content of IDE
	 * folder.
	 * 
	 * @param projectFolder
	 *            folder of IDE
	 */
	DebugApp(String projectFolder) {
		String projectPropertiesFilename = getProjectPropertiesFilename(projectFolder);
		// A missing or unreadable project.properties file does not abort construction; the catch
		// fills in "undefined" placeholders, so getName and the icon path still get a value.
		try (InputStream is = getStream(projectPropertiesFilename)) {
			projectProperties.load(is);
		} catch (IOException e) {
			this.projectProperties.setProperty("process", "undefined");
			this.projectProperties.setProperty("name", "undefined");
			this.projectProperties.setProperty("accelerator", "undefined");
		}
		this.buildProperties = new Properties();
		String buildPropertiesFilename = getBuildPropertiesFilename(projectFolder);
		// The file read here is src/build.Number; if it fails, zero defaults are stored under
		// capitalised keys.
		try (InputStream is = getStream(buildPropertiesFilename)) {
			this.buildProperties.load(is);
		} catch (IOException e) {
			// These keys differ in case from the ones getVersion reads ("major", "minor",
			// "release", "revision", "build.number"), and Properties keys are case sensitive, so
			// getVersion never sees these values.
			this.buildProperties.setProperty("Major", "0");
			this.buildProperties.setProperty("Minor", "0");
			this.buildProperties.setProperty("Revision", "0");
			this.buildProperties.setProperty("build.Number", "0");
		}
		// This must run after projectProperties is loaded, because the icon name is taken from its
		// "name" entry.
		this.iconFileName = getIconFilename(projectFolder);
	}

	/**
	 * calculating of the iconFileName
	 * 
	 * @param projectFolder
	 *            path to project folder
	 * @return absolute icon filename
	 */
	private String getIconFilename(String projectFolder) {
		// After the constructor this is "undefined" at worst, so null only happens if the loaded
		// file lacks a "name" key.
		String name = this.projectProperties.getProperty("name");
		if (name == null)
			return null;
		// Example: project folder /p with name "Foo" gives /p/src/resources/webstart/foo.png on a
		// Unix path separator.
		return projectFolder + File.separator + "src" + File.separator + "resources" + File.separator + "webstart"
				+ File.separator + name.toLowerCase() + ".png";
	}

	/**
	 * calculating the path of the build-properties file (which includes some
	 * information about the actual version)
	 * 
	 * @param projectFolder
	 *            path to project folder
	 * @return absoulte file name path of build properties
	 */
	private static String getBuildPropertiesFilename(String projectFolder) {
		return projectFolder + File.separator + "src" + File.separator + "build.Number";
	}

	/**
	 * calculating the path of the properties file (which includes some
	 * information about an project)
	 * 
	 * @param projectFolder
	 *            path to project folder
	 * @return absoulte file name path of project properties
	 */
	private static String getProjectPropertiesFilename(String projectFolder) {
		return projectFolder + File.separator + "project.properties";
	}

	/**
	 * checking wether the project folder is valid or not.
	 * 
	 * @param projectFolder
	 *            name of the project folder
	 * @return true if the project folder seems valid and false otherwise.
	 */
	static boolean isProjectFolderValid(String projectFolder) {
		// Both files must be regular files; a directory with the same name counts as missing.
		boolean projectPropertiesExist = existsFile(getProjectPropertiesFilename(projectFolder));
		boolean buildPropertiesExist = existsFile(getBuildPropertiesFilename(projectFolder));
		return projectPropertiesExist && buildPropertiesExist;
	}

	/**
	 * returns true, if the filename belongs to an existing file
	 * 
	 * @param filename
	 *            belongs to an existing file
	 * @return true, if the filename belongs to a file, which exists, false
	 *         otherwise
	 */
	private static boolean existsFile(String filename) {
		File toCheck = new File(filename);
		return toCheck.isFile();
	}

	/**
	 * returns a stream for reading from a file with the filename.
	 * 
	 * @param filename
	 *            filename of the file
	 * @return Stream to load from needed file
	 * @throws IOException
	 *             thrown, if problems occur by loading from file
	 */
	private static InputStream getStream(String filename) throws IOException {
		File file = new File(filename);
		return new FileInputStream(file);
	}

	@Override
	public IContactInformation getContact() {
		return new ContactInformation(this.projectProperties);
	}

	@Override
	public String getDescription() {
		return this.projectProperties.getProperty("description");
	}

	@Override
	public String getHelp() {
		return this.projectProperties.getProperty("help");
	}

	@Override
	public Collection<ILib> getJars() {
		Logger log = Logger.getLogger(DebugApp.class.getName());
		String classpath = System.getProperty("java.class.path");
		log.finer("Classpath: " + classpath);
		// Every classpath entry ending in .jar, in any case, is opened; folders and other entries
		// are skipped.
		String[] jarNames = classpath.split(File.pathSeparator);
		ArrayList<ILib> jars = new ArrayList<>();
		for (String jarName : jarNames) {
			if (jarName.toLowerCase().endsWith(".jar"))
				try (JarFile jarFile = new JarFile(jarName);) {// open and close
																// automaticly
					jars.add(new Lib(jarFile));
				} catch (IOException e) {
					// One unreadable jar is logged and skipped instead of failing the whole list.
					log.log(Level.WARNING, "unable to get jar file " + jarName, e);
				}
		}
		return jars;
	}

	@Override
	public String getName() {
		return this.projectProperties.getProperty("name");
	}

	/**
	 * returns the version string in the format major.minor.release.revision.number.
	 * If the number is not defined, this number is missing in the string.
	 */
	@Override
	public String getVersion() {
		StringBuilder sb = new StringBuilder(this.buildProperties.getProperty("major", "1"));
		sb.append('.');
		sb.append(this.buildProperties.getProperty("minor", "0"));
		sb.append('.');
		sb.append(this.buildProperties.getProperty("release", "0"));
		sb.append('.');
		sb.append(this.buildProperties.getProperty("revision", "0"));
		// Only the build number is optional; with build.number=17 the example above becomes
		// "2.3.0.0.17".
		String build = this.buildProperties.getProperty("build.number", null);
		if (build != null) {
			sb.append('.');
			sb.append(build);
		}
		return sb.toString();
	}

	@Override
	public ImageIcon getIcon() {
		// A null path here, when the name is missing, is passed straight to ImageIcon.
		ImageIcon icon = new ImageIcon(this.iconFileName);
		return icon;
	}

	@Override
	public String getTitle() {
		return this.projectProperties.getProperty("title");
	}

	@Override
	public String getReleaseTimestamp() {
		// No release time is stored, so each call returns the current time, not a build time.
		return new Date().toString();
	}

}
