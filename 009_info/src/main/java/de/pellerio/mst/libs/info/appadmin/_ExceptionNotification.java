/*
 * Sends exception texts to a named JMS queue. Each fireNewException call builds a new queue sender
 * and a message holding one exception entry. That message is flagged as a test message when the
 * instance was built with that option.
 */
package de.pellerio.mst.libs.info.appadmin;

class _ExceptionNotification implements AppAdmin.IExceptionNotification {

    private final String queueName;
    private final boolean isTestNotification;

    /**
     *
     * @param queueName > ""
     */
    public _ExceptionNotification(final String queueName) {
        // The single-argument constructor always produces non-test messages; AppAdmin uses this
        // one.
        this(queueName, false);
    }

    /**
     * @param queueName Name of JMS-Queue
     * @param isTestNotification If true, the message is marked as a test message
     */
    public _ExceptionNotification(final String queueName, final boolean isTestNotification) {
        this.queueName = queueName;
        this.isTestNotification = isTestNotification;
    }

    @Override
    public void fireNewException(final String sException) {
        // No sender is kept between calls.
        createSender().send(createExcMsg(sException));
    }

    private _MsgSenderJMSQueue createSender() {
        return new _MsgSenderJMSQueue(queueName);
    }

    private _Msg createExcMsg(String sException) {
        final _Msg msg;
        msg = new _Msg(new _ExceptionEntry(sException));
        msg.setTestMsg(isTestNotification);
        return msg;
    }
}
