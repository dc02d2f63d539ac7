/*
 * Device-level property names, each paired with a short data-type code (36 matches
 * EUscDataType.Enumeration, 3 matches Integer) and a description template whose %s is filled
 * through getDescription(String).
 */
package de.pellerio.vs.usc.model;

public enum EUscProperty {
	GET_PROPERTY_NAMES("getPropertyNames", (short)36, "Enum of \"%s\" device properties"),
	GET_NUM_PROPERTIES("getNumProperties", (short)3, "Number of \"%s\" device properties"),
	GET_TYPE("getType", (short)3, "Type of \"%s\" device ");
	
	private short _dataType;
	private String _name;
	private String _description;

	private EUscProperty(String extention, short dataType,
			String description) {
		this._name = extention;
		this._description = description;
		this._dataType = dataType;
	}
	
	public String getPropertyName() {
		return this._name;
	}
	
	public short getDataType() {
		return this._dataType;
	}
	
	public String getDescription() {
		return this._description;
	}
	
	/**
	 * For example, GET_NUM_PROPERTIES with "Pump" gives: Number of "Pump" device properties.
	 */
	public String getDescription(String propertyDescription) {
		if (propertyDescription == null)
			throw new NullPointerException("propertyDescription == null");
		return String.format(this._description, propertyDescription);
	}
}
