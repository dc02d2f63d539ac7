package de.pellerio.mst.libs.util.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets the version be read by reflection from the annotated class; only
 * application and developers must be given.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AVersion {

	/**
	 * Application or class description
	 * 
	 * @return application description (mandatory)
	 */
	public abstract String application();

	/**
	 * 
	 * @return mail address of mailing list to report the bugs
	 */
	public abstract String mailinglist() default "developer@mcs.example";

	/**
	 * 
	 * @return major number
	 */
	public abstract int major() default 1;

	/**
	 * 
	 * @return minor number
	 */
	public abstract int minor() default 0;

	/**
	 * 
	 * @return released revision
	 */
	public abstract int revision() default 0;

	/**
	 * 
	 * @return subversion revision number according to $Revision$ = 45678
	 */
	public abstract String buildId() default "0";

	/**
	 * 
	 * @return date of release according to pattern YYYY/MM/DD
	 */
	public abstract String releaseDate() default "01.01.1970";

	/**
	 * 
	 * @return array of available developer
	 */
	public abstract ADeveloper[] developers();
}
