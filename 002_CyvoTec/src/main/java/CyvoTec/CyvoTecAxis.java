/*
 * Models one plot axis. It holds the visible range actMin..actMax together with defaults, hard
 * limits and a duration, rounds that range to tidy tick steps on a linear or log scale, derives
 * tick counts, label precision and pixels per unit, and maps values to pixels through the owning
 * plot's transformer. Setters store a value and pass a change flag to update, which in run mode
 * re-rounds the range and asks the plot to schedule a clear. Rounding runs roundUp, then
 * logRoundUp or linRoundUp, and ends in setScale, which relies on delMajor and actMin/actMax
 * already being set. The DOOCS parameter methods read and write the same settings by name from
 * strings, parsing numbers or, for history plots, date strings, and a set of helpers formats
 * times, time spans and tick numbers.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import editor.jddd;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IllegalFormatException;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.text.DateFormatter;

import xmlparser.IntegerParser;

public class CyvoTecAxis extends JComponent {

    /**
     * Chooses which pixel coordinate convertToInt returns and whether setActMinMax passes the new
     * range to the plot's master X scale.
     */
    public enum AxisType {XAxis, YAxis};
    protected AxisType axisType = AxisType.YAxis;
    // BEGIN DOOCS PARAMETERS
    public double defaultMin = 0;
    public double defaultMax = 1000;
    public double limitMin = -1e6;
    public double limitMax = 1e10;
    public double actTimeOffset = 0;
    /**
     * Current visible range, read by setScale for the linear tick layout and by the DOOCS getters.
     */
    public double actMin = 0;
    public double actMax = 1000;
    public double autoMin = 0;
    public double autoMax = 1000;
    /**
     * A saved pair of zeros counts as nothing saved, see restoreAct.
     */
    public double saveMin = 0;
    public double saveMax = 0;
    public double actDuration = 10. * 3600.; // [seconds], i.e. 10h
    /**
     * Major tick step in data units on a linear axis; logRoundUp sets it to 10, the factor per
     * major tick on a log axis, and numberToString reads it to decide how many digits are
     * meaningful.
     */
    public double delMajor = 2;
    public double delMinor = 0.2;

    public boolean isScaleFromServer = true;
    public boolean isLog = false;
    public boolean hasGrid = false;
    protected boolean autoScale = true;
    public boolean autoScaleXmax = false;
    public boolean showText = true;
    public boolean showMinMaxOnly = false;
    public boolean sparklineMode = false;
    public boolean isTimeScale = false;
    protected boolean initDone = false;

    public String eguText = "";
    public boolean spaceForText = true;
    /**
     * Recomputed by setScale and logRoundUp on every rescale.
     */
    public int nMajorTicks = 5;
    public int nMinorTicks = 5;
    public int strokeSize = 1;
    public int tickLength = 5;
    /**
     * Clamped to 2..10 by the linear branch of setScale and fixed at 2 by the log branch.
     */
    public int precision = 1;
    /**
     * Character length of the longer of the formatted min and max labels.
     */
    public int tickStringLength = 6;
    protected int xSpaceLeft = 0;

    public Font font;

    // PIXELCOORDINATES
    protected int p0X = 20;
    protected int p0Y = 20;
    protected int p1X = 80;
    protected int p1Y = 80;
    protected int p2XY;
    protected int pLimit;
    /**
     * Axis length in pixels; 500 or more doubles the wanted tick density in both rounding methods.
     */
    public int pixelLength = 100;
    /**
     * Pixels per data unit on a linear axis, pixels per decade on a log axis.
     */
    protected double transformScale;

    protected Color scaleColor = new Color(50, 0, 150);

    // END DOOCS PARAMETERS
    protected CyvoTec_2 plot = null;
    /**
     * Below this largest bound magnitude, setScale drops the extra 0.9 from its precision formula.
     */
    static final double GFORMATLIMIT = 0.001;

    /**
     * Only this constructor creates the font up front; the owner-taking one leaves it null for
     * getFont to fill in. Without an owner, only methods that never touch plot are usable, as
     * actualTimeAsString does.
     */
    public CyvoTecAxis(AxisType type) {
        font = new Font("Arial", Font.BOLD, 12);
        axisType = type;
    }
    
    public CyvoTecAxis(CyvoTec_2 owner, AxisType type) {
        plot = owner;
        axisType = type;
    }
    
    /**
     * With fullUpdate false nothing happens here, so setters that pass false only store their
     * field. A full update in run mode re-rounds the current range through roundUp, which may
     * itself schedule a clear, and then schedules a clear of the plot again.
     */
    protected void update(boolean fullUpdate) {
        if(fullUpdate) {
            if (plot.isRunMode()) {
                roundUp(actMin, actMax);
            }            
            plot.scheduleClearPlot();
        }
    }
    
    @Override
    public Font getFont() {
        // Created lazily because the owner-taking constructor does not set a font.
        if(font==null)
            font = new Font("Arial", Font.BOLD, 12);
        return font;
    }
    
    @Override
    public void setFont(Font f) {
        font = f;
        update(false);
    }
    
    public double getMin() {
        return actMin;
    }

    public void setMin(double val) {
        // Compared before assigning so only a real change triggers a full update; NaN never equals
        // itself, so setting NaN always counts as a change.
        boolean flag = actMin != val;
        actMin = val;
        update(flag);
    }

    public double getMax() {
        return actMax;
    }

    public double getDuration() {
        return actDuration;
    }

    public void setMax(double val) {
        boolean flag = actMax != val;
        actMax = val;
        update(flag);
    }

    public void setDuration(double val) {
        // Keeps actMax and moves actMin back by the duration: actMax 1000 with val 600 gives
        // actMin 400. A full update runs only when that moved a bound.
        double old1 = this.actMin;
        double old2 = this.actMax;
        this.actDuration = val;
        actMin = actMax - actDuration;
        if(old1 != actMin || old2 != actMax)
            update(true);
    }

    public void setDurationInternal(double val) {
        // Stores the duration alone, leaving the range untouched and skipping any update.
        this.actDuration = val;
    }

    // Schedules repaint and clean
    public void setActMinMax(double f1, double f2) {
        double old1 = this.actMin;
        double old2 = this.actMax;
        // switch f1 and f2 (if necessary) to be sure that f1<f2
        if (f2 < f1) {
            double t = f1;
            f1 = f2;
            f2 = t;
        }

        // Bounds are ordered, clamped to the limits, and widened when equal: 0 becomes 0..0.1, and
        // any other value v becomes v..v+0.1·|v|.
        if (f1 < limitMin) {
            f1 = limitMin;
        }
        if (f2 > limitMax) {
            f2 = limitMax;
        }
        if (f1 == f2) {
            if (f1 == 0) {
                f2 = 0.1;
            } else {
                f2 = f1 + Math.abs(f1) * 0.1;
            }
        }
        actMin = f1;
        actMax = f2;
        
        // Runs before the change check, so an X axis pushes its range to the plot even when the
        // bounds did not move.
        if(axisType==AxisType.XAxis)
            plot.scaleToMasterXScale();
        
        // Compared against the bounds held before the call, after swapping, clamping and widening.
        if(old1 != actMin || old2 != actMax) {
            update(true);
        }
    }

    // Schedules repaint and clean
    public void setMasterScaleMinMax(double f1, double f2, double auto) {
        double old1 = this.actMin;
        double old2 = this.actMax;
        // switch f1 and f2 (if necessary) to be sure that f1<f2
        if (f2 < f1) {
            double t = f1;
            f1 = f2;
            f2 = t;
        }

        // Clamping and widening follow the same rules as setActMinMax.
        if (f1 < limitMin) {
            f1 = limitMin;
        }
        if (f2 > limitMax) {
            f2 = limitMax;
        }
        if (f1 == f2) {
            if (f1 == 0) {
                f2 = 0.1;
            } else {
                f2 = f1 + Math.abs(f1) * 0.1;
            }
        }
        
        actMin = f1;
        actMax = f2;
        // Autoscale is switched off before the change test; if it was on, setAutoScale already
        // runs a full update on the new bounds, which in run mode rounds them through roundUp.
        setAutoScale(false);
        
        if(old1 != actMin || old2 != actMax) {
            // Rounds the new bounds linearly to tick multiples and refreshes the scale before the
            // clear is scheduled.
            recalcScale(actMin, actMax);
            plot.scheduleClearPlot();
        }
    }

    public double getDefaultMin() {
        return defaultMin;
    }

    public void setDefaultMin(double val) {
        defaultMin = val;
    }

    public double getDefaultMax() {
        return defaultMax;
    }

    public void setDefaultMax(double val) {
        defaultMax = val;
    }

    public double getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(double val) {
        limitMin = val;
    }

    public double getLimitMax() {
        return limitMax;
    }

    public void setLimitMax(double val) {
        limitMax = val;
    }

    public boolean getScaleFromServer() {
        return isScaleFromServer;
    }

    public void setScaleFromServer(boolean val) {
        // A full update happens only when the flag is switched on; switching it off just stores
        // it.
        boolean flag = isScaleFromServer!=val;
        isScaleFromServer = val;
        update(flag && val);
    }

    public boolean getIsLog() {
        return isLog;
    }

    public void setIsLog(boolean val) {
        // A change triggers a full update, which in run mode rounds with the log or linear method
        // matching the new flag.
        boolean flag = isLog!=val;
        isLog = val;
        update(flag);
    }

    public boolean getHasGrid() {
        return hasGrid;
    }

    public void setHasGrid(boolean val) {
        // update(false) has no effect here, so only the stored flag changes.
        boolean flag = hasGrid!=val;
        hasGrid = val;
        if(flag)
            update(false);
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean val) {
        boolean flag = autoScale!=val;
        autoScale = val;
        update(flag);
    }

    public boolean getAutoScaleXmax() {
        return autoScaleXmax;
    }

    public void setAutoScaleXmax(boolean val) {
        // Only a switch from false to true triggers the full update.
        boolean flag = !autoScaleXmax && val;
        autoScaleXmax = val;
        update(flag);
    }

    public void saveAct() {
        saveMin = actMin;
        saveMax = actMax;
    }

    public void restoreAct() {
        // A saved pair of zeros is treated as nothing saved and leaves the range as it is. The
        // bounds are put back with no update or rescale.
        if (saveMin != 0 || saveMax != 0) {
            actMin = saveMin;
            actMax = saveMax;
        }
    }

    public boolean getShowText() {
        return showText;
    }

    public void setShowText(boolean val) {
        showText = val;
        update(false);
    }

    public boolean getShowMinMaxOnly() {
        return showMinMaxOnly;
    }

    public void setShowMinMaxOnly(boolean val) {
        showMinMaxOnly = val;
        update(false);
    }

    public String getEguText() {
        return eguText;
    }

    public void setEguText(String val) {
        eguText = val;
        update(false);
    }

    public int getXSpaceLeft() {
        return xSpaceLeft;
    }

    public void setXSpaceLeft(int space) {
        xSpaceLeft = space;
        update(false);
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int val) {
        boolean flag = strokeSize!=val;
        strokeSize = val;
        update(flag);
    }

    public int getTickLength() {
        return tickLength;
    }

    public void setTickLength(int val) {
        boolean flag = tickLength!=val;
        tickLength = val;
        update(flag);
    }

    public int getPixelLength() {
        return pixelLength;
    }

    public int getP0X() {
        return p0X;
    }

    public void setP0X(int val) {
        // Moving an endpoint triggers a full update only on an actual change; the same holds for
        // the other three endpoint setters.
        boolean flag = p0X!=val;
        p0X = val;
        if(flag)
            update(true);
    }

    public int getP0Y() {
        return p0Y;
    }

    public void setP0Y(int val) {
        boolean flag = p0Y!=val;
        p0Y = val;
        if(flag)
            update(true);
    }

    public int getP1X() {
        return p1X;
    }

    public void setP1X(int val) {
        boolean flag = p1X!=val;
        p1X = val;
        if(flag)
            update(true);
    }

    public int getP1Y() {
        return p1Y;
    }

    public void setP1Y(int val) {
        boolean flag = p1Y!=val;
        p1Y = val;
        if(flag)
            update(true);
    }

    public void init() {
        // initDone makes this a one-time step; later calls do nothing.
        if (!initDone) {
            initDone = true;
            // sets the scale to reasonable ("rounded up") values;
            // without this, autoscaling never starts
            roundUp(actMin, actMax);
        }
    }

    /**
     * Dispatches on isLog; both helpers accept the bounds in either order, write actMin/actMax and
     * finish with setScale. Returns true and schedules a clear only when at least one bound moved.
     */
    public boolean roundUp(double rmin, double rmax) {
        double old1 = this.actMin;
        double old2 = this.actMax;
        if (isLog) {
            logRoundUp(rmin, rmax);
        } else {
            linRoundUp(rmin, rmax);
        }

        if(old1 == actMin && old2 == actMax )
            return false;
            
        plot.scheduleClearPlot();
        return true;
    }

    // returns the actual time as a string
    public static String actualTimeAsString() {
        // A throwaway axis is built because time_to_single_string is an instance method that never
        // touches plot. Integer division drops the milliseconds.
        CyvoTecAxis axis = new CyvoTecAxis(AxisType.XAxis);
        return axis.time_to_single_string(System.currentTimeMillis() / 1000);
    }

    /**
     *
     * @param t in seconds after epoch
     * @return date and time
     */
    public String time_to_single_string(double t) {
        String tmp[];
        long tl;
        // Seconds become milliseconds, cutting off anything below a millisecond. The date piece is
        // placed first, so at exact midnight the string is the year followed by day.month.
        tl = (long)(t*1000);
        tmp = time_to_str(tl);
        return (tmp[1]+" "+tmp[0]);
    }

    
    /**
     * Returns a string array
     * @param tMilli in milliseconds after epoch
     * @return {time,date}
     */
    public String[] time_to_str(long tMilli) {
        int tm_day,tm_month,tm_year;
        int tm_sec,tm_min,tm_hour;
        // Calendar.getInstance uses the default time zone and locale, so the same instant can be
        // labelled differently on another machine.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tMilli);
        tm_sec = cal.get(Calendar.SECOND);
        tm_min = cal.get(Calendar.MINUTE);
        tm_hour = cal.get(Calendar.HOUR_OF_DAY);
        tm_day = cal.get(Calendar.DAY_OF_MONTH);
        tm_month = cal.get(Calendar.MONTH)+1;
        tm_year = cal.get(Calendar.YEAR);

        String timerString[];
        timerString = new String[2];
        timerString[0] = "";
        // Starting pair: the time slot is filled below and the date slot is day.month.year without
        // padding.
        timerString[1] = String.format("%d.%d.%d",tm_day,tm_month,tm_year);
        // Labels stop at the finest non-zero unit: with seconds 'H:MM.SS', on a whole minute
        // 'H:MM', on a whole hour 'H h', and at midnight the time slot holds 'DD.MM.' while the
        // date slot keeps only the year. %2d pads with a space, so 9:05:00 gives ' 9:05'.
        if (tm_sec == 0) {
            if (tm_min == 0) {
                if (tm_hour == 0) {
                    timerString[0] = String.format("%2d.%2d.",tm_day,tm_month);
                    timerString[1] = String.format("%d",tm_year);
                } else {
                    timerString[0] = String.format("%2d h",tm_hour);
                }
            } else {
                timerString[0] = String.format("%2d:%02d",tm_hour,tm_min);
            }
        } else {
            timerString[0] = String.format("%2d:%02d.%02d",tm_hour,tm_min,tm_sec);
        }
        return timerString;
    }

    /**
     * Returns a string (d.m.y h:m.s.ms)
     * @param tMilli in milliseconds after epoch
     * @return d.m.y h:m.s.ms
     */
    public static String msToString(long tMilli) {
        int tm_day,tm_month,tm_year;
        int tm_ms,tm_sec,tm_min,tm_hour;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tMilli);
        tm_ms = cal.get(Calendar.MILLISECOND);
        tm_sec = cal.get(Calendar.SECOND);
        tm_min = cal.get(Calendar.MINUTE);
        tm_hour = cal.get(Calendar.HOUR_OF_DAY);
        tm_day = cal.get(Calendar.DAY_OF_MONTH);
        tm_month = cal.get(Calendar.MONTH)+1;
        tm_year = cal.get(Calendar.YEAR);

        String timerString;
        // Minute, second and millisecond are joined by dots: 7:03:09 and 4 ms give ' 7:03.09.004'
        // after the date.
        timerString = String.format("%d.%d.%d %2d:%02d.%02d.%03d",tm_day,tm_month,tm_year,tm_hour,tm_min,tm_sec,tm_ms);
        return timerString;
    }
    
    /**
     * Delta Time to String conversion
     * Returns a string array
     * with the maximum resolution in seconds
     * @param tMilli in milliseconds after epoch
     * @param tMilli2 in milliseconds after epoch
     * @return {delta time, ""}
     */
    public String[] delta_time_to_str(long tMilli,long tMilli2) {
        long days,hours,min,sec,aday;
        String strMinus;
        long delta;
        strMinus = "";
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // Argument order only decides the sign: a second time earlier than the first adds a '-'
        // prefix.
        if (tMilli2 >= tMilli) {
            delta = tMilli2-tMilli;
        } else {
            delta = tMilli-tMilli2;
            strMinus = "-";
        }
        // Truncated to whole seconds, so spans under one second show as 00:00:00.
        delta /= 1000;
        
        // Split into days, hours, minutes and seconds: 90061000 ms is 90061 s, which is 1 day, 1
        // h, 1 min and 1 s.
        aday = 24*3600;
        days = delta/aday;
        hours = (delta-days*aday)/3600;
        min = (delta-days*aday-hours*3600)/60;
        sec = delta-days*aday-hours*3600-min*60;


        String timerString[];
        timerString = new String[2];
        timerString[0] = "";
        timerString[1] = "";
        
        // Days appear only when there is at least one; the label always starts with a space and
        // the second slot stays empty.
        if (days > 0) {
            timerString[0] = String.format(" %s%2d days %02d:%02d:%02d",strMinus, days,hours,min,sec);
        }
        else {
            timerString[0] = String.format(" %s%02d:%02d:%02d",strMinus,hours,min,sec);
        }
                
        return timerString;
    }
    
    public String numberToString(double number) {
        // Non-finite input is logged to stderr and returned as the text NaN, -Inf or Inf.
        if(!Double.isFinite(number)) {
            System.err.println("Error: numberToString("+number+") <= should never happen!");
            if(Double.isNaN(number))
                return "NaN";
            else if(number<0)
                return "-Inf";
            return "Inf";
        }

        // Decimal exponent of the magnitude: 1234567 gives 6 and 0.5 gives -1. For zero, log10 is
        // negative infinity and the cast yields Integer.MIN_VALUE; the Math.max calls below then
        // keep the integer and exponent lengths at 1.
        int numberExp = (int)Math.floor(Math.log10(Math.abs(number)));
        // Find out which digits of number are actually known
        int delExp;
        // On a linear axis the tick step sets the last meaningful digit; on a log axis it is the
        // number's own exponent, lowered only when delMajor-1 is below 1. With delMajor 10,
        // log10(9) floors to 0, so delExp equals numberExp.
        if(isLog)
            delExp = numberExp + Math.min((int)Math.floor(Math.log10(delMajor-1)), 0);
        else
            delExp = (int)Math.floor(Math.log10(delMajor));
        // Count the length for the 'f' format
        int integerLength = Math.max(numberExp, 0) + 1; // At least 1 integer place is always there
        // Digits after the point are needed only when the step is below 1: delMajor 0.2 gives
        // delExp -1 and so one decimal.
        int decimalDigits = Math.max(-delExp, 0); 
        int decimalLength = decimalDigits>0 ? decimalDigits+1 : 0; // 1 for the decimal point
        int fLength = integerLength + decimalLength;
        // Count the length for the 'e' format
        int mantissaIntegerLength = 1;
        // Mantissa digits cover the decades between the number and the step, with at least one.
        int mantissaDecimalDigits = numberExp > delExp ? numberExp - delExp : 1;
        int mantissaDecimalLength = mantissaDecimalDigits + 1; // 1 for the decimal point
        int mantissaLength = mantissaIntegerLength + mantissaDecimalLength;
        // Digit count of the exponent; the two characters of 'e+' are added on the next line.
        int exponentLength = (int)Math.floor(Math.log10(Math.max(Math.abs(numberExp), 1))) + 1;
        int eLength = mantissaLength + 2 + exponentLength; // 2 for "e+"
        
        // Print it with either not fewer digits than exp-notation would require, or
        // fewer digits such that the string looks nicer.
        if( fLength < eLength ) {
            // The format is something like "%.6f"
            if(decimalDigits<0 || decimalDigits>10) {
                // Digit counts above 10 make the method return '---' instead of building a format.
                System.err.println( "Error: numberToString("+number+") leads to strange number of digits: "+decimalDigits);
                return "---";
            }
            // Fixed notation is used only when strictly shorter: 0.5 with delMajor 0.1 gives
            // fLength 3 against eLength 6 and prints '0.5'. Locale.ENGLISH keeps the decimal
            // separator a dot.
            return String.format( Locale.ENGLISH, "%."+decimalDigits+"f", number );
        } else {
            // The format is something like "%.6e"
            if(mantissaDecimalDigits<0 || mantissaDecimalDigits>10) {
                System.err.println( "Error: numberToString("+number+") leads to strange number of mantissa digits: "+mantissaDecimalDigits);
                return "---";
            }
            // 1234567 with delMajor 100000 gives fLength 7 against eLength 6, so '%.1e' prints
            // '1.2e+06'; the replace calls strip the leading zero of a one-digit exponent, giving
            // '1.2e+6'.
            String formatted = String.format( Locale.ENGLISH, "%."+mantissaDecimalDigits+"e", number );
            return formatted.replace("e-0", "e-").replace("e+0", "e+");
        }
    }
    
    /**
     * Converts seconds after epoch to a d.mm.yy hh:mm string
     *
     *
     * @param date in seconds
     */
    public static String dateToString(double date) {
        Calendar cal1 = new GregorianCalendar();
        // The cast binds to date before the multiplication, so fractional seconds are dropped.
        cal1.setTimeInMillis((long) date * 1000);
        String tmp;
        // %te is the day without padding, %tm the two-digit month, %ty the two-digit year and %tR
        // the 24-hour HH:MM time, all in the default time zone.
        tmp = String.format("%te.%tm.%ty %tR",cal1,cal1,cal1,cal1);
        return tmp;
    }

    public int convertToInt(double v) {
        // The plot's transformer maps axis values to pixels; on a log axis values are fed in as
        // decades.
        AffineTransform tr = plot.doocsAdrList.transformer;
        if ( isLog) {
            // Non-positive values have no logarithm and are pinned to decade -20, the same floor
            // setScale uses.
            if ( v <= 0 ) {
                v = -20;
            } else {
                v = Math.log10(v);
            }
        }

        Point2D pt_s = new Point2D.Double();
        // Using an integer Point as destination turns the transformed coordinate into whole
        // pixels.
        Point pt = new Point();

        // Only the coordinate along this axis is used; the other one is 0 on input and ignored on
        // output.
        if (axisType == AxisType.YAxis) {
            pt_s.setLocation(0, v);
            tr.transform(pt_s, pt);
            return (int) pt.getY();
        } else {
            pt_s.setLocation(v, 0);
            tr.transform(pt_s, pt);
            return (int) pt.getX();
        }
    }

    public void logRoundUp(double rmin, double rmax) {
        // Without an owning plot the range stays unchanged.
        if ( plot == null ) {
            return;
        }

        if ( rmin < limitMin ) {
            actMin = limitMin;
        } else {
            actMin = rmin;
        }

        if ( rmax > limitMax ) {
            actMax = limitMax;
        } else {
            actMax = rmax;
        }

        double r1, r2;

        // Ordered so that rmin <= rmax before the decades are taken.
        if ( rmin > rmax ) {
            double t = rmin;
            rmin = rmax;
            rmax = t;
        }

        // Non-positive bounds get substitutes: a non-positive max becomes 10 and a non-positive
        // min becomes one hundredth of the max, so -5..0 turns into 0.1..10.
        if ( rmax <= 0 ) {
            rmax = 10;
        }

        if ( rmin <= 0 ) {
            rmin = rmax * 0.01;
        }

        // Nudging the min up and the max down by one float step keeps a bound that sits on a power
        // of ten inside its own decade. Example: 3..250 gives r1 0 and r2 3, so the range becomes
        // 1..1000 with 3 major ticks.
        r1 = Math.floor(Math.log10(Math.nextUp((float)rmin)));
        r2 = Math.ceil(Math.log10(Math.nextDown((float)rmax)));

        // A range inside one decade is widened to a full decade: 100..100 gives r1 = r2 = 2 and
        // becomes 100..1000.
        if ( r1 == r2 ) {
            r2 += 1;
        }

        actMin = Math.pow(10., r1);
        actMax = Math.pow(10., r2);
        // The +0.5 rounds the decade count before truncation; one major tick per decade, ten minor
        // ticks, and delMajor 10 as the factor per major tick.
        nMajorTicks = (int) (r2 - r1 + 0.5);
        nMinorTicks = 10;
        delMajor = 10.;

        setScale(actMin, actMax);
    }

    public void recalcScale(double rmin, double rmax) {
        // Rounds linearly whatever isLog says.
        linRoundUp(rmin, rmax);
    }
    
    
    /** 
     * Rounds the range to multiples of a normalized major tick distance
     * @return x: rounded minimum, y: rounded maximum
     */
    public Point2D.Double linRoundNormalized( double rmin, double rmax ) {
        double f,
          del,
          dlm,
          dl, // log decade of range delta
          gr, // log decade of the larger bound
          fdl,
          k;
        int i;
        Point2D.Double result = new Point2D.Double();
        double normDelMajor;
        
        // Without an owning plot the result stays (0, 0).
        if ( plot == null ) {
            return result;
        }

        if ( rmin < limitMin ) {
            result.x = limitMin;
        } else {
            result.x = rmin;
        }

        if ( rmax > limitMax ) {
            result.y = limitMax;
        } else {
            result.y = rmax;
        }

        if ( rmin > rmax ) {
            double f1 = rmax;
            rmax = rmin;
            rmin = f1;
        }

        del = (rmax - rmin);

        // A zero-width range is opened by 1 % of rmin on each side, or by 1 when rmin is 0, so
        // 50..50 becomes 49.5..50.5.
        if ( del == 0. ) {
            double offset = rmin * 0.01;

            if ( offset == 0. ) {
                offset = 1.;
            }

            rmin -= offset;
            rmax += offset;
            del = (rmax - rmin);
        }

        if ( del == 0. ) {
            result.x = rmin;
            normDelMajor = 1.;
            result.y = rmin + 1.;
        } else {
            if ( del < 0. ) {
                gr = rmin;
                rmin = rmax;
                rmax = gr;
                del = Math.abs(del);
            }

            // When |rmax| exceeds 1e10 times the width, rmax is pulled to rmin plus
            // |rmax+rmin|/1e10, keeping the width at least about 1e-10 of the bounds.
            if ( Math.abs(rmax) / del > 1.e10 ) {
                rmax = rmin + Math.abs(rmax + rmin) / 1.e10;
                del = (rmax - rmin);
            }

            // dl is the decade of the width and gr the decade of the larger magnitude; for a range
            // spanning zero, gr is used for both.
            dl = Math.log10(del);

            if ( Math.abs(rmin) > Math.abs(rmax) ) {
                gr = Math.log10(Math.abs(rmin));
            } else {
                gr = Math.log10(Math.abs(rmax));
            }

            if ( ((rmin < 0.)) && (rmax > 0.) ) {
                dl = gr;
            }

            // The int casts truncate toward zero; f is the fractional part of the width's decade
            // and picks the step below: width 37 gives fdl 1 and f 0.568.
            i = (int) gr;
            dlm = i;
            i = (int) dl;
            fdl = i;
            f = Math.abs(dl - fdl);

            // When the width's decade is more than two above the bound's, fdl is reset to one
            // above it and f to 0; a negative decade more than two below also gets f 0. Either way
            // the smallest step branch below is taken.
            if ( fdl >= 0 ) {
                if ( fdl > dlm + 2 ) {
                    fdl = dlm + 1;
                    f = 0.;
                }
            } else {
                if ( fdl < dlm - 2 ) {
                    f = 0.;
                }
            }

            normDelMajor = 1.;
            k = 1.;  // k=2 for higher resolution, higher resolution when normDelMajor is smaller

            // At 500 pixels or more, k halves most steps for twice the tick density.
            if ( pixelLength >= 500 ){
                k = 2.;
            }
                
            // For widths above 1, f selects a fraction of the rounded power 10^fdl; 0.301, 0.477
            // and 0.6021 are log10 of 2, 3 and 4, giving 1/10, 1/5, 1/4, 1/2 or all of it, divided
            // by k except in the 0.477 band, which uses 1/10 on long axes. Example 0..37 on 100
            // pixels: f 0.568 gives 10/2 = 5.
            if ( del > 1. ) {
                if ( f == 0. ) {
                    normDelMajor = Math.round(Math.pow(10, fdl)) / 10./k; // smaller k -> lower resolution
                } else if ( f <= 0.301 ) {
                    normDelMajor = Math.round(Math.pow(10, fdl)) / 5. / k; // smaller k -> lower resolution
                } else if ( f <= 0.477 ) {
                    if ( pixelLength >= 500 ) {
                        normDelMajor = Math.round( Math.pow(10, fdl) ) / 10.;
                    } else {
                        normDelMajor = Math.round( Math.pow(10, fdl) ) / 4.;
                    }
                } else if ( f <= 0.6021 ) {
                    normDelMajor = Math.round(Math.pow(10, fdl)) / 2./k; // smaller k -> lower resolution
                } else {
                    normDelMajor = Math.round(Math.pow(10, fdl)) /k; // smaller k -> lower resolution
                }
            } else {
                // For widths up to 1 the decade is lowered by one and f picks 1/5, 1/2 or all of
                // 10^fdl, again divided by k.
                fdl = fdl - 1;

                if ( f > 0.69 ) {
                    normDelMajor = Math.pow(10., fdl) / 5. / k; // smaller k -> lower resolution
                } else if ( f > 0.29 ) {
                    normDelMajor = Math.pow(10., fdl) / 2. / k; // smaller k -> lower resolution
                } else {
                    normDelMajor = Math.pow(10., fdl) /k; // smaller k -> lower resolution
                }
            }

            // For a logic-plot histogram the step is fixed at 1 here, on either axis.
            if ( (plot instanceof CyvoTecHist) && ((CyvoTecHist) plot).isLogicPlot ) {
                normDelMajor = 1.;
            }
            
            // Bounds snap outward to step multiples, with the float nudge keeping a bound already
            // on a multiple in place: 0..37 with step 5 gives 0..40.
            result.x = (Math.floor(Math.nextUp((float)rmin) / normDelMajor)) * normDelMajor;
            result.y = (Math.ceil(Math.nextDown((float)rmax) / normDelMajor)) * normDelMajor;
        }
        
        return result;
    }
    
    /**
     * Rasterize a value to 1, 2 or 5 times a power of ten
     */
    public double rasterize125(double value) {
        // Rounds log10 to the nearest decade, then moves to 2x or 0.5x that decade when more than
        // half of log10(2) away. Values from about 0.316 to 0.707 give 0.5, 0.707 to 1.414 give 1
        // and 1.414 to 3.16 give 2; so 3 gives 2 and 7 gives 5.
        double exp = Math.log10(value);
        double expRounded = Math.round(exp);
        double rastered10 = Math.pow(10.0, expRounded);
        
        double expFraction = exp - expRounded;     
        double threshold = Math.log10(2.0) * 0.5;
        if( expFraction > threshold )
            return 2.0 * rastered10;
        else if( expFraction < -threshold )
            return 0.5 * rastered10;
        return rastered10;
    }
    
    public void linRoundUp(double rmin, double rmax) {
        // Ordered so that rmin <= rmax before the limits are applied.
        if ( rmin > rmax ) {
            double tmp = rmax;
            rmax = rmin;
            rmin = tmp;
        }

        // A range lying wholly above limitMax or below limitMin collapses onto that limit;
        // otherwise each bound is clamped on its own.
        if ( rmin > limitMax ) {
            rmax = limitMax;
            rmin = limitMax;
        } else if ( rmax < limitMin ) {
            rmax = limitMin;
            rmin = limitMin;
        } else {
            if ( rmin < limitMin ) {
                rmin = limitMin;
            }

            if ( rmax > limitMax ) {
                rmax = limitMax;
            }
        }

        // Equal bounds are widened by 1 % of their magnitude each way, or by 1 at zero: 200..200
        // becomes 198..202.
        if ( rmin == rmax ) {
            double ref = Math.abs(rmax);
            double offset = 0.01 * ref;
            if(offset==0.0)
                offset = 1;
            rmin -= offset;
            rmax += offset;
        }

        // Y axis of a logic-plot histogram: step 1 and integer bounds, so 0.2..2.7 gives 0..3, and
        // the step search below is skipped.
        if ( (axisType == AxisType.YAxis) && (plot instanceof CyvoTecHist) && ((CyvoTecHist) plot).isLogicPlot ) {
            delMajor = 1.;
            actMin = Math.floor(rmin);
            actMax = Math.ceil(rmax);
            setScale(actMin, actMax);
            return;
        }
        
        
        int nMajorTicksWanted = 10; // 10-20 ticks for best resolution
        if ( pixelLength >= 500 ){
            nMajorTicksWanted = nMajorTicksWanted*2; // 10-20 ticks for best resolution
        }        

        double delMajorNew;
        
        actMax = rmax;
        actMin = rmin;
        
        // Increase delMajor until it matches nMajorTicksWanted
        delMajor = 0.;
        // Each pass snaps a tenth (or twentieth) of the current width to 1-2-5 and widens the
        // original rmin/rmax to its multiples; wider bounds can raise the next step, so the loop
        // repeats until the step stops growing, and starting at 0 forces one pass. Example 0..37
        // on 100 pixels: 3.7 snaps to 5 and gives 0..40, then 4 snaps to 5 again and the loop
        // ends.
        while( delMajor < (delMajorNew = rasterize125( (actMax - actMin) / nMajorTicksWanted )) )
        {
            // Increase the range until it fits to the new resolution
            delMajor = delMajorNew;
            actMin = (Math.floor(Math.nextUp((float)rmin) / delMajor)) * delMajor;
            actMax = (Math.ceil(Math.nextDown((float)rmax) / delMajor)) * delMajor;
        }
        setScale( actMin, actMax );

    }

    public void setScale() {
        // Refreshes ticks, precision and transformScale for the current range.
        setScale(actMin, actMax);
    }

    public void setScale(double rmin, double rmax) {
        double lmin, lmax;
        String t1, t2;
        double d, max;
        int ideca;

        // rmin and rmax are read only by the log branch; the linear branch works from actMin,
        // actMax and delMajor as the rounding methods left them.
        if ( isLog ) {
            // Non-positive bounds are pinned to decade -20 since they have no logarithm.
            if ( rmin <= 0 ) {
                lmin = -20;
            } else {
                lmin = Math.log10(rmin);
            }

            if ( rmax <= 0 ) {
                lmax = -20;
            } else {
                lmax = Math.log10(rmax);
            }

            precision = 2;
            
            // Label width comes from formatting the current bounds; a failing format falls back to
            // 5 characters.
            try {
                t1 = numberToString(this.actMin);
                t2 = numberToString(this.actMax);
                tickStringLength = Math.max(t1.length(), t2.length());
            } catch(IllegalFormatException e) {
                tickStringLength = 5;
            }

            // Pixels per decade: 1..1000 on 300 pixels gives 100.
            transformScale = pixelLength / (lmax - lmin);
        } else {
            // Tick count from the current step, at least 1: 0..40 with step 5 gives 8.
            nMajorTicks = (int) Math.round((actMax - actMin) / delMajor);
            if ( nMajorTicks < 1 ) {
                nMajorTicks = 1;
            }

            // Keeps at least 4 pixels per major tick, so 100 pixels allow at most 25 ticks; the
            // step is then stretched to cover the range with that many.
            if ( (pixelLength > 0) && (nMajorTicks > pixelLength / 4) ) {
                nMajorTicks = pixelLength / 4;
                delMajor = (actMax - actMin) / nMajorTicks;
            }

            // delMinor is the power of ten at or below delMajor; int truncation goes toward zero,
            // so a negative log takes one more decade down. Step 5 gives delMinor 1 and 5 minor
            // ticks; step 0.5 gives 0.1 and 5.
            d = Math.log10(Math.abs(delMajor));
            ideca = (int) d;

            if ( d < 0 ) {
                ideca = ideca - 1;
            }

            delMinor = Math.pow(10., ideca);
            nMinorTicks = (int) (delMajor / delMinor);
            max = Math.max(Math.abs(actMin), Math.abs(actMax));

            // Precision grows with how many steps fit into the larger magnitude, plus 0.9 unless
            // that magnitude is below 0.001: 0..40 with step 5 gives (int)(0.903 + 2.4) = 3.
            if ( max < GFORMATLIMIT ) {
                precision = (int) (Math.log10(max / delMajor) + 1.5);
            } else {
                precision = (int) (Math.log10(max / delMajor) + 1.5 + 0.9);
            }

            ideca = (int) (Math.log10(max) + 1);

            // precision
            if ( nMajorTicks > 10 ) {
                precision += 1;
            }

            // After the extra digit for more than 10 major ticks, precision is held to 2..10 and
            // minor ticks to 1..100.
            if ( precision < 2 ) {
                precision = 2;
            }

            if ( precision > 10 ) {
                precision = 10;
            }

            if ( nMinorTicks < 1 ) {
                nMinorTicks = 1;
            }

            if ( nMinorTicks > 100 ) {
                nMinorTicks = 100;
            }
            
            // Set TICK STRING LENGTH
            if ( (plot instanceof CyvoTecHist) && ((CyvoTecHist) plot).isLogicPlot ) {
                // Logic-plot histograms keep at least 4 characters of label width.
                if ( tickStringLength < 4 ) {
                    tickStringLength = 4;
                }
            } else {
                try {
                    // A zero minimum is measured as '0.0' instead of being formatted: 0..40 with
                    // step 5 gives '0.0' and '40', so a width of 3.
                    if(this.actMin==0){
                        t1 = "0.0";
                    } else {
                        t1 = numberToString(this.actMin);
                    }
                    t2 = numberToString(this.actMax);
                    tickStringLength = Math.max(t1.length(), t2.length());
                } catch(IllegalFormatException e) {
                    tickStringLength = 5;
                }
            }

            // Pixels per data unit: 0..40 on 100 pixels gives 2.5.
            transformScale = pixelLength / (actMax - actMin);
            
        }

    }

    public void rescaleDrag(double min, double max) {
        double delta,
          ldmin,
          ldmax,
          llmin,
          llmax,
          lmin,
          lmax;

        // min and max are fractions of the current range, 0 at actMin and 1 at actMax; values
        // outside 0..1 mean the drag left the range and trigger the jumps below.
        if ( isLog ) {
            delta = Math.log10(actMax) - Math.log10(actMin);
            lmin = Math.log10(actMin);
            lmax = Math.log10(actMax);

            // Works in decades; a non-positive default or limit falls back to the current log
            // bound.
            if ( defaultMin > 0. ) {
                ldmin = Math.log10(defaultMin);
            } else {
                ldmin = lmin;
            }

            if ( defaultMax > 0. ) {
                ldmax = Math.log10(defaultMax);
            } else {
                ldmax = lmax;
            }

            if ( limitMin > 0. ) {
                llmin = Math.log10(limitMin);
            } else {
                llmin = lmin;
            }

            if ( limitMax > 0. ) {
                llmax = Math.log10(limitMax);
            } else {
                llmax = lmax;
            }

            min = min * delta + lmin;
            max = max * delta + lmin;

            // Below the range: defaultMin while the drag stays above its decade, otherwise three
            // decades down (divide by 1000); limitMin replaces it only when the current lower
            // decade already lies below the limit's.
            if ( min < lmin ) {
                if ( min > ldmin ) {
                    actMin = defaultMin;
                } else {
                    actMin /= 1000.;
                }

                if ( lmin < llmin ) {
                    actMin = limitMin;
                }
            } else {
                actMin = Math.pow(10, min);
            }

            // Above the range: defaultMax while the drag stays below its decade, otherwise three
            // decades up; limitMax replaces it only when the current upper decade already lies
            // above the limit's.
            if ( max > lmax ) {
                if ( max < ldmax ) {
                    actMax = defaultMax;
                } else {
                    actMax *= 1000.;
                }

                if ( lmax > llmax ) {
                    actMax = limitMax;
                }
            } else {
                actMax = Math.pow(10., max);
            }
        } else {
            delta = actMax - actMin;
            min = min * delta + actMin;
            max = max * delta + actMin;

            // Below the range: defaultMin while the drag point is still above it, otherwise the
            // minimum moves out by three widths, then limitMin clamps. Example 0..10 with
            // defaultMin -5: fraction -0.2 maps to -2 and gives -5; fraction -0.6 maps to -6 and
            // gives 0 - 30 = -30.
            if ( min < actMin ) {
                if ( min > defaultMin ) {
                    actMin = defaultMin;
                } else {
                    actMin -= (actMax - actMin) * 3.;
                }

                if ( actMin < limitMin ) {
                    actMin = limitMin;
                }
            } else {
                actMin = min;
            }

            // Same rule at the top; the width used here already includes any new actMin set just
            // above.
            if ( max > actMax ) {
                if ( max < defaultMax ) {
                    actMax = defaultMax;
                } else {
                    actMax += (actMax - actMin) * 3.;
                }

                if ( actMax > limitMax ) {
                    actMax = limitMax;
                }
            } else {
                actMax = max;
            }
        }
    }
    
    /**
     * Draws nothing for this component.
     */
    @Override
    public void paintComponent(Graphics g) {
    }


    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters;

        // Histogram-style X axes get the list with xDuration and xAutoScaleXmax but without xMin,
        // xMax and xScaleFromServer; all other axes get the opposite selection.
        if(this instanceof CyvoTecXAxisHist || (this instanceof CyvoTecXAxis && plot instanceof CyvoTecHISTOGRAM))
        {
            // histogram X values section xAxis
            DOOCSParameter[] p2 = {
            new DOOCSParameter("xDuration", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X axis duration in sec</html>"),
            new DOOCSParameter("xDefaultMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X min default: used when autoscale is off</html>"),
            new DOOCSParameter("xDefaultMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X max default: used when autoscale is off</html>"),
            new DOOCSParameter("xLimitMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X hard left limit of the axis</html>"),
            new DOOCSParameter("xLimitMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X hard right limit of the axis</html>"),
            new DOOCSParameter("xTextFont", jddd.ParameterTypes.FONT, jddd.Levels.XAXIS,
            "<html>X font of the axis</html>"),
            new DOOCSParameter("xTextColor", jddd.ParameterTypes.COLOR, jddd.Levels.XAXIS,
            "<html>color fo the axis text</html>"),
            new DOOCSParameter("xIsLog", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>X is a log scale</html>"),
            new DOOCSParameter("xHasGrid", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Display X grid lines</html>"),
            new DOOCSParameter("xAutoScale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Do autoscaling</html>"),
            new DOOCSParameter("xAutoScaleXmax", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Do autoscaling of Xmax only</html>"),
            new DOOCSParameter("xShowText", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Show the text of the axis</html>"),
            new DOOCSParameter("xShowMinMaxOnly", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Show only min and max value</html>"),
            new DOOCSParameter("xSpaceLeft", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Space on left side of X axis for Y text [pixel], 0: auto space."
            + " Must be < 1/3 of plot width</html>"),
            new DOOCSParameter("xStrokeSize", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Stroke size of the axis</html>"),
            new DOOCSParameter("xTickLength", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Tick mark length in pixel</html>")
            };
            parameters = p2;
        } else {
            // normal xAxis - not for histograms
            DOOCSParameter[] p1 = {
            new DOOCSParameter("xMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X axis minimum</html>"),
            new DOOCSParameter("xMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X axis maximum</html>"),
            new DOOCSParameter("xDefaultMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X min default: used when autoscale is off</html>"),
            new DOOCSParameter("xDefaultMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X max default: used when autoscale is off</html>"),
            new DOOCSParameter("xLimitMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X hard left limit of the axis</html>"),
            new DOOCSParameter("xLimitMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.XAXIS,
            "<html>X hard right limit of the axis</html>"),
            new DOOCSParameter("xScaleFromServer", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>X scale read from server. Overwrites settings autoscale, min/max</html>"),
            new DOOCSParameter("xTextFont", jddd.ParameterTypes.FONT, jddd.Levels.XAXIS,
            "<html>X font of the axis</html>"),
            new DOOCSParameter("xTextColor", jddd.ParameterTypes.COLOR, jddd.Levels.XAXIS,
            "<html>color fo the axis text</html>"),
            new DOOCSParameter("xIsLog", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>X is a log scale</html>"),
            new DOOCSParameter("xHasGrid", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Display X grid lines</html>"),
            new DOOCSParameter("xAutoScale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Do autoscaling</html>"),
            new DOOCSParameter("xShowText", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Show the text of the axis</html>"),
            new DOOCSParameter("xShowMinMaxOnly", jddd.ParameterTypes.BOOLEAN, jddd.Levels.XAXIS,
            "<html>Show only min and max value</html>"),
            new DOOCSParameter("xSpaceLeft", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Space on left side of X axis for Y text [pixel], 0: auto space."
            + " Must be < 1/3 of plot width</html>"),
            new DOOCSParameter("xStrokeSize", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Stroke size of the axis</html>"),
            new DOOCSParameter("xTickLength", jddd.ParameterTypes.INTEGER, jddd.Levels.XAXIS,
            "<html>Tick mark length in pixel</html>")
            };

            parameters = p1;
        }
        
        return parameters;
    }

    public Object getDOOCSParameter(String parameter) {
        // Names match case-insensitively and values come back boxed through the getters; every
        // name from either list is answered, and unknown names give null.
        if ( parameter.equalsIgnoreCase("xDuration") ) {
                return (Object) getDuration();
            }

            if ( parameter.equalsIgnoreCase("xMin") ) {
                return (Object) getMin();
            }

            if ( parameter.equalsIgnoreCase("xMax") ) {
                return (Object) getMax();
            }

            if ( parameter.equalsIgnoreCase("xDefaultMin") ) {
                return (Object) getDefaultMin();
            }

            if ( parameter.equalsIgnoreCase("xDefaultMax") ) {
                return (Object) getDefaultMax();
            }

            if ( parameter.equalsIgnoreCase("xLimitMin") ) {
                return (Object) getLimitMin();
            }

            if ( parameter.equalsIgnoreCase("xLimitMax") ) {
                return (Object) getLimitMax();
            }

            if ( parameter.equalsIgnoreCase("xScaleFromServer") ) {
                return (Object) getScaleFromServer();
            }
            
            if ( parameter.equalsIgnoreCase("xTextFont") ) {
                return (Object) DOOCSParameter.getDoocsFont(getFont());
            }

            if ( parameter.equalsIgnoreCase("xTextColor") ) {
                return (Object) DOOCSParameter.getDoocsColor(this.scaleColor);
            }
            
            if ( parameter.equalsIgnoreCase("xIsLog") ) {
                return (Object) getIsLog();
            }

            if ( parameter.equalsIgnoreCase("xHasGrid") ) {
                return (Object) getHasGrid();
            }

            if ( parameter.equalsIgnoreCase("xAutoScale") ) {
                return (Object) getAutoScale();
            }

            if ( parameter.equalsIgnoreCase("xAutoScaleXmax") ) {
                return (Object) getAutoScaleXmax();
            }

            if ( parameter.equalsIgnoreCase("xShowText") ) {
                return (Object) getShowText();
            }

            if ( parameter.equalsIgnoreCase("xShowMinMaxOnly") ) {
                return (Object) getShowMinMaxOnly();
            }

            if ( parameter.equalsIgnoreCase("xSpaceLeft") ) {
                return (Object) getXSpaceLeft();
            }
            
            if ( parameter.equalsIgnoreCase("xStrokeSize") ) {
                return (Object) getStrokeSize();
            }

            if ( parameter.equalsIgnoreCase("xTickLength") ) {
                return (Object) getTickLength();
            }

            return null;
    }

    /**
     * For history plots, converts "dd.MM.yy HH:mm[.ss]" to seconds after epoch,
     * otherwise parses the value as a number
     *
     *
     * @param value
     * @param def returned if the date cannot be parsed
     * @return
     */
    public double convertDateOrNumber( String value, double def ) {
        // Only history plots with a colon after the first character take the date path; everything
        // else is read as a number.
        if ( (plot.plotType == CyvoTec_2.PlotType.PLOTHIST) && (value.indexOf(':') > 0) ) {  
            try {
                
                DateFormatter f;
                // 'dd.MM.yy HH:mm' is exactly 14 characters, so any longer value is read with
                // seconds appended after a dot.
                if ( value.length() > 14 ) {
                    f = new DateFormatter(new SimpleDateFormat("dd.MM.yy HH:mm.ss"));
                } else {
                    f = new DateFormatter(new SimpleDateFormat("dd.MM.yy HH:mm"));
                }
                // Parsed in the default time zone; milliseconds become fractional seconds.
                Date d = (Date) f.stringToValue(value);
                long t = d.getTime();
                return t / 1000.;
            } catch ( ParseException parseException ) {
                System.out.println("Error in parsing date (" + value + ") :" + parseException);
                return def;
            }
        } else {
            // A number that fails to parse yields 0.0; def is used only for an unparsable date.
            try {
                return Double.parseDouble(value);
            } catch ( Exception numberFormatException ) {
                return 0.0;
            }
        }
    }

    // Convert DD.MM.YY HH:MM to seconds after epoch
    static double convertDate( String value, double def ) {
        try {
            // Fixed minute pattern; a failure prints a message and returns def.
            DateFormatter f = new DateFormatter(new SimpleDateFormat("dd.MM.yy HH:mm"));
            Date d = (Date) f.stringToValue(value);
            long t = d.getTime();

            return t / 1000.;
        } catch ( ParseException parseException ) {
            System.out.println("Error in parsing date (" + value + ") :" + parseException);
            return def;
        }
    }

    public void setColor(Color col) {
        // Stored with no update call.
        scaleColor = col;
    }

    public void setDOOCSParameter(String parameter, String value) {
        // A null name is ignored.
        if ( parameter == null ) {
            return;
        }

        // Each value may be a number or, on history plots, a date string, with the current value
        // as fallback for a bad date.
        if ( parameter.equalsIgnoreCase("xMin") ) {
            setMin(convertDateOrNumber(value, actMin));
        } else if ( parameter.equalsIgnoreCase("xMax") ) {
            setMax(convertDateOrNumber( value, actMax ) );
            
            // On a history plot a valid new max becomes a duration and the window is re-anchored
            // on the current time with a tenth of the duration ahead: a 3600 s window ends 360 s
            // after now and starts 3240 s before it. In run mode the range is then rounded.
            if ( actMin < actMax ) {
                if ( plot.plotType == CyvoTec_2.PlotType.PLOTHIST ) {
                    actDuration = actMax - actMin;
                    
                    double t = System.currentTimeMillis() / 1000.;
                    actMax = t + actDuration/10.;
                    actMin = actMax - actDuration;
                }

                if ( plot.isRunMode() ) {
                    roundUp(actMin, actMax);
                }
            }
        } else if ( parameter.equalsIgnoreCase("xDuration") ) {
            // setDuration already moves actMin; in run mode the range is then rounded and a
            // repaint scheduled, otherwise a history plot is re-anchored on the current time as
            // with xMax.
            setDuration(Double.parseDouble(value));
            actMin = actMax - actDuration;
            
            if ( plot.isRunMode() ) {
                roundUp( actMin, actMax );
                plot.scheduleRepaint();
            } else if ( plot.plotType == CyvoTec_2.PlotType.PLOTHIST ) {
                double t = System.currentTimeMillis() / 1000.;
                actMax = t + actDuration/10.;
                actMin = actMax - actDuration;
            }

        } else if ( parameter.equalsIgnoreCase("xMinMax") ) {
            // Two tokens split at the first whitespace; everything after it becomes the second
            // token.
            String[] parts = value.split("\\s", 2);
            double d1 = convertDateOrNumber(parts[0], actMin);
            double d2 = convertDateOrNumber(parts[1], actMax);
            
            setActMinMax(d1, d2);
            
            // For history plots the duration follows the requested span d2 - d1, and setDuration
            // then moves actMin to actMax minus that span.
            if ( plot.plotType == CyvoTec_2.PlotType.PLOTHIST ) {
                setDuration(d2 - d1);
            }
            
            setAutoScale(false); // we are setting the scale manually: make sure autoscale is removed for it!
            setAutoScaleXmax(false);            
            plot.scheduleRepaint();
        } else if ( parameter.equalsIgnoreCase("masterScaleMinMax") ) {
            // Three whitespace-separated tokens: min, max and a third value that defaults to 1 on
            // a log axis and 0 otherwise.
            String[] parts = value.split("\\s", 3);
            setMasterScaleMinMax(convertDateOrNumber(parts[0], actMin), 
                    convertDateOrNumber(parts[1], actMax),
                    convertDateOrNumber(parts[2], isLog ? 1.0 : 0.0));
        } else if ( parameter.equalsIgnoreCase("xDefaultMin") ) {
            setDefaultMin(convertDateOrNumber(value, defaultMin));
        } else if ( parameter.equalsIgnoreCase("xDefaultMax") ) {
            setDefaultMax(convertDateOrNumber( value, defaultMax ));
        } else if ( parameter.equalsIgnoreCase("xLimitMin") ) {
            setLimitMin(convertDateOrNumber( value, limitMin ));
        } else if ( parameter.equalsIgnoreCase("xLimitMax") ) {
            setLimitMax(convertDateOrNumber( value, limitMax ));
        } else if ( parameter.equalsIgnoreCase("xScaleFromServer") ) {
            setScaleFromServer(Boolean.parseBoolean( value ));
        } else if ( parameter.equalsIgnoreCase("xTextFont") ) {
            setFont(DOOCSParameter.convertToFont(value));
        } else if ( parameter.equalsIgnoreCase("xTextColor") ) {
            setColor(DOOCSParameter.convertToColor(value));
        } else if ( parameter.equalsIgnoreCase("xIsLog") ) {
            // After switching scale type, run mode re-rounds with the method matching the new
            // flag.
            setIsLog(Boolean.parseBoolean( value ));
            if ( plot.isRunMode() ) {
                roundUp(actMin, actMax);
            }
        } else if ( parameter.equalsIgnoreCase("xHasGrid") ) {
            setHasGrid(Boolean.parseBoolean( value ));
        } else if ( parameter.equalsIgnoreCase("xAutoScale") ) {
            setAutoScale(Boolean.parseBoolean( value ));
        } else if ( parameter.equalsIgnoreCase("xAutoScaleXmax") ) {
            setAutoScaleXmax(Boolean.parseBoolean( value ));
        } else if ( parameter.equalsIgnoreCase("xShowText") ) {
            setShowText(Boolean.parseBoolean( value ));
            
        } else if ( parameter.equalsIgnoreCase("xShowMinMaxOnly") ) {
            setShowMinMaxOnly(Boolean.parseBoolean( value ));
        } else if ( parameter.equalsIgnoreCase("xSpaceLeft") ) {
            this.setXSpaceLeft(IntegerParser.parseInt( value ));
        } else if ( parameter.equalsIgnoreCase("xStrokeSize") ) {
                this.setStrokeSize(IntegerParser.parseInt( value ));
        } else if ( parameter.equalsIgnoreCase("xTickLength") ) {
                this.setTickLength(IntegerParser.parseInt( value ));
        }
    }    
}
