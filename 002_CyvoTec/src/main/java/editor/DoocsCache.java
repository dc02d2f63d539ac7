/*
 * Keeps one process-wide, thread-safe map from file name to repository file information, so loaded
 * files can be looked up again. Entries are added whole, read by name, and removed by name or
 * path.
 */
package editor;

import JSVNBrowser.JSVNFileInfo;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DoocsCache{

    private final ConcurrentHashMap<String, JSVNFileInfo> myCache=new ConcurrentHashMap<>();
    
    private static DoocsCache instance;
    
    private DoocsCache(){}
    
    public static synchronized DoocsCache getInstance(){
        if (instance == null) {
            instance = new DoocsCache();
        }
        return instance;
    }

    public JSVNFileInfo getFileInfo(String filename){
        if(filename==null)
            return null;
        return myCache.get(filename);
    }

    /**
     * Changes the cached object itself, so every holder of that JSVNFileInfo sees the new setting.
     * Unknown names are ignored.
     */
    public void setShowToolTips(String filename, boolean show){
        JSVNFileInfo fInfo=getFileInfo(filename);
        if(fInfo!=null)
            fInfo.showToolTips=show;
    }
    
    public void addFileInfo(JSVNFileInfo fInfo, boolean printout) {
        // text files are not cached
        if(fInfo.filename.endsWith(".txt"))
            return;
        // A file without a buffer is still cached. The error is printed only when printout is set
        // and the path does not end in plog.
        if(fInfo.buf==null && printout && !fInfo.filepath.endsWith("plog")){
            System.err.println("Couldn't open file: "+ fInfo.filepath);     
        }
        // A later file with the same name replaces the earlier entry, even when its path differs.
        myCache.put(fInfo.filename, fInfo);
    }
    
    public void removeFileInfo(String filename){
        // Drops any directory part, so a full path removes the entry keyed by its last segment.
        filename = filename.substring(filename.lastIndexOf(File.separator)+1);
        myCache.remove(filename);
    }
    
    public void clear(){
        myCache.clear();
    }
}
