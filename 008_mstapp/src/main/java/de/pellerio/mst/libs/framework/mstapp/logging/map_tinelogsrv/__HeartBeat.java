package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.util.MstDate;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks scheduled heartbeat times, aligned to a grid of msInterval steps starting at the start
 * time.
 */
class __HeartBeat {

  /**
   * Jeden Tag ein HeartBeat-Log
   */
  private static final long MSINTERVAL = 24*3600000L;
  private static final DateFormat DATEFORMAT = MstDateFormat.ISO ;

  private final AtomicLong hbCount;

  private final AtomicLong msHBZeit;
  private final Date daStartzeit;
  private final long msInterval;

  /**
   * Startet einen 24h HeartbeatZaehler.
   * @param msStartzeit Startzeit des HB
   */
  public __HeartBeat(long msStartzeit) {
    this(msStartzeit, MSINTERVAL);
  }

  /**
   * Start an HeartBeatzaehler.
   * @param msStartzeit Startzeit des HB
   * @param msInterval Zeitintervall fuer die HB-Signale
   */
  public __HeartBeat(long msStartzeit, long msInterval) {
    this.hbCount = new AtomicLong();

    this.msHBZeit = new AtomicLong();

    this.daStartzeit = new Date(msStartzeit);
    this.msInterval = msInterval;

    this.hbCount.set(0);
    this.msHBZeit.set(msStartzeit);
  }

  public final long updateForNextHeartBeat(final long currentTimeMillis) {
    this.msHBZeit.set(nextHBZeit(getMSHBZeit(), currentTimeMillis, getMsInterval()));
    this.hbCount.incrementAndGet();

    return getMSHBZeit();
  }

  public final long getHBCount() {
    return this.hbCount.get();
  }

  public final long getMSHBZeit() {
    return this.msHBZeit.get();
  }

  public final long getMsInterval() {
    return this.msInterval;
  }


  public final Date getDaStartzeit() {
    return this.daStartzeit;
  }

  public final long getMsStartzeit() {
    return getDaStartzeit().getTime();
  }

  public final String getTxStartzeit() {
    return format(getDaStartzeit());
  }

  public final long getMSDauer(final long msEnd) {
    return msEnd - getMsStartzeit();
  }

  public final String getTxDauer(final long msDauer) {
    // The argument is an end time, not a duration; it is turned into a duration here.
    return MstDate.msIntervalToText(getMSDauer(msDauer));
  }

  /**
   * Ermittelt den noechsten zu feuernden HB-Zeitpunkt.
   * Achtung: Wenn ein oder mehrere HeartBeats uebersprungen werden,
   * wird der letzte innerhalb des Intervalls anstehende HeartBeat die Ausloesung uebernehmen!
   * @param old Sollzeit des gerade ausgeloesten HB
   * @param now die aktuelle Zeit
   * @param delta Die HB-Feuerfrequenz in Millisekunden
   * @return der noch auszuloesende Zeitpunkt
   */
  static final long nextHBZeit(final long old, final long now, final long delta) {
    // Called early: the pending time stays unchanged.
    if (now < old) return old;

    final long cand = old + delta;
    if (cand >= now) return cand;

    // Jumps to the next grid point after now. Example: old=0, delta=10, now=35 gives nIntervall=4,
    // so 40. When now lies exactly on the grid (now=30) the result is 40, skipping 30.
    final long nIntervall = 1 + ((now-old) / delta);
    // durch das +1 ist cand immer (mindestens 1 delta) groesser als now
    return old + nIntervall*delta;
  }

  private final DateFormat getDateFormat() {
    return DATEFORMAT;
  }

  private final String format(Date d) {
    return getDateFormat().format(d);
  }

}
