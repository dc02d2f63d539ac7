package de.pellerio.mst.libs.framework.mstapp.appinf;

import java.util.Collection;
import java.util.Collections;

import javax.swing.ImageIcon;

/**
 * The Base of all java classes that interact as an application with the kernel of this java framework.
 * 
 */
public abstract class AApp implements IApp {

    /**
     * Instance that provides no information
     */
    private final static class NullPattern extends AApp {

        /**
         * Shared empty objects, so callers of the null application never receive null contact or
         * icon.
         */
        private final ContactInformation noContact = new ContactInformation();
        private final ImageIcon noIcon = new ImageIcon();


        private NullPattern() {
            super();
        }


        /**
         * The null application always reports its information as invalid.
         */
        @Override
        public boolean isInformationValid() {
            return false;
        }


        @Override
        public String getTitle() {
            return "";
        }


        @Override
        public String getName() {
            return "";
        }


        @Override
        public String getVersion() {
            return "";
        }


        @Override
        public Collection<ILib> getJars() {
            return Collections.emptyList();
        }


        @Override
        public String getHelp() {
            return "";
        }


        @Override
        public String getDescription() {
            return "";
        }


        @Override
        public IContactInformation getContact() {
            return noContact;
        }


        @Override
        public ImageIcon getIcon() {
            return noIcon;
        }
    }

    /**
     * The No application pattern
     */
    public static final IApp Null = new NullPattern();


    @Override
    public String getHelpBase() {
        return "http://wiki.example/";
    }


    /**
     * A null help yields the base address; a help containing "://" is taken as complete; anything
     * else is appended, e.g. "app/x" gives base plus "app/x".
     */
    @Override
    public String getHelpUrl() {
        final String help = getHelp();
        if ( help == null )
            return getHelpBase();
        return isCompleteAddress( help ) ? help : getHelpBase() + help;
    }


    /**
     * Is the String a URI that points to a location
     * 
     * @param sURL the String to test
     * @return true if it is a complete address
     */
    private boolean isCompleteAddress( final String sURL ) {
        return sURL != null && sURL.contains( "://" );
    }


    @Override
    public String getFileTimestamp() {
        return "";
    }


    @Override
    public String getReleaseReason() {
        return "";
    }


    @Override
    public String getReleaseTimestamp() {
        return "";
    }


    /**
     * Information counts as valid once a contact name exists; getContact must not return null
     * here.
     */
    @Override
    public boolean isInformationValid() {
        return getContact().getName() != null;
    }

}
