/*
 * Reads, writes and subscribes to one TINE property through a TLink that is opened lazily: read,
 * write and subscribe connect on first use. Read and write fill the link's input object through
 * the input wrapper, execute the link and convert its output through the output wrapper. Changing
 * a wrapper or the access mode closes the link, so the next call rebuilds it with the new
 * settings. Subscription updates arrive through Callback as "value" and "status" property change
 * events.
 */
package de.pellerio.io.tinex;

import de.pellerio.io.AbstractPropertyIO;
import de.pellerio.io.tinex.wrapper.AbstractTDataWrapper;
import de.pellerio.io.tinex.wrapper.TDataWrapper;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;

import java.beans.PropertyChangeListener;
import java.io.IOException;

public class TinePropertyIO extends AbstractPropertyIO {
	private AbstractTDataWrapper inputWrapper;
	private AbstractTDataWrapper outputWrapper;
	/**
	 * Passed to TLink as a short when connecting; a change takes effect only once the link is
	 * rebuilt.
	 */
	private int accessMode = 1;

	/**
	 * A connection to the property.
	 */
	protected TLink tlink;

	public TinePropertyIO(String address) {
		super(address);
	}

	public TinePropertyIO(String address, AbstractTDataWrapper outputWrapper) {
		super(address);
		this.outputWrapper = outputWrapper;
	}

	public TinePropertyIO(String address, AbstractTDataWrapper inputWrapper, AbstractTDataWrapper outputWrapper) {
		super(address);
		this.inputWrapper = inputWrapper;
		this.outputWrapper = outputWrapper;
	}

	@Override
	public String validateAddress(String address) throws IllegalArgumentException {
		address = super.validateAddress(address);
		// Everything after the first slash is split on slashes; with no slash, indexOf gives -1
		// and the whole address is used. "/C/S/D/P" yields four parts and passes, while
		// "/C/S/D/P/X" yields five and fails. "//" yields no parts, because split drops trailing
		// empty strings.
		String[] split = address.substring(address.indexOf("/") + 1).split("/");
		if (split.length < 1 || split.length > 4)
			throw new IllegalArgumentException("invalid address <" + address + ">");
		for (String s : split) {
			String trimmed = s.trim();
			// A part with surrounding whitespace, such as " S" in "/C/ S", is rejected rather than
			// trimmed.
			if (!s.equals(trimmed))
				throw new IllegalArgumentException("invalid address <" + address + ">");
		}
		return address;
	}

	@Override
	public boolean isConnected() {
		return tlink != null;
	}

	public AbstractTDataWrapper getInputWrapper() {
		return inputWrapper;
	}

	public void setInputDataType(AbstractTDataWrapper inputWrapper) {
		this.inputWrapper = inputWrapper;
		close();
	}

	public AbstractTDataWrapper getOutputWrapper() {
		return outputWrapper;
	}

	public void setOutputDataType(AbstractTDataWrapper outputWrapper) {
		this.outputWrapper = outputWrapper;
		close();
	}

