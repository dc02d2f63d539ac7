/*
 * Mutable millisecond interval with second-based setters and getters, membership tests and a
 * readable form. A start of 0 stands for no range, so the membership tests then accept every
 * value, and null msTime ends also become 0.
 */
package CyvoTec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class for time manipulation.
 */

public class msTimeRange {
	public long msFrom;// milliseconds
	public long msTo;

	public msTimeRange() {
		msFrom = 0;
		msTo = 0;
	}

	public msTimeRange(long from, long to) {
		msFrom = from;
		msTo = to;
	}

	/**
	 * Seconds are widened to long before scaling, so they cannot overflow int.
	 */
	public msTimeRange(int from, int to) {
		msFrom = (long) from * 1000;
		msTo = (long) to * 1000;
	}

	public msTimeRange(msTime from, msTime to) {
		set(from, to);
	}

	// check if range is specified, msFrom == 0 means not specified

	public boolean inRange(long r) {
		if (msFrom == 0)
			return true;
		return (r >= msFrom && r <= msTo);
	}

	/**
	 * Widens both ends by d, so the range 1000..2000 with d = 100 accepts 900 through 2100.
	 */
	public boolean inRangeExtended(long r, long d) {
		if (msFrom == 0)
			return true;
		return (r >= msFrom - d && r <= msTo + d);
	}

	public boolean inRangeSec(int r) {
		return inRange((long) r * 1000);
	}

	public long msFrom() {
		return msFrom;
	}

	public long msTo() {
		return msTo;
	}

	public int secFrom() {
		return (int) (msFrom / 1000);
	}

	public int secTo() {
		return (int) (msTo / 1000);
	}

	public void set(long from, long to) {
		msFrom = from;
		msTo = to;
	}

	public void set(msTime from, msTime to) {
		setFrom(from);
		setTo(to);
	}

	public void setSec(int from, int to) {
		setSecFrom(from);
		setSecTo(to);
	}

	/**
	 * The cast truncates toward zero, so 1.9999 s becomes 1999 ms.
	 */
	public void setSec(double from, double to) {
		set((long) (from*1000), (long) (to*1000));
	}

	public void setSecFrom(int from) {
		msFrom = (long) from * 1000;
	}

	public void setSecTo(int to) {
		msTo = (long) to * 1000;
	}

	public void setFrom(msTime from) {
		if (from != null)
			msFrom = from.ms();
		else
			msFrom = 0;
	}

	public void setTo(msTime to) {
		if (to != null)
			msTo = to.ms();
		else
			msTo = 0;
	}

	/**
	 * The length does not depend on order, so a reversed range still gives a positive span.
	 */
	public long deltaAbs() {
		return Math.abs(msTo - msFrom);
	}

	public int deltaAbsSec() {
		return (int) (deltaAbs() / 1000L);
	}

	@Override
	public String toString() {
		Date dateFrom = new Date(msFrom);
		Date dateTo = new Date(msTo);
		String dateformat = "dd-MMM-yyyy";
		String timeformat = " HH:mm:ss.SSS";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
		SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
		String tFrom = dateFormatter.format(dateFrom);
		String tTo = dateFormatter.format(dateTo);
		// Both date strings come from the same pattern, so this tests for the same day, which is
		// then printed once before the two times.
		if (tFrom.startsWith(tTo)) {
			return tFrom + ": " + timeFormatter.format(dateFrom) + " .. "
					+ timeFormatter.format(dateTo);
		} else {
			return tFrom + " " + timeFormatter.format(dateFrom) + " .. " + tTo
					+ " " + timeFormatter.format(dateTo);
		}
	}
}
