/*
 * Starts an anonymous AbstractScheduler with a period of 20 and waits up to five seconds for
 * update to run three times. It then checks that close leaves the scheduler both shut down and
 * terminated.
 */
package de.pellerio.md.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AbstractSchedulerTest
{
	@Test
	void scheduledTaskRunsPeriodicallyUntilClosed() throws InterruptedException
	{
		// The latch reaches zero on the third run, which releases the await below.
		CountDownLatch runs = new CountDownLatch(3);
		AbstractScheduler scheduler = new AbstractScheduler("test-scheduler")
		{
			@Override
			public void update()
			{
				runs.countDown();
			}
		};
		scheduler.setPeriod(20);
		scheduler.scheduleAtFixedRate();
		try
		{
			assertTrue(runs.await(5, TimeUnit.SECONDS));
		}
		finally
		{
			// Close runs in finally, so the scheduler is stopped even when the await fails or
			// times out.
			scheduler.close();
		}
		assertTrue(scheduler.isShutdown());
		assertTrue(scheduler.isTerminated());
	}
}
