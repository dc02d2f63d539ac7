package de.pellerio.mst.libs.framework.mstapp.util.machinestates;

/**
 * Maschinenzustaende mit machine state identifier fuer die Maschine P3
 *
 * The Enum stateAsNumber uses multiples of 100 for major options. 
 * Exception States are in the 400 range. 
 */
public enum EMachineStatesP3 {
	
	/**
	 * Operations use 100 to 102, and the other groups hold a single state each except the 4xx
	 * exceptions.
	 */
	PETRA_BETRIEB(100,"Betrieb","User Operations"),
	PETRA_BETRIEB_EXPERIMENT(101,"Betrieb->Experiment","User Operations->Experiments"),
	PETRA_BETRIEB_KONTROLLRAUM(102,"Betrieb->Kontrollraum","User Operations->Control Room"),
	
	PETRA_VORBEREITEN_BETRIEB(200,"Vorbereiten","Preparing"),
	
	PETRA_BEREIT(300,"Bereit","Idle"),
	
	/**
	 * Here maintenance is 400 and no beam is 401, so the same number means maintenance in D2 and
	 * L2 but no beam in P3; numbers are only comparable within one enum.
	 */
	PETRA_WARTUNG(400,"Wartung","Maintenance"),
	PETRA_NOBEAM(401,"Kein Strahl","No Beam"),
	PETRA_FEHLER(402,"Fehler","Problems"),
	PETRA_KEINE_STRAHLFREIGABE(403,"Keine Strahlfreigabe","Beam Permission Unavailable"),
	
	PETRA_STUDIEN(500,"Studien","Studies"),
	PETRA_UNBESTIMMT(600,"Unbestimmt","Undefined");
			
	private final int stateAsNumber;
	
	private final String stateAsText;
	private final String stateAsTextEngl;
	
	private EMachineStatesP3(int stawo, String stateAsText, String stateAsTextEngl) {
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
	 * Prints one line per entry with name, number and both texts, used to produce the value table.
	 */
	public static void main(String[] args) {
		//generate initial Wert-Table
		for (EMachineStatesP3 state : EMachineStatesP3.values() ) {
			System.out.println(state+": "+state.stateAsNumber+", "+state.stateAsText+", "+state.stateAsTextEngl);
		}
	}
}
