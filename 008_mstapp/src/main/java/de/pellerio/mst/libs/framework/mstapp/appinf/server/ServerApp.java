/*
 * Exposes an application's metadata by reading main attributes from the manifest of the jar it
 * runs from. The manifest is read once in the constructor, and every text getter reads from that
 * one copy. The jar itself stays referenced, because the icon lookup reads an entry from it later.
 * The project name comes from the jar's file name and is used both as the app name and to build
 * the icon path. Libraries come from the manifest's Class-Path attribute.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.server;

import de.pellerio.mst.libs.framework.mstapp.appinf.AApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.ContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.appinf.Lib;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Representation of a given java application, executed out of a jar file.
 */
class ServerApp extends AApp {
    private static final Logger log = Logger.getLogger( ServerApp.class.getName() );

    private final Manifest manifest;
    /**
     * Kept open for the object's lifetime, since getIcon and getProjectName read from it after
     * construction.
     */
    private final JarFile mainClassJarFile;

    ServerApp( JarFile mainClassJarFile ) throws IOException {
        this.mainClassJarFile = mainClassJarFile;
        // getManifest returns null for a jar without a manifest.
        manifest = mainClassJarFile.getManifest();
    }

    @Override
    public String getDescription() {
        // Manifest getValue returns null when the attribute is absent, so each metadata getter can
        // return null.
        return manifest.getMainAttributes().getValue( "Implementation-Description" );
    }

    @Override
    public String getHelp() {
        return manifest.getMainAttributes().getValue( "Implementation-Help" );
    }

    @Override
    public java.util.Collection<ILib> getJars() {
        // Class-Path entries are split on single spaces and opened relative to the working
        // directory; a missing Class-Path attribute yields an empty list.
        String classPath = manifest.getMainAttributes().getValue( "Class-Path" );
        String[] jarNames = classPath == null ? new String[0] : classPath.split( " " );
        java.util.ArrayList<ILib> jars = new java.util.ArrayList<ILib>();
        for ( String jarName : jarNames ) {
            try (JarFile jarFile = new JarFile( jarName )) {
                jars.add( new Lib( jarFile ) );
            } catch ( IOException e ) {
                log.log( java.util.logging.Level.WARNING, "Unable to read jar file " + jarName, e );
            }

        }
        return jars;
    }

    @Override
    public String getName() {
        // The name comes from the jar file name, not from any manifest attribute.
        return getProjectName();
    }

    @Override
    public String getVersion() {
        return manifest.getMainAttributes().getValue( "Implementation-Version" );
    }

    @Override
    public IContactInformation getContact() {
        String vendor = manifest.getMainAttributes().getValue( "Implementation-Vendor" );
        // The vendor is null if the Implementation-Vendor attribute is missing.
        return new ContactInformation( vendor );
    }

    @Override
    public ImageIcon getIcon() {

        // For a jar named tool.jar this looks up the entry resources/webstart/tool.png inside that
        // same jar.
        String entryName = "resources/webstart/" + getProjectName() + ".png";
        System.out.println( "Look for " + entryName );
        ZipEntry zipEntry = mainClassJarFile.getEntry( entryName );
        if ( zipEntry == null ) {
            System.out.println( entryName + " not found" );
            // A missing entry and a read failure both yield null, so callers must handle a null
            // icon.
            return null;
        }
        try (InputStream stream = mainClassJarFile.getInputStream( zipEntry )) {
            BufferedImage loaded = ImageIO.read( stream );
            return new ImageIcon( loaded );
        } catch ( IOException e ) {
            log.log( java.util.logging.Level.WARNING, "Unable to get immage icon", e );
        }

        return null;
    }

    private String getProjectName() {        
        // Wrapping the path in File strips the directories, so only the bare file name is split.
        File jarFile = new File( mainClassJarFile.getName() );
        // The name keeps only the text before the first dot: "/opt/my.tool-1.0.jar" becomes "my".
        String name = jarFile.getName().split( "\\." )[0];        
        return name;
    }

    /**
     * {@inheritDoc } The title is read from the manifest attribute
     * <code>Implementation-Title</code>.
     */
    @Override
    public String getTitle() {
        return manifest.getMainAttributes().getValue( "Implementation-Title" );
    }
}
