/*
 * Reads the XML channel-description block from a stream, a marker int and total length int
 * followed by the XML text. It uses a different marker constant than the other header reader but
 * the same layout. print shows the fields once xml is set.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_xml_chan_descr_header_2010 {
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

	public final static int TTF2_DAQ_XML_CHAN_DESCR_PATTERN_2010 =-840114445;
	public final static int TTF2_DAQ_XML_CHAN_DESCR_PATTERN_SWAP_2010 = -203494195;

	public int fillin(DataInput is){//read all
		try{
		      pattern= is.readInt();		
			// Only this exact marker is accepted; a mismatch returns -3 before anything else is
			// read.
			if(pattern!=TTF2_DAQ_XML_CHAN_DESCR_PATTERN_2010){
				System.out.println("No TTF2_DAQ_XML_CHAN_DESCR_PATTERN found (swapped)\n");
				return -3;
			}
			
			length = is.readInt();   
			// The stored length includes the 8 header bytes, so a value below 8 cannot describe a
			// block and goes to the -4 path.
			if(length<8)
				throw new IOException("Invalid length: "+length);
			byte []bd =new byte[length-8];
			is.readFully(bd);
			// Bytes are decoded with the default charset and trimmed, so padding around the XML is
			// dropped.
			xml= new String(bd).trim();
		}catch(IOException ex) {	System.out.println("Fillin: "+ex.getMessage()); return(-4);	}
		return 0;
	}
	
}
