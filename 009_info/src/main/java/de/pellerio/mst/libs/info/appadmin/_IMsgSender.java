package de.pellerio.mst.libs.info.appadmin;

/** 
 * Target of a message. Publishes _Msg over a message queue.
 * In case of problems what happens is implementation dependent.
 * Implementations must not throw any Throwables. 
 * Used for the external wire.
 */
interface _IMsgSender {
	/**
	 * @param msg != null
	 */
	void send(_Msg msg);
}
