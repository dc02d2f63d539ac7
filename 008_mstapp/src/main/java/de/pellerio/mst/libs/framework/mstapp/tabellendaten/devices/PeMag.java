/*
 * Holds one immutable device table row of the PeMag group: type and mode parsed from strings into
 * nested enums, an optional parent device number, and current parameters from which ampere values
 * are derived at construction. The static calcAmp and calcAProBit scale a 16-bit parameter against
 * the nominal current. getMutter resolves the parent number through the shared PeMag device table
 * in AlleTabellen. The comparison covers the stored inputs but not the derived amperes.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.devices;

import java.util.Objects;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.SedacDevice;

public class PeMag extends SedacDevice {

	public enum Betrieb {
		e_pr, pr, Unknown;

		/**
		 * valueOf is case-sensitive and throws for unknown names and for null. Both are caught, so
		 * "PR" or null gives Unknown while "pr" gives pr.
		 */
		public static Betrieb byString(final String betrieb) {
			try {
				return valueOf(betrieb);
			} catch (final Exception e) {
				return Unknown;
			}
		}
	}

	public enum DevType {
		PSC2, DIO, Unknown;

		/**
		 * Same fallback as Betrieb.byString: any string other than exactly PSC2, DIO or Unknown,
		 * and null, maps to Unknown.
		 */
		public static DevType byString(final String betrieb) {
			try {
				return valueOf(betrieb);
			} catch (final Exception e) {
				return Unknown;
			}
		}
	};

	/**
	 * Anzahl Bits des Stromparameters fuer optinal & minimalen/maximalen
	 * Stroms
	 */
	public static final double ANZAHL_BITS = 65535.0d;
	public final DevType devType;
	public final Betrieb betrieb;
	public final Integer devNoMutter;
	public final int nomStrom;
	/**
	 * Stromparameter fuer minimalen Strom
	 */
	public final int minBit;
	/**
	 * Stromparameter fuer maximalen Strom
	 */
	public final int maxBit;
	/**
	 * Minimaler Strom in A
	 */
	public final double minAmp;
	/**
	 * Maximaler Strom in A
	 */
	public final double maxAmp;
	/**
	 * Amperes per parameter step, equal to nomStrom / 65535.
	 */
	public final double aProBit;
	public final double optKon;
	public final double si_Fact;
	/**
	 * Innenwiderstand in Ohm
	 */
	public final double resist;
	public final int kreisNr;
	public final String psName;
	public final String standort;

	public PeMag(final int devGrNr, final int devNo, final String devName,
			final int sedLn, final int sedCr, final int sedSu,
			final String devType, final String betrieb, final int devNoMutter,
			final int nomStrom, final int minBit, final int maxBit,
			final double optKon, final double si_Fact, final double resist,
			final int kreisNr, final String psName, final String standort) {
		super(devGrNr, devNo, devName, sedLn, sedCr, sedSu);

		this.devType = DevType.byString(devType);
		this.betrieb = Betrieb.byString(betrieb);
		// Zero or negative parent numbers are stored as null, so getMutter then returns null
		// without a table lookup.
		this.devNoMutter = devNoMutter <= 0 ? null : devNoMutter;

		this.nomStrom = nomStrom;
		this.minBit = minBit;
		this.maxBit = maxBit;
		// The derived values depend only on nomStrom and the bit fields, so they are computed once
		// here. For example, nomStrom 100 with maxBit 65535 gives maxAmp 100.0, and minBit 32767
		// gives about 49.999.
		minAmp = PeMag.calcAmp(nomStrom, minBit);
		maxAmp = PeMag.calcAmp(nomStrom, maxBit);
		aProBit = PeMag.calcAProBit(nomStrom);
		this.optKon = optKon;
		this.si_Fact = si_Fact;
		this.resist = resist;
		this.kreisNr = kreisNr;
		this.psName = psName;
		this.standort = standort;

	}

	public PeMag(final int devGrNr, final int devNo, final String devName,
			final int sedLn, final int sedCr, final int sedSu,
			final String devType, final String betrieb, final int devNoMutter,
			final int nomStrom, final int minBit, final int maxBit,
			final double optKon, final double si_Fact, final double resist,
			final int kreisNr, final String psName, final String standort,
			final Object... unsupportedExtraParams) {
		this(devGrNr, devNo, devName, sedLn, sedCr, sedSu, devType, betrieb,
				devNoMutter, nomStrom, minBit, maxBit, optKon, si_Fact, resist,
				kreisNr, psName, standort);
		handleUnsupportedExtraParams(this, unsupportedExtraParams);
	}

	/**
	 * 
	 * @param nomStrom
	 * @param bit
	 * @return die Amperezahl, welche von dem Bitfeld bit mit Maximum von
	 *         nomStrom dargestellt wird
	 */
	public static final double calcAmp(final int nomStrom, final int bit) {
		// The cast to double before multiplying keeps nomStrom * bit from overflowing int. For
		// example, 100000 * 65535 exceeds the int range but is exact as a double.
		return (nomStrom * (double) bit) / PeMag.ANZAHL_BITS;
	}

	/**
	 * For nomStrom 100 this gives about 0.0015259 A per step.
	 */
	public static final double calcAProBit(final int nomStrom) {
		return nomStrom / PeMag.ANZAHL_BITS;
	}

	public double getAProBit() {
		return aProBit;
	}

	public Betrieb getBetrieb() {
		return betrieb;
	}

	public Integer getDevNoMutter() {
		return devNoMutter;
	}

	public PeMag getMutter() {
		return getDevice(getDevNoMutter());
	}

	/**
	 * Looks the number up in the PeMag device table. Any exception from the lookup or from the
	 * cast is logged and turned into null. Callers therefore get null both when there is no parent
	 * and when the lookup fails.
	 */
	public PeMag getDevice(final Integer devNo) {
		if (devNo == null) {
			return null;
		}
		PeMag peMag = null;
		try {
			peMag = (PeMag) AlleTabellen.getDeviceTabelle(
					DeviceGruppe.PeMag).getDevice(devNo);
		} catch (final Exception e) {
			Logger.SWFW.error("Tried to retrieve a non existent PeMag "
					+ devNo);
		}
		return peMag;
	}

	public DevType getDevType() {
		return devType;
	}

	public int getKreisNr() {
		return kreisNr;
	}

	public double getMaxAmp() {
		return maxAmp;
	}

	public int getMaxBit() {
		return maxBit;
	}

	public double getMinAmp() {
		return minAmp;
	}

	public int getMinBit() {
		return minBit;
	}

	public int getNomStrom() {
		return nomStrom;
	}

	public double getOptKon() {
		return optKon;
	}

	public String getPsName() {
		return psName;
	}

	public double getResist() {
		return resist;
	}

	public double getSi_Fact() {
		return si_Fact;
	}

	public String getStandort() {
		return standort;
	}

	@Override
	public boolean inSeinenWertenGleich(final AEntry<Integer> otherEntry) {
		if (!(otherEntry instanceof PeMag)) {
			return false;
		}
		final PeMag other = (PeMag) otherEntry;
		// devType and betrieb are never null, since byString always returns a constant, so equals
		// is called on them directly. psName and standort must be non-null on this object. Doubles
		// are compared exactly. minAmp, maxAmp and aProBit are left out because they follow from
		// nomStrom, minBit and maxBit.
		return super.inSeinenWertenGleich(otherEntry)
				&& devType.equals(other.devType)
				&& betrieb.equals(other.betrieb)
				&& Objects.equals(devNoMutter, other.devNoMutter)
				&& (nomStrom == other.nomStrom) && (minBit == other.minBit)
				&& (maxBit == other.maxBit) && (optKon == other.optKon)
				&& (si_Fact == other.si_Fact) && (resist == other.resist)
				&& (kreisNr == other.kreisNr) && psName.equals(other.psName)
				&& standort.equals(other.standort);
	}

}
