/*
 * Builds either a date spinner or three h/min/s spinners and converts their value back into a
 * Calendar, the interval as a time span in milliseconds.
 */
package daq;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Date/time picker for DataChooserFrame. In interval mode it takes hours, minutes and seconds, and
 * get_calendar returns a calendar whose time in milliseconds is that length.
 */
public class DataChooser extends JPanel {
    private boolean mode;
    private JSpinner date, hours, minutes, seconds;

    public DataChooser(Calendar cal, boolean interval) {
        mode = interval;
        if (!mode) {
            date = new JSpinner(new SpinnerDateModel(cal == null ? new Date() : cal.getTime(), null, null, Calendar.SECOND));
            date.setEditor(new JSpinner.DateEditor(date, "dd-MMM-yyyy HH:mm:ss"));
            add(date);
        } else {
            // A null or negative length starts at zero. Example: 3,725,000 ms is 3725 s, shown as
            // 1 h, 2 min, 5 s.
            long ms = cal == null ? 0 : cal.getTimeInMillis();
            if (ms < 0) ms = 0;
            long sec = ms / 1000;
            // Hours are capped at 100000, minutes and seconds at 59, so the spinners never carry
            // into the next unit.
            hours = new JSpinner(new SpinnerNumberModel((int) (sec / 3600), 0, 100000, 1));
            minutes = new JSpinner(new SpinnerNumberModel((int) (sec / 60 % 60), 0, 59, 1));
            seconds = new JSpinner(new SpinnerNumberModel((int) (sec % 60), 0, 59, 1));
            add(new JLabel("h")); add(hours);
            add(new JLabel("min")); add(minutes);
            add(new JLabel("s")); add(seconds);
        }
    }

    public boolean interval() {
        return mode;
    }

    public Calendar get_calendar() {
        if (!mode) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) date.getValue());
            return c;
        }
        // GMT keeps the calendar fields equal to the span, so 1 h 2 min 5 s reads as 01:02:05 with
        // no zone offset.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Long arithmetic keeps the later multiply by 1000 from overflowing int; 1 h 2 min 5 s
        // gives 3725 s, 3,725,000 ms.
        long sec = ((Integer) hours.getValue()) * 3600L + ((Integer) minutes.getValue()) * 60L + (Integer) seconds.getValue();
        c.setTimeInMillis(sec * 1000);
        return c;
    }
}
