/*
 * Checked exception whose four constructors pass message and cause straight to Exception; the
 * fixed serialVersionUID keeps its serialized form stable.
 */
package de.pellerio.mst.libs.framework.mstapp.util;

public class MstAppException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public MstAppException()
	{
		super();
	}
	
	public MstAppException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public MstAppException(String message)
	{
		super(message);
	}
	
	public MstAppException(Throwable cause)
	{
		super(cause);
	}
	
}
