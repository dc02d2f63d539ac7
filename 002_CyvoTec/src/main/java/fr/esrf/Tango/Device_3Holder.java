/*
 * Holds a Device_3 object reference for CORBA out and inout parameters. Device_3Helper reads a
 * reference into value on _read, writes value on _write and gives the TypeCode.
 */
package fr.esrf.Tango;

//! Interface for version 3 of device object
public class Device_3Holder implements org.omg.CORBA.portable.Streamable
{
  public Device_3 value = null;

  public Device_3Holder ()
  {
  }

  public Device_3Holder (Device_3 initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.Device_3Helper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.Device_3Helper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.Device_3Helper.type ();
  }

}
