/*
 * Wraps a DevVarLongStringArray structure so it can travel as a CORBA out or inout argument. The
 * holder only keeps the reference, and DevVarLongStringArrayHelper does the decoding in _read and
 * the encoding in _write and supplies _type.
 */
package fr.esrf.Tango;

//! DevVarLongStringArray Sequence of DEV_LONG, DevVarStringArray
public class DevVarLongStringArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public fr.esrf.Tango.DevVarLongStringArray value = null;

  public DevVarLongStringArrayHolder ()
  {
  }

  public DevVarLongStringArrayHolder (fr.esrf.Tango.DevVarLongStringArray initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarLongStringArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarLongStringArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarLongStringArrayHelper.type ();
  }

}
