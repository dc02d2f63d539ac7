/*
 * Drives a remote DAQ finite-state machine toward a requested state by polling its status and
 * state properties and writing one step command at a time. The static tables and converters map
 * integer state, command and transition-status codes to their text names, and NextCommad chooses
 * the command that moves the current state one step toward the target. A caller names the target
 * with setToState, which starts a background thread running run(). That thread reads the
 * properties, waits while a transition is in progress, writes the next command, and repeats until
 * the target is reached, a read or write fails, or stop is set. The fields stop, final_state,
 * error, state, status and command are shared between that thread and the callers of the getters
 * and control methods.
 */
package daq;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqData;

public class setdaqfsm implements Runnable{
    /**
     * Address of the ASCII command property; it is read before the loop and again after each
     * write, so getCommand reports what the machine shows as its command.
     */
    String command_prop;
    /**
     * Address that receives the integer command code chosen by NextCommad.
     */
    String wcommand_prop;
    /**
     * Addresses of the state property, compared as text, and the transition-status property,
     * parsed as an integer in run().
     */
    String state_prop;
    String status_prop;
    
    /**
     * Last values read from the remote properties; status holds the integer transition code, which
     * getStatus turns into its name.
     */
    String command;
    String state;
    int status;
    
    /**
     * Target state name; it is empty until setToState is called, and run() stops with an error on
     * any pass where it is not a valid state name.
     */
    String final_state;
    /**
     * True whenever no transition is being driven; start_proc clears it, and run(), stop_proc or a
     * failure set it again.
     */
    private boolean stop;
    /**
     * Worker thread; run() sets it back to null on each exit so a later start_proc can create a
     * new one.
     */
    private Thread timeThread = null;
    /**
     * Empty after the target is reached, otherwise the reason run() ended.
     */
    private String error;
    
    /**
     * Transition-status codes; each value is the index of its name in TTF2_DAQFSM_STATUSES_ASCII,
     * where code 1 is spelled OK.
     */
    public static final int TTF2_TR_UNKNOWN          = 0;
    public static final int TTF2_TR_DONE             = 1;
    public static final int TTF2_TR_PROGRESS         = 2;
    public static final int TTF2_TR_ERROR            = 3;
    
    /**
     * State codes, used as indexes into TTF2_DAQFSM_STATES_ASCII.
     */
    public static final int  TTF2_ST_UNKNOWN         = 0;
    public static final int  TTF2_ST_INITIALIZED     = 1;
    public static final int  TTF2_ST_CONFIGURED      = 2;
    public static final int  TTF2_ST_READY           = 3;
    public static final int  TTF2_ST_PREPARED        = 4;
    public static final int  TTF2_ST_RUN             = 5;
    public static final int  TTF2_ST_PAUSED          = 6;
    public static final int  TTF2_ST_ERROR           = 7;
    public static final int  TTF2_ST_INVALID         = 8;
    
    /**
     * Command codes, indexes into TTF2_DAQFSM_COMMANDS_ASCII; codes 1 to 6 line up with the state
     * of the same number, which command2state relies on.
     */
    public static final int  TTF2_CMD_UNKNOWN        = 0;
    public static final int  TTF2_CMD_INITIALIZE     = 1;
    public static final int  TTF2_CMD_CONFIGURE      = 2;
    public static final int  TTF2_CMD_READY          = 3;
    public static final int  TTF2_CMD_PREPARE        = 4;
    public static final int  TTF2_CMD_RUN            = 5;
    public static final int  TTF2_CMD_PAUSE          = 6;
    public static final int  TTF2_CMD_FORCE          = 7;
    /**
     * Property names appended to the FDL name by the single-argument constructor; the _C property
     * receives integer commands and the _A properties are read as text.
     */
    public static final String TTF2_DAQFSM_COMMAND_PROP         = "DAQ.FSM_CMD_C";
    public static final String TTF2_DAQFSM_COMMAND_ASCII_PROP   = "DAQ.FSM_CMD_A";
    public static final String TTF2_DAQFSM_STATE_PROP           = "DAQ.FSM_STATE_A";
    public static final String TTF2_DAQFSM_STATUS_PROP          = "DAQ.FSM_TR_STS";
    
    /**
     * Names indexed by state code; the last entry is the fallback for codes outside the table.
     */
    public static final String [] TTF2_DAQFSM_STATES_ASCII =
    {
        "UNKNOWN",
	"INITIALIZED",
	"CONFIGURED",
	"READY",
	"PREPARED",
	"RUN",
	"PAUSED",
	"ERROR",
	"INVALID"
    };
    
