/*
 * Extends the shared address cache so that looking up an address always yields a DOOCS property
 * IO, created on demand. Each name query builds a slash-separated pattern with a wildcard at the
 * level being listed, then reads the names behind it through that property IO.
 */
package de.pellerio.io.doocsx;

import de.pellerio.io.AbstractPropertiesIO;
import de.pellerio.io.AbstractPropertyIO;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Properties IO for DOOCS addresses.
 */
public class DoocsPropertiesIO extends AbstractPropertiesIO {

	// name query patterns: facility/device/location/property
	public static final String PATTERN_FACILITIES = "*///";
	public static final String PATTERN_DEVICES = "%s/*//";
	public static final String PATTERN_LOCATIONS = "%s/%s/*/";
	public static final String PATTERN_PROPERTIES = "%s/%s/%s/*";
	
	
	@Override
	public DoocsPropertyIO get(String address) {

		AbstractPropertyIO propertyIO = super.get(address);

		// Also taken when the soft reference was cleared, so a fresh, unconnected instance
		// replaces the lost one.
		if (propertyIO == null) {
			propertyIO = new DoocsPropertyIO(address);
			CACHED_PROPERTIES.put(address, new SoftReference<AbstractPropertyIO>(propertyIO));
		}

		return (DoocsPropertyIO) propertyIO;
	}
	
	public String[] getNames(String pattern) throws IOException {
		return get(pattern).getNames();
	}

	public String[] getFacilities() throws IOException {
		return getNames(PATTERN_FACILITIES);
	}

	public String[] getDevices(String facility) throws IOException {
		return getNames(String.format(PATTERN_DEVICES, facility));
	}

	public String[] getLocations(String facility, String device) throws IOException {
		return getNames(String.format(PATTERN_LOCATIONS, facility, device));
	}

	public String[] getProperties(String facility, String device, String location) throws IOException {
		return getNames(String.format(PATTERN_PROPERTIES, facility, device, location));
	}

	public String getVersion() {
		return null;
	}
}
