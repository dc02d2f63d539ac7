/*
 * Access to the launch description, and opening JAR files by URL through the JNLP class loader.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;
import java.util.jar.JarFile;

public interface IJNLPClassLoader extends IDelegated {

	/**
	 * Null here; JNLPClassLoaderDelegated declares its own static JNLP_CLASS with the class name,
	 * which hides this one.
	 */
	String JNLP_CLASS= null;

	ILaunchDesc getLaunchDesc() throws UnsupportedOperationException , IllegalArgumentException;

	JarFile getJarFile(URL url) throws Exception;

}
