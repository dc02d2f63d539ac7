/*
 * Reads five single short values from a vacuum CDI server in 50 rounds with no pause between them.
 * Each read prints the value on success or the completion code on failure, and errors are counted
 * across all rounds. The fifth link is built but runs only when skipit is false. skipit starts as
 * true and is not changed, so that link is never executed.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;

public class CdiVacTLinkTest {

	public static void main(String[] args) {
		short[] v1 = new short[1];
		short[] v2 = new short[1];
		short[] v3 = new short[1];
		short[] v4 = new short[1];
		short[] v5 = new short[1];
		
		TLink tlnk1 = new TLink("/PETRA/PEVAC-SR.CDI/SR2_2.RdStatus", "RECV", new TDataType(v1), null, (short) 1);
		TLink tlnk2 = new TLink("/PETRA/PEVAC-SR.CDI/SL43_4.RdStrom", "RECV", new TDataType(v2), null, (short) 1);
		TLink tlnk3 = new TLink("/PETRA/PEVAC-SR.CDI/SEK_SL.RdOSchwelle", "RECV", new TDataType(v3), null, (short) 1);
		TLink tlnk4 = new TLink("/PETRA/PEVAC-SR.CDI/SEK_SL.RdErrorCodeAll", "RECV", new TDataType(v4), null, (short) 1);
		TLink tlnk5 = new TLink("/PETRA/PEVAC-SR.CDI/SEK_SL.RdFilter", "RECV", new TDataType(v5), null, (short) 1);
		int cc;
		// nerr is declared outside the loop, so the final total covers all 50 rounds: at most 200
		// with four links executed per round.
		int nerr = 0;
		boolean skipit = true;
		try {
			for (int i = 0; i < 50; i++) {
				System.out.println("iteration : " + i);

				if ((cc = tlnk1.execute(500, true)) != 0) {
					nerr++;
					System.out.println(tlnk1.getFullDeviceName() +" : " + cc);
				} else System.out.println(tlnk1.getFullDeviceName() +" : " + (int) v1[0]);
				if ((cc = tlnk2.execute(500, true)) != 0) {
					nerr++;
					System.out.println(tlnk2.getFullDeviceName() +" : " + cc);
				} else System.out.println(tlnk2.getFullDeviceName() +" : " + (int) v2[0]);
				if ((cc = tlnk3.execute(500, true)) != 0) {
					nerr++;
					System.out.println(tlnk3.getFullDeviceName() +" : " + cc);
				} else System.out.println(tlnk3.getFullDeviceName() +" : " + (int) v3[0]);
				if ((cc = tlnk4.execute(500, true)) != 0) {
					nerr++;
					System.out.println(tlnk4.getFullDeviceName() +" : " + cc);
				} else System.out.println(tlnk4.getFullDeviceName() +" : " + (int) v4[0]);
				if (!skipit) {
					if ((cc = tlnk5.execute(500, true)) != 0) {
						nerr++;
						System.out.println(tlnk5.getFullDeviceName() +" : " + cc);
					} else System.out.println(tlnk5.getFullDeviceName() +" : " + (int) v5[0]);
				}
			}
			// The total is printed only if all rounds finish. An exception skips it and goes
			// straight to exit.
			System.out.println("total num errors : " + nerr);
		} catch (Exception ex) {
		}
		
		System.exit(0);

	}

}
