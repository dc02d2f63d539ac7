/*
 * Enum of two constants looked up by ordinal or by name, with UNKNOWN as the fallback for any
 * number or name that matches none.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

public enum Betrieb {
	UNKNOWN,
	E;

	
	/**
	 * Only 0 and 1 are in range: 1 gives E, while 2 or -1 gives UNKNOWN.
	 */
	public static final Betrieb getByNr(final int betriebsNr) {
		if (isInRange(betriebsNr)) {
			return Betrieb.values()[betriebsNr];
		} else {
			return Betrieb.UNKNOWN;
		}
	}

	public static final boolean isInRange(final int betriebsNr) {
		return (0 <= betriebsNr && betriebsNr <= values().length - 1);
	}

	public final int getBetriebsNr() {
		return ordinal();
	}

	public final String getBetriebsName() {
		return toString();
	}

	/**
	 * valueOf is case-sensitive, so "e" logs a warning and yields UNKNOWN.
	 */
	public static Betrieb getByName(final String betriebsName) {
		try {
			return valueOf(betriebsName);
		} catch (IllegalArgumentException e) {
			Logger.SWFW.warn("Unbekannter Betriebsname '" + betriebsName + "' setze zu Betrieb.UNKNOWN ("
					+ Betrieb.class.getName() + " getByName(final String betriebsName))");
			return Betrieb.UNKNOWN;
		}
	}
}
