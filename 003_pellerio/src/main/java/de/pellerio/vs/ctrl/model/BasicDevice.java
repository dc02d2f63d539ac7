/*
 * A concrete device with no behavior of its own; its three constructors pass name, driver and
 * property list on to AbstractDevice.
 */
package de.pellerio.vs.ctrl.model;

import de.pellerio.vs.ctrl.driver.AbstractDriver;

import java.util.List;

public class BasicDevice extends AbstractDevice
{
	public BasicDevice()
	{
		super();
	}

	public BasicDevice(String deviceName)
	{
		super(deviceName);
	}

	public BasicDevice(String deviceName, AbstractDriver deviceDriver, List<AbstractProperty> properties)
	{
		super(deviceName, deviceDriver, properties);
	}
}
