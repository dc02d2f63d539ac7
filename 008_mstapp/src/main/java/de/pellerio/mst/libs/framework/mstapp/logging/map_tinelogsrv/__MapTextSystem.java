/*
 * Builds and parses heartbeat status texts made of "key = value; " pairs. The time-based create
 * builds a full text with heartbeat count, start, current date, runtime, PC name and column
 * header, plus a shorter message text with heartbeat, start and runtime. The text-based create
 * splits such a text back into a map and recomputes the runtime from the two dates. If an
 * exception occurs, it returns an entry flagged with parse problems, heartbeat -9999 and epoch
 * dates. The log message number is the negated heartbeat count.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.util.MstDate;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormatISOParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * handle conversion between MstLog and this ClsLogSrvInfo<br>
 * 
 * <br>
 * 
 * implements a <em>one way</em> conversion between MstInfoLogerStarted and this class<br>
 *
 */
class __MapTextSystem {
	
	private static final String EQ=" = ";
	private static final String SEP="; ";

	private static final String KEY_HEARTBEAT = "HeartBeat";
	private static final String KEY_STARTZEIT = "Startzeit";
	private static final String KEY_LAUFZEIT = "Laufzeit";
	private static final String KEY_DATUM = "Datum";
	private static final String KEY_PCNAME = "PCName";
	private static final String KEY_HEADER = "Header";
	
	/**
	 * Runtime is now minus start: a start at 1000 ms and msNow 61000 give 60000 ms, which is
	 * turned into text by MstDate.msIntervalToText.
	 */
	public static final __MapTextSystem create(long msNow, long nHB, Date start, String pcName, String tContext) {
		String sStart = getISODateString(start);
		long msLaufzeit = msNow-start.getTime();
		Date now=new Date(msNow);
		
		String tText=buildTText(nHB, pcName, sStart, msLaufzeit, now);
		String msgText=buildMsgText(nHB, sStart, msLaufzeit);
		boolean hasParseProblems=false;
		return new __MapTextSystem(tText, tContext, nHB, start, now, pcName, hasParseProblems, msgText);
	}
	private static String buildTText(
			long nHB,
			String pcName,
			String sStart,
			long msLaufzeit,
			Date now
			) {
		StringBuilder sb=new StringBuilder();
		// Every pair, including the last, ends with "; ". The constructor's trim removes the
		// trailing space.
		sb
		.append(KEY_HEARTBEAT).append(EQ).append(nHB).append(SEP)
		.append(KEY_STARTZEIT).append(EQ).append(sStart).append(SEP).append(KEY_DATUM).append(EQ).append(MstDateFormat.ISO.format(now)).append(SEP)
		.append(KEY_LAUFZEIT).append(EQ).append(getDauer(msLaufzeit)).append(SEP)
		.append(KEY_PCNAME).append(EQ).append(pcName).append(SEP)
		.append(KEY_HEADER).append(EQ).append(getHEADER()).append(SEP)
		;
		return sb.toString();
	}
	private static String buildMsgText(
			long nHB,
			String sStart,
			long msLaufzeit
			) {
		StringBuilder sb=new StringBuilder();
		sb
		.append(KEY_HEARTBEAT).append(EQ).append(nHB).append(SEP)
		.append(KEY_STARTZEIT).append(EQ).append(sStart).append(SEP)
		.append(KEY_LAUFZEIT).append(EQ).append(getDauer(msLaufzeit)).append(SEP)
		;
		return sb.toString();
	}
	
	private static __MapTextSystem create(
			String tText,
			String tContext,
			long nHB, Date start, Date now,
			String pcName,
			boolean hasParseProblems,
			String msgText) {
		return new __MapTextSystem(
				tText,
				tContext,
				nHB, start, now,
				pcName,
				hasParseProblems,
				msgText
				);
	}

	/**
	 * may or absolutely will have ParseProblems
	 */
	public static final __MapTextSystem create(String tText) {
		return create(tText,"MstLog");
	}

	/**
	 * may or absolutely will have ParseProblems
	 */
	public static final __MapTextSystem create(String tText, String tContext) {
		// split takes a regex, but "; " and " = " contain no metacharacters, so they match
		// literally. Pieces without " = " are dropped. A value that itself contains " = " keeps
		// only its first part.
		String[] pairs=tText.split(SEP);
		Map<String,String> map=new HashMap<String, String>(6);
		for (String pair : pairs) {
			String[] s=pair.split(EQ);
			if (s.length>=2) {
				map.put(s[0], s[1]);
			}
		}
		String pcName=map.get(KEY_PCNAME);
		try {
			// A missing HeartBeat key makes Long.valueOf receive null and throw
			// NumberFormatException, which lands in the catch below.
			long nHB = getLong(KEY_HEARTBEAT, map);
			String sNow = map.get(KEY_DATUM);
			String sStart= map.get(KEY_STARTZEIT);
			Date now= MstDateFormatISOParser.parse(sNow);
			Date start = MstDateFormatISOParser.parse(sStart);
			boolean hasParseProblems=false;
			// Runtime is recomputed from Datum minus Startzeit; the Laufzeit text in the input is
			// not read.
			long msLaufzeit = now.getTime()-start.getTime();
			
			String msgText=buildMsgText(nHB, sStart, msLaufzeit);

			return create(
					tText,
					tContext,
					nHB, start, now,
					pcName,
					hasParseProblems,
					msgText
					);
		}
		catch (Exception ex) {
			// Any failure appends the exception message directly to the input text and uses that
			// as both text and message, so the problem stays visible in the log.
			boolean hasParseProblems=true;
			long nHB=-9999;
			String annotatetTText=tText+ex.getMessage();
			return create(
					annotatetTText,
					tContext,
					-9999L, new Date(0L), new Date(0L),
					pcName,
					hasParseProblems,
					annotatetTText
					);
		}
	}
	private static Long getLong(String key, Map<String, String> map) {
		return Long.valueOf(map.get(key));
	}
	
	private static final String getDauer(long msLaufzeit){return MstDate.msIntervalToText(msLaufzeit);}

	private static final String getISODateString(Date dateStart) {
		return MstDateFormat.ISO.format(dateStart);
	}

	static final String HEADER="Nr,Date,Kategorie,Eintrag";
	private static final String getHEADER() {return HEADER;}

	/**
	 * ""+ turns a null argument into "null" before trim, so both text fields are never null.
	 */
	__MapTextSystem(String tText, String tContext, long nHB, Date start,Date now,
			String pcName, boolean parseProblems,
			String msgText) {
		this.tText=(""+tText).trim();
		this.tContext=tContext;
		this.nHB=nHB;
		this.start=start;
		this.now=now;
		this.pcName=pcName; 
		this.hasParseProblems=parseProblems;
		this.msgText=(""+msgText).trim();
	}

	public boolean hasParse() {return hasParseProblems;}


	final String tText;
	final String tContext;
	
	final long nHB;
	final Date start;
	final Date now;
	final String pcName;
	
	final boolean hasParseProblems;
	final String msgText;
	
	/**
	 * The heartbeat count is negated, e.g. heartbeat 5 gives -5. After a parse failure the result
	 * is 9999.
	 */
	public long getLogMsgNr() {return -nHB;}
	public Date getLogMsgDate() {return now;}
	public String getLogMsgMessage() {return __MapContext.map(tContext, getRawLogMsgMessage());}
	private String getRawLogMsgMessage() {return msgText;}

}
