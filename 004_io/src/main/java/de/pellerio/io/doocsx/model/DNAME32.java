package de.pellerio.io.doocsx.model;

/**
 * The Class DName32.
 */
public class DNAME32 extends DNAME64 implements IDType
{

	/**
	 * Instantiates a new DNAME32.
	 *
	 * @param data the data
	 */
	public DNAME32(byte[] data) 
	{
		// The bytes are passed straight through to DNAME64.
		super(data);
	}

}
