/*
 * Holds a Device object reference so CORBA can pass it as an out or inout argument. DeviceHelper
 * reads the reference into value, writes it out and supplies its TypeCode.
 */
package fr.esrf.Tango;

//! The device interface
public class DeviceHolder implements org.omg.CORBA.portable.Streamable
{
  public Device value = null;

  public DeviceHolder ()
  {
  }

  public DeviceHolder (Device initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DeviceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DeviceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DeviceHelper.type ();
  }

}
