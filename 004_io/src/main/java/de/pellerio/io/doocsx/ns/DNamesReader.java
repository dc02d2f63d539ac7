/*
 * Lists the names at one level of the name hierarchy served by DoocsIO. It builds a
 * slash-separated address with an asterisk in the requested slot and passes it to
 * DoocsIO.getNames. The four level methods trim and check their parts, then all go through
 * getNames, which returns the names sorted.
 */
package de.pellerio.io.doocsx.ns;

import de.pellerio.io.doocsx.DoocsIO;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DNamesReader {
	/**
	 * Each address pattern has four slash-separated slots: the %s slots take the higher levels the
	 * caller already knows, and the asterisk sits in the level being listed.
	 */
	public static final String ADDRESS_FACILITIES = "*///";
	public static final String ADDRESS_DEVICES = "%s/*//";
	public static final String ADDRESS_LOCATIONS = "%s/%s/*/";
	public static final String ADDRESS_PROPERTIES = "%s/%s/%s/*";

	/**
	 * retrieves list of facilities
	 */
	public static List<String> getFacilities() throws IOException {
		return getNames(ADDRESS_FACILITIES);
	}

	/**
	 * retrieves list of devices
	 */
	public static List<String> getDevices(String facility) throws IOException {
		if (facility == null)
			throw new NullPointerException("facility == null");
		facility = facility.trim();
		if (facility.isEmpty())
			throw new NullPointerException("facility us empty");
		return getNames(String.format(ADDRESS_DEVICES, facility));
	}

	/**
	 * retrieves list of locations
	 */
	public static List<String> getLocations(String facility, String device) throws IOException {
		if (facility == null)
			throw new NullPointerException("facility == null");
		facility = facility.trim();
		if (facility.isEmpty())
			throw new NullPointerException("facility is empty");

		if (device == null)
			throw new NullPointerException("device == null");
		device = device.trim();
		if (device.isEmpty())
			throw new NullPointerException("device is empty");

		return getNames(String.format(ADDRESS_LOCATIONS, facility, device));
	}

	/**
	 * retrieves list of properties
	 */
	public static List<String> getProperties(String facility, String device, String location) throws IOException {
		if (facility == null)
			throw new NullPointerException("facility == null");
		facility = facility.trim();
		if (facility.isEmpty())
			throw new NullPointerException("facility is empty");

		if (device == null)
			throw new NullPointerException("device == null");
		device = device.trim();
		if (device.isEmpty())
			throw new NullPointerException("device is empty");

		if (location == null)
			throw new NullPointerException("location == null");
		location = location.trim();
		if (location.isEmpty())
			throw new NullPointerException("location is empty");

		return getNames(String.format(ADDRESS_PROPERTIES, facility, device, location));
	}

	/**
	 * return list of names for given address pattern
	 *
	 * @param address to names location
	 * @return list of names
	 * @throws IOException if any
	 */
	public static List<String> getNames(String address) throws IOException {
		if (address == null)
			throw new NullPointerException("address == null");
		address = address.trim();
		if (address.isEmpty())
			throw new NullPointerException("address us empty");

		String[] array = DoocsIO.getNames(address);
		// Arrays.asList wraps the array without copying, so the sort below reorders that array and
		// the returned list has a fixed size; calling add or remove on it throws
		// UnsupportedOperationException.
		List<String> list = Arrays.asList(array);
		// Natural String order, so uppercase names sort before lowercase ones.
		Collections.sort(list);
		return list;
	}
}
