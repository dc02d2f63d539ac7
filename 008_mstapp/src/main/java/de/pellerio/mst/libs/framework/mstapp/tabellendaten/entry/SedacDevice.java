/*
 * Extends Device with three integer fields, sedLn, sedCr and sedSu, whose names are also exposed
 * as FIELD_ constants.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

public class SedacDevice extends Device {

		public static final String FIELD_SED_LN = "sedLn";
		public static final String FIELD_SED_CR = "sedCr";
		public static final String FIELD_SED_SU = "sedSu";
	
		public final int sedLn;
		public final int sedCr;
		public final int sedSu;

		public SedacDevice(int devGrNr, int devNo, String devName, int sedLn,
				int sedCr, int sedSu) {
			super(devGrNr, devNo, devName);
			this.sedLn = sedLn;
			this.sedCr = sedCr;
			this.sedSu = sedSu;
		}

		
		public int getSedCr() {
			return sedCr;
		}

		
		public int getSedLn() {
			return sedLn;
		}

		
		public int getSedSu() {
			return sedSu;
		}


		/**
		 * Only another SedacDevice can match: the superclass checks the Device fields, and then
		 * all three extra integers must be equal.
		 */
		@Override
		public boolean inSeinenWertenGleich(AEntry<Integer> otherEntry) {
			if ( !( otherEntry instanceof SedacDevice ) ){
				return false;
			}
			SedacDevice other = (SedacDevice) otherEntry;
			return super.inSeinenWertenGleich(otherEntry) 
					&& this.sedCr == other.sedCr
					&& this.sedLn == other.sedLn
					&& this.sedSu == other.sedSu;
		}
		
}
