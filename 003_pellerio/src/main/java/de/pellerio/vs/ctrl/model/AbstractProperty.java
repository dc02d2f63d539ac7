package de.pellerio.vs.ctrl.model;

import de.pellerio.md.beansx.BeanBase;
import de.pellerio.vs.usc.model.EUscDataType;

import java.io.InvalidObjectException;

/**
 * The present class represents implementation of the property
 * of any device.
 * The outcoming parameter classes should be connected to this class.
 *
 */
public abstract class AbstractProperty extends BeanBase {

	/* Property names for PropertyChangeListeners */
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_SETPOINT = "setpoint";
	public static final String PROPERTY_DESCRIPTION = "description";
	public static final String PROPERTY_UNIT = "unit";
	public static final String PROPERTY_VISBYUSER = "visibleByUser";
	public static final String PROPERTY_SETBYUSER = "setableByUser";
	public static final String PROPERTY_READONLY = "readableOnly";
	public static final String PROPERTY_SYNCSLAVE = "syncSlave";

	/* Name of the property */
	private String name;
	/* The setpoint of property */
	private Object setpoint;
	/* Description of the property */
	private String description;
	/* Measuring units of the property value */
	private String unit;
	/* Indicates the parameter is visible by user */
	private boolean visibleByUser;
	/* Indicates the parameter is setable by user */
	private boolean setableByUser;
	/*
	 * Indicates the property is read only or is updated only from the source device.
	 * */
	private boolean readableOnly;
	/* Indicates the property is a sync slave. */
	private boolean syncSlave;

	/* The group of property constructor methods
	================================================================*/
	/**
	 * Empty constructor.
	 * Needed by clone() method.
	 */
	public AbstractProperty() {
		// With these defaults a new property is visible, settable by the user, writable, and not a
		// sync slave.
		super();
		/* Default initialization of the 'visibleByUser' and 'setableByUser' flags */
		visibleByUser = true;
		setableByUser = true;
		readableOnly = false;
		/* Default not-used flag for synchronization */
		syncSlave = false;
	}

	/**
	 * Creates property with some name.
	 *
	 * @param name The name of the property.
	 */
	public AbstractProperty(String name) {
		this();
		// Goes through the setter, so a name-change event is fired during construction.
		this.setName(name);
	}

	/* The group of abstract methods
	================================================================*/
	/**
	 * Gets status code of the present property.
	 *
	 * @return The EStatusCode of the present parameter.
	 */
	public abstract EStatusCode getStatusCode();

	/**
	 * Parses incoming string to converted value.
	 *
	 * @param sText The string to parse.
	 * @return The value parsed by the property type.
	 */
	public Object parseValue(String sText) throws IllegalArgumentException {

		// Depends on getType() of the subclass; if it returns null, this throws
		// NullPointerException.
		return this.getType().parseValue(sText);
	}

	/**
	 * Gets property type as propagated by its the current value.
	 *
	 * @return Type of the property.
	 */
	public abstract EUscDataType getType();

	/**
	 * Gets 'isGeneric' flag of the present property.
	 *
	 * @return 'isGeneric' flag of the present parameter.
	 */
	public abstract boolean isGeneric();

	/**
	 * Gets the value of the present property.
	 *
	 * @return Value of the present parameter.
	 */
	public abstract Object getValue();

	/**
	 * Sets new value of the present parameter.
	 * Method can accept only typed data.
	 *
	 * @param value New value to set.
	 */
	public abstract void setValue(Object value);

	/**
	 * Gets default value of the present property.
	 *
	 * @return Default value of the property.
	 */
	public abstract Object getDefaultValue();

	/**
	 * Converts <code>value</code> to string representation used for writing.
	 */
	public abstract String toWriteString(Object value);

	/**
	 * Validates property value.
	 *
	 * @throws InvalidObjectException if validation failed.
	 */
	public abstract void validate(Object value) throws InvalidObjectException;

