/*
 * Five fixed SELSTATE instances each pair a three-flag pattern with an ENABLESTATE and an action
 * on an IniFileIOMgr. getSTATE maps a flag pattern to its instance, and execute runs that
 * instance's action. TOANY runs TOKON and then TOLOCALD, and its pattern combines their flags.
 * EMPTY keeps the base execute, which only logs a warning.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.Arrays;

class SELSTATE  {

    public static SELSTATE EMPTY    = new SELSTATE("EMPTY", ENABLESTATE.ALL, false, false, false); 
    public static SELSTATE FROMWEB  = new SELSTATE("FROMWEB", ENABLESTATE.FROM, true, false, false) {

                        @Override
                        public void execute(IniFileIOMgr iniFileIOMgr) {
                            iniFileIOMgr.readWeb();
                        }
                    };
    public static SELSTATE TOANY    = new SELSTATE("TOANY", ENABLESTATE.TO, false, true, true ) {

                        @Override
                        public void execute(IniFileIOMgr iniFileIOMgr) {
                            TOKON.execute(iniFileIOMgr);
                            TOLOCALD.execute(iniFileIOMgr);
                        }
                    };
    public static SELSTATE TOKON    = new SELSTATE("TOKON", ENABLESTATE.TO, false, true, false) {

                        @Override
                        public void execute(IniFileIOMgr iniFileIOMgr) {
                            iniFileIOMgr.writeToConsole();
                        }
                    };
    public static SELSTATE TOLOCALD = new SELSTATE("TOLOCALD", ENABLESTATE.TO, false, false, true) {

                        @Override
                        public void execute(IniFileIOMgr iniFileIOMgr) {
                            iniFileIOMgr.write();
                        }
                    };

    /**
     * Compares the arguments with each pattern in the order of values and returns the first equal
     * one, or null after a warning. Example: (false, true, false) gives TOKON, while (true, true,
     * false) matches none and gives null.
     */
    public static SELSTATE getSTATE(boolean ... state) {
        for (SELSTATE s : values) {
            if (s.isState(state)) {
                return s;
            }
        }
        Logger.SWFW.warn("Problem Selection State zu setzen ignorier." + state[0] + ", " + state[1] + ", " + state[2]);
        return null;
    }
    
    private final boolean [] state;
    private final String name;
    private final ENABLESTATE enablestate;
    /**
     * Exactly three flags are required; any other count throws IllegalArgumentException.
     */
    public SELSTATE(String name, ENABLESTATE enablestate, boolean ... state) {
        if (state.length != 3) {
            throw new IllegalArgumentException("bad state");
        }
        this.name = name;
        this.enablestate = enablestate;
        this.state = state;
    }
    public boolean isState(boolean[] b) {
        return Arrays.equals(b, state);    
    }
    
    public final ENABLESTATE getEnablestate() {
        return enablestate;
    }

    @Override
    public String toString() {
        return this.name;
    }
    
    public void execute(IniFileIOMgr iniFileIOMgr) {
        String msg = "Not implemented SELSTATE." + this  + ".execute ignore.";
        Logger.SWFW.warn(msg);
    }
    
    /**
     * This array is declared last, so it is filled only after the five instances above exist;
     * getSTATE searches it.
     */
    private static SELSTATE[] values = new SELSTATE [] { EMPTY, FROMWEB, TOANY, TOKON, TOLOCALD };
}
