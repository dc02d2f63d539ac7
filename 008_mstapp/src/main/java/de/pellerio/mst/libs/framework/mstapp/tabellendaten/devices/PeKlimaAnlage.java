/*
 * Holds one immutable device table row of the PeKlimaAnlage device group: four extra integers
 * named after compass directions, on top of the SedacDevice fields. It uses a fixed-arity
 * constructor plus a varargs constructor for surplus arguments. inSeinenWertenGleich adds a
 * field-by-field comparison to the inherited one. Through IDeviceGenauEinerGruppe it reports the
 * group number taken from DeviceGruppe.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.devices;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.IDeviceGenauEinerGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.SedacDevice;

public class PeKlimaAnlage extends SedacDevice implements
		IDeviceGenauEinerGruppe {
	/**
	 * Read once at class initialisation from DeviceGruppe.PeKlimaAnlage and shared by every
	 * instance.
	 */
	public static final int DEV_GR_NR_SOLL = DeviceGruppe.PeKlimaAnlage
			.getDevGrNr();

	public final int sedCr_SO;
	public final int sedCr_SW;
	public final int sedCr_NO;
	public final int sedCr_NW;

	public PeKlimaAnlage(final int devGrNr, final int devNo,
			final String devName, final int sedLn, final int sedCr,
			final int sedSu, final int sedCr_SO, final int sedCr_SW,
			final int sedCr_NO, final int sedCr_NW) {
		super(devGrNr, devNo, devName, sedLn, sedCr, sedSu);

		this.sedCr_SO = sedCr_SO;
		this.sedCr_SW = sedCr_SW;
		this.sedCr_NO = sedCr_NO;
		this.sedCr_NW = sedCr_NW;
	}

	/**
	 * Reached only when more than ten arguments are passed. The extras go to
	 * handleUnsupportedExtraParams once all fields are set.
	 */
	public PeKlimaAnlage(final int devGrNr, final int devNo,
			final String devName, final int sedLn, final int sedCr,
			final int sedSu, final int sedCr_SO, final int sedCr_SW,
			final int sedCr_NO, final int sedCr_NW,
			final Object... unsupportedExtraParams) {
		this(devGrNr, devNo, devName, sedLn, sedCr, sedSu, sedCr_SO, sedCr_SW,
				sedCr_NO, sedCr_NW);
		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	public int getSedCr_NO() {
		return sedCr_NO;
	}

	public int getSedCr_NW() {
		return sedCr_NW;
	}

	public int getSedCr_SO() {
		return sedCr_SO;
	}

	public int getSedCr_SW() {
		return sedCr_SW;
	}

	@Override
	public boolean inSeinenWertenGleich(final AEntry<Integer> otherEntry) {
		// Null and any other entry type give false before the cast.
		if (!(otherEntry instanceof PeKlimaAnlage)) {
			return false;
		}
		final PeKlimaAnlage other = (PeKlimaAnlage) otherEntry;
		return super.inSeinenWertenGleich(otherEntry)
				&& (sedCr_NO == other.sedCr_NO) && (sedCr_NW == other.sedCr_NW)
				&& (sedCr_SO == other.sedCr_SO) && (sedCr_SW == other.sedCr_SW);
	}

	/**
	 * Returns the class constant, independent of the devGrNr this row was built with.
	 */
	@Override
	public int getDevGrNoSoll() {
		return PeKlimaAnlage.DEV_GR_NR_SOLL;
	}

}
