/*
 * Holds one server block name with an optional list of channel names, and writes it either as
 * console text or as an SBLOCK XML fragment that ttf2_ev_sb_lists can read back.
 */
package daq;

import java.util.Vector;

public class ttf2_ev_sb_list{
    public String sb_list;
    public Vector<String> ch_list;
  
    /**
     * A void method, not a constructor; a plain new leaves sb_list null, which print and toXML
     * treat as nothing to output.
     */
    public void ttf2_ev_sb_list(){
        sb_list=new String("");
        ch_list=null;
    }
  
    public void ttf2_ev_sb_list(String sb){
        sb_list=sb;
        ch_list=null;
    }
  
    public void ttf2_ev_sb_list(String sb,Vector<String> chans){
        sb_list=sb;
        ch_list=chans;
    }
  
    public void print(){
        if(sb_list!=null){
            System.out.println("SB name: "+sb_list);
            if(ch_list!=null){
                System.out.println("Channels: "+ch_list.size());
                for(int i=0;i<ch_list.size();++i){
                    if(ch_list.elementAt(i)!=null) System.out.println("["+i+"]: "+ch_list.elementAt(i));
                }
            }
        }
    }

    public String toXML(){
      String out="";
      
      if(sb_list!=null){
        // The name follows SBLOCK directly with no tag or newline, so when channels follow, the
        // parser takes the text before CHLIST as the name.
        out+="<SBLOCK>"+sb_list;
          
        // An empty or null channel list writes no CHLIST, which addEntry and the parser read as
        // the whole block.
        if(ch_list!=null && ch_list.size()!=0){
          out+="<CHLIST>\n";
          for(int i=0;i<ch_list.size();++i){
            if(ch_list.elementAt(i)!=null){
              out+="<CHAN>"+ch_list.elementAt(i)+"</CHAN>\n";
            }
          }
          out+="</CHLIST>\n";
        }
          
        out+="</SBLOCK>\n";
      }
      
      return out;
    }

    public void clean(){
        // Clears the Vector in place, so anyone else holding the same Vector sees it emptied.
        if(ch_list!=null) ch_list.clear();
    }
}
