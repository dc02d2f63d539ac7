/*
 * Holds the fixed description of one server: display name, host, binary name, server type and the
 * name of the script used for transport addresses. The three constructors differ in how type and
 * script are set. The shortest fixes type CDI_1 with script "cdiget", the four-argument one
 * derives the script from the type, and the full one takes both as given. Equality and hashing use
 * only the server name, ignoring case, so a set holds at most one entry per name.
 */
package de.pellerio.mst.common.util.autoclient;

import java.util.Locale;

public class ServerData {

    private final String serverName;
    private final String hostName;
    private final String binaryName;
    private final EServerType serverType;
    private final String transportCDIAddressScript;

    public ServerData(final String serverName, final String hostName, final String binaryName) {
        this.serverName = serverName;
        this.hostName = hostName;
        this.binaryName = binaryName;
        this.serverType = EServerType.CDI_1;
        this.transportCDIAddressScript = "cdiget";
    }

    public ServerData(final String serverName, final String hostName, final EServerType serverType, final String binaryName) {
        this.serverName = serverName;
        this.hostName = hostName;
        this.binaryName = binaryName;
        this.serverType = serverType;
        // serverType is assigned on the line above because the helper reads the field, not its
        // parameter; with the order swapped it would see null and yield "UNKNOWN".
        this.transportCDIAddressScript = getTransportCDIConfigurationScript(this.serverType);
    }

    public ServerData(final String serverName, final String hostName, final EServerType serverType, final String binaryName,
            final String transportCDIAddressScript) {
        this.serverName = serverName;
        this.hostName = hostName;
        this.binaryName = binaryName;
        this.serverType = serverType;
        this.transportCDIAddressScript = transportCDIAddressScript;
    }

    /**
     * Maps CDI_1 to "cdiget" and CDI_2 to "cdiget2"; MAGSERV, NONE and null all give "UNKNOWN".
     */
    private String getTransportCDIConfigurationScript(final EServerType serverTpe) {
        if (this.serverType == EServerType.CDI_1) {
            return "cdiget";
        } else if (this.serverType == EServerType.CDI_2) {
            return "cdiget2";
        } else {
            return "UNKNOWN";
        }
    }

    public String getServerName() {
        return serverName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getBinaryName() {
        return binaryName;
    }

    public EServerType getServerType() {
        return serverType;
    }

    public String getTransportCDIAddressScript() {
        return transportCDIAddressScript;
    }

    public boolean isServerType(final EServerType serverType) {
        return (this.serverType == serverType);
    }

    @Override
    public boolean equals(final Object obj) {
        // Objects of other types fall back to Object equality, which is identity, so the result is
        // false for them.
        if (!(obj instanceof ServerData))
            return super.equals(obj);

        // Example: entries named "Cdi1" and "CDI1" are equal here.
        return ((ServerData) obj).getServerName().equalsIgnoreCase(serverName);
    }

    // Consistent with equals: server names compare case-insensitively
    @Override
    public int hashCode() {
        // Locale.ROOT keeps the lowercase form, and so the hash, independent of the machine's
        // default locale, where for example a Turkish locale lowercases "I" differently.
        return serverName == null ? 0 : serverName.toLowerCase(Locale.ROOT).hashCode();
    }
}
