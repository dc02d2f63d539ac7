/*
 * A fixed set of lifecycle statistic types; because the constructor is private, only these three
 * instances exist, and all of them share one key.
 */
package de.pellerio.mst.libs.info.appadmin;

final class _LifeCycleStatisticTypeEntry extends _StringEntry {

    // Constants which can be used to diff Streams
    static final _LifeCycleStatisticTypeEntry APPLICATION = new _LifeCycleStatisticTypeEntry("Application");
    static final _LifeCycleStatisticTypeEntry PANEL = new _LifeCycleStatisticTypeEntry("Panel");
    static final _LifeCycleStatisticTypeEntry MAINPANEL = new _LifeCycleStatisticTypeEntry("MainPanel");

    /**
     * All three instances share this key, so APPLICATION.getJMSFilter() yields
     * "LifeCycleStatisticOf = 'Application'".
     */
    static final String _KEY = "LifeCycleStatisticOf";

    private _LifeCycleStatisticTypeEntry(String lcsName) {
        super(_KEY, lcsName);
    }
}
