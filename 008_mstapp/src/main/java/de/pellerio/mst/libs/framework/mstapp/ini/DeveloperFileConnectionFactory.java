/*
 * Builds a connection to one developer file by wrapping a single data object, created from the
 * application info and raw file name, in an anonymous IDeveloperFileConnection. Every interface
 * method delegates to that one object, so reads, writes and the reported type, name and address
 * all refer to the same file. The file name inside the web server is not stored; it is derived
 * from the web address on each call.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class DeveloperFileConnectionFactory {

  public static IDeveloperFileConnection createIniFileConnection(ApplicationInfo mstAppInfo,
      String rawFileName) {

    // The object is created once per call and captured by the anonymous class, so it lives as long
    // as the returned connection.
    final ABaseData<? extends IIniFileRoot> bD = new BaseDataForTheDeveloper<>(mstAppInfo, rawFileName);

    final IDeveloperFileConnection dFileConnection = new IDeveloperFileConnection() {

      @Override
      public String getFileTyp() {
        return bD.getFileTyp();
      }

      @Override
      public String getFullFileName() {
        return bD.getFileName();
      }

      @Override
      public String getFullWebAddress() {
        return bD.getWebAddress();
      }

      @Override
      public boolean isOkForWriting() {
        return bD.isOkForWriting();
      }

      @Override
      public String getFullFileNameInsideWebServer() {
        return WebHome.calcFullFileNameInsideWebServer(getFullWebAddress());
      }

      @Override
      public String read() throws FileNotFoundException, MalformedURLException, IOException {
        return bD.readAsStringWithoutIOManager();
      }

      @Override
      public void write(String iniPhrase) throws FileNotFoundException, IOException, IllegalStateException {
        bD.writeFileAsString(iniPhrase);
      }
    };
    return dFileConnection;
  }

}
