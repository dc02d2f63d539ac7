// Stand-in for fr.bridavo.Tango.DevVarShortArrayHelper (CORBA helper of the short sequence), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public abstract class DevVarShortArrayHelper
{
    public static short[] read (org.omg.CORBA.portable.InputStream istream)
    {
        int length = istream.read_ulong ();
        short[] value = new short[length];
        istream.read_short_array (value, 0, length);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, short[] value)
    {
        ostream.write_ulong (value.length);
        ostream.write_short_array (value, 0, value.length);
    }

    /** An ORB implementation is not on the class path (the CORBA API is), so no TypeCode can be made. */
    public static org.omg.CORBA.TypeCode type ()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("no ORB implementation for TypeCodes");
    }
}
