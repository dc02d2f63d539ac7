/*
 * Spinner model that keeps its value as a string and computes the values one step size above and
 * below it. The komma flag picks the arithmetic: when set, the string is parsed as a double and
 * reformatted with precision decimals; when unset, it is parsed as a long. Stepping only returns
 * candidate strings, and setValue commits one after recording the previous value.
 */
package JalveZo;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.AbstractSpinnerModel;

public class DOOCSDialNumberModel extends AbstractSpinnerModel implements Serializable {

  private String  value;
  private String  oldValue;
  private double  stepSize;
  private int     precision;
  private boolean komma;

  public DOOCSDialNumberModel(){
    this("no value", 1.0, 1, false);
  }

  public DOOCSDialNumberModel(String value, double stepSize, int precision, boolean komma) {
    this.value = value;
    this.stepSize = stepSize;
    this.precision = precision;
    this.komma = komma;
  }

  @Override
  public void setValue(Object value) {
    // oldValue is overwritten even when the new value is null or unchanged, while listeners hear
    // only real changes.
    oldValue=this.value;
    if (value == null) {
      return;
    } else if (!value.equals(this.value)) {
      this.value = value.toString();
      fireStateChanged();
    }
  }

  @Override
  public Object getValue() {
    return value;
  }

  public String getOldValue() {
    return oldValue;
  }

  public void setStepSize(double step){
    stepSize=step;
  }

  public double getStepSize(){
    return stepSize;
  }

  public void setPrecision(int pre){
    precision=pre;
  }

  public int getPrecision(){
    return precision;
  }

  public void setKomma(boolean kom){
    komma=kom;
  }

  public boolean getKomma(){
    return komma;
  }


  @Override
  public Object getPreviousValue() {
    return incrValue(-1);
  }

  @Override
  public Object getNextValue() {
    return incrValue(1);
  }

  public Object getPreviousResizedValue() {
    if (getPreviousValue() == null)
      return null;
    String pvalue=getPreviousValue().toString();
    return getCorrectedValue(pvalue);
  }

  public Object getNextResizedValue() {
    if (getNextValue() == null)
      return null;
    String nvalue=getNextValue().toString();
    return getCorrectedValue(nvalue);
  }

  private Object incrValue(int dir) {
    try {
      String newValue;
      if (komma) {
        // Double-Wert
        double v=Double.parseDouble(value);
        v+=stepSize * (dir);
        // == treats -0.0 and 0.0 as equal, so either zero becomes positive zero and never prints
        // as -0.00.
        if (v == -0.0)
          v=0.0;
        // Precision 3 builds "%2.3f", so value "1.5" stepped up by 0.25 gives "1.750".
        String fmt = String.format("%%2.%df", precision);
        newValue = String.format(Locale.ENGLISH, fmt, v);
        if (!newValue.contains("E"))
          while (newValue.substring(newValue.indexOf('.')+1).length() < precision)
            newValue = newValue+ "0";
      } else {
        // Long-Wert
        long v_long=Long.parseLong(value);
        // The cast applies to stepSize before multiplying, so a step size of 2.7 moves a long
        // value by 2.
        v_long+=(long)stepSize * (dir);
        newValue=Long.toString(v_long);
      }
      return newValue;
    } catch (NumberFormatException nfe) {
      // An unparsable value such as "no value" gives null, which the resized variants pass on.
      return null;
    }
  }

  public Object getCorrectedValue(String value) {
    if (value.startsWith("-")) {
      String tmpvalue="";
      value="-" + tmpvalue + value.substring(1);
    }
    return value;
  }

}
