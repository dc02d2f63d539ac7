/*
 * Loads DAQ channel descriptions from an XML file or string, then looks them up and writes them
 * out in readable or XML form. parse_chan_descr reads the text and runs a SAX parser with this
 * object as the handler. The startElement, characters and endElement callbacks build a Vector of
 * chan_descr entries, each with optional bit, dimension and per-dimension statistic sub-entries.
 * Boolean flags remember which tag is open so the collected text lands in the right field. Each
 * parse replaces chans, so lookups, printing and writing see only the last parsed document or the
 * Vector given to the second constructor.
 */
package daq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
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

//
//  class chan_descriptions provides human readable descriptions
//  for TTF2 DAQ channels. The descriptions are loaded from an XML file or an
//  XML string and can be looked up by DAQ channel name.


public class chan_descriptions extends DefaultHandler implements RunCtlTags {
    /**
     * Parsed entries in document order; set to null when a parse starts and to a fresh Vector when
     * the root tag is met.
     */
    public Vector <chan_descr> chans;

    /**
     * Result code of the last parse_chan_descr call: 0 on success, negative on failure.
     */
    private int error;
    /**
     * Channel being filled between its start and end tag; endElement appends it to chans at the
     * channel end tag.
     */
    private chan_descr chan;
    /**
     * Most recently created dimension entry; later dimension name, description, units and
     * statistic tags write into it.
     */
    private dim_descr  dims;
    private bit_descr  bits;
    private stat_descr stats;
    
    /**
     * rootf is set once the root tag is seen and chanf while inside a channel element; each
     * following flag marks one open field tag so endElement knows where Content belongs, and is
     * cleared after the value is stored.
     */
    boolean rootf;
    boolean chanf;
    boolean stream;
    boolean ev_type;
    boolean count;
    boolean dtype;
    boolean prop_name;
    boolean daq_name;
    boolean prop_desc;
    boolean units;
    boolean max_size;
    boolean bit;
    boolean bit_name;
    boolean bit_desc;
    boolean dim;
    boolean dim_name;
    boolean dim_desc;
    boolean dim_units;
    boolean stat;
    boolean stat_name;
    boolean stat_desc;
    boolean stat_units;
    boolean sb_name;
    boolean set_point;
    boolean db_key;
    boolean subsys;

    /**
     * Text gathered by characters() since the last startElement.
     */
    private String Content;
    /**
     * Set to 0 by a successful get_int or get_float and to -1 by a failed one; callers test it
     * right after the call to decide whether to keep the field's default.
     */
    private int  conv_error = 0;
    
    /**
     * Either a file path or the XML text itself; parse_chan_descr tells them apart by the presence
     * of '<'.
     */
    private String input_str=null;
    
    /**
     * Two candidate locations of the master description file, one under each entry of
     * TTF2_ROOT_DIR.
     */
    public static final String MASTER_DESCRIPTIONS_FILE_NAME[] = { 
    TTF2_ROOT_DIR[0] + "adm/" + "ttf2_daq_channel_descriptions.xml",
    TTF2_ROOT_DIR[1] + "adm/" + "ttf2_daq_channel_descriptions.xml"};


    // input is either the name of the description file or an XML string
    public chan_descriptions( String input ){
    	// Only stores the input; nothing is read until parse_chan_descr is called.
    	input_str=input;
    }

    public chan_descriptions( Vector <chan_descr> inchans ){
 	// Keeps a reference to the caller's Vector, so later changes on either side are seen by both
 	// until a parse replaces chans.
 	chans = inchans;
    }

    /* parsing of channel description file */
    public int parse_chan_descr( String input ){
	// Stores the new path or XML string, then parses it, returning the same codes as
	// parse_chan_descr().
	input_str = input;
	return parse_chan_descr();
    }

    public int read_from_file( File file ){
	if( file == null )
	    return -1;
	// The absolute path goes through the same routine, which reads it as a file because it
	// contains no '<'.
	input_str = file.getAbsolutePath();
	return parse_chan_descr();
    }