    /**
     * Returns the state name for codes 0 to 7 and INVALID for anything else, e.g. 9 or -1.
     */
    public static String state_toa(int st)
    {
        switch(st)
        {
            case TTF2_ST_UNKNOWN:
            case TTF2_ST_INITIALIZED:
            case TTF2_ST_CONFIGURED:
            case TTF2_ST_READY:
            case TTF2_ST_PREPARED:
            case TTF2_ST_RUN:
            case TTF2_ST_PAUSED:
            case TTF2_ST_ERROR:
                return TTF2_DAQFSM_STATES_ASCII[st];
            default:
                return TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INVALID];
        }
    }
    
    /**
     * Any code outside 0 to 7 maps to index 0+1+7 = 8, the INVALID entry after FORCE.
     */
    public static String command_toa(int command)
    {
        switch(command)
        {
            case TTF2_CMD_UNKNOWN:
            case TTF2_CMD_INITIALIZE:
            case TTF2_CMD_CONFIGURE:
            case TTF2_CMD_READY:
            case TTF2_CMD_PREPARE:
            case TTF2_CMD_RUN:
            case TTF2_CMD_PAUSE:
            case TTF2_CMD_FORCE:
                return TTF2_DAQFSM_COMMANDS_ASCII[command];            
            default:
                return TTF2_DAQFSM_COMMANDS_ASCII[TTF2_CMD_UNKNOWN+1+TTF2_CMD_FORCE];
        }
    }
    
    /**
     * Out-of-range codes map to index 3+1 = 4, the INVALID entry.
     */
    public static String status_toa(int sts)
    {
        switch(sts)
        {
            case TTF2_TR_UNKNOWN:
            case TTF2_TR_DONE:
            case TTF2_TR_PROGRESS:
            case TTF2_TR_ERROR:
                return TTF2_DAQFSM_STATUSES_ASCII[sts];
            default:
                return TTF2_DAQFSM_STATUSES_ASCII[TTF2_TR_ERROR+1];
        }
    }
    
    /**
     * Command names indexed by command code, with INVALID as the fallback entry at the end.
     */
    public static final String [] TTF2_DAQFSM_COMMANDS_ASCII =
    {
        "UNKNOWN",
	"INITIALIZE",
	"CONFIGURE",
	"READY",
	"PREPARE",
	"RUN",
	"PAUSE",
        "FORCE",
        "INVALID"
    };
    
    /**
     * Status names indexed by transition-status code; the done code is spelled OK here, and
     * isTransitionDone(String) compares against that spelling.
     */
    public static final String [] TTF2_DAQFSM_STATUSES_ASCII =
    {
        "UNKNOWN",
	"OK",
	"PROGRESS",
	"ERROR",
	"INVALID"
    };
    
    /**
     * Maps a command name to the state at the same index, e.g. PREPARE to PREPARED; FORCE, UNKNOWN
     * and unlisted names give null.
     */
    public static String command2state(String command)
    {
        for(int i = TTF2_CMD_INITIALIZE; i <= TTF2_CMD_PAUSE; ++i)
            if(command.equals(TTF2_DAQFSM_COMMANDS_ASCII[i]))
                return TTF2_DAQFSM_STATES_ASCII[i];
        return null;
    }
    
    /**
     * Accepts UNKNOWN through ERROR; INVALID is skipped because the loop stops one short of the
     * array length, and null or empty returns false.
     */
    public static boolean isStateValid(String state)
    {
        if(state == null || state.equals("")) return false;
        for(int i = 0; i < TTF2_DAQFSM_STATES_ASCII.length-1; ++i)
            if(state.equals(TTF2_DAQFSM_STATES_ASCII[i])) return true;
        return false;
    }
    
    /**
     * A transition counts as finished when its status reads OK or ERROR; PROGRESS, UNKNOWN and
     * null mean not finished.
     */
    public static boolean isTransitionDone(String status)
    {
        if(status == null) return false;
        if(!status.equals(TTF2_DAQFSM_STATUSES_ASCII[TTF2_TR_DONE])
        && !status.equals(TTF2_DAQFSM_STATUSES_ASCII[TTF2_TR_ERROR]))
            return false;
        return true;
    }
    
    /**
     * Integer form of the same test: true only for codes 1 (done) and 3 (error).
     */
    public static boolean isTransitionDone(int sts)
    {
        if(sts != TTF2_TR_DONE
        && sts != TTF2_TR_ERROR)
            return false;
        return true;
    }
    
    /**
     * Picks the command that moves cur_state one step toward the target last_state. For example,
     * target RUN from READY gives PREPARE; once the machine reports PREPARED it gives RUN. Invalid
     * names, a target of ERROR or UNKNOWN, and a current state of UNKNOWN all give
     * TTF2_CMD_UNKNOWN, which run() treats as a failure.
     */
    public static int NextCommad(String cur_state, String last_state)
    {
        if(!isStateValid(cur_state)) return TTF2_CMD_UNKNOWN;
        if(!isStateValid(last_state)) return TTF2_CMD_UNKNOWN;
        // Target INITIALIZED: CONFIGURED, RUN, PAUSED and ERROR get INITIALIZE directly, while
        // READY and PREPARED step down through CONFIGURE and READY first.
        if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) {
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) {
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_PREPARE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) {
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) {
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_PREPARE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_PREPARE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_INITIALIZE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) {
            // Target RUN: PAUSED receives RUN directly, and only ERROR restarts with INITIALIZE.
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_PREPARE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_RUN;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_RUN;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_RUN;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) {
            // Target PAUSED: PAUSE is sent from PREPARED, RUN or PAUSED.
            if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_INITIALIZED])) return TTF2_CMD_CONFIGURE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_CONFIGURED])) return TTF2_CMD_READY;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_READY])) return TTF2_CMD_PREPARE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PREPARED])) return TTF2_CMD_PAUSE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_RUN])) return TTF2_CMD_PAUSE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_PAUSED])) return TTF2_CMD_PAUSE;
            else if(cur_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) return TTF2_CMD_INITIALIZE;
        } else if(last_state.equals(TTF2_DAQFSM_STATES_ASCII[TTF2_ST_ERROR])) {
            // No command is defined that leads into ERROR, so this target always fails.
            return TTF2_CMD_UNKNOWN;
        } 
        
        return TTF2_CMD_UNKNOWN;
    }
    
    /**
     * Takes the four full property addresses as given; stop starts true, so the object stays idle
     * until setToState or start is called.
     */
    public setdaqfsm(String com, String wcom, String state, String status)
    {
        command_prop = com;
        wcommand_prop = wcom;
        state_prop = state;
        status_prop = status;
        error = ""; command = ""; this.state =""; this.status = 0; final_state = "";
        stop = true;
    }
    
    // fdl - FDL name
    public setdaqfsm(String fdl)
    {
        // Builds each address from the FDL name, a slash if the name does not already end in one,
        // and the property name, e.g. a/b becomes a/b/DAQ.FSM_STATE_A; with a null name the
        // addresses stay null.
        if(fdl != null){
            if(fdl.endsWith("/")){
                command_prop = fdl + TTF2_DAQFSM_COMMAND_ASCII_PROP;
                wcommand_prop = fdl + TTF2_DAQFSM_COMMAND_PROP;
                state_prop = fdl + TTF2_DAQFSM_STATE_PROP;
                status_prop = fdl + TTF2_DAQFSM_STATUS_PROP;
            } else {
                command_prop = fdl + "/" + TTF2_DAQFSM_COMMAND_ASCII_PROP;
                wcommand_prop = fdl + "/" + TTF2_DAQFSM_COMMAND_PROP;
                state_prop = fdl + "/" + TTF2_DAQFSM_STATE_PROP;
                status_prop = fdl + "/" + TTF2_DAQFSM_STATUS_PROP;
            }
        }
        
        error = ""; command = ""; state =""; status = 0; final_state = "";
        stop = true;
    }
    
    /**
     * If this is called before setToState, run() stops on its first pass with the no-final-state
     * error, because final_state is still empty.
     */
    public void start()
    {
        start_proc();
    }
    
    /**
     * Thread body. It reads state, status and command once before the loop so the getters have
     * values, and any failed read ends the thread with an error that names the address.
     */
    public void run()
    {
        EqAdr addrState = new EqAdr(state_prop);
        EqAdr addrCommand = new EqAdr(command_prop);
        EqAdr addrWCommand = new EqAdr(wcommand_prop);
        EqAdr addrStatus = new EqAdr(status_prop);
        
        read_prop readState = new read_prop(addrState.show_adr());
        read_prop readCommand = new read_prop(addrCommand.show_adr());
        read_prop readStatus = new read_prop(addrStatus.show_adr());
        
        readState.err_off_on(false);
        String out = readState.get_data_string();
        if(out == null){
            stop = true;
            error = "Failed to read 'State' from " + addrState.show_adr();
            timeThread = null;
            return;
        }
        state = out;
        readStatus.err_off_on(false);
        out = readStatus.get_data_string();
        if(out == null){
            stop = true;
            error = "Failed to read 'Status' from " + addrStatus.show_adr();
            timeThread = null;
            return;
        }
        status = Integer.parseInt(out);
        readCommand.err_off_on(false);
        out = readCommand.get_data_string();
        if(out == null){
            stop = true;
            error = "Failed to read 'Command' from " + addrCommand.show_adr();
            timeThread = null;
            return;
        }
        command = out;
        
        // The writer and data buffer are created once and reused for every command sent.
        write_prop prop = new write_prop(addrWCommand.show_adr());
        EqData data = new EqData();
        
        // Each pass polls status, waits while a transition is running, then reads the state and
        // either finishes or sends one command. final_state is read again on every pass, so
        // setToState on a running object changes the target mid-transition.
        while(!stop){
            System.out.println("setdaqfsm: " + state + " " + command + " " + status + " " + final_state);
            
            if(!isStateValid(final_state)){
                stop = true;
                error = "No final state defined or it's invalid";
                break;
            }
            // These checks record Interrupted when stop_proc has set stop; continue then re-tests
            // the loop condition, which ends the loop.
            if(stop) {error = "Interrupted";System.out.println("HERE 1"); continue;}
            out = readStatus.get_data_string();
            if(out == null){
                stop = true;
                error = "Failed to read 'Status' from " + addrStatus.show_adr();
                break;
            } else status = Integer.parseInt(out);
            if(stop) {error = "Interrupted";System.out.println("HERE 2"); continue;}
            // The integer status is turned into its name before the test; while it is not OK or
            // ERROR the thread sleeps 300 ms and polls again, and an interrupt during the sleep
            // stops the loop.
            if(!isTransitionDone(TTF2_DAQFSM_STATUSES_ASCII[status])){
                try{
                    timeThread.sleep(300);
                    System.out.println("HERE 3");
                }catch(InterruptedException ex){stop = true;}
                continue;
            }
            
            out = readState.get_data_string();
            if(out == null) {
                stop = true; 
                error = "Failed to read 'State' from " + addrState.show_adr();
                break;
            }
            state = out;
            if(stop) {error = "Interrupted";System.out.println("HERE 4"); continue;}
            // Reaching the target is the only path that ends the loop with an empty error.
            if(out.equals(final_state)){
                error = "";
                stop = true;
                break;
            }
            // final_state is passed as the target; TTF2_CMD_UNKNOWN means no step is defined from
            // this state, e.g. when the target is ERROR.
            int ncom = NextCommad(state, final_state);
            if(stop) {error = "Interrupted";System.out.println("HERE 5"); continue;}
            if(ncom == TTF2_CMD_UNKNOWN) {
                stop = true;
                error = "Failed to find command to make transition from " + 
                        state + " to " + final_state;
                break;
            }
            if(stop) {error = "Interrupted";System.out.println("HERE 6"); continue;}
            // The command is sent as its integer code, and a true return from set_data is treated
            // as a failed write.
            data.init();
            data.set(ncom);
            if(prop.set_data(data)) {
                stop = true;
                error = "Failed to send command to " + prop.get_addr();
                break;
            }
            // Reads the ASCII command back after the write so getCommand shows what the machine
            // now reports.
            out = readCommand.get_data_string();
            if(out == null){
                stop = true;
                error = "Failed to read 'Command' from " + addrCommand.show_adr();
                break;
            }
            command = out;
        }
        System.out.println("setdaqfsm: finished: error" + error);
        timeThread = null;
    }
    
    public String getError() {return error;}
    public String getState() {return state;}
    /**
     * Returns the status name, e.g. PROGRESS for 2.
     */
    public String getStatus() {return status_toa(status);}
    public String getCommand() {return command;}
    
    /**
     * Only sets the flag; the worker notices it at its next check, and a command already written
     * is not undone.
     */
    public void stopTransition()
    {
        stop_proc();
    }
    
    /**
     * A new target given while the worker runs redirects it on its next pass; when the object is
     * idle, a worker is started.
     */
    public void setToState(String state)
    {
        final_state = state;
        if(stop) start_proc();
    }
    
    /**
     * True from start_proc until the worker or stop_proc sets stop.
     */
    public boolean ifRunnig()
    {
        return !stop;
    }
    
    /**
     * Does nothing while a worker thread still exists; stop is cleared before start so the new
     * thread enters its loop.
     */
    public void start_proc()
    {
        if(timeThread == null){
            timeThread = new Thread(this);
            stop = false;
            timeThread.start();
        }
    }
    
    public void stop_proc()
    {
        stop = true;
    }
}
