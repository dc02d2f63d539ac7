/*
 * Sends each _Msg to a named JMS queue over a connection, session and sender that exist only for
 * that one call and are closed afterwards. Nothing stays open between sends, so an instance holds
 * just the queue name. Sends are skipped while AppAdminContext reports offline. Exceptions,
 * including failures while creating the connection, are logged as SEVERE and not rethrown, and a
 * class-wide counter tracks the open per-send connections.
 */
package de.pellerio.mst.libs.info.appadmin;

import com.sun.messaging.QueueConnectionFactory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * The implementation opens a QueueSession with each invocation of
 * _MsgSenderJMSQueue.send(_Msg). After one request has been sent the queue-session will be
 * closed.
 *
 */
class _MsgSenderJMSQueue implements _IMsgSender {

    private final static AtomicInteger refCountOpenConnections = new AtomicInteger(0);

    private final String queueName;

    _MsgSenderJMSQueue(String queueName) {
        this.queueName = queueName;
    }

    public final String getQueueName() {
        return queueName;
    }

    @Override
    public void send(_Msg msg) {
        // Returns before any connection is opened, so no broker is contacted while offline.
        if (AppAdminContext.isOffline()) {
            return;
        }
        try {
            final QueueConnection connection = createConnection();
            try {
                final QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                final QueueSender sender = session.createSender(session.createQueue(getQueueName()));
                _Logging.log(Level.FINE, calcMsg(refCountOpenConnections.incrementAndGet(), "Created"), null);
                // If send throws, the connection (with its session and sender) is still closed, but
                // the counter stays raised.
                sender.send(_MsgSenderJMS.fillJMSMsgWithMsg(session.createMessage(), msg));
                // The sender and session are closed explicitly before the connection, and the
                // finally block closes the connection even if sending fails.
                sender.close();
                session.close();
            } finally {
                connection.close();
            }
            _Logging.log(Level.FINE, calcMsg(refCountOpenConnections.decrementAndGet(), "Closed "), null);
        } catch (Exception ex) {
            final String ms = _MsgSenderJMSQueue.class.getSimpleName() + " can not sent to '" + getQueueName() + "' ignore request.";
            _Logging.log(Level.SEVERE, ms, ex);
        }
    }

    /**
     * Example: cnt 1, "Created" and queue q give "_MsgSenderJMSQueue: Created (1) JMS connection,
     * session, sender on queue 'q'.".
     */
    private String calcMsg(final int cnt, final String what) {
        return _MsgSenderJMSQueue.class.getSimpleName() + ": "
                + what + " (" + cnt + ") JMS connection, session, sender on queue '" + getQueueName() + "'.";
    }

    /**
     * Any failure here is logged and rethrown as a JMSException, so the catch in send logs it a
     * second time.
     */
    private QueueConnection createConnection() throws JMSException {
        QueueConnectionFactory qcf = new QueueConnectionFactory();
        final AppAdminContext instance = AppAdminContext.getInstance();
        try {
            qcf.setProperty(instance.getJMSMQ_URL_KEY(), instance.getJMSMQ_URL());
            QueueConnection queueConnection = qcf.createQueueConnection();
            queueConnection.start();
            return queueConnection;
        } catch (Throwable th) {
            final String msg = "Can not create a topicConnection. Original Message: " + th.getMessage();
            _Logging.log(Level.SEVERE, msg, null);
            throw new JMSException("Can not create JMSConnection: " + th);
        }
    }
}
