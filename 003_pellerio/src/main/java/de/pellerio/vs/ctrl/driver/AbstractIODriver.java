package de.pellerio.vs.ctrl.driver;

import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Driver providing BufferedReader and BufferedWriter with
 * {@link #readProperties()} and {@link #writeProperty()} implementation
 * <p>
 * 
 */
public abstract class AbstractIODriver extends AbstractDriver
{
	
// ________
// Const.

	/**
	 * The 'readCommand' property name
	 * <p>
	 */
	public static final String PROPERTY_READ_CMD = "readCommand";

	/**
	 * Connection timeout in milliseconds, default is 3 seconds
	 * <p>
	 * System.getProperty() key: &quot;defaultConnectTimeout&quot;
	 */
	protected static final int DEFAULT_CONNECT_TIMEOUT =
		Integer.parseInt(System.getProperty("defaultConnectTimeout", "3000"));
	
// _______
// Fields

	private String readCommand;
	
	/**
	 * Reader
	 * <p>
	 */
	protected BufferedReader reader;
	
	/**
	 * Writer
	 * <p>
	 */
	protected BufferedWriter writer;
	
// ________________
// Constructor(s)
	
	public AbstractIODriver()
	{
		super();
	}
	
	public AbstractIODriver(final String readCommand)
	{
		super();
		this.readCommand = readCommand;
	}

// ______________
// Getter/Setter
	
	public String getReadCommand()
	{
		return readCommand;
	}
	
	/**
	 * Set read command to <code>readCommand</code>
	 * <p>
	 */
	public void setReadCommand(final String readCommand)
	{
		// The old value is held so listeners receive both values in the change event.
		String oldValue = this.readCommand;
		this.readCommand = readCommand;

		firePropertyChange(PROPERTY_READ_CMD, oldValue, readCommand);
	}
	
// ______________________________
// AbstractDriver methods

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.pellerio.vs.ctrl.driver.AbstractDriver#close()
	 */
	public synchronized void close() throws IOException
	{
		// Close reader
		if(reader != null)
		{
			// The finally blocks null each stream even if close throws, so a later connect does
			// not reuse a closed stream; a failure on the reader stops the writer from being
			// closed in that call.
			try
			{
				reader.close();
			} finally
			{
				reader = null;
			}
		}
		
		// Close writer
		if(writer != null)
		{
			try
			{
				writer.close();
			} finally
			{
				writer = null;
			}
		}
	}
	
	/**
	 * Read properties from a certain interface
	 * <p>
	 * @throws IOException Error reading properties
	 * @throws NullPointerException Properties is null
	 */
	public Map< String, Object > readProperties(String deviceName, List< AbstractUniqueProperty > properties) throws IOException
	{
		// A null list is rejected explicitly; an empty list returns an empty map, or in shared
		// mode still sends the command and reads one line.
		if (properties == null)
		{
			throw new NullPointerException("properties == null");
		}
		
		if (logger.isTraceEnabled())
		{
			logger.trace("[" + deviceName + "] Reading properties, driver: " + this + " ...");
		}
		
		Map< String, Object > map = new HashMap< String, Object >(properties.size());
		
		if (logger.isTraceEnabled()) logger.trace("[" + getLocation() + "]: readCommand = \"" + readCommand + "\"");

/* Behaviour:
 *  If readCommand is defined:
 *  I)   The command is sent, one line from the 'reader' is read and IS applied to all properties
 *  If readCommand is undefined:
 *  II)  For EVERY unique property one command is send and one line MUST contain
 *       this property value. The property readCommand is applied to each unique property
 */
		// Holds the read lines
		String line = null;
		
		// readCommand assigned
		if (readCommand != null && !readCommand.isEmpty())
		{
			if (logger.isTraceEnabled())
			{
				logger.trace("[" + getLocation() + "]: Writing command \"" + readCommand + "\" ...");
			}
			
			// Write command
			writeString(readCommand);
			
			if (logger.isTraceEnabled()) logger.trace("[" + getLocation() + "]: Reading line ...");

			// Read line
			line = readLine();
			
			if (logger.isTraceEnabled()) logger.trace("[" + getLocation() + "]: line \"" + line + "\"");
			
			// Line has been read but doesn't contain data, probably invalid commands?
			if (line == null || line.isEmpty())
			{
				throw new IOException("[" + deviceName + "] Read properties failed, reason: \"data is undefined\"");
			}

			// Apply data to all unique properties
			// Parse properties
			for (AbstractUniqueProperty property : properties)
			{
				// The single line read is parsed by every property, so each must pick its own
				// value out of the shared reply.
				map.put(property.getName(), property.parseValue(line));
			}
		}
		else	// readCommand not assigned
		{
			String readCmd = null;
			
			// Read EVERY unique property on its own
			for (AbstractUniqueProperty property : properties)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace("[" + deviceName + ":" + property.getName() + "] Reading unique property value...");
				}
				
				// Retrieve unique property read command
				readCmd = property.getReadCommand();
				
				if (readCmd != null && !readCmd.isEmpty())
				{
					// Write command
					writeString(readCmd);
					
					// Read line
					line = readLine();
					
					if (logger.isTraceEnabled())
					{
						logger.trace("[" + deviceName + ":" + property.getName() + "] read line: " + line);
					}
					
					// Line has been read
					if (line != null && !line.isEmpty())
					{
						Object value = null;
					
						try
						{
							// Parse property value
							value = property.parseValue(line);
							
							if (logger.isTraceEnabled())
							{
								logger.trace("[" + deviceName + ":" + property.getName() +
										"] Parsed readback value is '" + value + "', data: " + line);
							}
							
							// Check results
							if (value == null)
								throw new IOException("value is Null");
							String s = value.toString();
							if (s.isEmpty())
								throw new IOException("value is empty");
							// A value whose text is "null" is treated as invalid and stored as
							// null.
							if (s.equals("null"))
							{
								// Valid 'null' parsed?!? Set it to 'null'
								value = null;
								throw new IOException("value is 'null'");
							}
							
							if (logger.isTraceEnabled())
							{
								logger.trace("[" + deviceName + ":" + property.getName() + "] unique property value: " + value);
							}
						}
						catch (Exception e)
						{
							logger.warn("[" + deviceName + ":" + property.getName() +
									"] Parse value failed, msg = \"" + e.getMessage() + "\"");
						}
						
						// Add property and value
						map.put(property.getName(), value);
					}
					else	// line doesn't contain data
					{
						throw new IOException("[" + deviceName + ":" + property.getName() +
								"] Read unique property failed, reason: \"data is undefined\"");
					}
				}
				else	// readCmd not assigned
				{
					// Without a driver read command, every property needs its own, otherwise the
					// whole read stops here.
					throw new InvalidObjectException("[" + deviceName + ":" + property.getName() +
							"] readCommand is undefined");
				}
			} // for ()
		}
		
		return map;
	}
	
	/**
	 * Write the argument to the interface
	 * <p>
	 */
	public synchronized void writeString(String arg) throws IOException
	{
		if(arg == null)
		{
			throw new NullPointerException("arg == null!");
		}
		
		if (writer == null)
		{
			throw new NullPointerException("writer == null!");
		}
		
		// Flush is needed so the command reaches the device before the caller waits for a reply.
		writer.write(arg);
		writer.flush();
	}
	
	/**
	 * Read a number of lines from the interface
	 * <p>
	 */
	public synchronized String[] readLines(int cnt) throws IOException
	{
		if(reader == null)
		{
			throw new NullPointerException("reader == null!");
		}
		// Any cnt reads that many lines in order; a timeout on one line aborts the whole call.
		String[] lines = new String[cnt];
		int l = 0;
		while(l < cnt)
		{
			lines[l++] = readLine();
		}
		
		return lines;
	}

	/**
	 * Read one line of characters from the interface
	 * <p>
	 */
	public synchronized String readLine() throws IOException
	{
		if(reader == null)
		{
			throw new NullPointerException("reader == null!");
		}

		// Read line
		int cnt = 0;
		// Polls readiness up to DEFAULT_READ_ATTEMPTS times with DEFAULT_ATTEMPT_DELAY in between;
		// with the defaults that is 2000 / 100 = 20 polls, about 2 seconds.
		while (cnt++ < DEFAULT_READ_ATTEMPTS)
		{
			if (reader.ready())
			{
				// Once ready, readLine may still block until a full line ends, and returns null at
				// end of stream.
				return reader.readLine();
			}
			
			// Wait
			try
			{
				// An interrupt is swallowed, so the thread's interrupt status is lost and polling
				// goes on.
				Thread.sleep(DEFAULT_ATTEMPT_DELAY);
			} catch (InterruptedException e)
			{
				// Ignore this
			}
		}

		throw new IOException("Read timed out <" + getLocation() + ">");
	}

// ______________________________
// Overridden methods (Object)
	
	public String toString()
	{
		// Prints null without quotes when no command is set, and the quoted command otherwise.
		return "readCmd = " + (readCommand == null ? null : "\"" + readCommand + "\"");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.pellerio.vs.ctrl.driver.AbstractDriver#clone()
	 */
	@Override
	public AbstractIODriver clone() throws CloneNotSupportedException
	{
		AbstractIODriver driver = (AbstractIODriver) super.clone();
		
		driver.readCommand  = this.readCommand;
		
		return driver;
	}
}
