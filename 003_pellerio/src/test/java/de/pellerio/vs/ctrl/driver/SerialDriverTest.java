package de.pellerio.vs.ctrl.driver;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.usc.server.model.template.JaiM10RS;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class SerialDriverTest
{
	@Test
	void cameraOnASerialPortReadsItsStatusLine() throws IOException
	{
		try (Responder responder = new Responder(Responder.analogueCamera()))
		{
			System.setProperty("javax.comm.port.COM7", "127.0.0.1:" + responder.port());
			JaiM10RS cam = new JaiM10RS("cam3");
			SerialDriver driver = new SerialDriver("COM7", "\u0002SVD\r");
			cam.setDriver(driver);
			cam.validate();
			driver.connect();
			try
			{
				assertTrue(driver.isConnected());
				cam.synchronize();
				assertEquals(165, cam.getProperty("IWhiteClipLevelCh2").getValue());
				assertEquals(215, cam.getProperty("IManualGainLevelCh2").getValue());
			}
			finally
			{
				driver.close();
				System.clearProperty("javax.comm.port.COM7");
			}
			assertFalse(driver.isConnected());
		}
	}

	@Test
	void unknownPortFailsWithItsName()
	{
		SerialDriver driver = new SerialDriver("COM9");
		IOException e = assertThrows(IOException.class, driver::connect);
		assertEquals("Serial port was not found: COM9", e.getMessage());
		assertFalse(driver.isConnected());
	}
}
