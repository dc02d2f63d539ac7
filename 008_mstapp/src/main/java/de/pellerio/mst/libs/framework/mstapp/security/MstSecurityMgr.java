/*
 * Static facade that copies the host name, address and user of the MstSecurity singleton into
 * constants once, when the class is initialised. It also holds a fixed role that defaults to
 * OPERATEUR. isInRole accepts the held role, or any role when the held role is DEVELOPER.
 */
package de.pellerio.mst.libs.framework.mstapp.security;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

@Deprecated
public final class MstSecurityMgr
{
	// ------------- Sicherheits ---------
	@Deprecated
	private static
	// default
	SecurityRole securityRole = SecurityRole.OPERATEUR;

	final static public String HOSTNAME;
	final static public String HOSTADDRESS;
	final static public String USER;

	/**
	 * The values are captured only once, so a later prepare() that replaces the singleton does not
	 * change them.
	 */
	static
	{
		final MstSecurity mstSecurity = MstSecurity.get();
		HOSTNAME = mstSecurity.getHostName();
		HOSTADDRESS = mstSecurity.getHostAddress();
		USER = mstSecurity.getUser();
	}

	final static class EnvironmentVariables
	{

		final static public String getUser()
		{
			// The default here is "?UNKNOWN?", and an empty user.name is returned as it is, unlike
			// MstSecurity.calcUser.
			return loadStringByKey("user.name", "?UNKNOWN?");
		}

		final static public String loadStringByKey(String key, String defaultValue)
		{
			try
			{
				return System.getProperty(key, defaultValue);
			}
			catch (Exception e)
			{
				Logger.SWFW.warn("can not load '" + key + "'", e);
				return defaultValue;
			}
		}
	}

	// ------ Ende Sicherheits ---------------------

	private MstSecurityMgr()
	{
	}

	@Deprecated
	public final static boolean isInRole(SecurityRole securityRole)
	{
		// Roles are compared by identity; e.g. with DEVELOPER held, asking for GUEST gives true.
		return (securityRole == getSecurityRole()) || (getSecurityRole() == SecurityRole.DEVELOPER);
	}

	@Deprecated
	public final static SecurityRole getSecurityRole()
	{
		return securityRole;
	}
}
