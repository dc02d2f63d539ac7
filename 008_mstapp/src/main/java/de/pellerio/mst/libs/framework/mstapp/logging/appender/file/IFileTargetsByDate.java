package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import java.util.Date;

/**
 * Interface fuer Datei Ziele, deren Namen sich abhaengig vom Datum aendern koennen.
 * 
 *
 */
public interface IFileTargetsByDate {

    /** 
     * Der Basis-Name des Ausgabe Files.
     * 
     * @return der Basis-Namen, d.h. der Namensbestandteil, welcher sich durch das Datum nicht aendert, NIE null.
     */
    String getBaseName();
 
    /**
     * Der eigentliche Datei Name. <br>
     * Achtung: per setDate laesst sich beeinflussen, was in Abhaengigkeit der Zeit
     * als Datei Name ausgegeben und damit verwendet wird. 
     * 
     * @return die Zusammensetzung: {@link #getBaseName()} + etwaiges Separieren + etwaig automatisch erzeugte Teile oder
     * auch nur eine Konstante, NIE null.
     */
    String getName();

    /**
     * Sofern sich das Datum geaendert hat, wird nun ein neuer Name zur Verfuegung stehen.
     * 
     * @param date das aktuelle Datum, welches beruecksichtigt werden sollte.
     *  
     * @return 
     * true, wenn sich durch dieses Datum ein anderer Name ergibt als vorher.
     * false in allen anderen Faellen, d.h. es gibt keinen neuen Dateinamen.
     */
    boolean setDate(Date date);

    /**
     * Ist ein bestimmtes Date alt?
     * 
     * @param date ein arbitraeres Date, NIE null.
     * @return true, wenn date aelter als eine bestimmte Zeitspanne ist.
     */
    boolean istAlt(Date date);

    /**
     * Logging Appender muessen entscheiden koennen, ob sie fuer eine Meldung ein neues Ziel benoetigen.
     * 
     * @param msgDate ein arbitraeres Date, NIE null.
     * @return true, genau dann wenn setDate mit diesem Datum den Namen einer Datei veraendern wuerde, ansonsten false.
     * Der Aufruf von dieser Methode darf *nicht* den Status veraendern.
     */
    boolean needNewOutput(Date msgDate);

}
