package de.pellerio.vs.ctrl.model;

import java.io.InvalidObjectException;

/**
 * The present class represents implementation of the property
 * of any device.
 * This class defines construction of secondary/generic property
 * created from the certain primary/unique one. In contrast to unique
 * properties, this one overrides mechanisms for values changing,
 * getting and setting through the linked unique property, that
 * implicitly describes the value storage.
 *
 */
public abstract class AbstractGenericProperty extends AbstractProperty {

	/* Names of the predefined property fields */
	public static final String PROPERTY_UNIQUE = "uniqueProperty";

	/* Unique property that stores the value of the present one */
	private AbstractUniqueProperty uniqueProperty;

	/* The group of property constructor methods
	================================================================*/
	/**
	 * Empty constructor.
	 * Needed by clone() method.
	 */
	public AbstractGenericProperty() {
		// Used by AbstractProperty.clone() through newInstance(); it leaves the unique property
		// link null until setUniqueProperty is called.
		super();
	}

	/**
	 * Creates generic property with some name.
	 *
	 * @param name The name of the property.
	 */
	public AbstractGenericProperty(String name) {
		this(name, null);
	}

	/**
	 * Creates generic property with reference to the unique property.
	 *
	 * @param uniqueProperty Unique property instance of the present one.
	 */
	public AbstractGenericProperty(AbstractUniqueProperty uniqueProperty) {
		this(null, uniqueProperty);
	}

	/**
	 * Creates generic property with some name and reference to the unique property.
	 *
	 * @param name Some name of the property.
	 * @param uniqueProperty Unique property instance here.
	 */
	public AbstractGenericProperty(String name, AbstractUniqueProperty uniqueProperty) {
		super(name);
		this.uniqueProperty = uniqueProperty;
	}

	/* The group of abstract methods
	================================================================*/
	/**
	 * Converts physical representation of the property
	 * from the generic to typed unique one.
	 *
	 * @param genericValue The generic value to convert.
	 * @return Converted unique value.
	 */
	public abstract Object toUniqueValue(Object genericValue);

	/**
	 * Converts physical representation of the property
	 * from typed unique to generic one.
	 * This method is overridden in the class that
	 * provide generic property's representation.
	 *
	 * @param uniqueValue The unique value to convert.
	 * @return Converted generic value.
	 */
	public abstract Number toGenericValue(Object uniqueValue);

	/* The group of get/set. methods
	================================================================*/
	/**
	 * Gets 'isGeneric' flag of the present property.
	 *
	 * @return 'isGeneric' flag of the present parameter.
	 */
	@Override
	public boolean isGeneric() {
		return true;
	}

	/**
	 * Gets property that has primary role for the present one.
	 *
	 * @return The unique property of the present one.
	 */
	public AbstractUniqueProperty getUniqueProperty() {
		return uniqueProperty;
	}

	/**
	 * Sets unique property for the present one.
	 * Method interacts with models in event handler.
	 *
	 * @param uniqueProperty The unique property to set as primary.
	 */
	public void setUniqueProperty(AbstractUniqueProperty uniqueProperty) {
		AbstractUniqueProperty oldValue = this.uniqueProperty;
		this.uniqueProperty = uniqueProperty;
 		this.firePropertyChange(PROPERTY_UNIQUE, oldValue, uniqueProperty);
 	}

	/**
	 * Gets the corresponding value of the unique property and converting it to
	 * the generic view before returning.
	 *
	 * @return Real value of the unique property converted to typed representation, or 'null'.
	 */
	@Override
	public Object getValue() {
		// A generic value exists only while the unique property holds one; null is never passed to
		// toGenericValue.
		Object value = (uniqueProperty == null ? null : uniqueProperty.getValue());
		return (value == null ? null : toGenericValue(value));
	}

	/**
	 * Sets new value to the present property by assigning of the
	 * value to the corresponding unique property converting!
	 * the specified generic value to physical value.
	 *
	 * @param genericValue New value to set.
	 */
	@Override
	public void setValue(Object genericValue) {
		// Without a linked unique property this throws NullPointerException, unlike the getters,
		// which return null in that case.
		uniqueProperty.setValue(toUniqueValue(genericValue));
	}

	/**
	 * Gets default value of the present generic property
	 * from the unique one.
	 *
	 * @return Default value from the unique property.
	 */
	@Override
	public Number getDefaultValue() {
		Object deflt = (uniqueProperty == null ? null : uniqueProperty.getDefaultValue());
		return (deflt == null ? null : toGenericValue(deflt));
	}

	/**
	 * Gets minimal value of the unique property
	 * to ensure validation of the view when changed.
	 * Generic property may inherit the physical represented
	 * min value to be compared with the one get by the
	 * corresponding view component to ensure that it is valid.
	 *
	 * @return Min value of the unique property.
	 */
	@Override
	public Number getMinValue() {
		Object min = (uniqueProperty == null ? null : uniqueProperty.getMinValue());
		return (min == null ? null : toGenericValue(min));
	}

