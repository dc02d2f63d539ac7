package de.pellerio.io;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An abstract class to define multiple properties IO.
 */
public abstract class AbstractPropertiesIO implements Closeable {

	protected final Logger logger;

	/**
	 * Entries are held through soft references, so the garbage collector may clear a property IO
	 * under memory pressure; the key stays mapped while get() then returns null and
	 * connect/reconnect/close throw IllegalStateException.
	 */
	protected final Map<String, SoftReference<AbstractPropertyIO>> CACHED_PROPERTIES = new HashMap<String, SoftReference<AbstractPropertyIO>>();

	private ExecutorService executorService;

	/**
	 * a constructor
	 */
	public AbstractPropertiesIO() {
		logger = LogManager.getLogger(getClass());
	}

	/**
	 * Gets an executor service for the read/write jobs.
	 * 
	 * @return the executor service
	 */
	public ExecutorService getExecutorService() {

		// Created lazily on first timed call; this check is not synchronized, so two threads
		// arriving together can each build a pool.
		if (executorService == null)
			executorService = Executors.newCachedThreadPool();

		return executorService;
	}

	/**
	 * Sets the executor service
	 * 
	 * @param executorService
	 *            the executor service for the jobs.
	 */
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	/**
	 * Reads a <i>property/attribute/value</i> by address.
	 * 
	 * @param address
	 *            the address of the property/attribute/value
	 * 
	 * @return the result
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public Object read(String address) throws IOException {
		return get(address).read();
	}

	/**
	 * Reads a <i>property/attribute/value</i> by address with an optional
	 * argument.
	 * 
	 * @param address
	 *            the address of the property/attribute/value
	 * @param input
	 *            an optional argument
	 * 
	 * @return the result
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public Object read(final String address, final Object input) throws IOException {
		return get(address).read(input);
	}

	/**
	 * Reads a <i>property/attribute/value</i> by address with an optional
	 * argument and a given timeout.
	 * 
	 * @param address
	 *            the address of the property/attribute/value
	 * @param input
	 *            an optional argument
	 * @param timeout
	 *            a timeout
	 * 
	 * @return the result
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public Object read(final String address, final Object input, long timeout) throws IOException {

		try {

			final ExecutorService executor = getExecutorService();

			// The timed call runs the untimed overload on a pool thread; on timeout the task is
			// not cancelled and keeps running after the caller gets its exception.
			return executor.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return read(address, input);
				}
			}).get(timeout, TimeUnit.MILLISECONDS);

		} catch (InterruptedException e) {

			throw new IOException("interrupted", e);

		} catch (ExecutionException e) {

			Throwable cause = e.getCause();

			// The cause is unwrapped so callers see the message of the failure thrown by the job
			// itself rather than the wrapper's.
			if (cause == null) {
				throw new IOException(e.getMessage(), e);
			} else {
				throw new IOException(cause.getMessage(), cause);
			}

		} catch (TimeoutException e) {

			throw new IOException("timeout", e);

		} catch (Throwable e) {

			// Any other throwable, for example a RejectedExecutionException from a shut-down
			// executor, is also reported as an IOException.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Writes a value to a <i>property/attribute</i> by given address.
	 * 
	 * @param address
	 *            the address of the <i>property/attribute</i>
	 * @param value
	 *            the value
	 * 
	 * @return the result
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public Object write(String address, Object value) throws IOException {
		return get(address).write(value);
	}

	/**
	 * Writes a value to a <i>property/attribute</i> by given address with a
	 * given timeout.
	 * 
	 * @param address
	 *            the address of the <i>property/attribute</i>
	 * @param value
	 *            the value
	 * @param timeout
	 *            a timeout
	 * 
	 * @return the result
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public Object write(final String address, final Object value, long timeout) throws IOException {

		try {

			ExecutorService executor = getExecutorService();

			// Same pattern as the timed read: a write that times out is not cancelled and may
			// still be applied.
			return executor.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return write(address, value);
				}
			}).get(timeout, TimeUnit.MILLISECONDS);

		} catch (InterruptedException e) {

			throw new IOException("interrupted", e);

		} catch (ExecutionException e) {

			Throwable cause = e.getCause();

			if (cause == null) {
				throw new IOException(e.getMessage(), e);
			} else {
				throw new IOException(cause.getMessage(), cause);
			}

		} catch (TimeoutException e) {

			throw new IOException("timeout", e);

		} catch (Throwable e) {

			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Gets a <i>property IO</i> by given address
	 * 
	 * @param address
	 *            the address
	 * @return the <i>property IO</i>
	 */
	public AbstractPropertyIO get(String address) {

		if (address == null)
			throw new NullPointerException("address == null");

		// Returns null both for an unknown address and for one whose entry has been cleared by the
		// garbage collector.
		SoftReference<AbstractPropertyIO> ref = CACHED_PROPERTIES.get(address);

		return ref == null ? null : ref.get();
	}

