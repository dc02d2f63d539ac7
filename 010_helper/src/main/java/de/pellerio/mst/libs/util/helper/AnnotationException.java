package de.pellerio.mst.libs.util.helper;

import java.lang.annotation.Annotation;

/**
 * Failures to work with annotation.
 * 
 */
public class AnnotationException extends RuntimeException {

	/**
	 * Fixed serial id so serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 2171976564513295743L;

	/**
	 * Both class fields are read by toString, which fails with a NullPointerException if either
	 * was passed as null.
	 */
	private final Class<?> clazz;
	private final Class<? extends Annotation> expectedClazz;

	/**
	 * Constructor with class that was the reason of the failure and the message
	 * to set the description.
	 * 
	 * @param clazz
	 *            class that should be related to the annotation, but isn't.
	 * @param expectedClazz
	 *            defines which class is expected for an annotation
	 * @param message
	 *            message to describe the exception
	 */
	public AnnotationException(Class<?> clazz, Class<? extends Annotation> expectedClazz, String message) {
		super(message);
		this.clazz = clazz;
		this.expectedClazz = expectedClazz;
	}

	/**
	 * Constructor with class that was the reason of the failure and the message
	 * to set the description.
	 * 
	 * @param clazz
	 *            class that should be related to the annotation, but isn't.
	 * @param expectedClazz
	 *            defines which class is expected for an annotation
	 * @param cause
	 *            of the exception
	 */
	public AnnotationException(Class<?> clazz, Class<? extends Annotation> expectedClazz, Throwable cause) {
		super(cause);
		this.clazz = clazz;
		this.expectedClazz = expectedClazz;
	}

	/**
	 * Constructor with class that was the reason of the failure, a message
	 * description and a cause.
	 * 
	 * @param clazz
	 *            class that should be related to the annotation, but isn't.
	 * @param expectedClazz
	 *            defines which class is expected for an annotation
	 * @param message
	 *            message to describe the exception
	 * @param cause
	 *            of the exception
	 */
	public AnnotationException(Class<?> clazz, Class<? extends Annotation> expectedClazz, String message, Throwable cause) {
		super(message, cause);
		this.clazz = clazz;
		this.expectedClazz = expectedClazz;
	}

	/**
	 * 
	 * @return the class which does not have an annotation
	 */
	public final Class<?> getCausingClass() {
		return this.clazz;
	}

	/**
	 * 
	 * @return the expected class
	 */
	public final Class<? extends Annotation> getExpectedClass() {
		return this.expectedClazz;
	}

	@Override
	public String toString() {
		// Replaces the default text, so the message and cause given to the constructor do not
		// appear here.
		return "unexpected annotation parameter: " + getCausingClass().getSimpleName() + ", expected was " + getExpectedClass().getSimpleName();
	}
}
