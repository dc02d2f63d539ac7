/*
 * Wraps a DevVarDoubleStringArray so CORBA can pass it as an out or inout argument. _read replaces
 * value with what DevVarDoubleStringArrayHelper decodes, _write encodes value through that helper,
 * and _type reports the helper's TypeCode.
 */
package fr.esrf.Tango;

//! DevVarDoubleStringArray Sequence of DEV_DOUBLE, DevVarStringArray
public class DevVarDoubleStringArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public fr.esrf.Tango.DevVarDoubleStringArray value = null;

  public DevVarDoubleStringArrayHolder ()
  {
  }

  public DevVarDoubleStringArrayHolder (fr.esrf.Tango.DevVarDoubleStringArray initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarDoubleStringArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarDoubleStringArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarDoubleStringArrayHelper.type ();
  }

}
