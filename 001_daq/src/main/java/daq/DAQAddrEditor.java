/*
 * Fetches the list of DAQ channels from a server on a background thread and shows it as a tree, so
 * the user can pick one channel address. Choosing or typing an experiment in the combo box, or
 * calling start, reaches start_proc. start_proc starts a thread that runs run(). run builds an XML
 * request with build_xml_configuration, hands it to DAQeqData and polls its status. On success it
 * installs a new DAQChansView on the Swing event thread. The shared stop flag ends the loop;
 * Cancel, closing the window and error paths set it, and a null timeThread means no fetch is
 * running.
 */
package daq;

import java.awt.Color;
import java.util.Date;

/**
 * Dialog with a tree view to select DAQ channels
 */
public class DAQAddrEditor extends javax.swing.JDialog implements IAddrEditor, Runnable
{
    /**
     * Non-null while a fetch thread is running; start_proc refuses to start a second thread, and
     * run clears it when it ends.
     */
    private Thread timeThread = null;
    /**
     * Experiment name given to the constructor; when set, build_xml_configuration forces the combo
     * box to show it, adding it to the list first if it is not there.
     */
    private String Experiment = null;
    /**
     * First run number put into the request; -1 makes the request cover a time window instead of a
     * run.
     */
    int run_number;
    DAQeqData eqdata = null;
    /**
     * Set by the Swing thread (Cancel, window closing) and by the fetch thread itself; run checks
     * it on each outer pass and each poll step.
     */
    private boolean stop;

    /**
     * Index into DaqEvent.TTF2_ADM_ROOT_DIR used for every request and DAQeqData; it is separate
     * from the linac index chosen inside build_xml_configuration.
     */
    public int linac_index = 0;
    public String seldir = null;

    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonCancel;
    private daq.DAQChansView treeView;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanelSouth;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JProgressBar progress;
    private javax.swing.JComboBox exp;
    /**
     * Kept so they can be attached to every tree that run builds, because each successful fetch
     * replaces the tree view.
     */
    private java.util.List<java.awt.event.MouseListener> mouseListeners = new java.util.ArrayList<java.awt.event.MouseListener> ();

    public void start()
    {
        start_proc();
    }

    /**
     * Returns the XML request text: lst true gives request type 2 and false gives type 1, while
     * scan is 15 and command 1. The experiment is Experiment if set, otherwise the combo box
     * selection.
     */
    public String build_xml_configuration (boolean lst)
    {
         long ltstart = -1, ltstop = -1;
        int lrunf = -1, lrunl = -1, lscan = 15;
        int lreqt = 2;
        if (!lst)
            lreqt = 1;

        int lcomm = 1;
        String lexp, lddir, lcdir;
        String cfg = null;
        int lreqid;

        lrunf = run_number;
        if (Experiment != null)
        {
            lexp = Experiment;
            int found = -1;
            for (int i = 0; i < exp.getItemCount (); i++)
            {
                if (lexp.equals (exp.getItemAt (i)) == true)
                {
                    found = 1;
                    break;
                }
            }

            if (found == -1)
            {
                exp.addItem (lexp);
                exp.setSelectedItem (lexp);
            }
            else
            {
                exp.setSelectedItem (lexp);
            }
        }
        else
        {
            lexp = new String (exp.getSelectedItem ().toString ());
        }

        int selected = -1;

        // Looks up DESY_LINAC_SELECT in DESY_LINACS and falls back to index 0 when it is absent;
        // that index chooses the raw data and root directories.
        for (int i = 0; i < daq.DaqEvent.DESY_LINACS.length; i++)
        {
            if (daq.DaqEvent.DESY_LINACS[i].equals (daq.DaqEvent.DESY_LINAC_SELECT))
            {
                selected = i;
                break;
            }
        }

        if (selected < 0)
        {
            selected = 0;
        }

        seldir = new String (daq.DaqEvent.TTF2_RAW_DATA_DIR[selected]);
        lddir = seldir;
        // The three linac experiment names use admtemp/ under the root as the configuration
        // directory; every other experiment uses adm/.
        if (exp.getSelectedItem ().equals (new String ("linac")) || 
            exp.getSelectedItem ().equals (new String ("linac_test")) ||
            exp.getSelectedItem ().equals (new String ("test_linac")))
        {
        
            lcdir = new String (daq.DaqEvent.TTF2_ROOT_DIR[selected] +"admtemp/");
        }
        else
        {
            lcdir = new String (daq.DaqEvent.TTF2_ROOT_DIR[selected] +"adm/");
        }

	Date dt = new Date ();
	// The request id is the current time in whole seconds, e.g. 5,432,100 ms gives id 5432.
	lreqid = (int)(dt.getTime () / 1000);

	// Without a run number the request covers the last four hours: tstart = tstop - 14400 seconds.
	if (lrunf == -1)
	{
    	    ltstop = (new Date ()).getTime () / 1000;
    	    ltstart = ltstop - 4 * 60 * 60;
	}

	// The last run stays -1 and cfg stays null; daq_xml_request turns all values into the XML
	// text.
	daq_xml_request dr = new daq_xml_request (ltstart, ltstop, lrunf, lrunl, lexp, lddir, lcdir, lreqid, lscan, lreqt, lcomm, cfg, daq.DaqEvent.TTF2_ADM_ROOT_DIR[linac_index]);

	return dr.get_xml_request ();
    }

