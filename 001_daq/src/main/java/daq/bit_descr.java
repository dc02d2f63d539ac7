/*
 * Holds one bit's number, name and description, prints them or renders them as HTML, and fills
 * missing text from another entry.
 */
package daq;

public class bit_descr
{
    public int bit;
    public String bit_name;
    public String bit_desc;
    public void print(){
	System.out.println("\t\t\tbit     : "+bit);
	System.out.println("\t\t\tname   : "+bit_name);
	System.out.println("\t\t\tdesc   : "+bit_desc);
    }
    public String get_html() {
	return new String("<p> bit:"+bit+"<p> name:"+bit_name+"<p> descr:"+bit_desc);
    }
    /**
     * Fills only empty or null fields from an entry with the same bit; returns false on a bit
     * match, true for null or a different bit.
     */
    public boolean extend( bit_descr from) {
	if(from != null && from.bit == bit) {
	    if( (bit_name == null || bit_name.length() == 0) && 
		from.bit_name != null &&
		from.bit_name.length() > 0 ) {
		bit_name = from.bit_name;
	    }
	    if( (bit_desc == null || bit_desc.length() == 0) &&
		from.bit_desc != null &&
		from.bit_desc.length() > 0 ) {
		bit_desc = from.bit_desc;
	    }
	    return false;
	}
	return true;
    }
}
