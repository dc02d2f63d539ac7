/*
 * Runs a fixed sequence of alarm-system queries and prints their results: alarm definitions, one
 * day of archived alarms, alarm regions and alarm system codes. It then reads and writes an action
 * list and reloads the alarm database. The steps run strictly in order, and main passes any
 * IOException on to its caller.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.alarmUtils.CasAction;
import de.pellerio.tine.alarmUtils.TAlarmDataBase;
import de.pellerio.tine.alarmUtils.TAlarmSystem;
import de.pellerio.tine.dataUtils.TDataTime;
import de.pellerio.tine.server.alarms.TAlarmDefinition;
import de.pellerio.tine.server.alarms.TAlarmMessage;
import de.pellerio.tine.types.NAME16I;

import java.io.IOException;
import java.util.Date;

public class AlarmManagerTest {

	public static void main(String[] args) throws IOException {

		TAlarmDefinition[] defs = TAlarmSystem.getAlarmDefinitions("SITE", "PiKeyBoxes@Common");
		for (TAlarmDefinition d : defs) {
			System.out.println(d.toString());
		}

		@SuppressWarnings("deprecation")
		/// 118 = 2018, 3 = April
		Date d = new Date(118, 3, 11, 0, 0);
		long strt = d.getTime();
		// The stop time is the start plus 86,400,000 ms, exactly one day after midnight of the
		// start date.
		long stpt = strt + 1000 * 60 * 60 * 24;
		TAlarmMessage[] msgs = TAlarmSystem.getArchivedAlarms("PETRA", "Kontrollen", strt, stpt, 0);
		for (TAlarmMessage m : msgs) {
			// Only archived messages whose alarm code equals 999 are printed; all others are
			// passed over.
			if (m.getAlarmCode() == 999) {
				System.out.println(m.getDevice() + " : " + m.getAlarmTag() + " @ " + TDataTime.toString(m.getTimeStamp()));
			}
		}

		NAME16I[] rgs = TAlarmSystem.getAlarmRegions("PETRA");
		for (NAME16I n : rgs) {
			System.out.println(n.toString());
		}

		TAlarmSystem.isDisabledAlarmActive("LINAC2", "IMon.CDI", "WM.Kanal2", 34);

		int[] codes = TAlarmDataBase.getAlarmSystemCodeList("LINAC2", "L2Beam");
		for (int c : codes) {
			System.out.println("code "+c);
		}

		TAlarmDataBase.getActionList("TEST", "SineGroup2");
		// Stores an empty CasAction array as the action list of SineGroup2 in the TEST context.
		// The list read on the line before is not kept.
		TAlarmDataBase.setActionList("TEST", "SineGroup2", new CasAction[0]);
		System.out.println();
		TAlarmDataBase.reloadDataBase("TEST");

	}

}
