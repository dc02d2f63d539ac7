package de.pellerio.mst.libs.framework.mstapp.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bietet ein einheitliches Format zur Darstellung der Uhrzeit und
 * ausserdem ein pattern zur ISO 8601 Darstellung der Uhrzeit.
 */
public class MstDateFormat extends SimpleDateFormat {
  private static final long serialVersionUID = 1;

  /** Und eine Darstellung ohne Zeitzone */
  public static final MstDateFormat KURZ = new MstDateFormat("dd.MM.yy HH:mm:ss");
  /**
   * Lazy erzeugtes Objekt, das dieses MstDateFormat als IFormatAsString bereitstellt.
   */
  private IFormatAsString<Date> iFormatAsStringWrapper;
  /**
   * Erzeugt ein MstDateFormat mit dem uebergebenen pattern.
   */
  public MstDateFormat(String pattern) {
    super(pattern);
  }

  /**
   * Formatiert unter der Sperre dieses Objekts, da der Kalender von SimpleDateFormat geteilt wird.
   */
  @Override
  public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
    return super.format(date, toAppendTo, pos);
  }
  /**
   * ISO Darstellung: Millisekunden werden nur ausgegeben, wenn das Datum
   * Sekundenbruchteile hat.
   */
  public static final MstDateFormat ISO = KURZ.new ExtraFormatFurSekundenBruchteile(
    "yyyy-MM-dd HH:mm:ss Z",
    "yyyy-MM-dd HH:mm:ss.SSS Z");
  
  public IFormatAsString<Date> getIFormatAsString() {
    // The wrapper is created lazily without synchronisation, so two threads may each build one;
    // both delegate to this same format, so either result works.
    if (iFormatAsStringWrapper == null) {
      iFormatAsStringWrapper = new IFormatAsString<Date>() {

        public String format(Date date) {
          return MstDateFormat.this.format(date);
          }
        };
      }
    return iFormatAsStringWrapper;
  }

  /**
   * This is an inner class, so each instance needs an enclosing MstDateFormat; ISO uses KURZ for
   * that, though the formatting itself never refers to it.
   */
  class ExtraFormatFurSekundenBruchteile extends MstDateFormat {
    private static final long serialVersionUID = 1;
    private final MstDateFormat spezMDF; 
    
    public ExtraFormatFurSekundenBruchteile(String pattern, String patternBruchteile) {
      super(pattern);
      this.spezMDF = new MstDateFormat(patternBruchteile);
        
    }
    /**
     * The whole date is written with exactly one of the two patterns, so a value like 12:00:00.000
     * comes out without ".000".
     */
    public StringBuffer format(final Date date, StringBuffer toAppendTo,
        FieldPosition pos) {
      if (hatSekundenBruchteile(date)) {
        return this.spezMDF.format(date, toAppendTo, pos);
        }
      
      return super.format(date, toAppendTo, pos);
      }
    
    public boolean hatSekundenBruchteile(final Date date) {
      // Example: 1500 % 1000 = 500 gives true, while 2000 gives false; for dates before 1970,
      // -1500 % 1000 = -500, which is still non-zero and also gives true.
      return (date.getTime() % 1000) != 0;
    }
  
  }

}
