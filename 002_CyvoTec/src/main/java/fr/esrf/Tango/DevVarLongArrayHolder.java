/*
 * Holds an int array, the Java type this sequence uses, for CORBA out and inout parameters.
 * DevVarLongArrayHelper decodes into value on _read, encodes it on _write and gives the TypeCode.
 */
package fr.esrf.Tango;

public class DevVarLongArrayHolder implements org.omg.CORBA.portable.Streamable
{
  public int value[] = null;

  public DevVarLongArrayHolder ()
  {
  }

  public DevVarLongArrayHolder (int[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarLongArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarLongArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarLongArrayHelper.type ();
  }

}
