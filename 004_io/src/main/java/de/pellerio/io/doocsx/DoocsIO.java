/*
 * Gives static access to one shared DoocsPropertiesIO held by the single enum constant, so every
 * caller uses the same address cache and executor. Each static method hands its arguments straight
 * to that instance. Reading or writing an address not seen before creates and caches its property
 * IO, which connects on first use.
 */
package de.pellerio.io.doocsx;

import java.io.IOException;

public enum DoocsIO {

	INSTANCE;

	private final DoocsPropertiesIO propertiesIO = new DoocsPropertiesIO();

	public DoocsPropertiesIO getPropertiesIO() {
		return propertiesIO;
	}

	/**
	 * Never returns null for a non-null address, because the delegate creates and caches a new
	 * property IO when none is cached.
	 */
	public static DoocsPropertyIO get(String address) {
		return INSTANCE.propertiesIO.get(address);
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
	
	public static Object write(String address, Object value) throws IOException {
		return INSTANCE.propertiesIO.write(address, value);
	}
	
	public static Object write(String address, Object value, long timeout) throws IOException {
		return INSTANCE.propertiesIO.write(address, value, timeout);
	}
	
	/**
	 * The pattern is used as an address, so it gets its own cached entry like any other address.
	 */
	public static String[] getNames(String pattern) throws IOException {
		return INSTANCE.propertiesIO.get(pattern).getNames();
	}
	
	public static String[] getFacilities() throws IOException {
		return INSTANCE.propertiesIO.getFacilities();
	}

	public static String[] getDevices(String facility) throws IOException {
		return INSTANCE.propertiesIO.getDevices(facility);
	}

	public static String[] getLocations(String facility, String device) throws IOException {
		return INSTANCE.propertiesIO.getLocations(facility, device);
	}

	public static String[] getProperties(String facility, String device, String location) throws IOException {
		return INSTANCE.propertiesIO.getProperties(facility, device, location);
	}
}
