package de.pellerio.mst.libs.info.appadmin;

class _UpdateNotificationEmitter extends _ExporterTo_Queue {

	/**
	 * This is used on Creation
	 * @param queue - the queue the messages are fired to
	 */
	public _UpdateNotificationEmitter( final _Queue queue ) {
		super(queue);
	}

	final void fireNewUpdate( final String nameOfAppAdmin) {
		// The message carries the UPDATE_NOTIFICATION system entry, which is what the reader
		// filter selects on.
		super.fire(createMsg(nameOfAppAdmin));
	}

	private _Msg createMsg(final String nameOfAppAdmin) {
		return new _Msg(
			_SystemEntry.UPDATE_NOTIFICATION,
			new _NameEntry(nameOfAppAdmin)
		);
	}

}
