/*
 * Wraps a single control-system address for writing through the EqCall client. The constructor
 * binds the address, and the set methods send an EqData value, keep the reply in the data field
 * and return true on failure. With a null name no call object exists, so every set method returns
 * true at once. main exercises EqData key handling after one write to a fixed test address.
 */
package daq;

import java.util.List;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class write_prop {
	
	public write_prop(String nm){
	 if(nm!=null){
		name = new String(nm);
		eq=new EqCall();
	    ea = new EqAdr(name);
	 }
	 else {
	 	eq=null;
	    ea = null;
	 }
	  // The reply holder is created even when no address was given.
	  data= new EqData();;
	}
	
	/**
	 * Writes once and logs the reply's error text and the address on failure. Unlike set_data, it
	 * neither reconnects nor reads back.
	 */
	public boolean set_data_no_check(EqData ed){
		if(eq==null)return true;
		if(data==null)data=new EqData();
		eq.set(ea,ed,data);
		if(data.error()!=0){
			System.out.println("Error:"+data.get_string());
			System.out.println("Address: '"+ea.show_adr()+"'"+"Data:'"+ed.get_string()+"'");
				return true;
		}
		return false;
		
	}
	
	/**
	 * Can return null after a failed set_data(EqData), which discards the reply.
	 */
	public EqData get_data(){return data;}
	
	public String get_addr(){return ea.show_adr();}
	public String get_error(){
		if(data!=null)return data.get_string();
	return "Unknown";
	}

	
	/**
	 * A nonzero status from set returns true without touching out. Otherwise the reply is copied
	 * into out, including any error reply, and an error reply triggers a reconnect before
	 * returning true.
	 */
	public boolean set_data(EqData ed,EqData out){
		if(eq==null)return true;
		if(data==null)data=new EqData();
		if(eq.set(ea, ed,data)!=0)return true;
			out.copy_from(data);
		if(data.error()!=0){
			eq.reconnect(ea);
			return true;
		}
		
		return false;
	}

	/**
	 * Writes, then on success reads the address back into data with an empty request. After either
	 * step fails, data is null and true is returned.
	 */
	public boolean set_data(EqData ed){
		if(eq==null)return true;
		if(data==null)data=new EqData();
		eq.set(ea, ed,data);
		if(data.error()!=0){
			System.out.println("Error:"+data.get_string());
			System.out.println("Address: '"+ea.show_adr()+"'");
				// Dropping the reply lets the next call create a fresh holder.
				data=null;
				eq.reconnect(ea);
				return true;
		}
		// An initialized empty request is used for the read-back, and data is reset before it is
		// reused as the reply.
		EqData dt = new EqData();
		dt.init();
		data.init();
		eq.get(ea, dt, data);
		if(data.error()!=0){
			data=null;
			return true;}
		
		return false;
	}

	public static void main(String arg[]){
		write_prop wp = new write_prop("TEST.UTIL/TESTSVR/DUMMY0/LOOP");
		EqData data = new EqData();
		data.set_val("Hi","Robin!");
		data.set_val("How", "are you?");
		wp.set_data(data);
		System.out.println("Ok");
		// Lists every key and value after each change, so the effects of set_val, set_val with
		// null, clear_keys and add_from can be compared on the console.
		List<String> keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");
		System.out.println("NEXT ++++++++++++++");
		data.set_val("Hi", "Morgan!");
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");
		System.out.println("NEXT  ++++++++++++++");
		data.set_val("Hi2", "Morgan!");
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");
		System.out.println("NEXT   ++++++++++++++");
		data.set_val("Hi2", null);
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");

		data.clear_keys();
		System.out.println("NEXT    ++++++++++++++");
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");
		System.out.println("NEXT     ++++++++++++++");
		data.set_val("Hi2", "Dana");
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");
		
		System.out.println("NEXT      ++++++++++++++");
		EqData data2 = new EqData();
		data2.set_val("Hi","Robin!");
		data2.set_val("How", "are you?");
		data.add_from(data2);
		keys = data.get_keys();
		if(keys!=null) for(int i=0;i<keys.size();i++)
			System.out.println(keys.get(i)+":"+data.get_val(keys.get(i)));
		else System.out.println("No keys");

		System.exit(0);
		
	}
	
	private EqCall eq;
	private EqAdr ea;
	private EqData data,ldata;
	private 	String name=null;
	
}
