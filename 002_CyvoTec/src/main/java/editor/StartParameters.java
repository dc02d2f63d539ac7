/*
 * Holds the editor's user preferences as a lazily created singleton. The constructor loads them
 * from a properties file in the home directory, builds a class loader from the plugin path and
 * external libraries, then resolves the plugin to a local file, first copying it down when the
 * path is a URI. The preferences are written back only when save is called. The setters for the
 * plugin path and the libraries rebuild that loader, so callers must call getClassLoader again
 * after a change. A list of recent files, newest first and capped at twenty entries, is kept
 * alongside.
 */
package editor;

import JalveZo.ShowException;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import xmlparser.DOOCSParser;
import xmlparser.IntegerParser;

public class StartParameters {

  String m_PropertiesFilename = System.getProperty("user.home")+File.separatorChar+".jddd";
  private URLClassLoader newCL;
  private File pluginFile = null;

  /**
   * These defaults hold only while no properties file exists; once it does, read overwrites most
   * of them, including with false or null for absent keys.
   */
  private int m_Height = 750;
  private int m_Width = 1070;
  private int m_Divider_Hor1 = 200;
  private int m_Divider_Hor2 = 600;
  private int m_Divider_Ver1 = 350;
  private boolean m_DefaultGrid = true;
  private boolean m_ShowUpdateNotification = true;
  private boolean m_ShowConsole = true;
  private String m_Grid_XY = "10,10";
  private String m_LastPrinter = null;
  private String m_DefaultPrinter = null;
  private String m_EnsHost = null;
  private String m_TineEnsHost = null;
  private String m_SvnRepository = null;
  private String m_HttpRepository = null;
  private String m_SvnName = null;
  private String m_SvnPassword = null;
  private String m_PluginPath = null;
  private String m_ExternalLibraries = null;
  private String m_Directory = System.getProperty("user.home");
  private String m_DataDirectory = System.getProperty("user.home");
  private String m_SvnDirectory = null;
  /**
   * Recent files, newest first, stored under the keys file0, file1 and so on.
   */
  private final ArrayList<String> m_Files = new ArrayList<>();
  private String m_PersonalizedErrorMessages = null;

  /**
   * Created by the first getInstance call; the method is synchronized, so concurrent first calls
   * still build only one instance.
   */
  private static StartParameters instance;

  /**
   * read must run first, because both later steps depend on the plugin path and library list it
   * loads.
   */
  private StartParameters() {
    read();
    setClassLoader();
    setPluginFile();
  }

  public static synchronized StartParameters getInstance() {
    if (instance == null) {
      instance = new StartParameters();
    }

    return instance;
  }

