/*
 * First step of the chain, turning a JMS message into a _Msg through _JMSMessageWrapper. Null
 * input or undecodable properties yield null, which is not forwarded.
 */
package de.pellerio.mst.libs.info.appadmin;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Just decorating a _Msg from JMS with the listener interface.
 */
class _JMS2InternalMsg extends _ATransform<Message, _Msg> implements MessageListener, _IJMSMsgListener {

	/**
	 *
	 * @param to != null
	 */
	public _JMS2InternalMsg(_IMsgListener<_Msg> to) {
		super(to);
	}

	@Override
	_Msg transform(Message fromJMSMsg) {
		// The inner call resolves to the private wrapper overload, not back to this method.
		return fromJMSMsg != null ? transform(createWrapper(fromJMSMsg)) : null;
	}

	private _JMSMessageWrapper createWrapper(Message fromJMSMsg) {
		return _JMSMessageWrapper.createOrNull(fromJMSMsg);
	}

	private _Msg transform(_JMSMessageWrapper wrapper) {
		return wrapper != null ? wrapper.getMsg() : null;
	}
}
