/*
 * Tracks the layered panes of open display windows by window title in one process-wide map, and
 * offers two ways to shut those windows down. fireStoppedAllFrames sends a closing event to each
 * run-mode window other than the first frame, so their close handlers run. closeAllFrames disposes
 * every window directly. Both then empty the map.
 */
package editor;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;

import runtime.FirstFrame;

public class DoocsFrameCache{

    private final ConcurrentHashMap<String, DOOCSLayeredPane> myCache=new ConcurrentHashMap<>();
    
    private static DoocsFrameCache instance;
    
    private DoocsFrameCache(){}
    
    public static synchronized DoocsFrameCache getInstance(){
        if (instance == null) {
            instance = new DoocsFrameCache();
        }
        return instance;
    }
    
    public DOOCSLayeredPane getDOOCSLayeredPane(String title){
        if(title==null)
            return null;
        return myCache.get(title);
    }
    
    public void addDOOCSLayeredPane(String title, DOOCSLayeredPane panel){
        // A title that is already present is replaced, so only the latest pane for each title is
        // kept.
        myCache.put(title, panel);
    } 
    
    public void removeDOOCSLayeredPane(String title){
        myCache.remove(title);
    }
    
    public void clear(){
        myCache.clear();
    }
    
    public void fireStoppedAllFrames() {
        // This lock only excludes other code that synchronizes on the same map. The concurrent
        // map's own puts and removes do not take it.
        synchronized(myCache){
            for (Map.Entry entry:myCache.entrySet()) {
                DOOCSLayeredPane lpane = (DOOCSLayeredPane) entry.getValue();
                if(lpane.isRunMode()) {
                    JFrame frame = DOOCSParameter.getParentFrame(lpane);
                    // The FirstFrame window stays open, and so do windows whose panes are not in
                    // run mode. Their panes are still removed from the map when it is cleared.
                    if(frame!=null && !(frame instanceof FirstFrame)){
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                    }
                }
            }
            myCache.clear();
        }
    }
    
    public void closeAllFrames() {
        for (Map.Entry entry:myCache.entrySet()) {
            DOOCSLayeredPane lpane = (DOOCSLayeredPane) entry.getValue();
            // Every cached pane is expected to have a parent frame here, whereas
            // fireStoppedAllFrames checks for null.
            DOOCSParameter.getParentFrame(lpane).dispose();
        }
        myCache.clear();
    }
    
    public boolean isEmpty(){
        return myCache.isEmpty();
    }
}
