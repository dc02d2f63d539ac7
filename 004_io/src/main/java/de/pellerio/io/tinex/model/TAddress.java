package de.pellerio.io.tinex.model;

/**
 * An address of up to four components: context, server, device, property. Equality, ordering and
 * hashing all go through toString(), so two instances match exactly when their slash-joined forms
 * are equal.
 */
public class TAddress implements Comparable<TAddress>, Cloneable {

	/** default delimiter of all three components */
	public static final String DELIMITER = "/";

	private String context;
	private String server;
	private String device;
	private String property;

	/**
	 * Empty constructor.
	 */
	public TAddress() {
		super();
	}

	/**
	 * Address components constructor.
	 * 
	 * @param context
	 */
	public TAddress(String context) {

		this(context, null, null, null);
	}

	/**
	 * Address components constructor.
	 * 
	 * @param context
	 * @param server
	 */
	public TAddress(String context, String server) {

		this(context, server, null, null);
	}

	/**
	 * Address components constructor.
	 * 
	 * @param context
	 * @param server
	 * @param device
	 */
	public TAddress(String context, String server, String device) {

		this(context, server, device, null);
	}

	/**
	 * Address components constructor.
	 * 
	 * @param context
	 * @param server
	 * @param device
	 * @param property
	 */
	public TAddress(String context, String server, String device,
			String property) {

		this.context = context;
		this.server = server;
		this.device = device;
		this.property = property;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Returns servers context/server address.
	 * 
	 * @return
	 */
	public String getServerAddress() {

		if (context == null || server == null) {

			return null;
		}
		// Both context and server are required, for example context "A" and server "B" give
		// "/A/B". If either is null, the result is null.
		return DELIMITER + context + DELIMITER + server;
	}

	/**
	 * Returns devices address.
	 * 
	 * @return
	 */
	public String getDeviceAddress() {

		String serverAdr = getServerAddress();

		if (serverAdr == null || device == null) {

			return null;
		}
		// This builds on getServerAddress(), so a missing context or server yields null even when
		// the device is set.
		return serverAdr + DELIMITER + device;
	}

	/**
	 * Returns properties address.
	 * 
	 * @return
	 */
	public String getPropertyAddress() {

		String deviceAdr = getDeviceAddress();

		if (deviceAdr == null || property == null) {

			return null;
		}
		// Every component up to the property must be non-null, otherwise the result is null.
		return deviceAdr + DELIMITER + property;
	}

	/**
	 * Returns a <tt>TAddress</tt> instance representing the specified
	 * <tt>String</tt> value.
	 * <p>
	 * Expected address format is '/CONTEXT[/SERVER[/DEVICE[/PROPERTY]]]'.
	 * 
	 * @param address
	 *            a string
	 * @return corresponding <code>TAddress</code> instance
	 * 
	 * @exception IllegalArgumentException
	 *                if the specified string is {@code null}, empty, starts or
	 *                ends with a blank, or if it does not represent a valid
	 *                address
	 */
	public static TAddress valueOf(String address)
			throws IllegalArgumentException {

		if (address == null) {

			throw new IllegalArgumentException("address == null");
		}
		if (address.isEmpty()) {

			throw new IllegalArgumentException("address is empty");
		}
		String trimmed = address.trim();

		// trim() removes all leading and trailing characters up to U+0020, so any such character
		// at either end rejects the input.
		if (!address.equals(trimmed)) {

			throw new IllegalArgumentException("address "
					+ "must not start or end with a blank");
		}
		// truncate leading slash (delimiter) and split into components
		String[] split = address.substring(address.startsWith(DELIMITER) ? DELIMITER.length() : 0)
				.split(DELIMITER);

		// If the input does not start with a slash, the whole string is kept. So "A/B"
		// parses like "/A/B". String.split drops trailing empty strings, so "/A/B/" gives two
		// components. More than four components reach the default branch and throw.
		switch (split.length) {

			case 1:
				return new TAddress(split[0]);

			case 2:
				return new TAddress(split[0], split[1]);

			case 3:
				return new TAddress(split[0], split[1], split[2]);

			case 4:
				return new TAddress(split[0], split[1], split[2], split[3]);

			default:
				throw new IllegalArgumentException("invalid address <"
						+ address + ">");
		}
	}

	/**
	 * Checks server address to be full qualified. Throws an Exception in case
	 * of misconfiguration.
	 * 
	 * @param address
	 * @throws IllegalArgumentException
	 */
	public static void validateServerAddress(TAddress address)
			throws IllegalArgumentException {
		if (address == null) {

			// A null address gives NullPointerException, not IllegalArgumentException.
			throw new NullPointerException("address is Null!");
		}
		try {

			validate(address.getContext());
		} catch (IllegalArgumentException iae) {

			// The component name is prefixed to the inner message, giving for example "invalid
			// context: argument is empty".
			throw new IllegalArgumentException("invalid context: "
					+ iae.getMessage());
		}
		try {

			validate(address.getServer());
		} catch (IllegalArgumentException iae) {

			throw new IllegalArgumentException("invalid server: "
					+ iae.getMessage());
		}
	}

	/**
	 * Checks address to be full qualified. Throws an Exception in case of
	 * misconfiguration.
	 * 
	 * @param address
	 * @throws IllegalArgumentException
	 */
	public static void validate(TAddress address)
			throws IllegalArgumentException {

		// Context and server are checked first. A fully valid address needs all four components
		// non-null, non-empty and without surrounding blanks.
		validateServerAddress(address);

		try {

			validate(address.getDevice());
		} catch (IllegalArgumentException iae) {

			throw new IllegalArgumentException("invalid device: "
					+ iae.getMessage());
		}

		try {

			validate(address.getProperty());
		} catch (IllegalArgumentException iae) {

			throw new IllegalArgumentException("invalid property: "
					+ iae.getMessage());
		}
	}

	/**
	 * A component is valid only if it is non-null, non-empty and unchanged by trim().
	 */
	private static void validate(String value) throws IllegalArgumentException {

		if (value == null) {

			throw new IllegalArgumentException("argument is Null");
		}
		if (value.isEmpty()) {

			throw new IllegalArgumentException("argument is empty");
		}
		String trimmed = value.trim();

		if (!value.equals(trimmed)) {

			throw new IllegalArgumentException(
					"argument must not start or end with a blank");
		}
	}

	/**
	 * Returns slash delimited address representation of this instance.
	 */
	@Override
	public String toString() {

		// Output stops at the first null component. Context "A" with a null server and device "D"
		// prints "/A". A null context prints null.
		if (context == null) {

			return null;
		}
		else if (server == null) {

			return DELIMITER + context;
		}
		else if (device == null) {

			return DELIMITER + context + DELIMITER + server;
		}
		else if (property == null) {

			return DELIMITER + context + DELIMITER + server + DELIMITER
					+ device;
		}

		return DELIMITER + context + DELIMITER + server + DELIMITER + device
				+ DELIMITER + property;
	}

	/**
	 * Compares the specified object with this component and returns true if
	 * they are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		// Equality uses the string form, so instances that differ only after their first null
		// component are equal.
		if (obj == null) {

			return false;
		}
		else if (obj == this) {

			return true;
		}
		else if (obj == null || obj.getClass() != this.getClass()) {

			return false;
		}
		return compareTo((TAddress) obj) == 0;
	}

	/**
	 * Returns an integer hash code for this object. By contract, any two
	 * objects for which the equals method returns true must return the same
	 * hash code value. This means that subclasses of Object usually override
	 * both the equals and hashCode methods.
	 */
	@Override
	public int hashCode() {

		int result = 17;

		String adr = toString();
		// The result depends only on toString(), which keeps it consistent with equals(). A null
		// string form hashes to 0.
		result = 37 * (adr == null ? 0 : adr.hashCode());
		return result;
	}

	/**
	 * Compares this component with the specified component for order.
	 */
	public int compareTo(TAddress comp) {

		// A null string form, or a null argument, sorts before any non-null address.
		String adr1 = toString();
		String adr2 = comp == null ? null : comp.toString();

		if (adr1 == null) {

			return adr2 == null ? 0 : -1;
		}
		if (adr2 == null) {

			return 1;
		}
		if (adr1.equals(adr2)) {

			return 0;
		}
		return adr1.compareTo(adr2);
	}

	/**
	 * Creates and returns a copy of this <code>TAddress</code> instance.
	 * 
	 * @return the clone of this instance.
	 */
	@Override
	public TAddress clone() {

		// This copies the four component references into a new instance.
		return new TAddress(context, server, device, property);
	}
}
