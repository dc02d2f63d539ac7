package de.pellerio.mst.libs.info.appadmin;

final class _NameEntry extends _StringEntry {

    static final String _KEY = "Name";

    /**
     * The constructor.
     *
     * @param name _Entry serves also as the _Msg Name, that distinguish
     * _Msg's from each other. The name is 'used in the JMS Filter concept'.
     */
    _NameEntry(String name) {
        // This value is what JMS filters select on to tell messages apart.
        super(_KEY, name);
    }
}
