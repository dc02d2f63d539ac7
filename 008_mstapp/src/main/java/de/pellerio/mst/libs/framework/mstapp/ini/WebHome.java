package de.pellerio.mst.libs.framework.mstapp.ini;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Liefert die Adresse des Web Servers und Hilfsmethoden fuer Web Adressen.
 */
public final class WebHome {
    private static final String SERVERNAME = "tabdata.example";
    private static final String HTTP_BASE_ADDRESS = "http://" + WebHome.getServerName() + "/";
    
    public static final String getHttp_Base_Address() {
        return HTTP_BASE_ADDRESS;
    }
    public static final String getServerName() {
        return SERVERNAME;
    }

     public static boolean isReachable () {
         return isReachable(getServerName());
    }
    /**
     * @param serverName
     *            Name or IP address of host
     * @return IMMER TRUE, der Server wird nicht abgefragt.
     */
    public static boolean isReachable(String serverName) {
        return true;
    }

    public static String calcServerName(String webAddress) throws MalformedURLException {
        URL url = new URL(webAddress);
        return url.getHost();
    }

    // Entfernt "http:" und ersetzt '/' durch '\'.
    public static String calcFullFileNameInsideWebServer(String webAddress) {        
        return webAddress.replace("http:", "").replace("/", "\\");
    }
   
}
