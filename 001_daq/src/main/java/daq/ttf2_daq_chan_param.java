package daq;

public
class ttf2_daq_chan_param {
    String name = new String(); // real name
    String nname = new String();// alternative name
    /**
     * The value -1 marks the sub-channel as not assigned.
     */
    int  subchan     = -1;   //  first (and only) sub-chan for this channel
    ttf2_chan_prms prms = new ttf2_chan_prms();
};
