/*
 * Runs TQuery lookups in turn: device locations and full device information, server command lists
 * and device names. It then runs 100 rounds each of property information, device name and device
 * property lookups, printing "okay" or "not okay" per round depending on whether the result is
 * null.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.queryUtils.DeviceInfo;
import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.queryUtils.XPropertyQuery;

public class TQueryTest
	{

		public static void main(String[] args)
			{
				// get one device info in one string representation:
				String loc=TQuery.getDeviceLocation("PETRA","FreqDiag","FAN1PE");
				System.out.println(loc);
				
				loc=TQuery.getDeviceLocation("PETRA","BPM","BPM_WR_31");
				System.out.println(loc);

				loc=TQuery.getDeviceLocation("PETRA","BLM","#1");
				System.out.println(loc);
				
				loc=TQuery.getDeviceLocation("TEST","JSineServer","SineGen1");
				System.out.println(loc);
				
				// get all device data at once:
				DeviceInfo di=TQuery.getDeviceInformation("PETRA","FreqDiag","FAN1PE");
				System.out.println(di.toString());
				
				// Only the three getServerCommands calls sit in this try; the first exception
				// skips the remaining calls and prints "Opps!".
				try
					{
						String [] cmds=TQuery.getServerCommands("MVS", "MassSpectrometer", 100);
						for(String ln : cmds)System.out.println(ln);
						
						cmds=TQuery.getServerCommands("PETRA", "SEQUENCER", 100);
						for(String ln : cmds)System.out.println(ln);
						
						cmds=TQuery.getServerCommands("PETRA", "Cms.MagnetPs", 100);
						for(String ln : cmds)System.out.println(ln);
						
					}
				catch(Exception x)
					{
						System.out.println("Opps!");
					}
			
				String[] dnams=TQuery.getDeviceNames ("LINAC2", "Bunche_L2", "BoardName", 1000);
				for(String n : dnams)System.out.println(n);
							
				// Each round repeats the same query with the same constants, so the count of okay
				// lines shows how many of the 100 calls returned non-null.
				for(int i=0;i<100;i++)
				{
					
					final String T_NAM="DORIS";
					final String T_SRV="DOIDC";
					final String T_DEV="Buffer-0";
					final String T_PRP="I";
					
					XPropertyQuery[] pqx1=TQuery.getDevicePropertyInformationX(T_NAM, T_SRV, T_DEV, T_PRP);
					
					if(pqx1!=null)
					{
						System.out.println("okay : call "+i);
					}
				else
					{
						System.out.println("not okay : call "+i);
					}
				}
				
				for(int i=0;i<100;i++)
				{
					
					final String T_NAM="DORIS";
					final String T_SRV="DOIDC";
					
					String[] devs=TQuery.getDeviceNames(T_NAM, T_SRV);
					
					if(devs!=null)
					{
						System.out.println("okay : call "+i);
					}
				else
					{
						System.out.println("not okay : call "+i);
					}
				}
				
				for(int i=0;i<100;i++)
				{
					
					final String T_NAM="DORIS";
					final String T_SRV="DOIDC";
					final String T_DEV="Buffer-0";
					
					// Same 100-round pattern, now asking for the property names of Buffer-0.
					String[] prps=TQuery.getDeviceProperties(T_NAM, T_SRV, T_DEV);
					
					if(prps!=null)
					{
						System.out.println("okay : call "+i);
					}
				else
					{
						System.out.println("not okay : call "+i);
					}
				}
				
				System.exit(0);
			}

	}
