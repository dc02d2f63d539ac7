package de.pellerio.mst.libs.framework.mstapp.util;

/**
 * Interface to implement to format a generic object to String
 *
 * @param <T> the generic type of the object to format
 */
public interface IFormatAsString<T>
{
   /** formats the object to String.
	*
	* @param object_ the object to format
	* @return the formatted object
	*/
   public String format(T object_);
}
