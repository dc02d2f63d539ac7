package de.pellerio.mst.libs.info.appadmin;

/**
 * Connection of two input/output interfaces with a simple mapping function.
 * <p/>
 * This implementation does not do too much for the transformation to save time
 * and encourage the use of "dummy" interface adapters (anonymous inner classes)
 * which expand to something like:
 * 
 * <pre>
 * 
 * new _ATransform<a,b>(aThen_bListener) {
 * 	b transform(a in) {
 * 		return b.create(in);
 * 	}
 * }
 * 
 * </pre>
 * 
 * Another option:
 * 
 * <pre>
 * 
 * new _IMsgListener<foo>() {
 * 	public void onMessage(foo msg) {
 * 		bar x = bar.create(msg); // Actually transform(in)
 * 		if (x != null) {
 * 			aThen_bListener.onMessage(x); // Actually getTo().onMessage(..)
 * 		}
 * 	}
 * }
 * 
 * </pre>
 */
abstract class _ATransform<FM, TM> implements _IMsgListener<FM> {
	private final _IMsgListener<TM> to;

	public _ATransform(final _IMsgListener<TM> to) {
		// Checking here means onMessage never needs to test the target for null.
		__Utils.checkForNull(to, "to");

		this.to = to;
	}

	/**
	 * @param fromMsg
	 *            may be null
	 * @return may be null: null will not be sent to the to-listener.
	 */
	abstract TM transform(FM fromMsg);

	/**
	 * Final so subclasses change only transform; a null result is swallowed, which lets transform
	 * act as a filter.
	 */
	public final void onMessage(final FM fromMsg) {
		final TM toMessage = transform(fromMsg);
		if (toMessage != null) {
			getTo().onMessage(toMessage);
		}
	}

	private final _IMsgListener<TM> getTo() {
		return to;
	}
}
