package de.pellerio.mst.libs.framework.mstapp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Mail talks SMTP to smtp.mailhost.example:25, which target/hosts maps to 127.0.0.1. */
class MailTest {

	@Test
	void sendsToAServerThatWantsEachReplyReadAndKeepsLinesStartingWithADot() throws Exception {
		final ServerSocket server = new ServerSocket();
		try {
			// Binding port 25 can fail when the port is taken or needs privileges. assumeTrue then
			// skips the test instead of failing it.
			server.bind(new InetSocketAddress("127.0.0.1", 25));
		} catch (IOException e) {
			server.close();
			assumeTrue(false, "port 25 not free: " + e);
		}
		final List<String> data = new ArrayList<String>();
		final Thread smtp = new Thread(() -> serveOneSession(server, data));
		smtp.start();

		final Mail mail = new Mail();
		mail.sendMail("Betreff", "a\r\n.b\r\nc", "", new String[] { "dev@mailhost.example" }, null);
		// Waits at most ten seconds for the session to end before closing the socket.
		smtp.join(10000);
		server.close();

		assertEquals(0, mail.getError().getIntegerValue(), mail.getError().getName());
		// Because the server strips one leading dot, receiving ".b" means Mail sent "..b".
		assertEquals(List.of("Subject:Betreff", "a", ".b", "c", "", "QUIT"), data);
	}

	/** Like a strict server: a command sent before the reply to the last one gets 554 and ends the session. */
	private static void serveOneSession(ServerSocket server, List<String> data) {
		try (Socket s = server.accept()) {
			s.setSoTimeout(5000);
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
			final Writer out = new OutputStreamWriter(s.getOutputStream(), "US-ASCII");
			String reply = "220 test";
			while (true) {
				// The pause gives a client that sends early the time to do so. Any input readable
				// before the reply is written counts as a protocol violation.
				Thread.sleep(100);
				if (in.ready()) {
					out.write("554 SMTP synchronization error\r\n");
					out.flush();
					return;
				}
				out.write(reply + "\r\n");
				out.flush();
				if (reply.startsWith("221")) {
					data.add("QUIT");
					return;
				}
				if (reply.startsWith("354")) {
					for (String line = in.readLine(); !".".equals(line); line = in.readLine()) {
						data.add(line.startsWith(".") ? line.substring(1) : line);
					}
					reply = "250 queued";
					continue;
				}
				final String line = in.readLine();
				if (line == null) {
					// Null means the client closed the connection.
					return;
				}
				final String cmd = line.toUpperCase();
				reply = cmd.startsWith("DATA") ? "354 go" : cmd.startsWith("QUIT") ? "221 bye" : "250 ok";
			}
		} catch (Exception e) {
			// Errors land in data, so the final assertEquals shows them.
			data.add("server: " + e);
		}
	}
}
