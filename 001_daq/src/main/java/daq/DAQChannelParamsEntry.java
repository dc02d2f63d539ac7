/*
 * Holds the settings for one DAQ channel: sample and y ranges, averaging, the reduction function
 * applied to the data, and which of 64 subchannels are enabled. It also keeps a running mean of
 * each function's result for each subchannel, indexed [subchannel][function position], where the
 * position matches the functions array and get_function_as_int. UpdateStatistics accumulates only
 * after SetDoStatistics(true). Every constructor starts with all subchannels off, all statistics
 * at zero and collection off.
 */
package daq;

import java.text.NumberFormat;

/**
 * The class stores parameters to pass to DAQ call from user's interface
 */

public class DAQChannelParamsEntry
{
    private String chan = "NotSet";             //= chan
    public float first_sample = 700;          // = start
    public float last_sample = 700;           // = start + length - 1
    public float first_y = 0;
    public float last_y = 480;
    public int samples_mean = 1;    // Number of samples (of step) to get mean value
    public int step = 1;            // to match 'inc'
    public boolean insamples = true;    // Unit of range/bunches
    public int firstbunch = 700;
    /**
     * One enable flag per subchannel, 64 in all, each false after construction.
     */
    private boolean[]chanon;
    public int devtype = 0;
    public boolean scaled = true;

    /**
     * functions, FuncType and FuncTypeStr must stay in the same order: position i in each
     * describes the same function, and get_function_as_int returns that position.
     */
    public final static String[] functions = {"mean", "max", "min", "maxdiff", "RMS", "CofM", "Array"};
    public enum FuncType {MEAN, MAX, MIN, DIFF, RMS, COFM, ARRAY};
    private String[] FuncTypeStr = {
    "sum(data)/n", "max(data)", "min(data)", "max(max(data) - min(data))", 
    "sqrt(sum(data*data)/n)", 
    "sum(data*x)/sum(data)", 
    "float[]"};

    public FuncType funcType = FuncType.MEAN;

    /**
     * Gate for UpdateStatistics; every constructor sets it to false.
     */
    boolean do_stats;
    /**
     * Running mean per subchannel and function; nstat holds how many values each mean covers.
     */
    double statistics[][];
    int nstat[][];

    public FuncType get_function ()
    {
        return funcType;
    }

    /**
     * Returns the short name for t, or for the current funcType when t is null; e.g. RMS gives
     * "RMS" from position 4.
     */
    public String get_function (FuncType t)
    {
        FuncType lt = t;

        if (lt == null)
            lt = funcType;
    
        switch (lt)
        {
    	case MEAN:
    	    return functions[0];
    
    	case MAX:
    	    return functions[1];
    
    	case MIN:
    	    return functions[2];
    
    	case DIFF:
    	    return functions[3];
    
    	case RMS:
    	    return functions[4];
    
    	case COFM:
    	    return functions[5];
    	    
    	case ARRAY:
    	    return functions[6];
        }
        
        return null;    
    }
    
    /**
     * A null t is not replaced by funcType here; a switch on a null enum throws
     * NullPointerException.
     */
    public static int get_function_as_int (FuncType t)
    {
        FuncType lt = t;

        switch (lt)
        {
    	case MEAN:
    	    return 0;
    
    	case MAX:
    	    return 1;
    
    	case MIN:
    	    return 2;
    
    	case DIFF:
    	    return 3;
    
    	case RMS:
    	    return 4;
    
    	case COFM:
    	    return 5;
    	    
    	case ARRAY:
    	    return 6;
        }
        return -1;
    }

    /**
     * Returns the formula shown as a hint, with the same fallback to funcType when t is null.
     */
    public String get_function_hint (FuncType t)
    {
        FuncType lt = t;

        if (lt == null)
            lt = funcType;
    
        switch (lt)
        {
    	case MEAN:
    	    return FuncTypeStr[0];
    
    	case MAX:
    	    return FuncTypeStr[1];
    
    	case MIN:
    	    return FuncTypeStr[2];
    
    	case DIFF:
    	    return FuncTypeStr[3];
    
    	case RMS:
    	    return FuncTypeStr[4];
    
    	case COFM:
    	    return FuncTypeStr[5];
    	    
    	case ARRAY:
    	    return FuncTypeStr[6];
        }
        
        return null;    
    }
    
    public FuncType set_function (FuncType f)
    {
        funcType = f;
        return f;
    }

    /**
     * Keeps the field defaults: samples 700..700, y 0..480, one sample averaged, step 1.
     */
    public DAQChannelParamsEntry()
    {
	chanon = new boolean[64];
	int ch, i;

	{
	    for (i=0; i<chanon.length; i++)
	    {
        	chanon[i] = false;
	    }
	}

        statistics = new double[64][];
        nstat = new int[64][];

        for (ch=0; ch<64; ch++)
        {
            statistics[ch] = new double[functions.length];
            nstat[ch] = new int[functions.length];
    
            for (i=0; i<functions.length; i++)
            {
        	
        	statistics[ch][i] = 0.0;
        	nstat[ch][i] = 0;
            }
        }

        do_stats = false;
    }

    /**
     * step is derived from freq as (int)(1000/freq): freq 10 gives 100, freq 3 gives 333, and a
     * freq above 1000 gives 0.
     */
    public DAQChannelParamsEntry (String title, float fs, float ls, int s, float freq)
    {
	chan = title;
	this.first_sample = fs;
	this.last_sample = ls;
	this.samples_mean = s;
	this.step = (int)(1000.0 / freq);

	chanon = new boolean[64];
	int ch, i;

	{
	    for (i=0; i<chanon.length; i++)
	    {
        	chanon[i] = false;
	    }
	}
        
        statistics = new double[64][];
        nstat = new int[64][];

        for (ch=0; ch<64; ch++)
        {
            statistics[ch] = new double[functions.length];
            nstat[ch] = new int[functions.length];
    
            for (i=0; i<functions.length; i++)
            {
        
        	statistics[ch][i] = 0.0;
        	nstat[ch][i] = 0;
            }
        }

        do_stats = false;
    }

