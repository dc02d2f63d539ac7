package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.ini.OPModeACLEntryFactory_FileSystem;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

/**
 * Diese {@link OPModeACLEntryFactory} holt sich ein gueltige OPMode-Rechte und
 * liefert diese Rechte auch weiter wenn DB nicht mehr vorhanden ist.
 */
class _OPModeACLEntryFactory_cached extends OPModeACLEntryFactory
{
   /**
    * Die Quell-{@link OPModeACLEntryFactory}.
    */
   private final OPModeACLEntryFactory sourceFactory;

   /**
    * Konstruktor.
    * 
    * @param sourceFactory
    *        Die Quell-Factory
    */
   public _OPModeACLEntryFactory_cached(final OPModeACLEntryFactory sourceFactory)
   {
      super();
      this.sourceFactory = sourceFactory;
   }

   /**
    * Liefert gueltige OPMode-Rechte aus der sourceFactory und legt sie im
    * Dateisystem ab. Liefert die sourceFactory nichts, werden die im
    * Dateisystem abgelegten Rechte verwendet.
    * 
    * @see de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory#getOPModeACLEntry(java.lang.String,
    *      java.lang.String, java.lang.String)
    */
   @Override
   public OPModeACLEntry getOPModeACLEntry(final String pcUser, final String pcName,
                                           final String appName)
   {
      try {
         // A null result from the source is not an error; it makes the method fall back to the
         // entry stored in the file system.
         final OPModeACLEntry result = sourceFactory.getOPModeACLEntry(pcUser, pcName, appName);
         // On success the entry is written to the file system first, so a later call still finds
         // rights after the source stops answering.
         if (null != result) {
            // New way, and old way, success:
            return new OPModeACLEntryFactory_FileSystem().set(result);
         }
         // No success, no OPModeACLEntry, try to load from cache:
         // Old SQL way was possibly of no use.
         // Trying the ini-way...
         return new OPModeACLEntryFactory_FileSystem().getOPModeACLEntry(pcUser, pcName, appName);

      } catch (final Exception ex) {
         // Otherwise unknown problems (parsing problems, connection
         // not possible, etc.)
         final String msg = getClass().getSimpleName() + ".getOPModeACLEntry(pcUser = " + pcUser
            + ", pcName = " + pcName + ", appName = " + appName + ") ignore problem: " + ex;
         // Any exception, whether from the source, the file write or the cache read, ends in a
         // warning; the file cache is then consulted, and null is returned only if that fails too.
         Logger.SWFW.warn(msg, ex);
         try {
            return new OPModeACLEntryFactory_FileSystem().getOPModeACLEntry(pcUser, pcName, appName);
         } catch (final Exception cacheEx) {
            Logger.SWFW.warn(msg, cacheEx);
            return null;
         }

      } // try
   }

   /**
    * Liefert die Anfrage aus der <code>sourceFactory</code>.
    * 
    * @see de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory#usesOldSQLWay()
    */
   @Override
   public boolean usesOldSQLWay()
   {
      // Only the source knows which way it uses; the caching layer does not change the answer.
      return sourceFactory.usesOldSQLWay();
   }
}
