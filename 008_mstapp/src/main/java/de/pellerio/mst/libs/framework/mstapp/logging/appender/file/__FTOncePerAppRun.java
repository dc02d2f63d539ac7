package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.util.Date;

/**
 * Liefert einen festen Namen, der beim Erzeugen aus einer Zeit abgeleitet wird.
 * 
 *
 */
class __FTOncePerAppRun implements IFileTargetsByDate {

    /** 
     * Das Format des zeitbasierten Namens, lexikografisch sortierbar.
     */
    private final MstDateFormat dateFormat = new MstDateFormat("yyMMdd_HHmmss");

    /** Der aus der Zeit erzeugte Name. */
    private final String baseName;

    /**
     * Konstruiere ein Dateinamen generierendes, festes Objekt.
     * 
     * @param timeInMillis
     *            eine arbiträre Zeit, ab der das Datum genommen werden wird.
     */
    __FTOncePerAppRun(long timeInMillis) {
        // The name is fixed once from the time given: 1 March 2024 13:05:09 becomes
        // "240301_130509".
        baseName = asString(timeInMillis);
    }

    /**
     * @return der zeitbasierte Name aus dem Konstruktor.
     */
    @Override
    public String getBaseName() {
        return baseName;
    }

    /**
     * @return {@link #getBaseName()} aus dem Konstruktor, niemals null.
     * @see #setDate(Date)
     */
    @Override
    public String getName() {
        return getBaseName();
    }

    /**
     * 
     * @return immer false.
     */
    @Override
    public boolean istAlt(Date dateiDate) {
        return false;
    }

    /**
     * 
     * @return immer false, da sich der Name nicht veraendert.
     */
    @Override
    public boolean needNewOutput(Date msgDate) {
        return false;
    }

    /**
     * Wird ignoriert und mit dem Rueckgabe Wert false quittiert.
     * 
     * @param msgDate ignoriert.
     * @return immer false, da sich der Name nicht veraendert.
     * @see #getName()
     */
    @Override
    public boolean setDate(Date msgDate) {
        return false;
    }

    //
    //
    // gekapselte Zeugs

    private final MstDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * @param timeInMillis
     *            ein arbiträrer long Wert als Zeit.
     * @return eine Stringdarstellung im Format yyMMdd_HHmmss.
     */
    private final String asString(long timeInMillis) {
        return getDateFormat().format(new Date(timeInMillis));
    }

}
