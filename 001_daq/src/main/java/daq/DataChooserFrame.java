/*
 * A small window that wraps a `DataChooser` and reports the chosen moment as text on a button
 * owned by the caller. OK takes the chooser's calendar and formats it, either as an absolute time
 * or as reference plus offset when the chooser reports an interval, then writes it to `ext_bt`.
 * Cancel only closes the window. Reset puts back the label "Date/Time" and closes.
 */
package daq;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;

public class DataChooserFrame extends JFrame
{

    public DataChooser dc;
    public Calendar d;
    public Calendar rd;
    public  JButton ext_bt;
    private boolean mode=false;
    
    /**
     * Builds the chooser with mode false, and no reference calendar is stored.
     */
    public DataChooserFrame(Calendar cal,JButton bt,boolean md)
    {
        ext_bt=bt;
        d=cal;
        mode=false;
        // Must run before `center.add`, because `center` is created inside `initComponents`.
        initComponents();
        dc=new DataChooser(cal,mode);
        center.add(dc,java.awt.BorderLayout.CENTER);
        dc.setVisible(true);
    }
    
    public DataChooserFrame(Calendar cal,Calendar refcal,JButton bt,boolean md)
    {
        ext_bt=bt;
        d=cal;
        rd=refcal;
        // `md` is used only when a reference calendar exists. `set_date_time` reads `rd` whenever
        // the chooser reports an interval.
        if(refcal!=null)mode=md;
        else mode=false;
        initComponents();
        dc=new DataChooser(cal,mode);
        center.add(dc,java.awt.BorderLayout.CENTER);
        dc.setVisible(true);
    }
    
    private void initComponents()
    {
        center=new javax.swing.JPanel();
        down=new javax.swing.JPanel();
        ok=new javax.swing.JButton();
        cancel=new javax.swing.JButton();
        reset=new javax.swing.JButton();

        center.setLayout(new java.awt.BorderLayout());
        getContentPane().add(center,java.awt.BorderLayout.CENTER);
        
        down.setLayout(new java.awt.BorderLayout());
        ok.setText("OK");
        ok.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {        
                okActionPerformed(evt);
            }
        });
        down.add(ok,java.awt.BorderLayout.WEST);
        cancel.setText("Cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {        
		cancelActionPerformed(evt);
	    } });
        down.add(cancel,java.awt.BorderLayout.EAST);  
        reset.setText("Reset");
        reset.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        reset.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {        
		resetActionPerformed(evt);
	    } });
        down.add(reset,java.awt.BorderLayout.CENTER);

        getContentPane().add(down,java.awt.BorderLayout.SOUTH);

    }
    
    private void okActionPerformed(java.awt.event.ActionEvent evt) {    
        // Replaces `d` with the chooser's calendar before formatting, so the calendar passed in is
        // no longer referenced.
        d=dc.get_calendar();
        set_date_time();
        dispose();
    }
    
    /**
     * Formats milliseconds since the epoch using the default locale and time zone. The time
     * pattern starts with a space and the two parts are joined by another, so the date and time
     * end up two spaces apart.
     */
    public static String get_time_stamp(long ms)
    {
        Date today=new Date(ms);
        String dateformat = "dd-MMM-yyyy";
        String timeformat = " HH:mm:ss";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
        SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
        return new String(""+dateFormatter.format(today) +" "+ timeFormatter.format(today));
    }
    
    private void set_date_time()
    {
        if(dc.interval()==false)ext_bt.setText(get_time_stamp(d.getTimeInMillis()));
        else
        {
            // In interval mode `d` is treated as an offset in milliseconds. For example, a `d` of
            // 3600000 shows a time one hour after `rd`.
            long end_time=rd.getTimeInMillis()+d.getTimeInMillis();
            ext_bt.setText(get_time_stamp(end_time));
        }
    }
    
    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {    
        dispose();
    }
    private void resetActionPerformed(java.awt.event.ActionEvent evt) {    
        ext_bt.setText("Date/Time");
        dispose();
    }

    private javax.swing.JPanel center,down;
    private javax.swing.JButton ok,cancel,reset;
}
