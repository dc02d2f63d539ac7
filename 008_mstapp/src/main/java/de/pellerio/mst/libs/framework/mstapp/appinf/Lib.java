/*
 * Reads a jar's version data from its build.Number properties entry. When that entry is absent,
 * all version parts are zero and the date comes from the file's modification time. Values are
 * fixed at construction and only read back through the ILib getters.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Versionsinformationen einer Bibliothek (Jar-Datei).
 * 
 */
public class Lib implements ILib {

    private final int major;
    private final int minor;
    private final int revision;
    private final int build;
    private final String name;
    private final String buildTime;


    /**
     * Constructor
     * 
     * @param jar the jarfile to inspect
     * @throws IOException if there was a jar integrity problem
     */
    public Lib( final JarFile jar ) throws IOException {
        // Uses the jar's own path as name, which also serves as the file path for the fallback
        // timestamp.
        this( jar, jar.getName() );
    }


    /**
     * Constructor
     * 
     * @param jar the jarfile to inspect
     * @throws IOException if there was a jar integrity problem
     */
    public Lib( final JarFile jar, final String name ) throws IOException {
        super();
        assert jar != null : "Jar must not be null";

        this.name = name;
        final ZipEntry buildNumberEntry = jar.getEntry( "build.Number" );
        if ( buildNumberEntry == null ) {
            // Without build.Number, all parts are 0 and the date comes from the file at this name.
            buildTime = Lib.getChangedTimestamp( this.name );
            major = 0;
            minor = 0;
            revision = 0;
            build = 0;
        } else {
            // The entry's stored time, not the file's, becomes the date.
            buildTime = new Date( buildNumberEntry.getTime() ).toString();
            final InputStream is = jar.getInputStream( buildNumberEntry );
            assert is != null : "inputstram must not be null";

            final Properties properties = new Properties();
            properties.load( is );

            // Missing keys default to 1.0.0 build 1; a non-numeric value throws
            // NumberFormatException out of the constructor.
            this.major = Integer.parseInt( properties.getProperty( "major", "1" ) );
            this.minor = Integer.parseInt( properties.getProperty( "minor", "0" ) );
            this.revision = Integer.parseInt( properties.getProperty( "revision", "0" ) );
            this.build = Integer.parseInt( properties.getProperty( "build.number", "1" ) );
            is.close();
        }
    }


    private static String getChangedTimestamp( final String filename ) {
        final File file = new File( filename );
        // lastModified yields 0 for a missing or unreadable file, which prints as the epoch date.
        final long ts = file.lastModified();
        final Date date = new Date( ts );
        return date.toString();
    }


    @Override
    public int getBuild() {
        return build;
    }


    @Override
    public int getMajor() {
        return major;
    }


    @Override
    public int getMinor() {
        return minor;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public int getRevision() {
        return revision;
    }


    @Override
    public String getDate() {
        return buildTime;
    }

}
