package de.pellerio.vs.ctrl.driver;

import de.pellerio.md.beansx.BeanBase;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Provides input/output for properties
 * <p>
 */
public abstract class AbstractDriver extends BeanBase
{
	
// ________
// Const.

	/**
	 * Logger to use
	 * <p>
	 */
	protected final Logger logger = LogManager.getLogger(getClass());
	
	/**
	 * Reading timeout in milliseconds, default is 2 seconds
	 * <p>
	 * System.getProperty() key: &quot;defaultReadTimeout&quot;
	 */
	protected static final int DEFAULT_READ_TIMEOUT =
		Integer.parseInt(System.getProperty("defaultReadTimeout", "2000"));
	
	/**
	 * Delay between attempts in milliseconds
	 * <p>
	 */
	protected static final int DEFAULT_ATTEMPT_DELAY = 100;
	
	/**
	 * Number of attempts to read result
	 * <p>
	 */
	protected static final int DEFAULT_READ_ATTEMPTS = DEFAULT_READ_TIMEOUT / DEFAULT_ATTEMPT_DELAY;
	
// ______________________________
// Methods

	/**
	 * Return the location to connect to
	 * <p>
	 */
	public abstract String getLocation();

	/**
	 * Connect to a certain interface
	 * <p>
	 */
	public abstract void connect() throws IOException;
	
	/**
	 * Closes connection to a certain interface
	 * <p>
	 */
	public abstract void close() throws IOException;
	
	/**
	 * Check connection by reading something? or by opened socket?
	 * <p>
	 * Returns <code>false</code> if connection is lost or some error occurred otherwise <code>true</code>.
	 * 
	 * @return <code>true</code> if connection is active and valid, otherwise <code>false</code>
	 */
	public abstract boolean isConnected();

	/**
	 * Do some validation, e.g.: check if all fields are defined
	 * <p>
	 * 
	 * @throws InvalidObjectException Validation failed
	 * @throws IllegalStateException Driver doesn't exists -> invalid state
	 */
	public abstract void validate() throws InvalidObjectException, IllegalStateException;
	
	/**
	 * Is this driver applicable and ready to use by the model?
	 * <p>
	 * if fields are valid and connection works
	 * 
	 * @return <code>true</code> if current driver is configured and enabled, otherwise <code>false</code>
	 * 
	 * @throws InvalidObjectException Driver configuration invalid
	 * @throws IllegalStateException Connection to Driver failed -> invalid state
	 */
	public abstract boolean isApplicable() throws InvalidObjectException, IllegalStateException;
	
	/**
	 * Read properties from a certain interface
	 * <p>
	 * @throws IOException Error reading properties
	 * @throws NullPointerException Properties is null
	 */
	public abstract Map< String, Object > readProperties(String deviceName, List< AbstractUniqueProperty > properties) throws IOException;

	/**
	 * Write the argument to the interface
	 * <p>
	 */
	public abstract void writeString(String arg) throws IOException;

	/**
	 * Write property to the interface
	 * <p>
	 */
	public void writeProperty(String deviceName, AbstractUniqueProperty property, Object value) throws IOException
	{
		// The property builds the wire text from the value, for example with write expression
		// "GainRaw=%s" and value 12 it gives "GainRaw=12".
		String writeStr = property.toWriteString(value);
		// The trace message is only assembled when tracing is on, which avoids string building on
		// every write.
		if (logger.isTraceEnabled()) logger.trace("[" +
				deviceName + ":" + property.getName() + "] Writing '" + writeStr +
				"', value: <" + value + "> to '" + getLocation() + "' ...");
		writeString(writeStr);
	}

	/**
	 * Tries to reconnect. First closes connection and then reopen it
	 * <p>
	 */
	public void reconnect() throws IOException
	{
		// Close runs first, so a failing close throws before connect is tried.
		close();
		connect();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.lang.Object#clone()
	 */
	@Override
	public AbstractDriver clone() throws CloneNotSupportedException
	{
		// Cloning creates a fresh instance through the no-argument constructor, so subclasses need
		// a public one; field values are not copied here and subclasses copy their own.
		AbstractDriver driver = null;
		try
		{
			// Both reflection failures are rethrown as CloneNotSupportedException and keep only
			// the message text.
			driver = getClass().newInstance();
		} catch (InstantiationException e)
		{
			throw new CloneNotSupportedException("InstantiationException: " + e.getMessage());
		} catch (IllegalAccessException e)
		{
			throw new CloneNotSupportedException("IllegalAccessException: " + e.getMessage());
		}
		
		return driver;
	}
}
