package de.pellerio.mst.libs.framework.mstapp.hilfe;

/**
 * Extends the path contract with the address of the "about" page, which only some implementations
 * provide.
 */
public interface IHilfePfadeEx extends IHilfePfade	{
	

	/** URI-Address-String zur Hilfedatei für die "über.."-Daten (AboutBox) */
	public abstract String getAboutBoxHTTP(String accelerator, String subSystem, String appName);
	
	
}
