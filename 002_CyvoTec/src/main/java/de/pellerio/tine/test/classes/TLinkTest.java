/*
 * A manual driver for the client library that runs one long fixed sequence of experiments inside
 * main: synchronous reads into tagged structures and MDAs, alarm and archive queries, string and
 * name-list transfers, byte-swap timings, a settings file round trip, and asynchronous attaches.
 * Attached links report through the callback method of the static instance or through small
 * anonymous and helper callbacks. Results are only printed, and a failed status usually just skips
 * the printing. Code after the filter-link loop runs only if that loop throws, and the final sleep
 * loop ends only on an exception.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.addrUtils.ENSTools;
import de.pellerio.tine.alarmUtils.TAlarmSystem;
import de.pellerio.tine.client.TFilterLink;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.client.TLinkFactory;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.endianUtils.Swap;
import de.pellerio.tine.endianUtils.SwapUtil;
import de.pellerio.tine.histUtils.THistory;
import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.server.alarms.TAlarmMessage;
import de.pellerio.tine.stringUtils.Str;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.structUtils.TTaggedStructure.structField;
import de.pellerio.tine.types.INTINT;
import de.pellerio.tine.types.MDA;
import de.pellerio.tine.types.NAME16FI;
import de.pellerio.tine.types.NAME32;
import de.pellerio.tine.types.NAME64;
import de.pellerio.tine.types.USTRING;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the program's entry point and as a link callback, so the shared instance can be handed
 * to attach calls.
 */
public class TLinkTest implements TLinkCallback {
    /**
     * Single shared callback target passed to the attach calls in main, so every update from those
     * links arrives in callback on this one object.
     */
    static TLinkTest instance = new TLinkTest();
    public static final int ARRAY_SIZE = 1;
    /**
     * One-element buffer that createTDataType wraps, so a link using that data object writes its
     * result into this array.
     */
    int outputBuffer[] = new int[ARRAY_SIZE];

    /**
     * Wraps outputBuffer and sets the format code directly on the public field instead of passing
     * it to a constructor.
     */
    private TDataType createTDataType() {
        TDataType result = null;
        result = new TDataType(outputBuffer);
        result.dFormat = 33;
        return result;
    }

    static NAME32[] n32 = new NAME32[2];

