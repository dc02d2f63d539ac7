/*
 * Sorts an OP mode ACL entry, together with a user, host and app name, into one of four roles.
 * Each constant hands the work to its own Impl. Impl.is first checks whether the entry's ACL name
 * contains the role's tag, and only if not asks the subclass's matches. Each matches looks at host
 * names or user names, taken both from the arguments and from the entry. The one-argument is reads
 * user, host and app straight from the entry's fields.
 */
package de.pellerio.mst.libs.framework.mstapp.security;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;

public enum EAclEntryType {

    Experte(new ExperteImpl()),
    Developer(new DeveloperImpl()),
    BKR(new BKRImpl()),
    DeviceServer(new DeviceServerImpl());

    /**
     * Returns true at the first candidate that is a prefix of theString, and false for an empty
     * candidate list. theString must not be null.
     */
    public static boolean stringStartsWith(String theString, String... startCandidates) {
        for (String candidate: startCandidates) {
            if (theString.startsWith(candidate)) {
                return true;
            }
        }
        return false;
    }

    private final Impl impl;

    /**
     * A null name gives false, and String.matches needs the whole name to fit the regex, not just
     * a part of it.
     */
    private static boolean matchesThePattern(final String pcName, String pattern) {
        return pcName != null && pcName.matches(pattern);
    }

    private EAclEntryType(Impl impl) {
        this.impl = impl;
    }

    public final boolean is(OPModeACLEntry entry, String user, String hostName, String appName) {
        return impl.is(entry, user, hostName, appName);
    }

    /**
     * The entry must not be null, since its fields are read before any null check.
     */
    public final boolean is(OPModeACLEntry entry) {
        return impl.is(entry, entry.pcUser, entry.pcName, entry.appName);
    }

    private static abstract class Impl {

        private final String aclNameTag;

        public Impl(final String aclNameTag) {
            this.aclNameTag = aclNameTag;
        }

        abstract boolean matches(OPModeACLEntry entry, String user, String hostName, String appName);

        String getAclNameTag() {
            return aclNameTag;
        }

        /**
         * The tag check runs first and short-circuits, so an ACL named "Experte-Admin" makes
         * Experte true whatever the host or user.
         */
        final boolean is(OPModeACLEntry entry, String user, String hostName, String appName) {
            return aclNameContains(entry, getAclNameTag()) || matches(entry, user, hostName, appName);
        }

        private boolean aclNameContains(OPModeACLEntry acl, final String refString) {
            return acl != null && acl.getAclName() != null && acl.getAclName().contains(refString);
        }

    }

    private static class ExperteImpl extends Impl {

        public ExperteImpl() {
            super("Experte");
        }

        @Override
        boolean matches(OPModeACLEntry entry, String user, String hostName, String appName) {
            // Experte is granted only through the ACL-name tag, never through host or user.
            return false;
        }

    }

    private static class DeveloperImpl extends Impl {

        public DeveloperImpl() {
            super("Entwickler");
        }

        @Override
        boolean matches(OPModeACLEntry entry, String user, String hostName, String appName) {
            // Either the given host name or the entry's pcName is enough.
            return isDeveloperHost(hostName) || (entry != null && isDeveloperHost(entry.pcName));
        }

        //TODO eingeben Namen der PC`s von Entwickler(MST und MCS ??)
        private boolean isDeveloperHost(final String pcName) {
            // Upper-casing makes the prefix test case-insensitive, e.g. "mst042" becomes "MST042"
            // and matches.
            return pcName != null && stringStartsWith(pcName.toUpperCase(), "MCS", "MST");
        }

    }

    private static class BKRImpl extends Impl {

        /**
         * Whole-name pattern, e.g. "BKR1CON2" matches, but "XBKRCON" does not because the name
         * must begin with BKR.
         */
        private static final String BKR_PC_PATTERN = "BKR.*CON.*";

        public BKRImpl() {
            super("BKR");
        }

        @Override
        boolean matches(OPModeACLEntry entry, String user, String hostName, String appName) {
            // Any one of four tests is enough: the host or the entry's pcName fits the pattern, or
            // the given user or the entry's pcUser is a BKR user.
            return matchesThePattern(hostName, BKR_PC_PATTERN)
                    || (entry != null && matchesThePattern(entry.pcName, BKR_PC_PATTERN))
                    || isBKRUser(user)
                    || (entry != null && isBKRUser(entry.pcUser)); 
        }

        private boolean isBKRUser(final String user) {
            // The check is case-insensitive, so both "opcon" and "OPCON" count.
            return user != null && user.toLowerCase().endsWith("con");
        }

    }

    private static class DeviceServerImpl extends Impl {

        /**
         * Worked match: "ACC1R12B" is ACC, then "1", then R, digits "12", and the final letter B,
         * which is in the range A to N.
         */
        private static final String DEVSRV_PC_PATTERN = "ACC.*R[0-9]*[A-N]";

        public DeviceServerImpl() {
            super("DeviceServer");
        }

        @Override
        boolean matches(OPModeACLEntry entry, String user, String hostName, String appName) {
            return matchesThePattern(hostName, DEVSRV_PC_PATTERN)
                    || (entry != null && matchesThePattern(entry.pcName, DEVSRV_PC_PATTERN))
                    || isDeviceServerUser(user)
                    || (entry != null && isDeviceServerUser(entry.pcUser)); 
        }

        private boolean isDeviceServerUser(final String user) {
            // Case-insensitive suffix test, e.g. "TestDev" counts as a device-server user.
            return user != null && user.toLowerCase().endsWith("dev");
        }

    }

}
