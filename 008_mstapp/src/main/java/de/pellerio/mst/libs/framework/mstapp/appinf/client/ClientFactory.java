package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApplicationInterfaceFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Factory to create application informations.
 */
public final class ClientFactory extends AApplicationInterfaceFactory {
	/**
	 * Holds the single shared ClientApp for all factory instances; empty until the first valid
	 * request.
	 */
	private static final AtomicReference<IApp> appRef= new AtomicReference<IApp>(
			null);

	/**
	 * Creates a new application information object. The object will be shared, when it is already created.
	 * @return Returns application information obtained from application.
	 * @throws IllegalStateException Thrown if the application information kind requirements are not fulfilled.
	 */
	@Override
	public IApp getApplicationInformation() throws IllegalStateException {
		if (isValidKind()) {
			// Check and set run under the class lock so two threads cannot both create a
			// ClientApp.
			synchronized (ClientFactory.class) {
				if (appRef.get() == null) {
					appRef.set(new ClientApp());
				}
			}
			Logger.SWFW.debug("Client app info created by factory");
			// Every caller after the first gets the same instance.
			return appRef.get();
		}
		Logger.SWFW.warn("This is not a console applikation. Exception wil be thrown");
		throw new IllegalStateException("This is not a console applikation");
	}

	/**
	 * Returns <code>true</code> when the application runs under Java Web Start.
	 */
	@Override
	protected boolean areKindSpecificRequirementsFulfilled() {
		// Java Web Start sets this system property; without it the JNLP classes this package
		// reflects on are not expected to be present.
		return System.getProperty("javawebstart.version", null) != null;
	}

}
