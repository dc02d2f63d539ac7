/*
 * Holds a data-acquisition server reply: an embedded request, a server port and host, a reason
 * text, statistics times and counts, and lists of found files, missing channels and missing files,
 * plus optional channel descriptions. parse_xml_reply takes either XML text or a file path. It
 * cuts out the embedded request block for daq_xml_request and any channel-description block for
 * chan_descriptions, then runs a SAX parse with this object as handler: startDocument resets the
 * fields and startElement fills them. get_xml_reply rebuilds XML from the fields, and copy takes
 * over another reply's fields. get_int and get_float report failure through the shared conv_error
 * field, which each caller reads right after the call.
 */
package daq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class daq_xml_reply extends DefaultHandler implements RunCtlTags {
	
    /**
     * rootf is set by the root element and cleared in endDocument; statf is set by the statistics
     * element and cleared only in startDocument, because endElement does nothing. Every field
     * except port, host and reason is read only while both flags are set.
     */
    boolean rootf, statf;
    /**
     * 0 after a successful get_int or get_float, -1 after null or unparsable input; it must be
     * checked before the next conversion overwrites it.
     */
    int conv_error;
    /**
     * Result of the last parse_xml_reply: 0 on success, otherwise a negative code or the code
     * passed up from the request or description parser.
     */
    private int error;
  
    /**
     * Set only by parse_xml_reply or copy; get_xml_reply dereferences it, so one of them must run
     * first.
     */
    public daq_xml_request request;
 
    /**
     * Times in seconds; -1 means unset, and get_xml_reply and print emit them only when above
     * zero.
     */
    public int t_start_sec;
    public int t_stop_sec;
    /**
     * Counts where 0 means unset and is left out of get_xml_reply.
     */
    public int files;
    public int fids;
    public int events;
    public int data_loc; 
    /**
     * Each list stays null until its first add; null and empty lists both produce no output.
     */
    public Vector<String> nf_chan_list;
    public Vector<String> nf_file_list;
    public Vector<String> file_list;
    /**
     * -1 means unset; get_xml_reply writes any other value.
     */
    public int avail;
    /**
     * The port element is written only when port is nonzero and host is non-null.
     */
    public int port;
    public String host;
    public String reason;
    /**
     * Defaults to the first entry of DaqEvent.TTF2_ADM_ROOT_DIR and is replaced only by a
     * non-empty name.
     */
    public String linac = DaqEvent.TTF2_ADM_ROOT_DIR[0];

    public chan_descriptions chan_descr;

    /**
     * A null or empty name keeps the current value and only prints a message.
     */
    private void SetLinacName(String lnc) {
    	if (lnc==null || lnc.isEmpty()) {
    		System.out.println("daq_xml_reply() SetLinacName() invalid LINAC name");
    	}    	
    	else	linac=lnc;
    }    
    /**
     * Starts every field at its unset value (-1 times and avail, 0 counts and port, null lists and
     * strings), which get_xml_reply and print test to decide what to emit.
     */
    public daq_xml_reply(String lnc) {
    	SetLinacName(lnc);
        // the request is only filled in by parse_xml_reply() or copy()
        new daq_xml_request(linac);
        t_start_sec=-1;
        t_stop_sec=-1;
        files=0;
        fids=0;
        events=0;
        data_loc=0; 
        file_list=null;
        nf_chan_list=null;
        nf_file_list=null;
        avail=-1;
        port=0;
        host=null;
        reason=null;
        chan_descr=null;
    }
    
    /**
     * Creates the list on first use and returns its new size, so the first call returns 1;
     * duplicates are kept in arrival order.
     */
    public int add_channel(String chan) {
    	if (nf_chan_list==null) {
    		nf_chan_list=new Vector<String> ();
    	}
    	nf_chan_list.add(chan);
    	return nf_chan_list.size();
    }
    public int add_file(String file) {
    	if (nf_file_list==null) {
    		nf_file_list= new Vector<String> ();
    	}
    	nf_file_list.add(file);
    	return nf_file_list.size();
    }
    public int add_found_file(String file) {
    	if (file_list==null){
    		file_list= new Vector<String> ();
    	}
    	file_list.add(file);
    	return file_list.size();
    }    
    /**
     * Writes the root tag, the request's own XML, optional port/host and reason elements, then a
     * statistics block holding only fields that differ from their unset values, and the closing
     * tags. Each daq_reply_tags prefix ends with an open attribute quote, so the value is appended
     * and closed with "'/>". Reason and file names pass through xml_escape; channel names and
     * numbers are appended as they are.
     */
    public String get_xml_reply() { 
    	
    	StringBuffer req_out=new StringBuffer();

    	req_out.append(daq_reply_tags[0]+"\n");
    	req_out.append(request.get_xml_request());

    	if (port!=0 && host!=null){
    		// The tag prefix leaves the port attribute open, so port 5000 and host "srv" yield
    		// ...5000' host='srv'/>.
    		req_out.append(daq_reply_tags[1]+port+"' host='"+host+"'/>"+"\n");
    	}
    	if (reason!=null){
    		req_out.append(daq_reply_tags[2]+xml_escape(reason)+"'/>"+"\n");
    	}
        
        req_out.append(daq_reply_tags[3]+"\n");	// Statistics	
        
    	// Times use a greater-than-zero test, so a stored 0 is also omitted, while counts use a
    	// nonzero test and keep negative values.
    	if (t_start_sec>0){
    		req_out.append(daq_reply_tags[4]+t_start_sec+"'/>"+"\n");
    	}
    	if (t_stop_sec>0){
    		req_out.append(daq_reply_tags[5]+t_stop_sec+"'/>"+"\n");
    	}
    	if (files!=0){
    		req_out.append(daq_reply_tags[6]+files+"'/>"+"\n");
    	}
    	if (fids!=0){
    		req_out.append(daq_reply_tags[7]+fids+"'/>"+"\n");
    	}     
    	if (events!=0){
    		req_out.append(daq_reply_tags[8]+events+"'/>"+"\n");
    	}        
    	if (data_loc!=0){
    		req_out.append(daq_reply_tags[9]+data_loc+"'/>"+"\n");
    	}    
    	if (file_list!=null){ 
    		for (int i=0; i< file_list.size(); i++){
    			req_out.append(daq_reply_tags[10]+xml_escape(file_list.elementAt(i))+"'/>"+"\n");
    		}
    	}          	
    	if (nf_chan_list!=null){ 
    		for (int i=0; i< nf_chan_list.size(); i++){
    			req_out.append(daq_reply_tags[11]+nf_chan_list.elementAt(i)+"'/>"+"\n");
    		}
    	}    
    	if (nf_file_list!=null){ 
    		for (int i=0; i< nf_file_list.size(); i++){
    			req_out.append(daq_reply_tags[12]+xml_escape(nf_file_list.elementAt(i))+"'/>"+"\n");
    		}
    	}          
    	if (avail!=-1){
    		req_out.append(daq_reply_tags[13]+avail+"'/>"+"\n");
    	}
    	
        req_out.append(daq_reply_tags[14]+"\n"); //Statistics
        
        req_out.append(daq_reply_tags[15]+"\n"); // form
        
    	return req_out.toString() ;
    }
    
    /**
     * Seconds are widened to milliseconds as a long before setTime, then formatted in the JVM's
     * default time zone as date, "T", time; 0 under UTC gives 1970-01-01T00:00:00.
     */
    public String print_time_stamp(long secs){
        Date today;

        today=new Date();
        today.setTime(secs*1000);
        String dateformat="yyyy-MM-dd" ;
        String timeformat="HH:mm:ss" ;
        SimpleDateFormat dateFormatter = new SimpleDateFormat (dateformat) ;
        SimpleDateFormat timeFormatter = new SimpleDateFormat (timeformat) ;
        return (new String(dateFormatter.format(today)+"T"+timeFormatter.format(today)));
    }
    /**
     * The ampersand is replaced first so the entities added by later replacements are not escaped
     * again: a<b&c becomes a&lt;b&amp;c. Null passes through as null.
     */
    private static String xml_escape(String s) {
        if (s==null) return null;
        return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\"","&quot;");
    }
    /**
     * Runs at the start of each SAX parse so values from an earlier reply do not survive; request
     * and chan_descr are not touched here because parse_xml_reply sets them before parsing.
     */
    public void startDocument() throws SAXException {
        // the parsed request is kept; a new one is built but not stored
        new daq_xml_request(linac);
        t_start_sec=-1;
        t_stop_sec=-1;
        file_list=null;
        statf=false;
        files=0;
        fids=0;
        events=0;
        data_loc=0; 
        nf_chan_list=null;
        nf_file_list=null;
        avail=-1;
        port=0;
        host=null;
        reason=null;
    }

    public void endDocument() throws SAXException {
        rootf=false;
    }

    /**
     * Splits at "T", joins the two parts with "_" and parses them in the default time zone,
     * returning whole seconds as int; under UTC, 1970-01-01T00:00:10 gives 10. Null or unparsable
     * text gives -1. Text without a "T" has no second part, so spl[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public int get_time_in_sec(String date){
    	// expected input: yyyy-MM-ddTHH:mm:ss
    	if (date!=null) {
    		String dateformat="yyyy-MM-dd_HH:mm:ss" ;
    		SimpleDateFormat dateFormatter = new SimpleDateFormat (dateformat) ;
    		String spl[]=date.split("T");
    		String date2=new String(spl[0]+"_"+spl[1]);
    		try{
    			Date dt=dateFormatter.parse(date2 );
    			if (dt==null) {
    				return -1;
    			}
    			else return (int)(dt.getTime()/1000);   		
    		}
    		catch (ParseException ex ){
    			System.out.println("Exception: "+ex.toString());
    			return -1;
    		}
    	}
    	return -1;
    }
		
		/**
		 * Tag names are compared case-insensitively with daq_reply_tags_s, and each value is read
		 * from the attribute at the same index in daq_reply_attrs. Everything sits in attributes
		 * of empty elements, so this method alone fills the fields.
		 */
		public void startElement(String sURI, String sLocalName,
				String sQualifName, Attributes attAttributes) throws SAXException {

			if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[0])) {
				rootf = true;
				return;
			}
			if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[0])) {
				rootf = true;
				return;
			}
			if (rootf) {
				if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[3])) { // Statistics
					statf = true;
					return;
				}
				if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[1])) {
					// port changes only when "port" parses as an integer. host is overwritten every
					// time, and becomes null when the attribute is absent.
					if (attAttributes.getValue("port") != null) {
						int num = get_int(attAttributes.getValue("port"));
						// A missing or non-integer attribute leaves the value reset by
						// startDocument in place.
						if (conv_error == 0) {
							port = num;
						}
					}
					host = attAttributes.getValue("host");

				} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[2])) {
					// SAX hands back attribute text with entities already decoded, so the escaping
					// in get_xml_reply restores what was read.
					reason = attAttributes.getValue(daq_reply_attrs[2]);
				} else if (statf) {
					if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[5])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[5]));
						if (conv_error == 0) {
							t_stop_sec = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[4])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[4]));
						if (conv_error == 0) {
							t_start_sec = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[6])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[6]));
						if (conv_error == 0) {
							files = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[7])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[7]));
						if (conv_error == 0) {
							fids = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[8])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[8]));
						if (conv_error == 0) {
							events = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[9])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[9]));
						if (conv_error == 0) {
							data_loc = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[13])) {
						int num = get_int(attAttributes.getValue(daq_reply_attrs[13]));
						if (conv_error == 0) {
							avail = num;
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[11])) {
						// Each repeated element appends one entry, so the lists keep document
						// order; elements lacking the attribute are skipped.
						String ch = attAttributes
								.getValue(daq_reply_attrs[11]);
						if (ch != null) {
							add_channel(ch);
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[12])) {
						String fl = attAttributes
								.getValue(daq_reply_attrs[12]);
						if (fl != null) {
							add_file(fl);
						}
					} else if (sQualifName.equalsIgnoreCase(daq_reply_tags_s[10])) {
						String fl = attAttributes
								.getValue(daq_reply_attrs[10]);
						if (fl != null) {
							add_found_file(fl);
						}
					}
				}
			}
		}

		/**
		 * Nothing happens at closing tags, so statf stays set once the statistics element has
		 * opened.
		 */
		public void endElement(String sURI, String sSimpleName,
				String sQualifName) throws SAXException {
		}

		public void characters(char[] text, int start, int length) {
		}

		/**
		 * Cuts the text at the first newline when it ends with one, so "42\n" gives 42. The
		 * Integer constructor accepts no surrounding spaces, so " 42" fails. A valid "-1" also
		 * returns -1, which is why callers check conv_error rather than the value.
		 */
		public int get_int(String dt) {
			
			if (dt == null) {
				conv_error = -1;
				return -1;
			}
			conv_error = 0;
			if (dt.endsWith("\n")){
				dt=dt.substring(0, dt.indexOf("\n"));
			}
			else if (dt.startsWith("\n")){
				dt=dt.substring(dt.indexOf("\n"));
			}
			try {
				Integer out = new Integer(dt);
				return out;
			} catch (NumberFormatException e) {
				conv_error = -1;
				return -1;
			}
		}

		/**
		 * Unparsable text gives -1 with conv_error set to -1, the same value a valid "-1" yields.
		 */
		public float get_float(String dt) {
			conv_error = 0;
			try {
				Float out = new Float(dt);
				return out;
			} catch (NumberFormatException e) {
				conv_error = -1;
				return -1;
			}
		}
		/**
		 * Text without '<' is taken as a file path and read whole in 512-character chunks. Return
		 * codes are -4 on a read error, -5 when the file is missing or unreadable, -6 on a close
		 * error, -7 when the request start or end tag is absent, -1 when the parser cannot be
		 * built or the SAX parse fails, and -2 on an I/O error. Errors from the request or
		 * description parser are passed up unchanged.
		 */
		public int parse_xml_reply(String input_str){
			
			String xml=null;
	        error=0;
	        chan_descr=null;
			if (input_str.indexOf("<")==-1){
			    System.out.println("parse_xml_request() Reading file: "+input_str);
				File file = new File(input_str);
				// A missing or unreadable file leaves xml null, which returns -5 at the null check
				// below.
				if (file.exists() && file.canRead()) {
			    	BufferedReader reader = null;
			    	try {
			    		reader = new BufferedReader(new FileReader(file));
			    		StringBuffer sb = new StringBuffer();
			    		char[] cBuf = new char[512];
			    		try{
			    			int i = 0;
			    			while((i = reader.read(cBuf)) > -1) {
			    				sb.append(cBuf, 0, i);
			    			}
			    		} catch(IOException e) {
			    			return -4;
			    		}
			    		xml = new String(sb.toString());
			    	}
			    	catch(FileNotFoundException ex) {
			    		return -5;
			    	} 						
			    	if(reader != null) try {
			    		reader.close();
			    	} catch(IOException e) {
			    		return -6;
			    	}
				}
			}
			else{
				xml = new String(input_str);
			}	
			if (xml==null) {
				return -5;
			}
			if (xml.indexOf(daq_request_tags[0])==-1 || xml.indexOf(daq_request_tags[15])==-1) {
				System.out.println("No " + daq_request_tags[0] + " or "+ daq_request_tags[15]);				
				System.out.println(xml);
				return -7;
			}
			// The block runs from the first request start tag through the end of the first request
			// end tag. A fresh daq_xml_request parses it, and Pattern.quote makes replaceFirst
			// match the block literally, so the SAX pass never sees the request's elements.
			String req=xml.substring(xml.indexOf(daq_request_tags[0]),xml.indexOf(daq_request_tags[15])+daq_request_tags[15].length());
			if (req!=null && (req.length()>0)) {
				request=new daq_xml_request(linac);
				if ((error =request.parse_xml_request(req))!=0){
					System.out.println("Failed to parse request:");
					System.out.println(req);
					return error;
				}
				xml=xml.replaceFirst(Pattern.quote(req), "");
			}
			
			String start_tag=new String("<"+TTF2_CHAN_DESCR_TAGS[0]+">");
			String end_tag=new String("</"+TTF2_CHAN_DESCR_TAGS[0]+">");
			// Description parsing is optional: without the start tag, chan_descr stays null as
			// reset at the top of this method.
			if (xml.indexOf(start_tag)!=-1) {
				String desc=xml.substring(xml.indexOf(start_tag),xml.indexOf(end_tag)+end_tag.length());
				if (desc!=null && (desc.length()>0)) {
					chan_descr=new chan_descriptions(desc);
					if ((error =chan_descr.parse_chan_descr())!=0){
						System.out.println("Failed to parse chan_descriptions:");
						System.out.println(desc);
						return error;
					}
					xml.substring(desc.length());
				}
			}
	        SAXParser parser;
	        // External general and parameter entities are turned off, so the parser does not load
	        // outside content named in the text.
	        try{
	        	SAXParserFactory spfactory = SAXParserFactory.newInstance();
	        	spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	parser = spfactory.newSAXParser();
	        }
	        catch(Exception e){
	            System.err.println ("error: Unable to instantiate parser " );
	            error=-1;
	            return error;
	        }
	        String intxml;
	        // cut off everything from the last NUL character on
	        if (xml.lastIndexOf(0)!=-1 ){
	        	// For example, "<a/>\0junk" becomes "<a/>".
	        	intxml=xml.substring(0,xml.lastIndexOf(0));
	        }
	        else {
	        	intxml=xml;
	        }
	        StringReader strReader=new StringReader(intxml);
	        try{
	        	// This object is the handler, so startDocument resets the fields first. Fields
	        	// filled before a SAX error stay set, and the exception text is not printed.
	        	parser.parse(new InputSource(strReader),this);
	        }
	        catch (SAXException e){
	            error=-1;	
	        }
	        catch (IOException e){
	            error=-2;
	        }	
	        return error;
		}
		/**
		 * Returns true, changing nothing else, when request.copy returns true; otherwise copies
		 * every field and returns false. Lists and chan_descr are shared by reference, so adding
		 * to a list of either reply changes both.
		 */
		public boolean copy(daq_xml_reply rep ) {
		        if (request == null ){
		            request = new daq_xml_request(linac); 
		        }
		        if (request.copy(rep.request) ) return true;
		        t_start_sec=rep.t_start_sec;
		        t_stop_sec=rep.t_stop_sec;
		        files=rep.files;
		        fids=rep.fids;
		        events=rep.events;
		        data_loc=rep.data_loc; 
		        nf_chan_list=rep.nf_chan_list;
		        nf_file_list=rep.nf_file_list;
		        file_list=rep.file_list;
		        avail=rep.avail;
		        port=rep.port;
		        host=rep.host;
		        reason=rep.reason;
		        chan_descr=rep.chan_descr;
		        return false;
		}
		/**
		 * Statistics are printed only when above zero, so avail of 0 and -1 are both skipped; null
		 * list entries are skipped as well.
		 */
		public void print() {	
				
			System.out.println("DAQ XML REPLY");
			if (request != null  ){
				request.print_xml_request();
			}
			if (port!=0 && host!=null){
				System.out.println("Port: "+port+" Host:"+host);
			}
			else {
				System.out.println("Port: "+port);
			}
			if (reason != null ){
				System.out.println("Comment: "+reason);
			}
			
			System.out.println("Statistics");
			if (t_start_sec>0){
				System.out.println("TStart: "+t_start_sec);
			}
			if (t_stop_sec>0){
				System.out.println("TStop: "+t_stop_sec);
			}
			if (files>0){
				System.out.println("Files: "+files);
			}
			if (fids>0){
				System.out.println("FIds: "+fids);
			}
			if (events>0){
				System.out.println("Files: "+events);
			}
			if (data_loc>0){
				System.out.println("Files: "+data_loc);
			}
			if (avail>0){
				System.out.println("Free Connections: "+avail);
			}	
			if (file_list!=null && (file_list.size() !=0)){
				System.out.println("Files found");
				for (int i=0;i<file_list.size(); i++){
					if (file_list.elementAt(i) != null ){
						System.out.println("["+i+"] "+file_list.elementAt(i));
					}
				}
			}
			if (nf_chan_list!=null && (nf_chan_list.size() !=0)){
				System.out.println("Channels not found");
				for (int i=0;i<nf_chan_list.size(); i++){
					if (nf_chan_list.elementAt(i) != null ){
						System.out.println("["+i+"] "+nf_chan_list.elementAt(i));
					}
				}
			}
			if (nf_file_list!=null && (nf_file_list.size() !=0)){
				System.out.println("Files not found");
				for (int i=0;i<nf_file_list.size(); i++){
					if (nf_file_list.elementAt(i) != null ){
						System.out.println("["+i+"] "+nf_file_list.elementAt(i));
					}
				}
			}
			if (chan_descr != null){
				chan_descr.print(-1);		
			}
			
		
		}

}
