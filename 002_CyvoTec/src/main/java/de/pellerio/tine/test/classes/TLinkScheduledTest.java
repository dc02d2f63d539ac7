package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.client.TLinkCallback;
import de.pellerio.tine.dataUtils.TDataType;

/**
 * Test client that attaches two links to the same device and prints every update through one
 * shared callback.
 */
public class TLinkScheduledTest implements TLinkCallback
	{
		/**
		 * One shared instance is the callback target for both links, so their output lines
		 * interleave.
		 */
		static TLinkScheduledTest instance=new TLinkScheduledTest();
		
		private static final int ARRAY_SIZE = 1;
		int[] outputBuffer = new int[ARRAY_SIZE];
		static public void main(String args[])
			{
				try
				{
				short[] sData = new short[ARRAY_SIZE];

				// construct the output data object from this data sample
				TDataType dout = new TDataType(sData);

				// construct a link object using the device server url,
				// the property name, the output data object and no input
				// data object
				TLink lnk = new TLink(
						"/DESY2/L2TIME-VXW/AUTOMATIK", "Regelloop", dout, null, (short)1);

				// cycle time in milliseconds (1 sec)
				lnk.attach ((short)3, instance, 1000);
				
				// The second link reads doubles into a buffer of the same size as the first.
				double[] dData = new double[ARRAY_SIZE];

				// construct the output data object from this data sample
				TDataType dout2 = new TDataType(dData);

				// construct a second link object using the device server url,
				// the property name, the output data object and no input
				// data object
				TLink lnk2 = new TLink(
						"/DESY2/L2TIME-VXW/AUTOMATIK", "M_Delaywert", dout2, null, (short)1);

				// cycle time in milliseconds (1 sec)
				lnk2.attach (515, instance, 1000);
				
				while (true)Thread.sleep(1000);
				}
				catch (Exception e)
				{
					System.out.println(e.getClass());
					System.out.println(e.getMessage());
					
					// Any exception during setup ends the process.
					System.out.println("double oops!");
					System.exit(0);
				}
			}

		@Override
		public void callback(TLink link)
			{
				// Runs once per update of either link and prints device, property, current data
				// and link status.
				System.out.println("receive : " + link.getFullDeviceNameAndProperty() + " : " + link.getOutputDataObject().toString() + " <" + link.getLinkStatus() + ">");
			}

	}
