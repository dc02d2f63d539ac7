/*
 * A manual test program that calls many client queries against live control-system contexts and
 * prints each result to standard output. `main` runs the calls one after another, and each block
 * stands alone, so the blocks can be removed or reordered. The alarm section keeps one
 * `ReptFilter` per alarm code in a map and prints a line only when that code's filter lets it
 * through. `toReport` turns one alarm message into a comma-separated line. `callback` prints the
 * names held in the shared static buffer `slf`. `main` ends with a one-second pause and then
 * `System.exit`.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.addrUtils.ENSTools;
import de.pellerio.tine.addrUtils.FECInfo;
import de.pellerio.tine.addrUtils.GrpMbr;
import de.pellerio.tine.addrUtils.TFecEntry;
import de.pellerio.tine.addrUtils.TSrvEntry;
import de.pellerio.tine.alarmUtils.TAlarmSystem;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.client.TLinkFactory;
import de.pellerio.tine.dataUtils.TDataTime;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TArrayType;
import de.pellerio.tine.definitions.TFormat;
import de.pellerio.tine.histUtils.THistory;
import de.pellerio.tine.queryUtils.PropertyQueryEx;
import de.pellerio.tine.queryUtils.SelfTestItem;
import de.pellerio.tine.queryUtils.ServerQuery;
import de.pellerio.tine.queryUtils.TPropertyQuery;
import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.server.TActivityStruct;
import de.pellerio.tine.server.TServerSettings;
import de.pellerio.tine.server.TServerStatistics;
import de.pellerio.tine.server.TStatsStruct;
import de.pellerio.tine.server.alarms.TAlarmDefinition;
import de.pellerio.tine.server.alarms.TAlarmMessage;
import de.pellerio.tine.server.connections.TClientStruct;
import de.pellerio.tine.server.connections.TContractStruct;
import de.pellerio.tine.server.equipment.TWriteAccessInfo;
import de.pellerio.tine.server.properties.TMetaProperties;
import de.pellerio.tine.structUtils.TStructRegistry;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.types.NAME64;

import java.util.HashMap;
import java.util.Map;

public class GetAndDoSelfTest implements TLinkCallback {

	/**
	 * Shared buffer of 32 names; `slfdt` wraps it, so whatever a link writes through `slfdt` shows
	 * up in `slf`.
	 */
	static NAME64[] slf = new NAME64[32];
	static TDataType slfdt = new TDataType(slf);
	/**
	 * Needed because `ReptFilter` is a non-static inner class: the static `main` can only create
	 * filters through an enclosing instance.
	 */
	public static GetAndDoSelfTest instance = new GetAndDoSelfTest();
	/**
	 * Number of seconds in a day.
	 */
	static final double oneday = 86400.;
	
	/**
	 * Builds one report line with nine comma-separated fields: start time, timestamp, code, alarm
	 * text, alarm system, device, device text, data and descriptor. The alarm and device texts
	 * come from the definitions that the alarm system returns for context "PETRA" and the
	 * message's server and code.
	 */
	static public String toReport(TAlarmMessage ams) {
		TAlarmDefinition[] ads = TAlarmSystem.getAlarmDefinitions("PETRA", ams.getServer(), ams.getAlarmCode());
		String at = "unknown";
		String dt = "unknown";
		// Only the first definition is used; if it is null, both texts stay "unknown".
		if (ads[0] != null) {
			at = ads[0].getAlarmText();
			dt = ads[0].getDeviceText();
		}
		String s = TDataTime.toString(ams.getStartTime())+", ";
		s += TDataTime.toString(ams.getTimeStamp())+", ";
		s += ams.getAlarmCode()+", ";
		s += at+", ";
		s += ams.getAlarmSystem()+", ";
		s += ams.getDevice()+", ";
		s += dt+", ";
		s += ams.getAlarmData().toString()+", ";
		s += ams.getAlarmDescriptorAsString();
		return(s);
	}
	
	/**
	 * Per-alarm-code report state: `passed` lets the code's alarms through at all, and
	 * `hasReported` marks that at least one alarm of the code has been handled.
	 */
	public class ReptFilter {
		public int almCode = 0;
		public boolean passed = false;
		public boolean hasReported = false;
	}

	/**
	 * Creates a filter tied to this enclosing instance; `main` reaches it through `instance`.
	 */
	public ReptFilter makeFilter() {
		return(new ReptFilter());
	}
	
	public static void main(String[] args) {
		SelfTestItem[] sti = TQuery.getServerSelfTest("TEST", "MotorSteering");
		System.out.println(sti.toString());
		
		String[] sqfec = TQuery.getServersOnFec("PIAZYKSRV");
		for (String sq : sqfec) System.out.println(sq);
		
		TWriteAccessInfo[] twai = TQuery.getServerCommandList("/LINAC2/Bunche_L2");
		for (TWriteAccessInfo i : twai)	System.out.println(i.toString());
		
		TServerSettings tsrvs = TQuery.getServerSettings("/PETRA/BLM");
		System.out.println(tsrvs.toString());
		
		TSrvEntry tuse = new TSrvEntry("AlarmSammler.CDI", "LINAC2");
		String ct = tuse.getEqmName();
		// `compareTo` returns 0 only for equal strings, so "Yes!" is printed only when the
		// equipment module name is exactly "CDIEQM".
		if (ct.compareTo("CDIEQM") == 0) {
			System.out.println("Yes!");
		}
		
		tuse = new TSrvEntry("TOPUP", "PETRA");
		System.out.println("EQM: "+tuse.getEqmName());
		
		tuse = new TSrvEntry("AlarmSammler.CDI", "LINAC2");
		System.out.println("EQM: "+tuse.getEqmName());
		
	    ServerQuery[] sqhst = TQuery.getServersEx("DESY2", "203.0.113.10", "ALL");
		for (ServerQuery sq : sqhst) System.out.println(sq.getName());
		
		sqhst = TQuery.getDeviceServersEx("DESY2", "203.0.113.10", "ALL");
		for (ServerQuery sq : sqhst) System.out.println(sq.getName());
		
		String[] was = TQuery.getDeviceNames("Common", "WebApp");
		for (String s : was)	System.out.println(s);
		
		// The `TServerStatistics` object is thrown away, so building it matters only for its side
		// effects; this happens only while "AQS" is missing from the registry.
		if (!TStructRegistry.contains("AQS")) {
			new TServerStatistics(null);
			TStructRegistry.get("AQS");
		}
		
		TTaggedStructure tts = new TTaggedStructure("AQS");
		System.out.println("size in bytes: "+tts.getSizeInBytes());
		// The raw byte buffer is sized from the tagged structure's byte count and paired with the
		// "AQS" tag, so the link can fill it as that structure.
		byte[] sbytes = new byte[tts.getSizeInBytes()];
		TDataType adt = new TDataType(sbytes, "AQS");
		
		TLink alnk = new TLink("/TEST/SineServer/SineGen0", "ACTIVITY", adt, null, (short) 1);
		// A synchronous call with no timeout argument; its status is stored in `cc` but not
		// checked before the buffer is printed.
		int cc = alnk.execute();
		System.out.println(adt.toString());
		
		String[] alst = ENSTools.getServerAliasList("/TTF2/BLM.1");
		for (String s : alst)	System.out.println(s+" -> "+"/TTF2/BLM.1");
		
		String[] feclst = ENSTools.getFecAliasList("SOUND.1");
		for (String s : feclst)	System.out.println(s+" -> "+"SOUND.1");
		
		// check phantom servers
		TQuery.getServersEx("DORIS", "SER", "IMPORTANT");

		// an example for getting device names
		// this is from a device bus with interleaved traces
		// an odd mixture of devices re and traces!
		String[] rdns = TQuery.getDeviceNames("REGAE", "FaradayCup", "Trace");
		for (String n : rdns)
			System.out.println(n);
		
		// try to get the history of enum properties ...
		TPropertyQuery[] pztpq = TQuery.getPropertyInformation("PITZ", "HISTORY", "#0", "Modulator.Status.RF1.ENUM");
		for (TPropertyQuery p : pztpq) {
			// Row size is integer division of total size by row count; for example, a size of 100
			// over 3 rows prints 33.
			System.out.println(p.prpDescription+" "+TArrayType.toString(p.prpArrayType)+"; row size: "+p.prpSize/p.numRows);
		}
		
		GrpMbr[] mbr = ENSTools.getGroupMemberInformationFromGENS("PETRA", "RFCavities");
		for (GrpMbr m : mbr) {
			System.out.println(m.getServer()+" : prefix "+m.getDevPrefix()+"; postfix "+m.getDevPostfix()+"; index "+m.getIndex());
		}
		
		TAlarmDefinition[] ads;
		new TAlarmDefinition();
		ads = TAlarmSystem.getAlarmDefinitionsFromServer("TEST", "WinSineServer");
		// Changes the tag and severity of the first definition read from the server, then writes
		// that definition back with `setAlarmDefinition`.
		ads[0].setAlarmTag("test this baby!");
		ads[0].setAlarmSeverity(5);
		cc = TAlarmSystem.setAlarmDefinition("TEST", "WinSineServer", ads[0]);
		cc = TAlarmSystem.addToWatchTable("TEST", "WinSineServer", "Noise", "#0", 10, 5, 12, 100.0f, 0.0f);
		cc = THistory.addToLocalHistory("TEST", "WinSineServer", "Frequency", "#0", 10, 5, 1000, 1000, 600, 1, 1800, 0.0f, 0.0f);
		
		TPropertyQuery[] tpq1 = TQuery.getPropertyInformation("REGAE", "ACCLXRGS03B.WATCH", "SVR.WATCHDOG", "SPATH");
		System.out.println(tpq1.toString());
		
		// Buffer of 1200000 elements in format code 254; after the call, the format the buffer
		// holds is read back with `getFormat` and printed.
		TDataType spthd = new TDataType(1200000, (short) 254);
		TLink spthl = new TLink("/REGAE/ACCLXRGS03B.WATCH/SVR.WATCHDOG", "SPATH", spthd, null, (short) 1);
		int spthcc = spthl.execute();
		System.out.println("status : "+spthcc+" format : "+TFormat.toString(spthd.getFormat()));
		
		// print out the meta property configurations
		String[] mps = TMetaProperties.getInstance().getMetaPropertyDecorations();
		for(int i=0; i<mps.length; i++) {
			// Each decoration is appended to the sample name "ABC", so the suggested size and
			// format are looked up for a decorated property name.
			String egp = "ABC"+(mps[i]);
			int egsiz = TMetaProperties.getSuggestedDataSize(egp);
			String egfmt = TFormat.toString(TMetaProperties.getSuggestedFormat(egp));
			System.out.println(egp+" : "+egsiz+" "+egfmt+" elements");
			
			// A suggested size of 0 means no size can be suggested, so the registered property's
			// own size has to be used.
			if (egsiz == 0) System.out.println("replace the suggested size with the registered property's size!");
		}
		
		// get server bus stats for PETRA magnet supplies data
		
		int errs[] = new int[2];
		TDataType dt = new TDataType(errs);
		TLink tle = new TLink("/PETRA/Cms.MagnetPs/QE131", "BUSERRS", dt, null, (short) 1);
		// The wall-clock time around `execute(1000)` measures the round trip; the long difference
		// in milliseconds is cast to int for printing.
		long t1 = System.currentTimeMillis();
		cc = tle.execute(1000);
		t1 = System.currentTimeMillis() - t1;
		int msecs = (int)t1;
		System.out.println("errs: "+errs[0]+", "+errs[1]+" in "+msecs+" msecs");
		
		String[] bnames = TQuery.getDeviceNames("PETRA", "BunchScope", "BunchTrace", "*");
		// Device-name queries can return null here, so both results are checked before looping;
		// "*" and "WL*" are name patterns.
		if (bnames != null) for (String s : bnames) System.out.println(s);
		
		bnames = TQuery.getDeviceNames("PETRA.TEST", "VAC.ION_PUMP", null, "WL*");
		if (bnames != null) for (String s : bnames) System.out.println(s);
		
		TPropertyQuery[] gqp = TQuery.getPropertyInformation("TTF2", "TOROID", "12EXP", "*");
		for(int i=0;i<gqp.length;i++) System.out.println(gqp[i].prpName+" "+gqp[i].prpDescription);
		
		System.out.println(TQuery.getModuleAddressInfo("ACCXPD2GRABBER", "DESY2"));
		
		TSrvEntry se = new TSrvEntry("VAC.ION_PUMP", "PETRA");
		
		System.out.println("fec: "+se.getFecName());
		// The FEC address is resolved once to a numeric IP string and once to a host name.
		System.out.println("ip: "+se.getFecAddr().fecHost.getHostAddress().toString());
		System.out.println("host: "+se.getFecAddr().fecHost.getHostName());

		FECInfo fecinf = TQuery.getServerInformation(se.getFecName());
		System.out.println("location: "+fecinf.getLocation());
		
		fecinf = TQuery.getServerInformation(se.getFecName());
		System.out.println("location: "+fecinf.getLocation());
		
		// check the alarm system
		
		System.out.println("started, stopped, code, alarm text, system, device server, device, data, descriptor");
		long stop = System.currentTimeMillis();
		// The alarm window reaches 84400000 ms, about 23.4 hours, back from the current time.
		long start = stop - 84400000;
		TAlarmMessage[] alms = TAlarmSystem.getAlarms("PETRA", "Vakuum", start, stop, 1);
		HashMap<String, ReptFilter> flst = new HashMap<String, ReptFilter>();
		for (int i=0; i<alms.length; i++) {
			// Filters are keyed by the decimal string of the alarm code, so repeated alarms with
			// the same code share one filter.
			String key = ""+alms[i].getAlarmCode();
			ReptFilter fltr = flst.get(key);
			// The first alarm seen for a code creates its filter with `passed` set to true and
			// `hasReported` false, so that alarm is always printed.
			if (fltr == null) {
				// a new code can be filtered
				fltr = instance.makeFilter();
				fltr.almCode = alms[i].getAlarmCode();
				flst.put(key, fltr);
				// enable traffic
				fltr.passed = true;
			}
			
			if (!fltr.passed) continue;
			
			// Alarms that are new, terminated or carry a data change are printed every time. Any
			// other alarm is printed only if nothing has been reported yet for its code. Example:
			// code 7 arrives new, then unchanged: the first is printed and the second is
			// suppressed.
			if (alms[i].isNew() || alms[i].isTerminated() || alms[i].isDataChange()) {
				// all of these should go out
				System.out.println(toReport(alms[i]));
			}
			else {
				// all of these can go out as long as the filter was cleared
				if (!fltr.hasReported) System.out.println(toReport(alms[i]));
			}
			
			// Set after every alarm that passes, whether or not a line was printed, so later
			// routine alarms of the same code are dropped.
			fltr.hasReported = true;
		}
		
		// list of pumps in petra
		
    	TPropertyQuery[] propertyInfos = TQuery.getPropertyInformation("PETRA", "TurboPumpen", "xxxxxxxxxxxx", "DEVICES" );
    	for (TPropertyQuery tpq : propertyInfos) {
			System.out.println (tpq.toString());
		}
		
		// find the class holding the main method
		Thread.currentThread().setName("myThread");
		Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
		for (Thread t: traces.keySet() )
        {
            if ("main".equals(t.getName()))
            {
                StackTraceElement[] stack = t.getStackTrace();
                // The last element of a thread's stack trace is its outermost frame, so its class
                // is the class the thread started in.
                StackTraceElement main =  stack[stack.length-1];
                String mainClass = main.getClassName();
                System.out.println(mainClass);
            }
        }
		// A new `Throwable` captures the current thread's stack; its last frame gives the class
		// whose method began this thread, which here is the class holding `main`.
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		String whichClass = stackTrace[stackTrace.length - 1].getClassName();
		System.out.println("main in: "+whichClass);
		
        Thread[] tarray = new Thread[100];
        // `Thread.enumerate` copies at most 100 live threads of the current thread's group and its
        // subgroups into the array and leaves the remaining slots null, so the loop stops at the
        // first null.
        Thread.enumerate(tarray);
        for (Thread t : tarray) {
        	if (t == null) break;
        	System.out.println("thread: "+t.getName());
    	}

		TPropertyQuery[] pqry = TQuery.getPropertyInformation("LINAC2", "PiaScope", "IMR-PIA20", "Trace.Info");
		for (TPropertyQuery p : pqry) {
			System.out.println(p.toString());
		}

		// try a simple one ...
		//
		String[] deviceNames = TQuery.getDeviceNames("LINAC2", "RF.Attenuator.CDI");
        for (String dn : deviceNames) {
        	System.out.println(dn);
        }

        // get a list of all groups
        // and the members of a group
        // 
        TLinkFactory.getInstance().setDebugLevel(1);
        String[] s = ENSTools.getGroupsFromGENS("LINAC2");
        for (String s1 : s) {
        	System.out.println(s1);
        }
        s = ENSTools.getGroupMembersFromGENS("LINAC2", "Mag.Group");
        for (String s1 : s) {
        	System.out.println(s1);
        }
    	TPropertyQuery[] tpq0 = TQuery.getPropertyInformation("DESY2", "AMGEN-VXW", "AMGEN", "*" );
		for (TPropertyQuery t : tpq0) {
			// `prpFormat` is cast to short because `TFormat.toString` is called with a short
			// format code.
			System.out.println(t.prpName+" "+t.prpDescription+" "+t.prpSize+" "+TFormat.toString((short) t.prpFormat));
		}
		
    	String fimp = TFecEntry.getImportance("IEDMON.6").toString();
    	System.out.println(fimp);
    			
		TPropertyQuery[] tpq = TQuery.getPropertyInformation("DESY2", "ARCHIVER", "Magnet", "AlarmsCount" );
		for (TPropertyQuery q : tpq) {
			System.out.println(q.prpDescription);
		}
		
		String[] hlsrvs = TQuery.getServers("TEST");
		if ( hlsrvs != null) {
			for(int i=0;i<hlsrvs.length;i++) {
				System.out.println(""+hlsrvs[i]);
			}
		} else {
			System.out.println("getServers TEST oops ! ");
		}
		
		String[] devs = TQuery.getDeviceNames("HERA", "HEABSCALC", "AbsTemperatureN");
		if ( devs != null) {
			for(int i=0;i<devs.length;i++) {
				System.out.println(""+devs[i]);
			}
		} else 	{
			System.out.println("getDeviceNames oops ! ");
		}

		PropertyQueryEx[] lpqx = TQuery.getDevicePropertyInformation("HERA","BPM","#0","ORBIT.X");
		System.out.println("size "+lpqx[0].prpSize+" fmt "+lpqx[0].prpFormat);   
		System.out.println(TQuery.getModuleAddressInfo("CAS","HERA"));
		System.out.println(TQuery.getModuleAddressInfo("ENS","SERVICE"));
		
		FECInfo fi = TQuery.getServerInformation("HECASSRV");
		System.out.println(fi.toString());
		fi = TQuery.getServerInformation("XYZ");
		System.out.println(fi.toString());

		TClientStruct[] tcs = TQuery.getServerClients("/HERA/BPM");
		if (tcs != null) {
			for(int i=0;i<tcs.length;i++) {
				System.out.println(tcs[i].toString());
			}
		}
		else System.out.println("oops!");
		
		TContractStruct[] tcns = TQuery.getServerContracts("/HERA/BPM");
		if (tcns != null) {
			for(int i=0;i<tcns.length;i++) {
				System.out.println(tcns[i].toString());
			}
		}
		else System.out.println("oops!");
		
		TActivityStruct tas = new TActivityStruct();
		TDataType tasd = new TDataType(tas);
		
		TLink tl = new TLink("/HERA/HERASTAT", "ACTIVITY", tasd, null, (short) 1);
		// A return value of 0 means success; otherwise the nonzero status code is printed. The
		// assignment inside the condition keeps the code in `cc` for the message.
		if ((cc  = tl.execute(200, true)) == 0){
			System.out.println(tas.toString());
		}
		else {
			System.out.println("Oops! : "+cc);
		}
		
		TStatsStruct tss = new TStatsStruct();
		// Only the struct's `payload` field is handed to the link as the data buffer; the whole
		// struct is printed afterwards.
		TDataType tssd = new TDataType(tss.payload);
		
		tl = new TLink("/HERA/BPM", "SRVSTATS", tssd, null, (short) 1);
		if ((cc  = tl.execute(200, true)) == 0){
			System.out.println(tss.toString());
		}
		else {
			System.out.println("Oops! : "+cc);
		}
		
		String[] srvs = TQuery.getServers("DEFAULT");
		String modinf = TQuery.getModuleAddressInfo("MSTXPDUVAL03.11","WORKSHOP");
		System.out.println("mod inf : "+modinf);
		try {
			// Any exception from the stock-property query is caught and reported, so `main` goes
			// on to the later queries.
			TQuery.getStockPropertyInformationX("WORKSHOP", "WKSineGen", "*", "ACTIVITY");
		} catch (Exception e) {
			System.out.println("Oops!  I guess it wasn't up and running ....");
		}
		
		srvs = TQuery.getServers("WORKSHOP");
		
		modinf = TQuery.getModuleAddressInfo("WKSineGen","WORKSHOP");
		System.out.println("mod inf : "+modinf);
		
		srvs = TQuery.getServers("SERVICE");
		
		modinf = TQuery.getModuleAddressInfo("ENS","SERVICE");
		System.out.println("mod inf : "+modinf);
		
		char[] logtxt = new char[1600];
		// Output is a 1600-character buffer; the input data is the string "fec.log", sent along
		// with the request.
		TDataType logdt = new TDataType(logtxt);
		TDataType logfl = new TDataType("fec.log");
		TLink tl1 = new TLink("/SERVICE/ENS", "SRVLOGFILE", logdt, logfl, (short) 1);
		if ((cc  = tl1.execute(200, true)) == 0){
			// The whole char array becomes a String, so any unfilled slots print as NUL
			// characters.
			System.out.print(new String(logtxt)+"\n");
		}
		else {
			System.out.println("Oops! : "+cc);
		}
		// The same link and buffer are used again with a 500 ms timeout; the print shows the
		// buffer as this call leaves it.
		if ((cc  = tl1.execute(500, true)) == 0){
			System.out.print(new String(logtxt)+"\n");
		}
		else {
			System.out.println("Oops! : "+cc);
		}
		
		ServerQuery[] xsrvs = TQuery.getServersEx("HERA", "RF", "IMPORTANT");
		if (xsrvs != null) {
			for(int i=0;i<xsrvs.length;i++) System.out.println(xsrvs[i].toString());
		} else System.out.println("oops !");
		
		ServerQuery[] xdsrvs = TQuery.getDeviceServersEx("HERA", "ALL", "ESSENTIAL");
		if (xdsrvs != null) {
			for(int i=0;i<xdsrvs.length;i++) System.out.println(xdsrvs[i].toString());
		} else System.out.println("oops !");
		
		// allow listen time ....
		//
		try {
			// Gives pending activity a second before `System.exit` ends the JVM, including any
			// non-daemon threads.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.exit(0);
	}

	@Override
	public void callback(TLink link) {
		// Prints at most 32 names, and no more than the last data size recorded on `slfdt`.
		for (int i=0; i<32 && i < slfdt.getLastDataSize(); i++) {
			System.out.println(slf[i].toString());
		}
	}
		
}
