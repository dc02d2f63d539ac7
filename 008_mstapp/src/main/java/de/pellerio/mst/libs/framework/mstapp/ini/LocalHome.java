/*
 * Manages the local base directory in which the application stores files, plus an optional
 * separate directory for protocol files. Both paths, and a flag that selects the separate protocol
 * directory, live in static fields. They are loaded lazily from the user's Java Preferences on
 * first access and written back there on each change; when no home is stored, a directory chooser
 * asks the user. A value of <keep_off/> marks local saving as switched off, and then path methods
 * return NullDevice while getHome throws. A menu item lets the user pick a new base directory and
 * then asks for a restart.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class LocalHome {

  // * * Start static 'LocalHome' Daten   * *
  private static final String HOME_DIR_KEY  = "home_directory";           // permanenter Schluessel des Basisverzeichnises  
                                                                          //    eg '<parentDir>/HOME_DIR_NAME/'
  private static final String PROTOKOLL_HOME_DIR_KEY = "protokoll_home_directory";          // permanenter Schluessel des Protokoll Basisverzeichnises
  private static final String PROTOKOLL_HOME_DIR_ABW_KEY = "protokoll_home_directory_abw";  // Basisverzeichnis fuer Protokoll ist explizit
                                                                                            //    abweichend von der Wurzel
  
  private static final String NOHOME_VALUE = "<keep_off/>"; // Wird als Home verwendet, um dem Nutzer zu zeigen, dass das lokale Speichern deaktiviert ist.
  
  private static final String DEFAULT_HOME_PARENTDIR="c:\\";               // Vorgabe-Elternverzeichnis im Dialog
  
  public static final String HOME_DIR_NAME                      = "mst_app";    // HomeRelativer Verzeichnisname
  private static final String NO_PATH                            = "NullDevice"; // Pfad, wenn kein lokales Speichern gewuenscht ist
  private static final String PREF                               = "Pref_";      // Praefix fuer nutzerbezogene Einstellungsdateien
  /**
   * Null until init runs; afterwards it holds the value as stored, so a value starting with
   * <keep_off/> means local saving is off.
   */
  private static String home;
  /**
   * Null or empty means the protocol directory is the same as home.
   */
  private static String homeProtokoll;
  private static boolean isAbweichendesProtokoll;
  
  final static class PermanentStorage{
      
      /**
       * Reads a key from the user Preferences and trims the value. A null default becomes the text
       * "null", which init treats as unset. If the store cannot be read, a warning is logged and
       * the default, also as text, is returned.
       */
      public static final String loadStringByKey(String theKey, String defaultValue) {
          String result;
          try {

              result = ("" + getPreferences().get(theKey, "" + defaultValue)).trim();
          } catch (Exception e) {
              final String msg = "Kann die lokalen mstApp Systemeinstellungen nicht öffnen.";
              Logger.SWFW.warn(msg, e);

              result = ("" + defaultValue).trim(); // Fuer den Fall, dass die BackingStorage nicht funktioniert.
          }
          return result;
      }

      public static final void storeStringByKey(String theKey, String theString) {
          try {
              // Each successful store opens a modal warning dialog asking for a restart, so every
              // changed setting shows one dialog. Failures are logged, not thrown.
              getPreferences().put(theKey, "" + theString);
              final String msg = "PC weite Konfigurationsänderung: Bitte alle Applikationen neu starten!";
              JOptionPane.showMessageDialog(null, 
                      msg,
                      "Konfigurationsänderung",
                      JOptionPane.WARNING_MESSAGE);
          } catch (Exception e) {
              final String msg = "Kann die lokalen mstApp Systemeinstellung (" + theKey+", "+theString+") nicht schreiben. Lokales cashing ist "+(LocalHome.noLocalHomeWanted() ? "nicht ":"")+"eingeschaltet."; 
              Logger.SWFW.warn(msg, e);
          }
      }
      
      private static final Preferences getPreferences(){
          // The node belongs to the user and to LocalHome's package, so any class of that package
          // reading this node sees the same keys.
          Preferences preferences = Preferences.userNodeForPackage(LocalHome.class); 
          return preferences;
      }
      
  }
  
  final static class EnvironmentVariables{

    public final static String getFileSeparator(){
        // Loaded from the system property once and cached; "/" is used when the property is
        // missing.
        if(fileSeparator==null){
            fileSeparator= loadStringByKey("file.separator", "/"); // Unix is default.
        }
        return fileSeparator;
    }
    private static String fileSeparator;
    
    public final static String loadStringByKey(String key, String defaultValue) {
        String result;
        try{
            result = System.getProperty(key,defaultValue);
        }
        catch (Exception ex){
            Logger.SWFW.warn("can not load '"+key+"'", ex);
            result= defaultValue;
        }
        return result;
    }
 }

  
  //  * * Ende  Variablen   * *
  
  //     * *  Start Services   * * 
  
  public static final boolean noLocalHomeWanted() {
	  // The first call of any service here runs init through getHome_Unchecked, which may open the
	  // directory dialog. Null, empty or a <keep_off/> prefix all mean no local saving.
	  final String home = getHome_Unchecked();
      return home==null || home.isEmpty() || home.startsWith(NOHOME_VALUE);
  }
  /**
   * Unlike noLocalHomeWanted, this also counts a stored <keep_off/> as configured, since it
   * excludes only null and empty.
   */
  public static final boolean isLocalHomeConfiguered() {
      final String home = getHome_Unchecked();
      return home != null && !home.isEmpty();
  }

  /**
   * Callers must check noLocalHomeWanted first or handle the IllegalStateException.
   */
  public static final String getHome() {
        if (noLocalHomeWanted()){
          throw new IllegalStateException("The user does not want lokal Data.");
        }
        return getHome_Unchecked();
  }
  
  public static String getHomeProtokoll() {
      if (noLocalHomeWanted()){
          throw new IllegalStateException("The user does not want lokal Data.");
        }
        // Falls back to home unless a separate protocol directory is both stored and switched on.
        return getHomeProtokoll_Unchecked();
      }
  
  public static boolean hatAbweichendesProtokollVerzeichnis() {
      if (noLocalHomeWanted()){
          return false;
        }
        return isAbweichendesProtokoll;
      }
  
  /**
   * The chooser is preset to <keep_off/>, so cancelling switches local saving off even if a home
   * existed before; the answer is stored at once.
   */
  public static void changeHomeByUserDialog(){
      final String DEFAULT="<keep_off/>";
      String newHome = askTheUser(DEFAULT);
      setHome(newHome);
  }
  private static void setHome(String newHome) {
      if(newHome != home) { // Referenzvergleich
          home = newHome;
          PermanentStorage.storeStringByKey(HOME_DIR_KEY, newHome);
      }
  }
  /**Setzt das Basisverzeichnis.<br>
   *
   * @param newHome z.B. "C:\Beispiel"
   * @param isCachingErlaubt
   */
  static void setHome(String newHome, boolean isCachingErlaubt) {
      // With caching allowed, " C:\Beispiel " becomes "C:\Beispiel\" when the separator is "\";
      // otherwise local saving is switched off with <keep_off/>.
      setHome(isCachingErlaubt ? decorateWithFileSeparator(newHome.trim()) : NOHOME_VALUE);
      }
  public static void setHomeProtokoll(String newHomeProtokoll, boolean newIsAbweichendesProtokoll) {
      // Null becomes the empty text; any other value is trimmed and ended with a separator.
      newHomeProtokoll = (newHomeProtokoll==null) ? "" : decorateWithFileSeparator(newHomeProtokoll.trim());
      if(newHomeProtokoll != homeProtokoll) { // Referenzvergleich
          homeProtokoll = newHomeProtokoll.equalsIgnoreCase(home) ? "" : newHomeProtokoll; // Leerstring anstatt == Home
          PermanentStorage.storeStringByKey(PROTOKOLL_HOME_DIR_KEY, homeProtokoll);
      }
      // The flag is written only when it changes, and each write shows the restart dialog.
      if(newIsAbweichendesProtokoll != isAbweichendesProtokoll){
          isAbweichendesProtokoll = newIsAbweichendesProtokoll;
          PermanentStorage.storeStringByKey(PROTOKOLL_HOME_DIR_ABW_KEY, booleanToString(isAbweichendesProtokoll));
      }
  }
  /**
   * Stored as a single letter. stringToBoolean reads any text starting with T or t as true, so
   * "true" also counts, while null or empty reads as false.
   */
  private static String booleanToString(boolean b) {
      return b ? "T" : "F";
  }
  private static boolean stringToBoolean(String s) {
      if (s==null || s.isEmpty()){
          return false;
      }
      return s.toUpperCase().startsWith("T");
  }
  

