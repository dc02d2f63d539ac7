package de.pellerio.mst.libs.info.appadmin;

/**
 * Static entry for an event name under key "Event".
 */
final class _EventEntry extends _StringEntry {
	/**
	 * Shared constants; they are never built per call.
	 */
	static final _EventEntry STARTED = new _EventEntry("started");
	static final _EventEntry STOPPED = new _EventEntry("stopped");

	static final String _KEY = "Event";

	private _EventEntry(String name) {
		super(_KEY, name);
	}
}
