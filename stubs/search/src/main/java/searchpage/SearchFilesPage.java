// Stand-in for the HTTP file search page of the panel repository, which the editor (jddd.searchFilesJsp)
// asks where a panel file is included or opened by a button. That page is a server outside the tree;
// this stand-in answers its queries by reading the panel files (*.xml) of one folder, a copy of the
// repository's top folder. Panels are named "/svn/" + their path below the folder.
//   ?fexact=NAME                 every file named NAME                    -> "path: /svn/..." lines
//   ?[file=PART&]include=NAME    panels including NAME (name or path)     -> "path: /svn/..." lines
//   ?[file=PART&]button=NAME     panels whose buttons open NAME           -> "path: /svn/..." lines
//   ?srch_path=PANEL&include=    the files PANEL includes                 -> "includes:  FILE;<br>" lines
//   ?srch_path=PANEL&button=*    the files PANEL's buttons open           -> "buttons: FILE;<br>" lines
// An include is the <file> of an element whose tag contains "Include"; a button target is an <xmlFile>.
package searchpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchFilesPage {

    private final HttpServer server;
    private final Path folder;

    private SearchFilesPage(HttpServer server, Path folder) {
        this.server = server;
        this.folder = folder.toAbsolutePath().normalize();
    }

    /** Serves the panel files of folder at http://host:port/searchFiles.jsp (port 0: any free port). */
    public static SearchFilesPage start(String host, int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        SearchFilesPage page = new SearchFilesPage(server, folder);
        server.createContext("/searchFiles.jsp", page::handle);
        server.start();
        return page;
    }

    /** The address to give the editor as -Djddd.searchFilesJsp. */
    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/searchFiles.jsp";
    }

    public void stop() {
        server.stop(0);
    }

    /** SearchFilesPage FOLDER [PORT]: serves on 127.0.0.1 (default port 8090) until stopped. */
    public static void main(String[] args) throws IOException {
        SearchFilesPage page = start("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8090, Paths.get(args[0]));
        System.out.println("search page for " + args[0] + " at " + page.getAddress());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (q.containsKey("fexact")) {
            for (Path p : panels()) {
                if (p.getFileName().toString().equals(q.get("fexact"))) {
                    page.append("path: ").append(name(p)).append("\n");
                }
            }
        } else if (q.containsKey("srch_path")) {
            Path p = resolve(q.get("srch_path"));
            boolean buttons = q.containsKey("button") && !q.get("button").isEmpty();
            for (String ref : p == null ? List.<String>of() : references(p, buttons)) {
                page.append(buttons ? "buttons: " : "includes:  ").append(ref).append(";<br>\n");
            }
        } else if (q.containsKey("include") || q.containsKey("button")) {
            boolean buttons = !q.containsKey("include");
            String wanted = q.get(buttons ? "button" : "include");
            String part = q.getOrDefault("file", "");
            for (Path p : panels()) {
                if (!p.getFileName().toString().contains(part)) {
                    continue;
                }
                for (String ref : references(p, buttons)) {
                    if (matches(p, ref, wanted)) {
                        page.append("path: ").append(name(p)).append("\n");
                        break;
                    }
                }
            }
        }
        byte[] body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The panel files of the folder. */
    private List<Path> panels() throws IOException {
        try (Stream<Path> s = Files.walk(folder)) {
            return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    private String name(Path p) {
        return "/svn/" + folder.relativize(p).toString().replace('\\', '/');
    }

    /** "/svn/..." or a path below the folder to the file; null when there is none. */
    private Path resolve(String file) {
        String f = file.replace('\\', '/');
        Path p = f.startsWith("/svn/") ? folder.resolve(f.substring(5)) : Paths.get(f).isAbsolute() ? Paths.get(f) : folder.resolve(f);
        p = p.normalize();
        return Files.isRegularFile(p) && p.startsWith(folder) ? p : null;
    }

    /** The include files (or, with buttons, the button targets) named in the panel. */
    private static List<String> references(Path panel, boolean buttons) {
        List<String> refs = new ArrayList<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document doc = f.newDocumentBuilder().parse(panel.toFile());
            NodeList nodes = doc.getElementsByTagName(buttons ? "xmlFile" : "file");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                boolean ofInclude = e.getParentNode() instanceof Element && ((Element) e.getParentNode()).getTagName().contains("Include");
                if ((buttons || ofInclude) && !e.getTextContent().trim().isEmpty()) {
                    refs.add(e.getTextContent().trim());
                }
            }
        } catch (Exception ex) {
            System.err.println("SearchFilesPage: " + panel + ": " + ex);
        }
        return refs;
    }

    /**
     * A bare name matches a reference of that file name; a path matches a reference that, taken
     * relative to the panel naming it, is that file.
     */
    private boolean matches(Path panel, String ref, String wanted) {
        String r = ref.replace('\\', '/');
        String w = wanted.replace('\\', '/');
        if (!w.contains("/")) {
            return r.substring(r.lastIndexOf('/') + 1).equals(w);
        }
        Path target = resolve(w);
        Path referred = r.startsWith("/svn/") ? folder.resolve(r.substring(5)) : panel.getParent().resolve(r);
        return target != null && target.equals(referred.normalize());
    }
}
