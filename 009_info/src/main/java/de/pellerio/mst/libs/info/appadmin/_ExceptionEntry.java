package de.pellerio.mst.libs.info.appadmin;

/**
 * Entry for an exception under the fixed key "Exception".
 */
final class _ExceptionEntry extends _StringEntry {
	static final String _KEY = "Exception";

	/**
	 *
	 * @param sException >= ""
	 */
	_ExceptionEntry(String sException) {
		// Key fixed to "Exception"; the value is used as given.
		super(_KEY, sException);
	}
}
