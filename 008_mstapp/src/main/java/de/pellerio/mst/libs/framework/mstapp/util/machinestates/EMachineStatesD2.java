/*
 * Maps each state of machine D2 to a number code plus German and English display texts, and main
 * prints them as a table. The hundreds digit groups the codes: 1xx is operation, 2xx preparation,
 * 3xx idle, 4xx exception, 500 studies and 600 undefined. The last two digits of a target match
 * across groups, so PETRA is 110 in operation and 210 in preparation. All the numbers are unique.
 */
package de.pellerio.mst.libs.framework.mstapp.util.machinestates;

/**
 * Maschinenzustaende mit machine state identifier fuer die Maschine D2
 *
 * The Enum stateAsNumber uses multiples of 100 for major options. 
 * Exception States are in the 400 range. 
 */
public enum EMachineStatesD2 {
	
	DESY_BETRIEB_PETRA(110,"Betrieb->PETRA","User Operations->PETRA"),
	/**
	 * These two codes are four digits long and lie outside the hundreds grouping. They split PETRA
	 * operation into a case without beam ejection and a case with it.
	 */
	DESY_BETRIEB_PETRA_IDLE(1100,"Betrieb->PETRA(ohne Strahlejektion)","User Operations->PETRA(without beam ejection)"),
	DESY_BETRIEB_PETRA_BEAM(1101,"Betrieb->PETRA(mit Strahlejektion)","User Operations->PETRA(with beam ejection)"),
	DESY_BETRIEB_DORIS(111,"Betrieb->DORIS","User Operations->DORIS"),
	DESY_BETRIEB_TESTSTRAHL(112,"Betrieb->Teststrahl","User Operations->Testbeam"),
	DESY_BETRIEB_KONTROLLRAUM(113,"Betrieb->Kontrollraum","User Operations->Control Room"),
	
	DESY_VORBEREITEN_BETRIEB(200,"Vorbereiten(Betrieb)","Preparing(User Operations)"),
	DESY_VORBEREITEN_BETRIEB_PETRA(210,"Vorbereiten(Betrieb->PETRA)","Preparing(User Operations->PETRA)"),
	DESY_VORBEREITEN_BETRIEB_DORIS(211,"Vorbereiten(Betrieb->DORIS)","Preparing(User Operations->DORIS)"),
	DESY_VORBEREITEN_BETRIEB_TESTSTRAHL(212,"Vorbereiten(Betrieb->Teststrahl)","Preparing(User Operations->Testbeam)"),
	DESY_VORBEREITEN_BETRIEB_KONTROLLRAUM(213,"Vorbereiten(Betrieb->Kontrollraum)","Preparing(User Operations->Control Room)"),
	
	/**
	 * 300 is plain idle, and 301 to 303 refine it as operations, power saving and off.
	 */
	DESY_BEREIT(300,"Bereit","Idle"),
	DESY_BEREIT_BETRIEB(301,"Bereit(Betrieb)","Idle(User Operations)"),
	DESY_BEREIT_SPARBETRIEB(302,"Bereit(Sparbetrieb)","Idle(Power Saving Operations)"),
	DESY_BEREIT_AUS(303,"Bereit(Aus)","Idle(Off)"),
	
	/**
	 * The exception codes start at 401, and there is no entry at 400.
	 */
	DESY_WARTUNG(401,"Wartung","Maintenance"),
	DESY_FEHLER(402,"Fehler","Problems"),
	DESY_KEINE_STRAHLFREIGABE(403,"Keine Strahlfreigabe","Beam Permission Unavailable"),
	DESY_KEIN_STRAHL(404,"Kein Strahl","No Beam"),
	
	DESY_STUDIEN(500,"Studien","Studies"),
	DESY_UNBESTIMMT(600,"Unbestimmt","Undefined");
	
	private final int stateAsNumber;
	
	private final String stateAsText;
	private final String stateAsTextEngl;
	
	private EMachineStatesD2(int stawo, String stateAsText, String stateAsTextEngl) {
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
	 * Prints one line per constant in declaration order, e.g. "DESY_BEREIT: 300, Bereit, Idle".
	 */
	public static void main(String[] args) {
		//generate initial Wert-Table
		for (EMachineStatesD2 state : EMachineStatesD2.values() ) {
			System.out.println(state+": "+state.stateAsNumber+", "+state.stateAsText+", "+state.stateAsTextEngl);
		}
	}
}