    public static void main(String args[]) throws Exception {

        int cc = 0;

        // Registers the "Complex" structure layout before any TTaggedStructure is built with that
        // tag. The returned code is not checked, and cc is reassigned by execute below.
        cc = TQuery.AcquireAndRegisterStructInfo("TEST", "LxUnitServer", "Complex");
        TTaggedStructure[] tts = new TTaggedStructure[2];
        for (int i = 0; i < tts.length; i++) {
            tts[i] = new TTaggedStructure("Complex");
        }
        // Field handles are taken from the first structure only, so the loop after the call shows
        // values for element 0.
        structField[] flds = tts[0].getFields();
        TDataType dout = new TDataType(tts); // output buffer
        TLink lnk = new TLink("/TEST/LxUnitServer/UnitDevice0", "ComplexStruct", dout, null, (short) 1);
        cc = lnk.execute();
        if (cc == 0) {
            for (structField f : flds) {
                System.out.println(f.getName() + " : " + f.getValue());
            }
            // The completion length gives how many structures the server filled. The loop is also
            // capped by tts.length, so a reported length of 5 still prints only 2.
            int dlen = lnk.getOutputDataObject().getCompletionLength();
            for (int i = 0; i < dlen && i < tts.length; i++) {
            	System.out.println(tts[i].toString());
            }            
        }
        
        // Probes an unreachable server. Either execute returns a nonzero code, which is printed,
        // or an exception is thrown and its message is printed, and in both cases the program goes
        // on.
        try {           
            TLink lnk1 = new TLink("/TEST/NonExistentServer/Device0", "SomeProperty", new TDataType(new int[1]), null, (short) 1);
            int cc1 = lnk1.execute();
            System.out.println("returned " + cc1);
        } catch (Exception x) {
            System.out.println(x.getMessage());
        }
        
        // Fields are printed before any link so the initial values can be compared with those
        // after the archive read.
        TransientRecorderBuffer trb = new TransientRecorderBuffer();       
        structField[] flds1 = trb.getFields();
        for (structField f: flds1) {
            System.out.println(f.getName() + " : " + f.getValue());            	
        }
        String [] nams = trb.getFieldNames();
        for (String n : nams) {
        	System.out.println(n);
        }
        // The instanceof check only tests the type. The loop reads ten entries, so the array must
        // hold at least ten.
        Object o = flds1[1].getValue();
        if (o instanceof short[]) {
        	for (int i = 0; i < 10; i++) {
        		System.out.println (((short[])o)[i]);
        	}
        }
        // The output object wraps trb itself, so a successful call fills trb and its field
        // handles, and the input is one name carrying a timestamp-like string.
        TDataType dout1 = new TDataType(trb);
        NAME32[] inpt = { new NAME32("2020.07.06_07.10.30") } ;
        TDataType din = new TDataType(inpt);
        
        TLink lnk1 = new TLink("/PETRA/TransRecDevices/Q0B_OR_60", "GetArchivedBuffer", dout1, din, (short)1);
        cc = lnk1.execute();
        if (cc == 0) {
            for (structField f: flds1) {
                System.out.println(f.getName() + " : " + f.getValue());            	
            }
            o = trb.getFieldValue("data");
            if (o instanceof short[]) {
            	for (int i = 0; i < 10; i++) {
            		System.out.println (((short[])o)[i]);
            	}
            }
        	System.out.println(trb.getHeader().toString());
            short[] bufData = trb.getData();
            for (int i = 0; i < 10; i++) {
            	System.out.print(" " + bufData[i]);
            }
            System.out.println("...\n");
            
            // trb is one structure, so each pass prints the same content and dlen only sets the
            // repeat count.
            int dlen = lnk1.getOutputDataObject().getCompletionLength();
            for (int i = 0; i < dlen; i++) {
            	System.out.println(trb.toString());
            }            
        }

        int cc2 = TQuery.AcquireAndRegisterStructInfo("PETRA", "FOFB_DC_REMOVER", "CORRLOG");
        // Fifteen CORRLOG structures make up the output buffer, so the server can return up to
        // fifteen log entries.
        TTaggedStructure[] tts1 = new TTaggedStructure[15];
        for (int i = 0; i < tts1.length; i++) {
            tts1[i] = new TTaggedStructure("CORRLOG");
        }
        structField[] flds2 = tts1[0].getFields();
        for (structField f : flds2) {
            System.out.println(f.getName() + " : " + f.getValue());
        }
        CorrLog [] correctionLog = new CorrLog[15];
        TDataType dout2 = new TDataType(tts1); // output buffer
        TLink lnk2 = new TLink("/PETRA/FOFB_DC_REMOVER/OrbitController", "getCorrectionLog", dout2, null, (short) 1);
        cc2 = lnk2.execute();
        if (cc2 == 0) {
            for (structField f : flds2) {
                System.out.println(f.getName() + " : " + f.getValue());
            }
            // Unlike the first struct read, this loop is bounded by dlen alone, so it relies on
            // the server reporting no more than 15 entries.
            int dlen = lnk2.getOutputDataObject().getCompletionLength();
            for (int i = 0; i < dlen; i++) {
            	System.out.println(tts1[i].toString());
            }            
        }
        
        
        long d = THistory.getDepthInSeconds("3days");
        System.out.println("depth : " + d);
        
        long tstop = System.currentTimeMillis();
        // The alarm window is the last two hours: 7,200,000 ms equals 2 × 3600 × 1000.
        long tstart = tstop - 7200000l;
        TAlarmMessage[] ams = TAlarmSystem.getAlarms("TEST","CAS",null,tstart,tstop,0,true,false);
        
        String dataResult;
        if (ams != null) {
            // Duplicates are removed before joining. Entries are separated by a newline and comma
            // with nothing after the last one, so three alarms a, b, c give "a\n, b\n, c".
            ams = TAlarmSystem.removeDuplicates(ams);
            int numElements = ams.length;
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < numElements; i++) {
                sb.append(ams[i].toString(true));
                if (i < numElements - 1) {
                    sb.append("\n, ");
                }
            }
            dataResult = sb.toString();
        }
        else {
        	dataResult = "--no alarms--";
        }
        System.out.println(dataResult);
        
