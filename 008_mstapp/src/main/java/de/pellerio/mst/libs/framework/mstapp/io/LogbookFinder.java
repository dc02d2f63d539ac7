package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.awt.print.PrinterJob;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.print.PrintService;

/**
 * Diese Klasse identifiziert die zu jedem Ringlogbuch zugehoerigen Eintragsprogramme.
 * Dazu wird nach Druckerwarteschlangen gesucht, welche ein zum Logbuch passenden Namen incl. der Endung "log" haben.
 */
class LogbookFinder {
	// Intern:
	// Map dient zum Nachschlagen, welches Logbuch
	// Und zum Speichern des LogbuchServices - egal ob dieser erkannt/nicht erkannt wird.

	private static final Map< Maschine, LogbookFinder > map = new ConcurrentHashMap<>();
	static {
		sInitialize(); // Statische Initialisierung
	}

	// jeder Eintrag enthaelt zu einer Maschine den Drucker
	private final Maschine maschine;
	private final PrintService service; // gefundener Service, evtl. null

		/**
		 * This returns the first queue whose lowercase name matches the machine's logbook name
		 * followed by "log"; otherwise it returns an entry with a null service, so every machine
		 * gets a map entry.
		 */
		private static LogbookFinder findLogbook (final Maschine maschine, final PrintService[] services) {

			for (PrintService service : services) {
				String name = service.getName().toLowerCase();

				// Druckerwarteschlangennamen, die diese Programme implementieren, enden auf "LOG" - bezogen auf das Logbuch und nicht auf logbuch
				if (name.contains("printhost7")) {
					// The endsWith test is already implied by equals and only short-circuits the
					// comparison.
					if (name.endsWith("log") && name.equals("\\\\printhost7\\"+ maschine.getLogBuchName().toLowerCase() + "log")) {
						return new LogbookFinder(maschine, service);
					}
				}
				else if (name.contains("printhost10")) {
					// On this host both the short name and the qualified name are accepted.
					if (name.endsWith("log") && ( name.equals("\\\\printhost10\\"+ maschine.getLogBuchName().toLowerCase() + "log") ||
							                      name.equals("\\\\printhost10.example\\"+ maschine.getLogBuchName().toLowerCase() + "log"))) {
						return new LogbookFinder(maschine, service);
					}
				}
				else {
					if (name.endsWith("log") && name.equals(maschine.getLogBuchName().toLowerCase() + "log")) {
						return new LogbookFinder(maschine, service);
					}
				}
			}

		// Wenn kein Drucker dabei ist, dann wird der Drucker-Service auf null gesetzt.
		return new LogbookFinder(maschine, null);
	}



	/**
	 * Initialisiere statisch
	 */
	public static void sInitialize() {
		// The map is cleared first, so a new call rebuilds every entry from the current printer
		// list.
		map.clear();
		PrintService[] services = tryToGetprinterList();

		// An empty list still creates entries for every machine, all with a null service and
		// disabled.
		if (services.length == 0) {
			System.out.println(" Druckerliste konnte nicht geladen werden!! ");
		}

		// fuer jedes Ringlogbuch
		for(Maschine maschine:Maschine.values()) {
			// finde den zugeh. Drucker
			map.put(maschine, findLogbook(maschine, services));
		}
	}

		/**
		 * Versuche - falls noetig - mehrmals eine Printerliste zu bekommen.
		 *
		 * @return PrintServices
		 */
		private static PrintService[] tryToGetprinterList() {
			PrintService[] services;
			int no_of_retries = 2;
			int retryCounter = 0;

			// There are at most 3 attempts in the loop, plus one last lookup whose result,
			// possibly empty, is returned as it is.
			do {
				services = PrinterJob.lookupPrintServices();
				if(services.length != 0 ) {
					return services;
				}
			} while(++retryCounter <= no_of_retries);

			services = PrinterJob.lookupPrintServices();
			return services;
		}


	public static LogbookFinder getLogbook(Maschine ringLogBuch) {
		// This returns null only for a machine that is missing after a map.clear() running in
		// parallel.
		return map.get(ringLogBuch);
	}

	public static void main (String...strings) {
		for (Maschine key : map.keySet()) {
			System.out.println(key.toString()+ "\t" + map.get(key).getService());
		}
	}


	// ================================

	// nur intern

	public LogbookFinder(Maschine maschine, PrintService s) {
		super();
		this.maschine = maschine;
		this.service = s;
	}

	public final Maschine getMaschine() {
		return this.maschine;
	}

	public final PrintService getService () {
		return this.service;
	}

	/**
	 * Flag ob Dienst verfuegbar, damit Logbuch von dieser Maschine genutzt werden kann.
	 *
	 * @return true/false if Service exists
	 */
	public final boolean isEnabled () {
		// A service with an empty name counts as unavailable.
		return service != null && !service.getName().isEmpty();
	}
}
