/*
 * Reads and writes whole files and reports failures through a shared error record. Each public
 * method first resets `error` to code 0 "success", opens the file, does its work and closes the
 * handle in a `finally` block. A missing file is caught, logged and stored as code 22, while other
 * I/O exceptions go to the caller. `readFile` chains `getBinaryFileLen` and `readBinaryFile` to
 * load a whole file into a new array. Callers read the outcome of the latest call through
 * `getLastError`.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.print.PrinterException;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FileAccess
{
	/**
	 * The read methods all store their handle here and close it in their `finally` block, so one
	 * instance holds at most one open reader at a time.
	 */
	private RandomAccessFile in;
	private RandomAccessFile out;

	/**
	 * Holds the result of the most recent call; any call overwrites it, so read it through
	 * getLastError before making the next call.
	 */
	private DataError error = new DataError( 0, "success" );

    //*****************************************************************************************
    public int getNumberOfLines(String fname) throws java.awt.print.PrinterException, java.io.IOException
    //*****************************************************************************************
	{
		String line = null;
		int LineCounter = 0;

		// Without this reset, a failure code from an earlier call would still be reported after a
		// successful count.
		error = new DataError( 0, "success" );
		try {
			in = new RandomAccessFile( fname, "r" );

			// es muss unbestimmt sein, wieviel Zeilen die Datei hat
			// => daher bis zum Dateiende mit readLine lesen
			line = in.readLine();

			// The loop counts each line that readLine returns until it yields null at end of file,
			// so a last line without a line break still counts. For example, "a\nb" gives 2 and an
			// empty file gives 0.
			while (line != null) {
				LineCounter++;
				line = in.readLine();
			}
			return LineCounter;
		}
		catch (java.io.FileNotFoundException exc) {
			// A return of 0 is also what an existing empty file gives, so callers tell the two
			// cases apart by code 22 in getLastError.
			error = new DataError( 22, exc.toString() );
			Logger.SWFW.error( "getNumberOfLines(): File nicht gefunden", exc);
			return 0;
		}
		finally
		{
			// The handle is closed whether the method returns or throws, and a failed close is
			// only logged so that it cannot hide the result.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable exc) {
				Logger.SWFW.error( "getNumberOfLines(): finally, kann File nicht schließen", exc);
			}
		}

	}

    //*****************************************************************************************
    public long getBinaryFileLen(String fname)  throws java.awt.print.PrinterException, java.io.IOException
    //*****************************************************************************************
	{
		long fileLen = 0;

		error = new DataError( 0, "success" );
		try {
			in = new  RandomAccessFile( fname, "r" );
			// The length is counted in bytes and comes back as a long, so files over 2 GB keep
			// their true size here.
			fileLen = in.length();
			return fileLen;
		}
		catch (java.io.FileNotFoundException exc) {
			error = new DataError( 22, exc.toString() );
			Logger.SWFW.error( "getBinaryFileLen(): File nicht gefunden", exc);
			return 0;
		}
		finally
		{
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable exc) {
				Logger.SWFW.error( "getBinaryFileLen: finally, kann File nicht schließen", exc);
			}
		}

	}

    //*****************************************************************************************
    public boolean readTextFile(String fname, ArrayList< String > fileBuffer) throws java.awt.print.PrinterException, java.io.IOException
    //*****************************************************************************************
	{
		String line = null;
		error = new DataError( 0, "success" );
		try {
			in = new RandomAccessFile( fname, "r" );
			line = in.readLine();

			// RandomAccessFile.readLine turns each byte into one char, so multi-byte text such as
			// UTF-8 is not decoded. Lines are added to the caller's list, which is not cleared
			// first.
			while (line != null) {
				fileBuffer.add(line);
				line = in.readLine();
			}
			return true;

		}
		catch (java.io.FileNotFoundException exc) {
			error = new DataError( 22, exc.toString() );
			Logger.SWFW.error( "readTextFile(): File nicht gefunden", exc);
			return false;
		}
		finally
		{
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable exc) {
				Logger.SWFW.error( "readTextFile(): finally, kann File nicht schließen", exc);
			}
		}

	}

    //*****************************************************************************************
    public boolean readBinaryFile(String fname, byte[] b, int off, int len) throws java.awt.print.PrinterException, java.io.IOException
    //*****************************************************************************************
	{
		// The buffer must hold at least off + len bytes. If the file is shorter than len,
		// readFully throws EOFException, which reaches the caller as an IOException.
		error = new DataError( 0, "success" );

		try {
			in = new RandomAccessFile( fname, "r" );

			// es soll die gesamte Datei geladen werden
			in.readFully(b, off, len);
			return true;
		}
		catch (java.io.FileNotFoundException exc) {
			error = new DataError( 22, exc.toString() );
			Logger.SWFW.error( "readBinaryFile(): File nicht gefunden", exc);
			return false;
		}
		finally
		{
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable exc) {
				Logger.SWFW.error( "readBinaryFile(): finally, kann File nicht schließen", exc);
			}
		}

	}

    //*****************************************************************************************
    public boolean writeTextFile(String fname, ArrayList< String > fileBuffer) throws java.awt.print.PrinterException, java.io.IOException
    //*****************************************************************************************
	{
		error = new DataError( 0, "success" );

		try {
			// The "rw" mode does not truncate, so the file is cut to zero length before the new
			// content is written.
			out = new RandomAccessFile( fname, "rw" );
			out.setLength(0);
			String line;

			for (int i = 0; i < fileBuffer.size(); i++) {
				line = fileBuffer.get(i);
				// Only the last element gets no line break, so ["a", "b"] writes "a\r\nb" (4
				// bytes) and an empty list leaves an empty file. writeBytes keeps only the low
				// byte of each char.
				if (i == (fileBuffer.size() -1 ))
				 {
					//kein Return beim letzten String (sonst wird eine zusätzliche Leerzeile erzeugt)
					 out.writeBytes(line);
				 }
				 else
				 {
					 out.writeBytes(line + "\r\n");
				 }
			}
			return true;
		}

		catch (java.io.FileNotFoundException exc) {
			error = new DataError( 22, exc.toString() );
			Logger.SWFW.error( "writeTextFile(): File nicht gefunden", exc);
			return false;
		}
		finally
		{
			try {
				if (out != null) {
					 out.close();
				 }
			 } catch (Throwable exc) {
				 Logger.SWFW.error( "writeTextFile(): finally, kann File nicht schließen", exc);
			 }
		}
	}

    //*****************************************************************************************
	public DataError writeBinaryFile(String pFileName, byte[] pByteArr)
    //*****************************************************************************************
	{
 	  // Open file's output stream and write buffer
      BufferedOutputStream out = null;

   	     error = new DataError( 0, "success" );

   	     // A null array returns code 3 without creating or truncating the file, whereas
   	     // FileOutputStream below replaces any existing content.
   	     if (pByteArr != null)
   	     {
   	     	try
   	     	{
   	     	  out = new BufferedOutputStream (new FileOutputStream (pFileName));
   	     	}
   	     	catch (java.io.FileNotFoundException excFnf)
   	     	{
   	     		excFnf.printStackTrace();
   	 			error = new DataError(22, excFnf.toString());
   	 			return error;
   	     	}

   			// On a write or close failure the result is code 2, and the error record is also
   			// returned directly instead of only being stored.
   			try
   			{
   				out.write( pByteArr, 0, pByteArr.length );  // write bytes to file
   				out.close();
   			}
   			catch (java.io.IOException excIo)
   			{
   				excIo.printStackTrace();
   				error = new DataError(2, excIo.toString());
   				return error;
   			}
   	     }
   	     else
   	     {
   			 error = new DataError(3, "Databuffer is empty");
   	     }

   	     return error;
	}

    //*****************************************************************************************
    public byte[] readFile(String pFileName)
    //*****************************************************************************************
	{
		byte[] fileContents = null;

		error = new DataError( 0, "success" );

		int lng = 0;

		try
		{
			// The length is capped at Integer.MAX_VALUE because Java arrays are int-indexed, so
			// the cast cannot wrap to a negative size.
			lng = (int) Math.min (getBinaryFileLen(pFileName), Integer.MAX_VALUE);

			// A value of 0 means either a missing file (code 22 is already set) or an empty one
			// (still code 0), and both lead to a null result.
			if (lng <= 0)
			{
				error = getLastError();
			}
		}
		catch (java.awt.print.PrinterException excPE)
		{
			excPE.printStackTrace();
			error = new DataError (4, excPE.toString());
		}
		catch (java.io.IOException excIo)
		{
			excIo.printStackTrace();
			error = new DataError (2, excIo.toString());
		}

		// The array is allocated only for a positive length, so a missing or empty file returns
		// null.
		if (lng > 0)
		{
			fileContents = new byte[lng];

			try
			{
				// The boolean result is not checked; failures show up only through the caught
				// exceptions or the error field.
				readBinaryFile (pFileName, fileContents, 0, lng);
			}
		    catch (java.awt.print.PrinterException excPE)
		    {
			    excPE.printStackTrace();
			    error = new DataError (4, excPE.toString());
		    }
		    catch (java.io.IOException excIo)
		    {
			    excIo.printStackTrace();
			    error = new DataError (2, excIo.toString());
		    }
		}

		return fileContents;
	}

    //*******************************************
    public DataError getLastError()
    //*******************************************
	{
		return error;
	}
}
