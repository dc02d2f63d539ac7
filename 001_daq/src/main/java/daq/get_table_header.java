/*
 * Picks table column headers and one row of values for one of three modes, chosen by whether the
 * name starts with "RUN", "DCCP" or "INDEX". The modes, headers and longValues arrays share one
 * index, so their entries must stay in the same order.
 */
package daq;

public class get_table_header {
	public get_table_header(String nm) {
		name=nm;
	}
	
	private static final String modes[] ={
			"RUN",
			"DCCP",
			"INDEX"
		};
	/**
	 * Each column is a pair of display name and value type name, eight columns per mode.
	 */
	private static final String headers[][][] ={
		// get and display summary info about runs
		{
			{"Run",		"Integer"},
			{"Type",	"String"},
			{"Start",	"String"},
			{"End",		"String"},
			{"Exp",		"String"},
			{"Stream",	"String"},
			{"Files",	"Integer"},
			{"Fids",	"Integer"}
		},
		{
			{"Run",		"Integer"},
			{"Type",	"String"},
			{"Run",		"Integer"},
			{"Removed",		"Long"},
			{"Exp",		"String"},
			{"Stream",	"String"},
			{"Files",	"Integer"},
			{"Fids",	"Integer"}
		},
		// get a file and event list with run numbers
		{
			{"File#",		"Integer"},
			{"Run",			"Integer"},
			{"Events",		"Integer"},
			{"File Time",	"Long"},
			{"First Event ID","Integer"},
			{"Last Event ID","Integer"},
			{"First Event time","Long"},
			{"Last Event time","Long"}
		}
	};
	
	/**
	 * One row of eight values per mode, in the order of modes.
	 */
	private static final Object[][] longValues ={
		{new Integer(111),	"REAL",		"Today",	"Tomorrow",	"GMD_DATA","gmd_data",	new Integer(11), new Integer(1)},
		{new Integer(111),	"REAL",		new Integer(11),	new Integer(1),	"GMD_DATA","gmd_data",	new Integer(11), new Integer(1)},
		{new Integer(111),	new Integer(11),new Integer(1),		new Integer(1),	new Integer(1),	new Integer(1),	new Integer(11), new Integer(1)}
	};
	
	private String name=null;

	/**
	 * Prefixes are tried in array order and the first match wins, so "DCCP_1" gets the second
	 * header set; no match returns null. The name must be non-null, or startsWith throws.
	 */
	public String[][] get_header(){
		int i;
		for (i=0; i< modes.length; i++){
			if (name.startsWith(modes[i])){
				return headers[i];
			}
		}
		return null;
	}

	public Object[] get_long_values(){
		int i;
		for (i=0; i< modes.length; i++){
			if (name.startsWith(modes[i])){
				return longValues[i];
			}
		}
		return null;
	}

	/**
	 * Returns the matching mode name itself, so "INDEX list" gives "INDEX"; no match gives null.
	 */
	public String get_current_settings(){
		int i;
		for (i=0; i< modes.length; i++){
			if (name.startsWith(modes[i])){
				break;
			}
		}
		return i < modes.length ? modes[i] : null;
	}
}
