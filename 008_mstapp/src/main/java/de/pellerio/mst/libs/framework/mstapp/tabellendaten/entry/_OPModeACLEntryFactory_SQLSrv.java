package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

/**
 * Diese Factory liefert die OPMode-Rechte ueber den alten SQL-Weg aus den
 * TabellenDaten.
 */
class _OPModeACLEntryFactory_SQLSrv extends OPModeACLEntryFactory
{
   /**
    * Die zu nutzende Instanz.
    */
   static final OPModeACLEntryFactory _INSTANCE = new _OPModeACLEntryFactory_SQLSrv();

   /**
    * Eine Fabrik der Fabrik-Ebene.
    */
   private _OPModeACLEntryFactory_SQLSrv()
   {
      // void
   }

   /**
    * @see de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory#getOPModeACLEntry(java.lang.String,
    *      java.lang.String, java.lang.String)
    */
   @Override
   public OPModeACLEntry getOPModeACLEntry(final String pcUser, final String pcName,
                                           final String appName)
   {
      // Delegates on every call; there is no caching here, so each request goes to the tabular
      // data again.
      return _getSQLSrvOPModeACLEntry(pcUser, pcName, appName);
   }

   /**
    * @return <code>true</code>
    */
   @Deprecated
   @Override
   public boolean usesOldSQLWay()
   {
      // Callers can branch on this to recognise the SQL-based source; the cached wrapper passes
      // this value through unchanged.
      return true;
   }

   private OPModeACLEntry _getSQLSrvOPModeACLEntry(final String pcUser, final String pcName,
                                                   final String appName)
   {
      // Whatever the table lookup returns, including null, reaches the caller unchanged.
      return OPModeACLEntry.getOPModeACLEntry_from_TabellenDaten(pcUser, pcName, appName);
   }
}
