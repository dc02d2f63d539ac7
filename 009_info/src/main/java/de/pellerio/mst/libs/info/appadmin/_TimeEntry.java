package de.pellerio.mst.libs.info.appadmin;

/**
 * The entry for the JMSProperty in an AppAdmin-Msg, which uniquely define the value as timestamp && be used for JMS-Filter. This is <b>not</b> an Entry for the "regular" Body of the AppAdmin-Msg.
 * <br>
 * THIS IS AN INTERNAL SEALED CLASS !!
 *
 */
final class _TimeEntry extends _LongEntry {

	/**
	 * The used Key
	 */
	static final String _KEY = "Time";

	/**
	 * Create an _TimeEntry filled with the current Date at the use up
	 * @return _TimeEntry
	 */
	static _TimeEntry create() {
		// The time is taken when the entry is built here, not when the message is sent, so an
		// early create() gives an older stamp.
		return new _TimeEntry();
	}
	/**
	 * Create _TimeEntry with a Value, which is already given
	 * @param timeMS - Long, which must be a time, in the User UP
	 */
	_TimeEntry( final Long timeMS ) {
		// All time entries share the key "Time", so a JMS filter on that key sees every one of
		// them.
		super(_KEY, timeMS);
	}

	/**
	 * Create _TimeEntry and generate the Time at this point in time
	 * @see System.currentTimeMillis()
	 */
	_TimeEntry() {
		super(_KEY, System.currentTimeMillis());
	}
}
