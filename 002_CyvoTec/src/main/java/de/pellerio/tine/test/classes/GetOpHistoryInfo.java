/*
 * Reads archived history from a control-system archive, then writes state corrections and an
 * operation-history configuration to the "TEST" context. `main` first fetches an alarm history
 * twice with two device-name strings and prints each status text and point count. It then sizes a
 * buffer from the point count of a day-long interval and prints the declared-state entries. Next
 * it sends a chain of state corrections through `doCorrection`, and finally writes two MCA
 * configurations and two profiles under the title "Sine Overview". `callback` prints the names
 * held in the shared `slf` buffer.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataTime;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.histUtils.McaCfg;
import de.pellerio.tine.histUtils.PrfCfg;
import de.pellerio.tine.histUtils.StateCor;
import de.pellerio.tine.histUtils.THistory;
import de.pellerio.tine.histUtils.THistorySource;
import de.pellerio.tine.types.DBLDBL;
import de.pellerio.tine.types.NAME64;
import de.pellerio.tine.types.NAME64DBL;

import java.util.Date;

public class GetOpHistoryInfo implements TLinkCallback {

	static NAME64[] slf = new NAME64[32];
	static TDataType slfdt = new TDataType(slf);
	static GetOpHistoryInfo instance = new GetOpHistoryInfo();
	static final double oneday = 86400.;
	
	/**
	 * Fills a `StateCor` for the interval from `start` to `stop` (seconds), relabelling state
	 * `from` as `to`, and returns the status of `setStateCorrection` for context "TEST"; the
	 * callers below ignore that status.
	 */
	static int doCorrection (double start, double stop, String from, String to){
		StateCor cor = new StateCor();
		cor.setStartTime(start);
		cor.setStopTime(stop);
		cor.setComment("trying to find the infinite correction problem");
		cor.setUser("testuser");
		cor.setFromState(from);
		cor.setToState(to);
		return THistory.setStateCorrection("TEST", cor);
	}
	
	public static void main(String[] args) {
		DBLDBL[] data = new DBLDBL[2000];
		THistorySource src = new THistorySource();
		// The 2000-entry buffer and the 2000 passed to the call are the same size, so the reply
		// cannot hold more points than the array.
		int cc = THistory.getArchivedData("DESY2", "HISTORY", "AlarmsISREADY", "Kuehlung-Pressluft", 0, 1, 1525903200.0, 1526076000.0, data, src, 2000, false);
		System.out.println(TErrorList.getErrorString(cc)+" "+src.getNumberOfPointsReturned());
		cc = THistory.getArchivedData("DESY2", "HISTORY", "AlarmsISREADY", "Kuehlung-Presslu", 0, 1, 1525903200.0, 1526076000.0, data, src, 2000, false);
		System.out.println(TErrorList.getErrorString(cc)+" "+src.getNumberOfPointsReturned());
		String context = "DESY2";
		String server = "STATE";
		String property = "DeclaredState";
		// The deprecated `Date` constructor takes the year as an offset from 1900 and a zero-based
		// month, and builds local midnight; `getTime()/1000.` turns milliseconds into seconds to
		// match `oneday`.
		Date date = new Date(117,1,9);
		double start = date.getTime()/1000.;
		double stop = start + oneday;
		int npts = THistory.getNumPointsInInterval(context, server, property, "#0", start, stop);
		// A negative point count from the "STATE" server is treated as failure, and the same query
		// is repeated against "HISTORY".
		if (npts < 0) {
			server = "HISTORY";
			npts = THistory.getNumPointsInInterval(context, server, property, "#0", start, stop);
		}
		// The buffer is made more than twice the reported count; for example, 10 points gives 21
		// entries.
		npts = 2*npts + 1;
		NAME64DBL[] data1 = new NAME64DBL[npts];
		int nret = THistory.getArchivedData(context, server, property, "#0", 0, 0, start, stop, data1, 1000);
		// Only `nret` entries are read, not the whole buffer; each `dval` is printed as a
		// timestamp.
		for (int i=0; i<nret; i++) {
			System.out.println(data1[i].name+" @ "+TDataTime.toString(data1[i].dval));
		}
		System.out.println("returned "+nret+" entries");
		// The corrections chain end to end: each stop time is the start time of another entry, for
		// example 1478833200.986 ends this one and starts the first "standby" one. All eleven map
		// their state to "running".
		doCorrection (1478828932.078, 1478833200.986, "access", "running");
		doCorrection (1478862001.006, 1478869200.394, "access", "running");
		doCorrection (1478898000.003, 1478900593.509, "access", "running");
		doCorrection (1478840401.004, 1478847600.118, "problems", "running");
		doCorrection (1478876400.012, 1478883600.010, "problems", "running");
		doCorrection (1478847600.118, 1478854800.003, "running", "running");
		doCorrection (1478883600.010, 1478890800.398, "running", "running");
		doCorrection (1478833200.986, 1478840401.004, "standby", "running");
		doCorrection (1478869200.394, 1478876400.012, "standby", "running");
		doCorrection (1478854800.003, 1478862001.006, "studies", "running");
		doCorrection (1478890800.398, 1478898000.003, "studies", "running");
		McaCfg[] cfgs = new McaCfg[2];
		// Java object arrays start out as nulls, so each element must be created before its
		// setters are called.
		for (int i=0; i<2; i++) cfgs[i] = new McaCfg();
		cfgs[0].setContext("TEST");
		cfgs[0].setServer("SineServer");
		cfgs[0].setDescription("The Jersy Boys");
		cfgs[0].setDevice("SineGen0");
		cfgs[0].setTag("Amplitudes");
		cfgs[0].setProperty("Amplitude");
		cfgs[1].setContext("TEST");
		cfgs[1].setServer("SineServer");
		cfgs[1].setDescription("The Grateful Dead");
		cfgs[1].setDevice("SineGen0");
		cfgs[1].setTag("Frequencies");
		cfgs[1].setProperty("Frequency");
		// Both configurations go under the title "Sine Overview"; `cc1` is overwritten by the
		// profile call below.
		int cc1 = THistory.setOperationHistoryConfiguration("TEST", "Sine Overview", cfgs);
		
		PrfCfg[] prfs = new PrfCfg[2];
		for (int i=0; i<2; i++) prfs[i] = new PrfCfg();
		// The first profile covers one state and the second covers two; each gets a fresh array.
		String[] states = new String[]{"Prunning"};
		prfs[0].setProfileName("Amps Up");
		prfs[0].setStates(states);
		prfs[0].setType("Slice");
		prfs[0].setColor("Green");
		states = new String[]{"Pnotrunning", "Pproblems"};
		prfs[1].setProfileName("Amps Down");
		prfs[1].setStates(states);
		prfs[1].setType("Slice");
		prfs[1].setColor("Red");
		cc1 = THistory.setOperationHistoryProfile("TEST", "Sine Overview", prfs);

		try 	{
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
