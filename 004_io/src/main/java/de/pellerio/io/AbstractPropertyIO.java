package de.pellerio.io;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An abstract class for <i>property IO</i>
 */
public abstract class AbstractPropertyIO implements Closeable {

	protected final Logger logger = LogManager.getLogger(getClass());

	public static final String PROPERTY_VALUE = "value";

	public static final String PROPERTY_STATUS = "status";

	protected final String address;

	/**
	 * Listeners registered here are only added and removed; no event is fired from this class.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	public abstract boolean isConnected();

	public abstract Object read(Object input) throws IOException;

	public abstract Object write(Object input) throws IOException;

	/**
	 * A constructor
	 * 
	 * @param address
	 *            an address
	 */
	public AbstractPropertyIO(String address) {
		// Calls an overridable method from the constructor, so a subclass override runs before the
		// subclass's own fields are set.
		this.address = validateAddress(address);
	}

	/**
	 * The sampling rate is ignored at this level; the no-rate overload passes 0.
	 */
	public void subscribe(PropertyChangeListener listener, int samplingRate) throws IOException {
		support.addPropertyChangeListener(listener);
	}

	public void subscribe(PropertyChangeListener listener) throws IOException {
		subscribe(listener, 0);
	}

	public void unsubscribe(PropertyChangeListener listener) throws IOException {
		support.removePropertyChangeListener(listener);
	}

	public Object read() throws IOException {
		return read(null);
	}

	/**
	 * Gets the address of this <i>property IO</i>
	 * 
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	public void connect() throws IOException {
		if (logger.isTraceEnabled())
			logger.trace("Connecting \"" + getAddress() + "\" ...");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		if (logger.isTraceEnabled())
			logger.trace("Closing \"" + getAddress() + "\" ...");
	}

	/**
	 * Closes and connects again.
	 * 
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public void reconnect() throws IOException {
		if (logger.isTraceEnabled())
			logger.trace("Reconnecting \"" + getAddress() + "\" ...");
		// Order matters: close first so that a connect() refusing an already connected instance
		// succeeds.
		close();
		connect();
	}

	/**
	 * validates that the address is legal.
	 * 
	 * @param address
	 *            the address
	 * 
	 * @return the original address if no exception has been thrown
	 * 
	 * @throws IllegalArgumentException
	 *             if the address is not legal
	 */
	public String validateAddress(String address) throws IllegalArgumentException {

		if (address == null)
			throw new NullPointerException("address == null!");

		String trimmed = address.trim();

		// An address with leading or trailing whitespace is rejected rather than silently trimmed,
		// e.g. " A/B/C/D" fails.
		if (!address.equals(trimmed))
			throw new IllegalArgumentException("address starts/ends with a blank");

		// Reached only after the blank check, so "" gets here but "  " is already rejected above;
		// empty input throws NullPointerException, not IllegalArgumentException.
		if (address.isEmpty())
			throw new NullPointerException("address is empty!");

		return address;
	}

	/**
	 * The address of the <i>property</i>.
	 * 
	 * @return address
	 */
	@Override
	public String toString() {

		return address;
	}
}