    /**
     * Same as the five-argument constructor, plus the y range.
     */
    public DAQChannelParamsEntry (String title, float fs, float ls, int s, float freq, int fy, int ly)
    {
	first_y = fy;
	last_y = ly;
	chan = title;
	this.first_sample = fs;
	this.last_sample = ls;
	this.samples_mean = s;
	this.step = (int)(1000.0 / freq);

	chanon = new boolean[64];
	int ch, i;

	{
	    for (i=0; i<chanon.length; i++)
	    {
        	chanon[i] = false;
	    }
	}

        statistics = new double[64][];
        nstat = new int[64][];
        
        for (ch=0; ch<64; ch++)
        {
            statistics[ch] = new double[functions.length];
            nstat[ch] = new int[functions.length];
    
    	    for (i=0; i<functions.length; i++)
    	    {
        
        	statistics[ch][i] = 0.0;
        	nstat[ch][i] = 0;
            }
        }
        do_stats = false;
    }

    public boolean SetDoStatistics (boolean d)
    {
        do_stats = d;
        return do_stats;
    }

    /**
     * An out-of-range ch is logged and otherwise ignored.
     */
    public void ResetStatistics (int ch)
    {
        if ((ch < 0) || (ch >= 64))
        {
            System.out.println ("ResetStatistics() Invalid subchannel number: " +ch);
            return;
        }
        
        for (int i=0; i<functions.length; i++)
        {
    
            statistics[ch][i] = 0.0;
            nstat[ch][i] = 0;
        }
    }

    public void ResetStatistics ()
    {
        for (int ch=0; ch<64; ch++)
        {
    	    ResetStatistics (ch);
        }
    }

    /**
     * A bad ch or t logs a message and returns 0.0, the same value an empty statistic has.
     */
    public double GetStatistics (int ch, int t)
    {
        if ((ch < 0) || (ch >= 64) || (t < 0) || (t >= statistics[0].length))
        {
            System.out.println ("GetStatistics() Invalid subchannel number: " +ch);
            return 0.0;
        }
        
        return statistics[ch][t];
    }

    /**
     * Builds a summary of the nonzero statistics for a subchannel that must be 0..63; e.g. mean
     * 2.5 and max 4 with all others zero give " Mean:2.5 Max:4" in the default locale's number
     * format.
     */
    public String GetStatistics (int ch)
    {
        NumberFormat nfd;
	String out = "";

	nfd = NumberFormat.getNumberInstance ();

	if (statistics[ch][0] != 0.0)
	    out = out.concat (" Mean:" +nfd.format (statistics[ch][0]));
		
	if (statistics[ch][1] != 0.0)
	    out = out.concat (" Max:" +nfd.format (statistics[ch][1]));
		
	if (statistics[ch][2] != 0.0)
	    out = out.concat (" Min:" +nfd.format (statistics[ch][2]));
		
	if (statistics[ch][3] != 0.0)
	    out = out.concat (" Diff:" +nfd.format (statistics[ch][3]));
		
	if (statistics[ch][4] != 0.0)
	    out = out.concat (" RMS:" +nfd.format (statistics[ch][4]));
		
	if (statistics[ch][5] != 0.0)
	    out = out.concat (" Cofm:" +nfd.format (statistics[ch][5]));
		
	if (statistics[ch][6] != 0.0)
	    out = out.concat (" ARRAY:" +nfd.format (statistics[ch][6]));
		
	return out;
    }

    /**
     * Returns the updated mean, or 0.0 when collection is off or an index is bad. Values 2, 4 and
     * 9 give 2 (n=1), then (2*1+4)/2 = 3 (n=2), then (3*2+9)/3 = 5 (n=3).
     */
    public double UpdateStatistics (int ch, int t, double d)
    {
        if (!do_stats)
            return 0.0d;

        if ((ch < 0) || (ch >= 64) || (t < 0) || (t >= statistics[0].length))
        {
            System.out.println ("UpdateStatistics() Invalid subchannel number: " +ch);
            return 0.0;
        }
        
        // Running mean over all values seen so far
        if (nstat[ch][t] == 0)
            statistics[ch][t] = d;
        else
    	    statistics[ch][t] = ((statistics[ch][t] * nstat[ch][t]) + d) / (nstat[ch][t] + 1);
    
        nstat[ch][t]++;
    
        return statistics[ch][t];
    }

    public void setDeviceType (int dv)
    {
	devtype = dv;
    }

    public String setChannel (String str)
    {
	chan = str;
	return chan;
    }

    /**
     * Returns the stored state, or false without storing anything when ch is 64 or more.
     */
    public boolean setChannelOn (int ch, boolean state)
    {
	if (ch >= chanon.length)
	{
	    return (false);
	}

	chanon[ch] = state;

	return (chanon[ch]);
    }

    public boolean getChannelOn (int ch)
    {
	if (ch >= chanon.length)
	{
	    return (false);
	}

	return (chanon[ch]);
    }

    public String getChannel ()
    {
	return chan;
    }

    /**
     * Counts how many of the 64 subchannel flags are set.
     */
    public int getNChansOn ()
    {
	int active = 0;

	for (int i=0; i<chanon.length; i++)
	{
	    if (chanon[i])
		active++;
	}

	return active;
    }
}
