/*
 * Connects outgoing and incoming update notices: fireNewUpdate has the emitter put a message
 * naming the AppAdmin onto the queue given at construction, while connectToJMSTopic subscribes a
 * JMS reader restricted by FILTER. Incoming messages pass through _JMS2InternalMsg, _BlockTestMsg
 * and _InternalMsg2UpdateName to the receiver taken from the multicaster that register and
 * deregister manage.
 */
package de.pellerio.mst.libs.info.appadmin;

class _UpdateNotification implements AppAdmin.IUpdateNotification {

		public static final String FILTER = _SystemEntry.UPDATE_NOTIFICATION.getJMSFilter();

		private final _UpdateNotificationEmitter emitter;
		private final _IUpdateCallBackEDTMulticaster receiver;
		private final _IInternalMsgListener internalMsgListener;

	/**
	 * This is used on Creation
	 * @param queue - the queue the update notifications are sent to
	 */
	_UpdateNotification( final _Queue queue ) {
		super();
		emitter = new _UpdateNotificationEmitter(queue);
		receiver = new _IUpdateCallBackEDTMulticaster();
		// Must stay after the receiver is assigned, because createInternalMsgListener reads it
		// through getMulticastReceiver and would dereference null otherwise.
		internalMsgListener = createInternalMsgListener();
	}

	@Override
	public final void fireNewUpdate( final String nameOfAppAdmin) {
		getEmitter().fireNewUpdate(nameOfAppAdmin);
	}

	@Override
	public final void register( final AppAdmin.IUpdateCallBack cb ) {
		getReceiver().register(cb);
	}

	@Override
	public final void deregister( final AppAdmin.IUpdateCallBack cb ) {
		getReceiver().unregister(cb);
	}

	@Override
	public boolean isRegistered( final Object cb ) {
		return getReceiver().isRegistered(cb);
	}

	//Infrastructur
	final _IJMSMsgListener createJMSMsgListener() {
		return new _JMS2InternalMsg(getInternalMsgListener());
	}

	final _IInternalMsgListener getInternalMsgListener() {
		return internalMsgListener;
	}

	final void connectToJMSTopic() {
		// Each call builds a new _JMS2InternalMsg, but all of them wrap the one internal listener
		// created in the constructor.
		getContext().createDefaultReaderJMSTopic(createJMSMsgListener(), FILTER);
	}

	//Internal Stuff
	private final _UpdateNotificationEmitter getEmitter() { return emitter; }
	private final _IUpdateCallBackEDTMulticaster getReceiver() { return receiver; }
	private AppAdmin.IUpdateCallBack getMulticastReceiver() { return getReceiver().getMulticastReceiver(); }

	private _IInternalMsgListener createInternalMsgListener() {
		return new _BlockTestMsg(new _InternalMsg2UpdateName(getMulticastReceiver()));
	}

	private AppAdminContext getContext() { return AppAdminContext.getInstance(); }
}
