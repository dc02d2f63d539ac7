/*
 * Holds the options for a read request: an event number, a two-part time stamp, an optional
 * channel name and an access value. Every constructor gives the object its own `time_stamp` and
 * copies the caller's two fields into it, so later changes to the argument do not affect it.
 */
package daq;

public class DAQgetOptions
{
    public int evnum;
    public time_stamp time;
    String chan;
    public int access;
    
    public DAQgetOptions()
    {
        evnum=0;
        time=new time_stamp();
        chan=null;
        access=0;
    }
    
    /**
     * The event number is stored as given here, without the clamping that `set_evnum` applies.
     */
    public DAQgetOptions(int ev)
    {
        evnum=ev;
        time=new time_stamp();
        chan=null;
        access=0;
    }
    
    public DAQgetOptions(time_stamp ts)
    {
        evnum=0;
        time=new time_stamp();
        time.set_time(ts.timeup,ts.timelow);
        chan=null;
        access=0;
    }
    
    public DAQgetOptions(int ev,time_stamp ts,String ch,int op)
    {
        evnum=ev;
        time=new time_stamp();
        time.set_time(ts.timeup,ts.timelow);
        chan=ch;
        access=op;
    }
    
    public String get_channel()                   { return chan;                }
    public String set_channel(String ch)          { return chan=ch;             }
    public void   set_access(int ac)              { access=ac;                  }
    public int    get_access()                    { return access;              }
    /**
     * Both setters return the internal `time_stamp`, so changing the returned object changes these
     * options.
     */
    public time_stamp set_time(time_stamp ts)     { time.set_time(ts.timeup,ts.timelow); return time;}
    public time_stamp set_time(int ts,int tus)    { time.set_time(ts,tus); return time;}
    /**
     * A negative event number becomes 0. For example, -5 is stored and returned as 0.
     */
    public int    set_evnum(int ev)               { if(ev < 0) evnum=0; else evnum=ev; return evnum;}
    
    public void print()
    {
        System.out.print("DAQgetOptions: "+time.timeup+":"+time.timelow+"_"+evnum);
        // Access is printed in hex, directly after the event number with no space between.
        System.out.printf("access: %x",access);
        if(chan != null) System.out.println(" channel:"+chan);
        else             System.out.println("");
    }
}
