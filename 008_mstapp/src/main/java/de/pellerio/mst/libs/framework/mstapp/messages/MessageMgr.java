/*
 * Keeps the last MAX_MESSAGES Messages and forwards each new one to registered ISetMessage
 * observers; being an ISetMessage itself, one manager can observe another. setMessage stores,
 * trims, notifies every observer and then shows a dialog for errors, and an observer added later
 * is first replayed the stored history, oldest first.
 */
package de.pellerio.mst.libs.framework.mstapp.messages;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class MessageMgr implements ISetMessage {

	public static final int MAX_MESSAGES = 100;

	private static final int INITIALCAPACITY = 3;
	private final Set<ISetMessage> observers = new HashSet<ISetMessage>(INITIALCAPACITY);
	private final LinkedList<Message> messages = new LinkedList<Message>();
	private int nMessages = 0;

	public MessageMgr(ISetMessage setMessage) {
		if (setMessage != null) {
			observers.add(setMessage);
		}
	}

	public MessageMgr() {
		this(null);
	}

	public final void setMessage(Message message) {
		if (message == null) {
			Logger.SWFW.error("New Msg is strangely enough null. Ignore it.", new NullPointerException());
			return;
		}
		// Logged only when there are no observers, for non-empty text other than the one excluded
		// literal.
		if (!message.text.isEmpty() && observers.size() == 0 && !message.text.equals("KeineIniDatei"))
			Logger.SWFW.info("New Msg: '" + message.text + "'");
		messages.addLast(message);

		// When full at 100, the 101st message is appended and then the oldest is removed, so
		// nMessages stays 100.
		if (getNMessages() >= MAX_MESSAGES)
			messages.removeFirst();
		else
			nMessages++;

		fireAllObservers(message);
		// The modal error dialog blocks only after all observers have run.
		if (message.messageType == Message.ERROR_MESSAGE) {
			message.showMessageDialog();
		}
	}

	/**
	 * An empty history yields the PLAIN placeholder, so this is then true; WARNING, ERROR and
	 * QUESTION give false.
	 */
	public final boolean wasASuccess() {
		int lastMessageType = getLastMessage().messageType;
		return lastMessageType == Message.INFORMATION_MESSAGE || lastMessageType == Message.PLAIN_MESSAGE;
	}

	public Message getLastMessage() {
		if (messages.isEmpty()) {
			return getNullMessage();
		}

		return messages.getLast();
	}

	public final int getNMessages() {
		return nMessages;
	}

	/**
	 * Re-adding an observer that is already present replays the whole history to it again.
	 */
	public final void add(ISetMessage iSetMessage) {
		if (iSetMessage != null) {
			observers.add(iSetMessage);

			fireAllMessagesToSingleObserver(iSetMessage);
		}
	}

	public final void remove(ISetMessage iSetMessage) {
		observers.remove(iSetMessage);
	}

	private final void fireAllObservers(Message message) {
		Iterator iter = observers.iterator();
		while (iter.hasNext())
			fireSingleObserver((ISetMessage) iter.next(), message);
	}

	private final void fireSingleObserver(ISetMessage iSetMessage, Message message) {
		iSetMessage.setMessage(message);
	}

	private void fireAllMessagesToSingleObserver(ISetMessage iSetMessage) {
		Iterator iter = messages.iterator();
		while (iter.hasNext()) {
			Message message = (Message) iter.next();
			fireSingleObserver(iSetMessage, message);
		}
	}

	private final Message getNullMessage() {
		return new Message("", "No message existing.", Message.PLAIN_MESSAGE);
	}

}
