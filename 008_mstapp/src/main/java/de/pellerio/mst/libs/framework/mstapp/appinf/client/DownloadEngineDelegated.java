/*
 * Wraps the class named in getDelegatedClass and calls its getCachedShortcutImage by reflection
 * with a URL and a version string.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Delegates the calls to the javaws class <code>com.sun.deploy.net.DownloadEngine</code>.
 *
 */
class DownloadEngineDelegated extends Delegated {

	DownloadEngineDelegated() {
		super(getDelegatedClass());
	}

	private static Object getDelegatedClass() {
		try {
			return Class.forName("com.sun.deploy.net.DownloadEngine");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return e;
		}
	}

	File getCachedShortcutImage(URL resourceURL, String versionString) throws IOException {
		// Both arguments must be non-null, since the lookup takes their runtime classes, URL and
		// String, as the parameter types.
		return (File) getDelegatedResult("getCachedShortcutImage", new Object[] {resourceURL, versionString});
	}
}
