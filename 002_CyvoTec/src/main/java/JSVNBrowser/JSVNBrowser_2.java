package JSVNBrowser;

import editor.StartParameters;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.util.Collection;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Reads panel files from the panel repository, a Subversion repository whose URL (http(s)://,
 * svn:// or file://) is StartParameters' svnRepository, with its svnName and svnPassword. Paths
 * are relative to the repository's top folder; a leading "/svn/" is dropped.
 */
public class JSVNBrowser_2 {

    private static JSVNBrowser_2 instance;

    private SVNRepository repository;
    private String repositoryUrl;

    static {
        DAVRepositoryFactory.setup();
        SVNRepositoryFactoryImpl.setup();
        FSRepositoryFactory.setup();
    }

    private JSVNBrowser_2() {
    }

    /**
     * This is a lazy singleton. The synchronized keyword keeps two threads from each creating one.
     */
    public static synchronized JSVNBrowser_2 getInstance() {
        if (instance == null) {
            instance = new JSVNBrowser_2();
        }
        return instance;
    }

    /**
     * The newest revision of the file, or null (after a message) when there is no repository or no
     * such file.
     */
    public synchronized JSVNFileInfo openFile(String path) {
        SVNRepository repo = connect();
        if (repo == null) {
            return null;
        }
        String p = strip(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Revision -1 means the newest revision. The file's properties are not fetched.
            repo.getFile(p, -1, null, out);
            JSVNFileInfo fInfo = new JSVNFileInfo();
            fInfo.buf = out.toByteArray();
            // With no '/', lastIndexOf gives -1, so the whole path is the name.
            fInfo.filename = p.substring(p.lastIndexOf('/') + 1);
            // The "/svn/" prefix is put back, so that strip(filepath) gives p again.
            fInfo.filepath = "/svn/" + p;
            return fInfo;
        } catch (SVNException ex) {
            System.err.println("JSVNBrowser_2.openFile " + path + ": " + ex.getErrorMessage());
            return null;
        }
    }

    /**
     * The entries (SVNDirEntry) of the folder in the newest revision, or null (after a message)
     * when there is no repository or no such folder.
     */
    public synchronized Collection getFileList(String path) {
        SVNRepository repo = connect();
        if (repo == null) {
            return null;
        }
        try {
            // Passing null as the collection makes getDir return the entries in a new collection.
            return repo.getDir(strip(path), -1, null, (Collection<SVNDirEntry>) null);
        } catch (SVNException ex) {
            System.err.println("JSVNBrowser_2.getFileList " + path + ": " + ex.getErrorMessage());
            return null;
        }
    }

    /** The path below the repository's top folder, with "." and ".." resolved. */
    private static String strip(String path) {
        // For example, "\svn\a\..\b.xml" becomes "/svn/b.xml" and then "b.xml". The backslashes
        // are turned back because Windows paths print with them.
        String p = Paths.get(path.replace('\\', '/')).normalize().toString().replace('\\', '/');
        if (p.startsWith("/svn/")) {
            p = p.substring(5);
        } else if (p.equals("/svn")) {
            p = "";
        }
        // Paths are relative to the repository's top folder, so "/a.xml" becomes "a.xml".
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** The repository of the current settings; opened again when the URL has changed. */
    private SVNRepository connect() {
        StartParameters sp = StartParameters.getInstance();
        String url = sp.getSvnRepository();
        // The URL is read from the settings on every call, so a changed URL takes effect on the
        // next call.
        if (url == null || url.isEmpty()) {
            System.err.println("JSVNBrowser_2: no svnRepository set");
            return null;
        }
        // The session is reused only for the same URL. A change of name or password alone does not
        // open a new session.
        if (repository != null && url.equals(repositoryUrl)) {
            return repository;
        }
        try {
            SVNRepository repo = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
            repo.setAuthenticationManager(SVNWCUtil.createDefaultAuthenticationManager(
                    sp.getSvnName(), sp.getSvnPassword() == null ? new char[0] : sp.getSvnPassword().toCharArray()));
            // The old session is closed only after the new one exists. If creation fails, the old
            // repository and URL stay, and the next call tries again.
            if (repository != null) {
                repository.closeSession();
            }
            repository = repo;
            repositoryUrl = url;
            return repo;
        } catch (SVNException ex) {
            System.err.println("JSVNBrowser_2: " + url + ": " + ex.getErrorMessage());
            return null;
        }
    }
}
