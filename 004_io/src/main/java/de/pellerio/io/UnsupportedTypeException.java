package de.pellerio.io;

import java.io.IOException;

/**
 * A simple unsupported data type exception
 */
public class UnsupportedTypeException extends IOException {

	private static final long serialVersionUID = 31031976L;

	private static final String UNKNOWN_TYPE = "?";

	private String typeName;
	/**
	 * Boxed so that "no code given" can be told apart from code 0.
	 */
	private Integer typeCode;

	private String localizedMessage;

	/**
	 * Constructs an <code>UnsupportedTypeException</code> with the specified
	 * detail message.
	 *
	 * @param localizedMessage
	 *            the detail message
	 */
	public UnsupportedTypeException(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	/**
	 * Constructs an <code>UnsupportedTypeException</code> with the specified
	 * typeName and localizedMessage.
	 *
	 * @param name
	 *            the type name
	 * @param localizedMessage
	 *            the detail message
	 */
	public UnsupportedTypeException(String name, String localizedMessage) {
		super();
		this.typeName = name;
		this.localizedMessage = localizedMessage;
	}

	/**
	 * Constructs an <code>UnsupportedTypeException</code> with the specified
	 * name, type code and localizedMessage.
	 *
	 * @param typeName
	 *            the type name
	 * @param typeCode
	 *            the type code
	 * @param localizedMessage
	 *            the detail message
	 */
	public UnsupportedTypeException(String typeName, int typeCode, String localizedMessage) {
		this(typeName, localizedMessage);

		this.typeCode = typeCode;
	}

	/**
	 * Gets a 'name' of the type which causes the problem.
	 * 
	 * @return the name
	 */
	public String getTypeName() {
		return typeName == null ? UNKNOWN_TYPE : typeName;
	}

	/**
	 * Gets a 'code' of the type which causes the problem.
	 * 
	 * @return the code
	 */
	public int getTypeCode() {
		// Returns 0 when the exception was built without a type code.
		return typeCode == null ? 0 : typeCode;
	}

	/**
	 * Gets the detailed message.
	 * 
	 * @return the detailed message
	 */
	@Override
	public String getLocalizedMessage() {
		return localizedMessage;
	}

	/**
	 * Gets an auto-generated message.
	 * 
	 * @return the auto-generated message
	 */
	@Override
	public String getMessage() {
		// The cause is the type name and code, not the detail message, which is only returned by
		// getLocalizedMessage().
		return "Unsupported data type '" + getTypeName() + "' " + (typeCode != null ? "(code=" + typeCode + ")" : "");
	}
}
