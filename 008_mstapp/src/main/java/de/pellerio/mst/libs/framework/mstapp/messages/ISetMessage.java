/*
 * Callback contract through which a Message is handed to a receiver.
 */
package de.pellerio.mst.libs.framework.mstapp.messages;

public interface ISetMessage {
	public void setMessage(Message message);
}
