/*
 * Holds the list of configured devices and moves it to and from disk in two forms: the device
 * configuration as a JavaBeans XML file, and the current property values as a properties file. The
 * static block first marks runtime bean properties such as value and status code as transient, so
 * the XML configuration leaves them out. loadConfig fills the device list, and loadData then
 * applies saved values to the devices already in it. saveConfig and saveData write the same two
 * forms back. validate checks names and each device, and clone copies the devices into a new
 * model.
 */
package de.pellerio.vs.ctrl.model;

import de.pellerio.md.beansx.BeanBase;
import de.pellerio.md.collectionx.CollectionsX;
import de.pellerio.md.swingx.app.Application;

import java.beans.BeanInfo;
import java.beans.ExceptionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DeviceModel extends BeanBase implements Cloneable
{
	private final Logger logger = LogManager.getLogger(this.getClass());

	public static final String KEY_CONFIG_FILE = "configFile";
	public static final String KEY_DEVICES = "devices";
	public static final String KEY_MODIFIED = "modified";

	static
	{
		// Runs once when the class loads, before any saveConfig, so XMLEncoder, which reads the
		// shared introspection data, skips these properties on every device and property it
		// writes.
		makePropertyTransient(AbstractProperty.class, new HashSet<String>()
		{
			private static final long serialVersionUID = 1L;

			{
				add("statusCode");
				add("value");
				add("setpoint");
			}
		});

		makePropertyTransient(AbstractDevice.class, new HashSet<String>()
		{
			private static final long serialVersionUID = 1L;

			{
				add("statusCode");
			}
		});
	}

	private File configFile;
	private List<AbstractDevice> devices;
	/**
	 * Changed only through setModified; none of the shown load or save methods touches it.
	 */
	private boolean isModified;

	public DeviceModel()
	{
		// Starting with an empty list lets the other methods use devices without null checks.
		setDevices(new ArrayList<AbstractDevice>());
	}

	public boolean isModified()
	{
		return isModified;
	}

	public void setModified(boolean isModified)
	{
		boolean oldValue = this.isModified;
		this.isModified = isModified;
		firePropertyChange(KEY_MODIFIED, oldValue, this.isModified);
	}

	/**
	 * Device model configuration XML file.
	 * 
	 * @return a {@link File}
	 */
	public File getConfigFile()
	{
		return configFile;
	}

	/**
	 * Device model configuration XML file.
	 * 
	 * @param file
	 */
	public void setConfigFile(File file)
	{
		File oldValue = configFile;
		configFile = file;
		firePropertyChange(KEY_CONFIG_FILE, oldValue, configFile);
	}

	/**
	 * Returns the configuration file, or the default one from the application resources if none is set.
	 * 
	 * @return a {@link File}
	 */
	public File getDefaultFile()
	{
		return (configFile == null) ? new File(Application.getResourceAsString("file.default")) : configFile;
	}

	public String[] getDeviceNames()
	{
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = devices.get(i).getName();
		}

		return names;
	}

	public List<AbstractDevice> getDevices()
	{
		return devices;
	}

	public void setDevices(List<AbstractDevice> devices)
	{
		List<AbstractDevice> oldValue = this.devices;
		// The stored list is the one returned by CollectionsX.observableList, so later getDevices
		// calls return that wrapper, not the list passed in.
		this.devices = CollectionsX.observableList(devices);
		firePropertyChange(KEY_DEVICES, oldValue, this.devices);
	}

	public AbstractDevice getDevice(String deviceName)
	{
		if (deviceName == null)
		{
			throw new NullPointerException("deviceName == null!");
		}

		// A linear search that returns the first device with the name, or null if none matches;
		// validate reports duplicate names.
		for (AbstractDevice device : devices)
		{
			if (device.getName().equals(deviceName))
			{
				return device;
			}
		}

		return null;
	}

	public boolean addDevice(AbstractDevice device)
	{
		return devices.add(device);
	}

	public boolean isEmpty()
	{
		return devices.isEmpty();
	}

	public AbstractDevice[] toArray()
	{
		return devices.toArray(new AbstractDevice[0]);
	}

	public int size()
	{
		return devices.size();
	}

	@Override
	public String toString()
	{
		return (getDevices() != null) ? getDevices().toString() : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if ((obj == null) || (obj.getClass() != this.getClass()))
		{
			return false;
		}

		// Two models are equal when their device lists print the same text, and hashCode uses the
		// same text, so the two stay consistent.
		return obj.toString().equals(toString());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		return prime * toString().hashCode();
	}

	@SuppressWarnings("unchecked")
	public void loadConfig(File file) throws IOException
	{
		logger.info("Loading configuration file: \"" + file.getAbsolutePath() + "\"...");

		InputStream is = new BufferedInputStream(new FileInputStream(file));
		XMLDecoder decoder = null;
		List<AbstractDevice> objects = null;
		try
		{
			decoder = new XMLDecoder(is);
			decoder.setExceptionListener(new ExceptionHandler("load", logger));
			// The file must hold a single list of devices, as written by saveConfig; decode
			// problems go to ExceptionHandler and are logged rather than thrown.
			objects = (List<AbstractDevice>) decoder.readObject();
		}
		finally
		{
			try
			{
				decoder.close();
			}
			catch (Exception ignored)
			{
			}
		}

		// The current list is emptied and refilled in place instead of being replaced through
		// setDevices, so the same list object stays and setDevices' KEY_DEVICES event is not fired
		// here.
		if (!devices.isEmpty())
		{
			devices.clear();
		}

		devices.addAll(objects);
	}

	/**
	 * Load data from file.
	 * 
	 * @param file
	 *          data file
	 * @throws IOException
	 */
	public void loadData(File file) throws IOException
	{
		logger.info("Loading data file: \"" + file + "\"...");

		// Keys have the form device name, slash, property name, e.g. "dev1/temp" for property
		// "temp" of device "dev1"; the values are the text that each property's valueOf parses.
		Properties dataProps = new Properties();
		InputStream is = null;
		try
		{
			is = new FileInputStream(file);
			dataProps.load(is);

			for (AbstractDevice device : devices)
			{
				// Disabled devices and generic properties are left untouched, and a property with
				// no matching key keeps its current value.
				if (!device.isDisabled())
				{
					List<AbstractProperty> props = device.getProperties();
					for (AbstractProperty property : props)
					{
						if (!property.isGeneric())
						{
							Object value = dataProps.get(device.getName() + "/" + property.getName());
							if (value != null)
							{
								// Relies on every non-generic property being an
								// AbstractUniqueProperty; a parse failure in valueOf propagates
								// and stops the loop, with earlier properties already updated.
								property.setValue(((AbstractUniqueProperty) property).valueOf(value.toString()));
							}
						}
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing data file only logs a warning and leaves all values unchanged.
			logger.warn("Load data properties failed, message = \"" + e.getMessage() + "\"");
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (Exception ignored)
			{

			}
		}
	}

	public void saveConfig(File file) throws IOException
	{
		logger.info("Saving configuration file: \"" + file + "\"...");

		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		XMLEncoder encoder = null;
		try
		{
			encoder = new XMLEncoder(os);
			encoder.setExceptionListener(new ExceptionHandler("save", logger));
			// A plain ArrayList copy is written so the XML holds an ordinary list, which is what
			// loadConfig casts the decoded object back to.
			encoder.writeObject(new ArrayList<AbstractDevice>(devices));
		}
		finally
		{
			try
			{
				encoder.close();
			}
			catch (Exception ignored)
			{

			}
		}
	}

	public void saveData(File file) throws IOException
	{
		logger.info("Saving data file: \"" + file + "\"...");

		OutputStream os = new FileOutputStream(file);
		try
		{
			Properties dataProps = new Properties();

			for (AbstractDevice device : devices)
			{
				if (!device.isDisabled())
				{
					List<AbstractProperty> props = device.getProperties();
					for (AbstractProperty property : props)
					{
						// Only values that can be written back to the device are saved; read-only
						// and generic properties, disabled devices and null values are skipped.
						if (!property.isGeneric() && !property.isReadableOnly())
						{
							Object value = property.getValue();
							if (value != null)
							{
								dataProps.put(device.getName() + "/" + property.getName(), value.toString());
							}
						}
					}
				}
			}

			// Passing null means no extra comment line is written above the entries.
			dataProps.store(os, null);
		}
		finally
		{
			try
			{
				os.close();
			}
			catch (Exception ignored)
			{

			}
		}
	}

	/**
	 * Logs decoder and encoder errors with the operation name ("load" or "save") instead of
	 * letting them abort the XML run.
	 */
	private static class ExceptionHandler implements ExceptionListener
	{
		private String operation;
		private Logger logger;

		public ExceptionHandler(String operation, Logger logger)
		{
			this.operation = operation;
			this.logger = logger;
		}

		@Override
		public void exceptionThrown(Exception e)
		{
			if (logger != null)
			{
				logger.error("Failed to " + operation + " configuration.", e);
			}
		}
	}

	/**
	 * 
	 * @throws InvalidObjectException
	 *           duplicate device name
	 * @throws IllegalStateException
	 *           empty device list
	 */
	public void validate() throws InvalidObjectException, IllegalStateException
	{
		if (devices != null)
		{
			if (!devices.isEmpty())
			{
				IllegalStateException ise = null;
				Set<String> set = new HashSet<String>();
				for (AbstractDevice device : devices)
				{
					// A repeated name fails at once with InvalidObjectException, even if an
					// earlier device already failed its own check.
					if (!set.add(device.getName()))
					{
						throw new InvalidObjectException("[" + device.getName() + "] Duplicate device name.");
					}

					try
					{
						device.validate();
					}
					catch (IllegalStateException ex)
					{
						// Only the first IllegalStateException from a device check is kept, so
						// every device is still checked for a duplicate name before that exception
						// is thrown.
						if (ise == null)
						{
							ise = ex;
						}
					}
				}

				if (ise != null)
				{
					throw ise;
				}
			}
			else
			{
				throw new IllegalStateException("Device list is empty.");
			}
		}
		else
		{
			throw new IllegalStateException("Device list is undefined.");
		}
	}

	/**
	 * Creates a new model holding clones of this model's devices.
	 * 
	 * @return a clone of this instance.
	 * @throws CloneNotSupportedException
	 *           if a device cannot be cloned
	 */
	@Override
	public DeviceModel clone() throws CloneNotSupportedException
	{
		// Only the devices are copied, each through its own clone; the new model's configFile and
		// modified flag keep their initial values.
		DeviceModel model = new DeviceModel();

		List<AbstractDevice> devices = new ArrayList<AbstractDevice>(getDevices().size());
		for (AbstractDevice device : getDevices())
		{
			devices.add(device.clone());
		}

		model.setDevices(devices);

		return model;
	}

	/**
	 * Marks the given bean properties of a class as transient, so the XML encoder skips them.
	 */
	public static void makePropertyTransient(Class<?> clazz, Set<String> properties)
	{
		try
		{
			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
			for (int i = 0; i < propertyDescriptors.length; ++i)
			{
				PropertyDescriptor pd = propertyDescriptors[i];
				// Names with no matching bean property are ignored; introspection errors are
				// printed and leave the class unchanged.
				if (properties.contains(pd.getName()))
				{
					pd.setValue("transient", Boolean.TRUE);
				}
			}
		}
		catch (IntrospectionException e)
		{
			e.printStackTrace();
		}
	}
}
