package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * <h1><font class="text" color="#990066">stellt die JavaDoc-Pfade</font></h1>
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>PfadeJavaDoc</dd>
 * <dt><b>Description here:</b></dt>
 * <dd>Liefert die Adressen der JavaDoc-Seiten einer Anwendung.</dd>
 * </dl>
 */

class PfadeJavaDoc extends AHilfePfadeAL {

	// *************************************************************** [Constants] ****************************
	
	/** Server-Root */
	private static final String ROOT      = "http://app-starter.example/webapps/javadoc/";
	
	

	// **************************************************************** [init] ****************************
	
	
	
	public PfadeJavaDoc(ApplicationInfo anLaApplication)			{
		super(anLaApplication);
	}

	// *************************************************************** [Pfade] ****************************

	/** Liefert den Kontext-Name der Hilfe-Datei-Seite.  */
	@Override public String getAppOrALName(ApplicationInfo anLaApplication) {return anLaApplication.getShortFrameName();}

	/**
	 * JavaDoc pages sit directly under the root, with no further subsystem directory.
	 */
	@Override public String getSubSystemRoot()                                 {return getSystemRoot();}
	/**
	 * Final, so subclasses cannot move the root that getSubSystemRoot builds on.
	 */
	@Override public final String getSystemRoot()               				  {return ROOT;}                   
	/**
	 * Each application has its own directory with an index.html, e.g. cleaned title "Foo" gives
	 * "Foo/index.html".
	 */
	@Override public String getDateiName(String shortTitel)	 				{return cleanName(shortTitel) + "/" + "index.html";}	

}