  /**
   * When the file is missing, nothing changes and the defaults stay. An IO or number-format
   * failure is reported through ShowException. Fields assigned before the failure keep their
   * loaded values, and the rest keep their defaults.
   */
  private void read() {
    Properties properties = new Properties();
    if (new File(m_PropertiesFilename).exists()) {
      InputStream inStream = null;
      try {
        inStream = new FileInputStream(m_PropertiesFilename);
        properties.load(inStream);
        // Keys are applied in order, so a bad height value stops at once and leaves the width,
        // dividers and every later key untouched.
        m_Height = IntegerParser.parseInt(properties.getProperty("height"));
        m_Width = IntegerParser.parseInt(properties.getProperty("width"));
        m_Divider_Hor1 = IntegerParser.parseInt(properties.getProperty("divider_hor1"));
        m_Divider_Hor2 = IntegerParser.parseInt(properties.getProperty("divider_hor2"));
        m_Divider_Ver1 = IntegerParser.parseInt(properties.getProperty("divider_ver1"));
        // Boolean.parseBoolean gives true only for "true", ignoring case, so an absent key yields
        // false rather than the field's default of true.
        m_DefaultGrid = Boolean.parseBoolean(properties.getProperty("defaultGrid"));
        m_PersonalizedErrorMessages = properties.getProperty("personalizedErrorMessages");
        m_ShowUpdateNotification = Boolean.parseBoolean(properties.getProperty("showUpdateNotification"));
        m_ShowConsole = Boolean.parseBoolean(properties.getProperty("showConsole"));
        // The grid and the host, repository and name keys keep their current values when absent.
        // The printer, plugin, library and directory keys become null instead.
        if (properties.getProperty("grid") != null)
          m_Grid_XY = properties.getProperty("grid");
        m_DefaultPrinter = properties.getProperty("defaultPrinter");
        m_PluginPath = properties.getProperty("pluginPath");
        m_ExternalLibraries = properties.getProperty("externalLibraries");
        if (properties.getProperty("ensHost") != null)
          m_EnsHost = properties.getProperty("ensHost");
        if (properties.getProperty("tineEnsHost") != null)
          m_TineEnsHost = properties.getProperty("tineEnsHost");
        if (properties.getProperty("svnRepository") != null)
          m_SvnRepository = properties.getProperty("svnRepository");
        if (properties.getProperty("httpRepository") != null)
          m_HttpRepository = properties.getProperty("httpRepository");
        if (properties.getProperty("svnName") != null)
          m_SvnName = properties.getProperty("svnName");
        m_Directory = properties.getProperty("directory");
        m_DataDirectory = properties.getProperty("dataDirectory");
        m_SvnDirectory = properties.getProperty("svnDirectory");
        // Only file0 through file19 are read, and gaps are skipped, so file0 and file5 load as
        // entries 0 and 1.
        for (int i=0;i<20;i++) {
          String f = properties.getProperty("file"+i);
          if (f != null) m_Files.add(f);
        }
      } catch (IOException | NumberFormatException ex) {
        ShowException.show(null, "StartParameters", ex);
      } finally {
        try {
          if (inStream != null) inStream.close();
        } catch (IOException e) {
          ShowException.show(null, "StartParameters", e);
        }
      }
    }
  }

  /**
   * Window geometry is taken from the arguments, not the fields, so the stored size and divider
   * values change on disk but the getters keep returning the values from startup. The file is
   * rewritten whole, so any key not set here disappears from it.
   */
  public void save(int newWidth, int newHeight, int newDividerHor1, int newDividerHor2, int newDividerVer1) {
    Properties properties = new Properties();
    OutputStream outStream = null;

    // A printer recorded through setLastPrinter becomes the default only while no default exists,
    // and the field itself is updated, not just the saved copy.
    if (m_DefaultPrinter == null) m_DefaultPrinter = m_LastPrinter;
    try {
      properties.setProperty("height", Integer.toString(newHeight));
      properties.setProperty("width", Integer.toString(newWidth));
      properties.setProperty("divider_hor1", Integer.toString(newDividerHor1));
      properties.setProperty("divider_hor2", Integer.toString(newDividerHor2));
      properties.setProperty("divider_ver1", Integer.toString(newDividerVer1));
      properties.setProperty("defaultGrid", Boolean.toString(m_DefaultGrid));
      if (m_PersonalizedErrorMessages != null) properties.setProperty("personalizedErrorMessages", m_PersonalizedErrorMessages);
      properties.setProperty("showUpdateNotification", Boolean.toString(m_ShowUpdateNotification));
      properties.setProperty("showConsole", Boolean.toString(m_ShowConsole));
      if (m_Grid_XY != null) properties.setProperty("grid", m_Grid_XY);
      if (m_DefaultPrinter != null) properties.setProperty("defaultPrinter", m_DefaultPrinter);
      if (m_EnsHost != null) properties.setProperty("ensHost",m_EnsHost);
      if (m_TineEnsHost != null) properties.setProperty("tineEnsHost", m_TineEnsHost);
      if (m_SvnRepository != null) properties.setProperty("svnRepository",m_SvnRepository);
      if (m_HttpRepository != null) properties.setProperty("httpRepository",m_HttpRepository);
      if (m_SvnName != null) properties.setProperty("svnName",m_SvnName);
      if (m_PluginPath != null) properties.setProperty("pluginPath",m_PluginPath);
      if (m_ExternalLibraries != null) properties.setProperty("externalLibraries",m_ExternalLibraries);
      if (m_Directory != null) properties.setProperty("directory",m_Directory);
      if (m_DataDirectory != null) properties.setProperty("dataDirectory",m_DataDirectory);
      if (m_SvnDirectory != null) properties.setProperty("svnDirectory",m_SvnDirectory);
      // Entries are renumbered from zero by their list position, so the file matches the current
      // order.
      for (int i=0;i<m_Files.size();i++) {
        if (m_Files.get(i) != null) properties.setProperty("file"+i, m_Files.get(i));
      }
      outStream = new FileOutputStream(m_PropertiesFilename);
      properties.store(outStream,null);
    } catch (IOException ex) {
      ShowException.show(null, "StartParameters", ex);
    } finally {
      try {
        if (outStream != null) outStream.close();
      } catch (IOException e) {
        ShowException.show(null, "StartParameters", e);
      }
    }
  }

