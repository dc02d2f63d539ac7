/*
 * Filters log messages by severity: in standard mode a message passes when its level's
 * istErnsterAls check against the configured LogLvl succeeds. setLogLvl keeps the level non-null
 * by substituting LogLvl.debug for null. The level is written to and read from a PrefStorage save
 * string under a key made from the appender group and "LogLevel". It is also shown as an XML
 * attribute of the same name.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LogFilterLogLvl extends ALogFilter {
    private static final String NAME = "LogLevelFilter";
    private static final String ATTRIBUTNAME = "LogLevel";
    private static final LogLvl DEFAULT_LOG_LVL = LogLvl.debug;
    /** Es wird nur eine Nachricht durchgelassen, wenn das LogLevel gleich oder ernster ist
     * als das hier eingestellte LogLevel ist. Sonnst wird die Nachricht ausgefiltert
     */
    private LogLvl logLvl;

    public LogFilterLogLvl() {
    	this(DEFAULT_LOG_LVL);
    }

    public LogFilterLogLvl(LogLvl lvl) {
		setLogLvl(lvl);
    }

    public LogFilterLogLvl(LogFilterLogLvl logLogFilterLogLvl) {
    	// The cast selects the LogLvl constructor, because a bare null would be ambiguous with
    	// this copy constructor; it sets the debug default before set copies the source.
    	this((LogLvl)null);
    	set(logLogFilterLogLvl);
	}

	

	/* *********************************************************************************************
     * ROOT Concrete FILTER
     */


    @Override
    protected boolean passOnStandardModus(LogMsg logMsg) {
        // The level test is delegated to the message's level; the configured level is never null
        // here.
        return logMsg.getLevel().istErnsterAls(getLogLvl());
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected void decorateElement(Document document, Element element) {
    	element.setAttribute(ATTRIBUTNAME, getLogLvl().toString());
    }

    public LogLvl getLogLvl() {
        return logLvl;
    }

    public void setLogLvl(LogLvl logLvl) {
		// Null falls back to debug, so getLogLvl never returns null.
		this.logLvl = (logLvl==null)?DEFAULT_LOG_LVL:logLvl;
	}

    public void set(LogFilterLogLvl logFilterLogLvl) {
    	super.set(logFilterLogLvl);
    	// The source must not be null, since its getter is called directly.
    	setLogLvl(logFilterLogLvl.getLogLvl());
    }

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof LogFilterLogLvl) {
			LogFilterLogLvl filter = (LogFilterLogLvl) obj;
			return (   super.equals(filter)
					&& this.getLogLvl().ordinal() == filter.getLogLvl().ordinal()
					);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashing only the ordinal matches equals, because equal filters always have the same
		// level.
		return this.getLogLvl().ordinal();
	}
	
	/* *********************************************************************************************
     * ROOT save String
	 * ********************************************************************************************/

	
	@Override
	protected String getSaveString(String appenderGruppe, String saveString) {
		String key = makeKey(appenderGruppe);
        String value = getLogLvl().toString();
		return PrefStorage.serialize(saveString, key, value);
	}

	@Override
	protected void setFromSaveString(String appenderGruppe, String saveString, Object optionalDefault) {
		String key = makeKey(appenderGruppe);
		String value = PrefStorage.extract(saveString, key);
		try {
			// Example: a stored value "info" gives LogLvl.info; a missing key takes
			// optionalDefault, and a null default ends on debug through setLogLvl.
			LogLvl lvl = (value==null||value.isEmpty())?(LogLvl)optionalDefault: LogLvl.valueOf(value);
			setLogLvl(lvl);
		} catch (IllegalArgumentException ex) {
			// An unrecognised name leaves the current level unchanged and only logs a warning
			// through the SWFW logger.
			Logger.SWFW.warn("Kann den Filter "+getName()+" nicht zu dem LogLvl '"+value+"' setzen ignorier den Wert und belasse ihn auf '"+getLogLvl().toString()+"'.");			
		} catch(NullPointerException ex) {
			Logger.SWFW.warn("Kann den Filter "+getName()+" nicht zu dem LogLvl 'null' setzen, belasse ihn auf '"+getLogLvl().toString()+"'.");			
		}
	}
	private String makeKey(String appenderGruppe) {
		return makeKey(appenderGruppe, ATTRIBUTNAME);
	}

}
