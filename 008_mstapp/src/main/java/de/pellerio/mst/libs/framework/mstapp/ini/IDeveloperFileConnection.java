/*
 * Reads and writes one developer file as a whole string, and reports its type, full name, web
 * address, name inside the web server and a writability flag.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface IDeveloperFileConnection {

  String read() throws FileNotFoundException, MalformedURLException, IOException;

  void write(String iniPhrase) throws FileNotFoundException, IOException, IllegalStateException;

  String getFileTyp();

  String getFullWebAddress();

  String getFullFileName();

  String getFullFileNameInsideWebServer();

  boolean isOkForWriting();

}
