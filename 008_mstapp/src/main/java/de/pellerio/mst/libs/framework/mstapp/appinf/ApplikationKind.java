package de.pellerio.mst.libs.framework.mstapp.appinf;

import de.pellerio.mst.libs.framework.mstapp.appinf.client.ClientFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.ide.DebugFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.jaws.JawsFactory;
import de.pellerio.mst.libs.framework.mstapp.appinf.server.ServerFactory;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Die Zuständigkeiten, in die bei der Erstellung des Programms eine Applikation eingeordnet wird und organisatorisch
 * verwaltet wird. <br/>
 * 
 */
public enum ApplikationKind {

    /**
     * Konsolen Applikation
     */
    Konsole( new ClientFactory() ),

    /**
     * Server Applikation
     */
    Server( new ServerFactory() ),

    /**
     * Jaws Applikation
     */
    Jaws( new JawsFactory() ),

    /**
     * Applikation, die in der Entwicklungsumgebung laeuft
     */
    Ide( new DebugFactory() ),

    /**
     * Dieses Enum-Element nutzen, wenn die Applikation <u>nicht</u> durch eine spezifische Grundlage bereits beschrieben
     * werden kann. D.h., es wird im Folgenden durch eine Programmbibliothek versucht, die Information aus Umgebungen mit
     * verschiedenen Grundlagen (API's) heranzuziehen.
     * <p/>
     * <br/>
     */
    Automatic;

    /**
     * This is java.util.logging, not the framework Logger used in getApplicationInformation.
     */
    private static final Logger log = Logger.getLogger( ApplikationKind.class.getName() );

    private final IApplikationInterfaceFactory factory;


    private static class NoFactory extends AApplicationInterfaceFactory {

        @Override
        public IApp getApplicationInformation() throws IllegalStateException {
            throw new IllegalStateException( "There's no factory defined" );
        }


        @Override
        protected boolean areKindSpecificRequirementsFulfilled() {
            return false;
        }

    }


    /**
     * Constructor with no factory, these members define information that depends on some api's
     */
    ApplikationKind() {
        // Runs only for Automatic; the property is read at enum initialisation, so later changes
        // to it have no effect.
        final Logger log = Logger.getLogger( ApplikationKind.class.getName() );

        if ( CustomSystemProperty.ApplicationKindFactory.isAvailable() ) {
            IApplikationInterfaceFactory definedApplicationFactory = null;
            try {
                final String factoryClassName = CustomSystemProperty.ApplicationKindFactory.getValue();
                log.finer( "Using defined ApplicationKindFactory " + factoryClassName );

                final Class<?> definedClass = Class.forName( factoryClassName );
                final Class<?>[] types = null;
                final Object[] arguments = null;

                final Constructor<?> constructor = definedClass.getConstructor( types );
                definedApplicationFactory = (IApplikationInterfaceFactory)constructor.newInstance( arguments );
            } catch ( final Exception e ) {
                // On any load or cast failure the factory stays null and getFactory falls back to
                // searching the other kinds.
                log.log( Level.WARNING, "Class defined by 'ApplicationKindFactory' not found :"
                        + CustomSystemProperty.ApplicationKindFactory.getValue(), e );
            }
            factory = definedApplicationFactory;
        } else {
            factory = null;
        }
    }


    /**
     * Constructor
     * 
     * @param factory the api which implements this information class
     */
    ApplikationKind( final IApplikationInterfaceFactory factory ) {
        this.factory = factory;
    }


    /**
     * Searches from the last constant backwards, so Ide is checked before Jaws, Server and
     * Konsole; the order of the constants sets the priority.
     */
    private IApplikationInterfaceFactory getFactory() {
        log.entering( ApplikationKind.class.getName(), "getFactory" );
        IApplikationInterfaceFactory validFactory = factory; // start off with the definitely defined factory

        // search for a valid kind when there's no definitely defined factory
        int checkFactoryIndex = values().length - 1;
        while ( checkFactoryIndex >= 0 && validFactory == null ) {
            final ApplikationKind checkKind = values()[checkFactoryIndex]; // next factory
            // Skips kinds without a factory, such as Automatic when no property is set.
            if ( checkKind.factory == null ) { // check only defined factories
                --checkFactoryIndex;
                continue;
            }
            if ( checkKind.factory.isValidKind() ) { // kind detected?
                validFactory = checkKind.factory; // remember this
                checkFactoryIndex = -1; // stop search
            } else {
                --checkFactoryIndex;
            }
        }

        // Returns a NoFactory whose getApplicationInformation throws IllegalStateException instead
        // of returning null.
        if ( validFactory == null ) {
            log.warning( "No application kind defined" );
            return new NoFactory();
        }
        log.info( validFactory.getClass().getName() + " defined as Information factory" );
        return validFactory;
    }


    /**
     * @return the definition of the application
     */
    public IApp getApplicationInformation() throws IllegalStateException {
        de.pellerio.mst.libs.framework.mstapp.logging.Logger.SWFW
                .debug( "Enter: IApp ApplikationKind:getApplicationInformation()" );

        return getFactory().getApplicationInformation();
    }


    /**
     * @return true when the determined factory reports a valid kind
     */
    public boolean isValidKind() {
        return getFactory().isValidKind();
    }
}
