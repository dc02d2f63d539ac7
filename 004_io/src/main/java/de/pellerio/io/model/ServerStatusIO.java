/*
 * Holds a server address and its latest StatusIO and notifies Observers when the status changes,
 * passing the new StatusIO as the argument.
 */
package de.pellerio.io.model;

import java.util.Observable;

public class ServerStatusIO extends Observable {
	private String address;
	private StatusIO status = new StatusIO(StatusIO.EStatus.UNKNOWN);

	public ServerStatusIO() {
	}

	public ServerStatusIO(String address) {
		setAddress(address);
	}

	public void setAddress(String address) {
		if (address == null)
			throw new NullPointerException("address == null");
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public StatusIO getStatus() {
		return status;
	}

	public void setStatus(StatusIO status) {
		if (status == null)
			throw new NullPointerException("status == null");
		// Equality follows StatusIO.equals, so a new GOOD with another message is dropped
		// silently, while a BAD with a different message notifies.
		if (status.equals(this.status))
			return;
		this.status = status;
		setChanged();
		notifyObservers(status);
	}

	@Override
	public String toString() {
		return address + " -> " + status;
	}
}
