// Stand-in for fr.bridavo.Tango.DevVarULongArrayHelper (CORBA helper of the ulong sequence), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public abstract class DevVarULongArrayHelper
{
    public static int[] read (org.omg.CORBA.portable.InputStream istream)
    {
        int length = istream.read_ulong ();
        int[] value = new int[length];
        istream.read_ulong_array (value, 0, length);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, int[] value)
    {
        ostream.write_ulong (value.length);
        ostream.write_ulong_array (value, 0, value.length);
    }

    /** An ORB implementation is not on the class path (the CORBA API is), so no TypeCode can be made. */
    public static org.omg.CORBA.TypeCode type ()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("no ORB implementation for TypeCodes");
    }
}
