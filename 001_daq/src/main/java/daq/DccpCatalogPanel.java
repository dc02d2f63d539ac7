/*
 * Swing panel for viewing and editing a catalog of DCCP entries held in a DccpCtl. A catalog
 * arrives through SetDccpCatalog or is read from a .dccp file picked with the chooser. Each change
 * (read, remove, add/merge) mutates dcat and then calls populate_table, which rebuilds the
 * displayed sorted_table from dcat's entry vector. The "New entry" field row is checked by
 * mergeActionPerformed and turned into a DccpCtlEntry, which is merged into an existing entry or
 * appended; a double-click on a table row copies the matching entry back into those fields. Save
 * writes dcat through DccpCtl.write_to_file, and GetDccpCatalog returns the same live object.
 */
package daq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The table is never updated in place: every handler that alters dcat must call populate_table
 * afterwards so the display matches the catalog.
 */
public class DccpCatalogPanel extends javax.swing.JPanel {

    /**
     * One chooser serves both for picking a catalog to read and for picking the target of Save; it
     * accepts files and directories and filters on the .dccp extension.
     */
    private JFileChooser ddir;
    private DAQFileFilter fileFilterctl;
    /**
     * Catalog being edited; null until SetDccpCatalog, a read, or the first added entry creates
     * one. populate_table dereferences it, so each caller makes sure it is non-null first.
     */
    private DccpCtl dcat;
    /**
     * Wrapper for the currently shown table, replaced on each populate_table call; it is null
     * before the first call, which remlineActionPerformed checks.
     */
    private sorted_table run_versions_table;

    String dateformat = "yyyy/MM/dd";
    String timeformat = " HH:mm:ss";
    public Calendar start_cal = Calendar.getInstance();
    public Calendar stop_cal = Calendar.getInstance();

    int cycles_to_wait = 0;

    /**
     * Field initializers run in declaration order, so dateformat and timeformat already hold their
     * patterns when these formatters are built.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
    SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);

    /**
     * Widgets are built first because the year combo must exist before the current year is
     * selected in it. The ext string of the filter created here is what read_fileActionPerformed
     * later checks. In a non-editable JComboBox, selecting a year missing from the fixed 2004–2027
     * list leaves the selection unchanged.
     */
    public DccpCatalogPanel() {
        initComponents();
        ddir = new JFileChooser();
        ddir.setDialogTitle( "Select a FLAH Run Catalog File");
        ddir.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES);
        ddir.setToolTipText("Select a FLAH Run Catalog File");
        ddir.setApproveButtonText("Select");
        fileFilterctl = new DAQFileFilter(".dccp");
        ddir.setFileFilter(fileFilterctl);
        dcat = null;

