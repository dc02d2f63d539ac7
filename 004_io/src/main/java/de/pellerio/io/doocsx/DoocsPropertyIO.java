/*
 * Binds one address to a DOOCS client call object and its parsed address. It turns Java values
 * into request data and turns reply data back into Java values. connect creates the call objects
 * and close drops them; read, write and getNames connect lazily when they are absent. A nonzero
 * return code or an error inside the reply becomes an IOException whose message comes from
 * getDataError.
 */
package de.pellerio.io.doocsx;

import de.pellerio.io.AbstractPropertyIO;
import de.pellerio.io.doocsx.model.DIFFF;
import de.pellerio.io.doocsx.model.DIIII;
import de.pellerio.io.doocsx.model.DTEXT;
import de.pellerio.io.doocsx.model.DTTII;
import de.pellerio.io.doocsx.model.EDataWrapper;

import java.io.IOException;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dUSTR;

public class DoocsPropertyIO extends AbstractPropertyIO {

	private EqCall eqCall;
	private EqAdr eqAdr;

	
	public DoocsPropertyIO(String address) {
		super(address);
	}
	
	@Override
	public String getAddress() {
		return address;
	}
	
	@Override
	public boolean isConnected() {
		// Only eqCall is tested; connect and close set or clear it together with eqAdr.
		return eqCall != null;
	}
	
	@Override
	public void connect() throws IOException {

		super.connect();

		// Rejects a second connect. reconnect gets past this check because close clears eqCall
		// before connect runs.
		if (isConnected())
			throw new IllegalStateException("already connected");

		long t = 0;

		if (logger.isTraceEnabled())
			t = System.currentTimeMillis();

		eqCall = new EqCall();
		eqAdr = new EqAdr(address);

		if (logger.isTraceEnabled())
			logger.trace("Connect \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs.");
	}
	

	@Override
	public void close() {

		super.close();

		eqCall = null;
		eqAdr = null;
	}
	
	@Override
	public Object read(Object input) throws IOException {

		if (!isConnected()) {
			connect();
		}

		long t = 0;

		if (logger.isTraceEnabled())
			t = System.currentTimeMillis();

		EqData outputData = new EqData();
		// A null input yields an empty request from toData, which is what the no-argument read
		// sends.
		int res = eqCall.get(eqAdr, toData(input), outputData);

		// A nonzero return code and an error inside the reply both count as a failure.
		if (res != 0 || outputData.error() != 0) {
			throw new IOException(getDataError(res, outputData));
		}

		Object value = EDataWrapper.fromEqData(outputData);

		if (logger.isTraceEnabled())
			logger.trace("Read property \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs. Result: " + value);

		return value;
	}
	
	@Override
	public Object write(Object input) throws IOException {

		// A write needs a value; unlike read, it refuses null before any connection is made.
		if (input == null)
			throw new IllegalArgumentException("input == null!");

		if (!isConnected()) {
			connect();
		}

		long t = 0;

		if (logger.isTraceEnabled())
			t = System.currentTimeMillis();

		EqData outputData = new EqData();
		int res = eqCall.set(eqAdr, toData(input), outputData);

		if (res != 0 || outputData.error() != 0) {
			throw new IOException(getDataError(res, outputData));
		}

		Object value = EDataWrapper.fromEqData(outputData);

		if (logger.isTraceEnabled())
			logger.trace("Write <" + input + "> to \"" + getAddress() + "\" complete in " + (System.currentTimeMillis() - t) + " msecs. Result: " + value);

		return value;
	}

	/**
	 * Gets "names" of each sub-element to this address. (i.e. a list of
	 * "properties" in a "location")
	 * 
	 * @return an array of names
	 * @throws IOException
	 *             in case of an I/O problem
	 */
	public String[] getNames() throws IOException {

		if (!isConnected()) {
			connect();
		}
		
		EqData eqData = eqCall.names(eqAdr);

		// This call has no return code, so -1 is passed. With a reply error of 7, the message
		// starts "code = 7, res = -1".
		if (eqData.error() != 0)
			throw new IOException(getDataError(-1, eqData));
		
		dUSTR[] array = eqData.get_Block().data_u.d_ustr_array;
		
		// A reply without a string array is treated as a failure, not as an empty list.
		if (array == null) {
			throw new IOException("d_ustr_array == null");
		}

		int len = array.length;

		String[] names = new String[len];

		for (int i = 0; i < len; i++) {
			names[i] = new String(array[i].str_data).trim();
		}

		return names;
	}
	
	/**
	 * Gets a data error
	 * 
	 * @param errorCode
	 *            the result code of the call
	 * @param eqData
	 *            the data package
	 * @return the error message
	 */
	protected String getDataError(int errorCode, EqData eqData) {

		// Builds "code = X" followed by ", res = Y" when the reply holds an error, or just "res =
		// Y" when only the return code is nonzero. For example, a reply error of 2 with return
		// code 1 gives "code = 2, res = 1". Any nonblank reply text is trimmed and appended as ",
		// msg = ...".
		String error = "";

		int dataErrorCode = eqData.error();

		if (dataErrorCode != 0) {
			error = "code = " + dataErrorCode;

			if (errorCode != 0)
				error += ", res = " + errorCode;
		} else {
			if (errorCode != 0)
				error = "res = " + errorCode;
		}

		String errorStr = eqData.get_string();

		if (errorStr != null && !(errorStr = errorStr.trim()).isEmpty()) {
			error += ", msg = " + errorStr;
		}

		return error;
	}

	/**
	 * Wraps the value to a DOOCS data structure
	 * 
	 * @param value
	 *            the value
	 * @return the wrapped
	 */
	protected EqData toData(Object value) {

		EqData data = new EqData();

		// Null maps to an empty data object rather than an error, so reads without an argument
		// work.
		if (value == null) {
			return data;
		}

		if (value instanceof Integer) {
			data.set(((Integer) value).intValue());
		} else if (value instanceof Long) {
			data.set(((Long) value).longValue());
		} else if (value instanceof Float) {
			data.set(((Float) value).floatValue());
		} else if (value instanceof Double) {
			data.set(((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			data.set_bool(((Boolean) value).booleanValue() ? 0x1 : 0x0);
		} else if (value instanceof String) {
			data.set_text((String) value);
		} else if (value instanceof DIFFF) {
			data.set((DIFFF) value);
		} else if (value instanceof DIIII) {
			data.set((DIIII) value);
		} else if (value instanceof DTTII) {
			data.set((DTTII) value);
		} else if (value instanceof DTEXT) {
			// A plain String goes through set_text, but a DTEXT is passed to set as its toString()
			// value.
			data.set(value.toString());
		} else {
			throw new IllegalArgumentException("Unsupported type '" + value.getClass().getName() + "'");
		}

		return data;
	}
}
