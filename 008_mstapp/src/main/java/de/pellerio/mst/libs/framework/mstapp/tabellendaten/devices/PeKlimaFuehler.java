/*
 * Holds one immutable device table row of the PeKlimaFuehler group, with two extra integers,
 * sub_Tem and sub_Feu, besides the SedacDevice fields. The comparison adds these two to the
 * inherited check, and the group number comes from DeviceGruppe.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.devices;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.IDeviceGenauEinerGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.SedacDevice;

public class PeKlimaFuehler extends SedacDevice implements
		IDeviceGenauEinerGruppe {
	/**
	 * Fixed at class initialisation and shared by all instances.
	 */
	public static final int DEV_GR_NR_SOLL = DeviceGruppe.PeKlimaFuehler
			.getDevGrNr();

	public final int sub_Tem;
	public final int sub_Feu;

	public PeKlimaFuehler(final int devGrNr, final int devNo,
			final String devName, final int sedLn, final int sedCr,
			final int sedSu, final int sub_Tem, final int sub_Feu) {
		super(devGrNr, devNo, devName, sedLn, sedCr, sedSu);

		this.sub_Tem = sub_Tem;
		this.sub_Feu = sub_Feu;
	}

	/**
	 * Used only when more than eight arguments are given. The rest go to
	 * handleUnsupportedExtraParams after the fields are set.
	 */
	public PeKlimaFuehler(final int devGrNr, final int devNo,
			final String devName, final int sedLn, final int sedCr,
			final int sedSu, final int sub_Tem, final int sub_Feu,
			final Object... unsupportedExtraParams) {
		this(devGrNr, devNo, devName, sedLn, sedCr, sedSu, sub_Tem, sub_Feu);
		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	public int getsub_Tem() {
		return sub_Tem;
	}

	public int getsub_Feu() {
		return sub_Feu;
	}

	@Override
	public boolean inSeinenWertenGleich(final AEntry<Integer> otherEntry) {
		// Rejects null and other entry types before the cast.
		if (!(otherEntry instanceof PeKlimaFuehler)) {
			return false;
		}
		final PeKlimaFuehler other = (PeKlimaFuehler) otherEntry;
		return super.inSeinenWertenGleich(otherEntry)
				&& (sub_Tem == other.sub_Tem) && (sub_Feu == other.sub_Feu);
	}

	/**
	 * Reports the class constant, whatever devGrNr this row was built with.
	 */
	@Override
	public int getDevGrNoSoll() {
		return PeKlimaFuehler.DEV_GR_NR_SOLL;
	}
}
