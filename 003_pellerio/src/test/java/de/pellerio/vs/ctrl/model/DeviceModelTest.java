/*
 * Exercises DeviceModel on a three-device model built by model(): a round trip through an XML
 * config file, a round trip of values through a properties file, the ways validate fails, and how
 * deep clone copies. Each step that breaks a setting starts from a fresh model, because the
 * changes are made in place on devices, drivers and enum items.
 */
package de.pellerio.vs.ctrl.model;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.usc.server.model.template.AVTProsilicaGC1350C;
import de.pellerio.usc.server.model.template.CrossbarDevice;
import de.pellerio.usc.server.model.template.JaiM10SX;
import de.pellerio.vs.ctrl.driver.SocketDriver;
import de.pellerio.vs.ctrl.driver.TineDriver;
import de.pellerio.vs.ctrl.model.basic.UEnumProperty;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceModelTest
{
	/**
	 * Builds a camera with a socket driver on port 5000, a camera with a TineDriver address and a
	 * crossbar with a socket driver on port 5001. The crossbar's type is set here because validate
	 * rejects EDeviceType.Unknown.
	 */
	static DeviceModel model()
	{
		DeviceModel model = new DeviceModel();
		JaiM10SX cam = new JaiM10SX("cam1");
		((SocketDriver) cam.getDriver()).setHost("127.0.0.1");
		((SocketDriver) cam.getDriver()).setPort(5000);
		AVTProsilicaGC1350C gige = new AVTProsilicaGC1350C("cam2");
		((TineDriver) gige.getDriver()).setAddress("/TEST/CAMS/cam2");
		CrossbarDevice xbar = new CrossbarDevice("xbar");
		xbar.setType(EDeviceType.Analogue);
		((SocketDriver) xbar.getDriver()).setHost("127.0.0.1");
		((SocketDriver) xbar.getDriver()).setPort(5001);
		model.addDevice(cam);
		model.addDevice(gige);
		model.addDevice(xbar);
		return model;
	}

	@Test
	void configIsSavedToXmlAndLoadedBackEqual(@TempDir File dir) throws IOException
	{
		DeviceModel model = model();
		File file = new File(dir, "model.xml");
		model.saveConfig(file);

		DeviceModel loaded = new DeviceModel();
		loaded.loadConfig(file);

		// The loaded model equals the saved one. Its camera driver reports its location as
		// host:port, and the XML text holds the TineDriver address as a string element.
		assertEquals(model, loaded);
		assertEquals(3, loaded.toArray().length);
		assertEquals("127.0.0.1:5000", loaded.getDevice("cam1").getDriver().getLocation());
		assertTrue(Files.readString(file.toPath()).contains("<string>/TEST/CAMS/cam2</string>"));
		loaded.validate();
	}

	@Test
	void valuesAreSavedToAndLoadedFromProperties(@TempDir File dir) throws IOException
	{
		DeviceModel model = model();
		AbstractDevice cam = model.getDevice("cam1");
		cam.getProperty("IWhiteClipLevelCh1").setValue(165);
		cam.getProperty("EExposureMode").setValue("1/250 Sec.");
		cam.getProperty("FGain").setValue(2.5f); // generic: stored through its unique property
		File data = new File(dir, "model.properties");
		model.saveData(data);
		String text = Files.readString(data.toPath());
		assertTrue(text.contains("cam1/IWhiteClipLevelCh1=165"), text);
		// Values reach the file as device/property=value lines, and FGain gets no line of its own
		// even though it was set.
		assertFalse(text.contains("FGain"), text);

		DeviceModel other = model();
		other.loadData(data);
		AbstractDevice loaded = other.getDevice("cam1");
		assertEquals(165, loaded.getProperty("IWhiteClipLevelCh1").getValue());
		assertEquals("1/250 Sec.", loaded.getProperty("EExposureMode").getValue());
		// A property that was never set carries the same value in both models after loading.
		assertEquals(cam.getProperty("IManualGainLevelCh1").getValue(), loaded.getProperty("IManualGainLevelCh1").getValue());
	}

	@Test
	void validateReportsTheDeviceWithABadSetting()
	{
		// A port of 70000 lies above the TCP limit of 65535, so validate reports it as out of
		// range.
		DeviceModel model = model();
		((SocketDriver) model.getDevice("cam1").getDriver()).setPort(70000);
		InvalidObjectException e = assertThrows(InvalidObjectException.class, model::validate);
		assertTrue(e.getMessage().contains("out of range"), e.getMessage());

		model = model();
		// A device type of Unknown fails with IllegalStateException rather than
		// InvalidObjectException.
		model.getDevice("xbar").setType(EDeviceType.Unknown);
		IllegalStateException ise = assertThrows(IllegalStateException.class, model::validate);
		assertEquals("Unknown device type.", ise.getMessage());

		model = model();
		// A second device named cam1 makes validate fail.
		model.addDevice(new JaiM10SX("cam1"));
		assertThrows(InvalidObjectException.class, model::validate);

		model = model();
		// Item 3 of the first output port: the pattern "[3" is not a valid regular expression, and
		// with a valid pattern a missing write string still fails, naming it in the message.
		EnumValue item = ((UEnumProperty) model.getDevice("xbar").getProperty("EOutputPort1")).getEnumValues().get(3);
		item.setPattern("[3");
		assertThrows(InvalidObjectException.class, model::validate);
		item.setPattern("3");
		item.setWrite(null);
		ise = assertThrows(IllegalStateException.class, model::validate);
		assertTrue(ise.getMessage().contains("write string"), ise.getMessage());

		// An empty model fails validation too.
		assertThrows(IllegalStateException.class, new DeviceModel()::validate);
	}

	@Test
	void cloneCopiesDevicesPropertiesAndEnumItems() throws CloneNotSupportedException
	{
		DeviceModel model = model();
		// The clone holds its own property and enum item objects, so renaming a copied item leaves
		// the original name as it was. Drivers still compare equal across the two models.
		DeviceModel clone = model.clone();
		UEnumProperty original = (UEnumProperty) model.getDevice("xbar").getProperty("EOutputPort1");
		UEnumProperty copy = (UEnumProperty) clone.getDevice("xbar").getProperty("EOutputPort1");
		assertNotSame(original, copy);
		assertEquals(original, copy);
		assertNotSame(original.getEnumValues().get(3), copy.getEnumValues().get(3));
		copy.getEnumValues().get(3).setName("changed");
		assertEquals("Input Channel #3", original.getEnumValues().get(3).getName());
		assertEquals(model.getDevice("cam1").getDriver(), clone.getDevice("cam1").getDriver());
	}
}
