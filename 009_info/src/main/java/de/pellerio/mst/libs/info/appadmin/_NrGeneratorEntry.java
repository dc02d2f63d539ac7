package de.pellerio.mst.libs.info.appadmin;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry carrying a message number that is incremented for each created
 * instance.
 *
 */

final class _NrGeneratorEntry extends _LongEntry {

    /**
     * Counter for the message numbers; incremented before each new entry is
     * created.
     */
    private static final AtomicLong refCount = new AtomicLong(0);

    static final String _KEY = "Nr";

    static _NrGeneratorEntry create() {
        // Numbers start at 1 and are unique within the JVM; they are not unique across runs.
        return new _NrGeneratorEntry(refCount.incrementAndGet());
    }

    @Deprecated
    _NrGeneratorEntry(Long nextNr) {
        super(_KEY, nextNr);
    }
}
