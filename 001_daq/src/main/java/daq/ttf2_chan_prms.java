/*
 * Holds four int and three float channel parameters. The constructor and clear() set every one of
 * them to -1, so the two always produce the same starting state.
 */
package daq;

public class ttf2_chan_prms {
    int  start;
    int  inc;
    int  length;
    int  func;

    
    float tstart;
    float tinc;
    float tlength;

    public ttf2_chan_prms (){
        this.start  = -1;
        this.inc    = -1;
        this.length = -1;
        this.func   = -1;

        this.tstart  = -1;
        this.tinc    = -1;
        this.tlength = -1;

    };
    
    /**
     * Resets an existing instance to the state a new one has, so it can be reused.
     */
    public void clear (){
        this.start  = -1;
        this.inc    = -1;
        this.length = -1;
        this.func   = -1;

        this.tstart  = -1;
        this.tinc    = -1;
        this.tlength = -1;

    };
    
}
