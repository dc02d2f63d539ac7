package de.pellerio.mst.libs.info.appadmin;

/**
 * The util.-Methods for this Lib.
 */
class __Utils {

	/**
	 * Check that the given Object is not null && throw a NPE, if it is
	 * @param obj - Object to check
	 * @param what - The type of the Object for the Message inside the NPE (not the Object its self!)
	 */
	static void checkForNull( final Object obj, final String what ) {
		if ( obj == null ) {
			// The text uses the given type name, for example "The queue might not be null." for
			// what = "queue".
			throw new NullPointerException("The " + what + " might not be null.");
		}
	}
}
