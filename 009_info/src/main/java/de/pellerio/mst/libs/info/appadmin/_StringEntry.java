/*
 * Base for entries whose value is a String, with a helper that renders the entry as a JMS selector
 * clause.
 */
package de.pellerio.mst.libs.info.appadmin;

abstract class _StringEntry extends _Entry<String> {

    public static final String KEY_HOSTADDRESS = "hostAddress";
    public static final String KEY_HOSTNAME = "hostName";
    public static final String KEY_COMPUTERUSER = "computerUser";

    /**
     * The class argument is String, as String is final.
     */
    _StringEntry(String key, String value) {
        super(key, value, String.class);
    }

    /**
     * Example: key "Name" and value "Foo" give "Name = 'Foo'".
     */
    public String getJMSFilter() {
        return getKey() + " = '" + getValue() + "'";
    }

}
