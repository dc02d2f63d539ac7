/*
 * Holds a String array for CORBA out and inout parameters and delegates all marshalling to
 * DevVarStringArrayHelper. _read replaces value with the decoded array, and _write encodes the
 * current one.
 */
package fr.esrf.Tango;

//!     DEVSTRING Sequence.
public class DevVarStringArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public String[] value = null;

  public DevVarStringArrayHolder ()
  {
  }

  public DevVarStringArrayHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarStringArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarStringArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarStringArrayHelper.type ();
  }

}
