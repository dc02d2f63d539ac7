/*
 * Pauses the current thread for the given milliseconds. An interruption is logged as a warning and
 * the method returns without rethrowing.
 */
package de.pellerio.mst.libs.util.helper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Utilities
{
	private static final Logger										log								= LogProvider.getLogger(Utilities.class, Level.INFO, true,
			LogProvider.ELoggingProperty.MCS_LOGGING);

	public static final void sleep(long delay)
	{
		try
		{
			Thread.sleep(delay);
		}
		catch (InterruptedException exception)
		{
			log.warning("interrupted thread");
		}
	}

}