	/**
	 * Checks if given address is already known
	 * 
	 * @param address
	 *            the address
	 * @return <code>true</code> if the address already known
	 */
	public boolean contains(String address) {

		if (address == null)
			throw new NullPointerException("address == null");

		// True even if the soft reference has been cleared, so contains() may be true while get()
		// returns null.
		return CACHED_PROPERTIES.containsKey(address);
	}

	/**
	 * Inits a connection to a <i>property</i> by given address.
	 * 
	 * @param address
	 *            the address to connect to
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public void connect(String address) throws IOException {

		if (address == null)
			throw new NullPointerException("address == null");

		SoftReference<AbstractPropertyIO> ref = CACHED_PROPERTIES.get(address);

		if (ref == null)
			throw new IllegalArgumentException("address was not found");

		AbstractPropertyIO propertyIO = ref.get();
		if (propertyIO == null)
			throw new IllegalStateException("bad property IO");

		propertyIO.connect();
	}

	/**
	 * Reconnects to a <i>property</i> by given address.
	 * 
	 * @param address
	 *            the address to connect to
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public void reconnect(String address) throws IOException {

		if (address == null)
			throw new NullPointerException("address == null");

		SoftReference<AbstractPropertyIO> ref = CACHED_PROPERTIES.get(address);

		if (ref == null)
			throw new IllegalArgumentException("address was not found");

		AbstractPropertyIO propertyIO = ref.get();
		if (propertyIO == null)
			throw new IllegalStateException("bad property IO");

		propertyIO.reconnect();
	}

	/**
	 * Closes all connection to a <i>property</i> by given address.
	 * 
	 * @param address
	 *            the address
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public void close(String address) throws IOException {

		if (address == null)
			throw new NullPointerException("address == null");

		SoftReference<AbstractPropertyIO> ref = CACHED_PROPERTIES.get(address);

		if (ref == null)
			throw new IllegalArgumentException("address was not found");

		AbstractPropertyIO propertyIO = ref.get();

		if (propertyIO == null)
			throw new IllegalStateException("bad property IO");

		// The entry is removed only after close() returns; a close that throws leaves it cached.
		propertyIO.close();
		CACHED_PROPERTIES.remove(address);
	}

	/**
	 * Reconnects all connections to all <i>properties</i>.
	 * 
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public void reconnect() throws IOException {

		if (logger.isDebugEnabled())
			logger.debug("Reconnecting ...");

		// Iterates the live map; a property IO that adds or removes entries during reconnect would
		// cause a ConcurrentModificationException.
		for (SoftReference<AbstractPropertyIO> ref : CACHED_PROPERTIES.values()) {

			if (ref == null)
				continue;

			AbstractPropertyIO propertyIO = ref.get();

			if (propertyIO == null)
				continue;

			propertyIO.reconnect();
		}
	}

	/**
	 * Closes all connections to all <i>properties</i>.
	 */
	@Override
	public void close() {

		for (SoftReference<AbstractPropertyIO> ref : CACHED_PROPERTIES.values()) {

			if (ref == null)
				continue;

			AbstractPropertyIO propertyIO = ref.get();

			if (propertyIO == null)
				continue;

			propertyIO.close();
		}

		// Cleared entries were skipped above but are dropped here as well, so the map is always
		// empty afterwards.
		CACHED_PROPERTIES.clear();
	}
}
