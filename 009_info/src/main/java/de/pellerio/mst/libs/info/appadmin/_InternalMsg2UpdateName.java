/*
 * Last step of the update chain: a message carrying the update notification value yields its
 * "Name" string. Any other message is logged at INFO level and dropped, because null is not
 * forwarded.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.util.logging.Level;

class _InternalMsg2UpdateName extends _ATransform<_Msg, String>  {

	/**
	 * @param to != null
	 */
	public _InternalMsg2UpdateName(_IMsgListener<String> to) {
		super(to);
	}

	@Override
	String transform(_Msg fromMsg) {
		return isUpdateNotification(fromMsg) ? extractName(fromMsg) : badMsg(fromMsg);
	}

	private boolean isUpdateNotification(_Msg message) {
		return message != null && message.containsByValue(_SystemEntry.UPDATE_NOTIFICATION);
	}

	private String extractName(_Msg message) {
		return message.getString("Name");
	}

	private String badMsg(_Msg message) {
		_Logging.log(Level.INFO, "Unexpected message: " + message, null);
		return null;
	}

}