	/* The group of get/set. methods
	================================================================*/
	/**
	 * Gets the name of the present parameter.
	 *
	 * @return Name of the parameter.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name of the present property.
	 *
	 * @param name The name to set to.
	 */
	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		// The event is fired even when the name does not change; whether listeners see it depends
		// on BeanBase.
		this.firePropertyChange(PROPERTY_NAME, oldValue, this.name);
	}

	/**
	 * Gets the setpoint of the present property.
	 *
	 * @return The property setpoint.
	 */
	public Object getSetpoint() {
		return setpoint;
	}

	/**
	 * Sets setpoint property field with its type.
	 *
	 * @param setpoint Initial setpoint value of the property.
	 */
	public void setSetpoint(Object setpoint) {
		Object oldValue = this.setpoint;
		this.setpoint = setpoint;
 		this.firePropertyChange(PROPERTY_SETPOINT, oldValue, setpoint);
	}

	/**
	 * Gets the description of the present parameter.
	 *
	 * @return Description of the present parameter.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the description for the parameter.
	 *
	 * @param description The description string to set.
	 */
	public void setDescription(String description) {
		String oldValue = this.description;
		this.description = description;
		this.firePropertyChange(PROPERTY_DESCRIPTION, oldValue, description);
	}

	/**
	 * Gets measuring unit of the present property without check on conformance to its type.
	 * The unit stores the free-edit string to specify measystem of the property.
	 *
	 * @return The measuring unit of the present property.
	 */
	public String getUnit() {
		return this.unit;
	}

	/**
	 * Sets measuring unit definition for the parameter.
	 *
	 * @param unit The measuring unit of the present property.
	 */
	public void setUnit(String unit) {
		String oldValue = this.unit;
		this.unit = unit;
		this.firePropertyChange(PROPERTY_UNIT, oldValue, unit);
	}

	/**
	 * Gets minimal value of the property.
	 * This method should be provided by any property.
	 *
	 * @return Minimum value of the property.
	 */
	public abstract Object getMinValue();

	/**
	 * Gets maximal value of the property.
	 * This method should be provided by any property.
	 *
	 * @return Maximal value of the property.
	 */
	public abstract Object getMaxValue();

	/**
	 * Gets step size of principle for view to be self-consistent.
	 *
	 * @return Gets increment value.
	 */
	public abstract Number getIncrement();

	/**
	 * Gets the flag that the property is visible by user.
	 *
	 * @return The 'visibleByUser' flag.
	 */
	public boolean isVisibleByUser() {
		return visibleByUser;
	}

	/**
	 * Sets 'visibleByUser' flag to the parameter.
	 *
	 * @param visibleByUser The 'visibleByUser' flag to set.
	 */
	public void setVisibleByUser(boolean visibleByUser) {
		boolean oldValue = isVisibleByUser();
		this.visibleByUser = visibleByUser;
		this.firePropertyChange(PROPERTY_VISBYUSER, oldValue, visibleByUser);
	}

	/**
	 * Gets the flag that the property is setable by user.
	 *
	 * @return The 'setableByUser' flag.
	 */
	public boolean isSetableByUser() {
		return setableByUser;
	}

	/**
	 * Sets 'setableByUser' flag to the parameter.
	 *
	 * @param setableByUser The 'setableByUser' flag to set.
	 */
	public void setSetableByUser(boolean setableByUser) {
		boolean oldValue = isSetableByUser();
		this.setableByUser = setableByUser;
 		this.firePropertyChange(PROPERTY_SETBYUSER, oldValue, setableByUser);
 	}

	/**
	 * Indicates the property is read-only, non-editable!
	 *
	 * @return readableOnly flag of the property.
	 */
	public boolean isReadableOnly() {
		return readableOnly;
	}

	/**
	 * Sets the 'readableOnly' flag of the property.
	 *
	 * @param readableOnly The 'readableOnly' flag to set.
	 */
	public void setReadableOnly(boolean readableOnly) {
		boolean oldValue = isReadableOnly();
		this.readableOnly = readableOnly;
 		// synchronize() uses this flag to decide whether a changed value is taken from the
 		// hardware instead of being written to it.
 		this.firePropertyChange(PROPERTY_READONLY, oldValue, readableOnly);
 	}

	/**
	 * Indicates the property is a sync slave: on synchronization its
	 * buffered value is taken from the read-back value instead of being
	 * written to the driver.
	 *
	 * @return 'syncSlave' flag.
	 */
	public boolean isSyncSlave() {
		return syncSlave;
	}

	/**
	 * Sets the 'syncSlave' flag of the property.
	 *
	 * @param syncSlave The 'syncSlave' flag to set.
	 */
	public void setSyncSlave(boolean syncSlave) {
		boolean oldValue = isSyncSlave();
		this.syncSlave = syncSlave;
		// Like readableOnly, it makes synchronize() overwrite a changed buffered value with the
		// read-back value, but the property stays writable elsewhere.
		this.firePropertyChange(PROPERTY_SYNCSLAVE, oldValue, syncSlave);
	}

	/* The group of overridden basics-related methods
	================================================================*/
	/**
	 * Validates the instance of the present property by checking
	 * all its internal properties.
	 *
	 * @throws IllegalStateException if some property data is undefined.
	 * @throws InvalidObjectException if validation failed.
	 */
	public void validate() throws IllegalStateException, InvalidObjectException {
		/*
		 * We imply that parameter name is defined in any case:
		 * to be uniquely accessible in the virtual machine and
		 * for any purpose that one or another code uses dev_name
		 * as an essential name tag
		 */
		if (name == null)
			throw new InvalidObjectException("Property name is undefined.");

		/* Check the name for dummy value */
		if (name.isEmpty())
			throw new InvalidObjectException("Property name is empty.");

		/* Trim tabs and spaces */
		String trimmed = name.trim();
		// Same naming rules as devices: non-null, non-empty, and no leading or trailing
		// whitespace.
		if (!name.equals(trimmed))
			throw new InvalidObjectException("Property name must not start or end with a blank.");
	}

	/**
	 * Compares the property instances.
	 * If passed object is the same instance as the reference one
	 * then the method immediately returns "equality successful" flag,
	 * otherwise it compares string representation of the current and
	 * reference instances.
	 *
	 * @param obj Reference object to compare with.
	 * @return 'true' if the objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if ( (obj == null) || (obj.getClass() != this.getClass()) )
			return false;

		// Because equality rests on toString, and toString includes mutable flags, a property's
		// hash changes once it is edited. Do not keep properties in hash sets across edits.
		return obj.toString().equals(this.toString());
	}

	/**
	 * Calculates hash code of the present object.
	 *
	 * @return Hash code of the present object.
	 */
	@Override
	public int hashCode() {
		return 31 * this.toString().hashCode();
	}

	/**
	 * Converts the instance of the property
	 * to string representation.
	 *
	 * @return Full properties of the target object.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		/* Append general property fields identical for all the basic property kinds */
		sb.append("name=\"").append(this.getName()).append("\"");
		if (this.getDescription() != null)
			sb.append("; description=\"").append(this.getDescription()).append("\"");
		if (this.getUnit() != null)
			sb.append("; unit=\"").append(this.getUnit()).append("\"");
		sb.append("; readableOnly=").append(this.isReadableOnly());
		sb.append("; visibleByUser=").append(this.isVisibleByUser());
		sb.append("; setableByUser=").append(this.isSetableByUser());
		sb.append("; syncSlave=").append(this.isSyncSlave());

		/*
		 * The value is not appended here because its storage
		 * is defined by the Unique or Generic hierarchy of classes.
		 */

		/* Here we return assembled string */
		return sb.toString();
	}

	/**
	 * Creates and publishes exact copy of the present property.
	 *
	 * @return Returns an exact copy of the present property.
	 */
	@Override
	public AbstractProperty clone() throws CloneNotSupportedException {
		AbstractProperty property = null;
		try {
			// Subclasses must have an accessible no-argument constructor for this reflective
			// cloning to work.
			property = (AbstractProperty)getClass().newInstance();
		} catch (InstantiationException e) {
			throw new CloneNotSupportedException("InstantiationException: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new CloneNotSupportedException("IllegalAccessException: " + e.getMessage());
		}

		/* Clone non-recursive properties first as string bean fields */
		property.name = name;
		property.description = description;
		property.unit = unit;
		property.visibleByUser = visibleByUser;
		property.setableByUser = setableByUser;
		property.readableOnly = readableOnly;
		// Value and status are not copied here; they live in the subclasses.
		property.syncSlave = syncSlave;

		/* Clone remained content */
		property.setpoint = setpoint;

		return property;
	}
}
