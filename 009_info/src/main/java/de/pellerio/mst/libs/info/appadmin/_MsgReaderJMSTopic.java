/*
 * Subscribes a listener to a named JMS topic. The connection is a field initializer, so it is
 * created and started before the constructor body runs. If that fails, the failure is logged as
 * SEVERE and the field stays null; then no subscriber is created and the listener is never
 * attached. stop halts delivery on the connection, and a shutdown hook does the same when the JVM
 * exits.
 */
package de.pellerio.mst.libs.info.appadmin;

import com.sun.messaging.TopicConnectionFactory;

import java.util.logging.Level;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

class _MsgReaderJMSTopic {

    @SuppressWarnings("Convert2Lambda")
    private final TopicConnection connection = createConnection();

    public _MsgReaderJMSTopic(final String topicName, final MessageListener msgListener, final String filter) throws JMSException {
        TopicSubscriber subscriber = createSubscriber(topicName, filter);
        if (subscriber != null) {
            subscriber.setMessageListener(msgListener);
        }
        _Logging.log(Level.FINE, "Created JMS Subscriber on topic '" + topicName + "'.", null);
    }

    /**
     * Stopping pauses delivery but leaves the connection and subscriber open; the null check
     * covers a connection that failed to be created.
     */
    public void stop() {
        try {
            if (getConnection() != null) {
                getConnection().stop();
            }
        } catch (Throwable th) {
            // Ignore it.
        }
    }

    private TopicConnection getConnection() {
        return connection;
    }

    @SuppressWarnings("Convert2Lambda")
    private TopicConnection createConnection() {
        final AppAdminContext instance = AppAdminContext.getInstance();
        try {
            TopicConnectionFactory tcf = new TopicConnectionFactory();
            tcf.setProperty(instance.getJMSMQ_URL_KEY(), instance.getJMSMQ_URL());
            final TopicConnection topicConnection = tcf.createTopicConnection();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        topicConnection.stop();
                    } catch (Throwable th) {
                    }
                }
            }));
            // Asynchronous connection problems are only logged, at FINE level.
            final ExceptionListener exceptionListener = new ExceptionListener() {
                @Override
                public void onException(JMSException ex) {
                    _Logging.log(Level.FINE, "Unexpected JMS Problem", ex);
                }
            };
            topicConnection.setExceptionListener(exceptionListener);
            topicConnection.start();
            return topicConnection;
        } catch (Throwable th) {
            final String msg = "Can not create a topicConnection. Original Message: " + th.getMessage();
            _Logging.log(Level.SEVERE, msg, null);
            return null;
        }
    }

    /**
     * Returns null instead of throwing when no connection exists; JMS errors from creating the
     * session or the subscriber reach the constructor.
     */
    private TopicSubscriber createSubscriber(final String topicName, final String filter) throws JMSException {
        if (getConnection() == null) {
            return null;
        }
        final TopicSession session = getConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        final Topic topic = session.createTopic(topicName);
        // The third argument, noLocal, suppresses messages published over this same connection.
        return session.createSubscriber(topic, filter, true);
    }
}
