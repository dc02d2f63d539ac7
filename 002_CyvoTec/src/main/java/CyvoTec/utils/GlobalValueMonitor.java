package CyvoTec.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * Global monitor to read property values given as global values
 * 
 */

public class GlobalValueMonitor extends Thread implements EqCallback {
	//If the value is not read for this time period EqCalls for this address are discarded
	private final long unusedTimeout = 100000;
	
	/**
	 * Keyed by the address string; entries are removed by gvo.adr.toString(), so the key must
	 * equal that string or stale entries never leave the map.
	 */
	public ConcurrentHashMap<String, GlobalValueObject> globalMap;
	EqCall eq;
	EqData ed;
	//Value to specify for how long GlobalMonitor sleeps
	private long delay = 300;


	/**
	 * Package-private so callers go through getInstance; the thread is not started here.
	 */
	GlobalValueMonitor()
	{
		globalMap = new ConcurrentHashMap<String, GlobalValueObject>();
		eq = new EqCall();		//TODO: Check, maybe use one EqCall for each property
		ed = new EqData();		//TODO: Check, maybe use one EqData for each property
		setName("GlobalValue");
	}

	private static GlobalValueMonitor instance = null;

	/**
	 * Synchronized so two first callers cannot create two monitors sharing no map.
	 */
	public synchronized static GlobalValueMonitor getInstance() {
		if (instance == null)
			instance = new GlobalValueMonitor();
		return instance;
	}
	
	//Main loop used to start new doocs-callbacks and for timeout
	public void run()
	{
		while (true) //TODO: Find way to exit loop
		{
			// Iterating a ConcurrentHashMap while removing from it is allowed; the loop sees a
			// weakly consistent view and never throws ConcurrentModificationException.
			for(Map.Entry<String, GlobalValueObject> o: globalMap.entrySet()) {
				GlobalValueObject gvo = o.getValue();
				long actTime = System.currentTimeMillis();
				// An entry not read for unusedTimeout ms (100 s) has its monitor cleared, its data
				// freed and is dropped; the continue keeps a freed entry from being restarted
				// below.
				if(gvo.lastRead + unusedTimeout < actTime) { //if last read of global value older than timeout: stop eqcalls and delete from map
					//clear monitor, free data, delete global map entry, set delay to longer period if map is empty
					eq.clear_monitor(gvo.eaId);
					gvo.data.free(); 
					globalMap.remove(gvo.adr.toString());
					// With nothing to watch, the loop polls every 3 s instead of every 300 ms.
					if(globalMap.isEmpty()) delay = 3000; 
					continue;
				}
				// Only INIT entries get a monitor; clearing first keeps a repeated INIT from
				// leaving an old monitor running for the same address.
				if(gvo.state == GlobalValueObject.State.INIT) {
					//clear monitor, start new monitor, set state to START and also set normal delay to 300ms
					eq.clear_monitor(gvo.eaId);
					// The value object is passed as the callback target so dataCallback can tell
					// which entry the data belongs to.
					gvo.eaId = eq.get_monitor(gvo.adr, ed, gvo.data, 2, (float)3.0, this, gvo);
					gvo.state = GlobalValueObject.State.START;
					delay = 300;
				}
			}
			try {
				GlobalValueMonitor.sleep(delay); //If no element is in map sleep for a longer period
			} catch (InterruptedException ex) {
				System.err.println("GlobalValueMonitor: " + ex);
			}
		}
	}
	
	//Used for the doocs callback
	public void dataCallback(EqData dataOut, Object target)
	{
		// Callbacks with any other target are ignored.
		if((target != null) && (target instanceof GlobalValueObject)) //go on only if correct target
		{
			try {
				((GlobalValueObject)target).lastUpdate = System.currentTimeMillis();
				((GlobalValueObject)target).state = GlobalValueObject.State.HASDATA;
			}
			catch (Exception e)
			{
				//TODO: Find what error-code is opportune
				((GlobalValueObject)target).data.error(1000, "Can't read global value");
				((GlobalValueObject)target).state = GlobalValueObject.State.ERROR;
			}
		}
	}
	
	public static void printMap() {
		System.out.println("Global monitored values:");
		getInstance().globalMap.entrySet().forEach( e -> {System.out.println(e.getKey() + "=" + e.getValue().data);});
	}

}
