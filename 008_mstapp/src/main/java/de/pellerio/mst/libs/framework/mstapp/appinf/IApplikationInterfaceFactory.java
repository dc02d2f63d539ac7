package de.pellerio.mst.libs.framework.mstapp.appinf;

/**
 * Interface to recognize the running application and to create the suitable information for it.
 * 
 */
public interface IApplikationInterfaceFactory {

    /**
     * @return true when this is the determined application kind
     */
    boolean isValidKind();


    /**
     * @return the definition of the application
     */
    IApp getApplicationInformation() throws IllegalStateException;
}
