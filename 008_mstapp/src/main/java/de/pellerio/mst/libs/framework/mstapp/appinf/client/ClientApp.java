/*
 * Reads the Java Web Start launch description of the running application through reflection
 * wrappers and returns it as AApp data. The JNLP class loader wrapper is built once in the
 * constructor. Every getter then walks a fresh chain such as
 * getLaunchDesc().getInformation().getHome(), so nothing is cached between calls. If the wrapped
 * loader could not be obtained, each getter ends in the IllegalStateException thrown by Delegated.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.ContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.appinf.Lib;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

class ClientApp extends AApp {
	private final IJNLPClassLoader cl;

	public ClientApp() {
		super();

		this.cl= new JNLPClassLoaderDelegated();
	}

	@Override
	public String getHelp() {
		return cl.getLaunchDesc().getInformation().getHome().toExternalForm();
	}

	@Override
	public Collection<ILib> getJars() {
		try {
			final IJARDesc[] jds= cl.getLaunchDesc().getResources().getLocalJarDescs();
			final ArrayList<ILib> libs= new ArrayList<ILib>(jds.length);

			for (IJARDesc jd : jds) {
				// Each local JAR is opened through the class loader and paired with its location
				// string, keeping the order of the launch description.
				final JarFile jar = cl.getJarFile(jd.getLocation());
				libs.add(new Lib(jar, jd.getLocation().toExternalForm()));
			}

			return libs;
		} catch (Exception e) {
			// the failure is only reported, callers get null
		    System.err.print("Catched exception at '"+this.getClass().getSimpleName()+"': "+e.getMessage());
			System.err.flush();
		}

		return null;
	}

	@Override
	public String getName() {
		// Returns the same title as getTitle.
		return cl.getLaunchDesc().getAppInfo().getTitle();
	}

	@Override
	public String getVersion() {
		return cl.getLaunchDesc().getVersion();
	}

	@Override
	public String getDescription() {
		return cl.getLaunchDesc().getInformation().getDescription();
	}

	@Override
	public IContactInformation getContact() {
		return new ContactInformation(cl.getLaunchDesc().getInformation().getVendor());
	}

	@Override
	public ImageIcon getIcon() {
	    // Only the first icon of the information description is used.
	    URL path= cl.getLaunchDesc().getInformation().getIcons()[0].getLocation();
	    return new ImageIcon(path);
	}

	@Override
	public String getTitle() {
		return cl.getLaunchDesc().getAppInfo().getTitle();
	}
}
