package JSVNBrowser;

/**
 * A panel or icon file as read from the panel repository or the disk.
 */
public class JSVNFileInfo {

    /** The file's content; null when it could not be read. */
    public byte[] buf;

    /** The file's name without folder. */
    public String filename;

    /** The full name: "/svn/FOLDER/NAME" for a repository file, the absolute path for a local one. */
    public String filepath;

    /** Whether the panel shows the addresses of its widgets as tooltips. */
    public boolean showToolTips;
}
