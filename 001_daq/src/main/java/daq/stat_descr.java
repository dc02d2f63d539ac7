/*
 * Holds the number, name, description and units of one statistics channel. It can print them,
 * render them as HTML paragraphs, or take over the non-empty fields of another descriptor that has
 * the same number.
 */
package daq;

// stat channel info

public class stat_descr {
    public int   stat;
    public String stat_name;
    public String stat_desc;
    public String units;

	public void print(){
		System.out.println("\t\t\tnum     : " + stat);
		System.out.println("\t\t\tname   : " + stat_name);
		System.out.println("\t\t\tdesc   : " + stat_desc);
		System.out.println("\t\t\tunits  : " + units);
	}

    public String get_html(){
       return new String ("<p> num:" + this.stat +
                           "<p> name:" + this.stat_name +
                           "<p> descr:" + this.stat_desc +
                           "<p> units:" + this.units
                           );
    }

    /**
     * Refuses a null source or a source with a different stat number. Otherwise each string field
     * is copied only when the source value is non-empty, so blanks never erase known text. A units
     * value of "None" is also skipped, so that placeholder cannot replace a real unit.
     */
    public boolean extend(stat_descr from) {
        // return true on error
 
        if (from == null) return true;
        if (from.stat != this.stat) return true;
        
        if (from.stat_name != null && from.stat_name.length() > 0){
            this.stat_name = from.stat_name;
        }
        if (from.stat_desc != null && from.stat_desc.length() > 0){
            this.stat_desc = from.stat_desc;
        }
        if (from.units != null && from.units.length() > 0 && !from.units.equals("None")){
            this.units= from.units;
        }
        
        
        return false;
    }

}
