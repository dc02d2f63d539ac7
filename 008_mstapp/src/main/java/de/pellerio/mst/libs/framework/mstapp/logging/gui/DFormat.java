/*
 * Date display formats, each a label and a SimpleDateFormat pattern, plus guessDateFormat, which
 * suggests one from the dates of a log source's first and last message and the message count.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

enum DFormat {

    STD("Standard", "dd.MM.yy HH:mm:ss"),
    ISO("ISO", "yyyy-MM-dd HH:mm:ss"), 
    ISO_Z("ISO Zone", "yyyy-MM-dd HH:mm:ss Z"), 
    ISO_MS("LANG", "yyyy-MM-dd HH:mm:ss.SSS Z"),
    DATUM("Datum", "yyyy-MM-dd"), 
    ZEIT("Zeit", "HH:mm:ss");


    private static final long MS_IN_A_DAY = 1000l*60*60*24;
    /**
     * Shared by calcDayOfWeek, which sets its time before reading the weekday; it works in the
     * default time zone.
     */
    private static final Calendar CALENDAR  = new GregorianCalendar();


    /**
     * This label, not the constant's name, is what toString returns.
     */
    public final String name;
    public final String pattern;


    private DFormat(String name, String pattern) {
        this.name    = name;
        this.pattern = pattern;
    }


    /** Erzeugt ein neues DateFormat basierend auf dem jeweilgen {@link #pattern}. */
    public DateFormat createDateFormat() { return new SimpleDateFormat(pattern); }


    public String getToolTip() { return name+": \""+pattern+"\""; }


    @Override
    public String toString() { return name; }


    /**
     * Liefert einen Vorschlag, wie die Datumsangaben in {@code logSource} darzustellen sind.
     */
    public static <L,M extends AMsgModel<L>> DFormat guessDateFormat(ALogSource<L,M> logSource) {
        if (logSource==null)   return ISO;
        final int anzahl = logSource.getSize();
        // A missing or empty source gives ISO; a single message gives DATUM.
        if (anzahl<=0)         return ISO;
        if (anzahl==1)         return DATUM;

        AField<Date,L> dateField = logSource.getMsgModel().getDateField();

        if (dateField==null)   return ISO;

        final Date first = dateField.get(logSource.getMessage(0));
        final Date last  = dateField.get(logSource.getMessage(anzahl-1));

        // Only the first and last dates are compared. ZEIT when both lie on the same day as now;
        // DATUM when the span has at least one day per gap, e.g. 5 messages spread over 4 or more
        // days (4 × 86,400,000 ms); ISO otherwise.
        if      (isSameDay(first, last) && isSameDay(first, new Date())) return ZEIT;
        else if (hasAtMostOneEntryADay(first, last, anzahl))             return DATUM;
        else                                                             return ISO;
    }


    /**
     * Bewertet, ob {@code first} und {@code last} an einem Tag liegen: Beide unterscheiden sich maximal um
     * {@value #MS_IN_A_DAY} ms und haben denselben Wochentag.
     */
    private static boolean isSameDay(Date first, Date last) {
        final long differenceMS = last.getTime()-first.getTime();

        // More than 24 hours apart is never the same day; within that, equal weekdays decide, so
        // 23:00 and 01:00 the next morning count as different days.
        if (Math.abs(differenceMS) > MS_IN_A_DAY) return false;

        final int firstDOW    = calcDayOfWeek(first);
        final int lastDOW     = calcDayOfWeek(last);

        if      (firstDOW==lastDOW) return true;
        else                        return false;
    }


    private static int calcDayOfWeek(Date date) {
        CALENDAR.setTime(date);
        return CALENDAR.get(Calendar.DAY_OF_WEEK);
    }


    private static boolean hasAtMostOneEntryADay(Date first, Date last, int anzahl) {
        final long msDiff = Math.abs(last.getTime()-first.getTime());
        // The long constant keeps the product in long arithmetic; with anzahl 3, first and last
        // must be at least 2 days apart.
        return msDiff >= (anzahl-1)*MS_IN_A_DAY;
    }

}
