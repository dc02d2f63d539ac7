package de.pellerio.md.concurrent;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Abstract Scheduler
 *
 */
public abstract class AbstractScheduler implements Closeable
{

  private String name = "ScheduledExecutor";

  /** timeout for termination of scheduledExecutor */
  protected long timeout = 500;

  /** initial delay for scheduledExecutor runnable */
  protected long initialDelay = 0;

  /** period for scheduledExecutor runnable */
  protected long period = 5000;

  /** time unit for timeout and period */
  protected TimeUnit timeUnit = TimeUnit.MILLISECONDS;

  /** scheduled executor used by scheduled runnable */
  protected ScheduledExecutorService scheduledExecutor;

  /**
   * This executor is not shut down by {@link #close()}; the owner of the executor must
   * do the necessary cleanup.
   */
  protected ExecutorService executorService;

  /**
   * Invoked by the scheduledExecutor in period time units.
   */
  public abstract void update();

  /**
   * Create Abstract Scheduler
   *
   */
  public AbstractScheduler()
  {
    // no op
  }

  /**
   * Create Abstract Scheduler
   *
   * @param name for thread pool
   */
  public AbstractScheduler( String name )
  {
    this.name = name;
  }

  /**
   * Get a thread name intended to identify the owner.
   *
   * @return the name of the thread pool
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Get timeout for terminating the scheduled executor
   *
   * @return timeout in time units
   */
  public long getTimeout()
  {
    return this.timeout;
  }

  /**
   * Set timeout for terminating the scheduled executor
   *
   * @param timeout in time units
   */
  public void setTimeout( long timeout )
  {
    this.timeout = timeout;
  }

  /**
   * Get the time unit for {@link #getTimeout()} and {@link #getPeriod()}
   *
   * @return timeUnit the time unit
   */
  public TimeUnit getTimeUnit()
  {
    return this.timeUnit;
  }

  /**
   * Set the time unit for {@link #getTimeout()} and {@link #getPeriod()}
   *
   * @param timeUnit the time unit
   */
  public void setTimeUnit( TimeUnit timeUnit )
  {
    this.timeUnit = timeUnit;
  }

  /**
   * Get the initial delay of the thread
   *
   * @return initial delay in time units
   */
  public long getInitialDelay()
  {
    return this.initialDelay;
  }

  /**
   * Set the initial delay of the thread
   *
   * @param initialDelay delay in time units
   */
  public void setInitialDelay( long initialDelay )
  {
    this.initialDelay = initialDelay;
  }

  /**
   * Get the periodic time of the thread
   *
   * @return thread period in time units
   */
  public long getPeriod()
  {
    return this.period;
  }

  /**
   * Set the periodic time of the thread
   *
   * @param period in time units
   */
  public void setPeriod( long period )
  {
    this.period = period;
  }

  /**
   * Returns the current ExecutorService
   *
   * @return the current ExecutorService
   */
  public ExecutorService getExecutorService()
  {
    return this.executorService;
  }

  /**
   * Set a custom ExecutorService
   *
   * @param executorService the new ExecutorService
   */
  public void setExecutorService( ExecutorService executorService )
  {
    if ( null == executorService )
    {
      throw new NullPointerException( "executorService == null!" );
    }

    this.executorService = executorService;
  }

  /**
   * Returns the current ScheduledExecutor
   *
   * @return the current ScheduledExecutor
   */
  public ScheduledExecutorService getScheduledExecutor()
  {
    return this.scheduledExecutor;
  }

  /**
   * Set a custom ScheduledExecutor
   *
   * @param scheduledExecutor the new ScheduledExecutor
   */
  public void setScheduledExecutor( ScheduledExecutorService scheduledExecutor )
  {
    if ( null == scheduledExecutor )
    {
      throw new NullPointerException( "scheduledExecutor == null!" );
    }

    this.scheduledExecutor = scheduledExecutor;
  }

