/*
 * Holds an array of DevState values for CORBA out and inout parameters. _read replaces value with
 * the array DevVarStateArrayHelper decodes, and _write hands the current array to that helper for
 * encoding.
 */
package fr.esrf.Tango;

//!     DEV_STATE Sequence.
public class DevVarStateArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public fr.esrf.Tango.DevState value[] = null;

  public DevVarStateArrayHolder ()
  {
  }

  public DevVarStateArrayHolder (fr.esrf.Tango.DevState[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarStateArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarStateArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarStateArrayHelper.type ();
  }

}
