/*
 * Keeps each registered Component in step with the current OpMode by calling the subclass's
 * setValue with whether that mode is in the component's OpModeListe. A component is set as soon as
 * it is added. Every entry is updated again whenever setOpMode or onOpModeChange delivers a
 * different mode, and repeating the same mode does nothing.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

abstract class ASetComponentValueByOpModeAndListe implements IOpModeObserver {

	class Entry {
		private final Component component;
		private final OpModeListe opModeListe;

		Entry(Component component, OpModeListe opModeListe) {
			this.component = component;
			this.opModeListe = opModeListe;
		}
	}

	private final Set<Entry> entries = new HashSet<Entry>();
	private OpMode lastOpMode;


	/**
	 * A null mode throws here; entries is still empty, so nothing is set yet.
	 */
	public ASetComponentValueByOpModeAndListe(OpMode opMode) {
		setOpMode(opMode);
	}

	/**
	 * Subclass hook; freigabe is true when the current mode is in the component's list.
	 */
	abstract void setValue(Component component, boolean freigabe);

	/**
	 * Null components, null or EMPTY_LISTE lists, and components that are already registered are
	 * only logged and ignored.
	 */
	public final void add(Component component, OpModeListe opModeListe) {
		if (component == null) {
			Logger.SWFW.warn("Strange usage component is empty");
			return;
		}
		if (opModeListe == null) {
			Logger.SWFW.warn("Strange usage opModeListe is empty");
			return;
		}
		if (opModeListe == OpModeListe.EMPTY_LISTE) {
			Logger.SWFW.warn("Strange usage opModeListe is OpModeListe.EMPTY_LISTE");
			return;
		}

		// Matching is by identity, so each component object can hold only one list.
		if (hasComponent(component)) {
			Logger.SWFW.warn("Strange usage opModeListe is Component " + component + " schon konfiguriert.");
			return;
		}

		Entry entry = new Entry(component, opModeListe);

		// Set against lastOpMode before storing, so the component reflects the current mode at
		// once.
		setValue(entry, lastOpMode);

		entries.add(entry);
	}

	public final void remove(Component component) {
		entries.remove(getEntryForComponent(component));
	}

	private Entry getEntryForComponent(Component component) {
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Entry element = (Entry) iter.next();
			if (element.component == component) {
				return element;
			}
		}
		return null;
	}

	public final boolean hasComponent(Component component) {
		return null != getEntryForComponent(component);
	}

	public final void setOpMode(OpMode opMode) {
		if (opMode == null) {
			throw new NullPointerException("opMode can not be null");
		}

		if (lastOpMode == opMode) {
			return;
		}

		lastOpMode = opMode;
		fireOpModeChanged(opMode);
	}

	@Override
	public void onOpModeChange(OpMode opMode) {
		setOpMode(opMode);
	}

	private void fireOpModeChanged(OpMode opMode) {
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			setValue((Entry) iter.next(), opMode);
		}
	}

	private final void setValue(Entry entry, OpMode opMode) {
		for (int i = 0; i < OpModeListe.VALUES.length; i++) {
			boolean b = entry.opModeListe.isInList(opMode);
			setValue(entry.component, b);
		}
	}
}
