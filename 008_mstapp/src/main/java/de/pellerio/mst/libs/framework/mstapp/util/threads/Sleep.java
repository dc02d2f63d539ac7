/*
 * Pauses the calling thread for the given milliseconds, ignoring any interruption.
 */
package de.pellerio.mst.libs.framework.mstapp.util.threads;

public class Sleep
{
	public static void sleep(final long waitInMs)
	{
		try
		{
			Thread.sleep(waitInMs);
		} catch (final InterruptedException e)
		{
			// do nothing
		}
	}
}
