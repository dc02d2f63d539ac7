/*
 * Edits a run catalog (a RunCtl holding RunCtlEntry records) through a Swing panel: loading it
 * from a file chosen with a file chooser, showing its entries in a sorted table, and adding,
 * merging, removing and saving entries. Every change to the catalog's entry list ends with
 * populate_table, which rebuilds the sorted table from the catalog and swaps it into the scroll
 * pane. The start and stop calendars are shared state: the two date buttons, their chooser frames,
 * their property-change handlers and a double-click on a table row all write them, and adding an
 * entry reads them. The linac radio buttons decide which linac name a freshly created catalog
 * gets.
 */
package daq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

 public class RunCatalogPanel extends JPanel{
    /**
     * One chooser serves both reading and saving, so the filter, title and "Select" button text
     * set in the constructor apply to both.
     */
    private JFileChooser ddir;
    private DAQFileFilter fileFilterctl;
    private RunCtl        rcat;
    /**
     * Rebuilt on every populate_table call; it stays null until the first rebuild, which is why
     * removing a selection checks it before use.
     */
    private sorted_table run_versions_table; 
    
    String dateformat  = "yyyy/MM/dd";
    String timeformat  = " HH:mm:ss";

    /**
     * Start and end of the entry being composed, in local time; entries store them as whole
     * seconds, so milliseconds are dropped.
     */
    public Calendar start_cal = Calendar.getInstance();
    public Calendar stop_cal  = Calendar.getInstance();
    int cycles_to_wait        = 0; 
    
    // display format
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat); 
    SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat); 
            
    /**
     * Linac name handed to each new RunCtl; it starts as the first DESY linac, matching the FLASH
     * radio button being preselected.
     */
    public  String                             linac      =  RunCtlTags.DESY_LINACS[0];
    public  int                                linac_index = 0;
    
    /**
     * Builds the widgets and sets up the chooser to accept files or directories, showing only
     * names the ".ctl" filter admits.
     */
    public RunCatalogPanel() {
        initComponents();
	
        ddir = new JFileChooser();
        ddir.setDialogTitle("Select a FLAH Run Catalog File");
	ddir.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        ddir.setToolTipText("Select a FLAH Run Catalog File");	
        ddir.setApproveButtonText("Select");	
        fileFilterctl = new DAQFileFilter(".ctl");
        ddir.setFileFilter(fileFilterctl);	
	
	// No catalog yet; the table stays as empty placeholder rows until SetRunCatalog or a file read
	// supplies one.
	rcat =   null;
	
	this.setVisible(true);

    }
    /**
     * A null argument is replaced by an empty catalog for the current linac, so later handlers can
     * rely on rcat being non-null.
     */
    public void  SetRunCatalog(RunCtl rc){
	rcat = rc;
	if(rcat == null)rcat = new RunCtl(linac);
	populate_table();
    }

    /**
     * Layout is a tree of BorderLayout panels: catalog selection on top, the run table with a
     * one-row new-entry form below it in the middle, and at the bottom a chain of nested panels
     * holding remove-selected, remove-all, save, add/merge and the linac radio buttons.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        mainPanel = new JPanel();
        selectPanel = new JPanel();
        selectButtonPanel = new JPanel();
        selectCatalogButton = new JButton();
        catalogNamePanel = new JPanel();
        run_catalog_name = new JTextField();
        readFileButton = new JButton();
        tablePanel = new JPanel();
        runpane = new JScrollPane();
        runTable = new JTable();
        newEntryPanel = new JPanel();
        newrun = new JTextField();
        newtype = new JComboBox();
        sdate = new JButton();
        fdate = new JButton();
        newexp = new JTextField();
        newstream = new JTextField();
        newfiles = new JTextField();
        newfids = new JTextField();
        removePanel = new JPanel();
        removeSelectedButton = new JButton();
        removeAllPanel = new JPanel();
        removeAllButton = new JButton();
        savePanel = new JPanel();
        saveButton = new JButton();
        addPanel = new JPanel();
        addEntryButton = new JButton();
        linacPanel = new JPanel();
        xfel = new JRadioButton();
        flash = new JRadioButton();

        setLayout(new BorderLayout());

        mainPanel.setLayout(new BorderLayout());

        selectPanel.setLayout(new BorderLayout());

        selectButtonPanel.setLayout(new BorderLayout());

        selectCatalogButton.setText("Select Run Catalog ...");
        selectCatalogButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectCatalogButtonActionPerformed(evt);
            }
        });
        selectButtonPanel.add(selectCatalogButton, BorderLayout.WEST);

        catalogNamePanel.setLayout(new BorderLayout());

        run_catalog_name.setText("Not selected");
        catalogNamePanel.add(run_catalog_name, BorderLayout.CENTER);

        readFileButton.setText("Read from file");
        readFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readFileButtonActionPerformed(evt);
            }
        });
        catalogNamePanel.add(readFileButton, BorderLayout.EAST);

        selectButtonPanel.add(catalogNamePanel, BorderLayout.CENTER);

        selectPanel.add(selectButtonPanel, BorderLayout.CENTER);

        mainPanel.add(selectPanel, BorderLayout.NORTH);

        tablePanel.setLayout(new BorderLayout());

        // Four empty rows with the eight catalog columns, shown until populate_table installs a
        // real table.
        runTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Run", "Type", "Start", "End", "Exp", "Stream", "Files", "Fids"
            }
        ));
        runpane.setViewportView(runTable);

        tablePanel.add(runpane, BorderLayout.CENTER);

        newEntryPanel.setBorder(BorderFactory.createTitledBorder("New entry"));
        newEntryPanel.setLayout(new GridLayout(1, 0));

        newrun.setToolTipText("Run number");
        newEntryPanel.add(newrun);

        // The selected item's text is later matched against RunCtlTags.ttf2_run_types, and the
        // stored type is the index of the match.
        newtype.setModel(new DefaultComboBoxModel(new String[] { "real", "test" }));
        newEntryPanel.add(newtype);

        sdate.setText("Date/Time");
        sdate.setToolTipText("Start time for request");
        sdate.setMinimumSize(new Dimension(153, 23));
        sdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sdateActionPerformed(evt);
            }
        });
        // Fires on any bound property change of the button, including the text the date chooser
        // writes, so the typed label is parsed back into start_cal.
        sdate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                sdatecorrect_time(evt);
            }
        });
        newEntryPanel.add(sdate);

        fdate.setText("Date/Time");
        fdate.setToolTipText("End time for request");
        fdate.setMinimumSize(new Dimension(153, 23));
        fdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fdateActionPerformed(evt);
            }
        });
        fdate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fdatecorrect_time(evt);
            }
        });
        newEntryPanel.add(fdate);

        newexp.setToolTipText("Experiment");
        newEntryPanel.add(newexp);

        newstream.setToolTipText("Stream");
        newEntryPanel.add(newstream);

        newfiles.setToolTipText("Total number of files");
        newEntryPanel.add(newfiles);

        // The writer index defaults to 1, the smallest value the add handler accepts.
        newfids.setText("1");
        newfids.setToolTipText("Writer index ");
        newEntryPanel.add(newfids);

        tablePanel.add(newEntryPanel, BorderLayout.SOUTH);

        mainPanel.add(tablePanel, BorderLayout.CENTER);

        removePanel.setLayout(new BorderLayout());

        removeSelectedButton.setText("Remove Selected");
        removeSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeSelectedButtonActionPerformed(evt);
            }
        });
        removePanel.add(removeSelectedButton, BorderLayout.WEST);

        removeAllPanel.setLayout(new BorderLayout());

        removeAllButton.setText("Remove All");
        removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeAllButtonActionPerformed(evt);
            }
        });
        removeAllPanel.add(removeAllButton, BorderLayout.WEST);

        savePanel.setLayout(new BorderLayout());

        saveButton.setText("Save ...");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        savePanel.add(saveButton, BorderLayout.EAST);

        addPanel.setLayout(new BorderLayout());

        addEntryButton.setText("Add/Merge Entry");
        addEntryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addEntryButtonActionPerformed(evt);
            }
        });
        addPanel.add(addEntryButton, BorderLayout.WEST);

        linacPanel.setLayout(new BorderLayout());

        buttonGroup1.add(xfel);
        xfel.setText("XFEL");
        xfel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xfelActionPerformed(evt);
            }
        });
        linacPanel.add(xfel, BorderLayout.CENTER);

        buttonGroup1.add(flash);
        // FLASH starts selected, in step with the default linac field.
        flash.setSelected(true);
        flash.setText("FLASH");
        flash.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                flashActionPerformed(evt);
            }
        });
        linacPanel.add(flash, BorderLayout.PAGE_START);

        addPanel.add(linacPanel, BorderLayout.EAST);

        savePanel.add(addPanel, BorderLayout.CENTER);

        removeAllPanel.add(savePanel, BorderLayout.CENTER);

        removePanel.add(removeAllPanel, BorderLayout.CENTER);

        mainPanel.add(removePanel, BorderLayout.PAGE_END);

        add(mainPanel, BorderLayout.CENTER);
    }
    
    public RunCtl           GetRunCatalog(){return  rcat;}
    
    /**
     * Approving a file puts its path in the name field and reads it straight away; cancelling
     * changes nothing.
     */
    private void selectCatalogButtonActionPerformed(ActionEvent evt) {
        int returnVal =  ddir.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
	  run_catalog_name.setText( ddir.getSelectedFile().getAbsolutePath());
	  // The read handler ignores its event argument, so passing null is enough.
	  this.readFileButtonActionPerformed(null);
	}
    }

    private void readFileButtonActionPerformed(ActionEvent evt) {
      // Checks only the end of the typed path against the filter's extension, before touching the
      // file system.
      if(!run_catalog_name.getText().endsWith(fileFilterctl.ext)){
	  new warn_diag(null, true,  new String ("Run catalog file has wrong extension. Must be " + fileFilterctl.ext), 1);
	  return;
      }     
      File file = new File(run_catalog_name.getText());
      if(!file.canRead()){
	  new warn_diag(null, true,  new String ("Run catalog is not readable (permisions?) "), 1);
	  return;
      }
      // Reads into a fresh catalog so that a rejected file leaves the current catalog and table
      // untouched.
      RunCtl nrcat = new RunCtl(linac);
      boolean res = nrcat.read_from_file(file);
      // The read result is treated as an error flag: true with no entries means nothing usable was
      // read, and the method stops here.
      if(res && nrcat.ents.size() == 0 ){
	  new warn_diag(null, true,  new String ("Failed to read run catalog: " + run_catalog_name.getText()), 1);
	  return;   
      }
      // Entries were read, so the new catalog replaces the old one even when errors were flagged.
      rcat = nrcat;
      populate_table();
      
      // A true result with some entries is a partial read: the table already shows what was read,
      // and the user is warned afterwards.
      if(res){
	 new warn_diag(null, true,  new String ("Some entries might be corrupted in: " 
	 + run_catalog_name.getText()), 1);
	 // don't return
      }
          
    }
   
    /**
     * Does nothing while no catalog exists; otherwise writes the whole catalog to the file picked
     * in the shared chooser.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {

      if( rcat == null)return;

      int returnVal =  ddir.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
         File wfile  =  new File( ddir.getSelectedFile().getAbsolutePath());
	 // A true return from write_to_file is treated as a failure and reported; false means the
	 // write went through silently.
	 if( rcat.write_to_file(wfile)){
	   new warn_diag(null, true,  new String ("Failed to write run catalog to: " 
	     + wfile.getAbsolutePath()), 1);
	  return;
	 }
      }
    }

    /**
     * Empties the in-memory catalog only; no file is touched until Save is used.
     */
    private void removeAllButtonActionPerformed(ActionEvent evt) {
      if ( rcat != null ){     
       rcat.ents.clear();
       populate_table();
      }
    }
    /**
     * Each selected row is mapped back to a catalog entry through the run number in column 0 of
     * the sorted table's model.
     */
    private void removeSelectedButtonActionPerformed(ActionEvent evt) {
      int[] rows;
      Integer run; 
      if(run_versions_table == null || rcat == null) return;
      rows = run_versions_table.table.getSelectedRows();
      if(rows == null) return;
      
      for(int kk = 0; kk < rows.length; kk++){
	// The model is read directly with the view row index, so this relies on the view row and model
	// row lining up.
	run =  (Integer) run_versions_table.table.getModel().getValueAt(rows[kk] , 0);
         // Removes only the first entry carrying that run number, then moves to the next selected
         // row; e.g. selecting rows with runs 12 and 15 removes one entry each.
         for(int mm = 0; mm < rcat.ents.size(); mm++){
	    if(rcat.ents.get(mm).run == run.intValue()){
	      rcat.ents.remove(mm);
	      break;
	    } 
         }
      }
      // Rebuilds the table, which also clears the selection used above.
      populate_table();
    }

    /**
     * Merges a new entry into the first existing entry that accepts it, otherwise appends it; a
     * catalog and an entry list are created on demand.
     */
    private void add_run_ctl_entry(RunCtlEntry entry){
      // Entries with a run number of zero or below are dropped without any message.
      if(entry != null && entry.run <= 0) return;
      if(rcat == null) rcat = new RunCtl(linac);
      if(rcat.ents == null) rcat.ents = new java.util.Vector<RunCtlEntry>();
      boolean merged = false;
      // merge_with_entry decides whether the two entries belong together; the loop stops at the
      // first acceptance, so at most one existing entry absorbs the new one.
      for(int kk = 0; kk < rcat.ents.size(); kk++){
	merged = rcat.ents.get(kk).merge_with_entry(entry);
	if(merged) break;
      }     
      if(!merged)rcat.ents.add(entry);
          
    }
    /**
     * Validates each form field in order and stops at the first bad one with a warning dialog, so
     * nothing is added unless every field passes.
     */
    private void addEntryButtonActionPerformed(ActionEvent evt) {
     // This local index comes from the XFEL radio button at click time and hides the field of the
     // same name.
     int linac_index = 0;
     if(xfel.isSelected() ) linac_index = 1;
     // Starts from a blank entry named for the selected linac; fields are filled in as each check
     // passes.
     RunCtlEntry entry = new RunCtlEntry("", EventUtil.GetLinacName(linac_index));
     
      try {
	  entry.run = Integer.parseInt(newrun.getText());
	  if(entry.run <= 0) {
	    new warn_diag(null, true, "Invalid run number. Must be > 0", 1);
	    return;
	  }
      } 
       catch (NumberFormatException ex) {
        new warn_diag(null, true,"Invalid run number",1);
	return;
      }
      // found stays -1 when the combo text matches none of the known run type names.
      int found = -1;
      for(int kk = 0; kk < RunCtlTags.ttf2_run_types.length; kk++){
	      if(newtype.getSelectedItem().toString().equals(RunCtlTags.ttf2_run_types[kk])){
	       found = kk;
	       break;
	      }
      }
      if(found < 0){
              // Builds a comma-separated list of run type names for the warning text.
              String known = new String();
	      for(int kk = 0; kk < RunCtlTags.ttf2_run_types.length - 1; kk++){
		if( !known.isEmpty() ) known = known.concat(",");      
		known = known.concat(RunCtlTags.ttf2_run_types[kk]);
              }
              new warn_diag(null, true
              ,"Invalid run type. Must be one of " + known, 1);
              return;
      }
      entry.type = found;
      // A button still showing its "Date/Time" label means no start time was ever picked, and the
      // calendar's contents are not trusted.
      if(sdate.getText().equals("Date/Time")){
	new warn_diag(null, true,"Please, select run start Date/Time ",1);
	return;        
      }
      // Milliseconds are divided down to whole seconds; e.g. 5250 ms becomes 5 s.
      entry.tstart = start_cal.getTimeInMillis()/1000;
      if(fdate.getText().equals("Date/Time")){
	new warn_diag(null, true,"Please, select run end Date/Time ",1);
	return;        
      }
      entry.tend = stop_cal.getTimeInMillis()/1000;
      if(newexp.getText().equals("")){
	new warn_diag(null, true,"Please, set the experiment name ",1);
	return;  
      }
      entry.exp = newexp.getText();
      
      if(newstream.getText().equals("")){
	new warn_diag(null, true,"Please, set the stream name ",1);
	return;  
      }
      entry.stream = newstream.getText();
      try {
	  entry.files = Integer.parseInt(newfiles.getText());
	  if(entry.files <= 0) {
	    new warn_diag(null, true, "Invalid number of files. Must be > 0", 1);
	    return;
	  }
      } 
       catch (NumberFormatException ex) {
        new warn_diag(null, true,"Invalid number of files",1);
	return;
      }     
      try {
	  entry.fid = Integer.parseInt(newfids.getText());
	  if(entry.fid <= 0) {
	    new warn_diag(null, true, "Invalid writer ID. Must be > 0", 1);
	    return;
	  }
      } 
       catch (NumberFormatException ex) {
        new warn_diag(null, true,"Invalid writer ID",1);
	return;
      }    
      // The entry's year is taken from the start time, not the end time.
      entry.year = start_cal.get(Calendar.YEAR);
      
      // Merging may fold this entry into an existing one, so the table can show fewer new rows
      // than entries added.
      add_run_ctl_entry(entry);
      populate_table();      
    }
    /**
     * Returns the catalog entry whose run number is in column 0 of the selected row, or null when
     * no row is selected or no entry matches; populate_table must have run first.
     */
    public  RunCtlEntry  get_selected_enrty(){
      int row = run_versions_table.table.getSelectedRow();
      if(row == -1)return null;
      
      Integer run =  (Integer) run_versions_table.table.getModel().getValueAt(row , 0 );

      for(int mm = 0; mm < rcat.ents.size(); mm++){
	if(rcat.ents.get(mm).run == run.intValue())return rcat.ents.get(mm);
      }
      return null;
    }
    /**
     * Shows a calendar's time on a date button using the chooser frame's timestamp format.
     */
    private void update_button_time_text(JButton but, Calendar cal){
    
      but.setText(DataChooserFrame.get_time_stamp(cal.getTimeInMillis()));
 
    }  
    /**
     * Opens a date chooser for the start time next to the mouse pointer.
     */
    private void sdateActionPerformed(ActionEvent evt) {
    
      // First use starts the chooser one hour before now: 3600000 ms is 3600 s.
      if(sdate.getText().equals("Date/Time")){
	Date dt = new Date(); 
	// one hour back
	start_cal.setTimeInMillis(dt.getTime() - 3600000);
      }
      
      // The chooser receives start_cal and the button itself; the text it later sets on the button
      // reaches start_cal through the property-change handler.
      DataChooserFrame fr = new DataChooserFrame(start_cal, sdate, false);
      fr.pack();
      fr.setVisible(true);

        // The frame is moved to the pointer position after it is shown, keeping its packed size.
        PointerInfo pointer = MouseInfo.getPointerInfo();
        Point location = pointer.getLocation();
        int x = (int) location.getX();
        int y = (int) location.getY();
        
        fr.setBounds(x, y, fr.getWidth(), fr.getHeight());
		
    }

    /**
     * Parses the button label back into a calendar whenever a property of either date button
     * changes; the event source decides which calendar is set.
     */
    private void sdatecorrect_time(PropertyChangeEvent evt) {

        String dateformat  = "dd-MMM-yyyy";
        String timeformat  = " HH:mm:ss";
 
       // The pattern joins the date and time parts with one space and the time part starts with
       // another, so labels must be day, three-letter month and four-digit year, then two spaces
       // and a 24-hour time.
       SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat + " " + timeformat); 

      // The end button updates stop_cal and the start button updates start_cal; events from any
      // other source are ignored.
      if(evt.getSource().equals(fdate)){
        if(!fdate.getText().equals("Date/Time")){
          try {
            Date dt = dateFormatter.parse(fdate.getText());
            System.out.println("SDATE: " + dt.getTime()/1000 );
            System.out.println("SDATE TZ: " + start_cal.getTimeZone().toString() );
            
            // A label that fails to parse only prints the exception, leaving the calendar at its
            // previous value.
            if(dt != null)stop_cal.setTime(dt);
          } catch (ParseException ex) {
           System.out.println("Exception: " + ex.toString());
          }
        }
      }
      else if(evt.getSource().equals(sdate)){
      
         // The untouched "Date/Time" label is skipped, so the button's initial text never reaches
         // the calendar.
         if(!sdate.getText().equals("Date/Time")){
          try {
            Date dt = dateFormatter.parse(sdate.getText());
            System.out.println("SDATE: " + dt.getTime()/1000 );
            System.out.println("FDATE TZ: " + stop_cal.getTimeZone().toString() );
            if(dt != null)start_cal.setTime(dt);

          } catch (ParseException ex) {
           System.out.println("Exception: " + ex.toString());
          }
         }
      } 
    }

    /**
     * Opens a date chooser for the end time next to the mouse pointer.
     */
    private void fdateActionPerformed(ActionEvent evt) {
    
      DataChooserFrame fr;
      
      // First use starts the end-time chooser at the current time.
      if(fdate.getText().equals("Date/Time")){
	Date dt = new Date(); 
	stop_cal.setTimeInMillis(dt.getTime());
      }
            
      // Once a start time has been chosen, the four-argument chooser also receives start_cal;
      // before that only the end calendar is passed.
      if(sdate.getText().equals("Date/Time")){
        fr = new DataChooserFrame(stop_cal, fdate, false);
      }
      else{
        fr = new DataChooserFrame(stop_cal, start_cal, fdate, true);
      }
      fr.pack();
      fr.setVisible(true);

        PointerInfo pointer = MouseInfo.getPointerInfo();
        Point location = pointer.getLocation();
        int x = (int) location.getX();
        int y = (int) location.getY();
        
        fr.setBounds(x, y, fr.getWidth(), fr.getHeight());

    }

    /**
     * Handles property changes on the end button with the same parsing rules as the start-button
     * handler.
     */
    private void fdatecorrect_time(PropertyChangeEvent evt) {

        String dateformat  = "dd-MMM-yyyy";
        String timeformat  = " HH:mm:ss";
 
       // Same two-space pattern as the start handler; labels written by the chooser must fit it to
       // be parsed.
       SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat + " " + timeformat); 

      if(evt.getSource().equals(fdate)){
        if(!fdate.getText().equals("Date/Time")){
          try {
            Date dt = dateFormatter.parse(fdate.getText());
            System.out.println("SDATE: " + dt.getTime()/1000 );
            System.out.println("SDATE TZ: " + start_cal.getTimeZone().toString() );
            
            if(dt != null)stop_cal.setTime(dt);
          } catch (ParseException ex) {
           System.out.println("Exception: " + ex.toString());
          }
        }
      }
      else if(evt.getSource().equals(sdate)){
      
         if(!sdate.getText().equals("Date/Time")){
          try {
            Date dt = dateFormatter.parse(sdate.getText());
            System.out.println("SDATE: " + dt.getTime()/1000 );
            System.out.println("FDATE TZ: " + stop_cal.getTimeZone().toString() );
            if(dt != null)start_cal.setTime(dt);

          } catch (ParseException ex) {
           System.out.println("Exception: " + ex.toString());
          }
         }
      } 
    }

    /**
     * Switches the linac used for newly created catalogs; an already loaded catalog keeps its
     * linac.
     */
    private void xfelActionPerformed(ActionEvent evt) {
    
      if(xfel.isSelected() ) {
        linac = RunCtlTags.DESY_LINACS[1];
        linac_index = 1;
      }
    }

    /**
     * Restores the default FLASH linac for newly created catalogs.
     */
    private void flashActionPerformed(ActionEvent evt) {
      if(flash.isSelected() ) {
        linac = RunCtlTags.DESY_LINACS[0];
        linac_index = 0;
      }
    }
     // Variables declaration - do not modify
    private ButtonGroup buttonGroup1;
    private JButton fdate;
    private JRadioButton flash;
    private JButton removeSelectedButton;
    private JButton removeAllButton;
    private JButton selectCatalogButton;
    private JButton readFileButton;
    private JButton saveButton;
    private JButton addEntryButton;
    private JPanel mainPanel;
    private JPanel addPanel;
    private JPanel linacPanel;
    private JPanel removePanel;
    private JPanel removeAllPanel;
    private JPanel savePanel;
    private JPanel newEntryPanel;
    private JPanel selectPanel;
    private JPanel tablePanel;
    private JPanel selectButtonPanel;
    private JPanel catalogNamePanel;
    private JTable runTable;
    private JTextField newexp;
    private JTextField newfids;
    private JTextField newfiles;
    private JTextField newrun;
    private JTextField newstream;
    private JComboBox newtype;
    private JTextField run_catalog_name;
    private JScrollPane runpane;
    private JButton sdate;
    private JRadioButton xfel;
    // End of variables declaration       

    
 private void  tableMouseClicked(MouseEvent evt) {
      // Only double and later clicks copy a row into the form; a single click just selects it.
      if(evt.getClickCount() == 1) return;
      int row = run_versions_table.table.getSelectedRow();
      // The labelled block lets a row with no matching catalog entry leave the form unchanged.
      out: {
	Integer run =  (Integer) run_versions_table.table.getModel().getValueAt(row , 0 );
	int found = -1;
        for(int mm = 0; mm < rcat.ents.size(); mm++){
          if(rcat.ents.get(mm).run == run.intValue()){
	    found = mm;
	    break;
          }
        } 
	if(found < 0)break out;

	newrun.setText(""+run.intValue());
	// The type text comes from column 1 of the table model, not from the entry's stored type
	// index.
	newtype.setSelectedItem((String)run_versions_table.table.getModel().getValueAt(row , 1));
	newexp.setText(rcat.ents.get(found).exp);
	newstream.setText(rcat.ents.get(found).stream);
	newfiles.setText(""+rcat.ents.get(found).files);
	newfids.setText(""+rcat.ents.get(found).fid);
	// Stored seconds are multiplied back to milliseconds; e.g. 5 s becomes 5000 ms, so
	// milliseconds dropped when the entry was added are not recovered.
	start_cal.setTimeInMillis(rcat.ents.get(found).tstart * 1000);
	stop_cal.setTimeInMillis(rcat.ents.get(found).tend * 1000);
	// Writing the button labels fires the property-change handlers, which parse the labels back
	// into the same calendars.
	update_button_time_text(sdate, start_cal);
	update_button_time_text(fdate, stop_cal);
	
        
      } // out
    }
   
  
  
    /**
     * Requires a non-null catalog; each call builds a new sorted table from the catalog's entries
     * keyed by "RUN" and places it in the scroll pane.
     */
    private void populate_table(){
     
    // A new table object is made each time, so the mouse listener below is attached once per table
    // rather than piling up on one table.
    run_versions_table = new sorted_table (rcat.get_entries(), "RUN", 0);
       
         
    if(run_versions_table.table != null ) {
      run_versions_table.table.setPreferredScrollableViewportSize(new Dimension (500,70));
      runpane.setViewportView(run_versions_table.table);
      // Double-clicks on rows are routed to tableMouseClicked, which loads the row into the
      // new-entry form.
      run_versions_table.table.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent evt) {
		tableMouseClicked(evt);
	    }
      });
	// put the first row with run number 0 into editing
      for ( int kk = 0; kk < run_versions_table.table.getRowCount(); kk++){	
	  // Column 0 is read from the model as an Integer, so the sorted table must put run numbers
	  // there.
	  Integer run =  (Integer) run_versions_table.table.getModel().getValueAt(kk , 0 );
	  if(run.intValue() == 0 ){
	    run_versions_table.table.setEditingRow(kk);
	    break;
	  }
      }

    } // if table
    else {
       // When the sorted table has no JTable, the empty placeholder model is restored so the panel
       // still shows the eight columns.
       runTable.setModel(new DefaultTableModel(
	   new Object [][] {
	    {null, null, null, null, null, null, null, null},
	    {null, null, null, null, null, null, null, null},
	    {null, null, null, null, null, null, null, null},
	    {null, null, null, null, null, null, null, null}
	    },
	    new String [] {
	     "Run", "Type", "Start", "End", "Exp", "Stream", "Files", "Fids"
          }
        ));
       runpane.setViewportView(runTable);
    } 
    // Revalidates the scroll pane after its view is swapped so the new table is laid out.
    runpane.validate();
       
    } // populate_table
    
    
}
