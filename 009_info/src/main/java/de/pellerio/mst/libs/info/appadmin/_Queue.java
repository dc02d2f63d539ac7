package de.pellerio.mst.libs.info.appadmin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

class _Queue {

    private final BlockingQueue<_Msg> queue;

    /**
     * The constructor starts a thread, that sinks the BlockingQueue and forwards any _Msg, that appears in the queue,
     * to the _IMsgSender created by the given factory.
     *
     * @param capacity
     * @param msgSenderFactory
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    @SuppressWarnings("Convert2Lambda")
    _Queue(int capacity, final _IMsgSenderFactory msgSenderFactory) throws IllegalArgumentException, NullPointerException {
        if (msgSenderFactory == null) {
            throw new NullPointerException("The " + _IMsgSenderFactory.class.getSimpleName() + " must not be null.");
        }
        // A capacity below 1 throws IllegalArgumentException.
        queue = new LinkedBlockingQueue<>(capacity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The sender is created on the send thread; if create throws, the thread ends and
                // messages pile up until the queue is full.
                final _IMsgSender msgSender = msgSenderFactory.create();
                while (true) {
                    // Failures are logged, and the loop keeps the thread alive for the next
                    // message.
                    try {
                        msgSender.send(getQueue().take());
                    } catch (Throwable th) {
                        final String msg = "AppInfo._Queue.XTOR SendThread.run(). Problem sinking the queue or sending the msg.";
                        _Logging.log(Level.WARNING, "AppInfo._Queue.XTOR SendThread.run(). Problem sinking the queue or sending the msg.", th);
                    }
                }
            }
        };
        // A daemon thread, so it does not keep the JVM running although it never ends.
        Thread thread = new Thread(runnable, "AppAdminQueue SendThread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     *
     * @param msg
     * @return true, when the msg has been included in the queue.
     */
    final boolean offer(_Msg msg) {
        if (AppAdminContext.getInstance().logEveryMessage()) {
            _Logging.log(Level.FINE, _Queue.class.getSimpleName() + ".off(" + msg + ").", null);
        }
        // Never blocks: when the queue is full or the message is null, the message is dropped and
        // false is returned.
        return msg == null ? false : getQueue().offer(msg);
    }

    private final BlockingQueue<_Msg> getQueue() {
        return queue;
    }
}