	public int getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
		close();
	}

	@Override
	public void connect() throws IOException {
		super.connect();
		if (isConnected())
			throw new IOException("already connected");
		long t = 0;
		if (logger.isTraceEnabled())
			t = System.currentTimeMillis();
		AbstractTDataWrapper out = outputWrapper != null ? outputWrapper : TDataWrapper.DEFAULT;
		// Without an input wrapper the link gets an empty input data type. Output falls back to
		// TDataWrapper.DEFAULT, the same fallback getData uses, so both sides agree on the format.
		TDataType inData = inputWrapper == null ? new TDataType() : new TDataType(inputWrapper.getSize(), inputWrapper.getFormat());
		TDataType outData = new TDataType(out.getSize(), out.getFormat());
		tlink = new TLink(address, outData, inData, (short) accessMode);
		if (tlink == null)
			throw new IOException("tlink == null!");
		if (logger.isTraceEnabled())
			logger.trace("Connect \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs.");
	}

	@Override
	public void close() {
		super.close();
		if (tlink != null) // request to close tlink connection
		{
			// Errors while closing are ignored and the field is cleared regardless, so isConnected
			// turns false and the next use reconnects.
			try {
				tlink.close();
			} catch (Throwable ignored) {
			}
			tlink = null;
		}
	}

	private void putData(Object value) {
		TDataType din = tlink.getInputDataObject();
		if (din == null)
			throw new IllegalStateException("din == null!");
		// A null value or a missing input wrapper leaves the input object untouched, which is how
		// read with null input works.
		if (value != null && din != null && inputWrapper != null) {
			din.putData(inputWrapper.object2tine(value));
		}
	}

	/**
	 * Takes the link as a parameter so Callback can convert data from the link it is handed.
	 */
	private Object getData(TLink tlink) throws IOException {
		TDataType dout = tlink.getOutputDataObject();
		if (dout == null)
			throw new IllegalStateException("dout == null!");
		Object dataObj = dout.getDataObject();
		if (dataObj == null)
			throw new IOException("dataObj == null!");
		AbstractTDataWrapper out = getOutputWrapper() != null ? getOutputWrapper() : TDataWrapper.DEFAULT;
		return out.tine2object(dout);
	}

	private void execute() throws IOException {
		try {
			int res = tlink.execute();
			if (res != 0) {
				// A non-zero result carries the link's last error; the catch below wraps this
				// IOException once more.
				throw new IOException(tlink.getLastError());
			}
		} catch (Throwable e) {
			throw new IOException(e);
		}
	}

	@Override
	public void subscribe(PropertyChangeListener listener, int samplingRate) throws IOException {
		super.subscribe(listener, samplingRate);
		try {
			if (!isConnected())
				connect();
			long t = 0;
			if (logger.isTraceEnabled())
				t = System.currentTimeMillis();
			// The attach result is only logged; exceptions from connect or attach are rethrown as
			// an IOException carrying only the original message.
			int res = tlink.attach((short) 2, new Callback(), samplingRate);
			if (logger.isTraceEnabled())
				logger.trace("Subscribe \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs. Result: " + res);
		} catch (Throwable e) {
			throw new IOException("Subscribe \"" + getAddress() + "\" failed: " + e.getMessage());
		}
	}

	@Override
	public Object read(Object input) throws IOException {
		try {
			if (!isConnected())
				connect();
			long t = 0;
			if (logger.isTraceEnabled())
				t = System.currentTimeMillis();
			putData(input);
			execute();
			Object value = getData(tlink);
			if (logger.isTraceEnabled())
				logger.trace("Read property \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs. Result: " + value);
			return value;
		} catch (Throwable e) {
			throw new IOException("Read \"" + getAddress() + "\" failed: " + e.getMessage());
		}
	}

	@Override
	public Object write(Object input) throws IOException {
		// Checked before the try block, so null input escapes as IllegalArgumentException instead
		// of being wrapped in an IOException.
		if (input == null)
			throw new IllegalArgumentException("input == null!");
		try {
			if (!isConnected())
				connect();
			long t = 0;
			if (logger.isTraceEnabled())
				t = System.currentTimeMillis();
			putData(input);
			execute();
			Object value = getData(tlink);
			if (logger.isTraceEnabled())
				logger.trace("Write <" + input + "> to \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs. Result: " + value);
			return value;
		} catch (Throwable e) {
			throw new IOException("Write \"" + getAddress() + "\" failed: " + e.getMessage());
		}
	}

	/**
	 * Forwards link callbacks as "value" and "status" property changes.
	 */
	protected class Callback implements TLinkCallback {
		Object value = null;
		String status = null;

		public void callback(TLink link) {
			try {
				// The value is fired before the status; if conversion throws, the value stays
				// unchanged and only the exception message goes out as the status.
				setValue(getData(link));
				setStatus(link.getLastError());
			} catch (Throwable e) {
				setStatus(e.getMessage());
			}
		}

		void setValue(Object value) {
			this.value = value;
			// With null as the old value, PropertyChangeSupport fires for every non-null value,
			// even a repeated one.
			support.firePropertyChange("value", null, value);
		}

		void setStatus(String status) {
			Object oldValue = this.status;
			this.status = status;
			// Status events carry the previous status, so an unchanged non-null status fires no
			// event.
			support.firePropertyChange("status", oldValue, status);
		}
	}
}
