// Stand-in for fr.bridavo.Tango.DevVarStringArrayHelper (CORBA helper of the string sequence), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public abstract class DevVarStringArrayHelper
{
    public static String[] read (org.omg.CORBA.portable.InputStream istream)
    {
        String[] value = new String[istream.read_ulong ()];
        for (int i = 0; i < value.length; i++)
            value[i] = istream.read_string ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
    {
        ostream.write_ulong (value.length);
        for (int i = 0; i < value.length; i++)
            ostream.write_string (value[i]);
    }

    /** An ORB implementation is not on the class path (the CORBA API is), so no TypeCode can be made. */
    public static org.omg.CORBA.TypeCode type ()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("no ORB implementation for TypeCodes");
    }
}