  /**
   * Schedules a runnable, by either setting atFixedRate, or only with compensated delay
   *
   * @param atFixedRate
   * @throws RejectedExecutionException
   */
  protected void schedule( boolean atFixedRate ) throws RejectedExecutionException
  {
    // The cached pool is created lazily on first scheduling and is never used or shut down by this
    // class; whoever replaces it via setExecutorService() owns its cleanup.
    if ( null == this.executorService )
    {
      // the default executor may be replaced by setExecutorService()
      this.executorService = Executors.newCachedThreadPool();
    }

    // A scheduled executor set before scheduling is kept; otherwise one single-threaded executor
    // is created and reused by later calls, so update() runs never in parallel with itself.
    if ( null == this.scheduledExecutor )
    {
      // a single-threaded executor keeps update() from running in parallel with itself
      this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor( new CustomThreadFactory( this.name ) );
    }

    // Fixed rate measures the period from each start, so a slow update() makes the next run follow
    // at once; fixed delay measures from each end, so runs drift but never bunch up.
    if ( atFixedRate )
    {
      // Each call to schedule() adds another periodic task to the same executor, so calling it
      // twice runs update() twice per period.
      this.scheduledExecutor.scheduleAtFixedRate( this.scheduledTask, this.initialDelay, this.period, this.timeUnit );
    }
    else
    {
      this.scheduledExecutor.scheduleWithFixedDelay( this.scheduledTask, this.initialDelay, this.period, this.timeUnit );
    }
  }

  /**
   * Schedules a runnable with a compensated delay
   *
   * @throws RejectedExecutionException if the task cannot be scheduled for execution
   * @see java.util.concurrent.ScheduledExecutorService#scheduleWithFixedDelay(Runnable, long, long, TimeUnit)
   */
  public void scheduleWithFixedDelay() throws RejectedExecutionException
  {
    schedule( false );
  }

  /**
   * Schedules a runnable
   *
   * @throws RejectedExecutionException if task cannot be scheduled for execution
   * @see java.util.concurrent.ScheduledExecutorService#scheduleAtFixedRate(Runnable, long, long, TimeUnit)
   */
  public void scheduleAtFixedRate() throws RejectedExecutionException
  {
    schedule( true );
  }

  /**
   * Runnable Task
   */
  private final Runnable scheduledTask = new Runnable()
  {

    @Override
    public void run()
    {
      // An exception thrown here suppresses all later runs of this periodic task, as the executor
      // contract states.
      update();
    }

  };

  /**
   * Returns true if the scheduled executor is terminated
   *
   * @return If this executor has terminated
   */
  public boolean isTerminated()
  {
    // Throws NullPointerException if neither schedule method nor setScheduledExecutor() has been
    // called yet.
    return this.scheduledExecutor.isTerminated();
  }

  /**
   * Returns true if the scheduled executor is shutdown
   *
   * @return Returns true if the scheduled executor is shutdown
   */
  public boolean isShutdown()
  {
    return this.scheduledExecutor.isShutdown();
  }

  /**
   * Waits if necessary for at most {@link #timeout} {@link #timeUnit} for the scheduled executor to terminate
   */
  @Override
  public void close()
  {
    // Closing before scheduling is a no-op; the executorService is left running here either way.
    if ( null != this.scheduledExecutor )
    {
      this.scheduledExecutor.shutdown();

      try
      {
        // Graceful shutdown first; only after the timeout are running updates interrupted, and the
        // same timeout is then allowed again, so close() may block for up to twice the timeout.
        if ( !this.scheduledExecutor.awaitTermination( this.timeout, this.timeUnit ) )
        {
          this.scheduledExecutor.shutdownNow();

          if ( !this.scheduledExecutor.awaitTermination( timeout, timeUnit ) )
          {
            Logger.getLogger( getClass() ).error( "Scheduled executor did not terminate" );
          }
        }
      }
      catch ( InterruptedException ie )
      {
        // The interrupt status is restored so callers further up can still see it.
        this.scheduledExecutor.shutdownNow();
        Thread.currentThread().interrupt();
      }
    }
  }

}
