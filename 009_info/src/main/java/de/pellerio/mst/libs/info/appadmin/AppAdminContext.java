/*
 * Holds the settings that AppAdmin reads and offers a factory for the message sender. Most
 * settings live on one instance: run id, queue capacity, console logging cap, topic and exception
 * queue names, and a cached sender. Two static flags sit beside them: offline mode, seeded at
 * class load from the host address check, and an initialized flag that AppAdmin's static
 * initializer sets. Once that flag is set, setOffline refuses changes. AppAdmin reads the queue
 * capacity and the exception queue name only once, while it initializes. The sender is built
 * lazily by the factory under a lock on this instance.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.util.UUID;
import java.util.logging.Level;

import javax.jms.MessageListener;

public final class AppAdminContext {

    /**
     * No-op sender used when offline or when a JMS sender cannot be built, so sent messages are
     * dropped without error.
     */
    final class _MstSenderDummy implements _IMsgSender {
        public void send(final _Msg msg) {
        }
    }
    static final int DEFAULT_QUEUE_CAPACITY = 500;
    private final static long DEFAULT_MAX_CONSOLE_LOGGINGS = 100;
    private static String APP_INFO_MQ_SERVER = "mq://mq-server.example:7676/jms";
    private static final String APP_INFO_MQ_SERVERK = "imqAddressList";
    private static final String APP_INFO_TEST_TOPIC_NAME = "AppInfoTestQueue";
    private static final String APP_INFO_TOPIC_NAME = "AppInfoQueue";
    private final static String APP_INFO_TEST_EXCQUEUE_NAME = "AppInfoExcTestQueue";
    private final static String APP_INFO_EXCQUEUE_NAME = "AppInfoExcQueue";
    private final static AppAdminContext instance = new AppAdminContext();
    /**
     * Set once from AppAdmin's static initializer and never reset, so the offline state is fixed
     * for the rest of the JVM run.
     */
    private static volatile boolean appAdminIsInitialized = false;
    private static volatile boolean isOffline = !_HostInfo.getInstance().isDesyIPAddress();

    public static final AppAdminContext getInstance() {
        return instance;
    }

    public static boolean appAdminIsInitialized() {
        return appAdminIsInitialized;
    }

    static void setAppAdminIsInitialized() {
        appAdminIsInitialized = true;
    }
    private volatile long maxConsoleLoggings = DEFAULT_MAX_CONSOLE_LOGGINGS;
    private volatile int queueCapacity = DEFAULT_QUEUE_CAPACITY;
    private volatile _IMsgSender msgSender;
    private volatile boolean logEveryMessage = false;

    private volatile String jmsTopicName = APP_INFO_TOPIC_NAME;
    private volatile String jmsExcQueueName = APP_INFO_EXCQUEUE_NAME;
    private final UUID runId;

    private AppAdminContext(final UUID runId, final int msgCapacity) {
        // A null id gets a random UUID; the private no-argument constructor always passes null, so
        // each JVM run gets a fresh id.
        this.runId = (runId == null) ? UUID.randomUUID() : runId;
    }

    private AppAdminContext() {
        this(null, -1);
    }

    /**
     * True: Offline, no connection to the JMS broker is created.
     * Only effective before the AppAdmin class is used.
     * @param isOffline
     */
    public final static void setOffline(final boolean isOffline) {
        // This check runs before the initialized check, so asking for the state already in force
        // logs no warning even after AppAdmin is in use.
        if (isOffline == isOffline()) {
            return; // already in that state
        }
        // After AppAdmin has initialized, the exception is only logged with the warning, not
        // thrown, and the offline state stays as it was.
        if (appAdminIsInitialized()) {
            final String msg = "Can only setOffline before using AppAdmin class";
            _Logging.log(Level.WARNING, msg, new IllegalStateException(msg));
        } else {
            AppAdminContext.isOffline = isOffline;
            if (isOffline()) {
                _Logging.log(Level.INFO, "With respect to JMS: offline.", null);
            }
        }
    }

    public final static boolean isOffline() {
        return isOffline;
    }

    public final UUID getRunId() {
        return runId;
    }

    public final long getMaxConsoleLoggings() {
        return maxConsoleLoggings;
    }

    public final void setMaxConsoleLoggings(final int maxConsoleLoggings) {
        // Zero or negative values are ignored and the previous cap is kept; the int is widened to
        // the long field.
        if (maxConsoleLoggings > 0) {
            this.maxConsoleLoggings = maxConsoleLoggings;
        }
    }

    public final int getQueueCapacity() {
        return queueCapacity;
    }

    /**
     * @param capacity >0 or ignored
     */
    public final void setQueueCapacity(final int capacity) {
        if (capacity > 0) {
            this.queueCapacity = capacity;
        }
    }

    public final _IMsgSenderFactory getMsgSenderFactory() {
        return new _IMsgSenderFactory() {
            public _IMsgSender create() {
                // Locking on the context means concurrent create calls build at most one default
                // sender, even though each getMsgSenderFactory call returns a new factory object.
                // A sender passed to setMsgSender beforehand is returned instead of the default
                // one.
                synchronized (AppAdminContext.this) {
                    if (AppAdminContext.this.msgSender == null) {
                        setMsgSender(createDefaultMsgSender());
                    }
                    return AppAdminContext.this.msgSender;
                }
            }
        };

    }

    /**
     * @param msgSender != null or ignored
     */
    public final void setMsgSender(final _IMsgSender msgSender) {
        if (msgSender != null) {
            this.msgSender = msgSender;
        }
    }

    public final boolean logEveryMessage() {
        return logEveryMessage;
    }

    public final void setLogEveryMessage(final boolean logEveryMessage) {
        this.logEveryMessage = logEveryMessage;
    }

    public final String getJMSTopicName() {
        return jmsTopicName;
    }

    /**
     * Both test names are fixed constants, and unlike the regular names they have no setter.
     */
    public final String getJMSTestTopicName() {
        return APP_INFO_TEST_TOPIC_NAME;
    }

    /**
     * @param jmsTopicName != null or ignored
     */
    public final void setJMSTopicName(final String jmsTopicName) {
        if (jmsTopicName != null) {
            this.jmsTopicName = jmsTopicName;
        }
    }

    public final String getJMSExcQueueName() {
        return jmsExcQueueName;
    }

    public final String getJMSExcTestQueueName() {
        return APP_INFO_TEST_EXCQUEUE_NAME;
    }

    /**
     * @param jmsExcQueueName != null or ignored
     */
    public final void setJMSExcQueueName(final String jmsExcQueueName) {
        if (jmsExcQueueName != null) {
            this.jmsExcQueueName = jmsExcQueueName;
        }
    }

    public final String getJMSMQ_URL() {
        return APP_INFO_MQ_SERVER;
    }

    public final String getJMSMQ_URL_KEY() {
        return APP_INFO_MQ_SERVERK;
    }

    /**
     * Returns null when offline or when construction throws anything, Errors included, so callers
     * must handle null. The failure is logged as SEVERE together with its cause.
     */
    final _MsgReaderJMSTopic createDefaultReaderJMSTopic(final MessageListener msgListener, final String filter) {
        if (isOffline()) {
            return null;
        } else {
            try {
                return new _MsgReaderJMSTopic(getJMSTopicName(), msgListener, filter);
            } catch (Throwable th) {
                final String msg = "Can not create a JMS Connection. Messages can not be read. Original message: " + th.getMessage();
                _Logging.log(Level.SEVERE, msg, th);
            }
            return null;
        }
    }

    /**
     * Never returns null: the offline state or any failure yields the dummy sender, which keeps
     * the factory's non-null contract. In the failure case the cause itself is not logged, only
     * its message text.
     */
    private final _IMsgSender createDefaultMsgSender() {
        if (isOffline()) {
            return new _MstSenderDummy();
        } else {
            try {
                return new _MsgSenderJMS(getJMSTopicName());
            } catch (Throwable th) {
                final String msg = "Can not create a JMS Connection. Messages will be ignored. Original message: " + th.getMessage();
                _Logging.log(Level.SEVERE, msg, null);
            }
            return new _MstSenderDummy();
        }
    }
}
