/*
 * Carries an array of DevEncoded for CORBA out and inout arguments. _read overwrites value with
 * the array DevVarEncodedArrayHelper decodes from the stream, and _write and _type pass straight
 * through to the same helper.
 */
package fr.esrf.Tango;

//! A list of devencoded
public class DevVarEncodedArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public fr.esrf.Tango.DevEncoded value[] = null;

  public DevVarEncodedArrayHolder ()
  {
  }

  public DevVarEncodedArrayHolder (fr.esrf.Tango.DevEncoded[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarEncodedArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarEncodedArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarEncodedArrayHelper.type ();
  }

}
