package DalsaBex.dcpeers.dcpedatacons;

import JalveZo.DOOCSParameter;

import DalsaBex.dcpeers.ADCPeerElement;

import java.awt.Component;
import java.util.List;

/**
 * A Specialization of ADCPeerElement is DCPE_DataCon: <p>
 * But here simplified in respect of DataCon, because we <br>
 * have not a DOOCS-Address, but we have DOOCS-Parameters. These Parameters are <br>
 * designed for communication with peers inside the App.
 */
public	class DCPE_DataCon_OnlyRunMode extends	ADCPeerElement 
										implements	DCPE_DataCon
{
	/**
	 * Parameter name under which the index is reported as a string.
	 */
	public static final String P_INDEX = "index";

	private volatile String errorMessage = null;

	private volatile boolean runMode = false; //default false

	/**
	 * false until a dead time is set; true while the dead time is running
	 */
	private volatile boolean isDeadTime = false;
	/**
	 * Absolute end of the dead time in epoch milliseconds; it only ever moves forward.
	 */
	private volatile long deadtimeUntilMS = 0l;


	/**
	 * index reported as the "index" parameter
	 */
	private volatile int doocsIndex = 0;


	@Override
	public void addDoocsParameter(List<DOOCSParameter> paramLst, Component cmp)
	{
	}

	@Override
	public String[] getDOOCSPropertyAllowedValues(String parameter)
	{
		return null;
	}

	@Override
	public Object getDOOCSParameter(String parameter, Component dc,
			Object... ofArray)
	{
		// Parameter names are compared case-insensitively.
		if ("errMsg".equalsIgnoreCase(parameter))
		{
			return getErrorMessage();
		}

		if (P_INDEX.equalsIgnoreCase(parameter))
		{
			return "" + this.getDoocsIndex();
		}


		return null; // noting to react
	}

	@Override
	public void setDOOCSParameter(String parameter, String value, Component dc)
	{
		if ("errMsg".equalsIgnoreCase(parameter))
		{
			setErrorMessage(value);
		}
		else if ("deadtimeUntilMS".equalsIgnoreCase(parameter))
		{
			// A non-numeric value throws NumberFormatException to the caller.
			setAndHandleDeadtimeUntil(Long.parseLong(value));
		}
	}

	@Override
	public void setFullDoocsAddress(String doocsAddress)
	{

	}

	@Override
	public String getFullDoocsAddress()
	{
		return null;
	}

	@Override
	public void setUpdateTime(float sec)
	{

	}

	@Override
	public float getUpdateTime()
	{
		return -999f;
	}

	@Override
	public void reconnect()
	{

	}

	/**
	 * The annotation sits before the doc comment, so the doc comment is not attached to the
	 * method.
	 */
	@Override
	/**
	 * true while the dead time is running
	 */
	public final boolean isDeadTime()
	{
		return isDeadTime;
	}
	
	public void setDeadTime(boolean isDeadTime)
	{
		this.isDeadTime = isDeadTime;
	}

	@Override
	public void setRunMode(boolean bRun)
	{
		this.runMode = bRun;
	}

	@Override
	public boolean isRunMode()
	{
		return this.runMode;
	}

	public boolean isDesignMode()
	{
		return !isRunMode();
	}


	@Override
	public final String getErrorMessage()
	{
		return this.errorMessage;
	}

	public final void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public int getDoocsIndex()
	{
		return doocsIndex;
	}

	public void setDoocsIndex(int index)
	{
		this.doocsIndex = index;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Same constants as Boolean.hashCode, so the hash matches equals, which also compares only
		// runMode.
		result = prime * result + (this.runMode ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DCPE_DataCon_OnlyRunMode other = (DCPE_DataCon_OnlyRunMode) obj;
		if (this.runMode != other.runMode)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "DCPE_DataCon_OnlyRunMode [runMode=" + runMode + "]";
	}

	
	protected final void suppressReadingForADeadtime() 
	{
		setAndHandleDeadtimeUntil(System.currentTimeMillis() + retrieveDeadTimeMS());
	}




	/**
	 * @return retrieved deadTime converted in ms or 4000 as default 
	 */
	private long retrieveDeadTimeMS()
	{
		final Float dtS = retrieveDeadTimeS(); 
		// Seconds to milliseconds with truncation, e.g. 2.5 s gives 2500 ms; with no usable value
		// the default is 4000 ms.
		return dtS == null ? 4000 : (long) (dtS * 1000);
	}
	
	/**
	 * retrieves the deadTime for the DataCon
	 * @return float value, can be null in case of unset value 
	 */
	private Float retrieveDeadTimeS()
	{
		final Object oDeadTimeS = getDCPropertyValue("deadTime", null);
		if (oDeadTimeS instanceof Float)
		{
			return (Float) oDeadTimeS;
		}
		// An empty string counts as unset; text that does not parse also returns null.
		if (oDeadTimeS != null && oDeadTimeS.toString().length() > 0)
		{
			try
			{
				return Float.parseFloat(oDeadTimeS.toString());
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * changes deadtime iff needed and handles of isDeadtime()-flags for synchronization between different threads 
	 */
	private void setAndHandleDeadtimeUntil(long deadtimeUntilMS)
	{
		// An earlier or equal end is ignored, so a running dead time can be extended but never
		// shortened.
		if(deadtimeUntilMS <= this.deadtimeUntilMS) return; // no more needed
		
		this.deadtimeUntilMS = deadtimeUntilMS;
		handleDeadtimeUntil();
	}

	private void handleDeadtimeUntil()
	{
		// Starts at most one reset thread; while the flag is set, a later extension is picked up
		// by the running thread's loop.
		if (isWaitTimeLeft())
		{
			if (isDeadTime())
			{
				return;
			}
			else
			{
				setDeadTime(true);
				resetIsDeadtimeInExtraThreadAtAppropriateTime();
			}
		}
		else
		{
			setDeadTime(false);
		}
	}

	/*
	 * Sleeps until the dead time is over, also if it was extended meanwhile,
	 * then clears the dead time flag.
	 */
	private void resetIsDeadtimeInExtraThreadAtAppropriateTime()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						// Re-reads the end time after each sleep, so extensions made while
						// sleeping keep the flag set.
						while (isWaitTimeLeft()) // recycle loop
						{
							setDeadTime(true);
							// The wait is positive here, since the loop just checked that time is
							// left.
							Thread.sleep(calcWaittimeMS());
						}
						setDeadTime(false);
						break;
					}
					catch (Exception e)
					{
					}// catch InterruptedException
				}
			}
		},"DCPE_DataCon_OnlyRunMode reset dead time").start();
	}

	private long calcWaittimeMS()
	{
		return deadtimeUntilMS - System.currentTimeMillis();
	}

	/**
	 * @return true after trigger, until waittime elapsed<br>
	 */
	private boolean isWaitTimeLeft()
	{
		// Also false once the end time has passed or was never set (0).
		return 0 < calcWaittimeMS();
	}


	
}// public class DCPE_DataCon_OnlyRunMode
