/*
 * Swing panel for viewing and editing an index catalog: an IndexCtl whose entries hold, per file
 * number, an event count, a first and last event ID and three time stamps. The catalog in icat is
 * loaded either from a chosen .idev file or, when a RunCtlEntry has been set, rebuilt from that
 * entry's fields. populate_table then shows it through a sorted_table placed in the scroll pane. A
 * row of form fields under the table builds a new entry that is merged into an existing entry or
 * appended, and a double click on a row copies that entry back into the form. The three date
 * buttons share the calendars file_cal, start_cal and stop_cal with the DataChooserFrame they open
 * and with a property listener that parses the button text back into the calendar; entries store
 * these times as whole seconds.
 */
package daq;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class IndexCatalogPanel extends JPanel {

  /**
   * Chooser used both to pick the catalog to read and the target to save; it accepts files and
   * directories and filters by the .idev extension.
   */
  private JFileChooser ddir;

  /**
   * Filter whose ext string is also the suffix the typed path must end with before a catalog is
   * read.
   */
  private DAQFileFilter fileFilterctl;

  /**
   * The catalog being edited; null until one is set, loaded or created by add_index_ctl_entry, and
   * populate_table reads it without a null check.
   */
  private IndexCtl icat;

  /**
   * When non-null, reading builds the catalog from this entry's dir, exp, stream, run, year and
   * fid fields instead of parsing the chosen file.
   */
  private RunCtlEntry rctlen = null;

  /**
   * Replaced on every populate_table call; removal and double-click lookup read the file number
   * from its column 0.
   */
  private sorted_table run_versions_table;

  String dateformat = "yyyy/MM/dd";
  String timeformat = " HH:mm:ss";
  /**
   * Calendars behind the first-event, last-event and file date buttons; their millisecond times
   * are divided by 1000 when an entry is built and multiplied back when an entry is shown.
   */
  public Calendar start_cal = Calendar.getInstance();
  public Calendar stop_cal = Calendar.getInstance();
  public Calendar file_cal = Calendar.getInstance();
  int cycles_to_wait = 0;
  SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
  SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);

  /**
   * Creates new form IndexCatalog
   */
  public IndexCatalogPanel() {
    // Builds the widgets; the table shows four empty placeholder rows until populate_table runs.
    initComponents();
    ddir = new JFileChooser();
    ddir.setDialogTitle("Select a FLAH Run Catalog File");
    ddir.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    ddir.setToolTipText("Select a FLAH Run Catalog File");
    ddir.setApproveButtonText("Select");
    // The read handler compares the typed path against this same ext value, so the chooser filter
    // and the extension check stay in step.
    fileFilterctl = new DAQFileFilter(".idev");
    ddir.setFileFilter(fileFilterctl);

    icat = null;

    setVisible(true);
  }

  /**
   * Only changes which source the next read uses; the table is not refreshed here.
   */
  public void SetRunCatalogEntry(RunCtlEntry rc) {
    rctlen = rc;
  }

  /**
   * A null argument is replaced by an empty catalog so that populate_table, which calls
   * get_entries on icat, has an object to read.
   */
  public void SetIndexCatalog(IndexCtl rc) {
    icat = rc;
    if (icat == null) {
      icat = new IndexCtl();
    }
    populate_table();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel1 = new javax.swing.JPanel();
    jPanel6 = new javax.swing.JPanel();
    jPanel8 = new javax.swing.JPanel();
    jButton3 = new javax.swing.JButton();
    jPanel9 = new javax.swing.JPanel();
    run_catalog_name = new javax.swing.JTextField();
    jButton4 = new javax.swing.JButton();
    jPanel7 = new javax.swing.JPanel();
    runpane = new javax.swing.JScrollPane();
    jTable1 = new javax.swing.JTable();
    jPanel5 = new javax.swing.JPanel();
    newfilen = new javax.swing.JTextField();
    newrun = new javax.swing.JTextField();
    newevents = new javax.swing.JTextField();
    filedate = new javax.swing.JButton();
    newfevent = new javax.swing.JTextField();
    newlevent = new javax.swing.JTextField();
    firstdate = new javax.swing.JButton();
    lastdate = new javax.swing.JButton();
    files = new javax.swing.JPanel();
    jPanel2 = new javax.swing.JPanel();
    jButton1 = new javax.swing.JButton();
    jPanel3 = new javax.swing.JPanel();
    jButton2 = new javax.swing.JButton();
    jPanel4 = new javax.swing.JPanel();
    jButton6 = new javax.swing.JButton();
    jPanel10 = new javax.swing.JPanel();
    jButton5 = new javax.swing.JButton();

    setLayout(new java.awt.BorderLayout());

    jPanel1.setLayout(new java.awt.BorderLayout());

    jPanel6.setLayout(new java.awt.BorderLayout());

    jPanel8.setLayout(new java.awt.BorderLayout());

    jButton3.setText("Select Index file ...");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton3ActionPerformed(evt);
      }
    });
    jPanel8.add(jButton3, java.awt.BorderLayout.WEST);

    jPanel9.setLayout(new java.awt.BorderLayout());

    run_catalog_name.setText("Not selected");
    jPanel9.add(run_catalog_name, java.awt.BorderLayout.CENTER);

    jButton4.setText("Read from file");
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton4ActionPerformed(evt);
      }
    });
    jPanel9.add(jButton4, java.awt.BorderLayout.EAST);

    jPanel8.add(jPanel9, java.awt.BorderLayout.CENTER);

    jPanel6.add(jPanel8, java.awt.BorderLayout.CENTER);

    jPanel1.add(jPanel6, java.awt.BorderLayout.NORTH);

    jPanel7.setLayout(new java.awt.BorderLayout());

    // Placeholder model with four empty rows; populate_table swaps in a sorted table once a
    // catalog exists.
    jTable1.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {
        {null, null, null, null, null, null, null, null},
        {null, null, null, null, null, null, null, null},
        {null, null, null, null, null, null, null, null},
        {null, null, null, null, null, null, null, null}
      },
      new String [] {
        "File #", "Run", "Events", "File Time", "First Event ID", "Last Event ID", "First Event time", "Last event time"
      }
    ));
    runpane.setViewportView(jTable1);

    jPanel7.add(runpane, java.awt.BorderLayout.CENTER);

    jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("New entry"));
    // One row with one column per component, so the eight inputs added below line up in order with
    // the eight table columns.
    jPanel5.setLayout(new java.awt.GridLayout(1, 0));

    newfilen.setToolTipText("Run number");
    jPanel5.add(newfilen);

    // Read-only: it is filled only from a double-clicked entry's get_run and is not read when a
    // new entry is built.
    newrun.setEditable(false);
    jPanel5.add(newrun);
    jPanel5.add(newevents);

    filedate.setText("Date/Time");
    filedate.setToolTipText("File time stamp");
    filedate.setMinimumSize(new java.awt.Dimension(153, 23));
    filedate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        filedateActionPerformed(evt);
      }
    });
    // Any bound property change on this button, including a new text, runs the shared parser that
    // copies the shown date into file_cal.
    filedate.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        filedatecorrect_time(evt);
      }
    });
    jPanel5.add(filedate);

    newfevent.setToolTipText("Experiment");
    jPanel5.add(newfevent);

    newlevent.setToolTipText("Stream");
    jPanel5.add(newlevent);

    firstdate.setText("Date/Time");
    firstdate.setToolTipText("First event time stamp");
    firstdate.setMinimumSize(new java.awt.Dimension(153, 23));
    firstdate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        firstdateActionPerformed(evt);
      }
    });
    firstdate.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        firstdatecorrect_time(evt);
      }
    });
    jPanel5.add(firstdate);

    lastdate.setText("Date/Time");
    lastdate.setToolTipText("Last event time stamp");
    lastdate.setMinimumSize(new java.awt.Dimension(153, 23));
    lastdate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        lastdateActionPerformed(evt);
      }
    });
    lastdate.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        lastdatecorrect_time(evt);
      }
    });
    jPanel5.add(lastdate);

    jPanel7.add(jPanel5, java.awt.BorderLayout.SOUTH);

    jPanel7.add(files, java.awt.BorderLayout.PAGE_START);

    jPanel1.add(jPanel7, java.awt.BorderLayout.CENTER);

    jPanel2.setLayout(new java.awt.BorderLayout());

    jButton1.setText("Remove Selected");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });
    jPanel2.add(jButton1, java.awt.BorderLayout.WEST);

    jPanel3.setLayout(new java.awt.BorderLayout());

    jButton2.setText("Remove All");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });
    jPanel3.add(jButton2, java.awt.BorderLayout.WEST);

    jPanel4.setLayout(new java.awt.BorderLayout());

    jButton6.setText("Add/Merge Entry");
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton6ActionPerformed(evt);
      }
    });
    jPanel4.add(jButton6, java.awt.BorderLayout.WEST);

    jPanel10.setLayout(new java.awt.BorderLayout());

    jButton5.setText("Save ...");
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton5ActionPerformed(evt);
      }
    });
    jPanel10.add(jButton5, java.awt.BorderLayout.EAST);

    jPanel4.add(jPanel10, java.awt.BorderLayout.CENTER);

    jPanel3.add(jPanel4, java.awt.BorderLayout.CENTER);

    jPanel2.add(jPanel3, java.awt.BorderLayout.CENTER);

    jPanel1.add(jPanel2, java.awt.BorderLayout.PAGE_END);

    add(jPanel1, java.awt.BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

  public IndexCtl GetIndexCatalog() {
    return icat;
  }

  /**
   * After the user approves a file, its path goes into the name field and is read at once through
   * the Read from file handler, called with a null event.
   */
  private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
    int returnVal = ddir.showOpenDialog(IndexCatalogPanel.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      run_catalog_name.setText(ddir.getSelectedFile().getAbsolutePath());
      jButton4ActionPerformed(null);
    }
  }//GEN-LAST:event_jButton3ActionPerformed

  /**
   * The extension and readability checks run on the typed path first, so even when rctlen is set a
   * readable file with the right extension is required, although its contents are then not parsed.
   */
  private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
    if (!run_catalog_name.getText().endsWith(fileFilterctl.ext)) {
      new warn_diag(null, true, new String("Index catalog file has wrong extension. Must be " + fileFilterctl.ext), 1);
      return;
    }
    File file = new File(run_catalog_name.getText());
    if (!file.canRead()) {
      new warn_diag(null, true, new String("Index catalog is not readable (permisions?) "), 1);
      return;
    }
    boolean res;
    IndexCtl nicat;
    // With a run entry set, fill_catalog(0L, 0L) fills the catalog from that entry; otherwise the
    // selected file is parsed.
    if (rctlen != null) {
      nicat = new IndexCtl(rctlen.dir, rctlen.exp, rctlen.stream, rctlen.run, rctlen.year, rctlen.fid);
      res = nicat.fill_catalog(0L, 0L);
    } else {
      nicat = new IndexCtl();
      res = nicat.read_from_file(file);
    }
    // A true result is treated as a problem report: with no entries at all the old catalog is kept
    // and the table is untouched; with some entries the new catalog replaces icat and is shown
    // before the corruption warning appears.
    if (res && nicat.ents.size() == 0) {
      new warn_diag(null, true, new String("Failed to read index catalog: " + run_catalog_name.getText()), 1);
      return;
    }
    icat = nicat;
    populate_table();
    if (res) {
      new warn_diag(null, true, new String("Some entries might be corrupted in: " + run_catalog_name.getText()), 1);
      return;
    }
  }//GEN-LAST:event_jButton4ActionPerformed

  /**
   * Does nothing while no catalog exists. The open dialog is reused to choose the target, and a
   * true result from write_to_file is reported as a failure.
   */
  private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
    if (icat == null) {
      return;
    }
    int returnVal = ddir.showOpenDialog(IndexCatalogPanel.this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File wfile = new File(ddir.getSelectedFile().getAbsolutePath());
      if (icat.write_to_file(wfile)) {
        new warn_diag(null, true, new String("Failed to write run catalog to: " + wfile.getAbsolutePath()), 1);
        return;
      }
    }
  }//GEN-LAST:event_jButton5ActionPerformed

  /**
   * Empties the entry list in place, so the same catalog object stays in icat; the table is
   * rebuilt to show it empty.
   */
  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
    if (icat != null) {
      icat.ents.clear();
      populate_table();
    }
  }//GEN-LAST:event_jButton2ActionPerformed

  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    if (run_versions_table == null || icat == null) {
      return;
    }
    // Each selected row is matched to a catalog entry through the file number in column 0, and
    // only the first entry with that number is removed per selected row.
    int rows[] = run_versions_table.table.getSelectedRows();
    if (rows == null) {
      return;
    }
    for (int kk = 0; kk < rows.length; kk++) {
      Integer run = (Integer) run_versions_table.table.getModel().getValueAt(rows[kk], 0);
      for (int mm = 0; mm < icat.ents.size(); mm++) {
        if (icat.ents.get(mm).filen == run) {
          icat.ents.remove(mm);
          break;
        }
      }
    }
    // The table is rebuilt once, after all removals, because the indexes in rows refer to the
    // table as it stood before any entry was removed.
    populate_table();
  }//GEN-LAST:event_jButton1ActionPerformed

  /**
   * Entries with a file number of zero or less are dropped. Otherwise the entry is offered to each
   * existing entry in list order; the first whose merge_with_entry returns true absorbs it and the
   * scan stops, and if none accepts it, add_entry appends it. A missing catalog is created first.
   * The table is not refreshed here, so callers that want the change shown call populate_table, as
   * the Add/Merge handler does.
   */
  public void add_index_ctl_entry(IndexCtlEntry entry) {

    if (entry != null && entry.filen <= 0) {
      return;
    }

    if (icat == null) {
      icat = new IndexCtl();
    }

    boolean merged = false;
    for (int kk = 0; icat.ents != null && kk < icat.ents.size(); kk++) {
      merged = icat.ents.get(kk).merge_with_entry(entry);
      if (merged) {
        break;
      }
    }

    if (!merged) {
      icat.add_entry(entry);
    }
  }

  /**
   * Builds an entry from the form, checking fields in display order and stopping at the first
   * problem with a warning dialog, leaving the catalog unchanged. Numbers must parse as integers
   * greater than zero, and each date button must show something other than its initial "Date/Time"
   * text, which marks a date not yet chosen.
   */
  private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed

 // Add new entry
    IndexCtlEntry entry = new IndexCtlEntry(icat);

    try {
      entry.filen = Integer.parseInt(newfilen.getText());
      if (entry.filen <= 0) {
        new warn_diag(null, true, "Invalid file number. Must be > 0", 1);
        return;
      }
    } catch (NumberFormatException ex) {
      new warn_diag(null, true, "Invalid file number", 1);
      return;
    }

    try {
      entry.events = Integer.parseInt(newevents.getText());
      if (entry.events <= 0) {
        new warn_diag(null, true, "Invalid number of events. Must be > 0", 1);
        return;
      }
    } catch (NumberFormatException ex) {
      new warn_diag(null, true, "Invalid number of events", 1);
      return;
    }

    if (filedate.getText().equals("Date/Time")) {
      new warn_diag(null, true, "Please, select file Date/Time ", 1);
      return;
    }
    // Integer division turns milliseconds into whole seconds and drops the remainder: 1,234,567 ms
    // gives 1,234 s.
    entry.tfile = file_cal.getTimeInMillis() / 1000L;

    try {
      entry.event_first = Integer.parseInt(newfevent.getText());
      if (entry.event_first <= 0) {
        new warn_diag(null, true, "Invalid first event ID. Must be > 0", 1);
        return;
      }
    } catch (NumberFormatException ex) {
      new warn_diag(null, true, "Invalid first event ID", 1);
      return;
    }

    try {
      entry.event_last = Integer.parseInt(newlevent.getText());
      if (entry.event_last <= 0) {
        new warn_diag(null, true, "Invalid last event ID. Must be > 0", 1);
        return;
      }
    } catch (NumberFormatException ex) {
      new warn_diag(null, true, "Invalid last event ID", 1);
      return;
    }

    if (firstdate.getText().equals("Date/Time")) {
      new warn_diag(null, true, "Please, select first event Date/Time ", 1);
      return;
    }
    entry.evfirst = start_cal.getTimeInMillis() / 1000L;

    if (lastdate.getText().equals("Date/Time")) {
      new warn_diag(null, true, "Please, select last event Date/Time ", 1);
      return;
    }
    entry.evlast = stop_cal.getTimeInMillis() / 1000L;

    // merge with an existing entry if possible, otherwise add it
    add_index_ctl_entry(entry);
    populate_table();
  }//GEN-LAST:event_jButton6ActionPerformed

  /**
   * While no date has been chosen, the calendar is seeded with the current time minus 3,600,000
   * ms, one hour earlier; once a date is shown, the calendar already holds it and is passed on
   * unchanged.
   */
  private void filedateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_filedateActionPerformed
    if (filedate.getText().equals("Date/Time")) {
      Date dt = new Date();
      file_cal.setTimeInMillis(dt.getTime() - 3600000);
    }

    //Create and display the form
    DataChooserFrame fr = new DataChooserFrame(file_cal, filedate, false);
    fr.pack();
    fr.setVisible(true);

    // The frame is moved to the mouse pointer after it has been packed and shown, keeping its
    // packed width and height.
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    Point location = pointerInfo.getLocation();
    int x = (int) location.getX();
    int y = (int) location.getY();
    fr.setBounds(x, y, fr.getWidth(), fr.getHeight());
  }//GEN-LAST:event_filedateActionPerformed

  /**
   * Shared handler for all three date buttons; the event source decides which calendar is updated.
   * The button text is parsed with the pattern dd-MMM-yyyy, then two spaces, then HH:mm:ss,
   * because the time pattern already begins with a space. Text still reading "Date/Time" is
   * skipped, and on a parse failure the exception is printed and the calendar keeps its previous
   * value. The local formats shadow the fields of the same names, so the fields' yyyy/MM/dd
   * pattern plays no part here.
   */
  private void filedatecorrect_time(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_filedatecorrect_time
    String dateformat = "dd-MMM-yyyy";
    String timeformat = " HH:mm:ss";
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat + " " + timeformat);
    if (evt.getSource().equals(filedate)) {
      if (filedate.getText().equals("Date/Time")) {
        return;
      }
      try {
        Date dt = dateFormatter.parse(filedate.getText());
        if (dt != null) {
          file_cal.setTime(dt);
        }
      } catch (ParseException ex) {
        System.out.println("Exception: " + ex.toString());
      }
    } else if (evt.getSource().equals(firstdate)) {
      if (firstdate.getText().equals("Date/Time")) {
        return;
      }
      try {
        Date dt = dateFormatter.parse(firstdate.getText());
        if (dt != null) {
          start_cal.setTime(dt);
        }
      } catch (ParseException ex) {
        System.out.println("Exception: " + ex.toString());
      }
    } else if (evt.getSource().equals(lastdate)) {
      if (lastdate.getText().equals("Date/Time")) {
        return;
      }
      try {
        Date dt = dateFormatter.parse(lastdate.getText());
        if (dt != null) {
          stop_cal.setTime(dt);
        }
      } catch (ParseException ex) {
        System.out.println("Exception: " + ex.toString());
      }
    }
  }//GEN-LAST:event_filedatecorrect_time

  /**
   * Same flow as filedateActionPerformed, for start_cal and the first event time.
   */
  private void firstdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_firstdateActionPerformed
    if (firstdate.getText().equals("Date/Time")) {
      Date dt = new Date();
      start_cal.setTimeInMillis(dt.getTime() - 3600000);
    }

    //Create and display the form
    DataChooserFrame fr = new DataChooserFrame(start_cal, firstdate, false);
    fr.pack();
    fr.setVisible(true);

    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    Point location = pointerInfo.getLocation();
    int x = (int) location.getX();
    int y = (int) location.getY();
    fr.setBounds(x, y, fr.getWidth(), fr.getHeight());
  }//GEN-LAST:event_firstdateActionPerformed

  /**
   * Delegates so that one source-based dispatch serves all three buttons.
   */
  private void firstdatecorrect_time(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_firstdatecorrect_time
    filedatecorrect_time(evt);
  }//GEN-LAST:event_firstdatecorrect_time

  /**
   * Same flow as filedateActionPerformed, for stop_cal and the last event time.
   */
  private void lastdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lastdateActionPerformed
    if (lastdate.getText().equals("Date/Time")) {
      Date dt = new Date();
      stop_cal.setTimeInMillis(dt.getTime() - 3600000);
    }

    //Create and display the form
    DataChooserFrame fr = new DataChooserFrame(stop_cal, lastdate, false);
    fr.pack();
    fr.setVisible(true);

    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    Point location = pointerInfo.getLocation();
    int x = (int) location.getX();
    int y = (int) location.getY();
    fr.setBounds(x, y, fr.getWidth(), fr.getHeight());
  }//GEN-LAST:event_lastdateActionPerformed

  private void lastdatecorrect_time(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_lastdatecorrect_time
    filedatecorrect_time(evt);
  }//GEN-LAST:event_lastdatecorrect_time

  /**
   * Setting the text fires the button's property listener, which parses the new text back into the
   * matching calendar; if the text does not fit the listener's pattern, the calendar keeps its
   * value and the exception is printed.
   */
  private void update_button_time_text(JButton but, Calendar cal) {
    but.setText(DataChooserFrame.get_time_stamp(cal.getTimeInMillis()));
  }

  /**
   * Only clicks with a count above one go further. A double click loads into the form the entry
   * whose file number matches column 0 of the selected row, and seconds are multiplied by 1000 to
   * restore the calendars: 1,234 s gives 1,234,000 ms. If no entry matches, the form is left as it
   * was.
   */
  private void tableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableMouseClicked
    if (evt.getClickCount() == 1) {
      return;
    }
    int row = run_versions_table.table.getSelectedRow();
    Integer filen = (Integer) run_versions_table.table.getModel().getValueAt(row, 0);
    int mm, found = -1;
    for (mm = 0; mm < icat.ents.size(); mm++) {
      if (icat.ents.get(mm).filen == filen) {
        found = mm;
        break;
      }
    }
    if (found >= 0) {
      newfilen.setText("" + filen);
      newrun.setText("" + icat.ents.get(found).get_run());
      newevents.setText("" + icat.ents.get(found).events);
      newfevent.setText("" + icat.ents.get(found).event_first);
      newlevent.setText("" + icat.ents.get(found).event_last);
      file_cal.setTimeInMillis(icat.ents.get(found).tfile * 1000L);
      start_cal.setTimeInMillis(icat.ents.get(found).evfirst * 1000L);
      stop_cal.setTimeInMillis(icat.ents.get(found).evlast * 1000L);
      update_button_time_text(filedate, file_cal);
      update_button_time_text(firstdate, start_cal);
      update_button_time_text(lastdate, stop_cal);
    }
  }//GEN-LAST:event_tableMouseClicked

  /**
   * Builds a new sorted_table from icat's entries on every call, so icat must be non-null. Because
   * the JTable is new each time, each table gets a single mouse listener rather than one more per
   * refresh. If sorted_table yields no table, the four-row placeholder model is shown again.
   */
  public void populate_table() {
    run_versions_table = new sorted_table(icat.get_entries(), "INDEX", 0);

    if (run_versions_table.table != null) {
      run_versions_table.table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      // Set the viewport view for your Scroll bar Pane to the JTable:
      runpane.setViewportView(run_versions_table.table);

      run_versions_table.table.addMouseListener(new java.awt.event.MouseAdapter() {
        @Override
        public void mouseClicked(java.awt.event.MouseEvent evt) {
          tableMouseClicked(evt);
        }
      });

      // Marks the first row whose file number is 0 as the editing row and stops looking.
      int kk;
      for (kk = 0; kk < run_versions_table.table.getRowCount(); kk++) {
        Integer run = (Integer) run_versions_table.table.getModel().getValueAt(kk, 0);
        if (run == 0) {
          run_versions_table.table.setEditingRow(kk);
          break;
        }
      }
    } else {
      jTable1.setModel(new javax.swing.table.DefaultTableModel(
        new Object[][]{
    {null, null, null, null, null, null, null, null},
    {null, null, null, null, null, null, null, null},
    {null, null, null, null, null, null, null, null},
    {null, null, null, null, null, null, null, null}
  },
        new String[]{
    "File #", "Run", "Events", "File time", "First Event ID", "Last Event ID", "First event time", "Last event time"
  }
      ));
      runpane.setViewportView(jTable1);
    }
    // Revalidates so the swapped viewport view is laid out again.
    runpane.validate();
  }

  private javax.swing.JButton filedate;
  private javax.swing.JPanel files;
  private javax.swing.JButton firstdate;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JButton jButton3;
  private javax.swing.JButton jButton4;
  private javax.swing.JButton jButton5;
  private javax.swing.JButton jButton6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel10;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel6;
  private javax.swing.JPanel jPanel7;
  private javax.swing.JPanel jPanel8;
  private javax.swing.JPanel jPanel9;
  private javax.swing.JTable jTable1;
  private javax.swing.JButton lastdate;
  /**
   * Form inputs read by the Add/Merge handler: newfilen, newevents, newfevent and newlevent are
   * parsed as file number, event count, first event ID and last event ID.
   */
  private javax.swing.JTextField newevents;
  private javax.swing.JTextField newfevent;
  private javax.swing.JTextField newfilen;
  private javax.swing.JTextField newlevent;
  private javax.swing.JTextField newrun;
  /**
   * Holds the catalog path; the read handler checks its text for the extension and for
   * readability.
   */
  private javax.swing.JTextField run_catalog_name;
  /**
   * Scroll pane whose view is swapped between each new sorted table and the placeholder jTable1.
   */
  private javax.swing.JScrollPane runpane;
  // End of variables declaration//GEN-END:variables
}
