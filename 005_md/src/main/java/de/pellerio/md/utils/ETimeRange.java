/*
 * A fixed set of time spans, each pairing a length in milliseconds with a display label and a
 * refresh interval in milliseconds. A static map is built once when the class loads, and it lets
 * callers turn a label back into its constant or list every label in declaration order.
 */
package de.pellerio.md.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public enum ETimeRange
{
	MIN      (TimeUnit.MINUTES.toMillis(1L), "1 min",    1000L),
	MIN_5	 (TimeUnit.MINUTES.toMillis(5L), "5 min",    1000L),
	MIN_10	 (TimeUnit.MINUTES.toMillis(10L), "10 min",  1000L),
	MIN_30	 (TimeUnit.MINUTES.toMillis(30L), "30 min",  1000L),
	HOUR     (TimeUnit.HOURS.toMillis(1L), "1 hour",     1500L),
	HOURS_2  (TimeUnit.HOURS.toMillis(2L), "2 hours",    1500L),
	HOURS_3  (TimeUnit.HOURS.toMillis(3L), "3 hours",    1500L),
	HOURS_6  (TimeUnit.HOURS.toMillis(6L), "6 hours",    3000L),
	HOURS_8  (TimeUnit.HOURS.toMillis(8L), "8 hours",    3000L),
	HOURS_12 (TimeUnit.HOURS.toMillis(12L), "12 hours",  4000L),
	DAY      (TimeUnit.DAYS.toMillis(1L), "1 day",       5000L),
	DAYS_7   (TimeUnit.DAYS.toMillis(7L), "7 days",      5000L),
	/**
	 * Months and years are fixed day counts (30, 90, 180, 365), so MONTH is 30 × 86,400,000 =
	 * 2,592,000,000 ms whatever the calendar month.
	 */
	MONTH    (TimeUnit.DAYS.toMillis(30L), "1 month",    5000L),
	MONTHS_3 (TimeUnit.DAYS.toMillis(90L), "3 months",   5000L),
	MONTHS_6 (TimeUnit.DAYS.toMillis(180L), "6 months",  5000L),
	YEAR     (TimeUnit.DAYS.toMillis(365L), "1 year",    5000L),
	/**
	 * ALL carries a time of 0 rather than a span length.
	 */
	ALL      (0L, "All", 5000L);
	
	private long time;
	private String text;
	private long updateRate;  //milliseconds
	
	private ETimeRange(long time, String text, long updateRate)
	{
		this.time = time;
		this.text = text;
		this.updateRate = updateRate;
	}
	
	public String getText()
	{
		return text;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public long getUpdateRate()
	{
		return updateRate;
	}


	private static final Map<String, ETimeRange> map;

	static
	{
		// LinkedHashMap keeps declaration order, so getTexts yields "1 min" first and "All" last;
		// the labels are all distinct, so no constant overwrites another.
		map = new LinkedHashMap<String, ETimeRange>();
		
		for (ETimeRange e : values())
		{
			map.put(e.getText(), e);
		}
	}
 	
	public static ETimeRange get(String text)
	{
		ETimeRange e = map.get(text);
		// Lookup is by exact, case-sensitive label, so "1 Min" or null fails here.
		if (e == null) throw new IllegalArgumentException("Invalid text: "+text);
		return e;
	}
	
	public static Set<String> getTexts()
	{
		// The returned set is a view backed by the shared map, not a copy.
		return map.keySet();
	}
}
