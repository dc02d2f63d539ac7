/*
 * Holds a final status record keyed by its nr, with a task number, message, description and
 * colour. Colour numbers map to AppColor through createFarbe. The no-argument constructor and the
 * setters exist for XMLDecoder and check that it is the caller; the values set by the constructors
 * never change.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.ini.XMLUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

public class Status extends AEntry<Integer> {
	
	public final static int DEFAULT_FARB_NR = 0;
	
	public final int aufgNr;
	public final int nr;
	public final String msg;
	public final String dscr;
	public final AppColor farbe;
	
	/**
	 * Maps -2 to RED, -1 to YELLOW, 0 to GREEN, 1 to WHITE and 2 to _AUS. Any other number is
	 * logged and resolved by recursing with DEFAULT_FARB_NR, so 7 gives GREEN.
	 */
	public final static AppColor createFarbe(int farbNr) {
		
		switch ( farbNr ) {
			case -2: return AppColor.RED;
			case -1: return AppColor.YELLOW;
			case 0 : return AppColor.GREEN;
			case 1 : return AppColor.WHITE;
			case 2 : return AppColor._AUS;
		}
		
		Logger.SWFW.error( badFarbNrMsg(farbNr) );
		return createFarbe(DEFAULT_FARB_NR);
		
	}

	private static final String badFarbNrMsg(int farbNr) {
		return Status.class.getName()
				+ ".createFarbe: FarbNr "
				+ farbNr
				+ " existiert nicht. Nehme Default Farb Nummer "
				+ DEFAULT_FARB_NR + " an.";
	}
	
	public Status(int aufgNr, int nr, String msg, String dscr, int farbNr) {
		this(aufgNr, nr, msg, dscr, createFarbe(farbNr));
	}
	
	public Status
	( int aufgNr, int nr, String msg, String dscr, AppColor farbe)
	{
		this.aufgNr = aufgNr; this.nr = nr; this.msg = msg; this.dscr = dscr;
		this.farbe = farbe;
	}
	
	/**
	 * Fills in fixed test values, including colour number 2, before the decoder check. Setters
	 * that XMLDecoder may call leave these values in place.
	 */
	@Deprecated
	public Status() {
		// This is only for XMLDecoder Usage. 
		this(-99, -999, "TestStatus", "This gets created as a test for XMLEncoding only by Default XTor.", 2);
		XMLUtil.checkCalledByXMLDecoder();
	}

	@Override
	public final Integer getKey() {
		return getNr();
	}

	public final int getAufgNr() {
		return aufgNr;
	}

	/**
	 * Resolved from aufgNr through Aufgabe.getByAufgNr on each call.
	 */
	public final Aufgabe getAufgabe() {
		return Aufgabe.getByAufgNr(getAufgNr());
	}
	
	public final int getNr() {
		return nr;
	}

	public final String getMsg() {
		return msg;
	}
	
	public final String getDscr() {
		return dscr;
	}
	
	public final AppColor getFarbe() {
		return farbe;
	}
	
	/**
	 * After equals fails, compares the numbers, then message and description with null tolerance,
	 * then the colour by identity.
	 */
	@Override
	public boolean inSeinenWertenGleich(AEntry<Integer> aEntry) {

		if (equals(aEntry)) {
			return true;
		}

		if (!(aEntry instanceof Status)) {
			return false;
		}

		final Status entry = (Status) aEntry;

		if (getAufgNr() != entry.getAufgNr()) {
			return false;
		}

		if (getNr() != entry.getNr()) {
			return false;
		}
		
		if (!objectEquals(getMsg(), entry.getMsg())) {
			return false;
		}

		if (!objectEquals(getDscr(), entry.getDscr())) {
			return false;
		}
		
		if (getFarbe() != entry.getFarbe()) {
			return false;
		}
		
		return true;
	}

	/**
	 * True when both are the same reference, including both null, or when lhs equals rhs; a null
	 * lhs with a non-null rhs is false.
	 */
	protected final boolean objectEquals(Object lhs, Object rhs) {
		return (lhs == rhs) || ((lhs != null) && lhs.equals(rhs));
	}
	
	// Setter only for XMLDecoder; values are final and stay unchanged.
	@Deprecated
	public final void setAufgNr(int aufgNr) {XMLUtil.checkCalledByXMLDecoder();}
	@Deprecated
	public final void setDscr(String dscr){XMLUtil.checkCalledByXMLDecoder();}
	@Deprecated
	public final void setFarbe(AppColor farbe) {XMLUtil.checkCalledByXMLDecoder();}
	@Deprecated
	public final void setMsg(String msg) {XMLUtil.checkCalledByXMLDecoder();}
	@Deprecated
	public final void setNr(int nr) {XMLUtil.checkCalledByXMLDecoder();}
}
