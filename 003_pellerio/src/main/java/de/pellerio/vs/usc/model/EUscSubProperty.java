/*
 * Sub-property name suffixes, each with a description template and, for some, a data-type code.
 * getSubpropertyName appends a suffix to a property name, and getDescription(String) fills the
 * template's %s with a property description.
 */
package de.pellerio.vs.usc.model;

public enum EUscSubProperty {
	RDBK_STATUS(".RdbkStatus", "Readback value of %s with a status string."),
	RDBK(".Rdbk", "Readback value of %s."),
	SETPOINT(".Set", "Setpoint of %s."),

	/**
	 * 3 is the code EUscDataType.Integer carries and 36 the code of Enumeration. Entries built
	 * without a code report 0.
	 */
	TYPE(".Type", (short) 3, "Data type of %s."),

	READABLE_ONLY(".ReadableOnly", (short) 3, "Determines whether the property \"%s\" is readable only."),

	VISIBLE_BY_USER(".VisibleByUser", (short) 3, "Determines whether the property \"%s\" is visible by 'User'."),

	SETABLE_BY_USER(".SetableByUser", (short) 3, "Determines whether the property \"%s\" is setable by 'User'."),

	MIN(".Min", "Minimum value of %s"),

	MAX(".Max", "Maximum value of %s"),

	INCR(".Incr", "Increment of %s."), 

	VALUES(".Values", (short)36, "Enum of \"%s\" property values."), 

	UNITS(".Units", (short)36, "Determines the units of the property \"%s\"."),

	GENERIC(".isGeneric", (short)3, "Determines whether the property \"%s\" is 'generic'."), 
	DEFAULT(".Default", "Default value for the property \"%s\"."),
	DESCRIPTION(".Description", (short)36, "Description for the property \"%s\".");
	
	private short _dataType;
	private String _extention;
	private String _description;

	// Leaves the data type unset (0)
	private EUscSubProperty(String extention, String description) {
		this._extention = extention;
		this._description = description;
	}

	private EUscSubProperty(String extention, short dataType,
			String description) {
		// Delegates to the two-argument constructor, so the suffix and description are set in one
		// place, then adds the data type.
		this(extention, description);
		this._dataType = dataType;
	}
	
	public String getExtention() {
		return this._extention;
	}
	
	public short getDataType() {
		return this._dataType;
	}
	
	public String getDescription() {
		return this._description;
	}
	
	/**
	 * The suffix is appended as is, so "Voltage" with RDBK gives "Voltage.Rdbk", and with
	 * RDBK_STATUS it gives "Voltage.RdbkStatus".
	 */
	public String getSubpropertyName(String propertyName) {
		if (propertyName == null)
			throw new NullPointerException("propertyName == null");
		return propertyName.concat(_extention);
	}

	public String getDescription(String propertyDescription) {
		if (propertyDescription == null)
			throw new NullPointerException("propertyDescription == null");
		return String.format(_description, propertyDescription);
	}
}
