/*
 * Hands messages to a shared _Queue. Any Exception thrown by offer is logged as a warning and does
 * not reach the caller.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.util.logging.Level;

class _ExporterTo_Queue {
    private final _Queue queue;

    public _ExporterTo_Queue(final _Queue queue) {
        __Utils.checkForNull(queue, _Queue.class.getSimpleName());
        this.queue = queue;
    }

    /**
     * @param msg != null or ignored
     */
    final void fire(final _Msg msg) {
        try {
            // The result of offer is discarded, so a rejected message is not reported.
            getQueue().offer(msg);
        } catch (Exception ex) {
            _Logging.log(Level.WARNING, "Can not export the Message: " + msg, ex);
        }
    }

    private _Queue getQueue() {
        return this.queue;
    }
}
