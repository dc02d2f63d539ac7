package de.pellerio.mst.libs.framework.mstapp.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Diese Klasse parst Datum/Zeit aus einer String Beschreibung im ISO-aehnlichen Format.
 */
public class MstDateFormatISOParser {
  /**
   * Kurz-Funktion:
   * Parst Datum/Zeit-String und liefert Datum zurueck
   * @param source String, z.B.: 2007-03-01 13:45:17.064 (Offset wahlweise: +0100)
   * @return ein Date Objekt.
   * @throws ParseException 
   */
  public static Date parse(final String source) throws ParseException {
    checkSourceForNullOrEmpty(source);
    MstDateFormatISOParser parser = new MstDateFormatISOParser(source);
    return parser.getDate();
  }
  public static Date _parse(final String source) throws IllegalArgumentException {
    try {
      return MstDateFormatISOParser.parse(source);
    } catch (ParseException ex) {
      throw new IllegalArgumentException();
    }
  }

  private static void checkSourceForNullOrEmpty(String source)
      throws ParseException {
    if ((source == null) || (source.isEmpty())) {
      throwParseException(source, "Text ist leer oder null.", -1);
    }
  }

  /**
   * Helper Method zum werfen einer ParseException
   * @param source
   * @param was
   * @throws ParseException
   */
  private static void throwParseException(final String source, final String was, int errorOffset) throws ParseException {
    throw new ParseException("MstDateFormatParser: " + was + " in '" + source + "' ok z.B.: '2007-02-28 09:59:23.209'", errorOffset);
    }

  static String [] dateParts(final String source) {
    return source.split("[ T]");
  }
  //  2007-06-22 08:40:45.812 +0200
  /**
   * Konstruktor: Er hat die Aufgabe den uebergebenen String auf gueltige 
   * Datum/Uhrzeit zu ueberpruefen und die Werte intern zu halten.
   * @param source
   * @throws ParseException bei ungueltigem Text
   */
  MstDateFormatISOParser(final String source) throws ParseException {
    this.source = source;
    parse();  
  }
  
  Date getDate() {
    return this.date;
  }

  int getYear() {
    return this.year;
  }
  int getMonth() {
    return this.month;
  }
  int getDay() {
    return this.day;
  }
  int getHour() {
    return this.hrs;
  }
  int getMinute() {
    return this.min;
  }
  int getSecond() {
    return this.sec;
  }
  int getMillis() {
    return this.millis;
  }
  int getOffsetInMillis() {
    return this.offsetMS;
  }
  
  private String getSource() {
    return this.source;
  }
  
  private void throwParseException(final String was, final int dateIndex)
      throws ParseException {
    throwParseException(this.getSource(), was, dateIndex);
  }
  
