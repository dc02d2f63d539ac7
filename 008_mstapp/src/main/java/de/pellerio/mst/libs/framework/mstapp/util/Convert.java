package de.pellerio.mst.libs.framework.mstapp.util;

/**
 * This class contains all conversion methods that are needed in the MstApp applications
 *
 */
public class Convert
{

	/**
	 * This class is not intended to be instantiated, so we make the
	 * constructor private.
	 */
	@Deprecated
	private Convert()
	{
		super();
		// Throwing here stops creation even through reflection, which can call a private
		// constructor.
		throw new IllegalStateException( "Pure static class" );
	}
	
    /** converts a long value to an integer.
    * If the long value is too large for the int-type, we set it to Integer.MAX_VALUE
    * and if the long value is too small for the int-type, we set it to 
    * Integer.MIN_VALUE.
    */
   public static int toInt(long lng)
   {
     // Values outside the int range saturate to the nearest bound instead of wrapping, e.g.
     // 3000000000L gives 2147483647 rather than a negative number.
     if (lng > Integer.MAX_VALUE) return Integer.MAX_VALUE;
     if (lng < Integer.MIN_VALUE) return Integer.MIN_VALUE;

     return (int)lng;
   }

   /** converts a double value to an integer.
    */
   public static int toInt(double dbl)
   {
     // NaN fails both comparisons and the cast below turns it into 0; infinities are clamped by
     // these checks.
     if (dbl > Integer.MAX_VALUE) return Integer.MAX_VALUE;
     if (dbl < Integer.MIN_VALUE) return Integer.MIN_VALUE;

     // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
     return (int)dbl;		
   }
}
