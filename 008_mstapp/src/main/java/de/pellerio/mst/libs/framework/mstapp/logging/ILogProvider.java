package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppenderKern;

import java.io.IOException;
import java.util.List;

/**
 * Achtung: Nicht thread safe!
 * 
 *
 */
public interface ILogProvider {

	/**
	 * 
	 * Hinweis: Der HauptLogMeldungsSpeicher muss sich selbst als LogAppender
	 * registrieren...
	 */
	boolean register(ILogAppenderKern logAppender);

	boolean deregister(ILogAppenderKern logAppender);

	boolean isRegistered(ILogAppenderKern logAppender);

	List<LogMsg> getMessages();

	LogMsg getMessage(int modelRowIndex);

	/**
	 * The value must stay consistent with getMessage, which expects indexes in 0..getSize()-1.
	 */
	int getSize();

	void reloadAllData() throws IOException;

	@Override
	String toString();

}
