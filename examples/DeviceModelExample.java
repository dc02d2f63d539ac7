/*
 * Builds three devices, sets each one's driver endpoint and some property values, then adds them
 * to a model and validates it. The model's configuration goes to an XML file and its values to a
 * .properties file next to it. A fresh model loads the configuration first and the values second.
 * The program then prints whether the two models are equal, followed by every device with its
 * properties, defaults and units.
 */
import de.pellerio.usc.server.model.template.AVTProsilicaGC1350;
import de.pellerio.usc.server.model.template.CrossbarDevice;
import de.pellerio.usc.server.model.template.JaiM10SX;
import de.pellerio.vs.ctrl.driver.SocketDriver;
import de.pellerio.vs.ctrl.driver.TineDriver;
import de.pellerio.vs.ctrl.model.AbstractDevice;
import de.pellerio.vs.ctrl.model.AbstractProperty;
import de.pellerio.vs.ctrl.model.DeviceModel;
import de.pellerio.vs.ctrl.model.EDeviceType;

import java.io.File;

import org.apache.log4j.BasicConfigurator;

/**
 * Example of 003_pellerio: builds a device model from three templates, saves it as XML (and its
 * values as .properties), loads both back into a new model and prints it.
 * Argument: the XML file to write (default: a temporary file); the values go next to it.
 */
public class DeviceModelExample
{
	public static void main(String[] args) throws Exception
	{
		// Sends log4j output to the console with its default layout.
		BasicConfigurator.configure();

		DeviceModel model = new DeviceModel();
		JaiM10SX cam = new JaiM10SX("cam1");
		((SocketDriver) cam.getDriver()).setHost("127.0.0.1");
		((SocketDriver) cam.getDriver()).setPort(5000);
		cam.getProperty("IWhiteClipLevelCh1").setValue(170);
		AVTProsilicaGC1350 gige = new AVTProsilicaGC1350("cam2");
		((TineDriver) gige.getDriver()).setAddress("/TEST/CAMS/cam2");
		((TineDriver) gige.getDriver()).setDynamic(false);
		CrossbarDevice xbar = new CrossbarDevice("xbar");
		xbar.setType(EDeviceType.Analogue);
		((SocketDriver) xbar.getDriver()).setHost("127.0.0.1");
		((SocketDriver) xbar.getDriver()).setPort(5001);
		xbar.getProperty("EOutputPort1").setValue("Input Channel #3");
		model.addDevice(cam);
		model.addDevice(gige);
		model.addDevice(xbar);
		model.validate();

		// With no argument a temporary file is created; the paths printed at the end show where
		// both files went.
		File config = args.length > 0 ? new File(args[0]) : File.createTempFile("devices", ".xml");
		// The path loses a trailing ".xml" and gains ".properties": "/tmp/devices1.xml" becomes
		// "/tmp/devices1.properties", but "conf.txt" becomes "conf.txt.properties".
		File data = new File(config.getPath().replaceFirst("\\.xml$", "") + ".properties");
		model.saveConfig(config);
		model.saveData(data);

		DeviceModel loaded = new DeviceModel();
		loaded.loadConfig(config);
		loaded.loadData(data);

		System.out.println("config: " + config + ", values: " + data);
		// Prints whether DeviceModel.equals finds the reloaded model equal to the one built above.
		System.out.println("loaded model equals saved model: " + loaded.equals(model));
		for (AbstractDevice device : loaded.toArray())
		{
			System.out.println(device.getName() + " (" + device.getClass().getSimpleName() + ", " + device.getType()
					+ ", driver " + device.getDriver().getLocation() + ")");
			for (AbstractProperty property : device.getProperties())
			{
				// The unit is appended only when it is not null, so unitless properties print just
				// their default.
				System.out.println("  " + property.getName() + " = " + property.getValue() + " (default "
						+ property.getDefaultValue() + (property.getUnit() == null ? "" : " " + property.getUnit()) + ")");
			}
		}
	}
}
