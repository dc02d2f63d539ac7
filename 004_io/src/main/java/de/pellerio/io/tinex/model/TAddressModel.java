package de.pellerio.io.tinex.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * A pool of addresses keyed by their toString() form. Only setEntries() notifies observers; add()
 * and remove() do not.
 */
public class TAddressModel extends Observable {

	private Map<String, TAddress> entries = new HashMap<String, TAddress>();

	/**
	 * @return the entries map
	 */
	public Map<String, TAddress> getEntries() {
		return entries;
	}

	/**
	 * Replaces the map of entries.
	 * 
	 * @param entries
	 */
	public void setEntries(Map<String, TAddress> entries) {
		if (entries == null) {

			throw new NullPointerException("entries == null");
		}
		// An equal map is neither stored nor announced, so observers fire only when the content
		// changes.
		if (entries.equals(this.entries)) {
			return;
		}
		// The given map is stored as is. Later changes the caller makes to it change this pool
		// without notification, and dispose() clears it.
		this.entries = entries;
		// gets propagated to any dependent model handlers
		setChanged();
		// Observers receive the collection of addresses, not the map.
		notifyObservers(entries.values());
	}

	/**
	 * Returns the TAddress instance for the specified address String.
	 * 
	 * @param address
	 * @return the TAddress or null.
	 */
	public TAddress get(String address) {
		if (address == null) {

			throw new NullPointerException("address == null");
		}
		return entries.get(address);
	}

	/**
	 * Returns the TAddress instance for the specified address object.
	 * 
	 * @param address
	 * @return the TAddress or null.
	 */
	public TAddress get(TAddress address) {
		if (address == null) {

			throw new NullPointerException("address == null");
		}
		return entries.get(address.toString());
	}

	/**
	 * Checks if the specified address is contained in the pool.
	 * 
	 * @param address
	 * @return true, if successful.
	 */
	public boolean contains(TAddress address) {
		if (address == null) {

			throw new NullPointerException("address == null");
		}
		return entries.containsKey(address.toString());
	}

	/**
	 * Adds the specified address to the pool.
	 * <p>
	 * Returns the previous value associated with specified key, or null
	 * if there was no mapping for key.
	 * 
	 * @param address
	 * @return the previous value or null.
	 */
	public TAddress add(TAddress address) {
		if (address == null) {

			throw new NullPointerException("address == null");
		}
		// Addresses with the same string form share one key, so the newer one replaces the older.
		// An address with a null context is stored under the null key.
		return entries.put(address.toString(), address);
	}

	/**
	 * Removes the specified address from the address pool.
	 * <p>
	 * Returns the previous value associated with specified key, or null
	 * if there was no mapping for key.
	 * 
	 * @param address
	 * @return the previous value or null.
	 */
	public TAddress remove(TAddress address) {
		if (address == null) {

			throw new NullPointerException("address == null");
		}
		return entries.remove(address.toString());
	}

	/**
	 * Cleans up this instance.
	 */
	public void dispose() {

		if (entries != null) {

			entries.clear();
		}
	}

	@Override
	public String toString() {

		return entries.keySet().toString();
	}
}
