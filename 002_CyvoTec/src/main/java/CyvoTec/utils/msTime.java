/*
 * Mutable wrapper around a millisecond timestamp, with second conversions, absolute differences
 * and a date-time string.
 */
package CyvoTec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class msTime {
	public long ms;//milliseconds
	
	public msTime() {
		ms = 0;
	}
	public msTime(long t) {
		ms = t;
	}
	public long ms() {
		return ms;
	}
	public int sec() {
		return (int)(ms/1000);
	}
	public void set(long t) {
		ms = t;
	}
	public void setActual() {
		ms = System.currentTimeMillis();
	}
	public void setSec(int t) {
		// Widening to long before multiplying keeps large second counts from overflowing int.
		ms = (long)t*1000;
	}
	/**
	 * A null source resets the time to 0.
	 */
	public void set(msTime t) {
		if( t != null)
			ms = t.ms();
		else
			ms = 0;
	}
	public long deltaAbs(msTime t) {
		return Math.abs(ms - t.ms);
	}
	public int deltaAbsSec(msTime t) {
		return (int)(deltaAbs(t) / 1000L);
	}
	/**
	 * Formats in the default time zone and locale; the time pattern already starts with a space,
	 * so two spaces separate date and time.
	 */
	@Override
	public String toString() {
        Date date = new Date(ms);
        String dateformat = "dd-MMM-yyyy";
        String timeformat = " HH:mm:ss.SSS";     
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
        SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);  
        return dateFormatter.format(date)+" "+timeFormatter.format(date);

	}
}