  private void parse() throws ParseException {
    parseParts();
    fillDateFieldWithParseResults();
  }
  private void parseParts() throws ParseException {
    // Two passes reduce runs of up to four spaces to one, so "a    b" becomes "a b"; longer runs
    // leave empty parts, and the part after an empty one is then taken as the offset.
    String []dateParts = source.replaceAll("  ", " ").replaceAll("  ", " ").split("[ T]");
    int nextPartsIndex = 0;
    // Split never returns an empty array for a non-empty source, so this branch only covers the
    // case where checkSourceForNullOrEmpty was bypassed.
    if (dateParts.length <= nextPartsIndex) {
      String was = "Kein Datums Teil (wie z.B. '2007-04-01')";
      throwParseException(was, 0);
    }
    // parseIsoDate always returns true, so the first part is always consumed as the date.
    try {
      if (this.parseIsoDate(dateParts[nextPartsIndex])) {
        nextPartsIndex ++;
      }
    } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
      throwParseException("Ungueltiger Datums Teil (wie z.B. '2007-04-01')", 0);
    }
    if (dateParts.length <= nextPartsIndex) {
      return;
    }
    if (this.parseTime(dateParts[nextPartsIndex])) {
      nextPartsIndex ++;
    }
    if (dateParts.length <= nextPartsIndex) {
      return;
    }
    // Any parts after the offset are ignored.
    this.parseOffset(dateParts[nextPartsIndex]);
    
  }

  /**
   * Datum im Format 2007-04-01 (Trenner '-', '/' oder '.')
   * @param datePart z.B. 2007-04-01
   */
  private boolean parseIsoDate(final String datePart) {
    // Zweistellige Jahre unter 69 werden ins 21. Jahrhundert gelegt
    final String [] split = datePart.split("[-/\\.]");
    // Fewer than three date fields, or a non-numeric field, throws ArrayIndexOutOfBoundsException
    // or NumberFormatException, which parseParts turns into a ParseException.
    this.year = Integer.valueOf(split[0]);
    // Years below 69 get 2000 added and years from 69 to 99 get 1900 added, so "07" becomes
    // 2007 and "99" becomes 1999; longer years stay as they are.
    if (this.year < 69) this.year += 2000;
    else if (this.year < 100) this.year += 1900;
    // Calendar months are zero-based, so "04" is stored as 3.
    this.month = Integer.valueOf(split[1])-1;
    this.day = Integer.valueOf(split[2]);
    return true;
  }

  /**
   * Zeit im Format 12:57:36.123 [ohne Offset]
   * @param timePart
   */
  private boolean parseTime(final String timePart) {
    final String [] split = timePart.split("[:.]");
    // A part without ':' or '.' is not taken as a time, so it is tried as the offset instead.
    if (split.length <= 1) {
      return false;
    }
    this.hrs  = Integer.valueOf(split[0]);
    this.min  = Integer.valueOf(split[1]);
    if (split.length < 3) return true;
    this.sec  = Integer.valueOf(split[2]);
    if (split.length < 4) return true;
    this.millis = this.parseMillis(split[3].trim());
    return true;
  }
  private int parseMillis(final String source) {
    if (source.isEmpty()) return 0;
    if (source.length() < 3) {
      // Short fractions are padded on the right, so ".8" reads as 800 ms and ".81" as 810 ms;
      // digits after the third are dropped.
      return this.parseMillis(source + "000");
    }
    String substring = source.substring(0,3);
    Integer retVal = Integer.valueOf(substring);
    return retVal; 
  }
  /**
   * Offset muss 5 Zeichen lang im Format +0100 bzw. -0100 uebergeben werden.
   */
  private void parseOffset(final String offsetPart) throws ParseException {
    if (offsetPart.length() != 5) {
      final String was = "Zeitzonen-Offset muss 5 Zeichen lang sein (ist = '" + offsetPart + "') statt z.B. '+0200'";
      throwParseException(was, Integer.MAX_VALUE);
    }
    // Every character other than '+', including a digit, is taken as a negative sign.
    final int vorzeichen = offsetPart.charAt(0) == '+' ? 1 : -1;
    final String hours = offsetPart.substring(1,3);
    final String minutes = offsetPart.substring(3);
    // Example: "+0130" gives (1*60+30)*60000 = 5400000 ms.
    this.offsetMS =  (Integer.valueOf(hours) * 60 + Integer.valueOf(minutes)) * 60000 * vorzeichen;
  }
  private void fillDateFieldWithParseResults() {
    GregorianCalendar calendar = new GregorianCalendar(year, month, day, hrs, min, sec);
    // Milliseconds are added after building the calendar, because its constructor has no
    // millisecond field.
    long timeInMillisOhneOffsetKorrektur = calendar.getTimeInMillis() + millis;
    int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
    int dstOffset = calendar.get(Calendar.DST_OFFSET);
    // The calendar reads the fields in the default time zone; this moves the instant so the fields
    // are taken in the parsed offset. Without an offset, offsetMS is 0 and the result is UTC, not
    // local time.
    int offsetKorrektur = dstOffset + zoneOffset - this.offsetMS;
    calendar.setTimeInMillis(timeInMillisOhneOffsetKorrektur + offsetKorrektur);
    this.date = calendar.getTime();
  }


  private Date date ;
  private int year;
  private int month;
  private int day;
  private int hrs;
  private int min;
  private int sec;
  private int millis;
  private int offsetMS;
  
  private final String source;
}
