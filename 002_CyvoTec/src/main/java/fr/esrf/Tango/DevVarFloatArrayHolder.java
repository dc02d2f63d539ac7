/*
 * Holds a float sequence for CORBA out and inout parameters and hands all marshalling to
 * DevVarFloatArrayHelper. _read swaps in a freshly decoded array, and _write encodes the current
 * one.
 */
package fr.esrf.Tango;

//!     DEV_FLOAT Sequence.
public class DevVarFloatArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor, _read or the caller assigns it; the constructor stores the given
   * array itself, not a copy.
   */
  public float value[] = null;

  public DevVarFloatArrayHolder ()
  {
  }

  public DevVarFloatArrayHolder (float[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarFloatArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarFloatArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarFloatArrayHelper.type ();
  }

}
