/*
 * Combines a category filter and a level filter with the tag handling inherited from
 * ALogTaggedFilter. The two sub-filters are final fields owned by this object; every constructor
 * ends in the (LogFilterKategorie, LogFilterLogLvl, LMTag) one, which copies the given filters'
 * values into these fields instead of keeping the arguments. Ignoring the tag, a message passes
 * only if both sub-filters pass it. "Block any level" is not a field of its own; it is stored as
 * the NEVER_PASS modus of the inner level filter. When saving, level and category are written only
 * when they differ from the bypass defaults, and the same defaults fill in whatever is absent when
 * loading.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StdLogFilter extends ALogTaggedFilter {
	public static final String NAME = "StdLogFilter";
	public static final Logger DEFAULT_LOG_KATEGORIE = Logger.Any;
	public static final LogLvl DEFAULT_LOG_LVL = LogLvl.info;
	public static final Logger BYPASS_FILTER_DEFAULT_LOG_KATEGORIE = Logger.SWFW;
	public static final LogLvl BYPASS_FILTER_DEFAULT_LOG_LVL = LogLvl.info;
	

    /**
     * These instances are never replaced; the setters and set copy values into them, so callers'
     * filter objects are never shared.
     */
    private final LogFilterKategorie filterKategorie = new LogFilterKategorie();
    private final LogFilterLogLvl filterLogLvl = new LogFilterLogLvl();
    private static final String ATTRIBUTNAME_BAL = "BlocksAnyLevel";


    /**
     * Default filter: category Logger.Any, level info, no tag.
     */
    public StdLogFilter() {
    	this(new LogFilterKategorie(DEFAULT_LOG_KATEGORIE), 
			 new LogFilterLogLvl(DEFAULT_LOG_LVL) 
			 );
    }

    public StdLogFilter(LMTag tag) {
    	this(new LogFilterKategorie(DEFAULT_LOG_KATEGORIE), 
			 new LogFilterLogLvl(DEFAULT_LOG_LVL),
			 tag);
    }

	/**
	 * Erzeugt einen Filter, der alle Nachrichten durchlässt,<br>
	 * wenn sie vom LogLevel gleich oder ernster sind als <code>logLvl</code> 
	 * und sie Kategorie der Untergeordneten {@link Logger#Any} entspricht
	 * @param logLvl
	 */
	public StdLogFilter(LogLvl logLvl) {
    	this(new LogFilterKategorie(DEFAULT_LOG_KATEGORIE), 
			 new LogFilterLogLvl(logLvl) 
			 );
	}
	/**
	 * Erzeugt einen Filter, der alle Nachrichten durchlässt,<br>
	 * wenn sie vom LogLevel gleich oder ernster sind als {@link #DEFAULT_LOG_LVL} 
	 * und sie Kategorie der Untergeordneten <code>kategorie</code> entspricht
	 * @param kategorie
	 */
	public StdLogFilter(Logger kategorie) {
    	this(new LogFilterKategorie(kategorie), 
			 new LogFilterLogLvl(DEFAULT_LOG_LVL) 
			 );
	}
    public StdLogFilter(Logger kategorie, LogLvl logLvl) {
    	// No tag is given here, so the chain reaches the full constructor with a null tag.
    	this(kategorie, logLvl, null
			 );
	}

	public StdLogFilter(LogFilterKategorie kategorie,
						LogFilterLogLvl lvl) {
		this(kategorie, lvl, null);
	}

	public StdLogFilter(Logger kategorie,
    					LogLvl logLvl,
    					LMTag tag) {
    	this(new LogFilterKategorie(kategorie),
			 new LogFilterLogLvl(logLvl),
			 tag);
    }

	public StdLogFilter(LogFilterKategorie kategorie,
						LogFilterLogLvl logLvl,
						LMTag tag) {
		super(tag);
		
		setFilterKategorie(kategorie);
		setFilterLogLvl(logLvl);
	}

	public StdLogFilter(StdLogFilter filter) {
		// Takes over the source's ON tag first, then set copies the remaining state; a null source
		// fails on the first call.
		super(filter.getTag(TagState.ON));
		set(filter);
	}


	/* *********************************************************************************************
	 * Settings Filter
	 * ********************************************************************************************/
	public LogLvl getLogLvl() {
		return getFilterLogLvl().getLogLvl();
	}

	public void setLogLvl(LogLvl logLvl) {
		getFilterLogLvl().setLogLvl(logLvl);
	}

	public Logger getKategorie() {
		return getFilterKategorie().getKategorie();
	}

	public void setKategorie(Logger kategorie) {
		getFilterKategorie().setKategorie(kategorie);
	}

	/**
	 * 
	 * @return <code>true</code> wenn alle auf diesen Filter gemappten <code>LogMsg</code> blockiert werden,
	 * 			<code>false</code> wenn der Filter im Standard-Modus filtert.
	 */
	public boolean blocksAnyLevel() {
		// This reads the modus of the inner level filter, not this filter's own modus, which
		// toString checks separately.
		return FilterModus.NEVER_PASS == getFilterLogLvl().getModus();
	}
	
	/**
	 * Wenn dieser Patameter <code>true</code> ist wird der Filter blockiert.
	 * Alls Nachricht die auf diesen Filter gemappt werden, werden weggefiltert.
	 * @param blockAnyLevel
	 */
	public void setBlockAnyLevel(boolean blockAnyLevel) {
		// false returns the level filter to STANDARD, so level checking applies again.
		getFilterLogLvl().setModus((blockAnyLevel)?FilterModus.NEVER_PASS:FilterModus.STANDARD);
	}

	/* *********************************************************************************************
	 * ROOT TAGGED FILTER
	 * ********************************************************************************************/
	public void set(StdLogFilter wegWirfFilter) {
		// The superclass state is copied first, then both sub-filters are copied value by value.
		super.set(wegWirfFilter);
		getFilterKategorie().set(wegWirfFilter.getFilterKategorie());
		getFilterLogLvl().set(wegWirfFilter.getFilterLogLvl());
	}
	
	/**
	 * The save and load baseline is the bypass default info, not DEFAULT_LOG_LVL.
	 */
	public LogLvl getDefaultLogLvl() {
		return BYPASS_FILTER_DEFAULT_LOG_LVL;
	}

	/**
	 * The save and load baseline category is SWFW, not DEFAULT_LOG_KATEGORIE (Any); a filter on
	 * Any is therefore always written.
	 */
	public Logger getDefaultKategorie() {
		return BYPASS_FILTER_DEFAULT_LOG_KATEGORIE;
	}
	

	
	@Override
	public boolean passOnStandardModusIgnoreTag(LogMsg logMsg) {
		// && short-circuits, so the category filter is asked only when the level filter has
		// already passed the message.
		return    getFilterLogLvl().pass(logMsg)
				&& getFilterKategorie().pass(logMsg);
	}

    @Override
    protected String getName() {
        return NAME;
    }
    
    @Override
    protected void decorateElement(Document document, Element element) {
    	super.decorateElement(document, element);
    	// The descriptions of the two sub-filters are nested as child elements after the
    	// superclass has decorated the element.
    	element.appendChild(getFilterKategorie().getBeschreibungAsElement(document));
    	element.appendChild(getFilterLogLvl().getBeschreibungAsElement(document));
    }


	@Override
	public boolean equals(Object obj) {
		if(obj instanceof StdLogFilter) {
			StdLogFilter filter = (StdLogFilter) obj;
			// The block flag is compared too, because it lives in the level filter's modus and is
			// not covered by the level ordinal.
			return (   super.equals(filter)
					&& this.getKategorie().ordinal() == filter.getKategorie().ordinal()
					&& this.getLogLvl().ordinal() == filter.getLogLvl().ordinal()
					&& this.blocksAnyLevel() == filter.blocksAnyLevel()
					);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The block flag is left out of the hash; this stays consistent with equals because equal
		// filters still hash alike.
		return (  super.hashCode()
				+ this.getKategorie().ordinal()
				+ this.getLogLvl().ordinal()
				);
	}
	
	@Override
	public String toString() {
		// Any non-standard modus of this filter itself hides all other details.
		if(getModus() != FilterModus.STANDARD) {
			return "("+getModus()+")";
		}
		// Built from the ON tag's name and tag state when a tag exists, then level and category
		// unless blocking is on.
		String tagString = (getTag(TagState.ON)==null)?"":getTag(TagState.ON).getName() +", "+getTagState();
		String lvlKatstring = (blocksAnyLevel())?"":", "+getLogLvl()+", "+getKategorie();
		return "("+tagString+lvlKatstring+")";
	}
	
	
	
	
	
	/* *********************************************************************************************
	 * ROOT save String
	 * *******************************************************************************************/

	@Override
	public String getSaveString(String appenderGruppe, String saveString) {
		// The superclass writes its keys first, and each step below adds to the string the step
		// before returned.
		String retval = super.getSaveString(appenderGruppe, saveString);

		// Example: level info equals the default, so no key is written and loading restores info
		// from the default; debug differs, so it is saved.
		if(!getDefaultLogLvl().equals(getFilterLogLvl().getLogLvl())) {
			retval = getFilterLogLvl().getSaveString(appenderGruppe, retval);
		}
		if(!getDefaultKategorie().equals(getFilterKategorie().getKategorie())) {
			retval = getFilterKategorie().getSaveString(appenderGruppe, retval);
		}
		// Always written, so a stored false explicitly switches off blocking when loaded.
		retval = getSaveStringBlocksAnyLevel(appenderGruppe, retval);
		return retval;
	}

	private String getSaveStringBlocksAnyLevel(String appenderGruppe, String saveString) {
		String key = makeKey(appenderGruppe, ATTRIBUTNAME_BAL);
        String value = blocksAnyLevel()?"true":"false";
		return PrefStorage.serialize(saveString, key, value);
	}

	@Override
	public void setFromSaveString(String appenderGruppe, String saveString, Object optionalDefault) {

		// Category, level and block flag are restored before the superclass state; optionalDefault
		// is not used by this override.
		getFilterKategorie().setFromSaveString(appenderGruppe, saveString, getDefaultKategorie());
		getFilterLogLvl().setFromSaveString(appenderGruppe, saveString, getDefaultLogLvl());
		setFromSaveStringBlocksAnyLevel(appenderGruppe, saveString);

		super.setFromSaveString(appenderGruppe, saveString, null);
	}

	private void setFromSaveStringBlocksAnyLevel(String appenderGruppe, String saveString) {
		String keyTag = makeKey(appenderGruppe, ATTRIBUTNAME_BAL);
		String valueTag = PrefStorage.extract(saveString, keyTag);
		
		// Only the exact string "true" turns blocking on; a missing key or any other value turns
		// it off.
		boolean blocks = "true".equals(valueTag)?true:false;
		setBlockAnyLevel(blocks);
	}

    /*
	 * ********************************************************************************************
	 * Private
	 * *******************************************************************************************
	 */

	public final void setFromSaveString(String appenderGruppe, String saveString) {
		// Convenience overload; the null default makes no difference because the override above
		// ignores it.
		setFromSaveString(appenderGruppe, saveString, null);
	}

  
    private LogFilterLogLvl getFilterLogLvl() {
    	return filterLogLvl;
    }

    private LogFilterKategorie getFilterKategorie() {
    	return filterKategorie;
    }

    private void setFilterLogLvl(LogFilterLogLvl filterLogLvl) {
    	// Null is rejected up front instead of being passed on to the inner filter's set.
    	if(filterLogLvl == null) {
    		throw new NullPointerException("Der LogFilterLogLvl darf nicht null sein.");
    	}
		getFilterLogLvl().set(filterLogLvl);
	}

    private void setFilterKategorie(LogFilterKategorie filterKategorie) {
    	if(filterKategorie == null) {
    		// Without this check, LogFilterKategorie.set would silently reset a null source to
    		// Logger.Any.
    		throw new NullPointerException("Die LogFilterKategorie darf nicht null sein.");
    	}
		getFilterKategorie().set(filterKategorie);
	}

}