//* **  Start Path's     * * *
  public final static String calcLocalPath(String srvName, String appName, String suffix) {
      // The application name doubles as the file name.
      return calcLocalPath(srvName, appName,appName, suffix);
  }

  public final static String calcLocalUserPath(String srvName, String appName, String suffix) {
      return calcLocalPath(srvName, appName, MstSecurity.get().getUser(), suffix);
  }

  /**
   * The file name is Pref_ followed by the current user; user "u1" with suffix ".ini" gives
   * "Pref_u1.ini".
   */
  public final static String calcLocalUserPrefPath(String srvName, String appName, String suffix) {
      return calcLocalPath(srvName, appName, PREF + MstSecurity.get().getUser(), suffix);
  }

  /**
   * When local saving is off, callers get the name NullDevice instead of a path, not an exception.
   */
  public final static String calcLocalPath(final String srvName, final String appName, final String fileName, final String suffix) {
      if(noLocalHomeWanted()) {
          return NO_PATH;
      }
      return calcLocalDirectory(srvName, appName) + fileName + suffix;
  }

  public static String calcLocalDirectory(final String srvName, final String appName) {
      if(noLocalHomeWanted()) {
          return NO_PATH;
      }
    final String appDirBez;
    if (appName != null && appName.length() > 0) {
      appDirBez = appName + File.separator;
    } else {
      appDirBez = "";
    }
    // Home "D:\work\mst_app\", server "srv" and application "app" give "D:\work\mst_app\srv\app\"
    // on Windows; a null or empty application name leaves out the last level.
    return getHome() + srvName + File.separator + appDirBez;
  }
  /**Legt den noch nicht vorhandenen Pfad samt Elternverzeichnissen an.
 * @param lokalesVerz
 */
  public static void tryToCreateAllParentDirs(String lokalesVerz) {
	  if(noLocalHomeWanted()) {
	      return;
	  }
	  // Existing paths are left alone, and mkdirs creates any missing parents as well.
	  File file=new File(lokalesVerz);
	  if(file.exists()) {
	      return;
	  }
	  file.mkdirs();
	  Logger.SWFW.info("Created new Directory: '" +  lokalesVerz +"'");
	}
  
