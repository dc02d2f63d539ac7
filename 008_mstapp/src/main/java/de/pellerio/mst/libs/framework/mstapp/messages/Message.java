/*
 * Immutable message carrying a text, a tool-tip text and one of five JOptionPane message types,
 * checked on construction and able to show itself as a modal dialog.
 */
package de.pellerio.mst.libs.framework.mstapp.messages;

import javax.swing.JOptionPane;

public final class Message {
	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
	public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
	public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
	public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

	public final String text;
	public final String toolTipText;
	public final int messageType;

	/**
	 * Any type outside the five constants raises IllegalArgumentException, and null texts become
	 * empty strings, so readers never see null.
	 */
	public Message(String text, String toolTipText, int messageType) {
		if (!isLegalMessageType(messageType))
			throw new IllegalArgumentException("Illegal messageType: " + messageType);
		this.text = deNullify(text);
		this.toolTipText = deNullify(toolTipText);
		this.messageType = messageType;
	}

	/**
	 * True only for the five JOptionPane type values mirrored above; any other int, such as 4,
	 * gives false.
	 */
	public static final boolean isLegalMessageType(int messageType) {
		if (messageType == ERROR_MESSAGE)
			return true;
		else if (messageType == INFORMATION_MESSAGE)
			return true;
		else if (messageType == WARNING_MESSAGE)
			return true;
		else if (messageType == QUESTION_MESSAGE)
			return true;
		else if (messageType == PLAIN_MESSAGE)
			return true;
		else
			return false;
	}

	/**
	 * Passes toolTipText as the dialog's message body and text as its title, with no parent
	 * component.
	 */
	public void showMessageDialog() {
		JOptionPane.showMessageDialog(null, toolTipText, text, messageType);
	}

	private String deNullify(String string) {
		return ((string) == null) ? (new String()) : (string);
	}
}
