/*
 * Listens on a named JMS queue. It opens and starts a broker connection at the URL from
 * AppAdminContext, creates a non-transacted, auto-acknowledging session and a receiver limited by
 * a message selector, and attaches the given listener so messages arrive asynchronously. A
 * class-wide counter of live readers goes up on construction and down on close, and each change is
 * logged at FINE. close releases the receiver and the connection; the shutdown hook only stops the
 * connection.
 */
package de.pellerio.mst.libs.info.appadmin;

import com.sun.messaging.QueueConnectionFactory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;

class _MsgReaderJMSQueue {

    private final static AtomicInteger refCountOpenConnections = new AtomicInteger(0);

    private final String queueName;
    private final QueueConnection connection;
    private final QueueReceiver receiver;

    _MsgReaderJMSQueue(String queueName, MessageListener msgListener, String filter) throws JMSException {
        this.queueName = queueName;
        // Must be assigned before createReceiver, which reads the connection through
        // getConnection.
        connection = createConnection();
        receiver = createReceiver(queueName, filter);
        getReceiver().setMessageListener(msgListener);
        _Logging.log(Level.FINE, calcMsg(refCountOpenConnections.incrementAndGet(), "Created"), null);
    }

    void close() {
        try {
            // The receiver is closed before its connection; if either close throws, the error is
            // swallowed and the counter is not lowered.
            getReceiver().close();
            getConnection().close();
            _Logging.log(Level.FINE, calcMsg(refCountOpenConnections.decrementAndGet(), "Closed "), null);
        } catch (Throwable th) {
            // Ignore it.
        }
    }

    /**
     * Example: cnt 2, what "Created" and queue "q" give "_MsgReaderJMSQueue: Created (2) JMS
     * Subscriber on queue 'q'."; "Closed " has a trailing space so it is as wide as "Created".
     */
    private String calcMsg(final int cnt, final String what) {
        return _MsgReaderJMSQueue.class.getSimpleName() + ": "
                + what + " (" + cnt + ") JMS Subscriber on queue '" + queueName + "'.";
    }

    private final QueueConnection getConnection() {
        return connection;
    }

    private final QueueReceiver getReceiver() {
        return receiver;
    }

    private QueueConnection createConnection() {
        final AppAdminContext instance = AppAdminContext.getInstance();
        try {
            QueueConnectionFactory qcf = new QueueConnectionFactory();
            qcf.setProperty(instance.getJMSMQ_URL_KEY(), instance.getJMSMQ_URL());
            final QueueConnection queueConnection = qcf.createQueueConnection();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        queueConnection.stop();
                    } catch (Throwable th) {
                    }
                }
            }));
            final ExceptionListener exceptionListener = new ExceptionListener() {
                @Override
                public void onException(JMSException ex) {
                    _Logging.log(Level.FINE, "Unexpected JMS Problem", ex);
                }
            };
            queueConnection.setExceptionListener(exceptionListener);
            // Delivery to the listener begins only once the connection is started.
            queueConnection.start();
            return queueConnection;
        } catch (Throwable th) {
            final String msg = "Can not create a topicConnection. Original Message: " + th.getMessage();
            _Logging.log(Level.SEVERE, msg, null);
            return null;
        }
    }

    private QueueReceiver createReceiver(String queueName, final String filter) throws JMSException {
        final QueueSession session = getConnection().createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = session.createQueue(queueName);
        // The filter is a JMS message selector; the senders store every entry as a string
        // property, so selectors compare strings, for example "isTest = 'true'".
        return session.createReceiver(queue, filter);
    }
}
