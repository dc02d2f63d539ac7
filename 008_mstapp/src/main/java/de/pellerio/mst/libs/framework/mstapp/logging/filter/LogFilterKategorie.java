/*
 * Filters log messages by category: in standard mode a message passes when its category's
 * isKategorie check against the configured Logger succeeds. setKategorie keeps the configured
 * category non-null by replacing null with Logger.Any, so the getter, equals, hashCode, the XML
 * attribute and the save string can all dereference it without a check. getSaveString and
 * setFromSaveString write and read the category through PrefStorage, under a key built from the
 * appender group and the attribute name "Kategorie".
 */
package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LogFilterKategorie extends ALogFilter {
    private static final String NAME = "LogKategorienFilter";
    private static final String ATTRIBUTNAME = "Kategorie";
	private static final Logger DEFAULT_KATEGORIE = Logger.Any;
    /** Jedes LogMsg wird dem eingestellten Logger zugewiesen.
     * Nur bild diese der Eingestellten Kategorie ({@link #kategorie}) oder
     * einer Untergeteileten, passieren den Filter
     */
    private Logger kategorie;

    public LogFilterKategorie() {
    	this(DEFAULT_KATEGORIE);
    }

    /**
     * New {@link LogFilterKategorie} was Filtered die übergebene Logger als
     * LogKategorie. Bei null wird die Default Kategorie {@link Logger#Any} verwet   
     * @param kategorie
     */
    public LogFilterKategorie(Logger kategorie) {
        setKategorie(kategorie);
    }
    
    /**
     * With a null source, set passes a null category to setKategorie, so the new filter ends up on
     * Logger.Any.
     */
    public LogFilterKategorie(LogFilterKategorie logFilterKategorie) {
    	set(logFilterKategorie);
	}


    public Logger getKategorie() {
        return kategorie;
    }

    public void setKategorie(Logger kategorie) {
    	// Null maps to the default here, which keeps every other member free of null checks.
    	this.kategorie = (kategorie==null)?DEFAULT_KATEGORIE:kategorie;
	}



	/* *********************************************************************************************
     * ROOT ABSTRACT FILTER
     */


	@Override
	protected String getSaveString(String appenderGruppe, String saveString) {
		String key = makeKey(appenderGruppe);
        // Loading reads this back with Logger.valueOf, so a saved value only reloads while
        // toString returns the constant's name.
        String value = getKategorie().toString();
		return PrefStorage.serialize(saveString, key, value);
	}

	@Override
	protected void setFromSaveString(String appenderGruppe, String saveString, Object defaultKategorie) {
		String key = makeKey(appenderGruppe);
		// extract may return null or an empty string when the key is absent; both select the
		// caller's default below.
		String value = PrefStorage.extract(saveString, key);
		try {
			// defaultKategorie must be a Logger or null; a null default ends on Logger.Any through
			// setKategorie.
			Logger kategorie = value==null||value.isEmpty() ? (Logger)defaultKategorie : Logger.valueOf(value);
			setKategorie(kategorie);
		} catch (IllegalArgumentException ex) {
			// An unknown name makes valueOf throw, so the previous category stays in place and
			// only a warning is logged.
			Logger.SWFW.warn("Kann den Filter "+getName()+" nicht zu der Kategorie '"+value+"' setzen ignorier den Wert und belasse ihn auf '"+getKategorie().toString()+"'.");			
		} catch(NullPointerException ex) {
			Logger.SWFW.warn("Kann den Filter "+getName()+" nicht zu dem Kategorie 'null' setzen, belasse ihn auf '"+getKategorie().toString()+"'.");			
		}
	}
	private String makeKey(String appenderGruppe) {
		return makeKey(appenderGruppe, ATTRIBUTNAME);
	}


	@Override
	protected boolean passOnStandardModus(LogMsg logMsg) {
		// A null message never passes.
		return (logMsg == null)?false:logMsg.getKategorie().isKategorie(getKategorie());
	}

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected void decorateElement(Document document, Element element) {
    	element.setAttribute(ATTRIBUTNAME, getKategorie().toString());
    }

    public void set(LogFilterKategorie logFilterKategorie) {
    	super.set(logFilterKategorie);
    	// A null source resets the category to Logger.Any rather than failing.
    	Logger kategorie = (logFilterKategorie == null)?null:logFilterKategorie.getKategorie();
    	setKategorie(kategorie);
    }

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof LogFilterKategorie) {
			LogFilterKategorie filter = (LogFilterKategorie) obj;
			// Enum ordinals are compared, together with whatever state the superclass compares.
			return (   super.equals(filter)
					&& this.getKategorie().ordinal() == filter.getKategorie().ordinal()
					);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only the ordinal is hashed, which stays consistent with equals because equal filters
		// always share it.
		return this.getKategorie().ordinal();
	}


}
