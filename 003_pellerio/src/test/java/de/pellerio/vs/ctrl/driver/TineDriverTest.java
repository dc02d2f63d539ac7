/*
 * Checks that a camera whose driver is a TineDriver reads each property from the StubStore entry
 * at its address plus "/Read?" and the property name, and writes as name=value text to the
 * "/Write" entry. A written value is kept only once the following read returns it.
 */
package de.pellerio.vs.ctrl.driver;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.tine.stub.StubStore;
import de.pellerio.usc.server.model.template.AVTProsilicaGC1350;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.ctrl.model.EStatusCode;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class TineDriverTest
{
	private static final String CAM = "/TEST/CAMS/cam2";

	/**
	 * Parses the text "name64:" + value into a StubStore value; seed("GainValue", "12") fills
	 * "/TEST/CAMS/cam2/Read?GainValue".
	 */
	private static void seed(String property, String value)
	{
		StubStore.put(CAM + "/Read?" + property, StubStore.parse("name64:" + value));
	}

	@Test
	void cameraReadsAndWritesThroughReadAndWriteProperties() throws IOException
	{
		seed("GainValue", "12");
		seed("ExposureValue", "20000");
		seed("PacketSize", "9000");
		seed("FrameStartTriggerEvent", "EdgeRising");
		// PixelFormat is not seeded: the camera does not answer it

		AVTProsilicaGC1350 cam = new AVTProsilicaGC1350("cam2");
		TineDriver driver = (TineDriver) cam.getDriver();
		driver.setAddress(CAM);
		driver.setDynamic(false);
		cam.validate();
		cam.synchronize();

		AbstractUniqueProperty gain = (AbstractUniqueProperty) cam.getProperty("GainValue");
		assertEquals(12, gain.getValue());
		assertEquals("EdgeRising", cam.getProperty("FrameStartTriggerEvent").getValue());
		// FGain reads as the float 12f although only GainValue was seeded, so its value follows
		// from that property.
		assertEquals(12f, cam.getProperty("FGain").getValue());
		assertEquals(EStatusCode.INVALID_VALUE, ((AbstractUniqueProperty) cam.getProperty("PixelFormat")).getStatusCode());

		// written, but the camera still reports 12
		assertThrows(IOException.class, () -> cam.writeProperty(gain, 15));
		// The rejected write still reached the Write entry, while the buffered value stays 12.
		assertEquals("GainValue=15", StubStore.text(StubStore.get(CAM + "/Write")));
		assertEquals(12, gain.getValue());

		// Once the Read entry answers 15, the same write succeeds and the buffered value follows
		// it.
		seed("GainValue", "15");
		cam.writeProperty(gain, 15);
		assertEquals(15, gain.getValue());
		driver.close();
	}
}
