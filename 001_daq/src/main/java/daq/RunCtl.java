package daq;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Run catalog held as a list of RunCtlEntry records read from or written to a binary .ctl file
 * (92-byte records, see RunCtlEntry). Modelled on DccpCtl. The boolean methods return true on
 * failure. fill_catalog also reads each selected run's index catalog into the entry's idxctl.
 */
public class RunCtl implements RunCtlTags{
    Vector <RunCtlEntry> ents;
    String file, dir, linac;
    String exp;

    public RunCtl(String lnc){
        ents = null;
        linac = lnc;
        int idx = EventUtil.GetLinacIndex(lnc);
        if(idx < 0) idx = 0;
        file = new String(TTF2_RUN_CATALOG_NAME);
        // The directory and file name are joined without a separator, so the directory must end in "/".
        dir = new String(TTF2_ROOT_DIR[idx] + TTF2_ADM_DIR);
        exp = null;
    }

    public RunCtl(String dr, String fl, String lnc){
        ents = null;
        file = fl;
        dir = dr;
        linac = lnc;
        exp = null;
    }

    public void set_dir(String dr){
        ents = null;
        dir = dr;
    }

    /**
     * With an experiment set (not empty), fill_catalog keeps only the runs of that experiment.
     */
    public void set_experiment(String ex){
        exp = ex;
    }

    public Vector<RunCtlEntry> get_entries(){
        return ents;
    }

    /**
     * Returns true when the file cannot be opened or a read throws. Entries read before the stop
     * stay in ents.
     */
    public boolean read_from_file(File fl){
        FileInputStream fis;
        ents = new Vector<RunCtlEntry>();
        try {
            fis = new FileInputStream(fl);
        } catch (IOException ioe) {
            System.out.println("read_from_file exception: " + ioe.getMessage());
            return true; //failed
        }
        int sts = 1;
        try {
            long total = fis.available();
            // available() bounds the loop, and the first short record also ends it. Each entry's
            // dir is the file's parent plus a separator.
            while(sts > 0 && total > 0) {
                RunCtlEntry ent = new RunCtlEntry(fl.getParent() == null ? "" : fl.getParent() + File.separator, linac);
                sts = ent.fill_entry_from_stream(fis);
                if(sts > 0){
                    ents.add(ent);
                    total -= sts;
                }
            }
            fis.close();
        } catch (IOException ioe){
            try { fis.close(); } catch (IOException ex) {}
            return true;
        }
        return false;
    }

    /**
     * Writing stops at the first entry that reports a status of 0; that counts as failure.
     */
    public boolean write_to_file(File wfile){
        DataOutputStream fis = null;
        try {
            fis = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wfile.getAbsoluteFile())));
        } catch (IOException ioe) {
            System.out.println("write_to_file: " + ioe.getMessage());
            return true; //failed
        }
        int sts = 1;
        // Stops after the first entry that returns 0; later entries are not written.
        for(int kk = 0; kk < ents.size() && sts > 0; kk++){
            sts = ents.get(kk).write_entry_to_stream(fis);
        }
        try {
            fis.close();
        } catch (IOException ex) {
            System.out.println("write_to_file exception (close()): " + ex.getMessage());
            return true;
        }
        if(sts == 0){
            return true;
        }
        return false;
    }

    /**
     * Reads dir + file, keeping the entries accepted by sel (and of the experiment, if set), and
     * reads each kept run's index catalog with the time window rstart..rend (ms, 0 0 = all).
     * Returns true when nothing was kept.
     */
    private boolean fill(int rfirst, int rlast, long rstart, long rend){
        FileInputStream fis;
        ents = new Vector<RunCtlEntry>();
        try {
            fis = new FileInputStream(dir + file);
        } catch (IOException ioe) {
            System.out.println("fill_catalog exception: " + ioe.getMessage());
            return true; //failed
        }
        // The catalog stores seconds, so the window is divided by 1000. Example: 90,500 ms becomes
        // 90 s.
        long lrstart = rstart/1000;
        long lrend = rend/1000;
        int sts = 1;
        try {
            long total = fis.available();
            while(sts > 0 && total > 0) {
                RunCtlEntry ent = new RunCtlEntry(dir, linac);
                sts = ent.fill_entry_from_stream(fis);
                if(sts > 0){
                    // Reduced before the filters, so skipped records still count against the file
                    // size.
                    total -= sts;
                    if(exp != null && exp.length() > 0 && !exp.equals(ent.exp)) continue;
                    // The run range applies only when rfirst is above 0; rlast is then inclusive.
                    if(rfirst > 0 && (ent.run < rfirst || ent.run > rlast)) continue;
                    // Time overlap test: skips runs that start after the window ends or end before
                    // it starts.
                    if(rfirst <= 0 && !(lrstart == 0 && lrend == 0) &&
                       (ent.tstart > lrend || ent.tend < lrstart)) continue;
                    ent.idxctl = new IndexCtl(dir, ent.exp, ent.stream, ent.run, ent.year, ent.fid);
                    // The index catalog is given the window in milliseconds, not the converted
                    // seconds.
                    ent.idxctl.fill_catalog(rstart, rend);
                    ents.add(ent);
                }
            }
            fis.close();
        } catch (IOException ioe) {
            // A read error keeps the entries gathered so far; the result depends only on their
            // count.
            System.out.println("Failed to read file" + ioe.getMessage());
            try { fis.close(); } catch (IOException ex) {}
        }
        if(ents.size() == 0) return true;
        return false;
    }

    /**
     * Runs runFirst..runLast (inclusive).
     */
    public boolean fill_catalog(int runFirst, int runLast){
        // A runFirst of 0 or less falls through to time selection with window 0 0, which keeps
        // every run.
        return fill(runFirst, runLast, 0L, 0L);
    }

    /**
     * Runs whose start..end (s) overlaps tStartMs..tStopMs (ms); with both 0 every run. The callers
     * pass mode 0 (any run type).
     */
    public boolean fill_catalog(int mode, long tStartMs, long tStopMs){
        return fill(0, 0, tStartMs, tStopMs);
    }

    public void print_catalog(){
        for(int i = 0; i < ents.size(); i++){
            RunCtlEntry ent = ents.elementAt(i);
            if(ent != null){
                System.out.println("Entry [" + i + "]");
                ent.print_table();
            }
        }
    }
}