  public int getHeight() {
    return m_Height;
  }

  public int getWidth() {
    return m_Width;
  }

  public int getDividerHor1() {
    return m_Divider_Hor1;
  }

  public int getDividerHor2() {
    return m_Divider_Hor2;
  }

  public int getDividerVer1() {
    return m_Divider_Ver1;
  }

  public boolean getDefaultGrid() {
    return m_DefaultGrid;
  }

  public void setDefaultGrid(boolean grid) {
    m_DefaultGrid = grid;
  }

  public String getPersonalizedErrorMessages() {
    return m_PersonalizedErrorMessages;
  }

  public void setPersonalizedErrorMessages(String pers) {
    m_PersonalizedErrorMessages = pers;
  }

  
  public boolean getShowUpdateNotification() {
    return m_ShowUpdateNotification;
  }

  public void setShowUpdateNotification(boolean show) {
    m_ShowUpdateNotification = show;
  }

   
   public boolean getShowConsole() {
    return m_ShowConsole;
  }

  public void setShowConsole(boolean show) {
    m_ShowConsole = show;
  }

  public String getGridXY() {
    return m_Grid_XY;
  }

  public void setGridXY(String grid) {
    m_Grid_XY = grid;
  }

  public String getLastPrinter() {
    return m_LastPrinter;
  }

  public void setLastPrinter(String printer) {
    m_LastPrinter = printer;
  }

  public String getDefaultPrinter() {
    return m_DefaultPrinter;
  }

  public void setDefaultPrinter(String printer) {
    m_DefaultPrinter = printer;
  }

  public String getEnsHost() {
    return m_EnsHost;
  }

  public void setEnsHost(String host) {
    m_EnsHost = host;
  }

  public String getTineEnsHost() {
    return m_TineEnsHost;
  }

  public void setTineEnsHost(String host) {
    m_TineEnsHost = host;
  }

  public String getSvnRepository() {
    return m_SvnRepository;
  }

  public void setSvnRepository(String repos) {
    m_SvnRepository = repos;
  }

  public String getHttpRepository() {
    return m_HttpRepository;
  }

  public void setHttpRepository(String repos) {
    m_HttpRepository = repos;
  }

  public String getSvnName() {
    return m_SvnName;
  }

  public void setSvnName(String name) {
    m_SvnName = name;
  }
  public String getSvnPassword() {
    return m_SvnPassword;
  }

  public void setSvnPassword(String passw) {
    m_SvnPassword = passw;
  }

   public String getPluginPath() {
    return m_PluginPath;
  }

  /**
   * Rebuilds the loader and re-resolves the plugin at once, so a URI path is downloaded on the
   * calling thread.
   */
  public void setPluginPath(String path) {
    m_PluginPath = path;
    setClassLoader();
    setPluginFile();
  }
  
  public String getExternalLibraries() {
    return m_ExternalLibraries;
  }

  /**
   * Only the class loader is rebuilt; the plugin file stays as it was.
   */
  public void setExternalLibraries(String libs) {
    m_ExternalLibraries = libs;
    setClassLoader();
  }

   public String getDirectory() {
    return m_Directory;
  }

  public void setDirectory(String dir) {
    m_Directory = dir;
  }

  public String getDataDirectory() {
    return m_DataDirectory;
  }

  public void setDataDirectory(String dir) {
    m_DataDirectory = dir;
  }
  public String getSvnDirectory() {
    return m_SvnDirectory;
  }

  public void setSvnDirectory(String dir) {
    m_SvnDirectory = dir;
  }

  /**
   * Returns the live list, not a copy, so caller edits change what save writes.
   */
  public ArrayList getFiles() {
    return m_Files;
  }

