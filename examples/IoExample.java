/*
 * Seeds one DOOCS value, 5, by a set call through EqCall, and one TINE value, 5.5, through
 * StubStore. For each system it then reads the value, writes 6 or 6.5, reads it again, and lists
 * names from the namespace readers. TINE access goes through the property object from TineIO.get:
 * its output and input types are set to FLOAT to match the seeded float[]. Its access mode is
 * switched to 2 before the write and back to 1 before the next read.
 */
import de.pellerio.io.doocsx.DoocsIO;
import de.pellerio.io.doocsx.ns.DNamesReader;
import de.pellerio.io.tinex.TineIO;
import de.pellerio.io.tinex.TinePropertyIO;
import de.pellerio.io.tinex.util.TNamespaceReader;
import de.pellerio.io.tinex.wrapper.TDataWrapper;
import de.pellerio.tine.stub.StubStore;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * Example of 004_io: reads and writes a value through DoocsIO and TineIO and lists names. The two
 * stand-ins (stubs/doocs, stubs/tine) are seeded here with one value each.
 */
public class IoExample
{
	public static void main(String[] args) throws Exception
	{
		BasicConfigurator.configure();
		// WARN keeps log4j's info and debug output from burying the printed results.
		Logger.getRootLogger().setLevel(Level.WARN);

		// seed the stand-ins (a file named by -Ddoocs.stub.data / -Dtine.stub.data would do as well)
		String doocsAddress = "EXAMPLE/MAGNET/Q1/CURRENT";
		EqData seed = new EqData();
		seed.set(5);
		// The seed is written as a set call on the address; the third EqData takes the reply.
		new EqCall().set(new EqAdr(doocsAddress), seed, new EqData());
		String tineAddress = "/EXAMPLE/PSU/Q1/CURRENT";
		StubStore.put(tineAddress, new float[] { 5.5f });

		System.out.println("doocs read  " + doocsAddress + " = " + DoocsIO.read(doocsAddress));
		// Prints what write returns; the read that follows shows whether 6 was stored.
		System.out.println("doocs write 6 -> " + DoocsIO.write(doocsAddress, 6));
		System.out.println("doocs read  " + doocsAddress + " = " + DoocsIO.read(doocsAddress));
		System.out.println("doocs devices of EXAMPLE: " + DNamesReader.getDevices("EXAMPLE"));
		System.out.println("doocs properties of EXAMPLE/MAGNET/Q1: " + DNamesReader.getProperties("EXAMPLE", "MAGNET", "Q1"));

		TinePropertyIO property = TineIO.get(tineAddress);
		// FLOAT matches the float[] stored for this address.
		property.setOutputDataType(TDataWrapper.FLOAT);
		System.out.println("tine read   " + tineAddress + " = " + TineIO.read(tineAddress));
		property.setInputDataType(TDataWrapper.FLOAT);
		property.setAccessMode(2); // write
		System.out.println("tine write 6.5 -> " + TineIO.write(6.5f, tineAddress));
		// The mode set above stays on the same property object, so it is put back before reading
		// again.
		property.setAccessMode(1); // read
		System.out.println("tine read   " + tineAddress + " = " + TineIO.read(tineAddress));
		TNamespaceReader names = new TNamespaceReader();
		// "EX*" is a pattern, so contexts beginning with EX, such as EXAMPLE, are listed.
		System.out.println("tine contexts EX*: " + names.getContexts("EX*"));
		System.out.println("tine servers of EXAMPLE: " + names.getServers("EXAMPLE", "*", TNamespaceReader.DEFAULT_SUBSYS));
		System.out.println("tine devices of EXAMPLE/PSU: " + names.getDevices("EXAMPLE", "PSU", "*"));
	}
}
