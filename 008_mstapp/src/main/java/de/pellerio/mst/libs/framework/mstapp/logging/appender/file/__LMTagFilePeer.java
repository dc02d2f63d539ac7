package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Hilfsklasse für LogAppenderFile.<br>
 * <br>
 * Ordnet einem {@link LMTag} die Bestandteile eines dazu passenden LogAppenderFile zu.
 */
class __LMTagFilePeer
{	// ************************************************************** Attribute
	// Liste aller __LMTagFilePeer
	private static final List<__LMTagFilePeer> instantiatedPeers = new LinkedList<>();
	
	/**
	 * Peer-Objekt für das Standard-Dateilog.
	 */
	public static final __LMTagFilePeer PNachDateiStdLog = new __LMTagFilePeer(LMTag.NachDateiStdLog);
	
	/**
	 * Set once in the constructor and never null; get(LMTag) matches peers by equals on this tag.
	 */
	private final LMTag tag;
	
	// ***************************************************** Individuelle Infos
	public static __LMTagFilePeer get(LMTag tag)
	{
		// The class lock guards instantiatedPeers, which constructors of this class and of
		// subclasses also add to.
		synchronized(__LMTagFilePeer.class)
		{
			// Linear search in creation order; with several peers for equal tags the earliest one
			// wins.
			for(__LMTagFilePeer peer : instantiatedPeers)
				if(peer.getTag().equals(tag))
					return peer;
			// A tag without a peer yields null, so callers must check before use.
			return null;
		}
	}
	
	__LMTagFilePeer(LMTag tag) throws NullPointerException
	{
		if(tag == null)
			throw new NullPointerException("Der Tag darf nicht null sein.");
		this.tag = tag;
		// Registration happens before a subclass constructor body runs, so a subclass instance is
		// findable while its own fields are still unset.
		synchronized(__LMTagFilePeer.class)
		{
			instantiatedPeers.add(this);
		}
	}
	
	public final LMTag getTag()
	{
		return tag;
	}
	
	/**
	 * Erzeugt die von diesem Tag gewünschte Aufteilung der Log-Dateien nach Datum.
	 */
	public IFileTargetsByDate createFileTargetsByDate()
	{
		// The default splits log files by weekday; subclasses override this for other date
		// schemes.
		return new FTWochentag(null);
	}
	
	/**
	 * Berechnet für die Applikationsdaten das gewünschte Logverzeichnis dieses Tags.<br>
	 * Default ist das Verzeichnis des Cache-Dateipfads aus {@link PfadeProtokoll}.
	 */
	public String calcPath(ApplicationInfo appInfo)
	{
		String mitDateiName = new PfadeProtokoll(appInfo).getCacheDateiPfad();
		// An empty cache path means no log directory, signalled by an empty string.
		if(mitDateiName.isEmpty())
			return "";
		int beginDateiName = mitDateiName.lastIndexOf(File.separator);
		// A path without File.separator has no directory part, so it also yields an empty string.
		if(beginDateiName < 0)
			return "";
		String dateiName = mitDateiName.substring(beginDateiName);
		// replace removes every occurrence of the trailing "separator+name" part, not just the
		// last one; e.g. "a\x\b\x" becomes "a\b" because "\x" also occurs earlier.
		String ohneDateiName = mitDateiName.replace(dateiName, "");
		return ohneDateiName;
	}
	
	/**
	 * Erzeugt den von diesem Tag gewünschten Formatierer.<br>
	 * Default ist {@link EinfacherLogFormatter#createNopadNothrowableFormatter()}.
	 */
	public ILogFormatter createLogFormatter()
	{
		return EinfacherLogFormatter.createNopadNothrowableFormatter();
	}
	
	/**
	 * Erzeugt den von diesem Tag gewünschten Filter.<br>
	 * Default ist ein {@link HauptLogFilter} zu {@link #getTag()}.
	 */
	public HauptLogFilter createHauptLogFilter()
	{
		return new HauptLogFilter(getTag());
	}
	
	/**
	 * Erzeugt einen bereits wohlkonfigurierten LogAppenderFile fuer diesen Tag.
	 */
	public final LogAppenderFile createLogAppenderFile(ApplicationInfo appInfo)
	{
		// The parts are built fresh on every call, so each appender gets its own date targets,
		// formatter and filter.
		return new LogAppenderFile(createFileTargetsByDate(), calcPath(appInfo), createLogFormatter(), createHauptLogFilter());
	}
}
