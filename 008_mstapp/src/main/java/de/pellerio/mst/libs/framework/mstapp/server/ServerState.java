package de.pellerio.mst.libs.framework.mstapp.server;

import java.awt.Color;

/**
 * Liste der möglichen Zustände des Servers. Jeder Zustand trägt neben seinem
 * Namen einen langen Klartextnamen und eine Farbe zur Darstellung.
 */
public enum ServerState {
	// @formatter:off
	// der Konstruktor wird immer nur einmal pro Element im Source-Code aufgerufen,
	// daher die kompakte Formatierung.
	IDL       ("Bereit"       , Color.BLACK), 
	UPDATE    ("Lese Daten"   , Color.BLUE), 
	OPERATING ("Bearbeite Auftrag", Color.RED),
	BUSY      ("Bin beschäftigt",   Color.RED)
	// @formatter:on
	;

	/** Serverstatus als statische Variable. */
	private static ServerState serverState = getDefaultState();

	public final String langerName;
	public final Color foreColor;

	/**
	 * Konstruktor.
	 *
	 * @param langerName der volle Name des Status.
	 * @param foreColor1 die Farbe, mit der dieser Serverstatus dargestellt wird.
	 */
	private ServerState(String langerName, Color foreColor1) {
		// Every constant must carry a long name; a null here fails class initialisation of the
		// whole enum.
		if (langerName == null) {
			throw new NullPointerException("Der lange Name kann nicht null sein.");
		}

		this.langerName = langerName;
		foreColor = foreColor1;
	}

	public static final ServerState getServerState() {
		return serverState;
	}

	/**
	 * Rejects null so getServerState never hands out null; the state is one static value shared by
	 * all callers.
	 */
	public static final void setServerState(ServerState serverState1) {
		if (serverState1 == null) {
			throw new NullPointerException("Der Serverstatus kann nicht null sein.");
		}

		serverState = serverState1;
	}

	public static ServerState getDefaultState() {
		return ServerState.IDL;
	}

	public final String getLangenNamen() {
		return langerName;
	}

	/**
	 * Abfrage der Farbe, mit der der Serverstatus dargestellt werden soll.
	 *
	 * @return diese Farbe.
	 */
	public final Color getForeColor() {
		return foreColor;
	}
}
