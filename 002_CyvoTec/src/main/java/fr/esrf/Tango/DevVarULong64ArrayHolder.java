/*
 * Holds a 64-bit sequence for CORBA out and inout parameters through DevVarULong64ArrayHelper,
 * which decodes into value on _read and encodes it on _write.
 */
package fr.esrf.Tango;

//!     DEV_ULONG_64 Sequence.
public class DevVarULong64ArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The elements are Java signed longs, so any entry with the top bit set reads as negative in
   * Java arithmetic.
   */
  public long value[] = null;

  public DevVarULong64ArrayHolder ()
  {
  }

  public DevVarULong64ArrayHolder (long[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarULong64ArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarULong64ArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarULong64ArrayHelper.type ();
  }

}
