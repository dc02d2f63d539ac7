// Stand-in for the outside control-system client library (package ttf.doocs.clnt): the name
// service. No registry serves that library; this module replaces it. Every address is served by
// the in-memory store of EqCall, so every lookup gives the package's own protocol (code 1).
package ttf.doocs.clnt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ENS_DB {

    private static final ENS_DB INSTANCE = new ENS_DB();
    private static final Map<String, String> AUTH = new ConcurrentHashMap<>();

    public ENS_DB() {
    }

    public static ENS_DB getInstance() {
        return INSTANCE;
    }

    public ENSinfo find(EqAdr adr) {
        return new ENSinfo();
    }

    /** Keeps the user's credentials for this JVM and returns a status text. */
    public String addAuth(String user, String password) {
        if (user == null || user.isEmpty()) return "no user name";
        AUTH.put(user, password == null ? "" : password);
        return "user " + user + " added";
    }
}
