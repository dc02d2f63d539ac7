package de.pellerio.io.tinex.util;

import de.pellerio.io.tinex.TinePropertiesIO;
import de.pellerio.io.tinex.wrapper.TDataWrapper;
import de.pellerio.tine.queryUtils.TQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Looks up contexts, servers and devices, either through TQuery or by reading namespace properties
 * with DEFAULT_TIMEOUT.
 */
public class TNamespaceReader extends TinePropertiesIO {
	// TINE property address
	private static final String CONTEXTS = "/DEFAULT/ENS/DEFAULT/CONTEXTS";
	/**
	 * The name filter that matches the entire domain.
	 */
	public static final String DEFAULT_FILTER = "*";
	/** the DEFAULT context name*/
	public static final String DEFAULT_CONTEXT = "DEFAULT";
	/** default subsystem name matches all subsystems*/
	public static final String DEFAULT_SUBSYS = "ALL";
	/** Default timeout value for a read ever contexts.*/
	public static final long DEFAULT_TIMEOUT = 500L;
	
	/**
	 * Default constructor.
	 */
	public TNamespaceReader() {
		// use default property name
		super(TDataWrapper.ARRAY_NAME64);
	}

	/**
	 * Returns a list of all contexts known to the TINE Java API.
	 * <p>
	 * @param name
	 *            the case sensitive name filter or &quot;*&quot; to match the
	 *            entire domain of all contexts
	 * @return a list of all contexts known.
	 */
	public List<String> getContexts(String name) {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting contexts, "
					+ "filter: \"" + name + "\" ...");
		}
		String[] contexts = TQuery.getContexts();
		// A filter equal to DEFAULT_CONTEXT returns every context unfiltered, the same as "*". The
		// result is a fixed-size view of the array.
		if (DEFAULT_CONTEXT.equals(name)) {
			return Arrays.asList(contexts);
		}
		
		return filter(contexts, name);
	}
	
	/**
	 * Retrieves an up-to-date list of all contexts defined in the TINE
	 * context server.
	 * <p>
	 * The property is closed after the read.
	 * <p>
	 * @param name
	 *            the case sensitive name filter or &quot;*&quot; to match the
	 *            entire domain of all contexts
	 * @param timeout
	 *            unused, {@link #DEFAULT_TIMEOUT} is applied
	 * @return a list of all contexts known or null.
	 * @throws IOException
	 *             in any error case
	 * @see #close(String)
	 */
	public List<String> getContexts(String name, long timeout) throws IOException {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting contexts, filter = \"" + name + "\" ...");
		}
		// Any Throwable, including runtime errors, reaches the caller as an IOException. The
		// CONTEXTS property is closed whatever the outcome.
		try {

			// get property value
			List<String> contexts = (List<String>) read(CONTEXTS, null, DEFAULT_TIMEOUT);
			if (logger.isTraceEnabled()) {

				logger.trace("Contexts found: " + contexts);
			}
			if (DEFAULT_CONTEXT.equals(name)) {
				return contexts;
			}
			return filter(contexts, name);
		} catch (Throwable e) {
			if (e instanceof IOException) {

				throw (IOException) e;
			}
			throw new IOException(e);
		}
		finally {
			close(CONTEXTS);
		}

	}

	/**
	 * Returns all servers from the specified context and subsystem matching the
	 * given filter.
	 * 
	 * @param context
	 *            the context name
	 * @param name
	 *            the case sensitive name filter or &quot;*&quot; to match the
	 *            entire domain of all names of a context
	 * @param subsys
	 *            the subsystem name filter or &quot;ALL&quot; to match the
	 *            entire domain of all subsystems
	 * @return a list of all matching servers of a context
	 */
	public List<String> getServers(String context, String name,
			String subsys) {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting servers, filter: \"" + context
					+ "/" + name + "\" ...");
		}
		// get servers
		String[] servers = null;
		// get subsystem restricted servers or all servers?
		if ("ALL".equals(subsys)) {
			// "ALL" is the same value as DEFAULT_SUBSYS.
			servers = TQuery.getDeviceServers(context);
		} else {
			servers = TQuery.getDeviceServers(context, subsys);
		}
		// filter out the unwanted servers
		return filter(servers, name);
	}
	
	/**
	 * Retrieves an up-to-date list of all servers of the specified
	 * context matching the given filter.
	 * <p>
	 * The property is closed after the read.
	 * <p>
	 * @param context the context name
	 * @param name
	 *            the case sensitive name filter or &quot;*&quot; to match the
	 *            entire domain of all servers of a context
	 * @param timeout
	 *            unused, {@link #DEFAULT_TIMEOUT} is applied
	 * @return a list of all matching servers of a context.
	 * @throws IOException
	 *             in any error case
	 * @see #close(String)
	 */
	public List<String> getServers(String context, String name, long timeout) throws IOException {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting servers, filter = \"" + context + "/" + name
					+ "\" ...");
		}
		// Context "X" gives "/DEFAULT/ENS/X/TAGS".
		String address = "/" + DEFAULT_CONTEXT + "/ENS/" + context + "/TAGS";
		try {

			// get property value
			List<String> servers = (List<String>) read(address, null, DEFAULT_TIMEOUT);
			if (logger.isTraceEnabled()) {

				logger.trace("[" + context + "] Servers found: " + servers);
			}
			return filter(servers, name);
		} catch (Throwable e) {
			if (e instanceof IOException) {

				throw (IOException) e;
			}
			throw new IOException(e);
		}
		finally {
			close(address);
		}
	}
	
	/**
	 * Returns all devices of the specified context and server matching the
	 * given filter.
	 * 
	 * @param context
	 *            the context name
	 * @param server
	 *            the server name
	 * @param name
	 *            the case sensitive name filter or &quot;*&quot; to match the
	 *            entire domain of all names
	 * @return a list of all matching devices
	 */
	public List<String> getDevices(String context, String server, String name) {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting devices, filter: \"" + context
					+ "/" + server + "/" + name + "\" ...");
		}
		// filter out the unwanted devices
		return filter(TQuery.getDeviceNames(context, server, null), name);
	}
	
	/**
	 * Retrieves an up-to-date list of all devices of the specified
	 * context and server.
	 * <p>
	 * The property is closed after the read.
	 * <p>
	 * @param context
	 *            the case sensitive context name
	 * @param server
	 *            the case sensitive server name
	 * @param name
	 *            the case sensitive filter name or &quot;*&quot; for any name
	 * @param timeout
	 *            unused, {@link #DEFAULT_TIMEOUT} is applied
	 * @return a list of all matching devices found.
	 * @throws IOException
	 *             in any error case
	 * @see #close(String)
	 */
	public List<String> getDevices(String context, String server, String name,
			long timeout) throws IOException {
		if (logger.isDebugEnabled()) {

			logger.debug("Getting devices, filter = \"" + context + "/"
					+ server + "/" + name + "\" ...");
		}
		// Context "X" and server "Y" give "/X/Y/#0/DEVICES".
		String address = "/" + context + "/" + server + "/#0/DEVICES";
		try {

			// get property value
			List<String> names = (List<String>) read(address, null, DEFAULT_TIMEOUT);
			if (logger.isTraceEnabled()) {

				logger.trace("[" + context + "/" + server
						+ "] Devices found: " + names);
			}
			return filter(names, name);
		} catch (Throwable e) {
			if (e instanceof IOException) {

				throw (IOException) e;
			}
			throw new IOException(e);
		}
		finally {
			close(address);
		}
	}

	/**
	 * Returns a list containing all elements of the specified list that match
	 * the specified filter.
	 * @param list
	 * @param name
	 * @return
	 */
	public static List<String> filter(final List<String> list, final String name) {
		// Rules: a null list gives a new empty list. "*" returns the input list itself, not a
		// copy. A name containing '*' or '?' keeps every matching element. Any other name keeps at
		// most one element equal to it. A null name throws NullPointerException in isWildcarded().
		if (list == null) {
			return new ArrayList<String>(0);
		}
		// exit if name matches entire domain
		if ("*".equals(name)) {
			return list;
		}
		if (isWildcarded(name)) {
			// copy all elements that match the filter
			return new ArrayList<String>() {

				// ArrayList is Serializable, so the anonymous subclass declares its own
				// serialVersionUID.
				private static final long serialVersionUID = 1L;

				{
					if (list != null) {
						for (String entry : list) {
							// Pattern.matches() must match the whole entry. A null entry in the
							// list throws NullPointerException.
							if (Pattern.matches(wildcardToRegex(name), entry)) {
								if (!add(entry)) {
									throw new IllegalStateException(
											"Add '" + entry + "' failed.");
								}
							}
						}
					}
				}
			};
		}
		return new ArrayList<String>() {

			private static final long serialVersionUID = 1L;

			{
				// Even if the list holds the name several times, the result holds it once.
				if (list.contains(name)) {
					add(name);
				}
			}
		};
	}

	/**
	 * Returns a list containing all elements of the specified array that match
	 * the specified filter.
	 * @param array
	 * @param name
	 * @return
	 */
	public static List<String> filter(final String[] array, final String name) {
		if (array == null) {
			return new ArrayList<String>(0);
		}
		// exit if name matches entire domain
		if ("*".equals(name)) {
			// The result is a fixed-size view backed by the array, so add and remove are not
			// supported.
			return Arrays.asList(array);
		}
		if (isWildcarded(name)) {
			// copy all elements that match the filter
			return new ArrayList<String>() {

				private static final long serialVersionUID = 1L;

				{
					if (array != null) {
						for (String entry : array) {
							if (Pattern.matches(wildcardToRegex(name), entry)) {
								if (!add(entry)) {
									throw new IllegalStateException(
											"Add '" + entry + "' failed.");
								}
							}
						}
					}
				}
			};
		}
		return new ArrayList<String>() {

			private static final long serialVersionUID = 1L;

			{
				if (Arrays.asList(array).contains(name)) {
					add(name);
				}
			}
		};
	}
	
	/**
	 * Returns true if this string contains any wildcards. Otherwise false.
	 * @param str
	 * @return
	 */
	public static boolean isWildcarded(String str) {
		if (str == null) {
			throw new NullPointerException("str == null!");
		}
		// Only '*' and '?' count as wildcards.
		return (str.indexOf('*') > -1) || (str.indexOf('?') > -1);
	}
	
	/**
	 * Converts java wildcard expressions to regex compatible ones.
	 * @param wildcard
	 * @return
	 */
	public static String wildcardToRegex(String wildcard) {
		if (wildcard == null) {
			throw new NullPointerException("wildcard == null!");
		}
	    // For example, "AB*?.x" becomes "^AB.*.\.x$". '*' matches any run of characters, '?'
	    // matches exactly one, and the listed regex metacharacters are escaped.
	    StringBuffer s = new StringBuffer(wildcard.length());
	    s.append('^');
	    for (int i = 0, length = wildcard.length(); i < length; i++) {
	        char c = wildcard.charAt(i);
	        switch(c) {
            case '*':
                s.append(".*");
                break;
            case '?':
            	s.append(".");
                break;
            case '(':
            case ')':
            case '[':
            case ']':
            case '$':
            case '^':
            case '.':
            case '{':
            case '}':
            case '|':
            case '\\':
                s.append("\\");
                s.append(c);
                break;
            default:
                s.append(c);
                break;
	        }
        }
        s.append('$');
        return(s.toString());
    }
	
}
