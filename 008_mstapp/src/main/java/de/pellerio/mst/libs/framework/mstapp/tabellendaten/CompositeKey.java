package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import java.util.Arrays;

/**
 * Objekte dieser Klasse haben zusammegesetzte Schlüssel. Dadurch kann ein
 * Eintrag einer Tabelle aus zwei Schlüsseln "A2" und "B17" und zwei Werten 4 und
 * "hallo" bestehen, z.B. ( ( "A2" ; "B17" ) ; ( 4 ; "hallo" ) ).
 */
public class CompositeKey implements Comparable {

	/** Der Composite-Key ist aus mehreren Teilschluesseln aufgebaut. */
	private final Comparable[] keys;

	/**
	 * Dieser Konstruktor legt den compositen Key aus den uebergebenen Keys an.
	 * <p>
	 * Es wird mindestens ein Schluessel gefordert.
	 *
	 * @param keys die Teilschluessel.
	 *
	 */
	public CompositeKey(final Comparable... keys) {
		// Zero keys are rejected, so every key has at least one component for compareTo and
		// getKey.
		if (keys.length < 1) {
			throw new IllegalArgumentException("Es braucht mindestens einen key.");
		}

		// Cloned so later changes to the caller's array do not alter this key, its ordering or its
		// hash.
		this.keys = keys.clone();
	}

	/**
	 * Nutzt die typetypisierte Methode.
	 *
	 * @param other der andere Wert
	 * {@inheritDoc}
	 * @return result.
	 */
	@Override
	public int compareTo(final Object other) {
		// Throws ClassCastException when compared with anything but a CompositeKey.
		return compareTo((CompositeKey) other);
	}

	/**
	 * Vergleicht mich mit einem anderen CompositeKey.
	 *
	 * @param other der andere wert
	 * @return result.
	 */
	public int compareTo(final CompositeKey other) {
		// Compares component by component over the shorter key; e.g. (A2) against (A2, B17) is
		// equal on the common part, and the shorter key then sorts first.
		final int n = Math.min(getNSchluessel(), other.getNSchluessel());

		for (int i = 0; i < n; i++) {
			final int partialResult = componentCompareTo(other, i);
			if (partialResult != 0) {
				return partialResult;
			}
		}
		// bei gleichen gemeinsamen Teilschluesseln entscheidet die Anzahl der Schluessel
		return Integer.valueOf(getNSchluessel()).compareTo(Integer.valueOf(other.getNSchluessel()));
	}

	/**
	 * Vergleicht den Teilschluessel mit dem gegebenen Index.
	 *
	 * @param other der andere Wert.
	 * @param i der Index
	 * @return Vergleichsergebnis
	 */
	private int componentCompareTo(final CompositeKey other, final int i) {
		// Components at the same index must be mutually comparable; mixing types at one index
		// throws ClassCastException.
		return keys[i].compareTo(other.keys[i]);
	}

	/**
	 * Anzahl der Schlüssel im Schlüsselkomplex.
	 *
	 * @return Anz an Schlüsseln.
	 */
	public final int getNSchluessel() {
		return keys.length;
	}

	/**
	 * Hole den Schluessel mit gegebenem Index.
	 *
	 * @param index des gesuchten Schluessels, >= 0, < #keys
	 * @return der Schluessel mit dem gegebenem Index index.
	 */
	public final Comparable getKey(final int index) {
		return getKeys()[index];
	}

	/**
	 * Hole alle Schluessel.
	 *
	 * @return Alle Schluessel.
	 */
	public final Comparable[] getKeys() {
		/*
		 * Wir klonen, um zu garantieren, dass die keys Unantastbar sind
		 */
		return keys.clone();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof CompositeKey) {
			// Equality uses the component's equals, which is kept consistent with compareTo only
			// when the components are.
			return Arrays.equals(keys, ((CompositeKey) obj).keys);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(keys);
	}

	@Override
	public String toString() {
		return "CompositeKey: " + Arrays.asList(keys).toString();
	}
}
