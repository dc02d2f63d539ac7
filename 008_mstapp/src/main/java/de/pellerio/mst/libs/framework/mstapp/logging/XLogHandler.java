package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.logging.appender.IFlushable;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** This wrapper will handle error on the log for safety reasons.
 *
 */
class XLogHandler extends Handler
{
////////////////////////////////////////////////////////////////////////////////////
//Nested types

////////////////////////////////////////////////////////////////////////////////////
//Var

    private final IFlushable logAppenderKern;


////////////////////////////////////////////////////////////////////////////////////
//Konstanten

////////////////////////////////////////////////////////////////////////////////////
//Methoden
    //Cons & Ini
    public XLogHandler(final IFlushable logAppenderKern)
    {
        super();

        // The appender core is required, because flush and close call it without a further null
        // check.
        if (logAppenderKern == null)
        {
            String msg = "Der logAppenderKern darf nicht null sein.";
            throw new NullPointerException(msg);
        }

        this.logAppenderKern = logAppenderKern;
    }

    @Override
    public void close()
    {
        flush();
    }

    @Override
    public void flush()
    {
        this.logAppenderKern.flush();
    }

    /** Damit kein Verlust von logs krepiert.-)
     */
    @Override
    public void publish(final LogRecord record)
    {
        try
        {
            this.publishImplementation(record);
        }
        catch (Exception e)
        {
           // Any failure while translating or forwarding a JDK record is caught and logged as a
           // warning, so a bad record never propagates back into java.util.logging.
           Logger.SWFW.warn("Problem mit Logging Message vom Java JDK '" + record + "'. Ignore.", e);
        }
    }
    //Ende public-Methoden

    //Template-Methoden (protected)

    //Overrided (protected)

    //Dangerous with setter

    //Ende Über/Setter

    //Dangerous

    //private

    private void publishImplementation(final LogRecord record)
    {
        LogLvl level = LogLvl.translateFromJDK(record.getLevel());
        Logger kategorie = Logger.XLIB;
        // The JDK logger name is kept as a bracketed prefix, since every record is logged under
        // the fixed XLIB category.
        String message = "["+record.getLoggerName()+"] " + record.getMessage();
        Throwable throwable = record.getThrown();

        // Records from the com.sun.deploy logger at debug level that carry the run-id text are
        // dropped here, so they never reach Logger.doLog.
        if (this.isWebStartSystemOut(record, level, record.getMessage()))
        {// Hier verlieren wir end-user-meldungen, die vom JDK-LogSystem geloggt werden.-)
            return;
        }

        Logger.doLog(level, kategorie, message, throwable);
    }

    private boolean isWebStartSystemOut(final LogRecord record, final LogLvl level, final String message)
    {
        // All three conditions must hold: debug level, the com.sun.deploy logger name, and the
        // run-id text in the message.
        return level == LogLvl.debug &&
               "com.sun.deploy".equals(record.getLoggerName()) &&
               message.contains(LogMsg.THIS_RUN_RUNID.toString()) ;
    }

    //Ende private

    //Ende Dangerous

    //Intern

    //Ende Intern

//******************************************************************************************************
//lokale Klassen

    //private

    //public/global

//******************************************************************************************************

////////////////////////////////////////////////////////////////////////////////////
}
