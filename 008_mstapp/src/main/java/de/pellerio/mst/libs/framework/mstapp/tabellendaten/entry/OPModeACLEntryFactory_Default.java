/*
 * Serves as the default entry point for ACL lookups and never hands back null. On every call it
 * picks a backing factory from Main.mstwebUsageSettings: either the SQL-server factory or a
 * caching wrapper around OPModeACLEntryFactory_Tine. It substitutes the null-object entry when the
 * local-security debug switch is on or when the backing factory finds nothing.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.input.OPModeACLEntryFactory_Tine;

public class OPModeACLEntryFactory_Default extends OPModeACLEntryFactory {


	public static final OPModeACLEntryFactory INSTANCE = new OPModeACLEntryFactory_Default();
	
	/**
	 * Chosen anew on each call; the cached branch creates a new wrapper every time.
	 */
	private final static OPModeACLEntryFactory getImplementation() {
		return Main.mstwebUsageSettings.isUse_mstweb4ACL() ? 
				_OPModeACLEntryFactory_SQLSrv._INSTANCE : new _OPModeACLEntryFactory_cached(OPModeACLEntryFactory_Tine.INSTANCE);
	}
	
	@Override
	public OPModeACLEntry getOPModeACLEntry(String pcUser, String pcName,
			String appName) {
		
		if ( useLocalSecurity() ) {
            Logger.SWFW.warn("IM JUNIT DEBUG MODUS. Use getDefaultOPModeACLEntry(...)");
            return getNullOPModeACLEntry(pcUser, pcName, appName);
        }
		
        final OPModeACLEntry entry = getImplementation().getOPModeACLEntry(pcUser, pcName, appName);
        return entry == null ? getNullOPModeACLEntry(pcUser, pcName, appName) : entry;
	}

	@Deprecated
	@Override
	public boolean usesOldSQLWay() {
		return getImplementation().usesOldSQLWay();
	}
	
	private boolean useLocalSecurity() { return ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.LOCALSECURITY.isOn();}
}
