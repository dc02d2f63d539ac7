package de.pellerio.mst.libs.info.appadmin;

import java.util.logging.Level;

/**
 * Some kind of java.util.logging.Logger
 * Only the used methods are declared here.
 */
interface _ILogger {

	/**
	 * Same semantic as java.util.logging.Logger.log(Level, String, Throwable)
	 * @param level
	 * @param msg
	 * @param th
	 */
	<E> E log(final Level level, final String msg, final Throwable th);

}
