package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;
import java.util.jar.JarFile;

/**
 * Implementation of {@link IJNLPClassLoader} that delegate the call to a wrapped object.<br>
 * <br>
 * This object will wrap the class <code>com.sun.jnlp.JNLPClassLoaderUtil</code> of javaws.
 *
 */
class JNLPClassLoaderDelegated	extends Delegated implements IJNLPClassLoader {

	/**
	 * Mutable static; it is read once per construction, so changes affect only later instances.
	 */
	static String JNLP_CLASS= "com.sun.jnlp.JNLPClassLoaderUtil";

	public JNLPClassLoaderDelegated() {
		super(JNLP_CLASS, "getInstance");
	}
	
	@Override
	public ILaunchDesc getLaunchDesc() throws UnsupportedOperationException , IllegalArgumentException {
		Object launchDesc= getDelegatedResult("getLaunchDesc");
		return new LaunchDescDelegate(launchDesc);
	}

	@Override
	public JarFile getJarFile(URL url) throws UnsupportedOperationException , IllegalArgumentException {
		// The URL overload derives the parameter type from the URL's runtime class.
		return (JarFile) getDelegatedResult("getJarFile", url);
	}
}
