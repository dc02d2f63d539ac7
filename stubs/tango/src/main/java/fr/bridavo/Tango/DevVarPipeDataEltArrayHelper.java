// Stand-in for fr.bridavo.Tango.DevVarPipeDataEltArrayHelper (CORBA helper; the value type stands in with no members, so it is not marshalled), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public abstract class DevVarPipeDataEltArrayHelper
{
    public static DevPipeDataElt[] read (org.omg.CORBA.portable.InputStream istream)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("DevPipeDataElt has no members here to marshal");
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, DevPipeDataElt[] value)
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("DevPipeDataElt has no members here to marshal");
    }

    /** An ORB implementation is not on the class path (the CORBA API is), so no TypeCode can be made. */
    public static org.omg.CORBA.TypeCode type ()
    {
        throw new org.omg.CORBA.NO_IMPLEMENT ("no ORB implementation for TypeCodes");
    }
}