    /**
     * Replaces each entry's ev_type bit mask with the index of its highest set bit. Example: mask
     * 8 (binary 1000) shifts to 0 first at j = 4, giving 3; mask 0 gives -1; a negative mask never
     * shifts to 0, so j ends at 32 and the result is 31.
     */
    public void EventTypeToNumber(){
	if( chans == null || chans.size() <= 0 )
	    return;

	for( int ii = 0; ii < chans.size(); ii++ ){
	    chan_descr ent = chans.elementAt(ii);
	    int mask = ent.ev_type;
	    int j, events = 0;
	    for (j = 0; j < 32; j++)
		if ( ((mask >> j) == 0) ) break;
	    ent.ev_type = j-1;
	}
    }

    /**
     * Same highest-set-bit conversion as EventTypeToNumber, applied to dtype, and it logs the old
     * and new value of each channel.
     */
    public void DataTypeToNumber(){
	if( chans == null || chans.size() <= 0 )
	    return;

	for( int ii = 0; ii < chans.size(); ii++ ){
	    chan_descr ent = chans.elementAt(ii);
	    int mask = ent.dtype;
	    int j, events = 0;
	    for (j = 0; j < 32; j++)
		if ( ((mask >> j) == 0) ) break;
	    ent.dtype = j-1;
	    System.out.println( "" + ent.daq_name + " EvType: old:" + mask + " new: " + ent.dtype );
	}
    }

    /**
     * which < 0 prints every entry; otherwise only entry which, which must be below chans.size()
     * or Vector.elementAt throws.
     */
    public void print( int which ){
	int start = which;
	int end   = which;

	if( which < 0 )	    start = 0;

	if( chans == null || chans.size() <= 0 ){
	    System.out.println( "No descriptions found" );
	    return;
	}

	if( which < 0 )
	    end = chans.size();
	else
	    end++;

	for( int ii = start; ii < end; ii++ ){
	    chan_descr ent = chans.elementAt(ii);
	    
	    System.out.println( "--------------[" + ii + "]-----------------" );

	    System.out.println( " stream   : " + ent.stream );

	    int mask = ent.ev_type;
	    int j, events = 0;
	    for (j = 0; j < 32; j++){
		// ev_type is read here as a bit mask: each set bit j is shown by the name in
		// event_types_a[j][0].
		if ( !((mask >> j & 1) != 0) ) continue;
		    
		if (events == 0)
		    System.out.print("" + "event types: (" + ent.ev_type + ")");
		System.out.print(" " + event_types_a[j][0]);
	    }

	    System.out.println("");
		    
	    if (events == 0) 
		System.out.print("data type: (" + ent.dtype + ")");
	    // dtype is passed to EventUtil.block_name_from_mask as a mask.
	    System.out.print(" " + EventUtil.block_name_from_mask(ent.dtype, null, 0));
	    System.out.println("");
	    System.out.println( "	Server Block :" + ent.sb_name );
	    System.out.println( "	Subsystem    :" + ent.subsystem );
	    System.out.println( "	Set point    :" + ent.set_point );
	    System.out.println( "	Responsible  :" + ent.responsible );
	    System.out.println( "	db_key :" + ent.db_key );
	    System.out.println( "	count  :" + ent.count );
	    System.out.println( "	prop   :" + ent.prop_name );
	    System.out.println( "	name   :" + ent.daq_name );
	    System.out.println( "	desc   :" + ent.prop_desc );
	    System.out.println( "	units  :" + ent.units );
	    System.out.println( "	max_sz :" + ent.max_size );
	    
	    // nbits is counted during parsing apart from the bits Vector; a zero count with a
	    // non-empty Vector is reported as an error line.
	    if( ent.nbits != 0 )
		{
		    System.out.println( "		# bits :" + ent.nbits );
		    for( int jj = 0; jj < ent.bits.size(); jj++ ){
			bit_descr b_ent = ent.bits.elementAt(jj);
			System.out.println( "		bit    : " + b_ent.bit );
			System.out.println( "		name   : " + b_ent.bit_name );
			System.out.println( "		desc   : " + b_ent.bit_desc );
		    }
		}
	    else if( ent.bits !=null && ent.bits.size() != 0 )
		System.out.println( "ERROR: bits = 0, but bits.size() > 0" );

	    if( ent.ndims != 0 )
		{
		    System.out.println( "		# dims : " + ent.ndims );
		    for( int jj = 0; jj < ent.dims.size(); jj++ ){
			dim_descr d_ent = ent.dims.elementAt(jj);
			System.out.println( "		id     : " + d_ent.dim );
			System.out.println( "		name   : " + d_ent.dim_name );
			System.out.println( "		desc   : " + d_ent.dim_desc );
			System.out.println( "		units  : " + d_ent.units );
			// Statistic values are listed only when the dimension counted at least one during
			// parsing.
			if( d_ent.nstats > 0 ) {
				System.out.println( "		# statistics values : " + d_ent.nstats );
				if( d_ent.stats !=null && d_ent.stats.size() > 0 ){
				  for( int kk = 0; kk < d_ent.stats.size(); kk++ ){
					stat_descr stat = d_ent.stats.get(kk);
			    	System.out.println( "		#     : " + stat.stat );
					System.out.println( "		name   : " + stat.stat_name );
					System.out.println( "		desc   : " + stat.stat_desc );
					System.out.println( "		units  : " + stat.units );
				  }
				}
				else if(d_ent.stats !=null && d_ent.stats.size() != 0 )
					 System.out.println( "ERROR: stats == 0, but stat.size() > 0" );
			}
		    }
		}
	    else if( ent.dims !=null && ent.dims.size() != 0 )
		System.out.println( "ERROR: ndims == 0, but dims.size() > 0" );
	}
    }

