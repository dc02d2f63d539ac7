/*
 * Checked exception whose four constructors pass message and cause unchanged to Exception, so any
 * method that throws it must declare or catch it.
 */
package de.pellerio.mst.libs.framework.mstapp.util;

public class CanceledByUserException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public CanceledByUserException()
    {
        super();
    }
    
    public CanceledByUserException(String message)
    {
        super(message);
    }
    
    public CanceledByUserException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public CanceledByUserException(Throwable cause)
    {
        super(cause);
    }
}
