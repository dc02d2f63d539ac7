package de.pellerio.mst.libs.info.appadmin;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * A small library to propagate error messages of the AppAdmin lib. Each thrown
 * Exception will be swallowed and logged via command line.
 *
 *
 * For this purpose, only an instance of class
 * {@code _Logging.ConsoleLogger} will be instantiated and plugged as
 * {@code _ILogger}.
 */
class _Logging {

    /**
     * Do not access this field directly. Use
     * {@link #_getCount()}.
     *
     */
    private static final AtomicLong refCount = new AtomicLong(0);
    /**
     * Copy-on-write list, so log may iterate while loggers are added from other threads.
     */
    private static final List<_ILogger> logger = new CopyOnWriteArrayList<>();

    static {
        logger.add(new ConsoleLogger());
    }

    /**
     * Never throws: any failure of a logger is swallowed. Always returns null, typed so callers
     * can return it in any context.
     */
    public static final <E> E log(Level lvl, String msg, Throwable thr) {
        try {
            // Counts every call, including those the console logger later suppresses.
            refCount.incrementAndGet();
            for (final _ILogger iLogger : logger) {
                iLogger.log(lvl, msg, thr);
            }
        } catch (Throwable e) {
            // A statement with no effect; the catch block only swallows the error.
            Level.WARNING.intValue();
        }
        return null;
    }

    static final long _getCount() {
        return refCount.get();
    }

    /**
     * When logging an exception, you may pass null and/or an empty string to
     * the relevant parameter without losing any information. Refer to
     * {@link #log(java.util.logging.Level, java.lang.String, java.lang.Throwable)}.
     *
     */
    private static class ConsoleLogger implements _ILogger {

        /**
         * Separate from the outer counter; it limits console output per logger instance.
         */
        private final AtomicLong refCount = new AtomicLong(0);

        public ConsoleLogger() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> E log(final Level lvl, final String msg, final Throwable thr) {
            final long cnt = refCount.incrementAndGet();
            // Only the first getMaxConsoleLoggings() calls print; later ones return null silently.
            // The cnt > 0 test drops output once the counter wraps past Long.MAX_VALUE.
            if ((cnt > 0) && (cnt <= AppAdminContext.getInstance().getMaxConsoleLoggings())) {
                return (E) doLog(lvl, msg, thr);
            }
            return null;
        }

        private Object doLog(final Level lvl, final String msg, final Throwable thr) {
            // A null level counts as not severe and goes to System.out; WARNING and above go to
            // System.err.
            final boolean isSevere = ((lvl != null) && (lvl.intValue() >= Level.WARNING.intValue()));
            final PrintStream printStream = (isSevere ? System.err : System.out);
            printStream.println("AppAdmin." + _Logging.class.getSimpleName() + " "
                    + lvl + " Msg: " + msg);
            if (thr != null) {
                thr.printStackTrace(printStream);
            }
            return null;
        }
    }
}
