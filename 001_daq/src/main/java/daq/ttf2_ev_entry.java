/*
 * Holds one event type with the server blocks it maps to, plus an optional trigger mask, priority
 * and minimum event distance, and renders them as console text or as an EVENT XML fragment. Each
 * server block is a ttf2_ev_sb_list whose own print, toXML and clean are called per block. An
 * evtype of 32, the value set by the initializer methods, makes print and toXML produce nothing.
 */
package daq;

import java.util.Vector;

public class ttf2_ev_entry{
    /**
     * Package-private; the parser and addEntry in ttf2_ev_sb_lists set it directly.
     */
    int evtype;
    Vector<ttf2_ev_sb_list> sb_list;
    public int tmask;
    public int priority;
    /**
     * Minimum event distance: timeup is shown as seconds and timelow as microseconds; it is null
     * when the object was made with new and no initializer method was called.
     */
    public time_stamp time;
  
    /**
     * Declared void, so this is an ordinary method, not a constructor: a plain new leaves evtype 0
     * and sb_list and time null, and callers must invoke it explicitly to get these defaults.
     */
    public void ttf2_ev_entry(){
        evtype=32;
        sb_list=null;
        tmask=0;
        priority=0;
        time = new time_stamp();
        time.timelow=0;
        time.timeup=0;
    }
  
    public void ttf2_ev_entry(Vector<ttf2_ev_sb_list> list){
        evtype=32;
        sb_list=list;
        tmask=0;
        priority=0;
        time = new time_stamp();
        time.timelow=0;
        time.timeup=0;
    }
  
    /**
     * Keeps the given list and time stamp by reference, so later changes made through the caller's
     * objects show up here.
     */
    public void ttf2_ev_entry(Vector<ttf2_ev_sb_list> list,int evtp,int mask,int pri,time_stamp tm){
        evtype=evtp;
        sb_list=list;
        tmask=mask;
        priority=pri;
        time=tm;
    }
    
    public void print(){
        if(evtype!=32){
            System.out.println("Event type: "+daq.EventUtil.event_name_itoa(evtype));
            if(tmask!=0) System.out.println("Trigger mask: "+Integer.toHexString(tmask));
            if(priority!=0) System.out.println("Priority: "+priority);
            // Printed only when both parts are nonzero, e.g. 2 sec with 0 usec is not shown, while
            // toXML writes each part on its own.
            if(time!=null && time.timeup!=0 && time.timelow!=0) System.out.println("Min event distance: "+time.timeup+" sec "+time.timelow+" usec");
            if(sb_list!=null){
                System.out.println("Server blocks: "+sb_list.size());
                for(int i=0;i<sb_list.size();++i){
                    if(sb_list.elementAt(i)!=null){
                        sb_list.elementAt(i).print();
                    }
                }
            }
        }
    }
    
    /**
     * TYPE is written as the raw number rather than the name print uses, and the optional tags
     * appear only when nonzero.
     */
    public String toXML(){
      String out="";
      
      if(evtype!=32){
        out+="<EVENT>\n";
        out+="<TYPE>"+evtype+"</TYPE>\n";
        if(tmask!=0) out+="<TMASK>"+tmask+"</TMASK>\n";
        if(priority!=0) out+="<PRIORITY>"+priority+"</PRIORITY>\n";
        if(time!=null && time.timeup!=0) out+="<MINTIMESEC>"+time.timeup+"</MINTIMESEC>\n";
        if(time!=null && time.timelow!=0) out+="<MINTIMEUSEC>"+time.timelow+"</MINTIMEUSEC>\n";
        if(sb_list!=null){
          for(int i=0;i<sb_list.size();i++){
            if(sb_list.elementAt(i)!=null){
              out+=sb_list.elementAt(i).toXML();
            }
          }
        }
        out+="</EVENT>\n";
      }
      
      return out;
    }
  
    /**
     * Empties each block's channel list but keeps the blocks themselves in sb_list.
     */
    public void clean(){
        if(sb_list!=null){
            for(int i=0;i<sb_list.size();++i){
                if(sb_list.elementAt(i)!=null) sb_list.elementAt(i).clean();
            }
        }
    }
}
