/*
 * Holds a short array for CORBA out and inout parameters. DevVarShortArrayHelper does the decoding
 * in _read, the encoding in _write and supplies the TypeCode; the holder only stores the array
 * reference.
 */
package fr.esrf.Tango;

//! DEV_SHORT Sequence.
public class DevVarShortArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public short value[] = null;

  public DevVarShortArrayHolder ()
  {
  }

  public DevVarShortArrayHolder (short[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarShortArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarShortArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarShortArrayHelper.type ();
  }

}
