/*
 * Holds an immutable contact name, phone and email. They are filled either from author.*
 * configuration properties or from a free-text vendor string with phone: and email: tags, or all
 * left null by the package-private constructor. A null name is what makes AApp treat application
 * information as invalid.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.Properties;

/**
 * The name and phone number of the person that has the management and maintance reponsablity
 * 
 */
public final class ContactInformation implements IContactInformation {

    private final String name;
    private final String phone;
    private final String email;


    /**
     * @param properties Konfiguration
     */
    public ContactInformation( final Properties properties ) {
        super();
        final String firstName = properties.getProperty( "author.firstName", null );
        final String lastName = properties.getProperty( "author.lastName", null );
        String emailDefault;
        // The name and the default email both need both name parts; if either part is missing,
        // both stay null.
        if ( firstName == null || lastName == null ) {
            name = null;
            emailDefault = null;
        } else {
            name = firstName + " " + lastName;
            emailDefault = firstName + "." + lastName;
        }
        phone = properties.getProperty( "author.phone", null );
        final String propertyEmail = properties.getProperty( "author.email", null );
        // An explicit author.email wins; otherwise firstName.lastName at the fixed domain is used,
        // so A and B give A.B at that domain.
        if ( propertyEmail == null ) {
            if ( emailDefault == null ) {
                email = null;
            } else {
                email = emailDefault + "@mail.example";
            }
        } else {
            email = propertyEmail;
        }
    }


    /**
     * @param vendor Hersteller Informationsstring
     */
    public ContactInformation( final String vendor ) {
        super();
        Logger.SWApp.debug( "Vendor: " + vendor );
        final String phoneTag = "phone:";
        final String emailTag = "email:";
        // An empty tag matches at index 0, so the name is the text before the first tag.
        name = getTagValue( vendor, "" );
        phone = getTagValue( vendor, phoneTag );
        email = getTagValue( vendor, emailTag );
    }


    /**
     * Contructor
     */
    ContactInformation() {
        super();
        email = null;
        name = null;
        phone = null;
    }


    private static String getTagValue( final String vendor, final String tag ) {
        // The tag search ignores case; vendor must not be null.
        final int tagStart = vendor.toLowerCase().indexOf( tag.toLowerCase() );
        if ( tagStart < 0 )
            return null;
        int tagEnd = vendor.indexOf( ':', tagStart + tag.length() );
        if ( tagEnd < 0 ) // no next tag?
            return vendor.substring( tagStart + tag.length() ).trim(); // until the end

        // Example for "A B phone: 1 email: x": phone finds the next colon at 18 and takes " 1
        // emai", ending one character before it, then drops the last word, giving "1". The name
        // likewise gives "A B". Email has no later colon, so it takes " x", trimmed to "x".
        final String tempValue = vendor.substring( tagStart + tag.length(), tagEnd - 1 );
        tagEnd = tempValue.lastIndexOf( " " );
        if ( tagEnd < 0 )
            return tempValue.trim();
        return tempValue.substring( 0, tagEnd ).trim();
    }


    @Override
    public String getEmail() {
        return email;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public String getPhone() {
        return phone;
    }

}
