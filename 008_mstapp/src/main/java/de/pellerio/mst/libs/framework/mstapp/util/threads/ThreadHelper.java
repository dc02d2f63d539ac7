/*
 * Prints the stack traces of all threads, sorted by name, between start and end headers that carry
 * the thread count. Callers reach one shared instance through get() and can send the dump to any
 * stream, to standard error, or once after a delay on a background thread.
 */
package de.pellerio.mst.libs.framework.mstapp.util.threads;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ThreadHelper
{
	private static final String		TITLE					= "ThreadHelper.printAllStackTraces(...) --- ";	//$NON-NLS-1$
	private static final String		TITLE_START				= TITLE + "START Anzahl = ";					//$NON-NLS-1$
	private static final String		TITLE_END				= TITLE + "END   Anzahl = ";					//$NON-NLS-1$

	private static final ThreadHelper instance = new ThreadHelper();

	public static ThreadHelper get()
	{
		return instance;
	}

	private ThreadHelper()
	{
		//Not instantiable
	}

	// Ausgabe all dieser Threads nach "msDelay"
	public final Thread printAllStackTracesAfterMS(final long msDelay)
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				Sleep.sleep(msDelay);
				printAllStackTraces();
			}
		};
		final Thread thread = new Thread(runnable);
		// Daemon, so a pending dump never keeps the JVM alive. An interrupt only cuts the sleep
		// short and prints at once.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Print the stack traces for all threads. Helps diagnose deadlocks.
	 */
	public final void printAllStackTraces()
	{
		printAllStackTraces(System.err);
	}

	public final void printAllStackTraces(final PrintStream s)
	{
		// Holding the stream's lock keeps other writers that lock it from interleaving lines;
		// printStackTrace re-enters the same lock.
		synchronized (s)
		{
			final Map allStackTraces = Thread.getAllStackTraces();

			final Set keySet = allStackTraces.keySet();
			s.println(TITLE_START + keySet.size());

			// Both headers use the count from this one snapshot, so they always match.
			final Thread[] keys = (Thread[]) keySet.toArray(new Thread[0]);
			Arrays.sort(keys, new Comparator<Thread>()
			{
				@Override
				public int compare(final Thread o1, final Thread o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});

			for (Thread key : keys)
			{
				printStackTrace(s, key, (StackTraceElement[]) allStackTraces.get(key));
			}

			s.println(TITLE_END + keySet.size());
		}
	}

	public void printStackTrace(final PrintStream s, final Thread thread, final StackTraceElement[] stackTraceElements)
	{
		// A null stream falls back to standard error through one recursive call.
		if (s == null)
		{
			printStackTrace(System.err, thread, stackTraceElements);
		} else
		{
			synchronized (s)
			{

				s.println();
				s.println("\tThreadName: " + thread.getName()); //$NON-NLS-1$
				for (StackTraceElement stackTraceElement : stackTraceElements)
				{
					s.println("\tat " + stackTraceElement); //$NON-NLS-1$
				}
			}
		}
	}
}
