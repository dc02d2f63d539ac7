package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

/**
 * Constant order is the task number: getByAufgNr returns values()[n], so reordering or inserting
 * constants shifts every mapping.
 */
public enum Aufgabe {

    /**
     * Allgemeine Befehle, wie Ver_XML
     */
    Allgemeine, /* 0 */
    /**
     * Korrekturspulen XML
     */
    Korrekturspulen, /* 1 */
    /**
     * Hauptmagnetversorgung XML
     */
    Hauptmagnete, /* 2 */
    /**
     * Placeholders keep the ordinals of later constants aligned with their numbers.
     */
    OFFEN_3, /* 3 */
    OFFEN_4, /* 4 */
    /**
     * LLRF
     */
    HF, /* 5 */
    /**
     * Monitore XML
     */
    Monitore, /* 6 */
    OFFEN_7, /* 7 */
    OFFEN_8, /* 8 */
    /**
     * Klimaanlage, derzeit nur PE.
     */
    Klima, /* 9 */
    PersonenInterlock, /* 10 */
    /**
     * Scraper, derzeit nur PE
     */
    Scraper, /* 11 */
    ChopperStatus, /* 12 */
    Synchrotronmagnete, /* 13 */
    /**
     * Nicht mehr Teil des Maschinenprogramms
     */
    Schrittmotorsteuerung, /* 14 */
    /**
     * Nicht mehr Teil des Maschinenprogramms
     */
    Targetsteuerung, /* 15 */
    /**
     * Einstellung der Jet-Energie für die Zulassung der neuen Targets
     */
    D2_Energien; /* 16 */

    private static final String STATUS_ABFRAGE_PREFIX = "StatusXML2+";

    public static final Aufgabe getByAufgNr(int aufgNr) {
        // Numbers outside 0 to 16 throw ArrayIndexOutOfBoundsException.
        return Aufgabe.values()[aufgNr];
    }

    public static String createStatusAbfrage(int aufgNr) {
        // Example: 5 gives "StatusXML2+5".
        return STATUS_ABFRAGE_PREFIX + aufgNr;
    }

}
