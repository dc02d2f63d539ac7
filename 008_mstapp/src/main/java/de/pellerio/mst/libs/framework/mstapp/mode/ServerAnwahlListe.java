package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.Arrays;

/**
 * The class ServerAnwahlListe provides an enum specifing possible serveranwahlen.
 * @param name is the used name. 
 * @param anwahlArray is an boolean array containing all possible serveranwahlen.
 * 
 * isInList() Mehode prüft ob die Anwahl in der aktuellen Liste enthalten ist. Rückgabewert ist bool.
 * getDefaultServerAnwahl(): Hole Default-ServerAnwahl.
 */
public final class ServerAnwahlListe
{
    /**
     * The names spell out the membership: D for DEFAULT and S for SIMULATIONSSERVER, with an
     * underscore for absence.
     */
    public static final ServerAnwahlListe DS = new ServerAnwahlListe("DS", true, true);
    public static final ServerAnwahlListe _S = new ServerAnwahlListe("_S", false, true);
    public static final ServerAnwahlListe D_ = new ServerAnwahlListe("D_", true, false);
    public static final ServerAnwahlListe EMPTY_LISTE = new ServerAnwahlListe("EMPTY_LISTE", false, false);

    /**
     * This covers all four combinations of two flags, so and and not always find a match while
     * ServerAnwahl has two values.
     */
    public static final ServerAnwahlListe[] VALUES = { DS,
            _S,
            D_,
            EMPTY_LISTE };

    public final String name;
    private final boolean[] anwahlArray;

    /**
     * isGefuellterAnwahlArray Mehode prüft ob der übergebene Array gefüllt ist.
     * Rückgabewert ist ein bool.
     * @param anwahlArray ist ein bool Array
     * @return eine bool Angabe, ob das Array gefüllt ist
     */
    public static boolean isGefuellterAnwahlArray(final boolean[] anwahlArray)
    {
        if (anwahlArray == null)
        {
            return false;
        }

        for (int index = 0; index < anwahlArray.length; index++)
        {
            if (anwahlArray[index])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * and verknüpft die Anwahlen von 2 ServerAnwahlListen mit logischem Und.
     * Rückgabewert ist die ServerAnwahlListe, die dem neuen Array entspricht.
     * @param x 1.ServerAnwahlListe
     * @param y 2.ServerAnwahlListe
     * @return ServerAnwahlListe mit den Anwahlen, die in beiden Listen enthalten sind.
     */
    public static ServerAnwahlListe and(final ServerAnwahlListe x, final ServerAnwahlListe y)
    {
        final boolean[] a1 = x.getAnwahlArray();
        final boolean[] a2 = y.getAnwahlArray();

        final boolean[] a12 = new boolean[a1.length];
        for (int i = 0; i < a1.length; i++)
        {
            // Assumes both arrays are the same length, which holds because every list is built
            // with ServerAnwahl.VALUES.length.
            a12[i] = a1[i] & a2[i];
        }

        return serverAnwahlFromBooleanArray(a12);
    }

    /**
     * The function changes the boolean value of one ServerAnwahlListe into the opposite
     * and creates a new ServerAnwahlListe with it.
     * @param x 1.ServerAnwahlListe
     * @return new ServerAnwahlListe with changed values.
     */
    public static ServerAnwahlListe not(final ServerAnwahlListe x)
    {
        final boolean[] a1 = x.getAnwahlArray();

        final boolean[] a2 = new boolean[a1.length];
        for (int i = 0; i < a1.length; i++)
        {
            a2[i] = !a1[i];
        }

        return serverAnwahlFromBooleanArray(a2);
    }

    private ServerAnwahlListe(String name, boolean default_, boolean simulationsServer)
    {
        this.name = name;
        // Sized from ServerAnwahl.VALUES; adding a ServerAnwahl needs a new constructor flag, and
        // the combinations in VALUES need to be extended.
        final boolean[] anwahlArray = new boolean[ServerAnwahl.VALUES.length];
        anwahlArray[ServerAnwahl.DEFAULT.index] = default_;
        anwahlArray[ServerAnwahl.SIMULATIONSSERVER.index] = simulationsServer;

        this.anwahlArray = anwahlArray;
    }

    /**
     * Die function prüft, ob die ServerAnwahl mit dem übergebenen Index in der Liste enthalten ist.
     * @param index Integer
     * @return bool
     */
    public boolean isInList(final int index)
    {
        // An out-of-range index, negative included, is treated as not in the list.
        if (index >= 0 && index < this.anwahlArray.length)
        {
            return this.anwahlArray[index];
        }
        return false;
    }

    /**
     * Die function prüft, ob die übergebene ServerAnwahl in der Liste enthalten ist.
     * @param serverAnwahl ServerAnwahl
     * @return bool
     */
    public boolean isInList(final ServerAnwahl serverAnwahl)
    {
        if (serverAnwahl != null)
        {
            return isInList(serverAnwahl.index);
        }
        return false;
    }

    public boolean[] getAnwahlArray()
    {
        // Returning a copy keeps the shared constants immutable, since callers cannot change them
        // through the array.
        final boolean[] cloneAnwahlArray = new boolean[this.anwahlArray.length];
        System.arraycopy(this.anwahlArray, 0, cloneAnwahlArray, 0, this.anwahlArray.length);

        return cloneAnwahlArray;
    }


    /**
     * Diese function holt die Default-ServerAnwahl dieser ServerAnwahlListe,
     * d.h. die erste enthaltene ServerAnwahl.
     * @return Serveranwahl oder <code>null</code>, wenn die Liste leer ist.
     */
    public ServerAnwahl getDefaultServerAnwahl()
    {
        for (int index = 0; index < this.anwahlArray.length; index++)
        {
            if (this.anwahlArray[index])
            {
                // The array position is mapped back through ServerAnwahl.valueOf, which relies on
                // index matching position; for example, _S gives SIMULATIONSSERVER.
                return ServerAnwahl.valueOf(index);
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.name;
    }

    /**
     * The function prüft, ob der übergebene Array gefüllt ist und 
     * gibt diese Information als bool zurück.
     */
    public static boolean isGefuellterModeArray(boolean[] anwahlArray)
    {
        if (anwahlArray == null)
        {
            return false;
        }

        for (int index = 0; index < anwahlArray.length; index++)
        {
            if (anwahlArray[index])
            {
                return true;
            }
        }

        return false;
    }

    /** --------------------------------------------------------------------------------
     * Diese Methode konvertiert einen boolean-array in den entsprechenden
     * ServerAnwahlListe-Typ.
     *
     * @param a12
     * @return
     */
    private static ServerAnwahlListe serverAnwahlFromBooleanArray(boolean[] a12)
    {
        for (int i = 0; i < VALUES.length; i++)
        {
            // The result is the shared constant, not a new object, so callers can compare lists
            // with ==; for example, not of D_ returns _S.
            if (Arrays.equals(VALUES[i].getAnwahlArray(), a12))
            {
                return VALUES[i];
            }
        }

        // Reached only if the array length does not match the lists or if a combination has no
        // constant.
        throw new IllegalArgumentException("Bad AnwahlArray");
    }
}
