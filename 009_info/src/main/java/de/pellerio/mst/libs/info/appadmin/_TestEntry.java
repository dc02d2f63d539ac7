/*
 * A Boolean flag entry under the key isTest; the private constructor and get keep it to two shared
 * instances, TE_TRUE and TE_FALSE.
 */
package de.pellerio.mst.libs.info.appadmin;

final class _TestEntry extends _Entry<java.lang.Boolean> {

    static final _TestEntry TE_TRUE = new _TestEntry(true);
    static final _TestEntry TE_FALSE = new _TestEntry(false);

    static final String _KEY = "isTest";

    public static _TestEntry get(boolean isTestMsg) {
        return isTestMsg ? TE_TRUE : TE_FALSE;
    }

    private _TestEntry(Boolean value) {
        super(_KEY, value, Boolean.class);
    }

}
