package de.pellerio.mst.libs.framework.mstapp.appinf;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

/**
 * Base of the factories that provide the information of the application.
 * 
 */
public abstract class AApplicationInterfaceFactory implements IApplikationInterfaceFactory {

    /**
     * Constructor
     */
    protected AApplicationInterfaceFactory() {
        // Logs the concrete factory class, so the log shows which factories were created.
        Logger.SWFW.debug( "created information factory: " + this.getClass().getName() );
    }


    /**
     * @return true if the 'ApplicationKindFactory' system property is set
     */
    protected boolean isFactoryPropertyAvailable() {
        return CustomSystemProperty.ApplicationKindFactory.isAvailable();
    }


    /**
     * Wenn die Klasse, die Fabrik dieses Objektes ist, im 'ApplicationKindFactory'-Eintrag der System-Properties
     * genannt ist, so trifft die Anforderung sicherlich zu. Weiterhin wird die spezifische Methode
     * {@link #areKindSpecificRequirementsFulfilled()} befragt.
     */
    @Override
    public boolean isValidKind() {
        // A factory named in the ApplicationKindFactory system property wins without asking its
        // own requirements.
        if ( getClass().getName().equals( CustomSystemProperty.ApplicationKindFactory.getValue() ) )
            return true; // Klasse, die Fabrik dieses Objektes ist, im 'ApplicationKindFactory'-Eintrag
                         // genannt?
        return areKindSpecificRequirementsFulfilled(); // Anforderung der spezifische Klasse erfuellt?
    }


    /**
     * Liefert TRUE, wenn alle fraktionsspezifischen Anforderungen durch dieses Objekt erfuellt werden.
     * 
     * @return boolean TRUE, wenn "diese spezifische Anforderung erfuellt" ist
     */
    protected abstract boolean areKindSpecificRequirementsFulfilled();
}
