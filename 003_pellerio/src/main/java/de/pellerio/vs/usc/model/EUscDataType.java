package de.pellerio.vs.usc.model;

import java.util.HashMap;
import java.util.Map;

public enum EUscDataType {
	// Numeric values
	Integer(0, (short) 3) {
		@Override
		public Integer parseValue(String value) throws NumberFormatException {
			// Throws NumberFormatException for non-integral or out-of-range text, e.g. "3.5" or
			// "2147483648"; callers must catch it.
			return java.lang.Integer.parseInt(value);
		}
	},
	Float(1, (short) 5) {
		@Override
		public Float parseValue(String value) {
			return java.lang.Float.parseFloat(value);
		}
	},

	// Other types
	Enumeration(3, (short) 36) { // Interpreted as string
		@Override
		public String parseValue(String value) {
			// No validation: any string, including an empty one, is returned as it is.
			return value;
		}
	};

	/**
	 * Each instance of this class is responsible for value parsing
	 * 
	 * @param value
	 *            - raw (usually string) representation of the value
	 * @return integer for 32 bit integral, float for floating point,
	 *         the string itself for enumeration
	 * @throws IllegalArgumentException
	 *             if failed to parse
	 */
	public abstract Object parseValue(String value)
			throws IllegalArgumentException;

	private int _code;
	private short _dataType;

	private EUscDataType(int code, short dataType) {
		this._code = code;
		this._dataType = dataType;
	}

	public int getCode() {
		return this._code;
	}

	public short getDataType() {
		return _dataType;
	}

	/**
	 * Keyed by getCode(), so every constant needs a distinct code, or a later one silently
	 * replaces an earlier one here.
	 */
	private static final Map<Integer, EUscDataType> map = new HashMap<Integer, EUscDataType>();

	static {
		// Runs after all constants exist, so every value is registered before get() can be called.
		for (EUscDataType type : values()) {
			map.put(type.getCode(), type);
		}
	}

	public static EUscDataType get(int code) {
		EUscDataType type = map.get(code);
		// Codes without a constant, for example 2, fail here rather than returning null.
		if (type == null)
			throw new IllegalArgumentException("Invalid type code: " + code);
		return type;
	}

	/**
	 * 
	 * @return true if enumeration type
	 */
	public boolean isEnumeration() {
		return EUscDataType.Enumeration.equals(this);
	}

	public boolean isInteger() {
		return EUscDataType.Integer.equals(this);
	}

	public boolean isFloat() {
		return EUscDataType.Float.equals(this);
	}
}
