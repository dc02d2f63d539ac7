/*
 * Value object pairing an EStatus with an optional message and a millisecond timestamp, with
 * shared constants for each state and predicates for single or combined states. Equality ignores
 * the timestamp and compares the message only for BAD.
 */
package de.pellerio.io.model;

public class StatusIO {
	public static final StatusIO UNKNOWN = new StatusIO(EStatus.UNKNOWN);
	public static final StatusIO PROCESSING = new StatusIO(EStatus.PROCESSING);
	public static final StatusIO GOOD = new StatusIO(EStatus.GOOD);
	public static final StatusIO BAD = new StatusIO(EStatus.BAD);
	public static final StatusIO CANCELLED = new StatusIO(EStatus.CANCELLED);
	EStatus status;
	String message;
	long timestamp;

	public StatusIO(EStatus status) {
		// The shorter constructors stamp the current wall-clock time.
		this(status, null, System.currentTimeMillis());
	}

	public StatusIO(EStatus status, String message) {
		this(status, message, System.currentTimeMillis());
	}

	public StatusIO(EStatus status, String message, long timestamp) {
		this.status = status;
		this.message = message;
		this.timestamp = timestamp;
	}

	public void setStatus(EStatus status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public EStatus getStatus() {
		return status;
	}

	public String getMessage() {
		// Without a message the state name stands in, e.g. "PROCESSING".
		return message == null ? status.name() : message;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public boolean isGood() {
		return status.equals(EStatus.GOOD);
	}

	public boolean isProcessing() {
		return status.equals(EStatus.PROCESSING);
	}

	public boolean isBad() {
		return status.equals(EStatus.BAD);
	}

	public boolean isUnknown() {
		return status.equals(EStatus.UNKNOWN);
	}

	/**
	 * CANCELLED satisfies neither combined predicate.
	 */
	public boolean isGoodOrPropessing() {
		return status.equals(EStatus.PROCESSING) || status.equals(EStatus.GOOD);
	}

	public boolean isUnknownOrBad() {
		return status.equals(EStatus.UNKNOWN) || status.equals(EStatus.BAD);
	}

	public enum EStatus {UNKNOWN, PROCESSING, GOOD, BAD, CANCELLED}

	@Override
	public String toString() {
		// GOOD always prints without its message; other states append the message in brackets,
		// e.g. BAD with "timeout" gives "BAD(timeout)".
		if (EStatus.GOOD.equals(status))
			return EStatus.GOOD.name();
		return status + (message == null ? "" : "(" + message + ")");
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		StatusIO tstatus = (StatusIO) obj;
		if (status == null)
			return tstatus.status == null;
		boolean b = status.equals(tstatus.status);
		// Only BAD compares messages, so two GOOD instances with different messages count as
		// equal, which makes ServerStatusIO.setStatus skip them.
		if (b && status.equals(EStatus.BAD)) {
			if (message == null)
				return tstatus.message == null;
			else
				return message.equals(tstatus.message);
		}
		return b;
	}
}
