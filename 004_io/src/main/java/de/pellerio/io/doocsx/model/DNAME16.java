package de.pellerio.io.doocsx.model;

/**
 * The Class DNAME16.
 */
public class DNAME16 extends DNAME32 implements IDType
{

	/**
	 * Instantiates a new DName16.
	 *
	 * @param data the byte[] data
	 */
	public DNAME16(byte[] data) 
	{
		// The bytes are passed straight through to DNAME64.
		super(data);
	}

}
