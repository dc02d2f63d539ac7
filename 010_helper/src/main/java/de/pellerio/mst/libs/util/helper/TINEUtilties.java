/*
 * Turns a TINE context and device server into readable address and host text for display. The
 * getHostname overloads resolve the server's module address and its FEC server information through
 * TQuery. They cache both results in two static maps keyed by "/context/deviceServer", so later
 * calls for that prefix reuse them. The getTINEAddress overloads fill in defaults and build a path
 * string. That string can end with the host text from getHostname.
 */
package de.pellerio.mst.libs.util.helper;

import de.pellerio.tine.addrUtils.FECInfo;
import de.pellerio.tine.addrUtils.TSrvEntry;
import de.pellerio.tine.queryUtils.TQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TINEUtilties
{
	private static final Logger								log										= LogProvider.getLogger(TINEUtilties.class, LogProvider.ELoggingProperty.MCS_LOGGING);
	private static final String								EXCEPTION								= " (EXCEPTION: %s)";
	private static final String								HOSTNAME								= " (HOSTNAME=%s)";
	private static final String								HOSTNAME_AND_LOCATION					= " (HOSTNAME=%s - %s)";
	private static final String								NO_TCP_IP_CONNECTION					= " (NO TCP/IP CONNECTION: %s)";
	private static final String								CANNOT_CONVERT							= " (CANNOT CONVERT: %s)";

	/**
	 * Caches the module address per prefix. A null lookup result is stored as well, so that prefix
	 * is not queried again.
	 */
	private static final Map<String, TSrvEntry>				servers									= new HashMap<String, TSrvEntry>();
	/**
	 * Filled only for prefixes whose cached module address is non-null.
	 */
	public static final Map<String, FECInfo>				fecInfo									= new HashMap<String, FECInfo>();

	/**
	 * A leading slash makes parts[0] empty: "/CTX/SRV/dev" splits into "", "CTX", "SRV" and "dev",
	 * giving getHostname("CTX", "SRV"). For "CTX/SRV", parts[0] is not empty, so the result is "
	 * (CANNOT CONVERT: CTX/SRV)".
	 */
	public static final String getHostname(String tinePrefix)
	{
		String[] parts = tinePrefix.split("/");

		if ((parts.length >= 3) && parts[0].isEmpty() && !parts[1].isEmpty() && !parts[2].isEmpty())
		{
			// /context/device-server
			return getHostname(parts[1], parts[2]);
		}

		// cannot extract context and device server part
		return String.format(CANNOT_CONVERT, tinePrefix);
	}

	/**
	 * Returns text rather than throwing. Any Throwable from the lookups is logged and turned into
	 * " (EXCEPTION: /ctx/srv)".
	 */
	public static final String getHostname(String context, String deviceServer)
	{
		if ((context == null) || (deviceServer == null)) return String.format(EXCEPTION, "no context/device server");

		String tinePrefix = new StringBuilder().append('/').append(context).append('/').append(deviceServer).toString();

		try
		{
			// Only the first call for a prefix goes to TQuery.
			if (!TINEUtilties.servers.containsKey(tinePrefix))
			{
				TINEUtilties.servers.put(tinePrefix, TQuery.getModuleAddress(deviceServer, context));
			}

			if ((TINEUtilties.servers.get(tinePrefix) != null) && !TINEUtilties.fecInfo.containsKey(tinePrefix))
			{
				// Looks up server information by the FEC name of the cached module address.
				TINEUtilties.fecInfo.put(tinePrefix, TQuery.getServerInformation(TINEUtilties.servers.get(tinePrefix).getFecName()));
			}

			if (TINEUtilties.servers.containsKey(tinePrefix) && TINEUtilties.fecInfo.containsKey(tinePrefix))
			{
				// Gives text such as " (HOSTNAME=host - location)".
				return String.format(HOSTNAME_AND_LOCATION, servers.get(tinePrefix).getFecAddr().fecHost.getHostName(), TINEUtilties.fecInfo.get(tinePrefix).getLocation());
			}
			else if (TINEUtilties.servers.containsKey(tinePrefix))
			{
				return String.format(HOSTNAME, servers.get(tinePrefix).getFecAddr().fecHost.getHostName());
			}

			return String.format(NO_TCP_IP_CONNECTION, tinePrefix);
		}
		catch (Throwable exception)
		{
			log.log(Level.SEVERE, "Catched an exception on retrieving TINE host information", exception);
		}

		return String.format(EXCEPTION, tinePrefix);
	}

	/**
	 * Each shorter overload passes on defaults: no device name, hostname shown, HTML style and
	 * multiline.
	 */
	public static final String getTINEAddress(String context, String deviceServer, String property)
	{
		return getTINEAddress(context, deviceServer, null, property);
	}

	public static final String getTINEAddress(String context, String deviceServer, String deviceName, String property)
	{
		return getTINEAddress(context, deviceServer, deviceName, property, true);
	}

	public static final String getTINEAddress(String context, String deviceServer, String deviceName, String property, boolean isHostname)
	{
		return getTINEAddress(context, deviceServer, deviceName, property, isHostname, true, true);
	}

	public static final String getTINEAddress(String context, String deviceServer, String deviceName, String property, boolean isHostname, boolean isHTMLStyle)
	{
		return getTINEAddress(context, deviceServer, deviceName, property, isHostname, isHTMLStyle, true);
	}

	/**
	 * Null or empty context, server or property parts are skipped. For example, "CTX", "SRV", no
	 * device, property "P" and isHostname false give "/CTX/SRV/#0 [P]".
	 */
	public static final String getTINEAddress(String context, String deviceServer, String deviceName, String property, boolean isHostname, boolean isHTMLStyle,
			boolean isMultiline)
	{
		StringBuilder builder = new StringBuilder();

		if ((context != null) && !context.isEmpty())
		{
			builder.append('/').append(context);
		}

		if ((deviceServer != null) && !deviceServer.isEmpty())
		{
			builder.append('/').append(deviceServer);
		}

		if ((deviceName != null) && !deviceName.isEmpty())
		{
			builder.append('/').append(deviceName);
		}
		else
		{
			// "#0" stands in the device position when no device name is given.
			builder.append("/#0");
		}

		if ((property != null) && !property.isEmpty())
		{
			builder.append(" [").append(property).append(']');
		}

		if (isHostname)
		{
			// The separator is "<br>" for multiline HTML, "\n" for multiline plain text and
			// nothing otherwise. The host text itself starts with a space.
			builder.append(isMultiline ? isHTMLStyle ? "<br>" : "\n" : "").append(getHostname(context, deviceServer));
		}

		return builder.toString();
	}

}
