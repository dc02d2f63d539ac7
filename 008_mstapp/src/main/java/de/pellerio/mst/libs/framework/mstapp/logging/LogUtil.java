package de.pellerio.mst.libs.framework.mstapp.logging;

public class LogUtil {

	/**
	 * 
	 * Prepend a human readable time diff between startMS and now.
	 * "(123 ms): your msg given"
	 */
	public static String timedMsg(long startMS, String msg) {
		// The duration can be negative if startMS lies in the future or the system clock is
		// adjusted.
		long durationMS = System.currentTimeMillis() - startMS;
		String preamble= "(" +durationMS+ " ms): ";
		return preamble + msg;
	}

}
