/*
 * Hands out one TinePropertyIO per address, reusing cached entries and creating missing ones with
 * this instance's input and output wrappers. It forwards name queries for contexts, servers,
 * devices and properties directly to TQuery without using the cache.
 */
package de.pellerio.io.tinex;

import de.pellerio.io.AbstractPropertiesIO;
import de.pellerio.io.AbstractPropertyIO;
import de.pellerio.io.tinex.wrapper.AbstractTDataWrapper;
import de.pellerio.tine.queryUtils.TQuery;

import java.io.IOException;
import java.lang.ref.SoftReference;

public class TinePropertiesIO extends AbstractPropertiesIO {
	private final AbstractTDataWrapper inputWrapper;
	private final AbstractTDataWrapper outputWrapper;

	public TinePropertiesIO() {
		// With both wrappers null, each created property falls back to TDataWrapper.DEFAULT for
		// output and to an empty input data type.
		this(null, null);
	}

	public TinePropertiesIO(AbstractTDataWrapper outputWrapper) {
		this(null, outputWrapper);
	}

	public TinePropertiesIO(AbstractTDataWrapper inputWrapper, AbstractTDataWrapper outputWrapper) {
		this.inputWrapper = inputWrapper;
		this.outputWrapper = outputWrapper;
	}

	public AbstractTDataWrapper getDataWrapper() {
		return outputWrapper;
	}

	@Override
	public TinePropertyIO get(String address) {
		AbstractPropertyIO propertyIO = super.get(address);
		if (propertyIO == null) {
			propertyIO = new TinePropertyIO(address, inputWrapper, outputWrapper);
			// The entry is held softly, so the garbage collector may drop an unused property and
			// the next get then builds a fresh one.
			CACHED_PROPERTIES.put(address, new SoftReference<AbstractPropertyIO>(propertyIO));
		}
		return (TinePropertyIO) propertyIO;
	}

	public String[] getContexts() throws IOException {
		return TQuery.getContexts();
	}

	public String[] getServers(String context) throws IOException {
		return TQuery.getServers(context);
	}

	public String[] getDevices(String context, String server) throws IOException {
		return TQuery.getDeviceNames(context, server);
	}

	public String[] getProperties(String context, String server, String device) throws IOException {
		return TQuery.getPropertiesWithPattern(context, server, device, "*", 0);
	}
}
