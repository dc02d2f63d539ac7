/*
 * Sends plain-text mail by speaking SMTP directly over a socket to a fixed host on port 25.
 * `sendMail` fills in defaults for recipients, sender, subject and body, then runs one full SMTP
 * dialog per recipient on its own connection. Each command goes out through `sendLine`, and
 * `readReply` checks the server's status digit before the next step. The outcome is kept in
 * `error`, which `getError` returns.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.appinf.IContactInformation;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.tine.types.NAME64I;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class Mail
{
	// ueber socket
	private final String HOST_SMTP = "smtp.mailhost.example";
	private final int PORT_SMTP = 25;
	private final String DEFAULT_SENDER = "automatic-notification@mailhost.example";
	/**
	 * Holds the result of the last sendMail call as a message with a numeric code, where 0 means
	 * success and 1 to 3 mark the failure kinds set in sendMail.
	 */
	private NAME64I error = new NAME64I( "success", 0 );

	//**************************************************************************
	private String[] getReceipient( String[] rec  )
	//**************************************************************************
	{
		String[] s = null;

		// Without explicit recipients, the single address comes from the contact data of the
		// application information. If that lookup throws, the method returns null and sendMail
		// stops with code 1.
		if ( rec == null )
		{
			try
			{
			    IApp app = ApplikationKind.Automatic.getApplicationInformation();
			    IContactInformation contactTo = app.getContact();        // Metadaten zur Applikation
			    s = new String[1];
			    s[0] = contactTo.getEmail();
			}
			catch ( Throwable t )
			{
			    Logger.SWFW.error( "Empfänger, keine gültige Mail Addresse: " + t.getMessage(), t );
			}
		}
		else
		{
			s = rec;
		}
		return s;
	}

	//**************************************************************************
	private String getSender( String sender  )
	//**************************************************************************
	{
		String s = sender;
		if ( s == null )
		{
			s = DEFAULT_SENDER;
		}

		return s;
	}

	//**************************************************************************
	private String getAuthor( String entryAuthor  )
	//**************************************************************************
	{
		String s = "";

		// Only a non-empty author produces a prefix, for example "Autor, Smith" followed by a
		// blank line, ahead of the body text.
		if ( entryAuthor != null && entryAuthor.length() >= 1 )
		{
			s = "Autor, " + entryAuthor + "\r\n\r\n";
		}

		return s;
	}

	//**************************************************************************
	private String getBody( String entryAuthor, String body  )
	//**************************************************************************
	{
		String s = "Es wurde kein Text als Parameter übergeben\r\nNo text was submitted";
		String author = getAuthor( entryAuthor );

		if ( body != null && body.length() >= 1 )
		{
			s = body;
		}

		// The body ends the SMTP DATA block with a lone "." line, so it has to
		// come last in the stream.
		s = ( author + s ).replaceAll( "(?m)^\\.", ".." ) + "\r\n\r\n.\r\n";

		return s;
	}

	//**************************************************************************
	private String getSubject( String subject  )
	//**************************************************************************
	{
		String s = "Mail vom MstApp, kein Betreff; Mail from MstApp, no subject";

		if ( subject != null && subject.length() >= 1 )
		{
			s = subject;
		}

		// The subject line is the only header written before the body text in the DATA block.
		s = "Subject:" + s + "\r\n";

		return s;
	}


	//**************************************************************************
	private void sendLine( BufferedWriter bw, String line ) throws IOException
	//**************************************************************************
	{
		final boolean DEBUG = false;

		if ( DEBUG ) System.out.print( line );

		bw.write( line );
		// Each command is flushed at once so its reply can be read before the next one.
		bw.flush();
	}

	//**************************************************************************
	private void readReply( BufferedReader br, String expected ) throws IOException
	//**************************************************************************
	{
		// In multi-line replies every line except the last has '-' at index 3 ("250-SIZE" … "250
		// OK"), so only the final line's status is checked.
		String line = br.readLine();
		while ( line != null && line.length() > 3 && line.charAt( 3 ) == '-' )
		{
			line = br.readLine();
		}
		// Only the first digit is compared, so "2" accepts any 2xx reply. A closed connection
		// (null) also throws.
		if ( line == null || !line.startsWith( expected ) )
		{
			throw new IOException( "SMTP Antwort: " + line );
		}
	}

	//**************************************************************************
	public void sendMail( String subj, String bd, String entryAuthor, String[] to, String from  )
	//**************************************************************************
	{
		String[] rec =  getReceipient( to );
		String sender = getSender( from );

		//Autor wird im Parameter entryAuthor übergeben
		String body = getBody(entryAuthor, bd);

		String subject = getSubject(subj);

		// This is set before sending, so it stays as the result unless one of the failure branches
		// below replaces it.
		error = new NAME64I( "Mail erfolgreich versendet", 0 );

		if ( rec == null )
		{
			//ohne Überpruefung würde der Aufruf von rec.length zu einem Fehler fuehren
            Logger.SWFW.error( "Mail kann nicht versendet werden, da der Empfänger null ist" );
			error = new NAME64I( "Empfänger ist null", 1 );
			return;
		}

		try
		{
			// Each recipient gets its own connection and dialog. The first exception ends the
			// loop, so later recipients in the array get no mail.
			for ( int i = 0; i < rec.length; i++ )
			{
				Socket socket = new Socket( HOST_SMTP, PORT_SMTP );
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
				BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				Logger.SWFW.info( "[ANFANG_MAIL] " + rec[i] );

				// The server speaks first, so its greeting has to be read before HELO is sent.
				readReply( br, "2" );
			    sendLine( bw, "Helo "         + HOST_SMTP + "\r\n" );
				readReply( br, "2" );
				sendLine( bw, "MAIL FROM:<"   + sender    + ">\r\n" );
				readReply( br, "2" );
				sendLine( bw, "RCPT TO:"      + rec[i]    + "\r\n" );
				readReply( br, "2" );
				sendLine( bw, "DATA\r\n" );
				// DATA is accepted with a 3xx reply (354), not 2xx, before the content may be
				// sent.
				readReply( br, "3" );
				// The body already ends with the "." terminator line, so the next reply is the
				// server's verdict on the whole message.
				sendLine( bw, subject + body );
				readReply( br, "2" );
				sendLine( bw, "QUIT\r\n" );
				readReply( br, "2" );

				bw.close();

				socket.close();

				Logger.SWFW.info( "[ENDE_MAIL] " + rec[i] );
		    }
		}
		catch ( UnknownHostException ex )
		{
		    Logger.SWFW.error( HOST_SMTP + " nicht gefunden", ex );
			error = new NAME64I( HOST_SMTP + " nicht gefunden", 2 );
		}
		catch (  IOException ex )
		{
            Logger.SWFW.error( "Fehler bei der Verbindung mit " + HOST_SMTP, ex );
			error = new NAME64I( "Fehler bei der Verbindung mit " + HOST_SMTP, 3 );
		}
	}

	//*******************************************
	public NAME64I getError()
	//*******************************************
	{
		return error;
	}
}
