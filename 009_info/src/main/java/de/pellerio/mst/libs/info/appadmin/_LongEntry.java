/*
 * Base for entries whose value is a Long, registering Long.class as their class type.
 */
package de.pellerio.mst.libs.info.appadmin;

abstract class _LongEntry extends _Entry<java.lang.Long> {

    _LongEntry(String key, Long value) {
        super(key, value, java.lang.Long.class);
    }

}
