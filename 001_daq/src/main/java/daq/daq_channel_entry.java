/*
 * Pairs a channel name with a ttf2_chan_prms record; fill keeps the same prms object and resets it
 * with clear, so one entry can be reused for a new channel.
 */
package daq;

/**
 * One requested DAQ channel: its name and its sample parameters.
 */
public class daq_channel_entry {
    public String name;
    public ttf2_chan_prms prms;

    public daq_channel_entry(){
        name = null;
        prms = new ttf2_chan_prms();
    }

    public void fill(String chan){
        name = chan;
        prms.clear();
    }

    public void print(){
        System.out.println("Channel: " + name + "\tstart:" + prms.start + "\tinc:" + prms.inc + "\tlength:" + prms.length
                           + "\ttstart:" + prms.tstart + "\ttinc:" + prms.tinc + "\ttlength:" + prms.tlength
                           + "\tfunc:" + prms.func);
    }
}