//  * * ENDE Paths   * * * *
//* * START GUI    * *  
  /**Installiert ein Menue-Element um das Basisverzeichnis zu Ändern.<br>
   *
   * @param menuParent
   */
  public static void initAndRegisterJMenuForAllowLocalHome(JMenu menuParent) {
    final JMenuItem item = new JMenuItem("Setze Basis Verzeichnis für das lokale Speichern.");
    item.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e) {
            changeHomeByUserDialog();
            final Object sourceAsObject = e.getSource();
            if (sourceAsObject instanceof Component) {
                final Component component = (Component) sourceAsObject;
                // The item's state is refreshed after the dialog; it stays enabled if the user
                // cancelled, because home is then <keep_off/>.
                component.setEnabled(noLocalHomeWanted());
            }           
            JOptionPane.showMessageDialog(null, 
                    "Bitte die Anwendung neu starten ein neues lokales Verzeichnis ist eingerichtet worden ('" + home+"'). Die Menues zum schreiben verweisen auf veraltete Pfade.",
                    "Bitte um Neustart.",
                    JOptionPane.PLAIN_MESSAGE);
        }
    });
    // Offered only while local saving is off.
    item.setEnabled(noLocalHomeWanted());
    menuParent.add(item);
  }
  // * * Start FileChooser * * 
  
  public final static String askTheUser(final String defaultHome) {
    final JFileChooser filechooser = new JFileChooser(
        defaultParentDir(defaultHome));
    filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    filechooser.setApproveButtonText("OK (Select this Parent Directory)");
    filechooser
        .setDialogTitle("Root Directory for 'MstApp Files Directory'. Default: 'c:\\'.");
    // A new JFrame serves as the dialog owner; with the default <keep_off/>, the chooser starts in
    // c:\.
    int returnVal = filechooser.showOpenDialog(new JFrame());
    
    if (JFileChooser.APPROVE_OPTION == returnVal) {
      final File optdir = filechooser.getSelectedFile();
      if (optdir != null && optdir.getPath() != "") {
        // The chosen folder is treated as the parent: "D:\work" yields home "D:\work\mst_app\".
        final String parentDirectoryName = optdir.getPath();
        return decorateWithFileSeparator(calcHome(parentDirectoryName));
       }
    } else {
      return decorateWithFileSeparator(defaultHome);  // bei cancel
      
    }
    // Reached when the dialog is approved without a usable selection; the default is returned
    // unchanged.
    return defaultHome;
  }
  
  /**
   * The <keep_off/> marker passes through; any other parent gets HOME_DIR_NAME appended, with
   * separators.
   */
  private static String calcHome(final String parDir) {
    if(parDir == NOHOME_VALUE){
        return NOHOME_VALUE;
    }
    return decorateWithFileSeparator(parDir) + decorateWithFileSeparator(HOME_DIR_NAME);
  }
  private final static String defaultParentDir(final String defaultHome) {
    if(defaultHome == NOHOME_VALUE || defaultHome == null || defaultHome == ""){
        return DEFAULT_HOME_PARENTDIR;
    }
    return parentDir(defaultHome, DEFAULT_HOME_PARENTDIR); 
  }
  
  private final static String parentDir(String dir, String defaultDir) {
    dir= defaultDir;
    try {
        final File f_dir = new File(dir);
        dir = f_dir.getParent();
        if (dir != null) {
            dir += EnvironmentVariables.getFileSeparator();
        }
    } catch (Exception ex) {
    }
    return dir;
  }
  /**
   * The <keep_off/> marker, in any letter case, and names already ending in the separator are
   * returned unchanged; "D:\work" becomes "D:\work\" when the separator is "\".
   */
  private final static String decorateWithFileSeparator(String dirName) {
    final String fileSeparator = EnvironmentVariables.getFileSeparator();
    if ("<keep_off/>".equalsIgnoreCase(dirName) || dirName.endsWith(fileSeparator)) {
        return dirName;
    }
    return dirName + fileSeparator;
  }