  /**
   * Moves or inserts the file at the front, matching names case-insensitively. For example, adding
   * "b" to [a, B, c] gives [b, a, c]. A twenty-first entry pushes out the oldest one, at index 20.
   */
  public void addFile(String file) {
    for (int i=0;i<m_Files.size();i++) {
      if (m_Files.get(i) != null && m_Files.get(i).equalsIgnoreCase(file)) m_Files.remove(i);
    }
    m_Files.add(0, file);
    if (m_Files.size()>20) m_Files.remove(20);
  }

/**
 * Creates a new URLClassLoader and add the external libraries.
 */
  private void setClassLoader() {
    // An entry that URIValidator accepts is used as a URL as given; anything else is treated as a
    // local path. Libraries are split on whitespace. A malformed library entry drops the remaining
    // entries, but the loader is still built from those gathered so far. A malformed plugin URL
    // reaches the outer catch, so newCL keeps its earlier value.
    try {
      ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
      List<URL> mylist = new ArrayList<>();
      if (m_PluginPath != null && m_PluginPath.length()>0) {
        if (URIValidator.isValidURI(m_PluginPath)) {
          mylist.add(new URL(m_PluginPath));
        } else {
          File file = new File(m_PluginPath);
          mylist.add(file.toURI().toURL());
        }
      }
      if (m_ExternalLibraries != null && m_ExternalLibraries.length()>0) {
        try {
          StringTokenizer st = new StringTokenizer(m_ExternalLibraries);
          while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            if (URIValidator.isValidURI(entry)) {
              mylist.add(new URL(entry));
            } else {
              File file = new File(entry);
              mylist.add(file.toURI().toURL());
            }
          }
        } catch (MalformedURLException ex) {
          System.out.println("1.StartParameters: "+ex);
        }
      }
      URL[] array= mylist.toArray(new URL[mylist.size()]);
      // The parent is the thread's context loader, and URLClassLoader asks the parent first, so a
      // class present in both comes from the parent.
      newCL = new URLClassLoader(array, oldCL);
    } catch (MalformedURLException mue) {
      System.out.println("2.StartParameters: "+mue);
    }
  }
  
  /**
   * 
   * @return URLClassLoader
   */
  public URLClassLoader getClassLoader() {
    return newCL;
  }

  /**
   * A URI is streamed to a local file named after its last path segment. Any other non-empty path
   * is used directly, without a check that it exists. When the path is null or empty, pluginFile
   * keeps its earlier value and the plugin is not marked loaded.
   */
  private void setPluginFile() {
    InputStream in = null;
    OutputStream out = null;
    try {
      if (m_PluginPath != null && m_PluginPath.length()>0) {
        if (URIValidator.isValidURI(m_PluginPath)) {
          URL url = new URL(m_PluginPath);
          in = url.openStream();
          // The name keeps its leading slash: for a URL path of /x/plugin.jar it is "/plugin.jar",
          // which is then appended after a separator.
          String filename = url.getPath().substring(url.getPath().lastIndexOf('/'));
          // With a display the copy goes to the user's home directory, while headless runs write
          // to a new private temporary directory. An existing file of that name is overwritten.
          if (!GraphicsEnvironment.isHeadless()) {
            pluginFile = new File(System.getProperty("user.home")+File.separatorChar+filename);
          } else {
            pluginFile = new File(Files.createTempDirectory("jddd").toString()+File.separatorChar+filename);
          }
          out = new FileOutputStream(pluginFile);
          byte[] buf = new byte[1024];
          int len;
          // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
          while( ( len = in.read(buf) ) > 0 ){
            out.write(buf, 0, len);
          }
        } else {
          pluginFile = new File(m_PluginPath);
        }
        // Reached only when resolving or copying raised no exception, so a failed download leaves
        // the plugin unmarked.
        DOOCSParser.setPluginLoaded(true,m_PluginPath);
      }
    } catch (MalformedURLException mue) {
      System.out.println("3.StartParameters: "+mue);
    } catch (IOException ex) {
      System.out.println("4.StartParameters: "+ex);
    } finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException ex) {
        System.out.println("5.StartParameters: "+ex);
      }
    }
  }

  /**
   * Null until a non-empty plugin path has been resolved without error.
   */
  public File getPluginFile() {
    return pluginFile;
  }
}
