package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.util.MstDate;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Vereinfachte Verwendung von Ereignissteuerung. Das setzt voraus, dass man 
 * <blockquote><pre>
 * 		if(heartBeat.getMSHBZeit() <= msNow) 
 * 		{
 * 			notifyObservers();
 * 			updateForNextHeartBeat(msNow);
 * 		}
 * </pre></blockquote>
 * regelmäßig aufruft.
 */
class HeartBeat extends Observable
{
	/**
	 * Voreingestelltes Intervall zwischen 2 HB betragen 1 Tag.
	 */
	private final static long MSINTERVAL = 24L * 60L * 60L * 1000L; // => 1 Tag
	private final static DateFormat DATEFORMAT = MstDateFormat.ISO;
	
	/**
	 * Atomic fields allow reads from other threads without locks; the update step itself is not
	 * atomic as a whole.
	 */
	private final AtomicLong hbCount = new AtomicLong();
	private final AtomicLong msHBZeit = new AtomicLong();
	
	private final Date daStartzeit;
	private final long msInterval;
	
	/**
	 * s. {@link #HeartBeat(long, long)} mit einem Tag als Interval.
	 */
	public HeartBeat(long msStartzeit)
	{
		this(msStartzeit, MSINTERVAL);
	}
	
	/**
	 * Erzeugt ein Heartbeat-Objekt zum gegebenen Intervall. Dabei werden<br>
	 * <li> {@link #getMsInterval()} auf {@code msInterval}<br>
	 * <li> {@link #getMsStartzeit()} auf {@code msStartzeit},<br>
	 * <li> {@link #getHBCount()} auf {@code 0},<br>
	 * <li> {@link #getMSHBZeit()} auf {@code msStartzeit}<br>
	 * gesetzt.
	 * 
	 * @param msStartzeit Startzeitpunkt in Millisekunden.
	 * @param msInterval Intervall zwischen zwei Heartbeats.
	 */
	public HeartBeat(long msStartzeit, long msInterval)
	{
		// The start time is kept as a Date; getMsStartzeit reads it back from there.
		this.daStartzeit = new Date(msStartzeit);
		this.msInterval = msInterval;
		hbCount.set(0);
		msHBZeit.set(msStartzeit);
	}
	
	/**
	 * Aktualisiert bei einem aufgetretenen Herzschlag. Setzt den nächsten HB-Zeitpunkt und zählt {@link #getHBCount()} hoch.
	 */
	public final void updateForNextHeartBeat(long ms)
	{
		// Skips any missed beats: the next time is the first interval step at or after ms, not
		// just last plus one interval.
		msHBZeit.set(nextHBZeit(getMSHBZeit(), ms, getMsInterval()));
		// The counter rises by one per call, even when several intervals were skipped.
		hbCount.incrementAndGet();
	}
	
	/**
	 * Anzahl der Aufrufe von {@link #updateForNextHeartBeat(long)}.
	 */
	public final long getHBCount()
	{
		return hbCount.get();
	}
	
	/**
	 * Nächster interner Zeitpunkt, an dem ein Heartbeat auftreten soll.
	 */
	public final long getMSHBZeit()
	{
		return msHBZeit.get();
	}
	
	/**
	 * Intervall zwischen zwei aufeinander folgenden HBs. 
	 */
	public final long getMsInterval()
	{
		return msInterval;
	}
	
	/**
	 * Startzeit 'unseres' HeartBeats als Objekt.
	 */
	public final Date getDaStartzeit()
	{
		return daStartzeit;
	}
	
	/**
	 * Startzeit 'unseres' HeartBeats, intern verwendete Millisekunden-Repräsentation.
	 */
	public final long getMsStartzeit()
	{
		return getDaStartzeit().getTime();
	}
	
	/**
	 * Startzeit dieses Heartbeats als Text im ISO-Format.
	 */
	public final String getTxStartzeit()
	{
		return format(getDaStartzeit());
	}
	
	/**
	 * Millisekunden seit der Startzeit bis {@code msEnd}.
	 */
	public final long getMSDauer(long msEnd)
	{
		return msEnd - getMsStartzeit();
	}
	
	/**
	 * Text-Repräsentation der Dauer seit der Startzeit.
	 * @param msDauer
	 * 	Endzeitpunkt der Beobachtung wie er z.B. {@link System#currentTimeMillis()} liefern würde.
	 * 
	 * @return Dauer aus {@link #getMSDauer(long)} in für Menschen lesbarem Format 
	 * 	über {@link MstDate#msIntervalToText(long)}.
	 */
	public final String getTxDauer(long msDauer)
	{
		// The parameter is an end time, not a duration; the duration is computed from the start
		// time.
		return MstDate.msIntervalToText(getMSDauer(msDauer));
	}
	
	/**
	 * Bestimmt den nächsten HB-Zeitpunkt nach {@code lastHBZeit}, der nicht vor {@code now} liegt, falls {@code now >= lastHBZeit}.
	 * Falls jedoch {@code now < lastHBZeit} ist, wird nur {@code lastHBZeit} zurückgereicht.
	 * 
	 * @param lastHBZeit Letze HB-Zeit, bei der man einen HB hatte.
	 * @param now
	 *            Aktueller Zeitpunkt wie z.B. {@link System#currentTimeMillis()} liefern würde.<br>
	 *            Falls jetzt vor {@code lastHBZeit} liegt, passiert nichts...
	 * @param msInterval Heartbeat-Abstand.
	 */
	static final long nextHBZeit(long lastHBZeit, long now, long msInterval)
	{
		// A clock that runs backwards keeps the planned time, and the beat is not moved.
		if(now < lastHBZeit)
			return lastHBZeit;
		long cand = lastHBZeit + msInterval;
		// If now equals the candidate exactly, the candidate is still returned, so a beat due now
		// is not skipped.
		if(cand >= now)
			return cand;
		// msInterval must be positive, or this divides by zero. Example: last=0, interval=10,
		// now=25 gives 1+2=3, so the result is 30.
		long nIntervall = 1L + (now - lastHBZeit) / msInterval; // Anzahl ganzer Intervalle seit lastHBZeit plus eins
		return lastHBZeit + nIntervall * msInterval;
	}
	
	private final DateFormat getDateFormat()
	{
		return DATEFORMAT;
	}
	
	private final String format(Date d)
	{
		return getDateFormat().format(d);
	}
}
