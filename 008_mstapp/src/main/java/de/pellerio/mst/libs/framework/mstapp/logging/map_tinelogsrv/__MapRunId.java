/*
 * Converts a run UUID to the caller-id string of the log server and back. The forward direction
 * strips the hyphens. The reverse direction reinserts them after characters 8, 12, 16 and 20, and
 * falls back to a constant UUID when parsing fails. A single shared instance is used.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import java.util.UUID;

/**
 * hacked UUID into an 'acceptable' format for TineLogServer<br>
 *
 */
class __MapRunId {

	private static final __MapRunId instance=new __MapRunId();
	public static final __MapRunId get() {return instance;}
	private __MapRunId() {}
	
	/**
	 * LogMsg.runId as UUID -> tineLogger/callerId as String
	 */
	public final String map(UUID runId) {
		return mapSRunId(runId.toString());
	}

	public String mapSRunId(String sRunId) {
		return sRunId.replace("-", "");
	}

	/**
	 * tineLogger/callerId as String -> LogMsg.runId as UUID
	 */
	public final UUID map(String tCaller) {
		// A 32-character id "0123456789abcdef0123456789abcdef" becomes
		// "01234567-89ab-cdef-0123-456789abcdef". Any segment that lies past the end of a shorter
		// string becomes "0".
		StringBuilder sb=new StringBuilder(36);
		sb.append(safeExtract(tCaller, 0, 8)).append('-')
		.append(safeExtract(tCaller, 8, 12)).append('-')
		.append(safeExtract(tCaller, 12, 16)).append('-')
		.append(safeExtract(tCaller, 16, 20)).append('-')
		.append(safeExtract(tCaller, 20, tCaller.length()))
		;
		String sUUID=sb.toString();
		try {
			return UUID.fromString(sUUID);
		}
		catch (IllegalArgumentException ex) {
			// Any string that UUID.fromString rejects maps to this constant, so the method returns
			// a value instead of throwing.
			return UUID.fromString("00000000-0000-0000-0000-000000000000");
		}
	}

	private static String safeExtract(String tCaller,int i0, int i1) {
		try {
			return tCaller.substring(i0, i1);
		}
		catch (java.lang.StringIndexOutOfBoundsException ex) {
			return "0";
		}
		
	}

}
