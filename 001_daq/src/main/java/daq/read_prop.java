/*
 * Reads a property by name through EqCall, using an EqAdr built from the name and a request
 * EqData. Every read refills the single data object, so a returned EqData is the same instance the
 * next read overwrites.
 */
package daq;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class read_prop {
	private String name=null;
	private EqCall eq;
	private EqAdr  ea;
	private EqData ed;
	private EqData data;

	private boolean err_msg;
	
	/**
	 * A null name leaves eq, ea and ed null, so the reads below return null.
	 */
	public read_prop(String nm) { 
		data=new EqData();
		if (nm!=null){
			name=new String(nm);
			eq=new EqCall();
			ea=new EqAdr(name);
			ed=new EqData();
		}
		else {
			eq=null;
			ea=null;
			ed=null;
		}
		data.init();
		err_msg=true;
	}
	public String get_error(){
		if (data!=null) return data.get_string();
		return "Unknown";
	}
	public void set_request(EqData d){
		ed=d;
	
	}
	/**
	 * On a read error, returns the error text while err_msg is on (the default) and null once
	 * err_off_on(false) has been called.
	 */
	public String get_data_string(){
		if (eq==null) return null;
		eq.get(ea, ed, data);
		if (data.error()!=0) {
			if (err_msg){
				return data.get_string();
			}
			else return null;
		}
		return data.get_string();
	}
	/**
	 * Returns null when the read reports an error.
	 */
	public EqData get_data(){
		if (eq==null) return null;
		eq.get(ea, ed, data);
		if (data.error()==0) return data; 
		else return null;
	}
	/**
	 * With old set, returns the result of the previous read without a new call.
	 */
	public EqData get_data(boolean old){
		if (old) return data; 
		else return get_data();
	}	
	public int type(){
		if (data==null) return 0;
		return data.type();
	}
	public void err_off_on(boolean s){
		err_msg=s;
	}
}
