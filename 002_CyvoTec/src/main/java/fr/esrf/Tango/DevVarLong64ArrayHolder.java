/*
 * Holds a sequence of 64-bit Java longs for CORBA out and inout parameters.
 * DevVarLong64ArrayHelper supplies the reading, the writing and the TypeCode, and _read replaces
 * the held array rather than filling it.
 */
package fr.esrf.Tango;

//!     DEV_LONG_64 Sequence.
public class DevVarLong64ArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public long value[] = null;

  public DevVarLong64ArrayHolder ()
  {
  }

  public DevVarLong64ArrayHolder (long[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarLong64ArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarLong64ArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarLong64ArrayHelper.type ();
  }

}
