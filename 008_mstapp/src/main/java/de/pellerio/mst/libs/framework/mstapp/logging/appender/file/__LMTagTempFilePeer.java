/*
 * Supplies three file-log peers for temporary logs, one per retention tag, each placing its files
 * under its own top directory below a fixed root. They override the base peer's filter, directory
 * and date splitting: the filter blocks every level, the path runs through accelerator, subsystem
 * and application name, and files are keyed to one start time. Because each constructor goes
 * through the base constructor, the three peers are registered there too and can be found by tag
 * through the base lookup.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.FilterModus;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;

import java.io.File;

/**
 * Hilfsklasse für LogAppenderFile für temporäre Log-Daten.
 */
class __LMTagTempFilePeer extends __LMTagFilePeer
{	// ************************************************************** Attribute
	private static final String rootDir = "\\\\files.example\\logs$\\";
	private static final String DEFAULT_SUBSYSTEM = "Informationsdienste";
	private static final String DEFAULT_FACILITY = "auxiliary";
	private static final String PROTOKOLL_DIRNAME = "mst_app";
	
	private static final __LMTagTempFilePeer[] tmpFilePeers = new __LMTagTempFilePeer[]
	{
		new __LMTagTempFilePeer(LMTag.NachDateiTemp.Ein_Tag, "1_Tage"),
		new __LMTagTempFilePeer(LMTag.NachDateiTemp.Zehn_Tage, "10_Tage"),
		new __LMTagTempFilePeer(LMTag.NachDateiTemp.Hundert_Tage, "100_Tage")
	};
	/**
	 * Taken once when the class is loaded, so every appender created by these peers during one run
	 * gets the same start time.
	 */
	private static final long now = System.currentTimeMillis();
	private final String topDir;
	
	// ***************************************************** Individuelle Infos
	public static __LMTagTempFilePeer[] getTempFilePeers()
	{
		// A copy, so callers cannot replace the entries of the shared static array.
		return tmpFilePeers.clone();
	}
	
	private __LMTagTempFilePeer(LMTag tempFileTag, String topDir) throws NullPointerException
	{
		super(tempFileTag);
		this.topDir = topDir;
	}
	
	@Override
	public HauptLogFilter createHauptLogFilter()
	{
		HauptLogFilter hauptLogFilter = (new HauptLogFilter(getTag()));
		hauptLogFilter.setBlockAnyLevel(true);
		hauptLogFilter.getBypassFilter().setBlockAnyLevel(true);
		hauptLogFilter.getBypassFilter().setModus(FilterModus.NEVER_PASS);
		return hauptLogFilter;
	}
	
	@Override
	public String calcPath(ApplicationInfo appInfo)
	{
		String bisTopDir = rootDir + topDir;
		// Without the top directory nothing is created: the raw application values are used even
		// if those directories do not exist.
		if(!(new File(bisTopDir)).exists())
		{ // ohne vorhandenes Top-Verzeichnis werden keine Verzeichnisse angelegt und keine Ersatznamen verwendet
			return bisTopDir + File.separator + appInfo.getAccelerator() + File.separator + appInfo.getSubSystem() + File.separator + appInfo.getAppName() + File.separator + PROTOKOLL_DIRNAME;
		}
		else
		{
			// Each level is created if missing; on failure the default name is used instead, e.g.
			// top directory, then the default facility, then the subsystem below it.
			String bisFacility = calcPath(bisTopDir, appInfo.getAccelerator(), DEFAULT_FACILITY);
			String bisSubsystem = calcPath(bisFacility, appInfo.getSubSystem(), DEFAULT_SUBSYSTEM);
			return bisSubsystem + File.separator + appInfo.getAppName() + File.separator + PROTOKOLL_DIRNAME;
		}
	}
	
	/**
	 * Erzeugt das Verzeichnis <code>bisTopDir+File.separator+dirName</code>, sofern es noch nicht vorhanden ist. Gibt ensprechenden Pfad zurück, falls dies gelingt, sonst
	 * ein Ersatzverzeichnis.
	 */
	private String calcPath(String bisTopDir, String dirName, String dirNameDefault)
	{
		String newPathName = bisTopDir + File.separator + dirName;
		File file = new File(newPathName);
		if(file.exists())
			return newPathName;
		try
		{
			// A false result or a SecurityException both lead to the default name, which itself is
			// neither checked nor created here.
			if(file.mkdirs())
				return newPathName;
		}
		catch(SecurityException e)
		{}
		return bisTopDir + File.separator + dirNameDefault;
	}
	
	@Override
	public IFileTargetsByDate createFileTargetsByDate()
	{
		return new __FTOncePerAppRun(now);
	}
}
