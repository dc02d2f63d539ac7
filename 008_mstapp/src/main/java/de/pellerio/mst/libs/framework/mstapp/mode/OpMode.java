package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.Arrays;

/**
 * Enthaelt die verschiedenen OperationsModes.
 */
public final class OpMode {
    public final static OpMode BETRACHTEN = new OpMode("Betrachten", 0, "Modus f\u00fcr Betrachter ");
    public final static OpMode BETRIEB = new OpMode("Betrieb", 1, "Modus f\u00fcr den Betrieb");
    public final static OpMode EXPERT = new OpMode("Expert", 2, "Modus f\u00fcr Experten   ");
    /**
     * The order of VALUES matches each mode's index, from 0 to 2.
     */
    final static OpMode[] VALUES = new OpMode[] { BETRACHTEN, BETRIEB, EXPERT };

    /**
     * Liefert alle Ops Modes.
     *
     * @return liefert alle Operation Modes.
     */
    public static OpMode[] getValues() {
        // Returns a copy so callers cannot change VALUES.
        return Arrays.copyOf(VALUES, VALUES.length);
    }

    /**
     * Privater Konstruktor.
     *
     * @param name  der Name der Konstanten
     * @param index der Index in einem Feld
     * @param text  Text zur Darstellung
     */
    private OpMode(final String name, final int index, final String text) {
        this.name = name;
        this.index = index;
        this.text = text;
    }

    public final String name;
    public final int index;
    public final String text;

    /**
     * Matching is exact and case-sensitive. An unknown name returns null, and a null name throws
     * NullPointerException.
     */
    public static final OpMode valueOf(final String name) {
        for (int index = 0; index < VALUES.length; index++) {
            if (name.equals(VALUES[index].name)) {
                return VALUES[index];
            }
        }
        return null;
    }

    /**
     * An index outside 0 to 2 returns null.
     */
    public static OpMode valueOf(final int index) {
        for (int i = 0; i < VALUES.length; i++) {
            if (index == VALUES[i].index) {
                return VALUES[i];
            }
        }
        return null;
    }

    /**
     * Gleichheit ueber Identitaet.
     *
     * @param obj das zu vergleichende Objekt.
     * @return true, wenn es dasselbe Objekt ist.
     */
    public boolean equals(final Object obj) {
        // Identity is enough, because the private constructor allows only the three constants.
        return this == obj;
    }

    public int hashCode() {
        // Consistent with equals, since equal objects are the same instance.
        return this.toString().hashCode();
    }

    public String toString() {
        return "Operations Mode [" + this.name + "]";
    }

}
