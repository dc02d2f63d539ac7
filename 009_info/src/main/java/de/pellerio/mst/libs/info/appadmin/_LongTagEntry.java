package de.pellerio.mst.libs.info.appadmin;

final class _LongTagEntry extends _LongEntry {

    static final String _KEY = "LongTag";

    /**
     * The constructor.
     *
     * @param value the long tag attached to the _Msg.
     */
    _LongTagEntry(Long value) {
        // The value may be null; no check is made here.
        super(_KEY, value);
    }

}
