package DalsaBex.dcpeers.dcpedatacons;

class _UpdateIntervalIndicator
{

	/**
	 * Interval in whole seconds, at least 1.
	 */
	public static final _IntInterval LEGAL_INTERVALVALUES = new _IntInterval(1, Integer.MAX_VALUE);

	/**
	 * Starts at Integer.MAX_VALUE seconds, so no update is due until a real interval is set.
	 */
	private volatile int intervalValueS = LEGAL_INTERVALVALUES.forceInside(Integer.MAX_VALUE); // default
	// is
	// the
	// largest
	// possible
	// value
	// (start
	// value)

	private volatile long nextMS = updateNextMS(); // start value

	public final int getIntervalValueS()
	{
		return this.intervalValueS;
	}

	/**
	 * @param intervalValueS
	 *            value to set: will be forced in the _IntInterval
	 * @return new value after forcing
	 */
	public final int setIntervalValueS(double intervalValueS)
	{
		// Values below 1 become 1 and NaN becomes Integer.MAX_VALUE; fractions are truncated, e.g.
		// 2.7 gives 2.
		this.intervalValueS = LEGAL_INTERVALVALUES.forceInside(intervalValueS);
		updateNextMS(); // adapted to the new interval
		return getIntervalValueS();
	}

	public final long getNextMS()
	{
		return this.nextMS;
	}

	public final long updateNextMS() // any time something is changed
	{
		return this.nextMS = calcNextMS(System.currentTimeMillis(), getIntervalValueS()); // retrieves
																							// current
																							// time
	}

	/**
	 * @param currentTimeMillis
	 *            normally = System.currentTimeMillis<br>
	 *            packet private = only to test
	 * @param intervalValueS
	 *            normally this.getIntervalValueS();<br>
	 *            packet private = only to test
	 * @return currentTimeMillis + 1000 * intervalValueS
	 */
	@Deprecated
	/* just for test */
	static long calcNextMS(long currentTimeMillis, int intervalValueS)
	{
		// Multiplies in long so large intervals do not overflow int, e.g. Integer.MAX_VALUE s is
		// about 2.1e12 ms.
		return currentTimeMillis + 1000L * intervalValueS;
	}

	/**
	 * @return true<br>
	 *         iff this.getNextMS() <= System.currentTimeMillis
	 */
	public final boolean shouldUpdate()
	{
		return shouldUpdate(System.currentTimeMillis(), getNextMS());
	}

	/**
	 * packet private : just to test
	 * 
	 * @param currentTimeMillis
	 *            normally System.currentTimeMillis()
	 * @param nextMS
	 *            normally this.getNextMS()
	 * @return true iff nextMS <= currentTimeMillis
	 */
	@Deprecated
	/* just for test */
	static boolean shouldUpdate(long currentTimeMillis, long nextMS)
	{
		// Due at the exact millisecond of nextMS as well.
		return nextMS <= currentTimeMillis; // time is over
	}

	@Override
	public String toString()
	{
		return "_OpenSeconds [intervalValueS=" + this.intervalValueS + ", nextMS=" + this.nextMS + "]";
	}
}
