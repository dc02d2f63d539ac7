/*
 * Process-wide entry point for TINE property access. The single enum constant owns one
 * TinePropertiesIO built without data wrappers, and every static method forwards to it. Reads,
 * writes and single-property lookups share that instance's property cache, and the name queries
 * pass straight through to its hierarchy lookups.
 */
package de.pellerio.io.tinex;

import java.io.IOException;

/**
 * Utility class that provides properties reading and writing using TINE io servers.
 */
public enum TineIO {
	INSTANCE;

	private final TinePropertiesIO propertiesIO = new TinePropertiesIO();

	/**
	 * Exposes the same instance the static methods use.
	 */
	public TinePropertiesIO getPropertiesIO() {
		return propertiesIO;
	}

	public static Object read(String address) throws IOException {
		return INSTANCE.propertiesIO.read(address);
	}

	public static Object read(String address, Object input) throws IOException {
		return INSTANCE.propertiesIO.read(address, input);
	}

	public static Object read(String address, Object input, long timeout) throws IOException {
		return INSTANCE.propertiesIO.read(address, input, timeout);
	}

	/**
	 * The value comes first here but is passed second to the delegate, which takes the address
	 * first.
	 */
	public static Object write(Object value, String address) throws IOException {
		return INSTANCE.propertiesIO.write(address, value);
	}

	public static Object write(Object value, String address, long timeout) throws IOException {
		return INSTANCE.propertiesIO.write(address, value, timeout);
	}

	public static TinePropertyIO get(String address) {
		return INSTANCE.propertiesIO.get(address);
	}

	public static String[] getContexts() throws IOException {
		return INSTANCE.propertiesIO.getContexts();
	}

	public static String[] getServers(String context) throws IOException {
		return INSTANCE.propertiesIO.getServers(context);
	}

	public static String[] getDevices(String context, String server) throws IOException {
		return INSTANCE.propertiesIO.getDevices(context, server);
	}

	public static String[] getProperties(String context, String server, String device) throws IOException {
		return INSTANCE.propertiesIO.getProperties(context, server, device);
	}
}
