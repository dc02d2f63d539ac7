package de.pellerio.mst.libs.framework.mstapp.appinf;

/**
 * Contact information
 * 
 * 
 */
public interface IContactInformation {

    /**
     * @return people that might know the function and restrictions of the hole software
     */
    String getName();


    /**
     * @return email that might get the problem, request or message
     */
    String getEmail();


    /**
     * @return a phonenumber that might reach a spontaneous reaction to problems of the hole software
     */
    String getPhone();

}
