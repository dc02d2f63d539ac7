package de.pellerio.mst.libs.util.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so developer entries nested in a version annotation can be read by reflection;
 * every member lacks a default and must be given.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ADeveloper {

	/**
	 * full name, e.g. Tango Controls
	 * 
	 * @return full name (mandatory)
	 */
	public abstract String fullName();

	/**
	 * E-mail address of the developer
	 * 
	 * @return valid E-mail address (mandatory)
	 */
	public abstract String email();

	/**
	 * DESY's room number, e.g. 11/111
	 * 
	 * @return valid room number (mandatory)
	 */
	public abstract String room();

	/**
	 * DESY's phone number, e.g. 12345
	 * 
	 * @return valid phone number (mandatory)
	 */
	public abstract String phone();

	/**
	 * DESY's group that is involved s.a. MSK 1, MSK 2 ...
	 * 
	 * @return valid DESY group code (mandatory)
	 */
	public abstract String group();
}