	/**
	 * Gets maximal value of the unique property
	 * to ensure validation of the view when changed.
	 * Generic property may inherit the physical represented
	 * max value to be compared with the one get by the
	 * corresponding view component to ensure that it is valid.
	 *
	 * @return Max value of the unique property.
	 */
	@Override
	public Number getMaxValue() {
		Object max = (uniqueProperty == null ? null : uniqueProperty.getMaxValue());
		return (max == null ? null : toGenericValue(max));
	}

	/**
	 * Gets step size of typed principle for view to be self-consistent.
	 * For physical implementation, the method simply redirect increment
	 * value from some unique selected property.
	 *
	 * @return Gets typed increment value, or 'null' if no unique property is set.
	 */
	@Override
	public Number getIncrement() {
		// The increment is returned unconverted, unlike the value, min, max and default, which go
		// through toGenericValue.
		return (uniqueProperty == null ? null : uniqueProperty.getIncrement());
	}

	/**
	 * Converts <code>value</code> to string representation used for writing.
	 */
	@Override
	public String toWriteString(Object value) {
		/*
		 * The passed generic value is converted to the unique value,
		 * which is then formatted by the unique property itself.
		 */
		return uniqueProperty.toWriteString(toUniqueValue(value));
	}

	/**
	 * Gets the status code of the generic parameter
	 * from the linked unique property.
	 *
	 * @return The EStatusCode of the present parameter, or 'null' if no unique property is set.
	 */
	@Override
	public EStatusCode getStatusCode() {
		return (uniqueProperty == null ? null : uniqueProperty.getStatusCode());
	}

	/* The group of overridden basics-related methods
	================================================================*/
	/**
	 * Converts the instance of the physical property
	 * to string representation.
	 *
	 * @return Full properties of the target object.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		/* Append true-generic fields comprising this class */
		String ss = super.toString();
		if (ss != null)
			sb.append(ss);
		// The closing quote for the unique name is added only in the value branch, so the text has
		// an open quote when no value is set.
		if (this.getUniqueProperty() != null)
			sb.append("; uniqueProperty = \"").append(this.getUniqueProperty().getName());
		/* Virtual and thus represend generated value of this generic property of initialized */
		if (this.getValue() != null)
			sb.append("\"; value = ").append(this.getValue());

		/* Here we return assembled string */
		return sb.toString();
	}

	/**
	 * Validates typed value of the generic property.
	 *
	 * @param genericValue Shared between views generic representation.
	 * @throws IllegalStateException
	 * @throws InvalidObjectException
	 */
	@Override
	public void validate(Object genericValue) throws IllegalStateException, InvalidObjectException {
		if (uniqueProperty == null)
			throw new InvalidObjectException("[" + getName() + "] uniqueProperty is undefined");

		// The check is done on the converted unique value, so the unique property's rules apply to
		// the generic input.
		uniqueProperty.validate(toUniqueValue(genericValue));
	}

	/**
	 * Validates the instance of the present property by checking
	 * all its internal properties.
	 *
	 * @throws IllegalStateException if some property data is undefined.
	 * @throws InvalidObjectException if validation failed.
	 */
	@Override
	public void validate() throws IllegalStateException, InvalidObjectException {
		/*
		* The basic properties are validated first, then the unique property.
		* The unique property is validated even if the basic validation throws an ISE.
		*/
		try {
			// Order matters: when super.validate() throws ISE the unique link is still checked,
			// and an InvalidObjectException from that check replaces the ISE.
			super.validate();
			validateUniqueProperty();
		} catch (IllegalStateException ex) {
			validateUniqueProperty();
			throw ex;
		}
	}

	/**
	 * Validates unique property.
	 *
	 * @throws InvalidObjectException
	 */
	private void validateUniqueProperty() throws InvalidObjectException {
		/* Check the unique property is valid */
		if (uniqueProperty == null)
			throw new InvalidObjectException("[" + getName() + "]: Unique property is undefined.");
		/* Check the class type of the unique access property */
		if (!(uniqueProperty instanceof AbstractUniqueProperty))
			throw new InvalidObjectException(
					"[" + getName() + "]: Invalid class of the '" + uniqueProperty.getName() + "' property: "
							+ uniqueProperty.getClass().getSimpleName());
	}

	/**
	 * Creates and publishes copy of the present property.
	 * The link to the unique property is not copied.
	 *
	 * @return Returns a copy of the present property.
	 */
	@Override
	public AbstractGenericProperty clone() throws CloneNotSupportedException {
		// The clone still has a null unique link here; AbstractDevice.clone(List) sets it to the
		// cloned unique property of the same name.
		AbstractGenericProperty gProp = (AbstractGenericProperty)super.clone();
		/* The unique property is linked by the owner of the clone */
		return gProp;
	}
}
