/*
 * Describes one dimension of a channel: numeric id, name, description, units and a list of
 * stat_descr entries, printed as text or HTML. extend merges another description of the same id
 * into this one, matching statistics by their stat id.
 */
package daq;

import java.util.Vector;

public class dim_descr {
	// ============= DIM description
	public int   dim;
	public String dim_name;
	public String dim_desc;
	public String units;

	/**
	 * Set only by extend, to stats.size().
	 */
	public  int  nstats;
	public Vector<stat_descr> stats;
	
	public dim_descr(){
		stats=new Vector<stat_descr>();
	}
	
	public void print(){
		
		System.out.println("\t\tid     : "+dim);
		System.out.println("\t\tname   : "+dim_name);
		System.out.println("\t\tdesc   : "+dim_desc);
		System.out.println("\t\tunits  : "+units);
		System.out.println("\t\t\t Statistics descriptions");
		for (int i=0; i<stats.size(); i++){
			stats.get(i).print();
		}
	}
	/**
	 * Values are inserted into the HTML as they are, each after a "<p>" marker, followed by the
	 * HTML of each stat.
	 */
	public String get_html(){
		String out="";
		out=out.concat("<p> subchan:"+dim+
		"<p> name:"+dim_name+
		"<p> descr:"+dim_desc+
		"<p> units:"+units);
		
		out=out.concat("<p> Statistics values:");
		for (int i=0; i<stats.size(); i++){
			out=out.concat(stats.get(i).get_html());
		}
		return out;
	}
	/**
	 * Returns true and changes nothing for null or a different dim. Non-empty names and
	 * descriptions overwrite, and units also skip "None". Stats with a matching stat id are
	 * extended, and the rest are appended by reference. Returns false on a merge.
	 */
	public boolean extend(dim_descr from) {
		int found;
		
		if (from==null){
			return true;
		}
		if (dim!=from.dim){
			return true;
		}
		if (from.dim_name!=null && from.dim_name.length()>0){
			dim_name=from.dim_name;
		}
		if (from.dim_desc!=null && from.dim_desc.length()>0){
			dim_desc=from.dim_desc;
		}
		if( from.units!=null && from.units.length()>0 && !from.units.equals("None")){
			units=from.units;
		}
		for (int i=0; i<from.stats.size(); i++){
			found=-1;
			for (int j=0; j<stats.size(); j++){
				if (stats.get(j).stat==from.stats.get(i).stat){
					stats.get(j).extend(from.stats.get(i));
					found=j;
				}
			}
			if (found<0){
				stats.add(from.stats.get(i));
			}
		}
		nstats=stats.size();
		return false;
	}

}
