package de.pellerio.mst.libs.framework.mstapp.io;

/**
 * Ergebnis eines Dateizugriffs von {@link FileAccess}: Fehlercode (0 = Erfolg) und Text.
 */
public class DataError
{
	/**
	 * 0 means success. Any other code is an error described by the text.
	 */
	private final int code;
	private final String text;

	public DataError( int code, String text )
	{
		this.code = code;
		this.text = text;
	}

	@Override
	public String toString()
	{
		return code + ": " + text;
	}
}
