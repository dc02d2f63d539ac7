/*
 * Marks which AppAdmin subsystem produced a message: its two fixed instances share the key
 * AppAdminSystem and differ only in their value.
 */
package de.pellerio.mst.libs.info.appadmin;

final class _SystemEntry extends _StringEntry {

    static final _SystemEntry LIFECYCLE_STATISTIC = new _SystemEntry("LifeCycleStatistic");
    static final _SystemEntry UPDATE_NOTIFICATION = new _SystemEntry("UpdateNotification");

    static final String _KEY = "AppAdminSystem";

    private _SystemEntry(String systemName) {
        super(_KEY, systemName);
    }

}
