/*
 * Keeps a time as two int parts and converts them to milliseconds.
 */
package daq;

// *** time stamp
public class time_stamp{
   public int timeup;
   public int timelow;

	public time_stamp() {
		timeup  = 0;
		timelow = 0;
	}

	public time_stamp(int tu,int tl){
		timeup=tu;
		timelow=tl;
	}

    public void set_time(int tu, int tl){
        timeup = tu;
        timelow = tl;
    }

    public long get_milli(){
        // Widening to long before multiplying avoids int overflow. Example: timeup 2, timelow
        // 500000 gives (2000000 + 500000) / 1000 = 2500.
        return (((long)timeup)*1000000L + timelow)/1000L;
    }

    public void set(time_stamp ts){
        if (ts != null){
            this.timeup = ts.timeup;
            this.timelow = ts.timelow;
        }
    }

}
