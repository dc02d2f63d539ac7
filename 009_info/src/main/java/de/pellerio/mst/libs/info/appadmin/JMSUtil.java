/*
 * Deprecated helpers for direct JMS queue use. One attaches a listener to a named queue and
 * returns a Runnable that closes that reader. The other sends one exception text, marked as a test
 * message.
 */
package de.pellerio.mst.libs.info.appadmin;

import javax.jms.JMSException;
import javax.jms.MessageListener;

@Deprecated
public class JMSUtil {
	public static Runnable scrapQueueToMsgListener(final String queueName, final MessageListener msgListener, final String filter) throws JMSException {
		final _MsgReaderJMSQueue reader = new _MsgReaderJMSQueue(queueName, msgListener, filter);
		
		return new Runnable() {
			public void run() {
		    	reader.close();
		    }
		};		
	}

	public static void fireATestMessage(final String queueName, final String sException) {
		final boolean isTestNotification = true;
		final _ExceptionNotification exceptionNotification = new _ExceptionNotification(queueName, isTestNotification);
		exceptionNotification.fireNewException(sException);		
	}
}
