package de.pellerio.mst.libs.framework.mstapp.util.machinestates;

/**
 * Wofür wird der Betriebsstrahl gebraucht.
 */
public enum EBeamFor {
	
	/**
	 * The numbers run 1 to 6 in declaration order and are the value stateAsNumber() returns;
	 * changing them changes what callers receive for each entry.
	 */
	KEIN_BEDARF(1,"Kein Bedarf","No Beam Request"),
	PETRA(2,"PETRA","PETRA"),
	DORIS(3,"DORIS","DORIS"),
	TESTSTRAHL(4,"Teststrahl","Testbeam"),
	KONTROLLRAUM(5,"Kontrollraum","Control Room"),
	UNBESTIMMT(6,"Unbestimmt","Undefined");
	
	private final int stateAsNumber;
	
	private final String stateAsText;
	private final String stateAsTextEngl;
	
	private EBeamFor(int stawo, String stateAsText, String stateAsTextEngl) {
		this.stateAsNumber = stawo;
		this.stateAsText = stateAsText;
		this.stateAsTextEngl = stateAsTextEngl;
	}
	
	/**
	 * Number-Representation of this State, which starts with 1. 
	 * Example: Enum-Entry "KEIN_BEDARF" -> will give "1".
	 * @return number_of_state
	 */
	public int    stateAsNumber() { return stateAsNumber; }
	
	/** 
	 * The longer German description 
	 * @return State as German-Text
	 */
	public String stateAsText() { return stateAsText; }
	 
	/** 
	 * The longer English description
	 * @return State as English-Text
	 */
	public String stateAsTextEngl() { return stateAsTextEngl; }
	
	/**
	 * Prints one line per entry with name, number and both texts, used to produce the value table.
	 */
	public static void main(String[] args) {
		//generate initial Wert-Table
		for (EBeamFor state : EBeamFor.values() ) {
			System.out.println(state+": "+state.stateAsNumber+", "+state.stateAsText+", "+state.stateAsTextEngl);
		}
	}
}
