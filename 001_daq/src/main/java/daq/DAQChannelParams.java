/*
 * Holds the parameters for one channel request. In the numeric fields -1 marks a value not given,
 * and dtype defaults to 0. print writes every field on one line to standard output.
 */
package daq;

/**
 * The class decribes parameters passed upon user's request in DAQ call
 */
public class DAQChannelParams
{
    public String name = new String ();
    public String nname = new String ();
    public int subchan = -1;
    public int start = -1;
    public int inc = -1;
    public int length = -1;
    public float tstart = -1;
    public float tinc = -1;
    public float tlength = -1;
    public int func = -1;
    public int dtype = 0;

    public void print ()
    {
        System.out.println ("DAQChannelParams:");

	System.out.println ("Name:" +name +" Nickname:" +nname +" Subchan:" +subchan +" Start:" +start +" Inc: " +inc +" Length: " +length +" TStart:" +tstart +" TInc: " +tinc +" TLength: " +tlength +" Func:" +func +" dtype: " +dtype);
    }
}