    /**
     * Takes effect only for fetches started after this call, since run reads run_number when it
     * builds each request.
     */
    public void set_run_number (int rn)
    {
        run_number = rn;
    }

    /**
     * Body of the fetch thread. Each pass builds a request, parses it back, creates a DAQeqData
     * for either a time window or a run, starts the receiver and polls its status every 100 ms.
     * The progress bar reports each stage, dark red for errors and green for progress and success.
     */
    public void run ()
    {
        daq_xml_reply rep;
        int status;

        rep = null;

	progress.setStringPainted (true);
        progress.setIndeterminate (false);
	progress.setString ("Done");

        DAQeqData eqdata = null;

        while (!stop)
        {
            daq_xml_request request = new daq_xml_request (daq.DaqEvent.TTF2_ADM_ROOT_DIR[linac_index]);
            // The text from build_xml_configuration(true) is parsed back into request fields; a
            // nonzero result ends the thread.
            if (request.parse_xml_request (build_xml_configuration (true)) != 0)
            {
                System.out.println ("Problem with own request: ");
                stop = true;
                continue;
            }

            request.print_xml_request ();

            progress.setIndeterminate (true);

            // For experiments other than the linac ones, the data directory is cleared before
            // DAQeqData is built.
            if (!request.exp.equals ("linac") && !request.exp.equals ("linac_test") && !request.exp.equals ("test_linac"))
            {
                String subst = "";

                if (request.exp.equals ("GMD_DATA"))
                {
                    subst = "GMD";
                }
                else
                {
                    subst = "EXP";
                }

                String[] lt = request.data_dir.split ("/");
                request.data_dir = "";
            }

            // A runfirst of -1 selects the time-window form (tstart..tstop); any other value
            // selects the run form.
            if (request.runfirst == -1)
                eqdata = new DAQeqData (null, (int)request.tstart, (int)request.tstop, request.exp, request.data_dir, daq.DaqEvent.TTF2_ADM_ROOT_DIR[linac_index]);
            else
                eqdata = new DAQeqData (null, request.runfirst, request.exp, request.data_dir, daq.DaqEvent.TTF2_ADM_ROOT_DIR[linac_index]);

            // A true result means the receiver did not start; stop stays false, so the loop builds
            // a new request and tries again.
            if (eqdata.start_receiver ())
            {
                progress.setForeground (new Color (128, 0, 0));
                progress.setString ("Problems with start_receiver():");
        	progress.setIndeterminate (false);
	        continue;
            }

            progress.setForeground (new Color (0, 128, 0));
            progress.setString ("Processing");

            status = eqdata.status ();

            // Poll until the receiver reaches a final state (0, 3, 4, 5 or 6)
	    while ((status != 0) && (status != 3) && (status != 4) && (status != 5) && (status != 6) && (!stop))
	    {
                try
                {
        	    Thread.sleep (100);
                    status = eqdata.status ();
        	    System.err.println ("STATUS:"+status);
                }
                catch (InterruptedException ex)
                {
                    stop = true;
		    break;
                }

		// When the receiver is not only fetching the channel list, polling ends after the first
		// sleep.
		if (!eqdata.if_just_get_chan_list ())
		{
		    break;
		}
		else
		{
	    	    if (!eqdata.if_just_get_chan_list () && !stop && (status == 2))
			progress.setString ("Events:" +eqdata.get_number_of_events ());
	        }
    	    }

    	    // Cancel, window closing or an interrupt during polling ends the thread here without
    	    // further progress bar updates.
    	    if (stop) break;

            // Only statuses 0 and 2 pass this check. Status 5 is shown as a connect error with its
            // local error text; any other status is shown as a bad server reply.
            if ((status != 0) && (status != 2))
            {
                if ((status == 5))
                {
                    progress.setForeground (new Color (128, 0, 0));
                    progress.setString ("Error from connect: " +eqdata.get_connect_local_error () +" " +eqdata.get_reply ());
                }
                else
                {
                    progress.setForeground (new Color (128, 0, 0));
                    progress.setString ("BAD reply from server: " +eqdata.get_reply ());
                }

                progress.setIndeterminate (false);

                stop = true;
                break;
            }

            // For a channel-list request only status 0 counts as success, so status 2 is reported
            // as a bad reply here.
            if (eqdata.if_just_get_chan_list ())
            {
                if (status != 0)  
                {
                    progress.setForeground (new Color (128, 0, 0));
                    progress.setString ("BAD reply from server: " +eqdata.get_reply ());

	            progress.setIndeterminate (false);

                    stop = true;
                    break;
                }

                // A final copy is needed because the anonymous Runnable reads it later on the
                // Swing event thread.
                final DAQeqData loaded = eqdata;
                // Building the tree and placing it in the scroll pane is queued to the Swing event
                // thread; stop is then set, so this thread ends after one successful fetch.
                javax.swing.SwingUtilities.invokeLater (new Runnable ()
                {
                    public void run ()
                    {
                        // The new tree replaces any earlier one, so the stored mouse listeners and
                        // a new selection listener have to be attached to it.
                        treeView = new DAQChansView (null, "DAQ channels", loaded.get_chan_descriptions ());
                        for (java.awt.event.MouseListener ml : mouseListeners)
                            treeView.addMouseListener (ml);

                        jScrollPane1.setViewportView (treeView);

                        treeView.addTreeSelectionListener (new javax.swing.event.TreeSelectionListener ()
                        {
                            public void valueChanged (javax.swing.event.TreeSelectionEvent arg0)
                            {
                                jTextField1.setText (getAddr ());
                            }
                        });

                        progress.setForeground (new Color (0, 128, 0));
                        progress.setString ("Success");
                        progress.setIndeterminate (false);

                        javax.swing.ToolTipManager.sharedInstance ().setInitialDelay (500);
                        javax.swing.ToolTipManager.sharedInstance ().registerComponent (treeView);
                    }
                });
                stop = true;
                break;
            }
        }

        // stop is left set and timeThread cleared on every exit path, so a later start_proc can
        // start a new fetch.
        stop = true;
        timeThread = null;
    }

