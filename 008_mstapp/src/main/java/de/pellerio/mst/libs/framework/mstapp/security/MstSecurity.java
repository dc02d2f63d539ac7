/*
 * Holds the identity of the running process: app name, local host name and address, and user. It
 * also starts a background lookup of the matching ACL entry on Main's executor when it is built. A
 * volatile static singleton is built at class load from Main.getAppName(), and prepare() replaces
 * it when the app name has changed. Role checks go through EAclEntryType. When the asked user,
 * host and app equal this instance's values, ignoring case, the prefetched entry is used;
 * otherwise the factory is asked directly.
 */
package de.pellerio.mst.libs.framework.mstapp.security;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntryFactory_Default;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class MstSecurity {

    static final OPModeACLEntryFactory OPMODEACLFACTORY = OPModeACLEntryFactory_Default.INSTANCE;

    private static final String UNKNOWN_USER = "UNKNOWN_USER";

    /**
     * Built during class initialisation, so Main's app name and executor must already be usable; a
     * null app name throws from check and fails class loading.
     */
    private static volatile MstSecurity mstSecurity = create(Main.getAppName());

    public static MstSecurity get() {
	return mstSecurity;
    }

    /**
     * Compares case-sensitively with Main's current app name and builds a new instance, with a new
     * background lookup, only on a difference. The returned text is a status message.
     */
    public static String prepare() {
	final String appName = Main.getAppName();
	if (get().getAppName().equals(appName)) {
	    return " future finished for '" + get().toString() + "'";
	}
	else {
	    mstSecurity = create(appName);
	    return " created a future for '" + appName + "'.";
	}
    }

    /* Factory Methode*/
    static MstSecurity create(final String appName) throws NullPointerException {
	return new MstSecurity(appName);
    }

    /* Factory Methode*/
    static MstSecurity create(final String appName, final String hostName, final String hostAddress,
	    final String user) throws NullPointerException {
	return new MstSecurity(appName, hostName, hostAddress, user);
    }

    /**
     * Returns a placeholder instead of throwing when the local host cannot be resolved, so
     * construction goes on.
     */
    private static String calcHostName() {
	try {
	    return InetAddress.getLocalHost().getHostName();
	}
	catch (UnknownHostException ex) {
	    Logger.Netzwerk.error("Can not determine Hostname", ex);
	    return "?HostName?";
	}
    }

    private static String calcHostAddress() {
	try {
	    return InetAddress.getLocalHost().getHostAddress();
	}
	catch (UnknownHostException ex) {
	    Logger.Netzwerk.error("Can not determine HostAddress", ex);
	    return "?HostAddress?";
	}
    }

    /**
     * An empty user.name is mapped to UNKNOWN_USER, just like a missing one.
     */
    private static String calcUser() {
	final String user = loadStringByKey("user.name", UNKNOWN_USER);
	if (user == null || user.isEmpty()) {
	    return UNKNOWN_USER;
	}
	return user;
    }

    /**
     * Any exception from reading the property, such as a SecurityException, is logged and the
     * default is returned.
     */
    private static final String loadStringByKey(String key, String defaultValue) {
	try {
	    return System.getProperty(key, defaultValue);
	}
	catch (Exception e) {
	    Logger.SWFW.warn("can not load '" + key + "'", e);
	    return defaultValue;
	}
    }

    private final String appName;
    private final String hostName;
    private final String hostAddress;
    private final String user;
    /**
     * Resolved on the shared executor and read only through getOPModeACLEntry.
     */
    private final Future<OPModeACLEntry> acl;

    private MstSecurity(final String appName) throws NullPointerException {
	this(appName, calcHostName(), calcHostAddress(), calcUser());
    }

    /**
     * Only appName is null-checked; host, address and user are stored as given and may be null
     * through the four-argument factory.
     */
    private MstSecurity(final String appName, final String hostName, final String hostAddress, final String user)
	    throws NullPointerException {
	check(appName);
	this.appName = appName;
	this.hostName = hostName;
	this.hostAddress = hostAddress;
	this.user = user;
	// The lookup starts at once inside the constructor, using the parameter values rather than the
	// fields.
	this.acl = createACLFuture(appName, hostName, user);
    }

    private Future<OPModeACLEntry> createACLFuture(final String appName, final String hostName, final String user) {
	final Callable<OPModeACLEntry> task = new Callable<OPModeACLEntry>() {
	    @Override
	    public OPModeACLEntry call() throws Exception {
		return OPMODEACLFACTORY.getOPModeACLEntry(user, hostName, appName);
	    }
	};
	return Main.getExecutorService().submit(task);
    }

    private void check(final Object obj) throws NullPointerException {
	if (obj == null) {
	    throw new NullPointerException();
	}
    }

    public String getAppName() {
	return appName;
    }

    public String getHostName() {
	return hostName;
    }

    public String getHostAddress() {
	return hostAddress;
    }

    public String getUser() {
	return user;
    }

    @Deprecated
    public boolean isDeveloper(final String user) {
	// Host and app are null, so the prefetched entry is reused only if this instance's host is
	// null; otherwise the factory is queried directly.
	return isDeveloper(user, null, null);
    }

    @Deprecated
    public boolean isExperte(final String user, final String appName) {
	return isExperte(user, null, appName);
    }

    @Deprecated
    public boolean isBKR(final String user, final String pcName) {
	return isBKR(user, pcName, null);
    }

    /**
     * Like the deprecated overloads, this passes a null app name to the private check.
     */
    public boolean isDeviceServer(final String user, final String pcName) {
	return isDeviceServer(user, pcName, null);
    }

    public boolean isDeveloper() {
	return isDeveloper(getUser(), getHostName(), getAppName());
    }

    public boolean isExperte() {
	return isExperte(getUser(), getHostName(), getAppName());
    }

    public boolean isBKR() {
	return isBKR(getUser(), getHostName(), getAppName());
    }

    public boolean isDeviceServer() {
	return isDeviceServer(getUser(), getHostName(), getAppName());
    }

    /**
     * Blocks until the background lookup ends. After an interrupt it calls itself to wait again.
     * If the task threw, the lookup is repeated synchronously on the calling thread.
     */
    public OPModeACLEntry getOPModeACLEntry() {
	try {
	    return acl.get();
	}
	catch (InterruptedException e) {
	    return getOPModeACLEntry();
	}
	catch (ExecutionException e) {
	    return OPMODEACLFACTORY.getOPModeACLEntry(getUser(), getHostName(), getAppName());
	}
    }

    @Override
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof MstSecurity)) {
	    return false;
	}
	final MstSecurity other = (MstSecurity) obj;
	// All four identity fields are compared ignoring case; the pending ACL future plays no part in
	// equality.
	return
		equalString(this.user, other.user) &&
		equalString(this.hostName, other.hostName) &&
		equalString(this.hostAddress, other.hostAddress) &&
		equalString(this.appName, other.appName);
    }

    @Override
    public int hashCode() {
	// Uses only the app name, which check guarantees is not null.
	return this.getAppName().hashCode();
    }

    @Override
    public String toString() {
	return "MstSecurity: " + Arrays.asList(getUser(), getHostName(), getHostAddress(), getAppName());
    }

    /**
     * retrieveACL supplies the entry, and the same user, host and app are then passed on for the
     * tag or host and user tests.
     */
    private boolean isDeveloper(final String user, final String hostName, final String appName) {
	return EAclEntryType.Developer.is(retrieveACL(user, hostName, appName), user, hostName, appName);
    }

    private boolean isExperte(final String user, final String hostName, final String appName) {
	return EAclEntryType.Experte.is(retrieveACL(user, hostName, appName), user, hostName, appName);
    }

    private boolean isBKR(final String user, final String pcName, final String appName) {
	return EAclEntryType.BKR.is(retrieveACL(user, pcName, appName), user, pcName, appName);
    }

    private boolean isDeviceServer(final String user, final String pcName, final String appName) {
	return EAclEntryType.DeviceServer.is(retrieveACL(user, pcName, appName), user, pcName, appName);
    }

    /**
     * The prefetched entry is reused only for this instance's exact context; any other context
     * costs a synchronous factory call.
     */
    private OPModeACLEntry retrieveACL(final String user, final String pcName, final String appName) {
	if (isThisContext(user, pcName, appName)) {
	    return getOPModeACLEntry();
	}
	return OPMODEACLFACTORY.getOPModeACLEntry(user, pcName, appName);
    }

    private boolean isThisContext(String user, String pcName, String appName) {
	return
		equalString(user, getUser()) &&
		equalString(pcName, getHostName()) &&
		equalString(appName, getAppName());
    }

    /**
     * The same reference counts as equal, and that includes both values being null. A null lhs
     * with a non-null rhs is not equal. Otherwise the test ignores case, e.g. "mst01" equals
     * "MST01".
     */
    private boolean equalString(final String lhs, final String rhs) {
	return lhs == rhs || (lhs != null && lhs.equalsIgnoreCase(rhs));
    }

}
