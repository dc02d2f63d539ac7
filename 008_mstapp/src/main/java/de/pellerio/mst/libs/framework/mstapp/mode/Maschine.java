/*
 * Enum of machines, each with a long name, a log-book name and a bkrWikiName, plus a process-wide
 * current machine and a fixed display order. getMaschineByString resolves free text against all
 * four names of every constant after lowercasing and removing spaces. The log-book getters derive
 * a path from logBuchName unless a constant overrides them.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public enum Maschine {
	NA("NA", "", ""),
	L2("Linac 2", "LINAC2", "LINAC_II"),
	D2("Desy 2", "DESY2", "DESY_II"),
	Pe("Petra", "PETRA", "PETRA_III"),
	Do("Doris", "DORIS", "DORIS_III"),
	Mst("Mst", "", ""),
	Pia("Pia", "LINAC2", "PIA"),
	Lw("L-Weg", "DESY2", "DESY_II"),
	Ew("E-Weg", "PETRA", "PETRA_III"),
	Rw("R-Weg", "DORIS", "DORIS_III"),
	/**
	 * Fl and XF override both log-book getters with a fixed path instead of deriving it from
	 * logBuchName.
	 */
	Fl("Flash", "TTF", "FLASH") {	
		public String getLogBuchNameBild() {
			return "//adprint7/ttflog";
		}
		public String getLogBuchNameText(){
			return "//adprint7/ttflog";
		}
	},
	CS("Common-Service", "", ""),
	PZ("Pitz", "", ""),
	Rg("Regae", "REGAE", ""),
	So("Salome", "SALOME", ""),
	Am("Amtf", "AMTF", ""),
	XF("Xfel", "XFEL", "") {
		public String getLogBuchNameBild() {
			return "//adprint7/xfellog";
		}
		public String getLogBuchNameText(){
			return "//adprint7/xfellog";
		}
	},
	Dex("Dex", "", ""),
	Pex("Pex", "", ""),
	Ag("Angus", "", ""),
	SI("Sinbad", "", ""),
	Al("Alps", "", "");
	
	/**
	 * Current machine, shared by the whole process and starting at NA; setMaschine refuses null.
	 */
	private static AtomicReference<Maschine> maschine = new AtomicReference<Maschine>(NA);
	
	/**
	 * Display order used by valuesSorted and ordinalSorted; it lists all 22 constants, each once.
	 */
	private static Maschine[] _valuesSorted = new Maschine[] { L2, Pia, D2, Lw, Dex, Pe, Ew, Pex, Do, Rw, Fl, XF, Rg, Ag, SI, PZ, So, Am, Al, CS, Mst, NA }; 
	
	public final String langerName;
	public final String logBuchName;
	public final String bkrWikiName;

	private Maschine(String langerNamen, String logBuchName, String bkrWikiName) {
		if (langerNamen == null)
			throw new NullPointerException("Der lange Name kann nicht null sein.");
		if (logBuchName == null)
			throw new NullPointerException("Der Logbuchname kann nicht null sein.");
		this.langerName = langerNamen;
		this.logBuchName = logBuchName;
		this.bkrWikiName = bkrWikiName;
	}
	
	final public boolean istMaschine() {
		return istMaschine(this);
	}
	
	public int getMaschineNr() {
		return ordinal();
	}

	@Deprecated
	final public static Maschine getMaschine() {
		return maschine.get();
	}

	final static void setMaschine(Maschine maschine) {
		if (maschine == null) {
			throw new NullPointerException("Die Maschine kann nicht null sein.");
		} else {
			Maschine.maschine.set(maschine);
		}
	}

	/**
	 * False for null, NA and Mst; true for every other constant.
	 */
	public static boolean istMaschine(Maschine maschine) {
		final boolean mst_or_na = maschine == Maschine.NA || maschine == Maschine.Mst;
		return maschine != null && !mst_or_na;
	}

	public static Maschine getDefaultMaschine() {
		return NA;
	}

	/**
	 * Returns a copy, so callers cannot reorder the shared array.
	 */
	public static final Maschine[] valuesSorted() {
		return Arrays.copyOf(_valuesSorted, _valuesSorted.length);
	}
	
	/**
	 * No bounds check: a number outside isValidMaschineNr's range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Maschine getMaschineByNr(int maschineNr) {
		return values()[maschineNr];
	}

	/**
	 * The first constant in declaration order whose cleaned name, long name, log-book name or
	 * bkrWikiName matches wins. For example, "Desy 2" and "desy2" both give D2, although Lw also
	 * has DESY2. Null, empty or unmatched text gives NA.
	 */
	public static Maschine getMaschineByString(String maschinenString) {
		if (maschinenString == null ||  maschinenString.isEmpty())
			return getDefaultMaschine(); 
		
		String candMaschine = toLowerAndClean(maschinenString);
		
		for (Maschine maschine : values()){
			if (maschine.hasSuchName(candMaschine))
				return maschine;
		}
		return getDefaultMaschine();
	}

	private boolean hasSuchName(String candMaschine) {
		return normalizedAliasEquals(this.name(), candMaschine)
				|| normalizedAliasEquals(this.getLangenNamen(), candMaschine)
				|| normalizedAliasEquals(this.getLogBuchName(), candMaschine)
				|| normalizedAliasEquals(this.getBkrWikiName(), candMaschine);
	}

	private static boolean normalizedAliasEquals(String maschineNameAlias, String candMaschine) {
		maschineNameAlias = toLowerAndClean(maschineNameAlias);
		return maschineNameAlias.equals(candMaschine);
	}

	static String toLowerAndClean(String maschinenString) {
		return maschinenString.toLowerCase().replace(" ", "");
	}
	
	static boolean isValidMaschineNr(int maschineNr) {
		return maschineNr >= 0 && maschineNr < values().length;
	}

	final public String getLogBuchName() {
		return logBuchName;
	}

	/**
	 * True unless logBuchName is blank; for example, it is false for NA and Mst.
	 */
	final public boolean hasLogbuch() {
		return !getLogBuchName().trim().isEmpty();
	}
	
	/**
	 * Wraps logBuchName in a fixed prefix and the suffix "log", so for Pe the path ends in
	 * "PETRAlog".
	 */
	public String getLogBuchNameBild(){
		return "//adprint7/"+getLogBuchName() + "log";
	}

	public String getLogBuchNameText(){
		return "//adprint7/"+getLogBuchName() + "log";
	}
	
	final public String getLangenNamen() {
		return this.langerName;
	}
	
	final public String getBkrWikiName() {
		return this.bkrWikiName;
	}

	/**
	 * Position in _valuesSorted; for example, Pe gives 5. A constant not listed there would get
	 * values().length.
	 */
	final public int ordinalSorted() {
		for (int i = 0; i < _valuesSorted.length; i++){
			if (this == _valuesSorted[i]) {
				return i;
			}
		}
		return values().length;
	}

	/**
	 * True when bkrWikiName is non-empty, for example for Pe but not for Rg.
	 */
	public boolean hasBKRWikiAcceleratorWithControlsPage() {
		return	this.bkrWikiName != null &&
				!this.bkrWikiName.isEmpty();
	}

	
}
