package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Der Name enthaelt neben dem Basis Name die Klartext Bezeichnung des Wochentages und ist damit nur innerhalb
 * <i>einer</i> Woche eindeutig.
 * 
 *
 */
public class FTWochentag implements IFileTargetsByDate {
    
    /** 
     * Inner Class, welche den Index berechnet.
     * 
     *
     */
    private class IndexCalculator {
        /** Immer das gleiche Calendar Objekt. */
        private final Calendar calendar = new GregorianCalendar();
        
        /**
         * Der Kernel an dieser ganzen Klasse.
         * 
         * @param date das Date, welches *zu* dem Index umgerechnet werden soll.
         * @return der Wochentag als Integer zwischen 1 (Sonntag) und 7 (Samstag).
         */
        public synchronized int calcIndex(Date date) {
            // Calendar is not thread-safe; the one shared instance is therefore used only inside
            // this synchronized method.
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_WEEK);
        }
        
    }
    
    /** Der Index fuer ein ungueltiges Datum. */
    static final int ILLEGAL_DATE_INDEX = 0;
    
    /** Der Default Wert fuer den {@link #baseName} Name. */
    private static final String DEFAULT_BASENAME = "Protokoll";
    
    /** Zwischen Namensbestandteil und Datumsbestandteil kommt dies. */
    private static final String DATE_SEPARATOR = "_";
    
    /** Eine 5 Tage Intervall als Long in ms im System. */
    private static final long IST_ALT_ZEIT_IN_MS = 5*24*3600*1000;
    
    /** Der Basis Name. */
    private final String baseName;
    
    /** Berechnet den Index. */   
    private final IndexCalculator indexCalculator;
    
    /**
     * Welche Strings werden zu welchen Indizes verwendet.
     */
    private static final List<String> targets;
    
    static {
        // The list index is the Calendar DAY_OF_WEEK value (1 = Sunday ... 7 = Saturday); slot 0
        // is the invalid-date entry. The leading digit keeps the file names in weekday order.
        List<String> t = new ArrayList<String>();
        t.add(ILLEGAL_DATE_INDEX, "0XXX");
        t.add(1, "1Son");
        t.add(2, "2Mon");
        t.add(3, "3Die");
        t.add(4, "4Mit");
        t.add(5, "5Don");
        t.add(6, "6Fre");
        t.add(7, "7Sam");
        targets = Collections.unmodifiableList(t);
    }
    
    //
    //
    // Member die sich ändern

    /** 
     * Hat sich der Index beim letzten Aufruf von {@link #setIndex(int)} geaendert?
     * */
    private boolean hasChanged = true;
    
    /** Der im Momente aktuelle Index. */
    private int index = ILLEGAL_DATE_INDEX;
    
    /**
     * Wochentag-genaue Ausgangsdateinamen.
     * @param baseName der Namenbestandteil des Logfiles, d.h. der Teil, welcher sich durch das Datum *nicht* aendert.
     * Wird dieser Wert auf null gesetzt, dann wird DEFAULT_BASENAME verwendet.
     */
    public FTWochentag(String baseName) {
        this.baseName = baseName == null ? DEFAULT_BASENAME : baseName;
        indexCalculator = new IndexCalculator();
    }
    
    //
    //
    // Allgemein gueltigen Methoden
    
    /** @return der Namensbestandteil, welcher sich durch das Datum nicht aendert, NIE null. */
    @Override
    public String getBaseName() {
        return baseName;
    }
    
    /**
     * Erhalte den eigentlichen (Datei)Namen.
     * 
     * @return die Zusammensetzung: {@link #getBaseName()} + DATE_SEPARATOR + {@link #getDateSuffix()}, nie null.
     */
    @Override
    public final String getName() {
        return getBaseName() + getDateSeparator() + getDateSuffix();
    }

    /**
     * Sofern sich der Wochentag geaendert hat, wird nun ein neuer Name zur Verfuegung stehen.
     * 
     * @param date das aktuelle Datum, welches beruecksichtigt werden sollte.
     *  
     * @return 
     * true, wenn sich der Index durch dieses Datum geaendert hat.
     * false in allen anderen Faellen, d.h. es gibt keinen neuen Dateinamen.
     */
   @Override
   public final boolean setDate(Date date) {

        // Always follows needNewOutput's result: only a different weekday changes the index and
        // with it the file name.
        setIndex(calcIndex(date));
        return hasChanged();
    }
 

    /**
     * Ist ein bestimmtes Date alt?
     * 
     * @param date ein arbitraeres Date, NIE null.
     * @return true, wenn date aelter als 5 Tage ist.
     */
    @Override
    public final boolean istAlt(Date date) {
        
        long jetztInMS = System.currentTimeMillis();
        long dateInMS = date.getTime();
        long dateDiffInMS = jetztInMS - dateInMS; 
        // Strictly greater: a date exactly five days old is not yet old. A date in the future
        // gives a negative difference and is never old.
        boolean b = dateDiffInMS > IST_ALT_ZEIT_IN_MS;
        return b;
    }

    /**
     * Logging Appender muessen entscheiden koennen, ob sie fuer die aktuelle Meldung ein neues Target benoetigen.
     * Bei diesem Dateinamengenerator ist dies gegeben, wenn der Index von msgDate verschieden vom
     * aktuellen Index ist.
     * 
     * @param msgDate das Date der Meldung.
     * @return true genau dann, wenn msgDate einen anderen Wochentag als der aktuelle Index darstellt.
     */
    @Override
    public boolean needNewOutput(Date msgDate) {
        // Only reads the current index and never changes hasChanged or index, as the interface
        // requires.
        return calcIndex(msgDate) != getIndex();
    }

    /**
     * @return der Abstand zwischen Namenteil und Datumteil.
     */
    String getDateSeparator() {
        return DATE_SEPARATOR;
    }
  
    /** @return der Bestandteil des Namens, welcher sich mit dem Wochentag aendert. */
    String getDateSuffix() {
        return targets.get(getIndex());
    }

    /**
     * @return
     * true, wenn beim letzten Setzen des Index ein anderer Index als vorher gesetzt wurde.
     * Initial true.
     */
    final boolean hasChanged() {
        return hasChanged;
    }

    /** @return der aktuelle Index. */
    final int getIndex() {
        return index;
    }
    
    /**
     * @param index der neue aktuelle index, welcher zwischen 0 und der hoechsten Zahl der {@link #targets} liegen muss.
     * Ein ungueltiger Index wird durch {@link #ILLEGAL_DATE_INDEX} ersetzt.
     * Der Wert von {@link #hasChanged()} gibt danach an, ob sich der Index geaendert hat.
     */
    final void setIndex(int index) {
        if (!isLegal(index)) {
            String msg = "FTWochenTag.setCurrentIndex(" + index + ") has illegal index. Set to Illegal Date.";
            Logger.SWFW.warn(msg);
            // Falls back to index 0, whose suffix is "0XXX"; hasChanged then tells whether the
            // index left a valid weekday.
            setIndex(ILLEGAL_DATE_INDEX);
            return;
        }
        
        hasChanged = this.index != index;
        this.index = index;
    }
 
    boolean isLegal(int index) {
        return 0 <= index && index < targets.size();
    }
    
    int calcIndex(Date msgDate) {
        return indexCalculator.calcIndex(msgDate);
    }
}
