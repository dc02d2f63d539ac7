/*
 * Reads and writes the mapping from event types to server blocks and channels as BMR XML, and
 * builds that mapping in memory. Parsing is SAX-driven with this object as the handler:
 * parse_ev_list loads the text, from a file when the input has no '<', and startElement,
 * characters and endElement fill sb_list. They track which tag is open through a set of boolean
 * flags, with sb_entry and sb holding the event and server block being built. write_to_xmlfile
 * serialises sb_list through each entry's toXML, and addEntry merges single event, block and
 * channel triples into it.
 */
package daq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ttf2_ev_sb_lists extends DefaultHandler{
    /**
     * Result list: set to null by startDocument and replaced with a new Vector when the BMR root
     * opens, so a document without BMR leaves it null.
     */
    public java.util.Vector<ttf2_ev_entry> sb_list;
    /**
     * Value parse_ev_list returns after parsing: 0, -1 after a SAX failure or -2 after an IO
     * failure.
     */
    private int error;
    /**
     * Event under construction from EVENT start to EVENT end; set to null once appended to
     * sb_list.
     */
    private ttf2_ev_entry sb_entry;
    private int evtype;
    /**
     * Server block under construction from SBLOCK start to SBLOCK end.
     */
    private ttf2_ev_sb_list sb;
    
    /**
     * Parse-state flags: rootf is set by BMR and event by EVENT, and the others mark which child
     * tag's text the next endElement should store.
     */
    boolean rootf,event,ev_type,sb_name,tmask,priority,timeup,timelow,chlist,ch;
    /**
     * Text gathered since the last child start tag; reset to empty on every start tag other than
     * BMR and EVENT.
     */
    private String Content;
    /**
     * Outcome of the last get_int or get_float: 0 on success, -1 if the text was not a number.
     */
    private int conv_error=0;
    /**
     * Either XML text or a file path; parse_ev_list tells them apart by whether it contains '<'.
     */
    private String input_str=null;

    public ttf2_ev_sb_lists(String str){
        input_str=str;
    }
    
    /**
     * str may be XML text or a file path; returns parse_ev_list's code.
     */
    public int parse_sb_list(String str){
        input_str=str;
        return parse_ev_list();
    }
    
    public int read_from_file(java.io.File file){
        // A null file gives -1; otherwise the absolute path is parsed as a file name.
        if(file==null) return -1;
        input_str=file.getAbsolutePath();
        return parse_ev_list();
    }
    
    public void startDocument() throws SAXException{
        // Clears earlier results at the start of each parse.
        sb_list=null;
        sb=null;
    }
  
    public void endDocument() throws SAXException{
        rootf=true;sb_name=false;
    }
  
    public void startElement(String sURI, String sLocalName, String sQualifName, Attributes attAttributes) throws SAXException{
        // The root tag starts a new empty list; tag names are matched case-insensitively
        // throughout.
        if(sQualifName.equalsIgnoreCase("BMR")){
            rootf=true;sb_name=false;
            sb_list=new java.util.Vector<ttf2_ev_entry>();
            sb=null;
            return;
        }
        else{
            // Only after BMR has been seen: a new event takes the initializer defaults, evtype 32
            // and a zeroed time stamp, and all child flags are cleared.
            if(rootf && sQualifName.equalsIgnoreCase("EVENT")){
                sb_entry=new ttf2_ev_entry();
                // set defaults (event type and time stamp)
                sb_entry.ttf2_ev_entry();
                event=true;ev_type=false;sb_name=false;tmask=false;priority=false;timeup=false;timelow=false;chlist=false;ch=false;
                return;
            }
            else{
                // Keeps the text gathered before this tag, which for a CHLIST inside SBLOCK is the
                // block name, then starts collecting afresh.
                String oldContent=Content;
                Content=new String();
                if(rootf && event){
                    if(sQualifName.equalsIgnoreCase("TYPE")){
                        ev_type=true;return;
                    }
                    else if(sQualifName.equalsIgnoreCase("SBLOCK")){
                        // The block name is not known yet; it is taken either at CHLIST start or
                        // at SBLOCK end.
                        sb_name=true;sb=new ttf2_ev_sb_list();return;
                    }
                    else if(sQualifName.equalsIgnoreCase("TMASK")){
                        tmask=true;return;
                    }
                    else if(sQualifName.equalsIgnoreCase("PRIORITY")){
                        priority=true;return;
                    }
                    else if(sQualifName.equalsIgnoreCase("MINTIMESEC")){
                        timeup=true;return;
                    }
                    else if(sQualifName.equalsIgnoreCase("MINTIMEUSEC")){
                        timelow=true;return;
                    }
                }
                // Example: for <SBLOCK>SB1<CHLIST>, oldContent is "SB1" here and becomes the name,
                // and clearing sb_name keeps the SBLOCK end from overwriting it.
                if(rootf && event && sb!=null && sQualifName.equalsIgnoreCase("CHLIST")){
                    if(sb_name){
                        sb.sb_list=new String(oldContent);
                        sb_name=false;
                    }
                    chlist=true;return;
                }
                // CHAN counts only inside a CHLIST of an open block; any other tag just resets
                // Content.
                if(rootf && event && sb!=null && chlist && sQualifName.equalsIgnoreCase("CHAN")){
                    ch=true;return;
                }
            }
        }
    }
  
    public void endElement(String sURI, String sSimpleName,String sQualifName) throws SAXException{
        // check root and event flags
        if(rootf && event){
            int i_data;

            // Blank text becomes the marker "Not set", which get_int rejects, so an empty TYPE
            // gives evtype -1 and an empty TMASK gives 0, while an empty block or channel name is
            // stored as that marker.
            if(Content.trim().equals("")) Content=new String("Not set");

            if(ev_type){
                i_data=get_int(Content);
                if(conv_error==0) sb_entry.evtype=i_data;
                else sb_entry.evtype=-1;
                ev_type=false;
            }
            if(tmask){
                i_data=get_int(Content);
                if(conv_error==0) sb_entry.tmask=i_data;
                else sb_entry.tmask=0;
                tmask=false;
            }
            if(priority){
                i_data=get_int(Content);
                if(conv_error==0) sb_entry.priority=i_data;
                else sb_entry.priority=0;
                priority=false;
            }
            if(timeup){
                i_data=get_int(Content);
                // Relies on time having been created by the initializer called at EVENT start.
                if(conv_error==0) sb_entry.time.timeup=i_data;
                else sb_entry.time.timeup=0;
                timeup=false;
            }
            if(timelow){
                i_data=get_int(Content);
                if(conv_error==0) sb_entry.time.timelow=i_data;
                else sb_entry.time.timelow=0;
                timelow=false;
            }
            if(sb_name){
                // Set here only when CHLIST did not supply the name, that is, for a block without
                // channels.
                if(sb.sb_list==null) sb.sb_list=new String(Content);
                sb_name=false;
            }
            // Each CHAN end appends its text, so repeated channel names are kept.
            if(sb!=null && ch){
                if(sb.ch_list==null) sb.ch_list=new java.util.Vector<String>();
                sb.ch_list.add(new String(Content));
                ch=false;
            }
            // The finished block is attached to the current event, which creates its vector on
            // first use.
            if(sQualifName.equalsIgnoreCase("SBLOCK") && sb_entry!=null && sb!=null){
                if(sb_entry.sb_list==null) sb_entry.sb_list=new java.util.Vector<ttf2_ev_sb_list>();
                sb_entry.sb_list.add(sb);
                sb=null;
                sb_name=false;
            }
            // Appending also clears event, so tags up to the next EVENT store nothing.
            if(sQualifName.equalsIgnoreCase("EVENT") && sb_entry!=null && sb_list!=null){
                sb_list.add(sb_entry);sb_entry=null;event=false;
            }
        }
    }
  
    public void characters(char[] text, int start, int length){
        // SAX may split one text node over several calls, so the pieces are appended rather than
        // assigned.
        Content=Content+(new String(text, start, length));
    }
  
    /**
     * Parses dt as a decimal int after cutting text that ends in a newline at its first newline,
     * e.g. "7\n" becomes "7"; on failure it returns -1 and sets conv_error, so callers must test
     * conv_error, since -1 is also a valid result.
     */
    public int get_int(String dt){
        conv_error=0;
        // if it ends or starts with \n then remove it
        if(dt.endsWith("\n")) dt=dt.substring(0,dt.indexOf("\n"));
        else if(dt.startsWith("\n")) dt=dt.substring(dt.indexOf("\n"));
    
        try{
            Integer out=new Integer(dt);
            return out.intValue();
        }catch(NumberFormatException ex){
            conv_error=-1;
            return -1;
        }
    }

    /**
     * Same contract as get_int for floats: -1.0 and conv_error -1 on failure.
     */
    public float get_float(String dt){
        conv_error=0;
        try{
            Float out=new Float(dt);
            return out.floatValue();
        }catch(NumberFormatException ex){
            conv_error=-1;
            return (float)-1;
        }
    }
  
    //-----------------------------------------------------------------------------------//
    // parse_ev_list:                                                                              //
    //     Returns 0 if ok                                                               // 
    //     -1 SAX exception                                                              //       
    //     -2 IO exception                                                               // 
    //     -3 not initialized                                                            // 
    //     -4 cannot read file                                                           //
    //     -5 cannot find file                                                           //
    //     -6 cannot close stream                                                        // 
    // Inputs: input_str - can be filename or string, does auto detection                //
    //-----------------------------------------------------------------------------------//
    public int parse_ev_list(){
        // Reset first so a successful parse returns 0.
        error=0;
        // preconditions:
        // xml argument not NULL
        if(input_str==null) return -3;
    
        String xml=null;
        BufferedReader reader;
    
        // Input without any '<' is taken as a file name; a missing or unreadable file gives -5.
        if(input_str.indexOf("<")==-1){
        
            System.out.println("Reading file: "+input_str);
            // get XML content out of the filename given
            java.io.File file=new java.io.File(input_str);
            if(!file.exists()||!file.canRead()) return -5;
        
            reader=null;
            try{
                reader=new BufferedReader(new FileReader(file));
                StringBuffer sb=new StringBuffer();
                // The whole file is read in 512-char chunks until read returns -1 at end of file.
                char[] cBuf=new char[512];
                int i=0;
            
                try{
                    while((i=reader.read(cBuf)) > -1) sb.append(cBuf, 0, i);
                }
                catch(IOException ex){
                    return -4;
                }
                xml=new String(sb.toString());
            }
            catch(FileNotFoundException ex){
                return -5;
            }
        
            // close the reader
            if(reader!=null){
                try{
                    reader.close();
                }
                catch(IOException ex){
                    // Only a failed close after a full read gives -6; the text is then discarded.
                    return -6;
                }
            }
        }
        else{xml=new String(input_str);}
    
        if(xml==null) return -3;
    
        SAXParser parser;
        try{
            // External general and parameter entities and external DTD loading are switched off;
            // any failure to set a feature or build the parser returns -1.
            SAXParserFactory spfactory=SAXParserFactory.newInstance();
            // do not resolve external entities or DTDs
            spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser=spfactory.newSAXParser();
        }
        catch(Exception ex){
            System.err.println("error: Unable to instantiate parser ");
            error=-1;
            return error;
        }
    
        //check if strings contains unicode 0
        String intxml;
        // The text is cut at the last NUL character, since NUL is not allowed in XML; e.g.
        // "<BMR>...</BMR>" followed by one NUL keeps just the part before it.
        if(xml.lastIndexOf(0)!=-1) intxml=new String(xml.substring(0,xml.lastIndexOf(0)));
        else intxml=xml;
    
        StringReader strReader=new StringReader(intxml);
        try{
            // The parser calls this object's handlers, so on success the result is in sb_list;
            // after a SAXException or IOException, sb_list holds whatever was built up to that
            // point.
            parser.parse(new InputSource(strReader),this);
        }
        catch(SAXException ex){
            error=-1;
        }
        catch(IOException ex){
            error=-2;
        }
        return error;
    }
    
    /**
     * Prints each non-null entry with its index; a null list prints nothing.
     */
    public static void ttf2_print_ev_list(java.util.Vector<ttf2_ev_entry> list){
        if(list!=null){
            System.out.println("Entries: "+list.size());
            for(int i=0;i<list.size();++i){
                ttf2_ev_entry en=list.elementAt(i);
                if(en!=null){
                    System.out.println("Entry: "+i);
                    en.print();
                }
            }
        }
    }
  
    /**
     * Empties each entry's channel lists and then the list itself.
     */
    public static void ttf2_clean_ev_list(java.util.Vector<ttf2_ev_entry> list){
        if(list!=null){
            for(int i=0;i<list.size();++i){
                ttf2_ev_entry ls=list.elementAt(i);
                if(ls!=null) ls.clean();
            }
            list.clear();
        }
    }

    // ---------------------------------------------------------- //
    // Function: Writes event - server blocks relation            //
    //   to given xml file. The written XML is also stored        //
    //   in the first element of the string array, if given.      //
    // Returns: false - ok                                        //
    //   true - error                                             //
    //                                                            //
    // Inputs: file_name - if null output is written only to the  //
    //                 array of strings given                     //
    //         strout - array with 1 element                      //
    // ---------------------------------------------------------- //
    public boolean write_to_xmlfile(String file_name,String [] strout) {
        String towrite, out;
        Date today;
        SimpleDateFormat sdfD,sdfT;
        String dateD,dateT;
        BufferedWriter writer=null;
        File file;

        out="";
        // A null or empty list returns true (error), and no file is created.
        if(!(sb_list!=null && sb_list.size()>0)){
            // no evenets to write
            try{
                towrite=new String("No list\n");
                if(writer != null) writer.write(towrite);
            }
            catch(IOException io){
                System.err.println("Failed to write ev SB list (NO SBs found)");
                return true;
            }
            return true;
        }

        // Otherwise continue
        if(file_name != null){
            file=new File(file_name);
            // An existing unreadable file is refused; otherwise ".xml" is appended unless the name
            // already ends with it, e.g. "events" becomes "events.xml".
            if(file.exists() && !file.canRead()){
                System.err.println("File "+file_name+" is not readable");
                return true;
            }
            if(!file.getAbsolutePath().endsWith(".xml")){
                file = new File(file.getAbsolutePath()+".xml");
            }

            try{
                // FileWriter replaces any earlier content of the file.
                writer=new BufferedWriter(new FileWriter(file));
            }
            catch(IOException io){
                return true;
            }
        }

        // Each piece goes to the file when one is open and always into out, so the string copy
        // matches the file.
        try{
            // construct it as XML doc
            towrite=new String("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n");
            if(writer != null) writer.write(towrite);
            out+=towrite;;

            towrite=new String("<BMR>\n");
            if(writer != null) writer.write(towrite);
            out+=towrite;;

            // current date
            today=new Date();
            sdfD=new SimpleDateFormat("yyyy-MM-dd");
            sdfT=new SimpleDateFormat("HH:mm:ss");
            dateD=sdfD.format(today);
            dateT=sdfT.format(today);
            towrite=new String("<isodate>"+dateD+"T"+dateT+"</isodate>\n");
            if(writer != null) writer.write(towrite);
            out+=towrite;

            for(int i=0;i<sb_list.size(); ++i){
                ttf2_ev_entry ent=sb_list.elementAt(i);
	        
                // Entries with evtype 32 add nothing to the output.
                towrite=ent.toXML();
                if(writer != null) writer.write(towrite);
                out+=towrite;
            }
            towrite=new String("</BMR>\n");
            // The file is closed before the closing tag is added to out, so a close failure
            // returns true and strout is not set.
            if(writer != null){
                writer.write(towrite);
                try{
                    writer.close();
                }
                catch(IOException io){
                    System.err.println("Failed to close stream for file "+file_name);
                    return true;
                }
            }
            out+=towrite;
        }
        catch(IOException io){
            System.err.println("Failed to write SBs");
            return true;
        }

        // write to the string supplied
        if(strout != null && strout.length>0) strout[0]=out;
        return false;
    }

    /**
     * Merges one event, server block and channel triple into sb_list; it returns true only when
     * EventUtil names evtype "UNKNOWN", and false on every other path, even when nothing was
     * added.
     */
    public boolean addEntry(int evtype, String sbname, String chname){
        if(EventUtil.event_name_itoa(evtype).equals("UNKNOWN")){
            return true;
        }

        // Allows adding before any parse has created the list.
        if(sb_list == null){
            sb_list = new java.util.Vector<ttf2_ev_entry>();
        }
        ttf2_ev_entry entry;

        // find if exists
        int found = -1;
        // Entries are matched by evtype alone, and the first match wins.
        for(int i=0;i<sb_list.size();i++){
            entry = sb_list.elementAt(i);
            if(entry.evtype == evtype){
                found = i;break;
            }
        }

        if(found < 0){
            // Built with new alone, so time stays null and tmask and priority 0; print and toXML
            // both check time for null.
            entry = new ttf2_ev_entry();
            entry.sb_list = new java.util.Vector<ttf2_ev_sb_list>();
            entry.evtype = evtype;
            // A null sbname gives an event with an empty block list, and a null chname gives a
            // block with no channel list, which later calls treat as the whole block.
            if(sbname != null){
                ttf2_ev_sb_list sb_entry = new ttf2_ev_sb_list();
                sb_entry.sb_list = sbname;
                if(chname != null){
                    sb_entry.ch_list = new java.util.Vector<String>();
                    sb_entry.ch_list.add(chname);
                }
                entry.sb_list.add(sb_entry);
            }
            sb_list.add(entry);
            // done
            return false;
        }

        // else event already here
        entry = sb_list.elementAt(found);
        // An existing event with no block list is left unchanged.
        if(entry.sb_list == null){
            return false;
        }

        // check the list if sb there
        found = -1;
        for(int i=0;i<entry.sb_list.size();i++){
            // A null sbname never matches, so it appends a block with a null name, which print and
            // toXML skip.
            if(sbname != null && sbname.equals(entry.sb_list.get(i).sb_list)){
                found = i;
                break;
            }
        }

        // if SB not found
        if(found < 0){
            ttf2_ev_sb_list sb_entry = new ttf2_ev_sb_list();
            sb_entry.sb_list = sbname;
            if(chname != null){
                sb_entry.ch_list = new java.util.Vector<String>();
                sb_entry.ch_list.add(chname);
            }
            // add
            entry.sb_list.add(sb_entry);
            // done
            return false;
        }

        // SB found, check if we can add new channel
        ttf2_ev_sb_list sb_entry = entry.sb_list.get(found);
        // A block without a channel list stands for all its channels, so no single channel is
        // added to it.
        if(sb_entry.ch_list == null){
            // whole sb
            return false;
        }

        // A null channel adds nothing to a block that already lists channels.
        if(chname == null){
            return false;
        }

        // add to the list
        sb_entry.ch_list.add(chname);
        
        // The channel is appended without a duplicate check; e.g. addEntry(t,"SB1","c1") then
        // addEntry(t,"SB1","c2") leaves one event with block SB1 and channels [c1, c2].
        return false;
    }
}
