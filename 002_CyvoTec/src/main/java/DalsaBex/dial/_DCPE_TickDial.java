package DalsaBex.dial;

import JalveZo.DOOCSParameter;

import DalsaBex.dcpeers.DCPeerElementExtra;
import DalsaBex.dcutil.DCAlgUtil;
import DalsaBex.dcutil.dcformattednumberutil.DCFormattedNumber.Operation;

import editor.jddd;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

/**
 * The tick dial's own parameters (value, min, max, precision, bgColor, bgTransparent) and its
 * operations: stepping one digit of the value up or down inside [min, max]. A step gives the new
 * value to the whole peer, so the data connection writes it.
 */
class _DCPE_TickDial extends DCPeerElementExtra {

    /** How the layout is shown in design mode. */
    public enum E_SHOWLAYOUT {
        BOXES
    }

    /**
     * Each field is volatile so that every single write is seen by other threads. The fields are
     * still read one at a time, not as a set.
     */
    private volatile double value = 0.0;
    private volatile double min = 0.0;
    private volatile double max = 100.0;
    private volatile int precision = 2;
    private volatile Color bgColor = null;
    private volatile boolean bgTransparent = false;
    private final _DCTDColors tdColors = new _DCTDColors(this);

    _DCTDColors getTdColors() {
        return tdColors;
    }

    Color getBgColor() {
        return bgColor;
    }

    /** The value and range as they are now. */
    _ARangedDouble getARangedDouble() {
        // Every call builds a new snapshot, so the stored value may carry more decimals than the
        // text shows.
        return new _ARangedDouble(value, min, max, precision);
    }

    boolean isOpaque(DalsaBex_2 td) {
        return !bgTransparent;
    }

    boolean tooLarge() {
        // The stored value can be outside [min, max], because setting value, min or max never
        // clamps.
        return value > max;
    }

    boolean tooSmall() {
        return value < min;
    }

    E_SHOWLAYOUT getShowLayout() {
        return E_SHOWLAYOUT.BOXES;
    }

    int getNChars() {
        // The width changes with value, range and precision, so it is recomputed on every call.
        return getARangedDouble().getSValue().length();
    }

    /** A digit can always be pointed at (NULL), and stepped while the result stays in range. */
    boolean canOp(_RDOperation op) {
        _ARangedDouble rd = getARangedDouble();
        // Any operation on a non-digit character, such as the sign or the dot, is refused.
        if (!_RDOperation.isValid(op) || !rd.isDigit(op.iChar)) {
            return false;
        }
        return op.opType == Operation.NULL || (op.opType == Operation.Inc ? rd.canInc(op.iChar) : rd.canDec(op.iChar));
    }

    /** Steps the digit and passes the new value on. */
    void op(_RDOperation op) {
        // NULL only points at a place and never changes the value.
        if (op.opType == Operation.NULL || !canOp(op)) {
            return;
        }
        double newValue = getARangedDouble().stepped(op.iChar, op.opType == Operation.Inc ? 1 : -1);
        value = newValue;
        // The field is set before the change is fired, so listeners that read the value back get
        // the new one.
        fireDCPropertyChange("value", Double.toString(newValue), null);
    }

    @Override
    public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp) {
        paramLst.add(new DOOCSParameter("value", jddd.ParameterTypes.DOUBLE, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("min", jddd.ParameterTypes.DOUBLE, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("max", jddd.ParameterTypes.DOUBLE, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("precision", jddd.ParameterTypes.INTEGER, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("bgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL));
        paramLst.add(new DOOCSParameter("bgTransparent", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL));
    }

    @Override
    public Object getDOOCSParameter(String parameter, Component dc, Object... ofArray) {
        switch (parameter.toLowerCase()) {
            case "value": return value;
            case "min": return min;
            case "max": return max;
            case "precision": return precision;
            case "bgcolor": return DOOCSParameter.getDoocsColor(bgColor);
            case "bgtransparent": return bgTransparent;
            case "#hasequalvalue":
                // The argument is compared after rounding to the precision. At precision 2, 1.004
                // equals a shown 1.00. Only a Double argument can match.
                return ofArray.length > 0 && ofArray[0] instanceof Double
                        && getARangedDouble().round((Double) ofArray[0]) == getARangedDouble().value;
            default: return null;
        }
    }

    @Override
    public void setDOOCSParameter(String parameter, String text, Component dc) {
        switch (parameter.toLowerCase()) {
            case "value": value = number(text, value); break;
            case "min": min = number(text, min); break;
            case "max": max = number(text, max); break;
            // The precision is parsed as a number, so "2.6" gives 3 and negative values give 0.
            // Text that is no number keeps the old precision.
            case "precision": precision = Math.max(0, (int) Math.round(number(text, precision))); break;
            case "bgcolor": bgColor = DOOCSParameter.convertToColor(text); break;
            case "bgtransparent": bgTransparent = Boolean.parseBoolean(text); break;
            default: break;
        }
    }

    /** The text's number, or old when it is none. */
    private static double number(String text, double old) {
        Double d = DCAlgUtil.toDouble(text);
        // A NaN result counts as no number, so value, min and max are never set to NaN through
        // text.
        return d.isNaN() ? old : d;
    }
}
