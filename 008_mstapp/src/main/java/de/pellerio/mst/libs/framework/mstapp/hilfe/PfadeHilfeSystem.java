package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1><font class="text" color="#990066">stellt die Pfade zum Hilfesystem</font></h1>
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>PfadeHilfeSystem</dd>
 * <dt><b>Description here:</b></dt>
 * <dd>Liefert die Adressen der Hilfeseiten und der "über.."-Daten.</dd>
 * </dl>
 */

class PfadeHilfeSystem extends AHilfePfade implements IHilfePfadeEx	{

	// *************************************************************** [Constants] ****************************
	
	/** Server-Root */
	private static final String ROOT      = "http://handbook.example/DOC/";
	
	/** Anfang der Adresse eines Hilfeverzeichnisses */
	private static final String PREFIX    = ROOT + "show.jsp?dir=/doc/";
	
	/** Verzeichnis der Applikationen */
	private static final String INFIX     = "applications/";
	
	/** Pfad zur über-Seite */
	private static final String ABOUT_PREFIX  = "http://handbook.example/elog/servlet/XMLlist?file=/DOC/data/doc/";

	/** Pfad zur über-Seite */
	private static final String ABOUT_POSTFIX = "/about.xml&xsl=/elogbook/xsl/elog-single-entry.xsl";

	// ************************************************************** [Accelerator] ****************************
	
	/** Abbildung der kleingeschriebenen Accelerator-Namen auf ihre korrekte Schreibweise. */
	private static final Map<String, String> accelaratorsCorrectCase = new HashMap<String, String>();
	static {
		
		// Correctly spelled names; the loop stores each under its lower-case form, e.g. "petra"
		// maps to "PETRA" and "common" to itself.
		final String[] accArray = { "XFEL", "PETRA", "LINAC2", "FLASH", "DORIS", "DESY2", "common" };
		
		// ToLowerCase.
		for(String value:accArray)	{
			
			// Keys are lower case only; correctAcceleratorCase lower-cases the name before the
			// lookup.
			final String key = value.toLowerCase();
			accelaratorsCorrectCase.put(key, value);
		}
	}
	
	
	
	// **************************************************************** [init] ****************************
	/**
	 * Initialisiert die Hilfe.
	 */
	public PfadeHilfeSystem(ApplicationInfo anLaApplication)	{
		
		super(anLaApplication);
	}
	
	
	// *************************************************************** [Pfade] ****************************
	
	/** Liefert den Kontext-Name der Hilfe-Datei-Seite.  */
	@Override
	public String getAppOrALName(ApplicationInfo anLaApplication) {return anLaApplication.getShortFrameName();}

	
	@Override public String getDateiPfad(String accelerator,String groupDir,String shortTitel)		{
		
			
		// The directory already ends with "/", so the cleaned, lower-cased title is appended
		// directly, e.g. ("petra", "Vak", "Pumpe") gives PREFIX + "PETRA/applications/vak/" +
		// cleaned "pumpe".
		return getSubsystemVerzeichnis(accelerator, groupDir) + 
				cleanName(shortTitel).toLowerCase();
	}
	@Override public String getSubsystemVerzeichnis(String accelerator, String subSystem){
			
		// Fails with a NullPointerException if subSystem is null; the accelerator is passed to the
		// lookup unchanged.
		return PREFIX + correctAcceleratorCase(accelerator) + "/" + INFIX + subSystem.toLowerCase() + "/";  
	}
	
	@Override	public String getSystemRoot()            					{return ROOT;}


	// **************************************************************** [Extern over] ****************************
	
	/** URI-Address-String zur Hilfedatei für die "über.."-Daten (AboutBox) */
	@Override public String getAboutBoxHTTP(String accelerator,String groupDir,String shortTitel)	{
	
		// Uses the same accelerator, directory and title parts as getDateiPfad, but under the elog
		// servlet and followed by the about.xml/XSL parameters.
		return ABOUT_PREFIX  + 
				correctAcceleratorCase(accelerator) + "/" + 
				INFIX + groupDir.toLowerCase() + "/" + 
				cleanName(shortTitel).toLowerCase() + 
				ABOUT_POSTFIX;
	}
	
	// ************************************************************** [Tool]  ****************************

	
	/**
	 * Die Accelerator-Namen haben Sonderbehandlungen.
	 * Ist der Name als Schlüssel bekannt, wird die korrekte Schreibweise geliefert,
	 * sonst der Name unverändert.
	 * @param accelerator
	 * @return Der Name, wie er in die URLs eingebaut wird.*/
	private String correctAcceleratorCase(String accelerator) {

		// Matched in lower case: "flash", "Flash" and "FLASH" all become "FLASH"; an unknown name
		// is returned unchanged.
		final String key = accelerator.toLowerCase();
		return (!accelaratorsCorrectCase.containsKey(key))
			? accelerator
			: accelaratorsCorrectCase.get(key);
	}
	
}
