/*
 * Reads and writes central log entries. It fetches entries for DESY2 logged between seven and five
 * days ago, writes two test entries, waits one second and fetches again with the same filter. It
 * then requests one entry each for the callers Watchdog and EVENTSTORE, logged before a cutoff 168
 * seconds ago, and checks that the entry text and logger contain the expected names. Any failure
 * in these checks, including an empty result, prints oops!, and the process exits in every case.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClogFilter;
import de.pellerio.tine.server.logger.ClsLog;

import java.io.IOException;
import java.util.Date;

public class CLogTest implements TLinkCallback {

	static CLogTest instance = new CLogTest();
	static final double oneday = 24.0 * 60.0 * 60.0;

	public static void main(String[] args) {
		ClogFilter[] f = new ClogFilter[1];
		// stp is now minus 432,000,000 ms (five days), and strt is two days before that. The
		// window therefore covers days seven to five before now.
		long stp = System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000;
		long strt = stp - 2L * 24 * 60 * 60 * 1000;
		f[0] = new ClogFilter(null,"DESY2", null, null, 0, 0, strt, stp);
		
		Clog[] clg=null;
		        try {
		        	clg= ClsLog.getEntries(f);
		    	} catch (IOException e1) {
		    		e1.printStackTrace();
		    	}
	    // clg stays null when getEntries throws, and the loop is then skipped.
	    if (clg != null) {
	    for (Clog c : clg )  {
	    	System.out.println(c. toString());
	    	System.out.println(new Date(c.getTimeLogged()).toString());
	    }
	    }
	    
	    
	    
		ClsLog.log("java test entry");
		ClsLog.log(
				"java test entry with a bit more information", 
				"TEST","TEST",System.getProperty("user"),ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL,ClsLog.ClogStatus.CLOG_STATUS_INFO);
		 try {
	    	    Thread.sleep(1000);
	    	    } catch (InterruptedException e){}
		 try {
	        	clg= ClsLog.getEntries(f);
	    	} catch (IOException e1) {
	    		e1.printStackTrace();
	    	}
	    		    if (clg != null) {
	    		    for (Clog c : clg )  {
	    		    	System.out.println(c. toString());
	    		    }
	    		    }
		
		long start = 0L;
		// stop is 168,000 ms (168 seconds) before now, and start 0 puts the lower bound at the
		// epoch.
		long stop = System.currentTimeMillis() - 168L * 1000;
		int maximumNumberOfEntries = 1;
		final String WATCHDOG = "Watchdog";
		String caller=WATCHDOG;
		Clog firstWDEntry = null;
		try {
		// Asks for at most one entry and takes index 0. An empty array throws
		// ArrayIndexOutOfBoundsException, which the catch at the end turns into oops!.
		firstWDEntry = ClsLog.getEntries(new ClogFilter[] {
				new ClogFilter(null, null, null, caller, 0, 0, start, stop) },
				maximumNumberOfEntries)[0];
		if(!firstWDEntry.toString().contains(WATCHDOG)) {
			throw new Exception("firstWDEntry.toString() has to contain '" + WATCHDOG + "'");
		}
		if(!firstWDEntry.getLogger().contains(WATCHDOG)) {
			throw new Exception("firstWDEntry.getLogger() has to contain '" + WATCHDOG + "'");
		}
		final String EVENTSTORE = "EVENTSTORE";
		caller=EVENTSTORE;
		Clog firstESEntry = ClsLog.getEntries(new ClogFilter[] {
				new ClogFilter(null, null, null, caller, 0, 0, start, stop) },
				maximumNumberOfEntries)[0];
		
		if(!firstESEntry.toString().contains(EVENTSTORE)) {
			throw new Exception("firstESEntry.toString() has to contain '" + EVENTSTORE + "'");
		}
		if(!firstESEntry.getLogger().contains(EVENTSTORE)) {
			throw new Exception("firstESEntry.getLogger() has to contain '" + EVENTSTORE + "'");
		}
		ClogFilter[] clogFilters = new ClogFilter[] {
				new ClogFilter(null, null, null, caller, 0, 0, start, stop) };
		// caller still holds EVENTSTORE here, so firstWDEntry now receives an EVENTSTORE entry.
		// The check below then only requires the entry text to contain that entry's own logger
		// name.
		firstWDEntry = ClsLog.getEntries(new ClogFilter[] {
				new ClogFilter(null, null, null, caller, 0, 0, start, stop) },
				maximumNumberOfEntries)[0];
		String retrievedLogger = firstWDEntry.getLogger();
		System.out.println("The retrieved logger is: '" + retrievedLogger + "'.");
		
		if(!firstWDEntry.toString().contains(retrievedLogger)) {
			throw new Exception("firstWDEntry.toString() has to contain '" + retrievedLogger + "'");
		}
		}catch(Exception e) {
			System.out.println("oops!");
		}

		System.exit(0);

	}

	@Override
	public void callback(TLink link) {
	}

}