    /**
     * Starts a fetch thread only when none is running; stop is cleared before the start so that
     * run's loop executes.
     */
    public void start_proc()
    {
        if (timeThread == null)
        {
            timeThread = new Thread(this);
            stop = false;
            timeThread.start();
        }
    }

    /**
     * Asks the fetch thread to stop and closes the dialog; while polling, the thread sees the flag
     * after its current 100 ms sleep.
     */
    public void stop_proc()
    {
        stop = true;
        progress.setForeground (new Color (255, 255, 0));
	progress.setString ("Stopped");
	progress.setIndeterminate (false);

        dispose ();
    }

    /** Creates new form DAQAddrEditor */
    public DAQAddrEditor(String exp)
    {
        // A null exp leaves Experiment null, so the combo box selection decides the experiment.
        if (exp != null)
            Experiment = exp;

        initComponents();
	setTitle ("FLASH DAQ Address Chooser");
    }

    public String getTextFieldAddr()
    {
        return jTextField1.getText();
    }

    /**
     * Needs a tree built by an earlier successful fetch, since treeView is null until run installs
     * one.
     */
    public String getAddr()
    {
        if (treeView.getDoocsAddr() == null)
        {
            return null;
        }
        else
        {
            return treeView.getDoocsAddr();
        }
    }

