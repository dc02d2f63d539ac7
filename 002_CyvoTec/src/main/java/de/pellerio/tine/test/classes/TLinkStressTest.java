/*
 * Times three workloads against sine test servers. The first is 1000 synchronous reads that close
 * the link after each call. The second is ten reads on one kept link, each with its status and
 * time. The third is an endless loop that writes a ramped amplitude. The callback prints a link's
 * id, status and output timestamp, and prints its data only for arrays of at most ten elements.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.server.logger.DbgLog;

public class TLinkStressTest implements TLinkCallback
	{
		static TLinkStressTest instance=new TLinkStressTest();
		
		static public void main(String args[])
		{
			
			//========================================================================================
			//===  1000 synchronous calls, each closing the link afterwards
			//=========================================================================================
			float[] sinbuf   = new float[10];
			int[]   ival = new int[1];
				
			TDataType sine_dout=new TDataType(sinbuf);
			TLink sin1=new TLink("/TEST/SineServer/SineGen0","Frequency",sine_dout,null,(short)1);
			
			long t1=System.currentTimeMillis();
			for( int i = 0; i < 1000; i++ )
				{
					// Any nonzero completion code counts as a failure, but the loop keeps going,
					// so the total time covers all 1000 calls.
					int cc=sin1.executeAndClose(1000,(short)8192);
					if(cc!=0)System.out.println("oops");
				}
			long t2=System.currentTimeMillis();
			System.out.println("total msec: "+(t2-t1));
			
			//========================================================================================
			//===  now time single execute calls
			//=========================================================================================
			t1=System.currentTimeMillis();
			// Reuses sine_dout and its ten-float buffer from the first test.
			TLink sin2=new TLink("/TEST/WinSineServer/SineGen0","Sine",sine_dout,null,(short)1);
			for(int i=0;i<10;i++)
				{
					t1=System.currentTimeMillis();
					int cc=sin2.execute(100,false);
					t2=System.currentTimeMillis();
					// getErrorString turns the completion code into readable text.
					System.out.println("call "+i+" status : "+TErrorList.getErrorString(cc)+" in "+(t2-t1)+" msec");
				}
			t2=System.currentTimeMillis();
			System.out.println("total msec: "+(t2-t1));

			//=========================================================================================
			//=== ramp the amplitude of a Linux server up and down between 100 and 500
			//=========================================================================================
			float[] ampl=new float[1];
			ampl[0]=100;
			TDataType ampl_din=new TDataType(ampl);
			// The output is null and ampl_din is the input, so this link only carries the
			// amplitude toward the server.
			TLink     ampl1=new TLink("/TEST/LxSineServer/SineGen0","Amplitude",null,ampl_din,(short)2);
			boolean increase=true;
			while(true)
			{
				try
				{
					int cc = ampl1.execute();
					if(cc!=0)
						{
							DbgLog.log("main","amplitude link failed : "+ampl1.getLastError());
						}
					// Starting at 100, the value climbs by one per call; at 501 the first check
					// switches to decreasing, and at 99 the second switches back, so the value
					// cycles between 99 and 501.
					if((increase)&&(ampl[0]>500.0))increase=false;
					if((!increase)&&(ampl[0]<100.0))increase=true;
					if(increase)ampl[0]+=1.0;else ampl[0]-=1.0;
					ampl_din.putData(ampl);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	

			
		}

		@Override
		public void callback(TLink link)
			{
				TDataType dout=null;
				System.out.println("link : "+link.linkId+" "+link.getLinkStatus()+" "+link.dOutput.getDataTimeStamp());
				if((dout = link.getOutputDataObject() ) != null )
					{
						if(dout.getArrayLength()<=10)System.out.println(dout.toString());
					}
			}

	}
