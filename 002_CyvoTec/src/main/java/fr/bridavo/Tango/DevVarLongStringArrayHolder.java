package fr.bridavo.Tango;

//! DevVarLongStringArray Sequence of DEV_LONG, DevVarStringArray
public class DevVarLongStringArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Holder for the paired long and string sequences. Starts null; both parts travel together
   * through the helper's read and write.
   */
  public fr.bridavo.Tango.DevVarLongStringArray value = null;

  public DevVarLongStringArrayHolder ()
  {
  }

  public DevVarLongStringArrayHolder (fr.bridavo.Tango.DevVarLongStringArray initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces the whole structure, not just one of its two sequences.
    value = fr.bridavo.Tango.DevVarLongStringArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.bridavo.Tango.DevVarLongStringArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.bridavo.Tango.DevVarLongStringArrayHelper.type ();
  }

}
