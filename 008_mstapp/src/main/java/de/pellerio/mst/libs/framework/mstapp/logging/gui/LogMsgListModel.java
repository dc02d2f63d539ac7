/*
 * Swing list model over a fixed-capacity LastNObjects buffer that keeps the most recent entries.
 * Each mutator fires the list events that match how many rows the buffer holds before and after
 * the change. Reads and writes are synchronized on the model, and BESCHREIBUNG reports the current
 * size and capacity as an XML element.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.datastructures.LastNObjects;
import de.pellerio.mst.libs.framework.mstapp.util.xml.AXmlBeschreibung;
import de.pellerio.mst.libs.framework.mstapp.util.xml.IXmlBeschreibung;

import java.util.List;

import javax.swing.AbstractListModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** ListModel, das die letzten N Eintraege in einem Ringpuffer haelt. */
/*default*/  class LogMsgListModel<E> extends AbstractListModel {

	public static final String NAME = "LogMsgListModel";
	public static final int DEFAULT_SIZE = 100;
	
	/**
	 * Without a document one is created via createDocument(); if that also yields null, no element
	 * is returned.
	 */
	public IXmlBeschreibung BESCHREIBUNG = new AXmlBeschreibung() {

		@Override
		@SuppressWarnings("synthetic-access")
		public Element getBeschreibungAsElement(Document document) {

			if (document == null) {
				document = createDocument();
			}
			if (document == null) {
				return null;
			}

			Element element = document.createElement(NAME);
			element.setAttribute("size", Long.toString(getSize()));
			element.setAttribute("capacity", Long.toString(getCapacity()));

			return element;
		}
	};
	
	/** Version-Serial-String */
	private static final long serialVersionUID = 1L;

	/** Ringpuffer */
	private LastNObjects<E> buffer;

	/** .Ctor */
	public LogMsgListModel(int size) {
		super();
		this.buffer = new LastNObjects<E>(size);
	}
	
	public LogMsgListModel() { this(DEFAULT_SIZE); }

	@Override
	public synchronized int getSize() { return this.buffer.getSize(); }

	@Override
	public synchronized E getElementAt(int index) { return this.buffer.getElementAt(index); }

	public synchronized int getCapacity() { return this.buffer.getCapacity(); }

	/**
	 * The buffer is replaced by one with the new capacity, built from the old one. An equal
	 * capacity returns early, so no event is fired.
	 */
	public synchronized void setCapacity(int newCapacity) {
		int oldCapacity = this.buffer.getCapacity();
		if (oldCapacity == newCapacity) return;

		int oldSize = this.buffer.getSize();
		this.buffer = new LastNObjects<E>(newCapacity, this.buffer);
		int newSize = this.buffer.getSize();
		// The fired interval spans the entries actually held before and after the change.
		if (oldSize > newSize) {
			// Shrink List
			this.fireIntervalRemoved(this, newSize, oldSize - 1);
			if (newSize > 0) {
				// Rows kept after shrinking are reported as changed, since the entry at each
				// remaining index may differ. This is skipped when nothing remains, because the
				// interval 0..-1 would be invalid.
				this.fireContentsChanged(this, 0, newSize - 1);
			}
		} else if (oldSize < newSize) {
			// Increase List
			this.fireIntervalAdded(this, oldSize, newSize - 1);
		}
	}

	public synchronized void addElement(E obj) {
		// False means the buffer was already full and dropped its oldest entry, so the row count
		// stays the same. Example: a buffer of capacity 3 holding 3 entries fires
		// contentsChanged(0, 2) when a fourth entry is added.
		boolean sizeChanged = this.buffer.addElement(obj);
		int index = this.buffer.getSize() - 1;
		if (sizeChanged) {
			this.fireIntervalAdded(this, index, index);
		} else {
			// Puffer war voll, alle Eintraege haben sich verschoben
			this.fireContentsChanged(this, 0, index);
		}
	}

	/** Löscht die Einträge. Verweist dazu nur auf einen neuen Puffer */
	public synchronized void clear() {
		int size = getSize();

		// An empty model fires nothing, which avoids the interval 0..-1.
		if (size <= 0) return;

		// The new buffer keeps the old capacity.
		this.buffer = new LastNObjects<E>(getCapacity());
		fireIntervalRemoved(this, 0, size - 1);
	}

	public List<E> getEntries() {
		return this.buffer.getEntries();
	}

	public E getEntry(int which) {
		return this.buffer.getElementAt(which);
	}
}
