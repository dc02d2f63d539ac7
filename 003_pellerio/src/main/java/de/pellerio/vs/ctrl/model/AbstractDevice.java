package de.pellerio.vs.ctrl.model;

import de.pellerio.md.beansx.BeanBase;
import de.pellerio.md.collectionx.CollectionsX;
import de.pellerio.vs.ctrl.driver.AbstractDriver;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The present class represents general implementation of any device.
 * The outcoming devices should be derived from this class.
 *
 */
public abstract class AbstractDevice extends BeanBase {

	/* Log4j instance */
	private final Logger logger = LogManager.getLogger(this.getClass());
	/* Property names for PropertyChangeListeners */
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_STATUS = "statusCode";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_IS_DISABLED = "isDisabled";
	public static final String PROPERTY_PROPERTIES = "properties";

	/* Name of the device */
	private String name;
	/* Type of the device */
	private EDeviceType type = EDeviceType.Unknown;
	/* Some description of the device for final user */
	private String description;
	/* Generic storage of the device driver */
	private AbstractDriver driver;
	/* Indicates device disabled */
	private boolean isDisabled;
	/* List of hardware parameters those device is own */
	private List<AbstractProperty> properties;
	/* Status code of the device */
	private EStatusCode statusCode = EStatusCode.UNKNOWN;

	/**
	 * Default constructor.
	 * Needed by clone() method.
	 */
	public AbstractDevice() {
		super();
		this.properties = CollectionsX.observableList(new ArrayList<AbstractProperty>(1));
	}

	/**
	 * Minimal constructor for some device with only name defined.
	 *
	 * @param name Some device name.
	 */
	public AbstractDevice(String name) {
		this();
		this.name = name;
	}

	/**
	 * Skeleton constructor for some device without all dependencies.
	 *
	 * @param name Name of the device.
	 * @param driver Device driver instance.
	 * @param params List of device parameters.
	 */
	public AbstractDevice(String name, AbstractDriver driver, List<AbstractProperty> params) {
		this(name);
		this.driver = driver;
		this.properties = CollectionsX.observableList(params);
	}

