/*
 * Turns lifecycle start and stop notifications into _Msg objects and hands them to the inherited
 * fire method, which works on the _Queue passed to the constructor. Each message carries the
 * lifecycle system marker, the statistic type given at construction, the event, a name and a long
 * tag.
 */
package de.pellerio.mst.libs.info.appadmin;

class _LifeCycleStatistic extends _ExporterTo_Queue implements AppAdmin.ILifeCycleStatistic {

    private final _LifeCycleStatisticTypeEntry lcstEntry;

    _LifeCycleStatistic(_Queue q, _LifeCycleStatisticTypeEntry e) throws NullPointerException {
        super(q);
        __Utils.checkForNull(e, _LifeCycleStatisticTypeEntry.class.getSimpleName());
        this.lcstEntry = e;
    }

    @Override
    public void fireStarted(String name, Long lt) {
        fire(createMsg(_EventEntry.STARTED, name, lt));
    }

    @Override
    public void fireStopped(String name, Long lt) {
        fire(createMsg(_EventEntry.STOPPED, name, lt));
    }

    // Factory section
    private final _Msg createMsg(_EventEntry evtEntry, String name, Long longTag) {
        // These extra entries are added after the general ones through _Msg's type-checked put.
        return new _Msg(_SystemEntry.LIFECYCLE_STATISTIC, getStatisticTypeEntry(), evtEntry, new _NameEntry(name), new _LongTagEntry(longTag));
    }

    /**
     * Returns the LifeCycleStatisticTypeEntry this statistic was created with.
     */
    private _StringEntry getStatisticTypeEntry() {
        return lcstEntry;
    }
}
