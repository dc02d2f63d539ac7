package DalsaBex.dcpeers.dcpedatacons;

class _IntInterval
{
	public final int iMin;
	public final int iMax;

	public static boolean isInside(int iVal, int iMin, int iMax)
	{
		// Both bounds are inclusive.
		return iMin <= iVal && iVal <= iMax;
	}

	/**
	 * @throws IllegalArgumentException
	 *             iff not (iMin <= iMax)
	 */
	_IntInterval(int iMin, int iMax)
	{
		// Fields are assigned first so the exception message can show both bounds.
		this.iMin = iMin;
		this.iMax = iMax;
		if (!(iMin <= iMax))
		{
			throw new IllegalArgumentException("iMin <= iMax violated in " + this);
		}
	}

	/**
	 * @return true iff iMin <= iVal <= iMax
	 */
	public final boolean isInside(int iVal)
	{
		return isInside(iVal, this.iMin, this.iMax);
	}


	/**
	 * Values in range are truncated toward zero, e.g. 3.9 gives 3; values above iMax or NaN give
	 * iMax.
	 */
	public final int forceInside(double anyValue)
	{
		if (anyValue < this.iMin)
		{
			return this.iMin;
		}

		if (anyValue > this.iMax)
		{
			return this.iMax;
		}

		if (anyValue <= this.iMax) // -> iMin <= anyValue <= iMax -> cast to int
		{
			return (int) anyValue;
		}
		// else
		return this.iMax; // not comparable (NaN) -> take iMax
	}

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName() + " ( " + this.iMin + ", " + this.iMax + ")";
	}

}
