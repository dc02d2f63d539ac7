package de.pellerio.mst.libs.util.helper;

@AVersion(application = "MCS Helper Library", major = 2, minor = 0, revision = 2, buildId = "$Revision: 73895 $", releaseDate = "2016/11/16", developers = { @ADeveloper(email = "jane.doe[at]mail[dot]example", fullName = "Jane Doe", group = "MCS 1", phone = "0000", room = "00/000") })
public final class CHelperLib {

	// Built once when the class loads, from the annotation on this class; removing the annotation
	// breaks this initialisation.
	private static final Version version = new Version(CHelperLib.class);

	/**
	 * contains the version information for the helper library
	 * 
	 * @return version and release date of the helper library
	 */
	public static final Version getVersion() {
		return version;
	}
}
