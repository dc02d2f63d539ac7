/*
 * Filter element holding a reference value and its own inversion flag, both fixed at construction.
 * The config string is the inversion prefix, then the subclass infix, then the field's long form
 * of the reference value. Equality compares field, reference value and inversion.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

/**
 * Generisches {@link AFFE}.
 * 
 * @param <R>
 *            {@link #getRefValue()}-Typ
 */
@SuppressWarnings("serial")
abstract class AFFE_Ext<E extends Serializable, L, R> extends AFFE<E, L> {

	abstract public String asStringInfix();

	private final R refValue;

	private final boolean inverted;

	public AFFE_Ext(final AField<E, L> field, final R refValue,
			final boolean invertedIn) {
		super(field);
		this.refValue = refValue;
		this.inverted = invertedIn;
	}

	public final R getRefValue() {
		return this.refValue;
	}

	public final boolean getInverted() {
		return this.inverted;
	}

	public final String asString() {
		// Example: an inverted element with infix "gleich: " and value x gives "nicht gleich: "
		// followed by getField().asStringLong(x).
		return calcInvertedPrefix() + asStringInfix()
				+ getField().asStringLong(getRefValue());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		// Inversion is left out of the hash, so an element and its inverse share a hash code but
		// are still unequal.
		result = prime * result + getField().hashCode();
		result = prime * result + ((getRefValue() == null) ? 0 : getRefValue().hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass, not instanceof, so two different AFFE_Ext subclasses with equal field, value
		// and inversion count as unequal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final AFFE_Ext<?, ?, ?> other = (AFFE_Ext<?, ?, ?>) obj;
		if (!getField().equals(other.getField())) {
			return false;
		}
		if (getRefValue() == null) {
			if (other.getRefValue() != null) {
				return false;
			}
		} else if (!getRefValue().equals(other.getRefValue())) {
			return false;
		}
		// Inversion counts for equality, so FieldFilter.add accepts an element and its inverse as
		// two entries.
		if (getInverted() != other.getInverted()) {
			return false;
		}
		return true;
	}
	

}
