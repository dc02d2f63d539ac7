package de.pellerio.mst.libs.framework.mstapp.mode;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * ServerAnwahl stellt eine Aufzählung dar. Bsp.:
 * DEFAULT
 * SIMULATIONSSERVER
 * Jede ServerAnwahl hat einen anzuzeigenden Namen, eine Farbe für die Buchstaben,
 * eine Farbe für den Hintergrund und einen Index.
 */
public class ServerAnwahl
{
    /**
     * The background is taken from a fresh JLabel, so it follows the look and feel active when
     * this class loads.
     */
    public static final ServerAnwahl DEFAULT = new ServerAnwahl("Default", Color.BLACK, new JLabel().getBackground(), 0);
    public static final ServerAnwahl SIMULATIONSSERVER = new ServerAnwahl("Simulations Server", Color.WHITE, Color.RED, 1);

    /**
     * Each entry's index must equal its position here, because lists and button arrays are indexed
     * by it.
     */
    public static final ServerAnwahl[] VALUES = { DEFAULT,
            SIMULATIONSSERVER };

    public final String name;
    public final Color foreColor;
    public final Color backColor;
    public final int index;

    private ServerAnwahl(String name, Color foreColor, Color backColor, int index)
    {
        this.name = name;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.index = index;
    }

    /**
     * Die function sucht die ServerAnwahl, deren Name dem übergebenen Namen entspricht.
     * @param name der gesuchte Name.
     * @return die passende ServerAnwahl oder <code>null</code>.
     */
    public static final ServerAnwahl valueOf(final String name)
    {
        // A null name throws NullPointerException; a name that matches nothing returns null.
        for (int index = 0; index < VALUES.length; index++)

            //if verankert Bedingung
            if (name.equals(VALUES[index].name))
            {
                //Erste VALUE, die auf die obere Bedingung passt, wird zurückgegeben.
                return VALUES[index];
            }
        return null;
    }

    public static ServerAnwahl valueOf(int index)
    {
        for (int pos = 0; pos < VALUES.length; pos++)
        {
            if (index == VALUES[pos].index)
            {
                return VALUES[pos];
            }
        }

        return null;
    }

    @Override
    public int hashCode()
    {
        // Equal objects are always identical, so the hash based on the name stays consistent with
        // equals.
        return this.name.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        return (this == obj);
    }

    @Override
    public String toString()
    {
        return "Serveranwahl [" + this.name + "]";
    }
}