	/**
	 * Gets the device name.
	 *
	 * @return Device name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the device name.
	 *
	 * @param name Device name to set to.
	 */
	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
 		this.firePropertyChange(PROPERTY_NAME, oldValue, name);
	}

	/**
	 * Gets the device type.
	 * @return Device type.
	 */
	public EDeviceType getType() {
		return type;
	}

	/**
	 * Sets the device type.
	 * @param deviceType Device type to set to.
	 */
	public void setType(EDeviceType deviceType) {
		Object oldValue = this.type;
		this.type = deviceType;
		this.firePropertyChange(PROPERTY_TYPE, oldValue, deviceType);
	}

	/**
	 * Gets the status code of the device.
	 *
	 * @return Device status code.
	 */
	public EStatusCode getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the status code of the device.
	 *
	 * @param statusCode The status code to set.
	 */
	public void setStatusCode(EStatusCode statusCode) {
		EStatusCode oldValue = this.statusCode;
		this.statusCode = statusCode;
		this.firePropertyChange(PROPERTY_STATUS, oldValue, statusCode);
	}

	/**
	 * Gets device description string.
	 *
	 * @return Device description string.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets device description string.
	 *
	 * @param desc Device description string to set.
	 */
	public void setDescription(String desc) {
		String oldValue = this.description;
		this.description = desc;
 		this.firePropertyChange(PROPERTY_DESCRIPTION, oldValue, desc);
	}

	/**
	 * Gets the device driver instance.
	 *
	 * @return Device driver instance.
	 */
	public AbstractDriver getDriver() {
		return this.driver;
	}

	/**
	 * Sets the device driver instance.
	 *
	 * @param driver Device driver instance to set.
	 */
	public void setDriver(AbstractDriver driver) {
		AbstractDriver oldValue = this.driver;
		this.driver = driver;
 		this.firePropertyChange(PROPERTY_DRIVER, oldValue, driver);
	}

	/**
	 * Gets 'device is disabled' flag.
	 *
	 * @return 'device is disabled' flag.
	 */
	public boolean isDisabled() {
		return this.isDisabled;
	}

	/**
	 * Sets 'device is disabled' flag.
	 *
	 * @param isDisabled 'device is disabled' flag to set to.
	 */
	public void setDisabled(boolean isDisabled) {
		boolean oldValue = this.isDisabled;
		this.isDisabled = isDisabled;
 		this.firePropertyChange(PROPERTY_IS_DISABLED, oldValue, isDisabled);
	}

	/**
	 * Gets the list of device properties.
	 *
	 * @return The device properties' list.
	 */
	public List<AbstractProperty> getProperties() {
		return this.properties;
	}

	/**
	 * Sets the list of device properties.
	 *
	 * @param properties The device properties' list to set.
	 */
	public void setProperties(List<AbstractProperty> properties) {
		List<AbstractProperty> oldValue = this.properties;
		this.properties = CollectionsX.observableList(properties);
 		this.firePropertyChange(PROPERTY_PROPERTIES, oldValue, this.properties);
 	}

	/**
	 * Gets the new list of device properties obtained from currently defined
	 * by filtering generic (secondary) properties and leaving only unique (primary)
	 * ones.
	 *
	 * @return A list of unique properties.
	 */
	public List<AbstractUniqueProperty> getUniqueProperties() {
		/* Here we copy only unique properties to the list */
		List<AbstractUniqueProperty> properties = new ArrayList<AbstractUniqueProperty>(this.properties.size());

		/* Copy only unique properties to the new list */
		for (AbstractProperty property : this.properties) {
			if (!property.isGeneric())
				properties.add((AbstractUniqueProperty)property);
		}

		return properties;
	}

	/**
	 * Gets the property instance with the specified name.
	 * The method compares the names of operating and searched
	 * properties.
	 *
	 * @param name The specified name.
	 * @return The property instance with the specified name, or 'null' if not exists.
	 */
	public AbstractProperty getProperty(String name) {
		/* Chech input parameters on valid */
		if (name == null)
			throw new NullPointerException("name == null!");

		/* Test each property for coincidence of theirs names */
		for (AbstractProperty deviceProperty : this.properties) {
			if (name.equals(deviceProperty.getName()))
				return deviceProperty;
		}

		/* No one property has such name */
		return null;
	}

	/**
	 * Converts actual collection of the device properties to
	 * a single-dimension array.
	 *
	 * @return The device properties as an array.
	 */
	public AbstractProperty[] toArray() {
		return this.properties.toArray(new AbstractProperty[0]);
	}

	/**
	 * Gets an array of names of all properties defined for the device.
	 *
	 * @return An array of the device property names.
	 */
	public String[] getPropertyNames() {
		/* Create context array */
		String[] names = new String[this.properties.size()];
		/* Fill the context array with individual names of operating properties */
		for (int i = 0; i < names.length; ++i)
			names[i] = this.properties.get(i).getName();
		/* Return the filled array */
		return names;
	}

	/**
	 * Synchronizes the buffered values of all unique properties of the device
	 * with the values read back from the driver.
	 *
	 * Read-only and sync-slave properties take the read-back value; other
	 * properties whose buffered value differs from the read-back one are written
	 * to the driver. Properties without any usable value get the 'invalid value' status.
	 *
	 * @throws NullPointerException if the unique properties or the read-back map is null.
	 * @throws IOException if read properties failed.
	 */
	public synchronized void synchronize() throws IOException {
		if (logger.isDebugEnabled())
			logger.debug("[" + this.getName() + "]: Synchronizing ...");

		// Only unique properties go to the driver; generic ones keep no value of their own and
		// read through their linked unique property.
		List<AbstractUniqueProperty> properties = this.getUniqueProperties();

		// getUniqueProperties always returns a new list, so this check cannot fire; the driver
		// call below is what fails with a NullPointerException when no driver is set.
		if (properties == null)
			throw new NullPointerException("properties == null");

		if (logger.isTraceEnabled())
			logger.trace("[" + this.getName() + "]: properties size: " + properties.size());

		/*
		 * Read only unique properties from the driver.
		 * These values are considered as read from the hardware itself.
		 */
		Map<String, Object> map = driver.readProperties(this.name, properties);

		// A null map from the driver aborts the whole pass before any property status is touched.
		if (map == null)
			throw new NullPointerException("map == null");

		if (logger.isTraceEnabled())
			logger.trace("[" + this.getName() + "]: properties map: " + map);

		/*
		 * Update values of the local properties
		 * by real ones from the hardware source
		 */
		for (AbstractUniqueProperty property : properties) {
			/* Get values of the current property for read-back and buffered buffer */
			Object rdbkValue = map.get(property.getName());
			Object bufValue = property.getValue();

			try {
				// Four cases follow: a first read-back with no buffered value, agreeing values,
				// disagreeing values, and no read-back at all.
				if (rdbkValue != null) {
					/* Read back layer */
					if (bufValue == null) {
						/* Validate (e.g. for boolean) and set property value */
						if (logger.isDebugEnabled())
							logger.debug("[" + this.getName() + "] initializing \"" + property.getName()
									+ "\" to rdbk value <" + rdbkValue + ">");
						/* Set to valid */
						property.validate(rdbkValue);
						// The read-back value is validated first, so a value rejected by validate
						// never reaches the buffer and the catch below marks the property
						// INVALID_VALUE.
						property.setValue(rdbkValue);
						property.setStatusCode(EStatusCode.OK);
					}
					else if (bufValue.equals(rdbkValue)) {
						property.setStatusCode(EStatusCode.OK);
					} else {
						/*
						 * If the unique property is read-only or its sync-slave flag is set,
						 * then we should only synchronize its buffered and real values,
						 * unless we should synchronize the corresponding (read-back) to changed (bufferred) one.
						 */
						if (property.isReadableOnly() || property.isSyncSlave()) {
							if (logger.isDebugEnabled())
								logger.debug("[" + this.getName() + "] synchronizing \"" + property.getName()
										+ "\" read-only/sync-slave property value from '" + bufValue + "' to '"
										+ rdbkValue + "'...");
							/*
							 * Note that we do not check the incoming value, so we assume it is correctly specified
							 * (this should be done by developers of the corresponding drivers).
							 */
							property.setValue(rdbkValue);
							// The buffer now holds the read-back value and nothing is written to
							// the driver, so a changed buffer on a read-only or sync-slave
							// property is dropped here.
							property.setStatusCode(EStatusCode.OK);
						} else {
							/*
							 * Else (i.e. in other cases) we should synchronize the driver (!!!)
							 * from the buffer without error checking, regardless of the status code.
							 */
							writeProperty(property, rdbkValue, bufValue);
						}
					}
				} else if (!property.isReadableOnly()) {
					/* Write layer with corresponding error status */
					if (bufValue != null) {
						/* Write the buffered value */
						if (logger.isDebugEnabled())
							logger.debug("[" + this.getName() + "] synchronizing \"" + property.getName()
									+ "\" to buffered value <" + bufValue + ">");

						// rdbkValue is always null on this path, so only the log line shows a null
						// "from" value.
						writeProperty(property, rdbkValue, bufValue);
					} else {
						// A writable property with neither a read-back nor a buffered value has
						// nothing to write.
						property.setStatusCode(EStatusCode.INVALID_VALUE);
					}
				} else {
					// A read-only property without a read-back has no source for its value.
					property.setStatusCode(EStatusCode.INVALID_VALUE);
				}
			} catch (Exception e) {
				// Any failure is confined to the current property: it is logged and marked
				// INVALID_VALUE, and the loop goes on with the next one.
				logger.error("[" + this.getName() + "] : " + e.getMessage());
				property.setStatusCode(EStatusCode.INVALID_VALUE);
			}
		}
	}

	/**
	 * Writes the synchronization property value for the writable property of the hardware target.
	 * The error analysis is not performed.
	 *
	 * @param property The property to write value for.
	 * @param from The old (previous) value of the property.
	 * @param to The value to set to.
	 * @throws IOException when some hardware error occurs.
	 */
	private synchronized void writeProperty(AbstractUniqueProperty property, Object from, Object to) throws IOException {
		if (this.logger.isDebugEnabled()) {
			logger.debug("[" + this.getName() + "] synchronizing \"" + property.getName() + "\" property from <"
					+ from + "> to <" + to + ">...");
		}
		// The status stays UNSYNCHRONIZED_VALUE until a later synchronize sees equal buffered and
		// read-back values and sets OK. A failing driver write throws out of this method and is
		// caught by synchronize.
		property.setStatusCode(EStatusCode.UNSYNCHRONIZED_VALUE);
		this.getDriver().writeProperty(this.getName(), property, to);
	}

	/**
	 * Exclusively writes new value of the device property.
	 * The method writes the specified value to the hardware property, then
	 * it reads from this property to compare read-back value with
	 * the specified one. Method propagates IOException in case of validation fails.
	 * If write-read script is successful, so this function updates
	 * the unique model property.
	 *
	 * @param property The unique property to write this value to.
	 * @param value The value to write.
	 *
	 * @throws NullPointerException if some argument is null.
	 * @throws IOException if the read/compare fails.
	 */
	public synchronized void writeProperty(AbstractUniqueProperty property, Object value) throws IOException {
		/* Check input parameters on valid */
		if (property == null)
			throw new NullPointerException("property == null!");
		// The value is rejected before anything reaches the driver, because the comparison below
		// calls value.equals.
		if (value == null)
			throw new NullPointerException("value == null!");

		/******************** Write value ********************/
		if (this.logger.isTraceEnabled()) {
			logger.trace("[" + this.getName() + ":" + property.getName() + "] Writing value ("
					+ value.getClass().getName() + "): " + value.toString());
		}

		/* Write value to the hardware property */
		this.getDriver().writeProperty(this.getName(), property, value);

		/******************** Read-back value ********************/
		/* Read the value from the property */
		Object rdbkValue = readProperty(property);

		// A null read-back never gets past readProperty, which throws IOException first, so the
		// null branch here is not reached.
		if (this.logger.isTraceEnabled()) {
			if (rdbkValue != null)
				logger.trace("[" + this.getName() + ":" + property.getName() + "] Readback value ("
						+ rdbkValue.getClass().getName() + "): " + rdbkValue.toString());
			else
				logger.trace("[" + this.getName() + ":" + property.getName() + "] Readback value is null!");
		}

		/******************** Compare values ********************/
		/* Compare the specified value and read one */
		if (!value.equals(rdbkValue)) {
			/* Unequal values instance, so the property write failed */
			throw new IOException("Write property failed");
		}

		/* The write is confirmed, so update the buffered value */
		property.setValue(value);
	}

	/**
	 * Exclusively reads the value of the specified property.
	 *
	 * @param property The unique property of the source of reading object.
	 * @return Value of the read property.
	 * @throws IllegalStateException if object driver isn't exist.
	 * @throws IOException if read properties failed or the property has no value.
	 */
	public Object readProperty(AbstractUniqueProperty property) throws IOException {
		/* check inner fields on valid */
		if (this.driver == null)
			throw new IllegalStateException("driver == null");

		// The driver is asked for all unique properties, not only the requested one, and only that
		// one entry of the map is used.
		Map<String, Object> properties = this.driver.readProperties(this.getName(), this.getUniqueProperties());

		if (properties == null)
			throw new IOException("read properties failed");

		Object value = properties.get(property.getName());

		// A missing entry and an entry holding null are treated the same way, as a failed read.
		if (value == null)
			throw new IOException("read property failed");

		return value;
	}

	/**
	 * Compares the device instances.
	 * If passed object is the same instance as the reference one
	 * then the method immediately returns "equality successful" flag,
	 * otherwise it compares string representation of the current and
	 * reference instances.
	 *
	 * @param obj Reference object to compare with.
	 * @return 'true' if the device instances are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if ( (obj == null) || (obj.getClass() != this.getClass()) )
			return false;

		// Equality rests entirely on toString, so any field left out of toString (statusCode, for
		// example) plays no part in equals or hashCode.
		return obj.toString().equals(this.toString());
	}

	/**
	 * Calculates hash code of the present object.
	 *
	 * @return Hash code of the present object.
	 */
	@Override
	public int hashCode() {
		// Consistent with equals because both are derived from the same toString text.
		return 31 * this.toString().hashCode();
	}

	/**
	 * Converts the instance of the device properties
	 * to string representation.
	 *
	 * @return Full properties of the device.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		/* First we append general device properties */
		sb.append("name = \"").append(this.getName()).append("\"");
		sb.append("; type = \"").append(this.getType()).append("\"");
		sb.append("; disabled = \"").append(this.isDisabled()).append("\"");
		if (this.getDescription() != null)
			sb.append("; description = \"").append(this.getDescription()).append("\"");
		// The property list is printed through each element's toString, so the text changes
		// whenever a property value or flag changes.
		if (this.getProperties() != null)
			sb.append("; properties = ").append(this.getProperties());
		if (this.getDriver() != null)
			sb.append("; driver = ").append(this.getDriver());

		/* Here we return result string buffer */
		return sb.toString();
	}

	/**
	 * Creates and publishes exact copy of the present device.
	 *
	 * @return Returns an exact copy of the present device.
	 */
	@Override
	public AbstractDevice clone() throws CloneNotSupportedException {
		AbstractDevice device = null;
		/*
		 * Create instance of the present device with specific descendant type.
		 * Note that AbstractDevice is an abstract class so it is not instantiable.
		 */
		try {
			// This needs a public no-argument constructor in the concrete subclass; otherwise the
			// reflection error comes back as CloneNotSupportedException.
			device = (AbstractDevice)getClass().newInstance();
		} catch (InstantiationException e) {
			throw new CloneNotSupportedException("InstantiationException: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new CloneNotSupportedException("IllegalAccessException: " + e.getMessage());
		}

		/* Clone top-level properties first */
		device.name = name;
		// statusCode is not copied, so the clone starts with the UNKNOWN default.
		device.type = type;
		device.description = description;
		device.isDisabled = isDisabled;
		/* Let the driver to make cloning */
		if (driver != null)
			device.driver = driver.clone();
		/* Clone properties in more complex way using generic clone() */
		if (properties != null)
			device.properties = clone(properties);

		return device;
	}

	/**
	 * Makes deep clone of the device properties.
	 * Items of type AbstractUniqueProperty are cloned first.
	 * Clones of items of type AbstractGenericProperty are linked to the
	 * just cloned unique properties of the same name.
	 * Unique properties with invalid or duplicate names and generic
	 * properties without a cloned unique property are skipped.
	 *
	 * @param properties Unique or generic properties to make deep clone.
	 * @return Copy of incoming properties list.
	 */
	public List<AbstractProperty> clone(List<AbstractProperty> properties) throws CloneNotSupportedException {
		if (properties == null)
			return null;

		/* Create direct map of names and pointers for unique properties */
		Map<String, AbstractUniqueProperty> uPropMap = new HashMap<String, AbstractUniqueProperty>();
		/* Create the result list */
		List<AbstractProperty> cloneList = new ArrayList<AbstractProperty>(properties.size());

		/* Introspect properties list to first make unique properties */
		for (AbstractProperty property : properties) {
			// Unique properties are cloned in a first pass so that every generic clone in the
			// second pass can find its new target by name.
			if (property.isGeneric())
				continue;

			/* Make deep copy of the unique property */
			AbstractUniqueProperty uClone = (AbstractUniqueProperty)property.clone();
			/* Check uniqueClone name on valid */
			String uCloneName = uClone.getName();
			// A property with an empty or null name is skipped, because a generic property could
			// never be linked to it by name.
			if ( (uCloneName == null) || (uCloneName.isEmpty()) ) {
				logger.error("AbstractDevice.clone(" + this.getName() + ") error: invalid property name");
				continue;
			}
			/* A device could not have duplicate property names */
			if (!uPropMap.containsKey(uCloneName)) {
				/* Add unique property to the map and to the returned list */
				uPropMap.put(uCloneName, uClone);
				// Only the first unique property with a given name is kept, and later generics
				// link to that one.
				cloneList.add(uClone);
			} else {
				/* Log and skip the duplicate */
				logger.error("AbstractDevice.clone(" + this.getName() + ") error: duplicate property name '"
						+ uCloneName + "'");
			}
		}

		/* Introspect properties list again to process generic properties */
		for (AbstractProperty property : properties) {
			if (!property.isGeneric())
				continue;

			/* Get link to unique property */
			AbstractGenericProperty gProp = (AbstractGenericProperty)property;
			AbstractUniqueProperty uProp = gProp.getUniqueProperty();
			/* Get name of the unique property */
			if (uProp != null) {
				String uPropName = uProp.getName();
				/* Search for it in the unique array */
				AbstractUniqueProperty prop = uPropMap.get(uPropName);
				/* Clone the generic property and link it to the cloned unique one */
				if (prop != null) {
					// A generic whose unique property is missing from the cloned set is dropped
					// without a log entry. Only a null link is logged.
					AbstractGenericProperty clone = gProp.clone();
					clone.setUniqueProperty(prop);
					cloneList.add(clone);
				}
			} else {
				/* Here unique property is not connected properly */
				logger.error("AbstractDevice.clone(" + this.getName() + ") error: invalid unique property '"
						+ gProp.getName() + "'");
			}
		}

		// The result is wrapped as an observable list just like the one the constructors set.
		// Example: input [u"a", g→"a", u"a", g→"b"] gives [u"a"clone, g clone linked to it]; the
		// second "a" and the link to "b" are dropped.
		return CollectionsX.observableList(cloneList);
	}

	/**
	 * Validates the instance of the present object by checking
	 * all its internal properties.
	 *
	 * @throws InvalidObjectException
	 * @throws IllegalStateException
	 */
	public void validate() throws InvalidObjectException, IllegalStateException {
		/*
		 * We imply that device name is defined in any case:
		 * to be uniquely accessible in the virtual machine and
		 * for any purpose that one or another code uses dev_name
		 * as an essential name tag
		 */
		if (name == null)
			throw new InvalidObjectException("Device name is undefined.");

		/* Check the name for dummy value */
		if (name.isEmpty())
			throw new InvalidObjectException("[" + getName() + "] Device name is empty.");

		/* Trim tabs and spaces */
		String trimmed = name.trim();
		// Example: " dev" or "dev\t" is rejected; "dev one" is accepted, because only the leading
		// and trailing blanks are checked.
		if (!name.equals(trimmed))
			throw new InvalidObjectException("Device name must not start or end with a blank.");

		/*
		 * In the case of loading error just additionally check
		 * on an exception to accumulate all available errors
		 * of the mentioned device in one load attempt.
		 */
		try {
			/* Validate the device type */
			validateType();
			/* Check the driver forwarder class */
			validateDriver();
			/* Validate device properties */
			validateProperties();
		} catch (IllegalStateException exception) {
			/* Just validate and update device properties */
			validateProperties();
			/* If everything is Ok, we may re-throw ISE if its logical */
			throw exception;
		}
	}

	/**
	 * Validates type of the instance.
	 *
	 * @throws InvalidObjectException if type implementation is incorrect.
	 * @throws IllegalStateException if type is undefined.
	 */
	private void validateType() throws InvalidObjectException, IllegalStateException {
		// Only a null type is reported as an IllegalStateException; an InvalidObjectException from
		// type.validate() passes straight through.
		if (type != null)
			type.validate();
		else
			throw new IllegalStateException("[" + getName() + "] Device type is undefined.");
	}

	/**
	 * Validates driver connector to the present device.
	 *
	 * @throws InvalidObjectException if the device driver is in undefined state.
	 */
	private void validateDriver() throws InvalidObjectException, IllegalStateException {
		if (driver != null)
			driver.validate();
		else
			throw new IllegalStateException("[" + getName() + "] Device driver is undefined.");
	}

	/**
	 * Validates properties of the present device.
	 *
	 * @throws InvalidObjectException if some of properties is in undefined state.
	 */
	private void validateProperties() throws InvalidObjectException, IllegalStateException {
		// IllegalStateExceptions from single properties are postponed so that every property is
		// still checked for duplicates and InvalidObjectException first.
		if (properties != null) {
			/* Here we memorize state to throw non-lethal ISE to be finally treated as ISE */
			IllegalStateException ise = null;
			/* Collects property names to detect duplicates */
			Set<String> set = new HashSet<String>();
			for (AbstractProperty property : properties) {
				/* Check the set for uniqueness of the property name */
				if (!set.add(property.getName())) {
					/* First here throws IOE if some duplicate already bound to this set */
					throw new InvalidObjectException(
							"[" + getName() + "] Duplicate property name \"" + property.getName() + "\".");
				}
				try {
					property.validate();
				} catch (IllegalStateException ex) {
					if (ise == null)
						ise = ex;
				}
			}
			/* Logical exceptions allows to pass through validation */
			if (ise != null)
				throw ise;
		} else {
			// validate() catches this ISE and then calls validateProperties() again, so a null
			// list raises this exception a second time out of the catch block.
			throw new IllegalStateException("[" + getName() + "] Device properties is undefined.");
		}
	}
}
