package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ALogAppenderFormatted;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.FlushManager;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Der BufferdAppender besitzt einen Buffer und kuemmert sich um das moegliche Flushen gemaess einem FlushManager.
 * Eine konkrete Implmentierung muss flush(String) implementieren.
 * 
 *
 */
public abstract class ALogAppenderBuffered extends ALogAppenderFormatted {

    /** Die bis zu diesem Zeitpunkt gesammelten Meldungen. */
    private final List<LogMsg> buffer = new ArrayList<LogMsg>();

    /** Der FlushManager kuemmert sich um die Grenzen ab denen wirklich ein flush vorgenommen werden muss.  */
    private final FlushManager flushManager;

    /** Wievel Messages muessen gesammelt werden bis: default wert. */
    private static final int MAX_BUFF_BF = 5;

    /** Wieviel Zeit darf vergehen bis geflushed werden muss: default wert. */
    private static final long MAX_MS_BF = -1;

    /**
     * Kontruktor.
     * 
     * @param formatter
     *            Der formatter, welcher *verwendet* wird.
     * @param hauptLogFilter
     *            Der Filter, welcher *verwendet* wird.
     */
    public ALogAppenderBuffered(ILogFormatter formatter, HauptLogFilter hauptLogFilter) {
        super(formatter, hauptLogFilter);
        // Flushes after MAX_BUFF_BF messages; how the time limit of -1 is treated is up to
        // FlushManager.
        flushManager = new FlushManager(this, MAX_BUFF_BF, MAX_MS_BF);
        // Registered from the constructor, so every instance adds its own shutdown hook for the
        // lifetime of the JVM.
        registerFinalCleanup();
    }

    //
    // Abstrakte Methode

    /**
     * Flushed den aktuellen Buffer-Inhalt. Dies protokollieren kann auf jedem gewuenschten Medium erfolgen.
     * 
     * @param completeOutput
     *            der formatierte Inhalt des aktuellen Buffers.
     */
    abstract void flush(String completeOutput);

    /**
     * Macht nichts, kann aber ueberschrieben werden. Wird vor dem Aufnehmen in den Buffer aufgerufen.
     * 
     * @param msg
     *            das neue LogMsg.
     */
    void beforeWrite(LogMsg msg) {
    }

    /**
     * Macht nichts, kann aber ueberschrieben werden. Wird nach dem Aufnehmen in den Buffer aufgerufen.
     * 
     * @param msg der *letzte* Eintrag in den Buffer.
     */
    void afterWrite(LogMsg msg) {
    }

    /**
     * Diese Methode darf nicht mehr ueberschrieben werden. Die Meldung wird in den Buffer aufgenommen und der
     * FlushManager ueber die neue Buffergroesse informiert.
     * 
     * @param msg
     *            Das neue LogMsg.
     */
    @Override
    public final synchronized void doWrite(LogMsg msg) {
        // beforeWrite runs before the message enters the buffer, so a subclass can flush the old
        // contents to the old target first.
        beforeWrite(msg);
        List<LogMsg> theBuffer = getBuffer();
        theBuffer.add(msg);
        afterWrite(msg);
        // Called while the lock is still held, after the message is added, so the reported size
        // includes it.
        getFlushManager().fireNewBuffersize(theBuffer.size());
    }

    /**
     * Erzwingt ein flush: sind Meldungen im Buffer, so werden sie formatiert, der Buffer geleert und das Ergebnis an
     * flush(String) uebergeben.
     */
    @Override
    public final synchronized void flush() {
        List<LogMsg> buffer = getBuffer();
        if (buffer.size() > 0) {
            // The buffer is formatted and cleared before the abstract flush, so even if writing
            // fails the messages are dropped rather than kept.
            String completeOutput = getLogFormatter().format(buffer);
            buffer.clear();
            flush(completeOutput);
        }
    }

    /**
     * Erhalte den FlushManager, der dafuer zustaendig ist, diesen BufferedAppender zum Flushen aufzufordern.
     * 
     * @return der FlushManager, NIE null.
     */
    public final FlushManager getFlushManager() {
        return flushManager;
    }

    /** Schliesst den FlushManager. */
    public final void close() {
        getFlushManager().close();
    }

    /** 
     * @return gibt den Buffer aus den Log Messages zurück, NIEMALS null.
     */
    private final synchronized List<LogMsg> getBuffer() {
        return this.buffer;
    }

    /** Registriert einen Shutdown Hook, der noch gepufferte Meldungen beim Beenden schreibt. */
    private final synchronized void registerFinalCleanup() {
        try {
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    int bufferSize = getBuffer().size();
                    if (bufferSize > 0) {
                        String msg = "Letztes Aufräumen des Logging Buffers mit 'bufferSize > 0' (" + (bufferSize) + ").";
                        Logger.SWFW.info(msg);
                        // The FlushManager is closed before the final flush, so it cannot start
                        // another flush at the same time during shutdown.
                        close();
                        flush();
                    }
                }
            });
        }
        catch (IllegalStateException ex) {
            // addShutdownHook throws IllegalStateException when the JVM is already shutting down;
            // no hook is added then, and only the FlushManager is closed.
            close();
        }
    }

}
