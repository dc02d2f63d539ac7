/*
 * Holds one immutable device table row that adds a device type, an operating mode looked up by
 * name, and a set of integer and double parameters to the fields passed on to SedacDevice. Rows
 * are built through one of two constructors. inSeinenWertenGleich adds a field-by-field comparison
 * to the one in SedacDevice. The getters only return the public final fields.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.devices;

import de.pellerio.mst.libs.framework.mstapp.mode.Betrieb;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.SedacDevice;

public class Lage extends SedacDevice {

	public final int devType;
	public final Betrieb betrieb;
	public final int addCr;
	public final int addSu;
	public final double kon_x;
	public final double kon_z;
	public final double delko_x;
	public final double delko_z;
	public final int uml_Cr;
	public final int uml_Su;
	public final int uml_Fak;
	/**
	 * Wert in mm von plkor
	 */
	public final int plKorr;

	public Lage(final int devGrNr, final int devNo, final String devName,
			final int sedLn, final int sedCr, final int sedSu,
			final int devType, final String betriebsName, final int addCr,
			final int addSu, final double kon_x, final double kon_z,
			final double delko_x, final double delko_z, final int uml_Cr,
			final int uml_Su, final int uml_Fak, final int plKorr) {
		super(devGrNr, devNo, devName, sedLn, sedCr, sedSu);

		this.devType = devType;
		// The mode is looked up once here from its name via Betrieb.getByName, so later
		// comparisons work on that object rather than on the string.
		betrieb = Betrieb.getByName(betriebsName);
		this.addCr = addCr;
		this.addSu = addSu;
		this.kon_x = kon_x;
		this.kon_z = kon_z;
		this.delko_x = delko_x;
		this.delko_z = delko_z;
		this.uml_Cr = uml_Cr;
		this.uml_Su = uml_Su;
		this.uml_Fak = uml_Fak;
		this.plKorr = plKorr;
	}

	/**
	 * Java picks the fixed-arity constructor for calls with exactly eighteen arguments. This one
	 * is reached only when more are passed, and those extras go to handleUnsupportedExtraParams.
	 */
	public Lage(final int devGrNr, final int devNo, final String devName,
			final int sedLn, final int sedCr, final int sedSu,
			final int devType, final String betriebsName, final int addCr,
			final int addSu, final double kon_x, final double kon_z,
			final double delko_x, final double delko_z, final int uml_Cr,
			final int uml_Su, final int uml_Fak, final int plKorr,
			final Object... unsupportedExtraParams) {
		this(devGrNr, devNo, devName, sedLn, sedCr, sedSu, devType,
				betriebsName, addCr, addSu, kon_x, kon_z, delko_x, delko_z,
				uml_Cr, uml_Su, uml_Fak, plKorr);
		// Runs after the delegated constructor, so the object handed over already has every field
		// assigned.
		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	@Override
	public boolean inSeinenWertenGleich(final AEntry<Integer> otherEntry) {
		// A non-Lage entry, including null, yields false before the cast below.
		if (!(otherEntry instanceof Lage)) {
			return false;
		}
		final Lage other = (Lage) otherEntry;
		// Doubles are compared exactly with ==, with no tolerance, and betrieb is compared by
		// reference. Two rows built from the same mode name therefore match only if getByName
		// returns the same object for that name.
		return super.inSeinenWertenGleich(otherEntry)
				&& (devType == other.devType) && (betrieb == other.betrieb)
				&& (addCr == other.addCr) && (addSu == other.addSu)
				&& (kon_x == other.kon_x) && (kon_z == other.kon_z)
				&& (delko_x == other.delko_x) && (delko_z == other.delko_z)
				&& (uml_Cr == other.uml_Cr) && (uml_Su == other.uml_Su)
				&& (uml_Fak == other.uml_Fak) && (plKorr == other.plKorr);
	}

	public final int getAddCr() {
		return addCr;
	}

	public final int getAddSu() {
		return addSu;
	}

	public final Betrieb getBetrieb() {
		return betrieb;
	}

	public final double getDelko_x() {
		return delko_x;
	}

	public final double getDelko_z() {
		return delko_z;
	}

	public final int getDevType() {
		return devType;
	}

	public final double getKon_x() {
		return kon_x;
	}

	public final double getKon_z() {
		return kon_z;
	}

	public final int getPlKorr() {
		return plKorr;
	}

	public final int getUml_Cr() {
		return uml_Cr;
	}

	public final int getUml_Fak() {
		return uml_Fak;
	}

	public final int getUml_Su() {
		return uml_Su;
	}
}
