package de.pellerio.io.doocsx.model;

/**
 * The Class DAddress contains the device address.
 * <p>
 * The address consists of 4 parts:
 * <ul>
 * <li>facility</li>
 * <li>device</li>
 * <li>location</li>
 * <li>property</li>
 * </ul>
 * For example when the complete property address is
 * <code>doocs://facility.example/RF/LLRF.DISCRI/RFSTATION.2/HVSTAT</code>
 * then the
 * <ul>
 * <li>facility is doocs://facility.example</li>
 * <li>device is /RF/LLRF.DISCRI</li>
 * <li>location is /RFSTATION.2</li>
 * <li>property is /HVSTAT</li>
 * </ul>
 */
public class DAddress implements Comparable<DAddress>, Cloneable
{

	/** The delimiter for address parts */
	public static final String DELIMITER = "/";

	/** The facility. */
	private String facility;

	/** The device of the VServer. */
	private String device;

	/** The location of the property. */
	private String location;

	/** The property nane */
	private String property;

	/**
	 * Instantiates a new D address.
	 */
	public DAddress()
	{
	}

	/**
	 * Instantiates a new DAddress with facility and null device, location and property.
	 *
	 * @param facility the facility
	 */
	public DAddress(String facility)
	{
		this(facility, null, null, null);
	}

	/**
	 * Instantiates a new DAddress with facility and device and null location and property.
	 *
	 * @param facility the facility
	 * @param device the device
	 */
	public DAddress(String facility, String device)
	{
		this(facility, device, null, null);
	}

	/**
	 * Instantiates a new DAddress with facility, device and location and null property.
	 *
	 * @param facility the facility
	 * @param device the device
	 * @param location the location
	 */
	public DAddress(String facility, String device, String location)
	{
		this(facility, device, location, null);
	}

	/**
	 * Instantiates a new DAddress with facility, device, location and property.
	 *
	 * @param facility the facility
	 * @param device the device
	 * @param location the location
	 * @param property the property
	 */
	public DAddress(String facility, String device, String location, String property)
	{
		this.facility = facility;
		this.device = device;
		this.location = location;
		this.property = property;
	}

	/**
	 * Gets the facility.
	 *
	 * @return the facility
	 */
	public String getFacility()
	{
		return facility;
	}

	/**
	 * Gets the VServer device.
	 *
	 * @return the device
	 */
	public String getDevice()
	{
		return device;
	}

	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * Gets the property.
	 *
	 * @return the property
	 */
	public String getProperty()
	{
		return property;
	}

	/**
	 * Sets the facility.
	 *
	 * @param facility the new facility
	 */
	public void setFacility(String facility)
	{
		this.facility = facility;
	}

	/**
	 * Sets the VServer device.
	 *
	 * @param device the new device
	 */
	public void setDevice(String device)
	{
		this.device = device;
	}

	/**
	 * Sets the location.
	 *
	 * @param name the new location
	 */
	public void setLocation(String name)
	{
		location = name;
	}

	/**
	 * Sets the property.
	 *
	 * @param propertyname the new property
	 */
	public void setProperty(String propertyname)
	{
		property = propertyname;
	}

	/**
	 * Gets the device address.
	 *
	 * @return device address
	 */
	public String getDeviceAddress()
	{
		// Returns null unless both facility and device are set, so a facility-only address has no
		// device address.
		return (facility == null || device == null) ? null : facility.concat(DELIMITER).concat(device);
	}

	/**
	 * Gets the location address.
	 *
	 * @return location address
	 */
	public String getLocationAddress()
	{
		String serverAdr = getDeviceAddress();
		// Each level builds on the one above, so a null at any higher level makes this null as
		// well.
		return (serverAdr == null || location == null) ? null : serverAdr.concat(DELIMITER).concat(location);
	}

	/**
	 * Gets the property address.
	 *
	 * @return property address
	 */
	public String getPropertyAddress()
	{
		String locationAdr = getLocationAddress();
		// A property address exists only when all four parts are non-null.
		return (locationAdr == null || property == null) ? null : locationAdr.concat(DELIMITER).concat(property);
	}