        int year = start_cal.get(Calendar.YEAR);
        newyear.setSelectedItem("" + year);
        this.setVisible(true);
    }

    /**
     * A null argument is replaced by a fresh DccpCtl whose entry vector is still null, so
     * populate_table never sees a null dcat.
     */
    public void SetDccpCatalog(DccpCtl rc){
        dcat = rc;
        if(dcat == null) dcat = new DccpCtl();
        populate_table();
    }

    /**
     * Lays out the chooser button and path field on top, the run table with the "New entry" field
     * row below it, and the action buttons at the bottom; each button listener forwards to its
     * handler method.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jPanel6 = new JPanel();
        jPanel8 = new JPanel();
        read_dccp = new JButton();
        jPanel9 = new JPanel();
        run_catalog_name = new JTextField();
        read_file = new JButton();
        jPanel7 = new JPanel();
        runpane = new JScrollPane();
        jTable1 = new JTable();
        jPanel5 = new JPanel();
        newrun = new JTextField();
        newtype = new JComboBox<>();
        newyear = new JComboBox<>();
        newmoved = new JTextField();
        newexp = new JTextField();
        newstream = new JTextField();
        newfiles = new JTextField();
        newfids = new JTextField();
        jPanel2 = new JPanel();
        remline = new JButton();
        jPanel3 = new JPanel();
        remall = new JButton();
        jPanel4 = new JPanel();
        expdccp = new JButton();
        mergeline = new JButton();

        //======== this ========
        setLayout(new BorderLayout());

        //======== jPanel1 ========
        {
            jPanel1.setLayout(new BorderLayout());

            //======== jPanel6 ========
            {
                jPanel6.setLayout(new BorderLayout());

                //======== jPanel8 ========
                {
                    jPanel8.setLayout(new BorderLayout());

                    //---- read_dccp ----
                    read_dccp.setText("Select DCCP Catalog ...");
                    read_dccp.addActionListener(e -> read_dccpActionPerformed(e));
                    jPanel8.add(read_dccp, BorderLayout.WEST);

                    //======== jPanel9 ========
                    {
                        jPanel9.setLayout(new BorderLayout());

                        //---- run_catalog_name ----
                        run_catalog_name.setText("Not selected");
                        jPanel9.add(run_catalog_name, BorderLayout.CENTER);

                        //---- read_file ----
                        read_file.setText("Read from file");
                        read_file.addActionListener(e -> read_fileActionPerformed(e));
                        jPanel9.add(read_file, BorderLayout.EAST);
                    }
                    jPanel8.add(jPanel9, BorderLayout.CENTER);
                }
                jPanel6.add(jPanel8, BorderLayout.CENTER);
            }
            jPanel1.add(jPanel6, BorderLayout.NORTH);

            //======== jPanel7 ========
            {
                jPanel7.setLayout(new BorderLayout());

                //======== runpane ========
                {

                    //---- jTable1 ----
                    jTable1.setModel(new DefaultTableModel(
                        new Object[][] {
                            {null, null, null, null, null, null, null, null},
                            {null, null, null, null, null, null, null, null},
                            {null, null, null, null, null, null, null, null},
                            {null, null, null, null, null, null, null, null},
                        },
                        new String[] {
                            "Run", "Type", "Year", "Removed", "Exp", "Stream", "Files", "Fids"
                        }
                    ));
                    // This blank four-row table is only a placeholder until populate_table puts a
                    // sorted_table in the viewport; populate_table restores the same blank model
                    // when no table can be built.
                    runpane.setViewportView(jTable1);
                }
                jPanel7.add(runpane, BorderLayout.CENTER);

                //======== jPanel5 ========
                {
                    jPanel5.setBorder(BorderFactory.createTitledBorder("New entry"));
                    // GridLayout(1, 0) puts all eight inputs in one row of equal widths, in the
                    // table's column order: run, type, year, removed, exp, stream, files, fids.
                    jPanel5.setLayout(new GridLayout(1, 0));

                    //---- newrun ----
                    newrun.setToolTipText("Run number");
                    jPanel5.add(newrun);

                    //---- newtype ----
                    newtype.setModel(new DefaultComboBoxModel<>(new String[] {
                        "real",
                        "test"
                    }));
                    // These strings must equal entries of RunCtlTags.ttf2_run_types, because
                    // mergeActionPerformed matches the selection by exact string equality.
                    jPanel5.add(newtype);

                    //---- newyear ----
                    newyear.setModel(new DefaultComboBoxModel<>(new String[] {
                        "2027",
                        "2026",
                        "2025",
                        "2024",
                        "2023",
                        "2022",
                        "2021",
                        "2020",
                        "2019",
                        "2018",
                        "2017",
                        "2016",
                        "2015",
                        "2014",
                        "2013",
                        "2012",
                        "2011",
                        "2010",
                        "2009",
                        "2008",
                        "2007",
                        "2006",
                        "2005",
                        "2004"
                    }));
                    jPanel5.add(newyear);

                    //---- newmoved ----
                    jPanel5.add(newmoved);

                    //---- newexp ----
                    newexp.setToolTipText("Experiment");
                    jPanel5.add(newexp);

                    //---- newstream ----
                    newstream.setToolTipText("Stream");
                    jPanel5.add(newstream);

                    //---- newfiles ----
                    newfiles.setToolTipText("Total number of files");
                    jPanel5.add(newfiles);

                    //---- newfids ----
                    newfids.setText("1");
                    // The writer index starts at 1, the smallest value mergeActionPerformed
                    // accepts.
                    newfids.setToolTipText("Writer index ");
                    jPanel5.add(newfids);
                }
                jPanel7.add(jPanel5, BorderLayout.SOUTH);
            }
            jPanel1.add(jPanel7, BorderLayout.CENTER);

            //======== jPanel2 ========
            {
                jPanel2.setLayout(new BorderLayout());

                //---- remline ----
                remline.setText("Remove Selected");
                remline.addActionListener(e -> remlineActionPerformed(e));
                jPanel2.add(remline, BorderLayout.WEST);

                //======== jPanel3 ========
                {
                    jPanel3.setLayout(new BorderLayout());

                    //---- remall ----
                    remall.setText("Remove All");
                    remall.addActionListener(e -> remallActionPerformed(e));
                    jPanel3.add(remall, BorderLayout.WEST);

                    //======== jPanel4 ========
                    {
                        jPanel4.setLayout(new BorderLayout());

                        //---- expdccp ----
                        expdccp.setText("Save ...");
                        expdccp.addActionListener(e -> expdccpActionPerformed(e));
                        jPanel4.add(expdccp, BorderLayout.EAST);

                        //---- mergeline ----
                        mergeline.setText("Add/Merge Entry");
                        mergeline.addActionListener(e -> mergeActionPerformed(e));
                        jPanel4.add(mergeline, BorderLayout.WEST);
                    }
                    jPanel3.add(jPanel4, BorderLayout.CENTER);
                }
                jPanel2.add(jPanel3, BorderLayout.CENTER);
            }
            jPanel1.add(jPanel2, BorderLayout.PAGE_END);
        }
        add(jPanel1, BorderLayout.CENTER);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    /**
     * Returns the live catalog object, so later edits made in this panel show through the returned
     * reference.
     */
    public DccpCtl GetDccpCatalog(){
        return dcat;
    }

    /**
     * The chosen path is written into run_catalog_name before the read handler runs, because
     * read_fileActionPerformed takes the path only from that text field and ignores its event
     * argument.
     */
    private void read_dccpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_read_dccpActionPerformed
        int returnVal = ddir.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            run_catalog_name.setText(ddir.getSelectedFile().getAbsolutePath());
            read_fileActionPerformed(null);
        }
    }//GEN-LAST:event_read_dccpActionPerformed

    /**
     * Loads into a new DccpCtl so dcat is swapped only in chosen cases; read_from_file returns
     * true on failure. A failure with no entries keeps the old catalog and warns. A clean read
     * replaces dcat even when it found no entries. A failure that still collected entries replaces
     * dcat and then warns that some may be corrupted.
     */
    private void read_fileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_read_fileActionPerformed
        // Only the suffix is tested, e.g. "/data/runs.dccp" passes and "/data/runs.txt" is
        // rejected before any file access.
        if (run_catalog_name.getText().endsWith(fileFilterctl.ext) == false) {
            new warn_diag(null, true,
                    new String("Run catalog file has wrong extension. Must be "
                            + fileFilterctl.ext),
                    1);
            return;
        }

        //check if it can be read
        File file = new File(run_catalog_name.getText());
        if (file.canRead() == false) {
            new warn_diag(null, true, new String("Run catalog is not readable (permisions?) "), 1);
            return;
        }
        // The old catalog is replaced only after a read that produced entries.
        DccpCtl ndcat = new DccpCtl();
        boolean res = ndcat.read_from_file(file);
        if (res && (ndcat.ents.size() == 0) ){
            new warn_diag(null, true,
                    new String("Failed to read dccp catalog: " + run_catalog_name.getText()),
                    1);
            return;
        }
        // populate_table must follow the swap so the table shows the new entries.
        dcat = ndcat;
        populate_table();
        if(res) {
            new warn_diag(null, true,
                    new String("Some entries might be corrupted in: " + run_catalog_name.getText()),
                    1);
            return;
        }
    }//GEN-LAST:event_read_fileActionPerformed

    /**
     * Does nothing without a catalog. The read chooser is reused, so its .dccp filter also applies
     * to the target; a true result from write_to_file means failure and is the only case that
     * warns.
     */
    private void expdccpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expdccpActionPerformed
        if (dcat == null){
            return;
        }
        int returnVal = ddir.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File wfile = new File(ddir.getSelectedFile().getAbsolutePath());
            if(dcat.write_to_file(wfile)){
                new warn_diag(null, true,
                        new String("Failed to write run catalog to: " + wfile.getAbsolutePath()),
                        1);
                return;
            }
        }
    }//GEN-LAST:event_expdccpActionPerformed

    /**
     * The existing vector is emptied in place rather than dcat being replaced, so a reference
     * obtained from GetDccpCatalog sees the cleared list.
     */
    private void remallActionPerformed(ActionEvent evt) {//GEN-FIRST:event_remallActionPerformed
        if (dcat != null) {
            dcat.ents.clear();
            populate_table();
        }
    }//GEN-LAST:event_remallActionPerformed

    /**
     * For each selected row, the run number in model column 0 selects the first catalog entry with
     * that run, which is removed; if two entries share a run, one selected row removes only one of
     * them. The table is rebuilt only after the loop, so the row indices stay valid while entries
     * are removed.
     */
    private void remlineActionPerformed(ActionEvent evt) {//GEN-FIRST:event_remlineActionPerformed
        if (run_versions_table == null || dcat == null) return;
        int[] rows = run_versions_table.table.getSelectedRows();
        if (rows == null) {
            return;
        }
        for (int kk = 0; kk < rows.length; kk++) {
            Integer run = (Integer) run_versions_table.table.getModel().getValueAt(rows[kk], 0);
            for (int mm = 0; mm < dcat.ents.size(); mm++) {
                if (dcat.ents.get(mm).run == run.intValue()) {
                    dcat.ents.remove(mm);
                    break;
                }
            }
        }
        populate_table();
    }//GEN-LAST:event_remlineActionPerformed

    /**
     * A null entry skips the run check and still goes through the merge loop; a non-null entry
     * with run 0 or less is dropped silently. Existing entries are offered the entry in order
     * through merge_with_entry, the first that accepts it ends the search, and if none does it is
     * appended. dcat and its vector are created on demand, so this works before any catalog was
     * loaded.
     */
    private void add_dccp_ctl_entry(DccpCtlEntry entry){
        if(entry != null){
            //check mandatory fields
            if(entry.run <= 0){
                return;
            }
        }

        if(dcat == null) dcat = new DccpCtl();
        if(dcat.ents == null) dcat.ents = new java.util.Vector<DccpCtlEntry>();
        boolean merged = false;
        for(int kk = 0; kk < dcat.ents.size(); kk++){
            merged = dcat.ents.get(kk).merge_with_entry(entry);
            if(merged) break;
        }
        if(!merged){
            //just add entry to the Catalog
            dcat.ents.add(entry);
        }
    }

    /**
     * Fields are checked in this order: run, type, year, stream, files, writer index, removed
     * count. The first invalid one shows a warning and returns before the catalog is touched; the
     * experiment text is copied unchecked and may be empty.
     */
    private void mergeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mergeActionPerformed
        DccpCtlEntry entry = new DccpCtlEntry();

        try {
            entry.run= Integer.parseInt(newrun.getText());
            if(entry.run <= 0){
                new warn_diag(null, true, "Invalid run number. Must be > 0", 1);
                return;
            }
        } catch (NumberFormatException ex) {
            new warn_diag(null, true, "Invalid run number", 1);
            return;
        }

        // The type is stored as its index in RunCtlTags.ttf2_run_types, e.g. a selection equal to
        // ttf2_run_types[1] gives entry.type 1.
        int found = -1;
        for(int kk = 0; kk < RunCtlTags.ttf2_run_types.length; kk++){
            if(newtype.getSelectedItem().toString().equals(RunCtlTags.ttf2_run_types[kk])){
                found = kk;
                break;
            }
        }
        if(found < 0){
            // Names are joined with commas; the loop bound length - 1 leaves the final array
            // element out of the message.
            String known = new String();
            for(int kk = 0; kk < RunCtlTags.ttf2_run_types.length - 1; kk++){
                if(known.isEmpty() == false) known = known.concat(",");
                known = known.concat(RunCtlTags.ttf2_run_types[kk]);
            }
            new warn_diag(null, true, "Invalid run type. Must be one of " + known, 1);
            return;
        }
        entry.type = found;

        try {
            // The combo holds year strings, so the cast to String holds; e.g. "2024" parses to
            // 2024.
            entry.year= Integer.parseInt((String)newyear.getSelectedItem());
            if(entry.year <= 0){
                new warn_diag(null, true, "Invalid year. Must be > 0", 1);
                return;
            }
        } catch (NumberFormatException ex) {
            new warn_diag(null, true, "Invalid year", 1);
            return;
        }

        entry.exp = newexp.getText();
        //check that we filled stream at least
        if(newstream.getText().equals("")){
            new warn_diag(null, true, "Please, set the stream name ", 1);
            return;
        }
        entry.stream = newstream.getText();

        try {
            entry.files = Integer.parseInt(newfiles.getText());
            if(entry.files <= 0) {
                new warn_diag(null, true, "Invalid number of files. Must be > 0", 1);
                return;
            }
        } catch (NumberFormatException ex) {
            new warn_diag(null, true, "Invalid number of files", 1);
            return;
        }

        try {
            entry.fid = Integer.parseInt(newfids.getText());
            if(entry.fid <= 0){
                new warn_diag(null, true, "Invalid writer ID. Must be > 0", 1);
                return;
            }
        } catch (NumberFormatException ex) {
            new warn_diag(null, true, "Invalid writer ID", 1);
            return;
        }

        try {
            // The removed count must be positive and this field has no default text, so it has to
            // be filled before any entry can be added.
            entry.removed = Integer.parseInt(newmoved.getText());
            if(entry.removed <= 0) {
                new warn_diag(null, true, "Invalid number of removed files. Must be > 0", 1);
                return;
            }
        } catch (NumberFormatException ex) {
            new warn_diag(null, true, "Invalid number of removed files", 1);
            return;
        }
        // Reached only when every checked field passed.
        add_dccp_ctl_entry(entry);

        populate_table();
    }//GEN-LAST:event_mergeActionPerformed

    /**
     * Labels the button with the calendar's instant as formatted by
     * DataChooserFrame.get_time_stamp.
     */
    private void update_button_time_text(JButton but, Calendar cal) {
        but.setText(DataChooserFrame.get_time_stamp(cal.getTimeInMillis()));
    }

    @SuppressWarnings("unchecked")
    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    private JPanel jPanel1;
    private JPanel jPanel6;
    private JPanel jPanel8;
    private JButton read_dccp;
    private JPanel jPanel9;
    private JTextField run_catalog_name;
    private JButton read_file;
    private JPanel jPanel7;
    private JScrollPane runpane;
    private JTable jTable1;
    private JPanel jPanel5;
    private JTextField newrun;
    private JComboBox newtype;
    private JComboBox newyear;
    private JTextField newmoved;
    private JTextField newexp;
    private JTextField newstream;
    private JTextField newfiles;
    private JTextField newfids;
    private JPanel jPanel2;
    private JButton remline;
    private JPanel jPanel3;
    private JButton remall;
    private JPanel jPanel4;
    private JButton expdccp;
    private JButton mergeline;

    /**
     * Any click count other than one, such as a double-click, copies the selected entry into the
     * input fields so it can be edited and sent again with Add/Merge. The run in model column 0
     * finds the first catalog entry with that number. The type string comes from table column 1,
     * the other values from the catalog entry; a year outside the combo's list leaves the year
     * selection unchanged.
     */
    private void tableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tableMouseClicked
        if (evt.getClickCount() != 1) {
            int row = run_versions_table.table.getSelectedRow();
            Integer run = (Integer) run_versions_table.table.getModel().getValueAt(row, 0);

            int found = -1;
            for (int mm = 0; mm < dcat.ents.size(); mm++) {
                if (dcat.ents.get(mm).run == run.intValue()) {
                    found = mm;
                    break;
                }
            }
            if (found >= 0) {
                newrun.setText("" + run.intValue());
                newtype.setSelectedItem((String) run_versions_table.table.getModel().getValueAt(row, 1));

                newrun.setText("" + run.intValue());
                newexp.setText(dcat.ents.get(found).exp);
                newstream.setText(dcat.ents.get(found).stream);
                newfiles.setText("" + dcat.ents.get(found).files);
                newfids.setText("" + dcat.ents.get(found).fid);
                newmoved.setText("" + dcat.ents.get(found).removed);
                newyear.setSelectedItem("" + dcat.ents.get(found).year);
            }
            return;
        }
    }

    /**
     * A new sorted_table is built from dcat's entry vector on every call, so the mouse listener is
     * attached once to each fresh table rather than piling up on one. Requires dcat to be
     * non-null, which every caller ensures; when no table comes back, the blank placeholder model
     * is restored.
     */
    private void populate_table() {
        run_versions_table = new sorted_table(dcat.get_entries(), "DCCP", 0);
        if (run_versions_table.table != null) {
            run_versions_table.table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            runpane.setViewportView(run_versions_table.table);
            //add listener to the table
            run_versions_table.table.addMouseListener(new java.awt.event.MouseAdapter() {

                @Override
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    tableMouseClicked(evt);
                }

            });
            // Starts editing at the first row whose run number is 0, if there is one.
            for(int kk = 0; kk < run_versions_table.table.getRowCount(); kk++){
                Integer run = (Integer)run_versions_table.table.getModel().getValueAt(kk,0);
                if(run == 0){
                    run_versions_table.table.setEditingRow(kk);
                    break;
                }

            }
        } else {
            jTable1.setModel(new DefaultTableModel(new Object[][]{
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},},
                    new String[]{
                        "Run", "Type", "Year", "Removed", "Exp", "Stream", "Files", "Fids"
            }));
            runpane.setViewportView(jTable1);
        }

        // Revalidates the scroll pane so the swapped viewport component is laid out again.
        this.runpane.validate();
    }

}
