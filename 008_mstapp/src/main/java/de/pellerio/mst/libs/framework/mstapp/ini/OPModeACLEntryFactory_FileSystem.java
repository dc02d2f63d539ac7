/*
 * Keeps OPModeACLEntry objects as serialized strings in files rather than in SQL. Reading builds a
 * file name from the entry class name and the three keys, then deserializes the content. Writing
 * and deleting go through a _BaseDataFor_FileOnlyObjects built from the entry itself.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory;

/**
 * Speichert den Zugriff auf das Filesystem.
 */
public class OPModeACLEntryFactory_FileSystem extends OPModeACLEntryFactory
{

	@Override
	public OPModeACLEntry getOPModeACLEntry(String pcUser, String pcName, String appName)
	{
		String simpleClassName = OPModeACLEntry.class.getSimpleName();
		String nakedSimpleFileName = OPModeACLEntry.calcFileName(pcUser, pcName, appName);
		// The path joins the entry type's simple name with the name derived from pcUser, pcName
		// and appName.
		String fileName = _BaseDataFor_FileOnlyObjects.calcFileName(simpleClassName, nakedSimpleFileName);
		try
		{
			return OPModeACLEntry.deSerialize(ABaseData.readFileAsString(fileName));
		}
		catch (Exception ex)
		{
			Logger.SWFW.warn(this.getClass().getSimpleName() + ".getOPModeACLEntry(...) can not retrieve file " +
					fileName + ", due to " + ex);
		}
		// Any read or parse failure is only logged, so callers must expect null for a missing or
		// unreadable entry.
		return null;

	}

	@Override
	public boolean usesOldSQLWay()
	{
		return false;
	}

	public OPModeACLEntry set(OPModeACLEntry entry)
	{
		final String sEntry = OPModeACLEntry.serialize(entry);

		_BaseDataFor_FileOnlyObjects bd = new _BaseDataFor_FileOnlyObjects(entry);
		try
		{
			bd.writeFileAsString(sEntry);
		}
		catch (Exception ex)
		{
			// A failed write is only logged, and the entry is still returned as if it had been
			// stored.
			String msg = this.getClass().getSimpleName() + ".set(" + sEntry + ") ignored, since exception = " + ex;
			Logger.SWFW.warn(msg);
		}

		return entry;
	}

	OPModeACLEntry get(OPModeACLEntry entry)
	{
		// Only the three key fields of the given entry are used, so its other values play no part
		// in the lookup.
		return getOPModeACLEntry(entry.pcUser, entry.pcName, entry.appName);
	}

	boolean delete(OPModeACLEntry entry)
	{
		return new _BaseDataFor_FileOnlyObjects(entry).delete(entry);
	}
}
