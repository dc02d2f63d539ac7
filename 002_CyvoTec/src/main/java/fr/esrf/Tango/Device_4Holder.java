/*
 * Holds a Device_4 object reference for CORBA out and inout parameters. Device_4Helper decodes
 * into value on _read, encodes it on _write and supplies the TypeCode.
 */
package fr.esrf.Tango;

public class Device_4Holder implements org.omg.CORBA.portable.Streamable
{
  public Device_4 value = null;

  public Device_4Holder ()
  {
  }

  public Device_4Holder (Device_4 initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.Device_4Helper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.Device_4Helper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.Device_4Helper.type ();
  }

}
