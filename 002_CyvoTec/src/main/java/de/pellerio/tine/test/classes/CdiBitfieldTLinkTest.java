/*
 * Attaches ten links to single status fields of one CDI trim device and prints every update
 * through one shared callback. The main thread then sleeps in one-second steps with no end. The
 * exit code is reached only when an interrupt breaks that loop.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;

public class CdiBitfieldTLinkTest implements TLinkCallback {

	static CdiBitfieldTLinkTest instance = new CdiBitfieldTLinkTest();

	public static void main(String[] args) {
		TLink[] lnks = new TLink[10];
			// Each link gets its own TDataType built from the arguments 1 and 1 rather than from a
			// caller array. The callback therefore reads values back through getOutputDataObject.
			lnks[0] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.BiphaseEna", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[1] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.BiphaseDis", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[2] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.TrimMode", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[3] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Interlock1", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[4] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Interlock2", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[5] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Interlock3", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[6] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Interlock4", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[7] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.TriggerFehlt", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[8] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.BiphaseFehlt", "RECV", new TDataType(1, (short) 1), null, (short) 1);
			lnks[9] = new TLink("/TEST/TeTrim.CDI/TestNeu.TrimStatus.Voltage", "RECV", new TDataType(1, (short) 1), null, (short) 1);
		// The bound of 10 matches the array length, and every slot is filled above, so no entry is
		// null.
		for (int i = 0; i < 10; i++) {
			lnks[i].attach((short) 3, instance, 1000);
		}

		try {
			while (true)
				Thread.sleep(1000);
		} catch (InterruptedException ex) {
		}

		System.out.println("Terminating program");
		System.exit(0);
	}

	@Override
	public void callback(TLink link) {
		System.out.println(link.getFullDeviceNameAndProperty() + ": " + link.getLastError());
		// A nonzero link status stops after the error line, so data is printed only when the
		// status is 0.
		if (link.getLinkStatus() != 0) return;
		System.out.println(link.getOutputDataObject().toString());
	}

}
