package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

/**
 * Subclasses supply the lookup. getNullOPModeACLEntry gives all of them the same null-object
 * fallback.
 */
public abstract class OPModeACLEntryFactory {

	/**
	 * Liefert den gefundenen oder den Null OPModeAclEntry.
	 * 
	 * @param pcUser
	 * @param pcName
	 * @param appName
	 * @return Den gefundenen oder den Null OPModeAclEntry.
	 */
	public abstract OPModeACLEntry getOPModeACLEntry(String pcUser,
			String pcName, String appName);

	/**
	 * Liefert den NullObjekt Entry. <br>
	 * 
	 * @return
	 */
	OPModeACLEntry getNullOPModeACLEntry(final String pcUser,final String pcName,final String appName) {
		// Builds a new entry that keeps the given names and has DEFAULT_OPMODE for all three
		// modes.
		return getNullFactory().getOPModeACLEntry(pcUser, pcName, appName);
	}

	private OPModeACLEntryFactory getNullFactory() {
		return _OPModeACLEntryFactory_NullObject._INSTANCE;
	}

	@Deprecated
	protected OPModeACLEntryFactory __getSQLFactory() {
		return _OPModeACLEntryFactory_SQLSrv._INSTANCE;
	}

	@Deprecated
	public abstract boolean usesOldSQLWay();
}
