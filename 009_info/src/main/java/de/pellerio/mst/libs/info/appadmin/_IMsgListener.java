package de.pellerio.mst.libs.info.appadmin;

/**
 * Receiver of a message.
 * 
 * @param <M> Type of the message you get.
 */
interface _IMsgListener<M> {
	/**
	 * @param msg != null
	 */
	void onMessage(M msg);
}
