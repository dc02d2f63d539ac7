/*
 * Holds a 16-bit sequence for CORBA out and inout parameters through DevVarUShortArrayHelper,
 * which decodes into value on _read and encodes it on _write.
 */
package fr.esrf.Tango;

//!     DEV_USHORT Sequence.
public class DevVarUShortArrayHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * The elements are signed shorts, so the bit pattern 0xFFFF reads as -1 in Java arithmetic.
   */
  public short value[] = null;

  public DevVarUShortArrayHolder ()
  {
  }

  public DevVarUShortArrayHolder (short[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = fr.esrf.Tango.DevVarUShortArrayHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    fr.esrf.Tango.DevVarUShortArrayHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return fr.esrf.Tango.DevVarUShortArrayHelper.type ();
  }

}
