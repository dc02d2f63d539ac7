/*
 * Looks up the local host address, host name and user name once, when the class loads, and keeps
 * them in a singleton. Each value is also wrapped as a key/value entry that can be added to
 * messages. A lookup that throws is logged and replaced by a placeholder such as "?HostName?", so
 * creation does not fail. AppAdminContext uses the address with the fixed prefix check to choose
 * offline mode.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Some information about the current host JVM.
 */
class _HostInfo {
	public final String hostAddress;
	public final String hostName;
	public final String computerUser;

	public final _StringEntry hostAddressEntry;
	public final _StringEntry hostNameEntry;
	public final _StringEntry computerUserEntry;

	private final static String HOSTNAME = "HostName";
	private final static String HOSTADDRESS = "HostAddress";
	private final static String USER = "user.name";

	private _HostInfo(final String address, final String name, final String user) {
		this.hostAddress = address;
		this.hostName = name;
		this.computerUser = user;

		this.hostAddressEntry = new __StringEntry("hostAddress", address);
		this.hostNameEntry = new __StringEntry("hostName", name);
		this.computerUserEntry = new __StringEntry("computerUser", user);
	}

	/**
	 * Only the user and the address feed the hash. equals also compares the host name, so objects
	 * that are equal still share a hash code.
	 */
	@Override
	public int hashCode() {
		final int p = 31;
		int r = 1;
		r = p * r + ((computerUser == null) ? 0 : computerUser.hashCode());
		r = p * r + ((hostAddress == null) ? 0 : hostAddress.hashCode());
		return r;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final _HostInfo other = (_HostInfo) obj;
		
		if (computerUser == null) {
			if (other.computerUser != null) {
				return false; 
			}
		} else if (!computerUser.equals(other.computerUser)) {
			return false; 
		}
		if (hostAddress == null) {
			if (other.hostAddress != null) {
				return false; 
			}
		} else if (!hostAddress.equals(other.hostAddress)) {
			return false; 
		}
		if (hostName == null) {
			if (other.hostName != null) {
				return false; 
			}
		} else if (!hostName.equals(other.hostName)) {
			return false; 
		}
		
		return true;
	}
	
	/**
	 * Returns false for null; otherwise it is a plain string prefix test, so the placeholder
	 * "?HostAddress?" fails it.
	 */
	public boolean isDesyIPAddress(String ipAddress) {
		return ipAddress != null && ipAddress.startsWith("203.0.113.");
	}
	
	public boolean isDesyIPAddress() {
		return isDesyIPAddress(hostAddress);
	}

	/**
	 * Built eagerly while this class initializes. AppAdminContext reads it in its own static
	 * initializer, so the host lookups run the first time AppAdminContext loads.
	 */
	private static final _HostInfo inst = create();

	public static _HostInfo getInstance() {
		return inst;
	}

	private static _HostInfo create() {
		return new _HostInfo(calcHostAddress(), calcHostName(), calcUserName());
	}

	private static String calcHostAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			return warnAndReturnDefault(ex, HOSTADDRESS);
		}
	}

	private static String calcHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			return warnAndReturnDefault(ex, HOSTNAME);
		}
	}

	private static String calcUserName() {
		try {
			// The default makes an unset property yield "?user.name?". The catch handles
			// exceptions such as a SecurityException from getProperty.
			return System.getProperty(USER, unknownWhat(USER));
		} catch (Exception ex) {
			return warnAndReturnDefault(ex, USER);
		}
	}

	private static String warnAndReturnDefault(Exception ex, String what) {
		_Logging.log(Level.WARNING, "Can not determine " + what + ".", ex);
		return unknownWhat(what);
	}

	/**
	 * For example, "HostName" becomes "?HostName?".
	 */
	private static String unknownWhat(String what) {
		return "?" + what + "?";
	}

	private final class __StringEntry extends _StringEntry {

		/**
		 * @param key != null or ignored
		 * @param value != null or ignored
		 */
		__StringEntry(String key, String value) {
			super(key, value);
		}
	}
}