    /**
     * Returns the selected entries as an XML document, or null when there are no entries. which <
     * 0 selects all; otherwise start = which and end = which + 1, so which = 3 writes only entry
     * 3.
     */
    public String write_to_xmlstring( int which ){
	int start = which;
	int end   = which;
	String towrite=null;

	if( which < 0 )	    start = 0;

	if( chans == null || chans.size() <= 0 )
	    return towrite;

	if( which < 0 )
	    end = chans.size();
	else
	    end++;
	


	towrite = new String( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n");
	towrite += new String( "<" + TTF2_CHAN_DESCR_TAGS[0] + ">\n" );

	// The stamp records when the XML was written, in the local time zone.
	Date today = new Date(); 
	SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd");  
	SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");  
	String dateD = sdfD.format(today);
        String dateT = sdfT.format(today);


	towrite += new String( "<isodate>" + dateD +"T" + dateT  + "</isodate>\n" );

	for( int ii = start; ii < end; ii++ ){
	    chan_descr ent = chans.elementAt(ii);
	    // Each entry serialises itself through its own toXML().
	    towrite += ent.toXML();
	}
	towrite += new String( "</" + TTF2_CHAN_DESCR_TAGS[0] + ">\n" );
	return towrite;
    }


    /**
     * Writes the XML from write_to_xmlstring, or a "No descriptions found" line when it returns
     * null; write failures go to stderr and are not rethrown.
     */
    public void write_to_xmlfile( BufferedWriter writer, int which ){
	String towrite = write_to_xmlstring( which );
	if( towrite != null ){
	    try{
		writer.write( towrite );
	    }catch(IOException e){
		System.err.println("Failed to write channel list");
	    }
	}else{
	    try{
		towrite = new String("No descriptions found\n");
		writer.write( towrite );
	    }catch(IOException e){
		System.err.println("Failed to write channel list (NO CANNELS FOUND)");
	    }
	}
    }

    /**
     * Writes a text listing; how = true gives the full layout with streams, event types, data
     * type, count and max size, while how = false puts the index without a newline and keeps only
     * property, DAQ name, description, units, bits and dimensions.
     */
    public void write_to_file( BufferedWriter writer, int which, boolean how ){
	int start = which;
	int end   = which;
	String towrite;

	if( which < 0 )	    start = 0;

	if( chans == null || chans.size() <= 0 ){
	    try{
		towrite = new String("No descriptions found\n");
		writer.write( towrite );
	    }catch(IOException e){
		System.err.println("Failed to write channel list (NO CANNELS FOUND)");
	    }
	    return;
	}

	if( which < 0 )
	    end = chans.size();
	else
	    end++;

	try{
	    for( int ii = start; ii < end; ii++ ){
		chan_descr ent = chans.elementAt(ii);
		
		if( how )
		    towrite = new String("[" + ii + "]\n");
		else
		    towrite = new String("[" + ii + "]");
		writer.write( towrite );
		
		// Streams are listed as bit numbers. Example: stream = 5 (binary 101) writes " streams:
		// (101)" then "-> 0 2".
		int mask = ent.stream;
		int j, events = 0;
		for (j = 0; j < 32; j++){
		    if ( !((mask >> j & 1) != 0) ) continue;
		    
		    if ( (events == 0) && how) {
			towrite = new String(" streams: (" + Integer.toBinaryString(ent.stream) + ")\n->");
			writer.write( towrite );
		    }
		    
		    if( how ){
			towrite = new String(" "  + j);
			writer.write( towrite );
		    }
		    events++;
		}
		if( how )
		    writer.write("\n");
		    
		events = 0;
		mask = ent.ev_type;
		for (j = 0; j < 32; j++){
		    if ( !((mask >> j & 1) != 0) ) continue;
		    // The post-increment makes the header appear only before the first set bit.
		    if (events++ == 0 && how){
			towrite = new String(" event types: (" + Integer.toBinaryString(ent.ev_type) + ")\n->");
			writer.write( towrite );
		    }
		    if( how ){
			towrite = new String(" " + event_types_a[j][0]);
			writer.write( towrite );
		    }
		}
		if( how )
		    writer.write("\n");
	    
		if( how ){
		    towrite = new String(" data type: (" + Integer.toBinaryString(ent.dtype) + ")\n->");
		    writer.write( towrite );
		}
	    
		if( how ){
		    towrite = new String(" " + EventUtil.block_name_from_mask(ent.dtype, null, 0) + "\n");
		    writer.write( towrite );
		}
		if( how )
		    writer.write("\n");
		if( how ){
		    towrite = new String( "	count       :" + ent.count + "\n" );
		    writer.write( towrite );
		}
		towrite = new String( "	DOOCS prop :" + ent.prop_name + "\n" );
		writer.write( towrite );
		towrite = new String( "	DAQ channel:" + ent.daq_name + "\n" );
		writer.write( towrite );
		towrite = new String( "	desc       :" + ent.prop_desc + "\n" );
		writer.write( towrite );
		towrite = new String( "	units      :" + ent.units + "\n" );
		writer.write( towrite );
		if( how ){
		    towrite =  new String( "	max_sz     :" + ent.max_size + "\n" );
		    writer.write( towrite );
		}
	    
		if( ent.nbits != 0 )
		    {
			towrite = new String( "		# bits :" + ent.nbits + "\n" );
			writer.write( towrite );
			for( int jj = 0; jj < ent.bits.size(); jj++ ){
			    bit_descr b_ent = ent.bits.elementAt(jj);
			    towrite = new String( "		bit    : " + b_ent.bit + "\n" );
			    writer.write( towrite );
			    towrite = new String( "		name   : " + b_ent.bit_name + "\n" );
			    writer.write( towrite );
			    towrite = new String( "		desc   : " + b_ent.bit_desc + "\n" );
			    writer.write( towrite );
			}
		    }
		else if( ent.bits != null && ent.bits.size() != 0 ){
		    towrite = new String( "ERROR: bits = 0, but bits.size() > 0\n" );
		    writer.write( towrite );
		}

		if( ent.ndims != 0 )
		    {
			towrite = new String( "		# dims : " + ent.ndims + "\n" );
			writer.write( towrite );
			for( int jj = 0; jj < ent.dims.size(); jj++ ){
			    dim_descr d_ent = ent.dims.elementAt(jj);
			    towrite = new String( "		id     : " + d_ent.dim + "\n" );
			    writer.write( towrite );
			    towrite = new String( "		name   : " + d_ent.dim_name + "\n" );
			    writer.write( towrite );
			    towrite = new String( "		desc   : " + d_ent.dim_desc + "\n" );
			    writer.write( towrite );
			    towrite = new String( "		units  : " + d_ent.units + "\n" );
			    writer.write( towrite );
			    if( d_ent.nstats > 0 ) {
			    	towrite = new String( "		# statistics values : " + d_ent.stats );
				    writer.write( towrite );
				    if( d_ent.stats !=null && d_ent.stats.size() > 0 ){
					for( int kk = 0; kk < d_ent.stats.size(); kk++ ){
					    stat_descr stat = d_ent.stats.get(kk);	
					    towrite = new String( "		#     : " + stat.stat );
					    writer.write( towrite );
					    towrite = new String( "		name   : " + stat.stat_name );
					    writer.write( towrite );
					    towrite = new String( "		desc   : " + stat.stat_desc );
					    writer.write( towrite );
					    towrite = new String( "		units  : " + stat.units );
					    writer.write( towrite );
					}
				    }
				    else if(d_ent.stats !=null && d_ent.stats.size() != 0 ){
					towrite = new String( "ERROR: stats == 0, but stat.size() > 0" );
					writer.write( towrite );
				    }	
				}        
			}
		    }
		else if( ent.dims !=null && ent.dims.size() != 0 ){
		    towrite = new String( "ERROR: dims = 0, but dims.size() > 0\n" );
		    writer.write( towrite );
		}
	    }
	}catch(IOException e){
	    // An IOException at any write stops the rest of the listing.
	    System.err.println("Failed to write channel list");
	}
    }

    // from here on: SAX XML parser callbacks
    public void startDocument ()
        throws SAXException
    {
        // Clears the results of any previous parse so a failed parse leaves chans null.
        chans        = null;
        chan         = null;
        dims         = null;
        bits         = null;
    }

    public void endDocument () throws SAXException
    {
        // rootf stays true after the document ends.
        rootf = true;
        chanf = false;
    }

    public void startElement (String sURI,
                              String sLocalName,
                              String sQualifName,
                              Attributes attAttributes)
        throws SAXException
    {
        // The root tag, matched case-insensitively, starts a new empty list; any channel still
        // open is dropped.
        if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[0] ) ){
	        rootf = true;
	        chanf = false;
	        chans        = new Vector<chan_descr>();
	        chan         = null;
	        return;
        }
        // A channel tag counts only after the root tag; every field and flag is reset so values
        // from the previous channel cannot carry over, and db_key = -1 marks a key that was never
        // given.
        if( rootf && sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[1] )){
	        chanf = true;
	        chan = new chan_descr();
		    chan.stream = 0;
		    chan.ev_type = 0;
		    chan.count = 0;
		    chan.dtype = 0;
		    chan.prop_name = null;
		    chan.daq_name = null;
		    chan.prop_desc = null;
		    chan.units = null;
		    chan.max_size = 0;
		    chan.nbits = 0;
		    chan.bits = null;
		    chan.ndims = 0;
		    chan.dims = null;
		    chan.sb_name = null;
		    chan.set_point = false;
		    chan.db_key = -1;
		    chan.subsystem = null;
	        stream          = false;
	        ev_type         = false;
	        count           = false;
	        dtype           = false;
	        prop_name       = false;
	        daq_name        = false;
	        prop_desc       = false;
	        units           = false;
	        dim_units       = false;
	        max_size        = false;
	        bit             = false;
	        bit_name        = false;
	        bit_desc        = false;
	        dim             = false;
	        dim_name        = false;
	        dim_desc        = false;
	        dim_units       = false;
	        stat	        = false;
	        stat_name	    = false;
	        stat_desc	    = false;
	        stat_units	    = false;
	        sb_name         = false;
	        set_point       = false;
	        db_key          = false;
	        subsys          = false;
	        return;
        }
        // A dim flag still set means the text after the dimension tag and before its first child
        // element holds the dimension index; it is consumed here, before Content is cleared below.
        // Example: <dim>2<dim_name> makes a new dimension with dim = 2 and raises ndims by one.
        if( dim ){
	        if( chan.dims == null )
	            chan.dims = new Vector <dim_descr>();
	        dims = new dim_descr();
	        chan.dims.add( dims );
	        chan.ndims++;
	        int i_data = get_int( Content );
	        if( conv_error == 0 )
		        dims.dim = i_data;
	        dim = false;
        }
        // Same pattern as the dimension block: the text before the first child of a bit tag
        // becomes the bit number.
        if( bit ){
	        if( chan.bits == null )
	            chan.bits = new Vector <bit_descr>();
	        bits = new bit_descr();
	        chan.bits.add( bits );
	        chan.nbits++;
	        int i_data = get_int( Content );
	        if( conv_error == 0 )
	            bits.bit = i_data;
	        bit = false;
        }
        // A statistic attaches to the most recent dimension; with no dimension yet it is dropped
        // but the flag is still cleared.
        if( stat ){
	        if( dims!=null ) {
	        	if( dims.stats == null )
	        		dims.stats = new Vector <stat_descr>();
		        stats =  new stat_descr();
		        dims.stats.add( stats );
		        dims.nstats++;
		        int i_data = get_int( Content );
	        	if( conv_error == 0 )
	            	stats.stat = i_data;		        
	        }
        	stat = false;
        }

        // Each start tag begins a fresh text buffer, so only text after the innermost open tag
        // reaches endElement.
        Content = new String();

        // Field tags are recognised only inside a channel; each maps by its index in
        // TTF2_CHAN_DESCR_TAGS to one flag, and unknown tags set nothing.
        if( rootf && chanf ){
	        if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[2] )) {
	            ev_type = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[3] )) {
	            stream = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[18] )) {
	            count = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[17] )) {
	            dtype = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[4] )) {
	            prop_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[5] )){
	            daq_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[6] )) {
	            prop_desc = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[7] )) {
	            units = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[8] )) {
	            max_size = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[9] )) {
	            bit = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[10] )) {
	            bit_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[11] )) {
	            bit_desc = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[12] )) {
	            dim = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[13] )) {
	            dim_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[14] )) {
	            dim_desc = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[15] )) {
	            dim_units = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[16] )) {
	            sb_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[19] )) {
	            set_point = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[21] )) {
	            db_key = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[20] )) {
	            subsys = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[22] )) {
	            stat = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[23] )) {
	            stat_name = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[24] )) {
	            stat_desc = true;
	        }else if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[25] )) {
	            stat_units = true;
	        }
        }
    }

    public void endElement (String sURI, String sSimpleName, String sQualifName)
        throws SAXException
    {
        if( rootf && chanf ){
      	    // Empty or whitespace-only text becomes "Not set": string fields store that text,
      	    // while numeric fields fail get_int and keep their reset defaults.
      	    if( Content.trim().equals( "" )){
						Content = new String( "Not set" );
		    }
        	if( ev_type ){
	            int i_data = get_int( Content );
		        if( conv_error == 0 )
	                chan.ev_type = i_data;
	            ev_type = false;
	        }
	        if( stream ){
        	    int i_data = get_int( Content );
        	    if( conv_error == 0 )
        	    	chan.stream = i_data ;
	            stream = false;
	        }
	        if( count ){
	            int i_data = get_int( Content );
	            if( conv_error == 0 )
	                chan.count = i_data ;
	            count = false;
	        }
	        if( dtype ){
	            int i_data = get_int( Content );
	            if( conv_error == 0 )
	                chan.dtype = i_data;
	            dtype = false;
	        }
	        if( prop_name ){
	            chan.prop_name = new String( Content );
	            prop_name = false;
	        }
	        if( daq_name ){
	            chan.daq_name = new String( Content );
	            daq_name = false;
	        }
	        if( prop_desc ){
	            chan.prop_desc = new String( Content );
	            prop_desc = false;
	        }
	        if( units ){
	            chan.units = new String( Content );
	            units = false;
	        }
	        if( max_size ){
	            int i_data = get_int( Content );
	            if( conv_error == 0 )
	                chan.max_size = i_data;
	            max_size = false;
	        }
	        // Bit name and description need an existing bit entry; without one the flag stays set
	        // and the text is not stored.
	        if( bits != null && bit_name ){
	            bits.bit_name = new String( Content );
	            bit_name = false;
	        }
	        if( bits != null && bit_desc ){
	            bits.bit_desc = new String( Content );
	            bit_desc = false;
	        }
	        if( dims != null && dim_name ){
	            dims.dim_name = new String( Content );
	            dim_name = false;
	        }
	        if( dims != null && dim_desc ){
	            dims.dim_desc = new String( Content );
	            dim_desc = false;
	        }
	        if( dims != null && dim_units ){
	            dims.units = new String( Content );
	            dim_units = false;
	        }
	        if( dims != null && stats != null && dims.stats != null && stat_name ){
	            stats.stat_name = new String( Content );
	            stat_name = false;
	        }
	        if( dims != null && stats != null && stat_desc ){
	            stats.stat_desc = new String( Content );
	            stat_desc = false;
	        }
	        if( dims != null && stats != null && stat_units ){
	            stats.units = new String( Content );
	            stat_units = false;
	        }
	        if( sb_name ){
	            chan.sb_name = new String( Content );
	            sb_name = false;
	        }
	        if( set_point ){
		    int i_data = get_int( Content );
		    // Any positive integer turns set_point on; 0, negatives or non-numeric text leave it
		    // false.
		    if (conv_error == 0 && i_data > 0){
	                chan.set_point = true;
		    }
		    set_point = false;
	        }
	        if( db_key ){
	            int i_data = get_int( Content );
	            if( conv_error == 0 )
	                chan.db_key = i_data;
	            db_key = false;
	        }
	        if( subsys ){
	            chan.subsystem = new String( Content );
	            subsys = false;
	        }
	        // Only the channel end tag commits the entry to chans; missing chan or chans leaves
	        // the list unchanged.
	        if( sQualifName.equalsIgnoreCase(TTF2_CHAN_DESCR_TAGS[1] ) && chan != null && chans != null ){
	            chans.add( chan );
	            chan         = null;
	            chanf = false;
	            }
        }
    }

    public void characters (char [] text, int start, int length)
    {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        Content += new String( text, start, length );
    }

    /**
     * Parses an integer after dropping one leading or trailing newline; "12\n" is cut at the
     * newline to "12" and returns 12. Any other text that Integer rejects sets conv_error to -1
     * and returns -1.
     */
    public int get_int( String dt ){
        conv_error = 0;
        // trim newline
        if( dt.endsWith( "\n" ))
            dt = dt.substring( 0,  dt.indexOf( "\n" ) );
        else if( dt.startsWith( "\n" ))
            dt = dt.substring( dt.indexOf( "\n" ) + 1 );
        try{
            Integer out = new Integer( dt );
            return out.intValue();
        }catch( NumberFormatException e){
            conv_error = -1;
            return -1;
        }
    }

    /**
     * Like get_int but without newline trimming; -1 is also a valid value, so callers must check
     * conv_error.
     */
    public float get_float( String dt ){
        conv_error = 0;
        try{
            Float out = new Float( dt );
            return out.floatValue();
        }catch( NumberFormatException e){
            conv_error = -1;
            return -1;
        }
    }


    // parse the description file or XML string (input_str must be assigned!)
    public int parse_chan_descr(){
        // Return codes: -3 no input, -5 file missing or unreadable, -4 read failure, -6 close
        // failure, -1 parser creation or SAX error, -2 I/O error while parsing, 0 success.
        error = 0;
        if( input_str == null )
        return -3;
        String xml=null;
        BufferedReader reader=null;
        // Input without any '<' is taken as a file name; anything else is parsed directly as XML.
        if( input_str.indexOf( "<" ) == -1 ){
        System.out.println( "Reading file: " + input_str );
        File file = new File( input_str );
        if( ! ( file.exists() && file.canRead()) )
            return -5;
            
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            char[] cBuf = new char[512];
            try {
            int i=0;
            // The file is read in 512-char chunks into one string before parsing.
            while((i = reader.read(cBuf)) > -1) {
                sb.append(cBuf,0,i);
            }
            } catch (IOException e) {
                return -4;
            }
            xml = new String( sb.toString() );
        } catch (FileNotFoundException ex) {
            return -5;
        }
        if( reader != null ){
            try {
                reader.close();
            } catch (IOException e) {
                return -6;
            }
        }
            
        }else
            xml = new String( input_str );
            
        if( xml == null )
            return -3;
            
        // parse string!
        SAXParserFactory spfactory=null;
        SAXParser parser;
        
        try {
            spfactory = SAXParserFactory.newInstance();
            // These features keep the parser from resolving external entities or loading an
            // external DTD named in the document.
            spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser    = spfactory.newSAXParser();
        }catch (Exception e) {
            System.err.println("error: Unable to instantiate parser ");
            error = -1;
            return error;
        }
        
        // cut off everything from the last zero char on
        String intxml;
        // XML 1.0 does not allow the NUL character, so text from the last NUL onward would make
        // the parser fail.
        if (xml.lastIndexOf(0) != -1) {
            intxml = xml.substring(0,xml.lastIndexOf(0));
        } else {
            intxml = xml;
        }      

        StringReader strReader = new StringReader(intxml);

        // OK let's parse
        try{
            // This object is the handler, so the callbacks above fill chans during this call.
            parser.parse( new InputSource( strReader ), this );
        }catch(SAXException e) {
            error = -1;
        }catch(IOException e) {
            error = -2;
        }
        return error;
    }
    
    /**
     * Linear search returning the first entry whose daq_name equals ch exactly, case included, or
     * null when chans is null or nothing matches.
     */
    public chan_descr FindChannel( String ch ){
	chan_descr out = null;
	
	if( chans != null ){
	    for( int ii = 0; ii < chans.size(); ii++ ){
		if( chans.elementAt(ii).daq_name.equals( ch ) ){
		    out = chans.elementAt(ii);
		    break;
		}
	    }
	}
	return out;
    }

    /**
     * Returns entries in the order of the names given, silently skipping names not found; a name
     * listed twice yields the entry twice. A null or empty list returns every entry.
     */
    public Vector <chan_descr> GetDescriptionsForList( Vector <String> list ){
	chan_descr entry;
	Vector <chan_descr> out = new Vector<chan_descr>();
	if( list != null && list.size() > 0 ){
	    for( int ii = 0; ii < list.size(); ii++ ){
		entry = FindChannel( list.get(ii) );
		if( entry != null )
		    out.add( entry );
	    }
	}else if( list == null || list.size() == 0 )
	    for( int ii = 0; ii <  chans.size(); ii ++ ){
		entry = chans.elementAt(ii);
		if( entry != null )
		    out.add( entry );		
	    }
	return out;
    }

    /**
     * Array form of the lookup above; with a null or empty array it returns all entries, or an
     * empty Vector when chans is null.
     */
    public Vector <chan_descr> GetDescriptionsForList( String list[] ){
	chan_descr entry;
	Vector <chan_descr> out = new Vector<chan_descr>();
	if( list != null && list.length > 0 ){
	    for( int ii = 0; ii < list.length; ii++ ){
		entry = FindChannel( list[ii] );
		if( entry != null )
		    out.add( entry );
	    }
	}else if( ( list == null || list.length == 0 ) && chans != null )
	    for( int ii = 0; ii <  chans.size(); ii ++ ){
		entry = chans.elementAt(ii);
		if( entry != null )
		    out.add( entry );		
	    }
	return out;
    }
}