        String fmtTag = "AMSr4";
        // Builds ten AMSr4 structures only to print how the data object describes them. No link is
        // made here.
        cc = TQuery.AcquireAndRegisterStructInfo("TEST", "SineServer", fmtTag);
        int numElements = 10;
	    TTaggedStructure[] tts2 = new TTaggedStructure[numElements];
	    for (int i = 0; i < numElements; i++) {
	      tts2[i] = new TTaggedStructure(fmtTag);
	    }
        TDataType tdt = new TDataType(tts2);
		System.out.println("done!\n" + tdt.toString());
        
		
		// The array is filled after it is handed to the MDA. Each cell encodes its indices, so
		// i=1, j=0, k=1 gives 200 + 10 + 2 = 212.
		float[][][] mdadi = new float[2][2][2];
		MDA mdai = new MDA("my first MDA input!", mdadi);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 2; k++) {
					mdadi[i][j][k] = (i+1)*100 + (j+1)*10 + k+1;
				}
			}
		}
		// Declares the three axes of the MDA, one MDX per dimension index 0 to 2, each of size 2.
		mdai.new MDX(0, 2, "x", "mm", 0, 100);
		mdai.new MDX(1, 2, "y", "mm", 0, 100);
		mdai.new MDX(2, 2, "z", "m", 0 , 10);
		System.out.println(mdai.toString());
		
		TDataType mdadti = new TDataType(mdai);
		
        // With defaultTest fixed at true the else branch runs, so the MDA is taken from the link's
        // output object after the call rather than from a preallocated array.
        boolean defaultTest = true;
		float[][][] mdad = null;
		TDataType mdadt = null;
		MDA mda = null;
		if (!defaultTest) {
			mdad = new float[10][10][10];
			mda = new MDA("my first MDA!", mdad);
			mdadt = new TDataType(1000, (short) 63, "FLOAT");
		}
		else {
			mdadt = new TDataType(5000, (short) 254);
		}
		TLink mdalnk = new TLink("/TEST/UnitServer/UnitDevice0", "3DFloatArray", mdadt, null, (short) 1);
		if (mdalnk.execute() != 0) {
			System.out.println("3DFloatArray : " + mdalnk.getLastError());
		} else {
		
		
		if (defaultTest) {
			mda = (MDA)mdalnk.getOutputDataObject().getDataObject();
			mdad = (float[][][])mda.getDataObject();
		}
		
		System.out.println(mda.getComment());
		// The loops assume a 10×10×10 result. A smaller returned array would throw an index
		// exception.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				for (int k = 0; k < 10; k++) {
					System.out.println("i,j,k (" + i + "," + j + "," + k + ") : " + mdad[i][j][k]);
				}
			}
		}
		}

		ENSTools.addAllKnownNameServersToENSCache();
		ENSTools.toggleENS();
		
		String[] contexts = TQuery.getContexts();
        System.out.println(Arrays.toString(contexts));

		float[] v = new float[1];
        TDataType tdt1 = null;
        tdt1 = new TDataType(v);
		// executeAndClose returns the status, and v[0] holds the read value only when that status
		// is 0.
		TLink lnk3 = new TLink("/PETRA/ARCHIVER/#0", "CurDC.HIST", tdt1, null, (short)1);
		int sts = 0;
		if ((sts = lnk3.executeAndClose()) == 0)
		{
			System.out.println("value: " + v[0]);
		}
		else {
			System.out.println("status: " + sts);
		}
		
		
		
        TDataType dout_1 = null;
        // The buffer's capacity of 185 is passed as the transfer length. The sample string is used
        // only to print its length beside the buffer length for comparison.
        StringBuffer sb = new StringBuffer(185);
        dout_1 = new TDataType(sb, sb.capacity());
        String s = "The quick brown fox jumps over the lazy dog. The hound takes no notice and sleeps like a log. The quick dog jumps over the lazy brown fox. The tod is dog-tired had a fight with the ox.";
		System.out.println("s.length: " + s.length() + "; tdt.dArrayLength: " + dout_1.dArrayLength + "; sb.capacity: " + sb.capacity());
        TLink lnk_1 = new TLink("/TEST/SineServer/ExampleReadingFileByTine.txt", "SRVLOGFILE", dout_1, null, (short)1);
        if (lnk_1.executeAndClose() == 0)
        {
        	System.out.println("completion length: " + dout_1.dCompletionLength + "; string: " + sb.toString());
        }
        // j is effectively final and captured by the lambda. a.test(9) evaluates 10 > 9, which is
        // true, and the result is discarded.
        int j = 10;
        lt10 a = (i) -> {
        	return (j > i ? true : false); 
        };
        a.test(9);
		
        lt10 b = (i) -> {
        	System.out.println("testing " + i  + " 2, 3 ...");
        	return true; 
        };
        
		List<String> list = new ArrayList<>();
        list.add("ankit");
        list.add("mayank");
        list.add("irfan");
        list.add("jai");
        list.forEach((n) -> System.out.println(n) );
        
        // 8192 doubles are swapped and the results discarded, so the elapsed time covers only the
        // Swap.Double calls.
        double[] da = new double[8 * 1024];
        for (int i = 0; i < da.length; i++) {
            da[i] = i;
        }
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < da.length; i++) {
            Swap.Double(da[i]);
        }
        long t2 = System.currentTimeMillis();
        System.out.println("time spent swapping : " + (t2 - t1) + " ms");
        
        // One short receives the property count. The same tdt2 serves two servers in turn, so the
        // second call overwrites the first result in np.
        short[] np = new short[1];
        TDataType tdt2 = new TDataType(np);
        TLink lnk5 = new TLink("/TEST/LxUnitServer/#0", "NPROPS", tdt2, null, (short)1);
        // The explicit execute followed by close here is set against executeAndClose on the next
        // server.
        int cc3 = lnk5.execute(1000, (short)8192);
        lnk5.close();
        System.out.println("returned <" + cc3 + "> : " + tdt2.toString());
        
        lnk5 = new TLink("/PETRA/ARCHIVER/#0", "NPROPS", tdt2, null, (short)1);
        cc3 = lnk5.executeAndClose();
        System.out.println("returned <" + cc3 + "> : " + tdt2.toString());

        // tdt2 is replaced with room for 100 names for the PROPERTIES calls, and both servers
        // write into that one buffer in turn.
        tdt2 = new TDataType(new NAME64[100]);
        lnk5 = new TLink("/TEST/LxUnitServer/#0", "PROPERTIES", tdt2, null, (short)1);
        cc3 = lnk5.execute(1000, (short)8192);
        lnk5.close();
        System.out.println("returned <" + cc3 + "> : " + tdt2.toString());

        lnk5 = new TLink("/TEST/SineServer/#0", "PROPERTIES", tdt2, null, (short)1);
        cc3 = lnk5.executeAndClose();
        System.out.println("returned <" + cc3 + "> : " + tdt2.toString());

        // The table has zero bytes at indices 5, 6 and 11. new String keeps them as characters
        // with code 0.
        byte[] b1 = {65, 65, 67, 68, 71, 0, 0, 65, 66, 67, 81, 0};
        String ss = new String(b1);
        System.out.println("string: " + ss);
        // String.trim strips characters up to the space character only at the ends, so the
        // trailing zero goes but the zeros in the middle stay. Str.trim is printed beside it for
        // comparison.
        System.out.println("string trimmed: " + ss.trim());
        System.out.println("string really trimmed: " + Str.trim(ss));
        // indexOf(0) finds the first zero character at index 5, so the substring keeps the first
        // five characters. A string with no zero would give -1 and make substring throw.
        ss = ss.substring(0, ss.indexOf(0));
        System.out.println("sub string: " + ss);
        
        System.out.println("done");
        
        try {  
        	// The directory is created under the user's home, and mkdirs does nothing harmful when
        	// it already exists. The file is overwritten on each run.
        	String dn = System.getProperty("user.home") + File.separator + "IDCViewer";
        	String fn = dn + File.separator + "IDCViewerSettings.ini";
        	String crlf = System.getProperty("line.separator");
            new File(dn).mkdirs();
            FileWriter out = new FileWriter(fn);
            out.write("chkBoxCur : ON" + crlf);
            out.write("chkBoxCurBun : ON" + crlf);
            out.write("chkBoxTau : ON" + crlf);
            out.write("chkBoxTauXp : ON" + crlf);
            out.write("Max : 120" + crlf);
            out.write("MaxSec : 25" + crlf);
            out.write("Depth : 24 hours" + crlf);
            out.write("Depth : 10 minutes" + crlf);
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fn)));
            String line;
            while ((line = in.readLine()) != null) {
            	// Splitting on ":" turns "Max : 120" into "Max " and " 120", and lines without a
            	// colon are skipped.
            	String[] parts = line.split(":");
            	if (parts.length > 1) {
            		// Matching on the trailing space keeps "chkBoxCurBun" out of the first branch
            		// and "MaxSec" out of the "Max " branch. Both Depth lines are printed, and the
            		// Tau lines match no branch.
            		if (parts[0].contains("chkBoxCur ")) {
            			System.out.println(parts[0] + " setting :" + parts[1]);
            		}
                	else if (parts[0].contains("Max ")) {
            			System.out.println(parts[0] + " setting :" + parts[1]);
            		}
                	else if (parts[0].contains("MaxSec ")) {
            			System.out.println(parts[0] + " setting :" + parts[1]);
            		}
                	else if (parts[0].contains("Depth ")) {
            			System.out.println(parts[0] + " setting :" + parts[1]);
            		}
            	}
            }
            in.close();
            System.out.println("done!");
            
        }
        catch(FileNotFoundException fnfe) {

        }
		v = new float[1];
		// t1 is set here, so the "10 sync links" time printed later also covers the attach, the
		// struct query and the other calls in between.
		t1 = System.currentTimeMillis();
		long t11 = 0;
		TLink slnk = new TLink("/TEST/SineServer/SineGen0", "Amplitude", new TDataType(v), null, (short) 1);
		// Attaches with the shared instance as callback, so updates for this link arrive in
		// callback while main goes on.
		int slnk_cc = slnk.attach((short) 3, instance, 1000);
        System.out.println("waiting");
        
        TDataType dOut = null;
        int cc4 = TQuery.AcquireAndRegisterStructInfo("TEST", "SineServer", "SineInfo");

        // If the SineInfo layout registered, a tagged structure is used. Otherwise a raw buffer
        // with the same tag is set up from a fixed length and format code.
        if (cc4 == 0) {
            TTaggedStructure[] tts3 = new TTaggedStructure[1];
            tts3[0] = new TTaggedStructure("SineInfo", true);
            dOut = new TDataType(tts3);
        }
        else {
        	dOut = new TDataType(84, (short) 7, "SineInfo");        	
        }
        
        TLink link = new TLink("/TEST/SineServer/SineGen0", "SineInfo", dOut, null, (short)1);
        int errCode = link.execute(1000);
 
        System.out.println("returned : " + errCode);
        if (errCode == 0) {
        	System.out.println(dOut.toString());
        }

        final String context = "PETRA";
        final String serverName = "TransRecGroups";
        final String device = "PEMAG-TA";
        final String property = "RecordersCommands";

    	int[] inParameter = new int[1];
    	int[] outParameter = new int[1];
    	inParameter[0] = 1;
    	outParameter[0] = 0;
    	// The output buffer has zero length, so this call only sends the single input int, which
    	// is 1.
    	TDataType dOut1 = new TDataType(0, (short)0xff);
    	TDataType dIn = new TDataType(inParameter);
    	// The full address is built as context/server/device/property, for example
    	// "/PETRA/TransRecGroups/PEMAG-TA/RecordersCommands", and passed to the constructor that
    	// takes no separate property.
    	TLink link1 = new TLink("/" + context + "/" + serverName + "/" + device + "/" + property, dOut1, dIn, (short)2);
        int errCode1 = link1.execute(1000);
        System.out.println("returned : " + errCode1);
        
 		TDataType dout3 = new TDataType(1, (short) 5, null); // output buffer
 		TLink link2 = new TLink("/TTF2/TTFMAG/FL1DUMPROTATOR", "PS", dout3, null, (short) 1);
 		link2.attach((short) 3, new TLinkCallback() {
 				public void callback(TLink link) {
 				System.out.println("FL1DUMPROTATOR:" + link.getOutputDataObject()); } },1000);
 		// The three-second sleep lets the attached link deliver updates before the redirection
 		// list is flushed.
 		Thread.sleep(3000);
 		TLinkFactory tf = TLinkFactory.getInstance();
 		tf.flushRedirectionList();
 		TDataType dout21 = new TDataType(1, (short) 5, null); // output buffer
 		TLink l = new TLink("/PETRA/Cms.MagnetPs/PCH_OL_7", "PS", dout21, null, (short) 1);
 		l.executeAndClose();
 		System.out.println("PETRA:" + dout21);

        // The trace key uses the device[property] address form for a single link.
        de.pellerio.tine.client.TLinkFactory.setTraceLinkKey("/TEST/SineServer/SineGen1[Amplitude]");
        
		// All ten links share v. Each call overwrites v[0] just before it is printed, so every
		// line shows its own link's value.
		for (int i = 0; i < 10; i++) {
			slnk = new TLink("/TEST/SineServer/SineGen" + i, "Amplitude", new TDataType(v), null, (short) 1);// DACQ
			slnk_cc = slnk.executeAndClose(500);
			System.out.println(slnk.getFullDeviceNameAndProperty() + " : " + v[0]);
		}
		long dt = System.currentTimeMillis() - t1;
		System.out.println("10 sync links in " + dt + " msec");

		t1 = System.currentTimeMillis();
		for (int i = 0; i < 10; i++) {
			slnk = new TLink("/TEST/SineServer/SineGen" + i, "Amplitude", new TDataType(v), null, (short) 1);// DACQ
			// t11 is taken right after the first attach, so t11 - t1 is that attach's time. All
			// ten links write into the same v array.
			slnk_cc = slnk.attach(16387, instance, 1000);
			if (i == 0) {
				t11 = System.currentTimeMillis();
			}
		}
		dt = System.currentTimeMillis() - t1;
		System.out.println("10 async+WAIT links in " + dt + " msec");
		System.out.println("1st link in " + (t11 - t1) + " msec");

		// Lists the links still in the link table, including the attached ones.
		String[] lst = TLinkFactory.getLinksInLinkTable();
		for (String s2 : lst) {
			System.out.println(s2);
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		
		// The buffer capacity of 10 matches the ten-character echo string sent as input.
		StringBuffer erb = new StringBuffer(10);
		String tststr = "abcdefghij";
		TLink elnk = new TLink("/TEST/UnitServer/UnitDevice0", "ECHO", new TDataType(erb), new TDataType(tststr), (short)1);
		int ecc = elnk.executeAndClose();
		System.out.println("echo sting : <" + ecc + ">");
		if (ecc == 0) {
			System.out.println(erb.toString());
		}

		INTINT[] data = new INTINT[3];
		for (int i = 0; i < data.length; i++) {
			data[i] = new INTINT();
		}

		// The address lists several devices ("#1,#2,#7") together with the property in one string.
		// Three INTINT slots receive the results and only the first is printed.
		TLink lnkm = new TLink("/HARDWARE/MCSXPDUVALV1.CDI/#1,#2,#7/RECV.CLBR", new TDataType(data), null, (short) 1);
		lnkm.execute();
		System.out.println("v = " + data[0].toString());

		try {
			int[] np1 = new int[1];
			TDataType bfdt = new TDataType(64, (short) 254);
			TLink klnk = new TLink("/TEST/PumpStande.CDI/PS.Din.VentByAuf", "RECV", bfdt, null, (short) 1);
			int kcc = klnk.executeAndClose();
			if (kcc == 0) {
				// getData copies the received buffer into np1 and its return value replaces kcc.
				kcc = bfdt.getData(np1);
				System.out.println(klnk.getDeviceName() + " value: " + np1[0]);
			}

			TFilterLink fl = new TFilterLink(
					"/DESY2/GLOBALS[ParticleTypeText]=Elektronen");
			// This loop ends only if the filter link, toString or sleep throws. The empty catch
			// then lets the rest of main run.
			while (true) {
				System.out.println(fl.toString());
				Thread.sleep(1000);
			}

		} catch (Exception e) {

		}
		
		{
			float[][][] mdadi_1 = new float[2][2][2];
			MDA mdai_1 = new MDA("my first MDA input!", mdadi_1);
			for (int i = 0; i < 2; i++) {
				for (int j1 = 0; j1 < 2; j1++) {
					for (int k = 0; k < 2; k++) {
						mdadi_1[i][j1][k] = (i+1)*100 + (j1+1)*10 + k+1;
					}
				}
			}
			mdai_1.new MDX(0, 2, "x", "mm", 0, 100);
			mdai_1.new MDX(1, 2, "y", "mm", 0, 100);
			mdai_1.new MDX(2, 2, "z", "m", 0 , 10);
			System.out.println(mdai_1.toString());
			
			// Unlike the first MDA block, the filled MDA is sent as input to MDAFltTest here.
			TDataType mdadti_1 = new TDataType(mdai_1);
			
	        boolean defaultTest_1 = true;
			float[][][] mdad_1 = null;
			TDataType mdadt_1 = null;
			MDA mda_1 = null;
			if (!defaultTest_1) {
				mdad_1 = new float[10][10][10];
				mda_1 = new MDA("my first MDA!", mdad_1);
				mdadt_1 = new TDataType(1000, (short) 63, "FLOAT");
			}
			else {
				mdadt_1 = new TDataType(5000, (short) 254);
			}
			TLink mdalnk_1 = new TLink("/TEST/UnitServer/UnitDevice0", "MDAFltTest", mdadt_1, mdadti_1, (short) 1);
			if (mdalnk_1.execute() != 0) {
				System.out.println("MDAFltTest : " + mdalnk_1.getLastError());
			} else {
			
			if (defaultTest_1) {
				mda_1 = (MDA)mdalnk_1.getOutputDataObject().getDataObject();
				mdad_1 = (float[][][])mda_1.getDataObject();
			}
			
			System.out.println(mda_1.getComment());
			for (int i = 0; i < 10; i++) {
				for (int j1 = 0; j1 < 10; j1++) {
					for (int k = 0; k < 10; k++) {
						System.out.println("i,j,k (" + i + "," + j1 + "," + k + ") : " + mdad_1[i][j1][k]);
					}
				}
			}
			}
		}
		
		
		
		{
			// Reads the XML property into a 1000-element buffer with an explicit format code and
			// prints the result whatever the status.
			TDataType xmldt= new TDataType(1000, (short) 47);
			TLink xmllnk = new TLink("/TEST/TESTLX64SVR1/DUMMY0", "XML", xmldt, null, (short) 1);		
			xmllnk.execute();
			System.out.println(xmldt.toString());

		}

		{
			float[] lr1 = new float[1];
			float[] lr2 = new float[1];
			float[] lr3 = new float[1];
			TDataType dt1 = new TDataType(lr1);
			TDataType dt2 = new TDataType(lr2);
			TDataType dt3 = new TDataType(lr3);

			TLink linknfi1 = new TLink("/PETRA/BLM/PU01", "LossRates", dt1, null, (short) 1);
			TLink linknfi2 = new TLink("/PETRA/BLM/PU02", "LossRates", dt2, null, (short) 1);
			TLink linknfi3 = new TLink("/PETRA/BLM/PU03", "LossRates", dt3, null, (short) 1);
			
			// The three listening links print their startup values, which can then be set against
			// the plain synchronous reads of the same devices below.
			linknfi1.executeAndListen();
			linknfi2.executeAndListen();
			linknfi3.executeAndListen();
			
			System.out.println("startup: " + lr1[0] + ", " + lr2[0] + ", " + lr3[0]);

			
			float[] lra1 = new float[1];
			float[] lra2 = new float[1];
			float[] lra3 = new float[1];
			TDataType dta1 = new TDataType(lra1);
			TDataType dta2 = new TDataType(lra2);
			TDataType dta3 = new TDataType(lra3);

			TLink linka1 = new TLink("/PETRA/BLM/PU01", "LossRates", dta1, null, (short) 1);
			linka1.execute();
			linka1.close();
			System.out.println("sync call 1: " + lra1[0]);

			TLink linka2 = new TLink("/PETRA/BLM/PU02", "LossRates", dta2, null, (short) 1);
			linka2.execute();
			linka2.close();
			System.out.println("sync call 2: " + lra2[0]);

			TLink linka3 = new TLink("/PETRA/BLM/PU03", "LossRates", dta3, null, (short) 1);
			linka3.execute();
			linka3.close();
			System.out.println("sync call 3: " + lra3[0]);

		}
		{
	        int[] st1 = new int[1];
	        TDataType stdout1 = new TDataType(st1);
	        // Two address forms for the same stock property: the property as a path segment, and
	        // the property in brackets after the device.
	        TLink sLnk1 = new TLink("/TTF2/TTFMAG/#0/SRVSTARTTIME", stdout1, null, (short)1);
	        
	        int[] st2 = new int[1];
	        TDataType stdout2 = new TDataType(st2);
	        TLink sLnk2 = new TLink("/TTF2/DIPOLE/#0[SRVSTARTTIME]", stdout2, null, (short)1);
	        
	        
	        // Each link is executed once and then attached with the same object, and the returned
	        // codes are not checked.
	        int rc = sLnk1.execute();
	        sLnk1.attach((short) 3, new TLinkTestCallback(), 1000);
	        rc = sLnk2.execute();
	        sLnk2.attach((short) 3, new TLinkTestCallback(), 1000);

		}
		
        try {
            float f = 1.234f;
            float[] fa = new float[100*1000];
            // fab holds 4,000,000 bytes but the copy loop fills only the first 400,000, which is
            // 100,000 × 4.
            byte[] fab = new byte[4 * 1000 * 1000];
            byte[] bv = new byte[4];
            // bv is replaced by the four bytes that Swap.Float returns for f.
            bv = Swap.Float(f);
            for (int i = 0; i < fa.length; i++) {
                System.arraycopy(bv, 0, fab, i * 4, 4);
            }
            // DataInputStream.readInt reads big-endian, so the four bytes become one int that
            // swapFloat then turns back into a float.
            int iv = new DataInputStream(new ByteArrayInputStream(bv)).readInt();
            t11 = System.currentTimeMillis();
            System.out.println("1) fv = " + SwapUtil.swapFloat(iv));
            for (int i = 0; i < 100*1000; i++) {
                iv = new DataInputStream(new ByteArrayInputStream(bv)).readInt();
                SwapUtil.swapFloat(iv);
            }
            t1 = System.currentTimeMillis();
            System.out.println("1) time for 100000 : " + (t1-t11));

            t11 = System.currentTimeMillis();
            System.out.println("2) fv = " + Swap.Float(bv));
            for (int i = 0; i < 100*1000; i++) {
                Swap.Float(bv);
            }
            t1 = System.currentTimeMillis();
            System.out.println("2) time for 100000 : " + (t1-t11));

            t11 = System.currentTimeMillis();
            // One stream over fab yields 100,000 consecutive ints, which needs 400,000 bytes and
            // stays well inside the 4,000,000-byte array.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(fab));
            for (int i = 0; i < 100*1000; i++) {
                iv = dis.readInt();
                SwapUtil.swapFloat(iv);
            }
            t1 = System.currentTimeMillis();
            System.out.println("3) time for 100000 : " + (t1-t11));

            TLink tlnk = new TLink("/TEST/JSineServer/SineGen0", "Sine", new TDataType(1000, (short) 5), null, (short) 1);
            tlnk.execute();
            // The attach uses a 30-second value (30 × 1000) and a TLinkTestCallback.
            tlnk.attach((short) 2, new TLinkTestCallback(), 30 * 1000);
            
            TDataType ddout = new TDataType(128, (short) 254);
            String adrStr = "/PETRA/NEG.ABSCHNITTE/SOL";
            String adrPrp = "Members";
            TLink dtl = new TLink(adrStr, adrPrp, ddout, null, (short) 1);
            
            // attach returns an id, printed next to the status read right after attaching.
            int did = dtl.attach((short) 3, new TLinkTestCallback(), 1000);
            System.out.println("link id : " + did + "; link status : " + dtl.getLinkStatus());
            
            TDataType dout31 = new TDataType(1, (short) 36);
            
            NAME64[] n64 = new NAME64[1];
            n64[0] = new NAME64();
            
            dout31 = new TDataType(n64);
            
            float[] sd = new float[1000];
            TDataType dout4 = new TDataType(sd);
            TLink lnk3a = new TLink("/TEST/SineServer/SineGen0", "Sine", dout4, null, (short)1);
            int cc41 = lnk3a.executeAndClose();
            if (cc41 == 0) {
            	System.out.println("sys stamp: " + dout4.getSystemDataStamp());
            	System.out.println("usr stamp: " + dout4.getUserDataStamp());
            }
            lnk3a = new TLink("/PETRA/GlobalsCollector/keyword", "CDIVERSION", dout31, null, (short) 1);
            // One 100-element buffer is shared by all 100 links, so each call overwrites the last.
            // Only the final result is read back, first as strings and then as NAME64 names.
            TDataType doutX = new TDataType(100, (short) 36);
            for (int i = 0; i < 100; i++) {
            	TLink lnkX = new TLink("/TEST/SineServer", "Amplitude.NAM", doutX, null, (short) 1);// DACQ
            	int ccX = lnkX.executeAndClose();
            }
            String[] myOutputStrings = new String[100];
            doutX.getData(myOutputStrings);
            NAME64[] myOutputNames = new NAME64[100];
            doutX.getData(myOutputNames);
            // The print loop relies on the completion length being no more than the 100 slots in
            // myOutputNames.
            for (int i = 0; i < doutX.getCompletionLength(); i++) {
            	System.out.println(myOutputNames[i].getName());
            }
            
            {          
            int[] myInputData = new int[2];
            myInputData[1] = (int) (System.currentTimeMillis() / 1000l);
            // The input holds a one-hour window in Unix seconds. For now = 1,000,000 it is
            // [996,400, 1,000,000], and the later step widens it to two hours.
            myInputData[0] = myInputData[1] - 60*60;
            
            TDataType din1 = new TDataType(myInputData);
            float[] myOutputData = new float[1];
            TDataType dout5 = new TDataType(myOutputData, 1);
            
            TLink lnk21 = new TLink("/TEST/SineServer/SineGen1", "Amplitude", dout5, null, (short)1);

            lnk21 = new TLink("/TEST/SineServer/SineGen1", "Amplitude", new TDataType(new float[1]), null, (short)1);
            // Prints the status and output of a link that has been constructed but not yet
            // executed.
            System.out.println(lnk21.getLastError() + " " + lnk21.getOutputDataObject().toString());

        	myInputData[0] = myInputData[1] - 2*60*60;
        	din1.putData(myInputData);
            }
            
            {
            int[] sarr = new int[1];
            int[] nbunches = new int[1];
            USTRING[] egu = new USTRING[1];
            TDataType nbout = new TDataType(nbunches);
            TDataType egudout = new TDataType(egu);
            TDataType sarrout = new TDataType(sarr);

            TLink nblink2 = new TLink("/TEST/WinSineServer/SineGen0", "StaticArray", sarrout, null, (short)1);
            nblink2.attach((short) 2, new TLinkTestCallback(), 1000);
            
            // The static-array link is attached and then closed at once. The EGU link listens
            // twice with the same 1000 value.
            nblink2.close();
            
            TLink nblink2a = new TLink("/PETRA/BLM/PU01", "LossRates.EGU", egudout, null, (short)1);
            nblink2a.executeAndListen(1000);
            
            nblink2a.executeAndListen(1000);
            }
            
            {
            NAME16FI[] nfi1 = new NAME16FI[4];
            NAME16FI[] nfi2 = new NAME16FI[4];
            for (int i = 0; i < 4; i++) {
            	// Each name/float/int element carries its index, for example "name2", 2.0 and 2.
            	nfi1[i] = new NAME16FI("name" + i, (float)i, i);
            	nfi2[i] = new NAME16FI("name" + i, (float)i, i);
            }
            TDataType subscribeDout = new TDataType(nfi2);
            
            short[] ds = new short[1];
            TDataType dout10 = new TDataType(ds);
            // An empty input data object goes with the attach, so only the short output is
            // transferred.
            TDataType din10 = new TDataType();

            TLink link10 = new TLink("/DESY2/TRANSF-VXW/MODE", "INJ_MODE", dout10, din10, (short)1);
            int cc6 = link10.attach((short) 3, new TLinkTestCallback(), 1000);
            // User Info
    		System.out.println( "status: " + link10.getLastError());
    		
    		final float[] a1 = new float[5];
    		final float[] b2 = new float[1];
    		
    		TDataType dout0 = new TDataType(a1);
    		TDataType din0 = new TDataType();
    		
    		b2[0] = 400.f;

    		TLink link0 = new TLink("/DESY2/PKING-VXW/PKING", "Eall", dout0, din0, (short)1);
    		int cc0 = link0.attach((short) 3, new TLinkTestCallback(), 1000);
    		// User Info
    		System.out.println( "status: " + link0.getLastError());
            }
    		
            // Keeps the process alive so the attached links keep calling back, and only an
            // exception leaves it.
            while (true) {
                Thread.sleep(1000);
            }

        } catch (Exception e) {
            // Any exception from the block is reported by class and message, and then System.exit
            // ends the JVM along with any link threads.
            System.out.println(e.getClass());
            System.out.println(e.getMessage());
        }
        System.out.println("double oops!");
        System.exit(0);
    }

    /**
     * Any nonzero link status prints the last error and returns, so data is printed only for
     * status 0. After printing the output object and completion length, the data is copied into 50
     * chars, and slots not filled by getData print as character 0.
     */
    @Override
    public void callback(TLink link) {
        if (link.getLinkStatus() != 0) {
            System.out.println("link error : " + link.getLastError());
            return;
        }
        
        System.out.println("receive : " + link.getFullDeviceName() + " : " + link.getOutputDataObject().toString() + " <" + link.getLinkStatus() + ">  : " + de.pellerio.tine.definitions.TErrorList.toString(link.getLinkStatus()));
        TDataType d = link.getOutputDataObject();
        System.out.println("comp. len. : " + d.getCompletionLength() + " has data : " + de.pellerio.tine.definitions.TErrorList.hasData(link.linkStatus));
        
        char[] mystr = new char[50];
        d.getData(mystr);
        System.out.println("after get: " + new String(mystr));
    }
    
    /**
     * Single-method functional interface taking an int and returning a boolean. The lambdas a and
     * b in main implement it.
     */
    interface lt10  
    {  
      public boolean test (int year);  
    }

}
