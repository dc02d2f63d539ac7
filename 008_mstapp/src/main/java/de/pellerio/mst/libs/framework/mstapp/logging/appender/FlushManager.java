/*
 * Decides when an IFlushable must be flushed, both by the buffer size reported through
 * fireNewBuffersize and by the time elapsed since the last flush. A watch task re-posts itself on
 * the Swing event queue and flushes whenever the time limit has passed. A negative time limit
 * keeps the task from being scheduled, and close stops rescheduling and makes the next size report
 * flush. Every flush goes through the synchronized doFlush, which also records the flush time, so
 * size-driven and time-driven flushes never overlap.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

/** The Manager for the flush/commit of the logs.
 *
 */
public class FlushManager
{
////////////////////////////////////////////////////////////////////////////////////
//Var

    //commonly used/changed

    //rare used/changed

    //outstanding references

    private final IFlushable theFlushable;


    //inside references

    private final AtomicInteger maxBufferSize;
    /**
     * A negative value disables the watch task; zero disables only the time check in
     * fireNewBuffersize.
     */
    private final AtomicLong maxBufferTimeInMS;
    /**
     * Starts at 0, so before the first doFlush the elapsed time is the whole current epoch time
     * and exceeds any limit.
     */
    private final AtomicLong lastFlushDateInMS;
    private final AtomicBoolean closed;

    private final Runnable runnable;


////////////////////////////////////////////////////////////////////////////////////
//Konstanten

////////////////////////////////////////////////////////////////////////////////////
//Methoden

    //Cons & Ini

    //Template-Constructor

    public FlushManager(final IFlushable theFlushable, final int maxBufferSize, final long maxBufferTimeInMS)
    {
        super();

        if (theFlushable == null)
        {
            throw new NullPointerException("The flushable may not be null");
        }

        this.theFlushable = theFlushable;
        this.maxBufferSize = new AtomicInteger(maxBufferSize);
        this.maxBufferTimeInMS = new AtomicLong(maxBufferTimeInMS);
        this.lastFlushDateInMS = new AtomicLong(0L);
        this.closed = new AtomicBoolean(false);

        this.runnable = this.createRunnable();
        this.createWatchThread();

        // Flushing once at construction sets lastFlushDateInMS, so the time limit counts from
        // creation.
        this.doFlush();
    }
    //Ende Cons & Ini


    //public

    synchronized public boolean fireNewBuffersize(final int newBuffersize)
    {
        // Example: with a maximum size of 100, a report of 100 flushes; a report of 40 flushes
        // only if the time limit is positive and at least that many ms have passed since the last
        // flush.
        boolean wasFlushed = this.shouldFlushDueToBufferSize(newBuffersize) ||
                             this.shouldFlushDueToBufferTime();

        if (wasFlushed)
        {
            this.doFlush();
        }

        return wasFlushed;
    }


    //public getter/setter

    final public IFlushable getTheFlushable()
    {
        return this.theFlushable;
    }


    final public int getMaxBufferSize()
    {
        return this.maxBufferSize.get();
    }

    final public void setMaxBufferSize(final int val)
    {
        this.maxBufferSize.set(val);
    }


    final public long getMaxBufferTimeInMS()
    {
        return this.maxBufferTimeInMS.get();
    }

    final public void setMaxBufferTime(final int maxBufferTimeInMS)
    {
        synchronized (this)
        {
            // This is checked before the new value is set. A task is posted only if none was
            // running, so raising a limit from negative starts one chain, while changing a
            // non-negative limit keeps the existing chain instead of adding a second.
            boolean  noWatchThreadActive = this.noActiveRunnable();

            this.maxBufferTimeInMS.set(maxBufferTimeInMS);

            if (noWatchThreadActive)
            {
                this.createWatchThread();
            }
        }
    }


    public void close()
    {
        this.closed.set(true);
        // Any later report of size 1 or more then flushes; the watch task stops rescheduling after
        // its current run.
        this.maxBufferSize.set(1); //Macht sofort einen flush in fireNewBuffersize.
    }


    public boolean isClosed()
    {
        return this.closed.get();
    }


    //Ende public


    //protected
    //Template-Methoden (protected)

    //Overrided (protected)

    //XML static

    //Ende protected

    //Standards

    //Dangerous static

    //private

    final long getLastFlushDateInMS()
    {
        return this.lastFlushDateInMS.get();
    }

    private boolean shouldFlushDueToBufferSize(final int newBuffersize)
    {
        return newBuffersize >= this.maxBufferSize.get();
    }


    private boolean shouldFlushDueToBufferTime()
    {
        long maxBufferTimeInMS = this.maxBufferTimeInMS.get();

        return maxBufferTimeInMS > 0L  &&
               this.calcBufferTimeInMS() >= maxBufferTimeInMS;
    }


    private long calcBufferTimeInMS()
    {
       return System.currentTimeMillis() - this.lastFlushDateInMS.get();
    }


    private synchronized void doFlush()
    {
        // The flush runs first and the time is recorded afterwards, so the timestamp marks a flush
        // that has returned.
        this.theFlushable.flush();
        this.lastFlushDateInMS.set(System.currentTimeMillis());
    }


    private void createWatchThread()
    {
       if (this.noActiveRunnable())
       {
           return; //Runnable sind aus.
       }

       if (this.isClosed())
       {
           return; //keine RunnableStarts nach close.
       }

       //Laeuft ueber die Swing-Event-Queue statt in einem eigenen Thread.
       SwingUtilities.invokeLater(this.runnable);
    }


    private boolean noActiveRunnable()
    {
        return this.getMaxBufferTimeInMS() < 0L;
    }


    //private Getter
    //Ende private

    //Ende Dangerous

    //Intern

    private Runnable createRunnable()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                long bufferTimeInMS = FlushManager.this.calcBufferTimeInMS();
                long maxBufferTime  = FlushManager.this.maxBufferTimeInMS.get();

                // Unlike fireNewBuffersize there is no positive-limit check here, so with a limit
                // of 0 every run flushes.
                if (bufferTimeInMS >= maxBufferTime)
                {
                    FlushManager.this.doFlush();
                }

                // The task re-posts itself after every run, so it keeps cycling on the event queue
                // until the limit turns negative or the manager is closed.
                FlushManager.this.createWatchThread();
            }
        };
    }

    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global


    //public child


    //Factory

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
