package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.Arrays;

/**
 *	Wertet eine "Liste von OpModes" booleschen aus.
 */
public final class OpModeListe
{
	/** F&uuml;r "Alles" (betrachten,betrieb,expert. */
	public static final OpModeListe BBE = 			new OpModeListe("BBE", true, true, true);
	/** F&uuml;r "Nicht Betrachten" Beispiel. */
	public static final OpModeListe _BE = 			new OpModeListe("_BE", false, true, true);
	/** F&uuml;r "Nicht Betrieb" Beispiel. */
	public static final OpModeListe B_E = 			new OpModeListe("B_E", true, false, true);
	/** F&uuml;r "Nicht Expert" Beispiel. */
	public static final OpModeListe BB_ = 			new OpModeListe("BB_", true, true, false);
	/** F&uuml;r "EXPERT allein reicht Beispiel. */
	public static final OpModeListe __E = 			new OpModeListe("__E", false, false, true);
	/** F&uuml;r "BETRIEB allein reicht Beispiel. */
	public static final OpModeListe _B_ = 			new OpModeListe("_B_", false, true, false);
	/** F&uuml;r "BETRACHTEN allein reicht Beispiel. */
	public static final OpModeListe B__ = 			new OpModeListe("B__", true, false, false);
	/** F&uuml;r "NIE" Beispiel - F&uuml;r die man aber eine Liste erwartet. */
	public static final OpModeListe EMPTY_LISTE = 	new OpModeListe("EMPTY_LISTE", false, false, false);
	
	/** Alle Elemente. */
	public static final OpModeListe[] VALUES = { BBE, _BE, B_E, BB_, __E, B__, _B_, EMPTY_LISTE };

	/**
	 * True falls das Array existiert und mindestens ein True hat.
	 */
	public static boolean isGefuellterModeArray(boolean[] theM)
	{
		if (theM == null)
			return false;

		for (int i=0; i < theM.length; i++)
		{
			if (theM[i])
				return true;
		}
		return false;
	}
	
	/**
	 * Boolesches und. 
	 */
	public static OpModeListe and(OpModeListe theA, OpModeListe theB)
	{
		// Both lists have one slot per OpMode, so the loop length comes from theA alone; the
		// result is mapped back to one of the fixed constants.
		boolean[] aa = theA.getModeArray();
		boolean[] bb = theB.getModeArray();
		boolean[] rr = new boolean[aa.length];
		for (int i=0; i < aa.length; i++)
			rr[i] = aa[i] && bb[i];
		return opModeFromBooleanArray(rr);
	}
	
	/**
	 * Boolesches nicht. 
	 */
	public static OpModeListe not(OpModeListe theA)
	{
		// Negation of any of the eight combinations is again one of the eight, so
		// opModeFromBooleanArray always finds a match here.
		boolean[] aa = theA.getModeArray();
		boolean[] rr = new boolean[aa.length];
		for (int i=0; i < aa.length; i++)
			rr[i] = !aa[i];
		return opModeFromBooleanArray(rr);
	}
		
	private final boolean[] modeArray;
	/** F&uuml;r das toString(). */
	public final String name;
	
	private OpModeListe(String theName, boolean theBETRACHTEN, boolean theBETRIEB, boolean theEXPERT)
	{
		name = theName;
		// Sized by OpMode.VALUES, so any OpMode besides the three set here stays false in every
		// constant.
		final boolean ma[] = new boolean[OpMode.VALUES.length];
		ma[OpMode.BETRACHTEN.index] = theBETRACHTEN;
		ma[OpMode.BETRIEB.index] 	= theBETRIEB;
		ma[OpMode.EXPERT.index] 	= theEXPERT;
		modeArray = ma;
	}

	/**
	 * Ist in Liste?
	 */
	public boolean isInList(OpMode theMode)
	{
		// A null mode is never in a list.
		return theMode != null ? modeArray[theMode.index] : false;
	}
	
	/**
	 * Liefert eine Kopie des ModeArrays.
	 */
	public boolean[] getModeArray()
	{
		// A copy, so callers cannot change the shared constants through the returned array.
		final boolean[] x = new boolean[modeArray.length];
		System.arraycopy(modeArray, 0, x, 0, modeArray.length);
		return x;
	}
	
	/**
	 * Findet den "ersten" in this OpModeListe registrierten OpMode.
	 * Null wenn leere Liste. */
	public OpMode getDefaultOpMode()
	{
		// "First" means the lowest OpMode index, not the order of the constructor arguments.
		for (int i=0; i < modeArray.length; i++)
		{
			if (modeArray[i])
				return OpMode.valueOf(i);
		}
		return null;
	}
	/**
	 * Liefert die Liste, die genau alle Modes oberhalb von theExclusiveMinimalMode enth&auml;lt.
	 * Null falls es keine solche Liste gibt. */
	public static OpModeListe getModesHigherThan(OpMode theExclusiveMinimalMode)
	{
		// A null minimum becomes -1, so only the list containing every mode (BBE) matches.
		final int minOpModeIndex = theExclusiveMinimalMode == null ? -1 : theExclusiveMinimalMode.index;

		// VALUES lists each combination once, so at most one list fits and the search order does
		// not change the result.
		for (OpModeListe liste : VALUES)
		{
			if(liste.allModesAreHigher(minOpModeIndex))
			{
				return liste;
			}
		}
		return null;
	}

	private final boolean allModesAreHigher(int minOpModeIndex)
	{
		boolean[] modeArray = this.getModeArray();
		for (int i = 0; i < modeArray.length; i++)
		{
			// For minOpModeIndex = 0, slot 0 must be false and slots 1 and 2 true, which only _BE
			// satisfies.
			if (i <= minOpModeIndex && modeArray[i])
				return false;

			if (i > minOpModeIndex && !modeArray[i])
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
	
	
	/**
	 * Maps a boolean array back to the shared constant with the same contents; arrays of another
	 * length or pattern throw.
	 */
	private static OpModeListe opModeFromBooleanArray(boolean[] theA)
	{
		for (int i=0; i < VALUES.length; i++)
		{
			if (Arrays.equals(VALUES[i].getModeArray(), theA))
				return VALUES[i];
		}
		throw new IllegalArgumentException("Bad ModeArray");
	}

}
