/*
 * Holds a 32-bit sequence for CORBA out and inout parameters through DevVarULongArrayHelper, which
 * decodes into value on _read and encodes it on _write.
 */
package fr.esrf.Tango;

//!     DEV_ULONG Sequence.
public class DevVarULongArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The elements are signed ints, so an entry with the top bit set compares and prints as negative
   * in Java.
   */
  public int value[] = null;

  public DevVarULongArrayHolder ()
  {
  }

  public DevVarULongArrayHolder (int[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarULongArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarULongArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarULongArrayHelper.type ();
  }

}
