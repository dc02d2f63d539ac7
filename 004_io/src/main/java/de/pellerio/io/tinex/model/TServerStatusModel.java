package de.pellerio.io.tinex.model;

import de.pellerio.io.model.ServerStatusIO;
import de.pellerio.md.collectionx.CollectionsX;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are always held through CollectionsX.observableList(). TServerStatusController rejects a
 * model whose list is not an ObservableList.
 */
public class TServerStatusModel {

	private List<ServerStatusIO> entries = new ArrayList<ServerStatusIO>(1);

	/**
	 * Default constructor.
	 */
	public TServerStatusModel() {
		// put entries into an observable list wrapper
		setEntries(entries);
	}

	/**
	 * @return the entries
	 */
	public List<ServerStatusIO> getEntries() {
		return entries;
	}

	/**
	 * @param entries
	 *            the entries to set
	 */
	public void setEntries(List<ServerStatusIO> entries) {
		// put entries into an observable list wrapper
		this.entries = CollectionsX.observableList(entries);
	}

	/**
	 * Checks if the server address is already known.
	 * 
	 * @param address
	 * @return true, if an entry has the specified address.
	 */
	public boolean contains(String address) {

		for (ServerStatusIO entry : entries) {
			// This is an exact, case-sensitive string comparison. An entry with a null address
			// throws NullPointerException here.
			if (entry.getAddress().equals(address)) return true;
		}
		return false;
	}
}
