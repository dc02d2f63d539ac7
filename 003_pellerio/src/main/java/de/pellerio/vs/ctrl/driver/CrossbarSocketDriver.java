package de.pellerio.vs.ctrl.driver;

import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;

import java.io.IOException;

/**
 * Driver connecting a SOCKET and providing BufferedReader and BufferedWriter with
 * {@link #readProperties()} and {@link #writeProperty()} implementation
 * <p>
 * 
 */
public class CrossbarSocketDriver extends SocketDriver
{
// ________
// Const.

	/**
	 * Reply signalling success
	 * <p>
	 */
	private static final String STRING_OK = "OK";

// ________________
// Constructor(s)
	
	public CrossbarSocketDriver()
	{
		super();
	}

	/**
	 * Constructor setting host and port
	 * <p>
	 * 
	 * @param host Host to connect to
	 * @param port Port of connection
	 */
	public CrossbarSocketDriver(final String host, final int port)
	{
		super(host, Integer.valueOf(port));
	}
	
	/**
	 * Constructor setting host, port and readCommand
	 * <p>
	 * 
	 * @param host Host to connect to
	 * @param port Port of connection
	 * @param readCommand Command sent to read the properties
	 */
	public CrossbarSocketDriver(final String host, final int port, final String readCommand)
	{
		super(host, Integer.valueOf(port), readCommand);
	}

// ______________________________
// Overridden methods (AbstractIODriver)

	/**
	 * Write property to the interface
	 * <p>
	 */
	public synchronized void writeProperty(String deviceName, AbstractUniqueProperty property, Object value) throws IOException
	{
		// Repeat until 'OK' and 'OK' received
		int cnt = 0;
		// The whole write is repeated until two consecutive "OK" replies arrive, up to
		// DEFAULT_READ_ATTEMPTS tries.
		while (cnt++ < DEFAULT_READ_ATTEMPTS)
		{
			super.writeProperty(deviceName, property, value);
			
			// First reply
			String response = readLine();
			if (response != null && response.equals(STRING_OK))
			{
				// Second reply
				response = readLine();
				if (response != null && response.equals(STRING_OK))
				{
					return;
				}
			}
			
			// Wait
			try
			{
				Thread.sleep(DEFAULT_ATTEMPT_DELAY);
			} catch (InterruptedException e)
			{
				// Ignore this
			}
		}

		// Reached only after every attempt failed to get the double acknowledgement.
		throw new IOException("Write timed out <" + property.getName() + ">");
	}
}
