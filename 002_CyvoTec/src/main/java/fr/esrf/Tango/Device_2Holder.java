/*
 * Holds a Device_2 object reference for CORBA out and inout parameters. Device_2Helper reads a
 * reference into value on _read, writes value on _write and gives the TypeCode.
 */
package fr.esrf.Tango;

//! Interface for version 2 of device object
public class Device_2Holder implements org.omg.CORBA.portable.Streamable
{
  public Device_2 value = null;

  public Device_2Holder ()
  {
  }

  public Device_2Holder (Device_2 initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.Device_2Helper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.Device_2Helper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.Device_2Helper.type ();
  }

}
