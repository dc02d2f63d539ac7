package de.pellerio.io.tinex.util;

import de.pellerio.io.model.ServerStatusIO;
import de.pellerio.io.model.StatusIO;
import de.pellerio.io.tinex.TinePropertyIO;
import de.pellerio.io.tinex.model.TAddress;
import de.pellerio.io.tinex.model.TServerStatusModel;
import de.pellerio.io.tinex.wrapper.TDataWrapper;
import de.pellerio.md.collectionx.ObservableList;
import de.pellerio.md.collectionx.ObservableListListener;
import de.pellerio.md.concurrent.AbstractScheduler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Checks each server in the model by reading the APPVERSION property of its "#0" device. One
 * reader per server address is created, connected once and cached in readers.
 */
public class TServerStatusController extends AbstractScheduler {
	private final Logger logger;
	private TServerStatusModel serverStatusModel;
	private Map<TAddress, TinePropertyIO> readers = new HashMap<TAddress, TinePropertyIO>();

	/**
	 * Constructor without a status list model.
	 * 
	 * @param name
	 */
	public TServerStatusController(String name) {

		// the logging ...
		logger = LogManager.getLogger(getClass());
	}

	/**
	 * Constructor with a status list model.
	 * 
	 * @param name
	 * @param model
	 */
	public TServerStatusController(String name, TServerStatusModel model) {

		this(name);
		this.serverStatusModel = model;
		// get the status list ...
		List<ServerStatusIO> entries = model.getEntries();
		if (entries == null) {
			throw new IllegalArgumentException("entries == null!");
		}
		// check if observable
		if (!(entries instanceof ObservableList)) {
			throw new IllegalArgumentException(
					"model entry list is not observable");
		}
		// Added entries are checked immediately, and readers of removed entries are closed.
		ObservableList<ServerStatusIO> list = (ObservableList<ServerStatusIO>) entries;
		// handle observable list events
		list.addObservableListListener(new ObservableListHandler());
	}

	/**
	 * Returns the data model.
	 * 
	 * @return the data model.
	 */
	public TServerStatusModel getModel() {

		return serverStatusModel;
	}

	/**
	 * Schedules this service instance for invocation.
	 * <p>
	 * The model must be assigned prior to schedule invocation
	 * 
	 * @param atFixedRate
	 * @throws RejectedExecutionException
	 */
	@Override
	protected void schedule(boolean atFixedRate)
			throws RejectedExecutionException {

		// update() dereferences the model, so scheduling without one fails here instead of in the
		// scheduled task.
		if (serverStatusModel == null) {

			throw new IllegalStateException("model == null!");
		}
		super.schedule(atFixedRate);
	}

	/**
	 * Updates the status of all known servers.
	 * <p>
	 * This method throws an <tt>IllegalStateException</tt> if the
	 * <tt>getEntries()</tt> method returns <tt>null</tt> and does nothing
	 * for an empty collection.
	 */
	public void update() {

		List<ServerStatusIO> list = serverStatusModel.getEntries();
		if (list == null) {
			throw new IllegalStateException("list == null!");
		}
		if (!list.isEmpty()) {
			// just start read components ...
			update(serverStatusModel.getEntries());
		}
	}

	class StatusReader implements Callable<ServerStatusIO> {
		ServerStatusIO serverStatus;
		TinePropertyIO reader;

		public StatusReader(ServerStatusIO serverStatus, TinePropertyIO reader) {
			this.serverStatus = serverStatus;
			this.reader = reader;
		}

		@Override
		public ServerStatusIO call() throws Exception {
			Object data = null;
			try {
				data = reader.read();
				// A null read result counts as a failure. Any exception sets BAD with its message.
				if (data == null) {
					throw new NullPointerException("read failed");
				}
				serverStatus.setStatus(StatusIO.GOOD);
			} catch (Exception e) {
				serverStatus.setStatus(new StatusIO(StatusIO.EStatus.BAD, e
						.getMessage()));
			}
			return serverStatus;
		}
	}
	
