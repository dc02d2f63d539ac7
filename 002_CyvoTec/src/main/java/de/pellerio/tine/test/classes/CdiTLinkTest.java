/*
 * isCdi decides whether a link's server uses the equipment module named CDIEQM, and main applies
 * it to two addresses. Six links then each read a 24-element short array from one CDI address
 * range. They are executed synchronously 100 times, one second apart, printing each failing
 * completion code and the error count for each round. The process exits after the loop or at the
 * first exception.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;

public class CdiTLinkTest {

	/**
	 * Returns false for a null link. Otherwise it compares the server's equipment module name
	 * exactly, so a different case such as cdieqm gives false.
	 */
	static boolean isCdi(TLink link) {
		if (link == null)
			return false;

		return link.getServerAddress().getEqmName().equals("CDIEQM");
	}

	public static void main(String[] args) {
		String linkAddress = "/TEST/SineServer/#0";
		String linkProperty = "Sine";
		int[] v = new int[1];
		TLink link = new TLink(linkAddress, linkProperty, new TDataType(v), null, (short) 1);
		String txt = CdiTLinkTest.isCdi(link) ? " is a CDI Server !" : " is NOT a CDI Server !";
		System.out.println(link.getFullDeviceName() + txt);
		linkAddress = "/REGAE/SmarPod.Hardware/#0";
		linkProperty = "Speed";
		link = new TLink(linkAddress, linkProperty, new TDataType(v), null, (short) 1);
		txt = CdiTLinkTest.isCdi(link) ? " is a CDI Server !" : " is NOT a CDI Server !";
		System.out.println(link.getFullDeviceName() + txt);
		short[] adcSta = new short[24];
		short[] addSta = new short[24];
		short[] addPlt1 = new short[24];
		short[] addPlt2 = new short[24];
		short[] addPlt3 = new short[24];
		short[] addPlt4 = new short[24];

		TDataType adcStaDt = new TDataType(adcSta);
		TDataType addStaDt = new TDataType(addSta);
		TDataType addPlt1Dt = new TDataType(addPlt1);
		TDataType addPlt2Dt = new TDataType(addPlt2);
		TDataType addPlt3Dt = new TDataType(addPlt3);
		TDataType addPlt4Dt = new TDataType(addPlt4);

		// Each address names a range from module M1 to M47 for one item, and each link wraps its
		// own 24-element array.
		TLink tlAdcSta = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Adc.adcSta - M47Adc.adcSta", "RECV", adcStaDt, null, (short) 1);
		TLink tlAddSta = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Add.addSta - M47Add.addSta", "RECV", addStaDt, null, (short) 1);
		TLink tlAddPlt1 = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Add.platt1 - M47Add.platt1", "RECV", addPlt1Dt, null, (short) 1);
		TLink tlAddPlt2 = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Add.platt2 - M47Add.platt2", "RECV", addPlt2Dt, null, (short) 1);
		TLink tlAddPlt3 = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Add.platt3 - M47Add.platt3", "RECV", addPlt3Dt, null, (short) 1);
		TLink tlAddPlt4 = new TLink("/HARDWARE/ACCXPD2ORBIT.CDI/M1Add.platt4 - M47Add.platt4", "RECV", addPlt4Dt, null, (short) 1);

		try {
			for (int i = 0; i < 100; i++) {
				int cc;
				// nerr is reset every round, so each printed total counts only that round's
				// failures, from 0 to 6.
				int nerr = 0;
				if ((cc = tlAdcSta.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				if ((cc = tlAddSta.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				if ((cc = tlAddPlt1.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				if ((cc = tlAddPlt2.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				if ((cc = tlAddPlt3.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				if ((cc = tlAddPlt4.execute(500, true)) != 0) {
					nerr++;
					System.out.println("sync oops! : " + cc);
				}
				System.out.println("total num errors : " + nerr);
				Thread.sleep(1000);
			}
		} catch (Exception ex) {
		}
		
		// Exit also follows any exception thrown in the loop, because the handler is empty.
		System.exit(0);

	}

}
