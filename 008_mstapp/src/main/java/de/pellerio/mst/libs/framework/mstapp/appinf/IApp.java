package de.pellerio.mst.libs.framework.mstapp.appinf;

import java.util.Collection;

import javax.swing.ImageIcon;

/**
 * The hole definition of the Application
 * 
 * 
 */
public interface IApp {

    /**
     * @return name of the application
     */
    String getTitle();


    /**
     * @return Name of the Application not the title
     */
    String getName();


    /**
     * @return version of the Application
     */
    String getVersion();


    /**
     * @return the collection of libraries that are members of this version of the application
     */
    Collection<ILib> getJars();


    /**
     * A String that can be appended to a baseUrl to have a valid full qualified address on the web
     * 
     * @return the help url of the application
     */
    String getHelp();


    /**
     * @return a base Url of the help system.
     */
    String getHelpBase();


    /**
     * @return a full qualified Url of the help system.
     */
    String getHelpUrl();


    /**
     * @return the description of the Application
     */
    String getDescription();


    /**
     * @return the author and maintainer of the application
     */
    IContactInformation getContact();


    /**
     * The Icon symbolizing the Application, useful for desktop integration and graphical listing of the application.
     * 
     * @return icon of the application
     */
    ImageIcon getIcon();


    /**
     * @return the reason why this application is released (or delivered) now
     */
    String getReleaseReason();


    /**
     * @return the time and date when the application was released (or delivered) in ISO8601 format
     */
    String getReleaseTimestamp();


    /**
     * @return the time and date when the application itself was produced in ISO8601 format
     */
    String getFileTimestamp();


    /**
     * @return true if the information can be asumed valid
     */
    boolean isInformationValid();

}