    /**
     * Same precondition as getAddr: a tree must already have been built.
     */
    public int getDOOCSType()
    {
        return treeView.getDoocsType ();
    }

    public void setAddr(String addr)
    {
        System.out.println("setAddr() is empty");
    }

    /**
     * The listener is stored for future trees and attached at once if a tree already exists.
     */
    public void addMouseListener(java.awt.event.MouseListener ml)
    {
        mouseListeners.add(ml);
        if (treeView != null)
            treeView.addMouseListener(ml);
    }

    /**
     * One listener receives both buttons and can tell them apart by the action commands DAQok and
     * DAQcancel.
     */
    public void addActionListener(java.awt.event.ActionListener al)
    {
        jButtonCancel.addActionListener(al);
        jButtonOK.addActionListener(al);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jScrollPane1 = new javax.swing.JScrollPane();
	jScrollPane1.setPreferredSize (new java.awt.Dimension (400, 600));
        // treeView is still null at this point; run installs the real view later.
        jScrollPane1.setViewportView (treeView);
        getContentPane().add (jScrollPane1, java.awt.BorderLayout.CENTER);
        jPanel1 = new javax.swing.JPanel();
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();

        jTextField1.setSize (380, 25);
	jTextField1.setPreferredSize (new java.awt.Dimension (380, 25));

        jPanel2.add(jTextField1);

        jPanel3 = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        jButtonOK.setText("OK");
        jButtonOK.setActionCommand("DAQok");
	getRootPane ().setDefaultButton (jButtonOK);
        jPanel3.add (jButtonOK);

        jButtonCancel.setText("Cancel");
        jPanel3.add(jButtonCancel);

        jButtonCancel.setActionCommand("DAQcancel");

        // Cancel stops the fetch and closes the dialog, in addition to any listeners added through
        // addActionListener.
        jButtonCancel.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
		stop_proc ();
            }
        }
        );

        jPanelSouth = new javax.swing.JPanel();

        jPanelSouth.setLayout (new java.awt.GridLayout (3, 1));

        jPanelSouth.add(jPanel1);
        jPanelSouth.add(jPanel2);
        jPanelSouth.add(jPanel3);

        getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);

	progress = new javax.swing.JProgressBar ();

	jPanel3.add (progress);

	exp = new javax.swing.JComboBox ();

	// Because the box is editable, typing a name and confirming it also fires an action and starts
	// a fetch.
	exp.setEditable (true);
	exp.setMaximumRowCount (10);
        exp.setModel (new javax.swing.DefaultComboBoxModel (new String[] { "linac", "linac_slow", "GMD_DATA", "EOS_THz", "HASVUV_PG2", "HASVUV_PG0", "PG2_BEAM_LINE", "PG_SPLITTER", "IRDIAG", "SASE_PG2", "IMAGE_DATA" }));
	jPanel1.add (exp);
        // Each selection or edit starts a fetch unless one is already running.
        exp.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
		start_proc ();
          }
        }
        );


        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                exitForm(evt);
            }
        }
        );
        pack();
    }

    /**
     * Closing the window only sets stop and disposes; unlike stop_proc, it leaves the progress bar
     * as it was.
     */
    private void exitForm(java.awt.event.WindowEvent evt)
    {
	stop = true;
        dispose();
    }
}
