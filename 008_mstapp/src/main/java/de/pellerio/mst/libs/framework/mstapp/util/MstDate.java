package de.pellerio.mst.libs.framework.mstapp.util;

import java.util.Calendar;
import java.util.Date;

public class MstDate
{
	public static final long SECOND_IN_MS = 1000L;
	public static final long MINUTE_IN_MS = SECOND_IN_MS * 60L;
	public static final long HOUR_IN_MS = MINUTE_IN_MS * 60L;
	public static final long DAY_IN_MS = HOUR_IN_MS * 24L;
	
	
	/***
	 * Rundet den übergebenen Zeitstempel auf volle Tage ab.<br>
	 * Als Resultat wird wieder ein ganz normaler Zeitstempel zurückgegeben.<br>
	 * Uhrzeit also 00:00:00:000
	 * 
	 * @param tage
	 *            Anzahl der Tage die nicht Berechnet werden sollen.
	 *            z.B. 1 bedeutet abrunden auf Gestern 00:00 Uhr.
	 * @param in
	 *            Der zu rundende Datum
	 * @return ein TimeStamp welcher auf tage ago gerundert wurde
	 */
	public static Date abrundenAufTage(int tage, Date in)
	{
		// Uses the default time zone, so the result is local midnight.
		Calendar inCal = Calendar.getInstance();
		inCal.setTime( in );

		Calendar outCal = Calendar.getInstance();
		// Clearing resets the time fields to zero, so only year, month and day are kept.
		outCal.clear();

		// nur den DATUM Teil uebernehmen
		int year = inCal.get( Calendar.YEAR );
		int month = inCal.get( Calendar.MONTH );
		int date = inCal.get( Calendar.DATE );

		outCal.set( year, month, date );
		// A negative tage moves forward; adding days handles changes of month and year.
		outCal.add( Calendar.DAY_OF_YEAR, -tage );

		return outCal.getTime();
	}

	/*
	 * formats an interval in ms as "<days> Tage hh:mm:ss", seconds rounded
	 */
	public static String msIntervalToText(long msIntervall)
	{
		// Negative intervals are shown with a "vor " prefix and formatted by their absolute value.
		if(msIntervall<0)return "vor "+msIntervalToText(-msIntervall);
		long msRest = msIntervall;
		// Days are not limited, so 90061500 ms gives 1 day, 01:01:01 with 500 ms left.
		long nDays = extractFull(msRest, MstDate.DAY_IN_MS);
		msRest = updateRest(msRest, MstDate.DAY_IN_MS,nDays);
		long nHours = extractFull(msRest, MstDate.HOUR_IN_MS);
		msRest = updateRest(msRest, MstDate.HOUR_IN_MS,nHours);
		long nMinutes = extractFull(msRest, MstDate.MINUTE_IN_MS);
		msRest = updateRest(msRest, MstDate.MINUTE_IN_MS,nMinutes);
		long nSeconds = extractFull(msRest, MstDate.SECOND_IN_MS);
		msRest = updateRest(msRest, MstDate.SECOND_IN_MS,nSeconds);
		long nMS = msRest;
		StringBuilder sb = new StringBuilder();
		sb.append(nDays).append(" Tage ").append(
			to2DigitString(nHours)).append(":").append(
			to2DigitString(nMinutes)).append(":").append(
			to2DigitString(nMS>500L?nSeconds+1L:nSeconds));
		return sb.toString();
	}
	
	private static long extractFull(long msIntervall, long timeUnit)
	{
		// Floor matches integer division here because the value is never negative.
		return (long)Math.floor((double)msIntervall/(double)timeUnit);
	}
	
	private static long updateRest(long msRest, long timeUnit, long nUnits)
	{
		return msRest - nUnits*(timeUnit);
	}
	
	private static String to2DigitString(long l)
	{
		// Pads only 0..9; values of 100 or more stay longer than two digits.
		if(l<=9 && l>=0)	return "0"+l;
		return ""+l;
	}
}
