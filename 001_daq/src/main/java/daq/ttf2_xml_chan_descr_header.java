/*
 * Reads the XML channel-description block from a stream. The block is a marker int, a total length
 * int, and XML text filling the rest. print dumps the parsed fields, or reports that the block is
 * not initialized while xml is null.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_xml_chan_descr_header {
    public int pattern;
    public int length;
    public String xml;
    public void print() {
        System.out.println("=============== TTF2 XML CHANNEL DESCRIPTION HEADER =============");
        if(xml != null) {
            System.out.println("PATTERN:\t" + Integer.toHexString(pattern));
            System.out.println("LENGTH:\t" + length);
            System.out.println("XML:\n" + xml);
        } else System.out.println("ttf2_xml_chan_descr_header:  not initialized");
        System.out.println("====================================================");
    }
    
	public final static int TTF2_DAQ_XML_CHAN_DESCR_PATTERN =-840114446;
	public final static int TTF2_DAQ_XML_CHAN_DESCR_PATTERN_SWAP = -220271411;

	public int fillin(DataInput is){//read all
		try{	
		      pattern= is.readInt();		
			// Only the exact marker is accepted; any other value returns -3 without reading the
			// length.
			if(pattern!=TTF2_DAQ_XML_CHAN_DESCR_PATTERN){
				System.out.println("No TTF2_DAQ_XML_CHAN_DESCR_PATTERN found (swapped)\n");
				return -3;
			}
			
			length = is.readInt();   
			// The length counts the 8 bytes of marker and length fields, so length-8 text bytes
			// follow; length 8 yields an empty string.
			if(length<8)
				throw new IOException("Invalid length: "+length);
			byte []bd =new byte[length-8];
			is.readFully(bd);
			// Decodes with the platform default charset, then trims surrounding whitespace and
			// control padding.
			xml= new String(bd).trim();
			
		}catch(IOException ex) {	System.out.println("Fillin: "+ex.getMessage()); return(-4);	}
		// Returns 0 on success and -4 when a read fails or the length is below 8.
		return 0;
	}
}
