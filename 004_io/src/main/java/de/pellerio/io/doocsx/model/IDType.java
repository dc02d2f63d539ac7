package de.pellerio.io.doocsx.model;

/**
 * Interface for common constants.
 * 
 * Serves as a namespace for the <code>SPACE</code> and <code>DATE_FORMAT</code> fields.
 */
public interface IDType {

	/**
	 * Single space ' ' character.
	 */
	String SPACE = " ";
	
	/**
	 * Date format.
	 */
	String DATE_FORMAT = "HH:mm:ss dd.MMM.yyyy";
	
}
