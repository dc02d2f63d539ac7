package de.pellerio.vs.ctrl.driver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * A device played by the test on 127.0.0.1: takes one connection, splits what it receives into
 * commands at '\r' and sends back the handler's reply (none for null).
 */
final class Responder implements Closeable
{
	final List<String> commands = new CopyOnWriteArrayList<String>();
	private final ServerSocket server;

	Responder(UnaryOperator<String> handler) throws IOException
	{
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> serve(handler), "responder");
		thread.setDaemon(true);
		thread.start();
	}

	int port()
	{
		return server.getLocalPort();
	}

	private void serve(UnaryOperator<String> handler)
	{
		try (Socket socket = server.accept(); InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream())
		{
			StringBuilder command = new StringBuilder();
			for (int c; (c = in.read()) >= 0;)
			{
				if (c != '\r')
				{
					command.append((char) c);
					continue;
				}
				commands.add(command.toString());
				String reply = handler.apply(command.toString());
				command.setLength(0);
				if (reply != null)
				{
					out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			}
		}
		catch (IOException ignored)
		{
		}
	}

	@Override
	public void close() throws IOException
	{
		server.close();
	}

	/**
	 * The status line of the analogue camera templates (JaiM10SX/RS) for "\u0002SVD": hex fields at
	 * fixed positions; a "\u0002WC1xx" command changes the white clip of channel 1, others are ignored.
	 */
	static UnaryOperator<String> analogueCamera()
	{
		//                            0         1         2         3
		//                            012345678901234567890123456789012345
		StringBuilder status = new StringBuilder("SVD0000D70C20A50A50640640D700004F,10");
		return command -> {
			if (command.equals("\u0002SVD"))
				return status + "\n";
			if (command.startsWith("\u0002WC1"))
				status.replace(16, 18, command.substring(4));
			return null;
		};
	}
}
