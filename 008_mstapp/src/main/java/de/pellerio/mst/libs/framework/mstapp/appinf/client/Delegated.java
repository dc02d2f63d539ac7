/*
 * Forwards calls by reflection to a target object or class that is fixed at construction. A
 * constructor stores the target, obtains it from a static no-argument factory method named by
 * strings, or stores the exception that prevented this. A stored exception marks the wrapper as
 * unavailable. The getDelegatedResult overloads derive parameter types from the arguments, look up
 * a public method by exact signature and invoke it. Reflection failures are wrapped in
 * UnsupportedOperationException.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * This class implements a delegation pattern that forwards calls via reflection
 * to a wrapped object or class.
 */
class Delegated implements IDelegated {
	/**
	 * Receiver for invocations; for the Class constructor it is the Class object itself, which
	 * reflective invocation ignores when the method is static.
	 */
	private final Object delegateTo;
	private final Class<?> delegatedClass;
	/**
	 * Non-null only when the target could not be created; isInformationAvailable depends on this
	 * field alone.
	 */
	private final Exception error;

	Delegated(Object delegateTo) {
		assert delegateTo != null:"Object to delegate to must not be null";
		this.delegateTo= delegateTo;
		this.delegatedClass= delegateTo.getClass();
		this.error= null;
	}

	Delegated(Class<?> delegatedClass) {
		assert delegatedClass != null:"Object to delegate to must not be null";
		this.delegateTo= delegatedClass;
		this.delegatedClass= delegatedClass;
		this.error= null;
	}

	Delegated(Exception classNotFound) {
		this.delegateTo= null;
		this.delegatedClass= null;
		this.error= classNotFound;
	}

	/**
	 * Takes name of class to delegate to and calls the static method defined by factoryMethod.
	 * @param nameOfClass Valid name of class
	 * @param factoryMethod method to call. Must be defined as a static factory method without parameters that returns the instance of the delegated class.
	 */
	public Delegated(String nameOfClass, String factoryMethod) {
		// These locals are set in both branches, so each final field is assigned exactly once
		// after the try.
		Exception exception;
		Object theDelegated;
		Class<?> theDelegatedClass;

		try {
			Class<?> theClass= Class.forName(nameOfClass);
			exception= null;
			
			Class<?>[] parameter= null;
			// A null parameter-type array selects the method with no parameters, and invoking with
			// a null argument array passes no arguments.
			Method getInstance= theClass.getMethod(factoryMethod, parameter);
			theDelegated= getInstance.invoke(theClass, (Object[])null);
			theDelegatedClass= theDelegated.getClass();
		}
		catch (Exception e) {
			// Any failure is stored instead of thrown, including a factory that returns null and
			// then fails at getClass.
			theDelegated= null;
			theDelegatedClass= null;
			exception= e;
			Logger.SWFW.warn("Catched constructors exception", e);
		}

		this.delegateTo= theDelegated;
		this.delegatedClass= theDelegatedClass;
		this.error= exception;
	}

	@Override
	public boolean isInformationAvailable() {
		return error == null;
	}

	@Override
	public Exception getFailureReason() {
		return error;
	}

	protected Object getDelegatedResult(String nameOfMethod) throws UnsupportedOperationException , IllegalArgumentException {
		Object[] parameter= null;
		return getDelegatedResult(nameOfMethod, parameter);
	}

	protected Object getDelegatedResult(String nameOfMethod, URL url) throws UnsupportedOperationException , IllegalArgumentException {
		Object[] parameter= {url};
		return getDelegatedResult(nameOfMethod, parameter);
	}

	protected Object getDelegatedResult(String nameOfMethod, Object[] parameter) throws UnsupportedOperationException , IllegalArgumentException {
		Class<?>[] parameterKind;

		if (parameter == null) {
			parameterKind= null;
		}
		else {
			// Parameter types come from the runtime classes of the arguments, so lookup needs an
			// exactly matching declaration: arguments {URL, String} find only a method declared
			// (URL, String), and a null element fails here.
			parameterKind= new Class[parameter.length];
			for (int i= 0; i < parameter.length; i++) {
				parameterKind[i]= parameter[i].getClass();
			}
		}
		return getDelegatedResult(nameOfMethod, parameterKind, parameter);
	}

	protected Object getDelegatedResult(String nameOfMethod, Class<?>[] parameterKind, Object[] parameter) throws UnsupportedOperationException , IllegalArgumentException {
		if (isInformationAvailable()) {
			try {
				// getMethod searches public methods, inherited ones included; primitive results
				// come back boxed and void methods yield null.
				Method method= delegatedClass.getMethod(nameOfMethod, parameterKind);
				return method.invoke(delegateTo, parameter);
			}
			catch (NoSuchMethodException e) {
				// The public methods of the target are printed to standard output before each
				// failure is rethrown, showing which signatures exist.
				listMethods();
				e.printStackTrace();
				throw new UnsupportedOperationException(nameOfMethod+" is not supported by "+delegateTo.getClass().getCanonicalName(), e);
			}
			catch (IllegalAccessException e) {
				listMethods();
				throw new UnsupportedOperationException(nameOfMethod+" is not accessible by "+delegateTo.getClass().getCanonicalName(), e);
			}
			catch (InvocationTargetException e) {
				listMethods();
				throw new UnsupportedOperationException(nameOfMethod+" of "+delegateTo.getClass().getCanonicalName()+" fails with error", e);
			}
		}
		throw new IllegalStateException("There's no valid delegate.", getFailureReason());
	}

	protected void debug(Object output) {
		String message= output.toString();
		System.out.println(message);
	}

	private void listMethods() {
		debug("+++ Available methods +++");
		for (Method method : delegateTo.getClass().getMethods()) {
			debug(method.getName());
			debug("--- parameter ---");
			for (Class<?> type : method.getParameterTypes()) {
				debug(type.getCanonicalName());
			}
		}
	}

	protected Object getDelegatedResult(String nameOfMethod, int value) throws UnsupportedOperationException , IllegalArgumentException {
		Object[] parameter= {value};
		// The type is given as int.class because the boxed argument's runtime class is Integer,
		// which would not match an int parameter; for example getDelegatedResult("getDescription",
		// 0) looks up getDescription(int).
		Class<?>[] parameterKind= {int.class};
		return getDelegatedResult(nameOfMethod, parameterKind, parameter);
	}
}
