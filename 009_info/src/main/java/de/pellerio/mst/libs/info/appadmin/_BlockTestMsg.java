/*
 * Filter step in a listener chain that passes on non-null messages not flagged as test messages
 * and drops every other message.
 */
package de.pellerio.mst.libs.info.appadmin;

class _BlockTestMsg extends _ATransform<_Msg, _Msg> implements
		_IInternalMsgListener {
	public _BlockTestMsg(_IMsgListener<_Msg> to) {
		super(to);
	}

	@Override
	_Msg transform(_Msg fromMsg) {
		if (fromMsg != null && !fromMsg.isTestMsg()) {
			return fromMsg;
		} else {
			return null;
		}
	}
}
