package de.pellerio.mst.libs.info.appadmin;

/**
 * This ok for few queues and all instances can be called within one lock.
 *
 */
interface _IMsgSenderFactory {
	/**
	 *
	 * @return != null
	 */
	_IMsgSender create();
}
