/*
 * Immutable record of one log entry. All constructors chain down to the package-private full
 * constructor, which fills defaults for a null level, date, application, host name, category and
 * message. Public constructors draw the number from a process-wide counter and, unless a run id is
 * passed, stamp THIS_RUN_RUNID; EinfacherLogDeformatter uses the full constructor to keep parsed
 * numbers and run ids. Equality compares every field, while the hash uses only the number.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * Immutable Klasse
 * 
 * 
 */
public final class LogMsg {

	/**
	 * Returned by getTags when no tag array was stored, so callers never get null.
	 */
	private static final LMTag[] EMPTY_TAGS = {};

	/**
	 * 
	 * (Eine individuelle) UUID dieses Programms. Wird mit jedem Programmstart
	 * neu generiert. Wird in dieses LogMsg nativ mit eingetragen und ermöglicht
	 * somit über Programm(Entwickler)grenzen hinweg eine Gruppierung von
	 * LogMsgs zu bewerten, zu einem Programmlauf zugehörig gewesen zu sein.
	 */
	public static final UUID THIS_RUN_RUNID = UUID.randomUUID();

	/**
	 * Shared by all threads; the first number issued by createNr is 1, and getMsgCount reports the
	 * last one issued.
	 */
	private static AtomicLong amsgCount = new AtomicLong(0);

	public static final long createNr() {
		return amsgCount.incrementAndGet();
	}

	public static final long getMsgCount() {
		return amsgCount.longValue();
	}

	public final long nr;
	public final LogLvl level;
	public final Date date;
	public final String applikation;
	public final String pcName;
	public final Logger kategorie;
	public final String message;
	public final Throwable throwable;
	public final UUID runId;
	private final LMTag[] tags;

	@Deprecated
	LogMsg(long nr, LogLvl level, Date date, String applikation,
			String pcName, Logger kategorie, String message, Throwable throwable, UUID runId, LMTag... tags) {
		
		// Read once here and used only when pcName is null.
		MstSecurity mstSecurity = MstSecurity.get();
		
		this.nr = nr;
		// Defaults are info level, the current time, Main.getAppName() and Logger.Any; throwable,
		// runId and tags are stored as passed, so runId may stay null.
		this.level = level == null ? LogLvl.info : level;
		this.date = date == null ? new Date() : date;
		this.applikation = applikation == null ? Main.getAppName()
				: applikation;
		this.pcName = pcName != null ? pcName : mstSecurity == null ? "?HostName?" : mstSecurity.getHostName(); // null while MstSecurity itself logs during its class init
		this.kategorie = kategorie == null ? Logger.Any : kategorie;
		this.message = (message == null) ? "" : message;
		this.throwable = throwable;
		this.runId = runId;
		// getTags hands out a clone of this array, while hasTag reads it in place.
		this.tags = tags;
	}

	@Deprecated
	public LogMsg(LogLvl level, Date date, String applikation, String pcName,
			Logger kategorie, String message, Throwable throwable, UUID runId,
			LMTag... tags) {
		// Each such message takes the next counter value, so numbers rise in creation order within
		// one run.
		this(createNr(), level, date, applikation, pcName, kategorie, message,
				throwable, runId, tags);
	}

	public LogMsg(LogLvl level, Date date, String applikation, String pcName,
			Logger kategorie, String message, Throwable throwable, LMTag... tags) {
		// Stamps the current run's id; only the deprecated constructors accept another.
		this(level, date, applikation, pcName, kategorie, message, throwable,
				THIS_RUN_RUNID, tags);
	}

	public LogMsg(LogLvl level, Date date, String applikation, String pcName,
			Logger kategorie, String message, LMTag... tags) {
		this(level, date, applikation, pcName, kategorie, message, null, tags);
	}

	public LogMsg(LogLvl level, Logger kategorie, String message,
			LMTag... tags) {
		this(level, kategorie, message, null, tags);
	}

	/**
	 * 
	 * Leere Message.
	 * 
	 * @param level
	 * @param kategorie
	 * @param throwable
	 * @param tags
	 */
	public LogMsg(LogLvl level, Logger kategorie, Throwable throwable,
			LMTag... tags) {
		this(level, kategorie, "", throwable, tags);
	}

	public LogMsg(LogLvl level, Logger kategorie, String message,
			Throwable throwable, LMTag... tags) {
		// Passes null for date, application and host name so the full constructor fills in the
		// current time, the app name and the host name.
		this(level, null, null, null, kategorie, message, throwable, tags);
	}

	/**
	 * 
	 * Zur einfachen Kopie
	 * 
	 * @param logMsg
	 */
	public LogMsg(LogMsg logMsg) {
		// Keeps the original number and run id, so the copy equals the original and has the same
		// hash.
		this(logMsg.nr, logMsg.level, logMsg.date, logMsg.applikation, logMsg.pcName,
				logMsg.kategorie, logMsg.message, logMsg.throwable, logMsg.runId, logMsg.tags);
	}

	public final long getNr() {
		return nr;
	}

	public final LogLvl getLevel() {
		return level;
	}

	public final Date getDate() {
		return date;
	}

	public final String getApplikation() {
		return applikation;
	}

	public final String getPcName() {
		return pcName;
	}

	public final Logger getKategorie() {
		return kategorie;
	}

	public final String getMessage() {
		return message;
	}

	public final Throwable getThrowable() {
		return throwable;
	}

	public final UUID getRunId() {
		return runId;
	}

	public final LMTag[] getTags() {
		// Clones so that callers cannot change the stored tags.
		return this.tags == null ? EMPTY_TAGS : this.tags.clone();
	}

	public final boolean hasTag(LMTag refTag) {
		if (tags == null || tags.length == 0 || refTag == null)
			return false;
		// Matches by identity, because LMTag.equals compares references.
		for (LMTag tag : tags)
			if (refTag.equals(tag))
				return true;
		return false;
	}

	@Override
	public String toString() {
		// Prefixes the text from EinfacherLogFormatter.createNopadNothrowableFormatter() with
		// Object.toString().
		return super.toString() +": '"+ EinfacherLogFormatter.createNopadNothrowableFormatter().format(this) +"'";
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit number into 32 bits as Long.hashCode does; this fits equals, because
		// equal messages must have equal numbers.
		return (int) (nr ^ (nr >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LogMsg other = (LogMsg) obj;
		if (nr != other.nr)
			return false;
		if (kategorie == null) {
			if (other.kategorie != null)
				return false;
		} else if (!kategorie.equals(other.kategorie))
			return false;
		if (level == null) {
			if (other.level != null)
				return false;
		} else if (!level.equals(other.level))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (applikation == null) {
			if (other.applikation != null)
				return false;
		} else if (!applikation.equals(other.applikation))
			return false;
		if (pcName == null) {
			if (other.pcName != null)
				return false;
		} else if (!pcName.equals(other.pcName))
			return false;
		if (runId == null) {
			if (other.runId != null)
				return false;
		} else if (!runId.equals(other.runId))
			return false;
		if (throwable == null) {
			if (other.throwable != null)
				return false;
		} else if (!throwable.equals(other.throwable))
			return false;
		// Compares the tag arrays element by element with identity-based LMTag equality, so the
		// same tags in a different order make two messages unequal.
		if (!Arrays.equals(tags, other.tags))
			return false;
		return true;
	}

}
