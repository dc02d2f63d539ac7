package de.pellerio.vs.ctrl.driver;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.usc.server.model.template.CrossbarDevice;
import de.pellerio.usc.server.model.template.JaiM10SX;
import de.pellerio.vs.ctrl.model.AbstractDevice;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.ctrl.model.EStatusCode;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class SocketDevicesTest
{
	private static SocketDriver configure(AbstractDevice device, Responder responder)
	{
		SocketDriver driver = (SocketDriver) device.getDriver();
		driver.setHost("127.0.0.1");
		driver.setPort(responder.port());
		return driver;
	}

	@Test
	void cameraReadsItsStatusLineAndWritesWithReadBack() throws IOException
	{
		try (Responder responder = new Responder(Responder.analogueCamera()))
		{
			JaiM10SX cam = new JaiM10SX("cam1");
			SocketDriver driver = configure(cam, responder);
			driver.connect();
			try
			{
				cam.synchronize();
				assertEquals(165, cam.getProperty("IWhiteClipLevelCh1").getValue());
				assertEquals(215, cam.getProperty("IManualGainLevelCh1").getValue());
				assertEquals("1/50 Sec.", cam.getProperty("EExposureMode").getValue());
				assertEquals("Internal", cam.getProperty("ETriggerMode").getValue());
				assertEquals("AGC", cam.getProperty("EGainMode").getValue());
				assertEquals(EStatusCode.OK, ((AbstractUniqueProperty) cam.getProperty("ISetupLevelCh1")).getStatusCode());

				AbstractUniqueProperty clip = (AbstractUniqueProperty) cam.getProperty("IWhiteClipLevelCh1");
				cam.writeProperty(clip, 170);
				assertTrue(responder.commands.contains("\u0002WC1AA"), responder.commands.toString());
				assertEquals(170, clip.getValue());

				// the device ignores a setup level: the read-back differs, the buffered value stays
				AbstractUniqueProperty setup = (AbstractUniqueProperty) cam.getProperty("ISetupLevelCh1");
				IOException e = assertThrows(IOException.class, () -> cam.writeProperty(setup, 120));
				assertEquals("Write property failed", e.getMessage());
				assertEquals(100, setup.getValue());
			}
			finally
			{
				driver.close();
			}
		}
	}

	@Test
	void crossbarConnectsInputsAndReadsThemBackPerOutput() throws IOException
	{
		int[] inputOf = { 0, 3, 0, 0, 0, 0, 24 };
		try (Responder responder = new Responder(command -> {
			String[] word = command.split(" ");
			switch (word[0])
			{
				case "GET":
					return inputOf[Integer.parseInt(word[1])] + "\n";
				case "CONNECT":
					inputOf[Integer.parseInt(word[2])] = Integer.parseInt(word[1]);
					return "OK\n";
				default:
					return "OK\n";
			}
		}))
		{
			CrossbarDevice xbar = new CrossbarDevice("xbar");
			SocketDriver driver = configure(xbar, responder);
			driver.connect();
			try
			{
				xbar.synchronize();
				assertEquals("Input Channel #3", xbar.getProperty("EOutputPort1").getValue());
				assertEquals("Disabled", xbar.getProperty("EOutputPort2").getValue());
				assertEquals("Input Channel #24", xbar.getProperty("EOutputPort6").getValue());

				AbstractUniqueProperty port2 = (AbstractUniqueProperty) xbar.getProperty("EOutputPort2");
				xbar.writeProperty(port2, "Input Channel #7");
				assertTrue(responder.commands.contains("CONNECT 7 2"), responder.commands.toString());
				assertEquals(7, inputOf[2]);
				assertEquals("Input Channel #7", port2.getValue());

				xbar.writeProperty(port2, "Disabled");
				assertEquals(0, inputOf[2]);
				assertEquals("Disabled", port2.getValue());
			}
			finally
			{
				driver.close();
			}
		}
	}
}
