/*
 * Finds nothing and instead fabricates an entry: for any pcUser, pcName and appName it returns a
 * new OPModeACLEntry with DEFAULT_OAZ_NR and all three modes set to DEFAULT_OPMODE.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

class _OPModeACLEntryFactory_NullObject extends OPModeACLEntryFactory {

	static final OPModeACLEntryFactory _INSTANCE = new _OPModeACLEntryFactory_NullObject();
    
    /**
     * Private, so _INSTANCE is the only instance.
     */
    private _OPModeACLEntryFactory_NullObject() {
        
    }

    @Override
    public OPModeACLEntry getOPModeACLEntry(String pcUser, String pcName,
            String appName) {
        return _getNullOPModeACLEntry(pcUser, pcName, appName);
    }

    @Deprecated
    @Override
    public boolean usesOldSQLWay() {
        return false;
    }
    
    /**
     * The ACL name is "X" followed by the mode index three times, then the joined arguments.
     * Example: with index 0 and ("u", "pc", "app") it is "X000 - _getNullOPModeACLEntry(u, pc,
     * app)".
     */
    private OPModeACLEntry _getNullOPModeACLEntry(final String pcUser,final String pcName,final String appName) {
        final int opModeNr = OPModeACLEntry.DEFAULT_OPMODE.index;   
        final String msg = " - _getNullOPModeACLEntry(" + toString(pcUser, pcName, appName + ")");
        return new OPModeACLEntry(OPModeACLEntry.DEFAULT_OAZ_NR, 
                pcUser, pcName, appName, 
                opModeNr, opModeNr, opModeNr, "X" + opModeNr + opModeNr + opModeNr + msg);
    }
    
    private final String toString(String... strings) {

        String separator = ", ";
        String retVal = "";
    
        int maxIndex = strings.length - 1;


        for (int i = 0; i <= maxIndex; ++i) {
        	final String string = strings[i];
    
        	retVal = retVal + string;
    
        	if (i != maxIndex) {
        		retVal = retVal + separator;
        	}
        }

        return retVal;
    }
}
