/*
 * Names framework switches read from JVM system properties by constant name; a key present with
 * any value, even empty, counts as available.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf;

/**
 * System properties used by the application framework
 * 
 */
public enum CustomSystemProperty {
    ApplicationKindFactory;


    public boolean isAvailable() {
        return System.getProperties().containsKey( name() );
    }


    public String getValue() {
        return System.getProperties().getProperty( name(), null );
    }

}
