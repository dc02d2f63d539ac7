package de.pellerio.mst.libs.info.appadmin;

/**
 * Static entry for an external system name under key "ExternalSystem".
 */
final class _ExternalSystemEntry extends _StringEntry {
	/**
	 * The single marker for messages rebuilt from incoming JMS properties.
	 */
	static final _ExternalSystemEntry FROM_JMS_MSG = new _ExternalSystemEntry("FromJmsMessage");
	
	static final String _KEY = "ExternalSystem";

	private _ExternalSystemEntry(String systemName) {
		super(_KEY, systemName);
	}
}
