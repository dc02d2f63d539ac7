package de.pellerio.mst.libs.framework.mstapp.appinf.ide;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApplicationInterfaceFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Factory to build the correct instance of IApp for the IDE.
 */
public class DebugFactory extends AApplicationInterfaceFactory {
	/**
	 * Static, so every DebugFactory instance shares the one DebugApp built first.
	 */
	private static final AtomicReference<IApp> appRef = new AtomicReference<>(null);

	@SuppressWarnings("javadoc")
	public DebugFactory() {
		super();
	}

	@SuppressWarnings("resource")
	@Override
	public IApp getApplicationInformation() throws IllegalStateException {
		Logger.SWFW.debug("Enter: IApp DebugFactory:getApplicationInformation()");
		if (isValidKind()) {
			// The check and set happen under the class lock so that concurrent callers build
			// DebugApp only once.
			synchronized (DebugFactory.class) {
				if(appRef.get()==null){
					Logger.SWFW.debug("Going to build DebugApp object");
					appRef.set(new DebugApp(getProjectFolder()));					
				}else{
					Logger.SWFW.debug("DebugApp object already defined");
				}
			}
			// Read outside the lock; it is non-null here because it is only ever set, never
			// cleared.
			return appRef.get();
		}
		Logger.SWFW.warn("Using DebugFactory without beeing in IDE environment");
		throw new IllegalStateException("Applikation not under construction");
	}

	@Override
	protected boolean areKindSpecificRequirementsFulfilled() {
		// Paths are relative to the working directory, so this only succeeds when the process is
		// started from the project folder.
		File propertyFile = new File("./project.properties");
		File build = new File("./build.xml");
		return propertyFile.exists() && build.exists();
	}

	/**
	 * returns the absolute root of the application. This is the parent folder of the first classpath entry.
	 * @return the folder of the ides application
	 */
	private static String getProjectFolder() {
		// Only the first classpath entry is used; for example, /p/bin becomes /p/bin/.., which is
		// the project folder /p.
		String classpath = System.getProperty("java.class.path").split(File.pathSeparator)[0];
		return classpath + File.separator + "..";
	}

}
