package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * <h1><font class="text" color="#990066">stellt die WebStart-Pfade</font></h1>
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>PfadeWebStart</dd>
 * <dt><b>Description here:</b></dt>
 * <dd>Liefert die Adressen der JNLP-Dateien einer Anwendung.</dd>
 * </dl>
 */

class PfadeWebStart extends AHilfePfadeAL	{

	// *************************************************************** [Constants] ****************************
	
	/** Server-Root */
	private static final String ROOT      = "http://app-starter.example/webapps/";
	
	/** Teil für das Web-Server-Verzeichnis mit laufenden Applikatinen. */
	private static final String PREFIX    = "Released/";
	

	
	// **************************************************************** [init] ****************************
	
	
	
	public PfadeWebStart(ApplicationInfo anLaApplication)			{
		super(anLaApplication);
	}
	
	
	// *************************************************************** [Pfade] ****************************


	@Override public final String getSystemRoot()                              {return ROOT;}                   

	/** Liefert den Kontext-Name der Hilfe-Datei-Seite.  */
	@Override public String getAppOrALName(ApplicationInfo anLaApplication) {return anLaApplication.getShortFrameName();}

	/**
	 * Launch files live under "Released/" below the root, e.g. ".../webapps/Released/".
	 */
	@Override public String getSubSystemRoot()                                 {return getSystemRoot() + PREFIX;}
	/**
	 * The cleaned title plus ".jnlp" names the launch file, e.g. "Foo" gives "Foo.jnlp".
	 */
	@Override public String getDateiName(String shortTitel)	                   {return cleanName(shortTitel) + ".jnlp";}	

}
