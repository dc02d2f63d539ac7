package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

/**
 * <h1><font class="text" color="#990066">bestimmt die Hilfe-Pfade im BKR-Wiki</font></h1>
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>PfadeBKRWiki</dd>
 * <dt><b>Description here:</b></dt>
 * <dd>Holt die Hifepfade-Information von einem ISysAppDataSource um ein en Index im 
 * selbstgewählten Hilfe-Wiki anzuzeigen.
 * <pre>
	getSystemRoot          : SYSTEM_ROOT
	getMaschineVerzeichnis : SYSTEM_ROOT + XYZ:_Kontrollsysteme
</pre>
 * </dl>
 */
public class PfadeBKRWiki extends AHilfePfade {

	// ************************************************************** [Constants] ****************************

	
	/** Wurzel der Wiki-Seiten */
	private static final String SYSTEM_ROOT = "http://kb-portal.example/index.php/";

	/** Zeichenkette für eine Maschinen-ÜbersichtSeite  */
	private static final String KONTROLLSYSTEME_SUFFIX = ":_Kontrollsysteme";
	
	public static final String BKR_WIKI_ADDRESS = "http://kb-portal.example/";
	
	
	/**
	 * Supplies the wiki page names; either getter may return null, and the path getters then
	 * return null instead of an address.
	 */
	interface ISysAppDataSource      {

		public abstract String getAppPageName();
		public abstract String getSystemPageName() ;

	}
	/**
	 * Never null: the constructor replaces a missing source with one that returns only null.
	 */
	private final ISysAppDataSource sysAppDataSource;
	
	
	// **************************************************************** [init] ****************************
	
	/** Initialisiert den Hilfe-Pfad für eine Appication.
	 * Wird <code>sysAppDataSource == null</code> gesetzt, wird stattdessen ein 
	 * SysAppDataSource gesetzt, welches nur <code>null</code> liefert.  */
	public PfadeBKRWiki(ISysAppDataSource sysAppDataSource, ApplicationInfo anLaApplication) {
		super(anLaApplication);

		// Substitutes a source that always answers null, so the getters below need no null check
		// on the source itself.
		this.sysAppDataSource = (sysAppDataSource != null) ? sysAppDataSource : new ISysAppDataSource() {
			
			@Override public String getAppPageName()      {return null;}
			@Override public String getSystemPageName()   {return null;}
		};
	}

	/** Entspricht {@link #PfadeBKRWiki(ISysAppDataSource, ApplicationInfo)} mit <code>null</code> als Datenquelle. <br>
	 * @deprecated {@link #PfadeBKRWiki(ISysAppDataSource, ApplicationInfo)} verwenden. */
	@Deprecated
	public PfadeBKRWiki(ApplicationInfo anLaApplication) {
		this(null, anLaApplication);
	}

	// *************************************************************** [Pfade] ****************************
	
	
	/** Liefert AL */
	@Override
	public String getAppOrALName(ApplicationInfo anLaApplication) {return anLaApplication.getShortFrameName();}

	
	/**
	 * The three arguments are ignored; the address depends only on the app page name of the data
	 * source, appended to SYSTEM_ROOT without a separator.
	 */
	@Override public String getDateiPfad(String accelerator,String groupDir,String shortTitel)	{
		final String appPage = sysAppDataSource.getAppPageName();
		return (appPage == null) ? null : (getSystemRoot() + appPage);
	}
	/**
	 * Both arguments are ignored; null when the data source has no system page name.
	 */
	@Override public String getSubsystemVerzeichnis(String accelerator, String subSystem) {
		final String systemPage = sysAppDataSource.getSystemPageName();
		return (systemPage == null) ? null : (getSystemRoot() + systemPage);
	}
	
	/** Verweis auf eine BKR-Wiki-Maschinen-Web-Seite, oder <code>null</code>. */
	public String getMaschineVerzeichnis(Maschine maschine) {
		// Null when the machine has no wiki page; otherwise SYSTEM_ROOT + bkrWikiName +
		// ":_Kontrollsysteme", e.g. name "ABC" gives ".../index.php/ABC:_Kontrollsysteme".
		return maschine.hasBKRWikiAcceleratorWithControlsPage() 
				? (getSystemRoot() + maschine.bkrWikiName + KONTROLLSYSTEME_SUFFIX) 
				: null;
	}
	
	
	
	
	
	// ************************************************************** [Root] ****************************
	
	@Override	public String getSystemRoot()            	{return SYSTEM_ROOT;}
	
}
