/*
 * Publishes _Msg objects to a named JMS topic as messages that carry only properties. Field
 * initializers run in declaration order, so the connection is created and started before the
 * session is made from it, and the publisher is created in the constructor after both. A
 * JMSException at any of these steps aborts construction. Each instance registers a shutdown hook
 * that fires the application-stopped statistic and then stops the connection.
 */
package de.pellerio.mst.libs.info.appadmin;

import com.sun.messaging.TopicConnectionFactory;

import java.util.logging.Level;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

class _MsgSenderJMS implements _IMsgSender {

    @SuppressWarnings("Convert2Lambda")
    private final TopicConnection connection = createConnection();
    private final TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    private final TopicPublisher publisher;

    /**
     * Copies every entry of the _Msg as a string property into the given JMS
     * message.
     *
     * @param jmsMessage
     * @param msg
     * @return the filled jmsMessage
     */
    static Message fillJMSMsgWithMsg(Message jmsMessage, final _Msg msg) throws JMSException {
        // The entry key becomes the property name, and the value is turned into a string with "" +
        // value, so a Long 42 becomes "42" and a null value becomes "null".
        for (_Entry<?> entry : msg) {
            jmsMessage.setStringProperty(entry.getKey(), "" + entry.getValue());
        }
        return jmsMessage;
    }

    public _MsgSenderJMS(final String topicName) throws JMSException {
        publisher = session.createPublisher(session.createTopic(topicName));
        _Logging.log(Level.FINE, "Created JMS Publisher on topic '" + topicName + "'.", null);
    }

    @Override
    public void send(_Msg msg) {
        try {
            publisher.publish(fillJMSMsgWithMsg(session.createMessage(), msg));
        } catch (JMSException ex) {
            // Only JMSException is caught here; other runtime exceptions reach the caller.
            _Logging.log(Level.WARNING, "Can not sent Msg.", ex);
        }
    }

    public void stop() {
        try {
            connection.stop();
        } catch (Throwable th) {
            // Ignore it.
        }
    }

    Message createAMessageForTesting() throws JMSException {
        return session.createMessage();
    }

    @SuppressWarnings("Convert2Lambda")
    private TopicConnection createConnection() throws JMSException {
        TopicConnectionFactory tcf = new TopicConnectionFactory();
        final AppAdminContext instance = AppAdminContext.getInstance();
        tcf.setProperty(instance.getJMSMQ_URL_KEY(), instance.getJMSMQ_URL());
        final TopicConnection topicConnection = tcf.createTopicConnection();
        topicConnection.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                // Produce one event when the application terminates.
                AppAdmin.Statistic.fireApplicationStopped();
                stop();
            }
        }));
        return topicConnection;
    }
}