	/**
	 * Reads the status of each listed server.
	 */
	private void update(java.util.List<ServerStatusIO> list) {

		if (logger.isTraceEnabled()) {
			logger.trace("Updating " + list.size() + " server status(es): "
					+ list.toString() + "...");
		}
		// get the list
		List<ServerStatusIO> unmodifiableList = Collections
				.unmodifiableList(list);
		// read all available status
		for (ServerStatusIO status : unmodifiableList) {
			// Entry addresses must parse with TAddress.valueOf(). This call is outside the try, so
			// an exception here ends the loop and later entries are not checked.
			TAddress srvAdr = TAddress.valueOf(status.getAddress());
			TinePropertyIO reader = readers.get(srvAdr);
			try {
				if (reader == null) {
					// read the APPVERSION property of the server's #0 device
					TAddress adr = new TAddress(srvAdr.getContext(), srvAdr
							.getServer(), "#0", "APPVERSION");
					// Server "/CTX/SRV" is read at "/CTX/SRV/#0/APPVERSION". The reader is cached
					// under the server address, so the next update reuses it without connecting
					// again.
					readers.put(srvAdr, reader = new TinePropertyIO(adr
							.getPropertyAddress(), TDataWrapper.NAME64));
					reader.connect();
				}
				Callable<Object> task = new CallableReader(reader);
				// The read runs on executorService, and this thread waits at most timeout in
				// timeUnit for it.
				Object response = executorService.submit(task).get(timeout,
						timeUnit);
				// Only a non-empty String response counts as GOOD. A null, another type or an
				// empty string sets BAD.
				if (response == null) {
					throw new IOException("bad response");
				}
				else {
					if (!(response instanceof String)) {
						throw new IOException("unexpected type: "
								+ response.getClass());
					}
					if (((String) response).isEmpty()) {
						throw new IOException(
								"empty response");
					}
				}
				status.setStatus(StatusIO.GOOD);
			} catch (TimeoutException e) {
				status.setStatus(new StatusIO(StatusIO.EStatus.BAD, "["
						+ reader.getAddress() + "]" + " Read timed out."));
			} catch (InterruptedException e) {
				status.setStatus(new StatusIO(StatusIO.EStatus.BAD, "["
						+ reader.getAddress() + "]"
						+ " Read interrupted, msg = '" + e.getMessage()
						+ "'."));
			} catch (ExecutionException e) {
				// The message comes from the exception thrown inside read().
				status.setStatus(new StatusIO(StatusIO.EStatus.BAD, "["
						+ reader.getAddress() + "]" + " Read failed, msg = '"
						+ e.getCause().getMessage() + "'."));
			} catch (Exception e) {
				status.setStatus(new StatusIO(StatusIO.EStatus.BAD, "["
						+ reader.getAddress() + "]" + " Read failed, msg = '"
						+ e.getMessage() + "'."));
			}
		}
	}

	// handles additions and removals, other events are ignored
	private class ObservableListHandler implements
			ObservableListListener<ServerStatusIO> {

		// intentionally disabled
		@Override
		public void listElementReplaced(ObservableList<ServerStatusIO> list,
				int index, ServerStatusIO oldElement) {
			// empty
		}

		// intentionally disabled
		@Override
		public void listElementPropertyChanged(
				ObservableList<ServerStatusIO> list, int index) {
			// empty
		}

		@Override
		public void listElementsAdded(ObservableList<ServerStatusIO> list,
				int index, int endIndex) {
			// Only the newly added range is checked, on the thread that fires the event.
			if (executorService != null) // before scheduling, the first scheduled pass checks it
				update(list.subList(index, endIndex + 1));
		}

		@Override
		public void listElementsRemoved(ObservableList<ServerStatusIO> list,
				int index, java.util.List<ServerStatusIO> removedElements) {
			// The reader is closed and dropped, so re-adding the address later creates and
			// connects a new one.
			for (ServerStatusIO serverStatus : removedElements) {
				TAddress srvAdr = TAddress.valueOf(serverStatus.getAddress());
				TinePropertyIO reader = readers.get(srvAdr);
				if (reader != null) {
					reader.close();
				}
				readers.remove(srvAdr);
			}
		}
	}

	/**
	 * Wraps read() so the caller can bound it with a timeout through a Future.
	 */
	class CallableReader implements Callable<Object> {
		private TinePropertyIO reader;

		public CallableReader(TinePropertyIO reader) {
			this.reader = reader;
		}

		@Override
		public Object call() throws Exception {
			return reader.read();
		}
	}
}
