package de.pellerio.mst.libs.info.appadmin;

import java.util.UUID;

final class _RunIDEntry extends _StringEntry {

    /**
     * One random id per class load, shared by all messages of this run.
     */
    static final _RunIDEntry RUNID_ENTRY = new _RunIDEntry(UUID.randomUUID().toString());

    static final String _KEY = "RunId";

    /**
     * Each application-run get its own unique identifier, that is included into every message.
     *
     * @param runID
     */
    @Deprecated
    _RunIDEntry(String runID) {
        super(_KEY, runID);
    }

}
