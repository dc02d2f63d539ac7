/*
 * Makes the about menu item. It holds a menu title and a help address, and createMenuItem returns
 * a JMenuItem whose click opens an _AboutDialog over the most recently created main frame. It
 * returns null when application information is missing or invalid, or when building the item
 * fails. Application information comes from ApplikationKind.Automatic. If that lookup throws, only
 * the debug user gets a placeholder IApp; every other user gets null.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.appinf.ILib;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

final class _HelpAbout {

    /** Der Title des Menü-Eintrags. */
    private final String mnuTitle;
    
    /** Die HTTP-Addresse, bei der man mehr über die Applikation erfahren kann. */
    private final String hlpURI;
    
    
    // *************************************************************** [Life cycle] ****************************
    /**
     * <h1><font class="text" color="#990066">ermöglicht ein HelpAbout-Fenster</font></h1>
     * 
     * <dl>
     *  <dt><b>Title:</b></dt>
     *  <dd>HelpAbout</dd>
     *  <dt><b>Description here:</b></dt>
     *  <dd>Erzeugt auf Anforderung einen Abgout-Dialog</dd>
     * </dl>
     */
    _HelpAbout(
  			/** Der Title des Menü-Eintrags. */   String mnuTitle,
  			/** Die HTTP-Addresse, bei der man mehr über die Applikation erfahren kann. */    String hlpURI
  	)			{
      this.mnuTitle              = mnuTitle;
      this.hlpURI                = hlpURI;
  }
  
     
    
	// *************************************************************** [MenuItem] ****************************
	
    public JMenuItem createMenuItem()                                          { return createMenuItem(false);}
    /**
     * The modal flag is captured by the listener, so every dialog opened from this item uses the
     * same modality.
     */
    public JMenuItem createMenuItem(final boolean modal)                       {
        final JMenuItem mItem;
        try {
            mItem = new JMenuItem(getMnuTitle());
            
            // Ohne gültige Applikationsinformation gibt es keinen Menüeintrag.
            if(!getAnLaApplicationInformation().isInformationValid()) {
                // Callers must handle a null item, which means no about entry is added. A null
                // IApp from the lookup also ends here, because the validity call on it throws and
                // the outer catch below returns null.
                return null;
            }
            
            // Action
            mItem.addActionListener(new ActionListener() {
                
                @Override  public void actionPerformed(ActionEvent evt) {
                    try {
                        // The application information is looked up again on each click, not reused
                        // from the check above. The title is passed through
                        // Main.calcAnnotatedTitle.
                        final _AboutDialog about = 
                                _AboutDialog.createAboutDialog(
                                        getFrameMain()
                                        , Main.calcAnnotatedTitle(getMnuTitle())
                                        , getHlpURI()
                                        , getAnLaApplicationInformation()
                                        , modal);
                        
                        about.setVisible(true);
                    } catch (final Throwable th) {                    
                        // Any failure while building or showing the dialog is logged and
                        // swallowed, so no exception reaches the event dispatch thread.
                        Logger.SWFW.warn(th);                        
                    }
                }
            });

        } catch (final Throwable th) {
            // Catches Throwable, so errors as well as exceptions lead to a null item instead of
            // breaking menu construction.
            Logger.SWFW.warn("Problem with AnLa about box: " + th , th);
            return null;
        }
        
        return mItem;        
    }
    
    // *************************************************************** [get/setzen] ****************************

    
    private final String getMnuTitle()                               { return this.mnuTitle; }
    private final String getHlpURI()                                 { return this.hlpURI; }
    
    /**
     * The owner is whichever main frame was created last, which need not be the frame holding this
     * menu.
     */
    private MstFrameMain getFrameMain()                              { return Main.getLastCreatedFrame(); }
    
    private IApp getAnLaApplicationInformation() {
        try {
            return ApplikationKind.Automatic.getApplicationInformation();
        
        } catch (Throwable th) {
            // Any Throwable from the lookup lands here; the log text assumes a run inside an IDE.
            Logger.SWFW.warn("Warscheinlich in IDE.", th);
                    
            // Ohne Applikationsinformation bekommt nur der Debug-Benutzer ein Platzhalter-IApp,
            // dessen Titel aus Main.getAppName() stammt.
            final boolean isInDebugMode = "devuser".equalsIgnoreCase(MstSecurity.get().getUser());        
            // The placeholder is given only when the current user equals the debug user name,
            // ignoring case. All others get null, so no menu item is produced.
            return isInDebugMode ? new AnLa_App_DesparatelyDebugging() : null;
        }
    }
    
    
    // *************************************************************** [IApp-Adapter] ****************************
    
    
    private final class AnLa_App_DesparatelyDebugging implements IApp {
        
        @Override public IContactInformation getContact()        {
            return new IContactInformation() {
                
                @Override public String getEmail()               {return "team01 @ mailhost.example";}
                @Override public String getName()                {return "team01";}
                @Override public String getPhone()               {return "0000-...";}
            };
        }
        @Override public String getDescription() 				{return "###Sorry only dummy getDescription().";}
        @Override public String getFileTimestamp()              {return "###Sorry only dummy getFileTimestamp().";}
        @Override public String getHelp()                       {return "###Sorry only dummy getHelp().";}
        @Override public String getHelpBase()                   {return "###Sorry only dummy getHelpBase().";}
        @Override public String getHelpUrl()                    {return "###Sorry only dummy getHelpUrl().";}
        /**
         * A null icon gives the dialog no tab icon and no window image.
         */
        @Override public ImageIcon getIcon()                     {return null;}
        @Override public String getName()                        {return "###Sorry only dummy getName().";}
        @Override public String getReleaseReason()               {return "###Sorry only dummy getReleaseReason().";}
        @Override public String getTitle()                       {return Main.getAppName();}
        @Override public String getVersion()                     {return "###Sorry only dummy getVersion().";}
        /**
         * An empty list leaves the library tab without rows.
         */
        @Override public Collection<ILib> getJars()              {return Collections.emptyList();}
        @Override public String getReleaseTimestamp()            {return "###Sorry only dummy getReleaseTimestamp().";}
        /**
         * Always true, so createMenuItem accepts the placeholder and builds the item.
         */
        @Override public boolean isInformationValid()            {return true;}
    }
}
