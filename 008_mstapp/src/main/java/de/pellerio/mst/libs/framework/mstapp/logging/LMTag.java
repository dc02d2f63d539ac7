/*
 * Named tags attached to LogMsg entries, kept in a class-wide registry so each name exists once
 * and can be found with get. Creating a plain tag also creates its counterpart named with the
 * prefix 'Nicht', and getInvertedTag switches between the two by name. Equality is identity; since
 * names are unique, no two tags share a name.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import java.util.LinkedList;
import java.util.List;

public final class LMTag {

	private static final String INVERSIONPREFIX = "Nicht";

	/**
	 * Declared before the tag constants because static fields initialize in textual order and the
	 * constructor adds to this list.
	 */
	private static final List<LMTag> instantiatedTags = new LinkedList<LMTag>();

	public static final LMTag NachSrvTineLog = new LMTag("NachTineLogSrv");
	public static final LMTag NachDateiStdLog = new LMTag("NachDateiStdLog");
	/**
	 * Looks up the counterpart made automatically by the NachDateiStdLog constructor, named
	 * 'NichtNachDateiStdLog'.
	 */
	public static final LMTag NichtNachDateiStdLog = NachDateiStdLog
			.getInvertedTag();

	/**
	 * These tags and their 'Nicht' counterparts are registered only when this nested class is
	 * first initialized, so get("1_Tage") returns null before that.
	 */
	public static final class NachDateiTemp {
		public static final LMTag Ein_Tag = new LMTag("1_Tage");
		public static final LMTag Zehn_Tage = new LMTag("10_Tage");
		public static final LMTag Hundert_Tage = new LMTag("100_Tage");
	}

	public static boolean exists(String tagName) {
		return get(tagName) != null;
	}

	public static LMTag get(String tagName) {
		synchronized (LMTag.class) {

			for (LMTag tag : instantiatedTags) {
				if (tag.name.equals(tagName)) {
					return tag;
				}
			}

			return null;
		}
	}

	/**
	 * Erzeugt einen Tag; zu einem nicht invertierten Tag wird der invertierte
	 * Tag gleich mit erzeugt.
	 */
	public LMTag(String tagName) throws IllegalArgumentException {
		// Rejects null, empty and already registered names; creating 'NichtNachDateiStdLog'
		// directly throws because the NachDateiStdLog constructor already made it.
		checkTagName(tagName);

		name = tagName;
		// A name counts as inverted only if it has the prefix and the name without it is already
		// registered; 'NichtFoo' with no 'Foo' is a plain tag and gets its own counterpart
		// 'NichtNichtFoo'.
		isInverted = isInverted(tagName);

		// The nested constructor re-enters this class lock; the counterpart finds this tag already
		// registered, so it counts as inverted and the recursion stops after one level.
		synchronized (LMTag.class) {
			instantiatedTags.add(this);

			// invertierten Tag mit erzeugen
			if (!isInverted)
				new LMTag(toggleName(tagName));
		}
	}

	private void checkTagName(String tagName) throws IllegalArgumentException {
		if (tagName == null) {
			throw new IllegalArgumentException("TagName darf nicht null sein.");
		}

		if (tagName.isEmpty()) {
			throw new IllegalArgumentException(
					"TagName darf nicht empty sein.");
		}

		if (get(tagName) != null) {
			throw new IllegalArgumentException(
					"TagName darf nicht existieren.");
		}
	}

	private final String name;
	private final boolean isInverted;

	public final String getName() {
		return name;
	}

	public final boolean isInverted() {
		return isInverted;
	}

	public final LMTag getInvertedTag() {
		// Adds the prefix for a plain tag and removes it for an inverted one; both tags of a pair
		// are registered together, so the lookup finds the partner.
		return get(toggleName(getName()));
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	private boolean isInverted(String tagName) {
		return tagName.startsWith(INVERSIONPREFIX)
				&& exists(removeInversionPrefix(tagName));
	}

	/**
	 * Relies on the isInverted field, which the constructor sets before calling this.
	 */
	private String toggleName(String tagName) {
		return isInverted() ? removeInversionPrefix(tagName)
				: addInversionPrefix(tagName);
	}

	private String addInversionPrefix(String tagName) {
		return INVERSIONPREFIX + tagName;
	}

	private String removeInversionPrefix(String tagName) {
		return tagName.substring(INVERSIONPREFIX.length());
	}

}
