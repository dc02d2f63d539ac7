package de.pellerio.mst.libs.framework.mstapp.mode.input;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME32;
import de.pellerio.tine.types.TCompoundDataObject;

/**
 * Konkrete Implementation einer OPModeACLEntryFactory
 * 
 */
public class OPModeACLEntryFactory_Tine extends OPModeACLEntryFactory {

    /**
     * Objekt-Adresse des TINE Servers. Der Applikationsname wird angehaengt
     */
    final private static String TINE_SERVER_ADDESS = "/COMMON/ClientDisplayMode/";    
    
    /**
     * Nummer
     */
    public final static int OAZ_NR_TINESERVER = -112;
    public final static String ACLNAME_TINESERVER = "FROM TINE SERVER (generic)";
    
    /**
     * singelton
     */
    public final static OPModeACLEntryFactory_Tine INSTANCE = new OPModeACLEntryFactory_Tine();
    
    /**
     * Set only once in the constructor; when false, every lookup returns null without touching
     * TLink.
     */
    private final boolean hasTlinkClassString;
    
    private OPModeACLEntryFactory_Tine() {
	// TLink-Class ist nur optional im Applikations Classpath, 
	//   deshalb nicht statisch, sondern zur Laufzeit suchen
	boolean hasTlinkClassString = false;
	try {
	    // Touching TLink.class forces the class to resolve, so a missing TINE library surfaces
	    // here as NoClassDefFoundError instead of later in getOPModeACLEntry.
	    TLink.class.toString(); // TODO: auf das richtige Feature Testen
	    hasTlinkClassString = true;
	} catch (Exception | NoClassDefFoundError e) {
	    hasTlinkClassString = false;
	    Logger.SWFW.warn("Application hasn't defined class TLink. No operation modes will be defined by tine server.");
	}
	this.hasTlinkClassString = hasTlinkClassString;
    }
    
    @Override
    public final OPModeACLEntry getOPModeACLEntry(final String pcUser, final String pcName, final String appName) {
	if(hasTlinkClassString) {
	    
	    // The server is queried with a single NAME32 of the form "user@pc", e.g. "op1@host7".
	    final TCompoundDataObject[] inputData = { new NAME32( pcUser + "@" + pcName ) };
	    final TDataType din = new TDataType( inputData );

	    // The server fills three ints in this order: default mode, maximum mode, maximum
	    // test-server mode.
	    final int[] modes = new int[3];
	    final TDataType dout = new TDataType( modes );

	    // The address ends with the application name and "/Summary", e.g.
	    // "/COMMON/ClientDisplayMode/myApp/Summary".
	    final TLink reader = new TLink( TINE_SERVER_ADDESS + appName + "/Summary", dout, din, (short)1 );
	    final int terror = reader.execute();

	    // Zero is the only success code; any other value yields null and a warning with the TINE
	    // error text.
	    if( terror==0 ) {
		final int maxOpMode = modes[1];
		final int defaultOpMode = modes[0];
		final int maxTestServerOpMode = modes[2];
		return new OPModeACLEntry( OAZ_NR_TINESERVER, pcUser, pcName, appName, maxOpMode, defaultOpMode, maxTestServerOpMode, ACLNAME_TINESERVER );
	    } else {
		Logger.SWFW.warn( "Can not retrieve the OPModeACLEntry from tine: " + reader.getError(terror) );
		return null;
	    }
	} else {
	    // the class TLink had not been founded as usable class in the application classpath. 
	    //  Therefore this kind of retrieving is not possible in this application context.
	    return null;
	}
	
    }

    @Override
    @Deprecated
    public boolean usesOldSQLWay() {
	return false;
    }
    
}