	/**
	 * Creates a new DAddress object by parse the given string address.
	 *
	 * @param address the string representation of the complete address
	 * @return new DAddress object
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static DAddress valueOf(String address) throws IllegalArgumentException
	{
		if (address == null)
			throw new IllegalArgumentException("address == null");

		if (address.isEmpty())
			throw new IllegalArgumentException("address is empty");

		String s = address.trim();
		// The raw input is compared with its trimmed form, so any surrounding whitespace is
		// rejected instead of being silently removed.
		if (!address.equals(s))
			throw new IllegalArgumentException("address must not start or end with a blank");

		// remove the leading DELIMTER
		if (address.startsWith(DELIMITER))
			address = address.substring(address.indexOf(DELIMITER) + 1);

		// split address
		String[] split = address.split(DELIMITER);
		// Only one to four parts are accepted. For example "a/b/c/d/e" splits into five parts and
		// is rejected. Because String.split drops trailing empty strings, "a/b/" gives two parts.
		switch (split.length) {
		case 1:
			return new DAddress(split[0]);
		case 2:
			return new DAddress(split[0], split[1]);
		case 3:
			return new DAddress(split[0], split[1], split[2]);
		case 4:
			return new DAddress(split[0], split[1], split[2], split[3]);
		default:
			break;
		}

		// A blank middle segment such as "a//b" becomes an empty part and is not rejected here;
		// validate(DAddress) is what catches it.
		throw new IllegalArgumentException("invalid address <" + address + ">");
	}

	/**
	 * Check whether the DA facility and DA device parts of the address
	 * are valid and not nulL.
	 *
	 * @param address the address to validate
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static void validateDeviceAddress(DAddress address) throws IllegalArgumentException
	{
		// A null address throws NullPointerException, not the declared IllegalArgumentException.
		if (address == null)
			throw new NullPointerException("address is Null!");

		// first validate the facility address
		try {
			validate(address.getFacility());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("invalid facility: " + e.getMessage());
		}

		// secondly validate the device address
		try {
			validate(address.getDevice());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("invalid device: " + e.getMessage());
		}
	}

	/**
	 * Check whether the address is valid and not nulL.
	 *
	 * @param address the address to validate
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static void validate(DAddress address) throws IllegalArgumentException
	{
		// Facility and device are checked first, so their error is reported before any location or
		// property error.
		validateDeviceAddress(address);

		// finally validate the complete address
		try {
			validate(address.getLocation());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("invalid location: " + e.getMessage());
		}
		try {
			validate(address.getProperty());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("invalid property: " + e.getMessage());
		}
	}

	/**
	 * Checks if the given argument is valid and not nulL.
	 *
	 * @param arg the argument to validate
	 * @throws IllegalArgumentException
	 */
	private static void validate(String arg) throws IllegalArgumentException
	{
		// A part is valid only if it is non-null, non-empty and has no leading or trailing
		// whitespace.
		if (arg == null)
			throw new IllegalArgumentException("argument is Null");

		// first check whether the string arg is empty
		if (arg.isEmpty())
			throw new IllegalArgumentException("argument is empty");

		// secondly check whether the string has no leading or trailing blanks
		String s = arg.trim();
		if (!arg.equals(s))
			throw new IllegalArgumentException("argument must not start or end with a blank");
	}

	/**
	 * Returns the string representation of this DAddress.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// With no facility the string form is null, and callers such as hashCode must allow for
		// that.
		if (facility == null)
			return null;
		if (device == null)
			return facility;
		if (location == null)
			return facility.concat(DELIMITER).concat(device);
		// Parts are appended only down to the first null part, so a property set without a
		// location is never shown.
		if (property == null)
			return facility.concat(DELIMITER).concat(device).concat(DELIMITER).concat(location);
		return facility.concat(DELIMITER).concat(device).concat(DELIMITER).concat(location).concat(DELIMITER)
				.concat(property);
	}

	/**
	 * Check whether the given object is equal to the current DAddress object.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			// this object has no null reference
			return false;

		if (obj == this)
			// is this same object?
			return true;

		if (obj == null || obj.getClass() != this.getClass())
			// is this the same object class?
			return false;

		// object must be DAddress at this point
		DAddress dda = (DAddress) obj;
		// Equality depends only on the string form, so two addresses whose parts differ beyond the
		// first null part still compare equal.
		return compareTo(dda) == 0;
	}

	/**
	 * Return a hash code from the string representation
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		int result = 17;

		// The seed 17 is overwritten, not combined. When facility is null, toString() is null and
		// this line throws NullPointerException.
		result = 37 * toString().hashCode();

		return result;
	}

	/**
	 * Comparable
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(DAddress dda)
	{
		String s1 = toString();
		String s2 = (dda == null) ? null : dda.toString();
		// A null string form sorts before any non-null one, and two null forms compare equal.
		if (s1 == null)
			return (s2 == null) ? 0 : -1;
		if (s2 == null)
			return 1;
		if (s1.equals(s2))
			return 0;
		return s1.compareTo(s2);
	}

	/**
	 * Returns a new DAddress object with the same property.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public DAddress clone()
	{
		// The copy is made with the constructor, so it is independent of this object's later
		// setter calls.
		return new DAddress(facility, device, location, property);
	}

}
