/*
 * Holds an array of DevPipeDataElt for CORBA out and inout parameters. _read overwrites value with
 * the helper's decoded array, dropping any earlier one, and _write and _type delegate to
 * DevVarPipeDataEltArrayHelper.
 */
package fr.esrf.Tango;

//! A list of Pipe data elements
public class DevVarPipeDataEltArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public fr.esrf.Tango.DevPipeDataElt value[] = null;

  public DevVarPipeDataEltArrayHolder ()
  {
  }

  public DevVarPipeDataEltArrayHolder (fr.esrf.Tango.DevPipeDataElt[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarPipeDataEltArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarPipeDataEltArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarPipeDataEltArrayHelper.type ();
  }

}
