package editor;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Tells names that are URLs (such as "http://host/icon.svg" or "file:/tmp/a.png") from file names
 * of the panel repository or the local disk.
 */
public class URIValidator {

    /**
     * True when the text parses as an absolute URI with a scheme of at least two letters and, for
     * the network schemes, a host. "C:\icons\a.png" is therefore a file name, not a URI.
     */
    public static boolean isValidURI(String uri) {
        if (uri == null) {
            return false;
        }
        try {
            URI u = new URI(uri);
            String scheme = u.getScheme();
            // A one-letter scheme is a drive letter, as in "C:/icons/a.png", so that name counts
            // as a file.
            if (scheme == null || scheme.length() < 2) {
                return false;
            }
            // file and jar URIs need no host ("file:/tmp/a.png").
            if (scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("jar")) {
                return true;
            }
            // With another scheme, a host is required: "http:icon.svg" has no host and is
            // rejected.
            return u.getHost() != null;
        } catch (URISyntaxException ex) {
            return false;
        }
    }
}
