package de.pellerio.mst.libs.framework.mstapp.appinf;

/**
 * An interface to the report of an applications tool for version and build repository checking and book keeping of
 * applications.
 * 
 */
public interface ILib {

    /**
     * The build number is not used in the text that UncaughtExceptionHandler builds from the
     * libraries.
     */
    int getBuild();


    int getMajor();


    int getMinor();


    String getName();


    int getRevision();


    String getDate();
}
