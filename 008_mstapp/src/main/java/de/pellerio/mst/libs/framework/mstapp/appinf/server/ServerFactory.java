package de.pellerio.mst.libs.framework.mstapp.appinf.server;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApplicationInterfaceFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarFile;

/**
 * Factory to create a {@link IApp} representation of a java application executed
 * out of a jar file.
 */
public final class ServerFactory extends AApplicationInterfaceFactory {
    /**
     * Holds the single application instance for the whole JVM; once set it is never replaced, even
     * if a different jar is passed later.
     */
    private static final AtomicReference<IApp> appRef = new AtomicReference<IApp>( null );

    /**
     * Creates a {@link IApp} representation of a java application executed as
     * jar within a server environment.
     *
     * @return the application information
     * @throws IllegalStateException if unable to read application information
     */
    @Override public IApp getApplicationInformation() throws IllegalStateException {
        // The jar stays open, since ServerApp keeps the reference for later icon reads from it.
        JarFile file = getMainClassJarFile();
        return getApplicationInformation( file );
    }

    /**
     * Creates a {@link IApp} representation of a java application executed as
     * jar within a server environment.
     *
     * @param mainClassJarFile jar file which contains the manifest used to get
     *            the information
     * @return the application information
     * @throws IllegalStateException if this is no server application or unable
     *             to read application information
     */
    public IApp getApplicationInformation( JarFile mainClassJarFile ) throws IllegalStateException {
        if ( isValidKind() ) {
            System.out.println( "detected serverapp" );
            // The check and set run under the class lock so concurrent first calls create only one
            // ServerApp.
            synchronized ( ServerFactory.class ) {
                if ( appRef.get() == null ) {
                    try {
                        appRef.set( new ServerApp( mainClassJarFile ) );
                    } catch ( IOException e ) {
                        // Only the first successful call builds the instance; an I/O failure
                        // leaves the reference empty so a later call can try again.
                        throw new IllegalStateException( "Manifest not found", e );
                    }
                }

            }
            return appRef.get();
        }
        throw new IllegalStateException( "This is not a server applikation" );
    }

    private static JarFile getMainClassJarFile() throws IllegalStateException {
        String classpath = System.getProperty( "java.class.path", null );
        if ( classpath == null ) {
            throw new IllegalStateException( "Classpath not found" );
        }
        // Only the first classpath element is taken as the application jar, which holds when
        // started with java -jar.
        String mainElement = classpath.split( System.getProperty( "path.separator" ) )[0];
        if ( mainElement.toLowerCase().endsWith( ".jar" ) ) {
            try {
                return new JarFile( mainElement );
            } catch ( IOException e ) {
                throw new IllegalStateException( "Jar not found", e );
            }
        } else {
            throw new IllegalStateException( "Not a jar file" );
        }
    }

    @Override
    protected boolean areKindSpecificRequirementsFulfilled() {

        // Any failure to open the jar, or a jar without a manifest, means this is not a server
        // application rather than an error.
        try (JarFile jar = getMainClassJarFile()) {
            return jar.getManifest() != null;
        } catch ( IOException e ) {
            // no jar file and errors should be no application.
            Logger.SWFW.info( "error accessing jar file while checking for server", e );
            return false;
        } catch ( IllegalStateException e ) {
            // no jar file and errors should be no application.
            return false;
        }
    }
}
