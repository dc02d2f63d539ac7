/*
 * Keeps a named group of servers and answers lookups by server name. addServer stores a new
 * ServerData in a hash set that uses ServerData's case-insensitive name equality, so a second
 * server with the same name in another case is refused and the call returns false. Every lookup
 * goes through searchData. When the name is absent, it logs a warning and returns a fallback:
 * "none" for strings, EServerType.NONE for the type, and null for the whole entry. toString gives
 * only the context name.
 */
package de.pellerio.mst.common.util.autoclient;

import de.pellerio.mst.libs.util.helper.LogProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerList {

    private final static Logger log = LogProvider.getLogger(ServerList.class);

    private final String contextName;
    private final Set<ServerData> lstServers;

    public ServerList(final String context) {
        this.contextName = context;
        this.lstServers = new HashSet<>();
    }

    @Override
    public String toString() {
        return contextName;
    }

    public boolean addServer(final String serverName, final String hostName, final EServerType serverType, final String binaryName) {
        // The binary name is passed twice, so it also becomes the entry's transport script name.
        return lstServers.add(new ServerData(serverName, hostName, serverType, binaryName, binaryName));
    }

    public String[] getServerList() {
        // An empty list yields the single placeholder "none" rather than an empty array, the same
        // text the string lookups return for unknown names.
        if (lstServers.isEmpty())
            return new String[] { "none" };

        List<String> servers = new ArrayList<>();
        for (ServerData data: lstServers) {
            servers.add(data.getServerName());
        }
        // Hash set order is arbitrary, so names are sorted in natural String order, which is
        // case-sensitive: "b", "A", "a" become "A", "a", "b".
        Collections.sort(servers);
        return servers.toArray(new String[0]);
    }

    public String getHostName(final String serverName) {
        try {
            return searchData(serverName).getHostName();
        } catch (UnknownElementException exception) {
            ServerList.log.log(Level.WARNING, "unknown element", exception);
            return "none";
        }
    }

    public String getBinName(final String serverName) {
        try {
            return searchData(serverName).getBinaryName();
        } catch (UnknownElementException exception) {
            ServerList.log.log(Level.WARNING, "unknown element", exception);
            return "none";
        }
    }

    public EServerType getServerType(final String serverName) {
        try {
            return searchData(serverName).getServerType();
        } catch (UnknownElementException exception) {
            ServerList.log.log(Level.WARNING, "unknown element", exception);
            return EServerType.NONE;
        }
    }

    /**
     * Unlike the other lookups, this returns null for an unknown name, so callers must check the
     * result before use.
     */
    public ServerData getServerData(final String serverName) {
        try {
            return searchData(serverName);
        } catch (UnknownElementException exception) {
            ServerList.log.log(Level.WARNING, "unknown element", exception);
            return null;
        }
    }

    /**
     * Linear scan comparing names with case-sensitive equals, so "cdi1" does not find an entry
     * stored as "CDI1".
     */
    private ServerData searchData(final String serverName) throws UnknownElementException {
        for (ServerData data : lstServers) {
            if (data.getServerName().equals(serverName))
                return data;
        }
        throw new UnknownElementException(serverName);
    }
}
