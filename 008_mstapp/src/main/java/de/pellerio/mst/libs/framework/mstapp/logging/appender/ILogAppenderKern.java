package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.List;

/** Eingeschraenkte Funktionalitaet, die in jedem MSTApp-Framework benoetigt wird.
 *
 */
public interface ILogAppenderKern extends IFlushable
{
////////////////////////////////////////////////////////////////////////////////////

    //Konstanten

    //Methoden

    public void doLog(final LogMsg msg);
    /**
     * Implementations may write the list one message at a time, as ALogAppender does.
     */
    public void doLog(final List<LogMsg> msgList);
    //Ende public

////////////////////////////////////////////////////////////////////////////////////
}
