/*
 * Writes each log message, formatted by the inherited formatter, to the Java console. Messages
 * whose level ordinal is at most that of warn go to standard output, and all others go to standard
 * error. Construction prints a banner with the appender's XML description at indent 1. A static
 * volatile logger reference lets any code mute one category for all instances, and doWrite drops
 * that category's messages before formatting. doWrite is synchronized so that the remembered last
 * stream stays consistent with the lines printed by concurrent callers.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gibt Logging Nachrichten an der Java Konsole aus. Verantwortlich ist
 * hier ein Formatter ({@linkplain ILogFormatter}).
 * 
 */
public class LogAppenderJavaKonsole extends ALogAppenderFormatted {
	
	// ///////////////////////////////
	// Static
	// ///////////////////////////////
	
	/**
	 * <code>suppressedKategorie</code> identifiziert ein
	 * <code>Logger</code>, dessen Nachrichten im
	 * {@linkplain LogAppenderJavaKonsole} nicht ausgegeben werden
	 * sollen.
	 */
	public static volatile Logger suppressedKategorie = null;
	
	// ///////////////////////////////
	// Constants
	// ///////////////////////////////
	
	public final String NAME = "LogAppenderJavaKonsole";
	
	// ///////////////////////////////
	// Instance
	// ///////////////////////////////
	
	private boolean lastWriteToSystemOut = false; 
	
	public LogAppenderJavaKonsole() {
		this(new EinfacherLogFormatter());
	}

	public LogAppenderJavaKonsole(ILogFormatter logFormatter) {
		super(logFormatter);
		
		// StartZeilen
        System.out.println();
        System.out.println("===============================================================================\n");
        System.out.println(this.getClass().getName()
				+ " startet mit folgenden Einstellungen:");
        System.out.println(this.getXMLBeschreibung(1));
        System.out.println("===============================================================================");
        System.out.println();
	}
		
	@Override
	public String getName() {
		return "Log auf Java Konsole";
	}

	// ###############################################
	// Gemeinsame Implementierung
	// ###############################################
	
	@Override
	public void flush() {
		System.out.flush();
		System.err.flush();
	}

	// ###############################################
	// Zum Überschreiben im System
	// ###############################################

	@Override
	public synchronized void doWrite(LogMsg msg) {
		// This is a reference comparison, not equals. While the field is null, messages whose
		// kategorie is null are dropped as well.
		if (msg.kategorie == suppressedKategorie) {
			return;
		}
        final String outString = this.getLogFormatter().format(msg);
                
        // The split depends only on the enum's declaration order: any level declared at or before
        // warn is written to standard output.
        if (msg.level.ordinal() <= LogLvl.warn.ordinal()) {
            System.out.println(outString);
            this.lastWriteToSystemOut = true;
        } else {
        	// System.out and System.err buffer separately. Flushing out before the first line that
        	// goes to err keeps lines in written order when both streams show in one console. For
        	// example, an info line followed by an error line still prints the info line first,
        	// even if out had not been emptied yet.
        	if (this.lastWriteToSystemOut) {
        		System.out.flush();
        	}
            System.err.println(outString);
            this.lastWriteToSystemOut = false;
        }
	}

	// ###############################################
	//  Extra Implementierung
	// ###############################################
	
    @Override
    public Element getBeschreibungAsElement(Document document) {
        return this.getBeschreibungAsElement(document, this.NAME);
    }

}
