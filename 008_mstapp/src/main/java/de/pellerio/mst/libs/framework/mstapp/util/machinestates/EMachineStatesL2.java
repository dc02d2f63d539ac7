/*
 * Maps each state of the Linac machine L2 to a number code plus German and English texts, and main
 * prints them in a table. The codes are grouped by their hundreds digit: 1xx operation, 2xx
 * preparation, 300 idle, 4xx exceptions, 500 studies, 600 undefined. Every preparation state
 * mirrors an operation state with 100 added, so gun operation is 103 and preparing it is 204. All
 * codes are unique.
 */
package de.pellerio.mst.libs.framework.mstapp.util.machinestates;

/**
 * Maschinenzustaende mit machine state identifier fuer die Maschine L2 (Linac)
 *
 * The Enum stateAsNumber uses multiples of 100 for major options. 
 * Exception States are in the 400 range. 
 */
public enum EMachineStatesL2 {
	
	/**
	 * Gun, PIA and test operation use 103, 105 and 106. Their preparation states are 204, 205 and
	 * 206, so each one is the operation code plus 101.
	 */
	LINAC_BETRIEB_GUN(103,"Gun-Betrieb","Gun-Operations"),
	LINAC_BETRIEB_PIA(105,"PIA-Betrieb","PIA-Operations"),
	LINAC_BETRIEB_TEST(106,"Testbetrieb","Test-Operations"),
	/**
	 * The beam-target codes 110 to 113, and 210 to 213 below, are the same values and texts as in
	 * the D2 enum.
	 */
	LINAC_BETRIEB_PETRA(110,"Betrieb->PETRA","User Operations->PETRA"),
	LINAC_BETRIEB_DORIS(111,"Betrieb->DORIS","User Operations->DORIS"),
	LINAC_BETRIEB_TESTSTRAHL(112,"Betrieb->Teststrahl","User Operations->Testbeam"),
	LINAC_BETRIEB_KONTROLLRAUM(113,"Betrieb->Kontrollraum","User Operations->Control Room"),
	
	/**
	 * 200 is the general preparation state, which has no matching operation state.
	 */
	LINAC_VORBEREITEN_BETRIEB(200,"Vorbereiten","Preparing"),
	LINAC_VORBEREITEN_BETRIEB_GUN(204,"Vorbereiten(Gun-Betrieb)","Preparing(Gun-Operations)"),
	LINAC_VORBEREITEN_BETRIEB_PIA(205,"Vorbereiten(PIA-Betrieb)","Preparing(PIA-Operations)"),
	LINAC_VORBEREITEN_BETRIEB_TEST(206,"Vorbereiten(Testbetrieb)","Preparing(Test-Operations)"),
	LINAC_VORBEREITEN_BETRIEB_PETRA(210,"Vorbereiten(Betrieb->PETRA)","Preparing(User Operations->PETRA)"),
	LINAC_VORBEREITEN_BETRIEB_DORIS(211,"Vorbereiten(Betrieb->DORIS)","Preparing(User Operations->DORIS)"),
	LINAC_VORBEREITEN_BETRIEB_TESTSTRAHL(212,"Vorbereiten(Betrieb->Teststrahl)","Preparing(User Operations->Testbeam)"),
	LINAC_VORBEREITEN_BETRIEB_KONTROLLRAUM(213,"Vorbereiten(Betrieb->Kontrollraum)","Preparing(User Operations->Control Room)"),
	
	LINAC_BEREIT(300,"Bereit","Idle"),
	
	/**
	 * Like D2, the exception codes are 401 to 404 with no entry at 400.
	 */
	LINAC_WARTUNG(401,"Wartung","Maintenance"),
	LINAC_FEHLER(402,"Fehler","Problems"),
	LINAC_KEINE_STRAHLFREIGABE(403,"Keine Strahlfreigabe","Beam Permission Unavailable"),
	LINAC_KEIN_STRAHL(404,"Kein Strahl","No Beam"),
	
	LINAC_STUDIEN(500,"Studien","Studies"),
	LINAC_UNBESTIMMT(600,"Unbestimmt","Undefined");
	
	private final int stateAsNumber;
	
	private final String stateAsText;
	private final String stateAsTextEngl;
	
	private EMachineStatesL2(int stawo, String stateAsText, String stateAsTextEngl) {
		this.stateAsNumber = stawo;
		this.stateAsText = stateAsText;
		this.stateAsTextEngl = stateAsTextEngl;
	}
	
	/**
	 * Number-Representation of this State.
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
	 * Prints one line per constant in declaration order, e.g. "LINAC_BEREIT: 300, Bereit, Idle".
	 */
	public static void main(String[] args) {
		//generate initial Wert-Table
		for (EMachineStatesL2 state : EMachineStatesL2.values() ) {
			System.out.println(state+": "+state.stateAsNumber+", "+state.stateAsText+", "+state.stateAsTextEngl);
		}
	}
}
