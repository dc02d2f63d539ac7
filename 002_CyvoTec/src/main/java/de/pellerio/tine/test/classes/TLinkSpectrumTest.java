/*
 * Sends three input spectra to the remote SpectrumTest property in one synchronous call, then
 * prints the spectra returned into asp. asp starts with five null slots, and only the slots that
 * were filled are printed.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.ASPECTRUM;

public class TLinkSpectrumTest
	{

		public static void main(String[] args)
			{
				ASPECTRUM[] asp=new ASPECTRUM[5];
				ASPECTRUM[] aspin=new ASPECTRUM[3];
					TDataType dout0=new TDataType(asp);
					float[] farray=new float[10];
					// Fills farray with 0.0, 1.1, 2.2 and so on up to 9.9; all three input spectra
					// share this one array.
					for(int i=0;i<10;i++)farray[i]=(float)(i*1.1);
					for(int i=0;i<3;i++)
						{
							aspin[i]=new ASPECTRUM(10);
							aspin[i].comment="input spectrum "+i;
							aspin[i].setValues((int)(System.currentTimeMillis()/1000), (float)1.0, i, 0);
							aspin[i].d_spect_array=farray;
						}
					TDataType din0=new TDataType(aspin);
					TLink link0=new TLink("/TEST/WinSineServer/SineGen0","SpectrumTest",dout0,din0,3);
					int cc=link0.execute(1000);
					System.out.println("status: "+link0.getLastError());
				if(cc==0)
					{
							for(ASPECTRUM a : asp)
								{
									if(a!=null)System.out.println(a.toString());
								}
					}
			System.exit(0);

			}

	}
