// Stand-in for fr.bridavo.Tango.DevVarULong64ArrayHelper (CORBA helper of the ulonglong sequence), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public abstract class DevVarULong64ArrayHelper
{
    public static long[] read (org.omg.CORBA.portable.InputStream istream)
    {
        int length = istream.read_ulong ();
        long[] value = new long[length];
        istream.read_ulonglong_array (value, 0, length);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, long[] value)
    {
        ostream.write_ulong (value.length);
        ostream.write_ulonglong_array (value, 0, value.length);
    }

    /** An ORB implementation is not on the class path (the CORBA API is), so no TypeCode can be made. */
    public static org.omg.CORBA.TypeCode type ()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("no ORB implementation for TypeCodes");
    }
}
