package de.pellerio.mst.libs.util.helper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The ring buffer is a buffer that can be inserted only to a maximal size.
 * 
 *
 */
public class RingBuffer<E> {

	public static final int DEFAULT_ELEMENTS = 10;

	private final LinkedList<E> list;
	/**
	 * Index of the next slot to write; the newest entry sits just before it, wrapping to the end.
	 */
	private int element = 0;
	private final int maxElements;

	/**
	 * Constructor to generate a ring buffer with a given maximal number of
	 * elements.
	 * 
	 * @param maxElements that are allowed to be inserted until overwriting takes place.
	 */
	public RingBuffer(final int maxElements) {
		this.list = new LinkedList<>();
		this.element = 0;
		// Capacities below 10 are raised to 10, so 3 gives a buffer of 10.
		this.maxElements = (maxElements < DEFAULT_ELEMENTS ? DEFAULT_ELEMENTS : maxElements);
	}

	/**
	 * Constructor to generate a ring buffer by cloning the buffer.
	 * 
	 * @param toClone
	 *            ring buffer that is cloned into a new instance.
	 */
	public RingBuffer(final RingBuffer<E> toClone) {
		this.list = new LinkedList<>(toClone.list);
		this.element = toClone.element;
		this.maxElements = toClone.maxElements;
	}

	/**
	 * Clears the entire buffer.
	 */
	public void clear() {
		this.list.clear();
		this.element = 0;
	}

	/**
	 * Appends the given element to the ring buffer. If the number of elements was
	 * reached and the buffer will be filled further, the first element will be
	 * overwritten.
	 * 
	 * @param e element to be appended to the ring buffer
	 */
	public void add(final E e) {
		if (this.list.size() == this.maxElements) {
			// When full, overwrites the oldest entry at the write index; with capacity 10 the 11th
			// add replaces slot 0.
			this.list.set(this.element, e);
		} else {
			this.list.add(this.element, e);
		}

		increase();
	}

	/**
	 * gets the last element, that was inserted in the buffer. The buffer is not
	 * reduced.
	 * 
	 * @return last buffer element. In case of an empty buffer null is returned.
	 */
	public E get() {
		// Write index 0 means the newest entry is the last list slot.
		return isEmpty() ? null : this.list.get(this.element == 0 ? this.list.size() - 1 : this.element - 1);
	}

	/**
	 * This methods give back the calculated collection in the correct order. It
	 * shall be created on the basis of an actual linked-list. So the elements of
	 * the list are shifted and therefore the operation onto the collection is
	 * rather expensive.
	 * 
	 * @return linked list of the entire buffer
	 */
	public Collection<E> getCollection() {
		final LinkedList<E> col = new LinkedList<>();
		final RingBuffer<E> copy = new RingBuffer<>(this);
		E tmp = null;

		// Removes newest first from a copy and prepends each, ending oldest first; the buffer itself
		// keeps its contents.
		while ((tmp = copy.remove()) != null) {
			col.addFirst(tmp);
		}

		return Collections.unmodifiableCollection(col);
	}

	/**
	 * Operation iterates over the entire collection in the order of the insertion.
	 * It is recommended to use this method only for an entire recognition of the
	 * ring buffer.
	 * 
	 * @return iterator of the entire ring buffer
	 */
	public Iterator<E> iterator() {
		return getCollection().iterator();
	}

	/**
	 * Removes and returns the last element that was added to the ring buffer. If
	 * the buffer is empty or no more elements are present, then null.
	 * 
	 * @return last element added to the ring buffer.
	 */
	public E remove() {
		if (isEmpty()) {
			return null;
		}

		decrease();
		// Removing from the list shifts later slots left, so after wrap-around the write index and
		// list order no longer line up as before.
		return this.list.remove(this.element);
	}

	private int decrease() {
		// Stepping back from 0 wraps to the last list slot, which is below maxElements when not
		// full.
		this.element = (this.element - 1 < 0 ? this.list.size() - 1 : (this.element - 1) % this.maxElements);
		return this.element;
	}

	private int increase() {
		// Wraps to 0 at capacity, e.g. 9 becomes 0 when maxElements is 10.
		this.element = (this.element + 1) % this.maxElements;
		return this.element;
	}

	/**
	 * This method shall only print the last entry and does not to be removed. If
	 * the ring is empty then null is returned.
	 * 
	 * @return last entry in the buffer or null if the buffer is empty
	 */
	public E peek() {
		return get();
	}

	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public int size() {
		return this.list.size();
	}

	/**
	 * Exception is thrown if the buffer is empty.
	 * 
	 *
	 */
	public static final class EmptyQueueException extends RuntimeException {

		private static final long serialVersionUID = -2975874392968061846L;

		/**
		 * Default constructor
		 */
		public EmptyQueueException() {
			super();
		}

		/**
		 * Constructor to add a message and the throwable related to it.
		 * 
		 * @param message
		 *            description of the error
		 * @param cause
		 *            of the exception
		 */
		public EmptyQueueException(final String message, final Throwable cause) {
			super(message, cause);
		}

		/**
		 * Constructor to add message to the exception.
		 * 
		 * @param message
		 *            description of the error
		 */
		public EmptyQueueException(final String message) {
			super(message);
		}

		/**
		 * Constructor to add related throwable to this exception.
		 * 
		 * @param cause
		 *            of the exception
		 */
		public EmptyQueueException(final Throwable cause) {
			super(cause);
		}
	}
}
