/*
 * Abstract filter element tied to one field of a log message type. Subclasses supply the raw test
 * in passesForInvertedIsFalse, and passes applies the inversion flag on top of it. Factories
 * create elements on demand, and getFFE finds the first factory whose product has exactly the
 * requested class.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Filter-Element (FFE) fuer ein {@link AField}.
 */
@SuppressWarnings("serial")
abstract class AFFE<E extends Serializable, L> implements Cloneable {
	final private AField<E, L> field;

	/**
	 * Prefix marking an inverted element in config strings; AField.fromString strips it off again
	 * when parsing.
	 */
	final static String INVERTED_TOKEN = "nicht ";
	final static String INFIX_TERMINATOR = ": ";

	AFFE(final AField<E, L> fieldArg) {
		this.field = fieldArg;
	}
	
	/**
	 * Gibt String als config string zurueck um diesen spaeter wieder leicht parsen zu koennen.
	 * 
	 * @see AField#fromString(String)
	 */
	public abstract String asString();

	public final AField<E, L> getField() {
		return this.field;
	}

	public abstract boolean equals(Object obj);

	public abstract int hashCode();
	
	/**
	 * Raw test of the value, ignoring inversion; passes negates it when getInverted is true.
	 */
	abstract boolean passesForInvertedIsFalse(final E eIn);

	public boolean getInverted() {
		return false;
	}

	/**
	 * Example: if an element matches "ERROR" and is inverted, the value "ERROR" gives false and
	 * "INFO" gives true.
	 */
	public final boolean passes(final E eIn) {
		if (getInverted()) {
			return (!passesForInvertedIsFalse(eIn));
		}
		return passesForInvertedIsFalse(eIn);
	}

	@Override
	protected abstract Object clone();

	final String calcInvertedPrefix() {
		return getInverted() ? INVERTED_TOKEN : "";
	}

	/**
	 * Status fuer die GUITab um gegebenenfalls Fehlermeldungen auszugeben.
	 */
	public String getProblems() {
		return "";
	}
	
	/**
	 * With the default empty list, getFFE always returns null.
	 */
	public List<AFFEFactory<E, L>> getFactories() {
		return Collections.emptyList();
	}
	
	/**
	 * Returns an element from the first factory whose created object has exactly the class clazz;
	 * subclasses do not match. Null factories and null products are skipped, and null is returned
	 * if nothing fits.
	 */
	@SuppressWarnings("unchecked")
	public <F extends AFFE<E, L>> F getFFE(final Class<F> clazz) {
		final List<AFFE.AFFEFactory<E, L>> factories = getFactories();
		for (final AFFEFactory<E, L> factory : factories) {
			if (null != createFfeCandidate(clazz, factory)) {
				return createFfeCandidate(clazz, factory);
			}
		}
		return null;
	}

	private <F> F createFfeCandidate(final Class<F> clazz,
			@SuppressWarnings("rawtypes") final AFFEFactory factory) {
		if (factory == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		final F ffeCandidate = (F) factory.create();
		if (ffeCandidate == null || !ffeCandidate.getClass().equals(clazz)) {
			return null;
		}
		return ffeCandidate;
	}

	abstract static class AFFEFactory<E extends Serializable, L> {
		public abstract AFFE<E, L> create();
		/**
		 * The text of a freshly created element, or "" when create returns null.
		 */
		public String asString() {
			final AFFE<E, L> factory = create();
			return factory==null ? "" : factory.asString();
		}
	}

}