//   *  * Ende FileChooser   * *  
  
//  * * Start helper   * *  
 
  private static synchronized String getHome_Unchecked(){
      // Synchronized so that only one thread runs init at a time, and later callers see the home
      // it loaded.
      if(home==null){
          init();
      }
      return home;
  }
  
  private static final String getHomeProtokoll_Unchecked(){
      if(homeProtokoll==null || homeProtokoll.isEmpty() || homeProtokoll.equals("null") || !isAbweichendesProtokoll){
          return getHome_Unchecked();
      }
      return homeProtokoll;
  }
 

  /** Laedt die lokalen Verzeichnis-Einstellungen aus den Nutzer-Preferences.*/
  private static final void init() {
      home = null;
      homeProtokoll = null;
      try {
          // Nutzerpfad 'home' wird aus den Nutzer-Preferences (bleiben ueber einen Neustart erhalten) geholt.
          String defaultValue=null;
          // With a null default, a missing key comes back as the text "null", which the startsWith
          // check below catches.
          final String storedHome = PermanentStorage.loadStringByKey(HOME_DIR_KEY, defaultValue);
          if(storedHome==null || storedHome.isEmpty() || storedHome.startsWith("null")){
              // No home is stored, so the user is asked; setHome both sets the answer and stores
              // it.
              changeHomeByUserDialog();
          } else {
              home = storedHome; // erst jetzt gesetzt: vor der Antwort des Nutzers gab es "null..." Pfade
          }
          
          // Pruefe das Protokoll-Verzeichnis
          homeProtokoll = PermanentStorage.loadStringByKey(PROTOKOLL_HOME_DIR_KEY, defaultValue); 
          // An empty or unset protocol directory, or one equal to home, is dropped to null so that
          // home is used instead.
          if(homeProtokoll.isEmpty() || homeProtokoll.equals(home) || homeProtokoll.startsWith("null")){
          	homeProtokoll = null;
          }
          // Default for the flag when it was never stored: "T" if a distinct protocol directory
          // survived the check above, otherwise "F".
          String defaultB = booleanToString(homeProtokoll==null ? false : !homeProtokoll.equals(home)); // wenn unbestimmt --> false
          String stringValue = PermanentStorage.loadStringByKey(PROTOKOLL_HOME_DIR_ABW_KEY, defaultB);
          isAbweichendesProtokoll = stringToBoolean(stringValue); 
              
      } catch (Exception e) {
          // Also kein lokales Speichern !
          home = NOHOME_VALUE;
      }

    }

}
