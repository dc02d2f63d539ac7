package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.swing.JList;
import javax.swing.JMenuItem;

/**
 * Prints a string buffer either through the Java print system or as plain text to a logbook file.
 * Its settings live in fields and persist between calls, so an overload that sets only some of
 * them reuses the values left by earlier calls.
 */
public class MstPrintText extends MstPrintAll
{
	private String [] buffer = null;
	private String headLine = null;
	private String pageLine = null;
	private String fontName = "Tahoma";
	private int headerFontSize = 10;
	private int textFontSize = 10;
	private Maschine maschine = null;
	private String printer = null;
	private boolean logbookFlag = false;
    private int lineCounter = 0;
    private String line = null;
	private static JMenuItem jMenuItemListeDrucken = null;
	/*
	 * Konstruktoren
	 */
	
	public MstPrintText()
	{
		// The job is created once per instance. Every path with logbookFlag false prints through
		// this same pjob.
		pjob = PrinterJob.getPrinterJob ();
	}
	
	/**
	 * Methode, die eine kurze Liste von Strings ohne die Möglichkeit des Dialogs druckt 
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param HeadLine Headerzeile 
	 * @param PageLine Name der Seite 
	 * @param HeaderFontSize Fontgröße für Header
	 * @param TextFontSize Fontgröße für Text
	 * @param FontName SchriftArt
	 * @param maschine Maschine für deren Logbuch gedruckt wird
	 * @param LogbookFlag Flag, welches angibt in welches Drucker gedruck wird
	 */
	public void printToLogbookWithoutDialog(String [] Buffer,String HeadLine,String PageLine,int HeaderFontSize,int TextFontSize,String FontName,Maschine maschine,boolean LogbookFlag)
	{
		// These fields stay set after the call, so later calls on this instance still see them.
		this.headLine = HeadLine;
		this.headerFontSize = HeaderFontSize;
		this.textFontSize = TextFontSize;
		this.fontName = FontName;
		this.pageLine = PageLine;
		this.buffer = Buffer;
		this.maschine = maschine;
		this.logbookFlag = LogbookFlag;
	    try
		{
	    	printText();
		} catch (PrinterException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		} catch (IOException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		}

		
	}

	/**
	 * Methode, die eine kurze Liste von Strings ohne die Möglichkeit des Dialogs druckt 
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param headLine Headerzeile 
	 * @param printer Name des Druckers
	 */
	public void printToLogbookWithoutDialog(String [] Buffer,String headLine,String printer)
	{
		this.headLine = headLine;
		this.printer = printer;	
		this.maschine = null;
		this.buffer = Buffer;
		this.logbookFlag = true;
	    try
		{
	    	printText();
		} catch (PrinterException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		} catch (IOException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		}
	}
	
	/**
	 * Methode, die eine kurze Liste von Strings ohne die Möglichkeit des Dialogs druckt 
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param printer Name des Druckers
	 */
	public void printToLogbookWithoutDialog(String [] Buffer,String printer)
	{
		// Unlike the other overloads, headLine is not set here, so whatever headLine an earlier
		// call left is printed again.
		this.printer = printer;	
		this.maschine = null;
		this.buffer = Buffer;
		this.logbookFlag = true;
	    try
		{
	    	printText();
		} catch (PrinterException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		} catch (IOException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		}
	}

	/**
	 * Methode, die eine kurze Liste von Strings ohne die Möglichkeit des Dialogs druckt 
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param headLine Headerzeile 
	 * @param maschine Maschine für deren Logbuch gedruckt wird
	 */
	public void printToLogbookWithoutDialog(String [] Buffer, String headLine,Maschine maschine)
	{
		this.headLine = headLine;
		this.maschine = maschine;	
		this.buffer = Buffer;
		this.logbookFlag = true;
	    try
		{
	    	printText();
		} catch (PrinterException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		} catch (IOException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		}
	}
	
	/**
	 * Methode, die eine kurze Liste von Strings ohne die Möglichkeit des Dialogs druckt 
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param maschine Maschine für deren Logbuch gedruckt wird
	 */
	public void printToLogbookWithoutDialog(String [] Buffer, Maschine maschine)
	{
		this.maschine = maschine;	
		this.buffer = Buffer;
		this.logbookFlag = true;
	    try
		{
	    	printText();
		} catch (PrinterException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		} catch (IOException e1)
		{
			Logger.SWFW.warn("Kann nicht drucken.",e1);
		}		
	}

	/**
	 * Die einzelnen Bereiche des Textes werden mit XML-Tags voneinander getrennt und dann an den entsprechenden Drucker geschickt
	 * @param text Text, der ins Logbuch gehen soll
	 * @param title Titel des Textes
	 * @param author Autor des Textes
	 * @param kennung Kennung des Textes
	 * @param logbook boolean, ob ins Logbuch gedruckt werden soll
	 * @throws FileNotFoundException
	 */
	private void printLogbook(String text,String title, String author,String kennung, boolean logbook) throws FileNotFoundException 
	{
		//überprüfen, ob es sich um Windows oder Linux o.ä. handelt
		String os=System.getProperty("os.name");
		Logger.SWApp.info("Betriebssystem: " +os);
		boolean systemIsWindows = false;
		if(os.toLowerCase().contains("windows"))
			systemIsWindows = true;

		if(logbook)
		{
			// The declared XML encoding must match the charset used by getBytes below. Otherwise
			// the logbook would decode the bytes differently from how they were written.
			String xmlEncoded = "ISO-8859-1";
			String xmlText;
			// A null author, title, text or kennung passes through escapeXml unchanged, so the
			// concatenation writes the word "null" into that element.
			xmlText = "<?xml version=\"1.0\" encoding=\""+xmlEncoded+"\"?>\n<entry>\n<author>"+escapeXml(author)+"</author>\n<title>" +escapeXml(title)+
					"</title>\n<text>"+ escapeXml(text) + "</text>\n<severity>" +escapeXml(kennung)+ "</severity>\n<keywords>Dokumentation</keywords>\n</entry>";

			// nimmt den einlesenen Text in ein Byte Array auf, um ihn als stream weiterzugeben.
			try 
			{
				byte [] bytes = xmlText.getBytes(xmlEncoded);
				// The same finder is used on both platforms. On Windows a missing service shows up
				// as the NullPointerException caught below.
				LogbookFinder logbookFinder = LogbookFinder.getLogbook(this.maschine);
				if(systemIsWindows)
				{
					//Drucken auf einem Windows System (wichtig: Logbookdrucker auf dem PC installiert)
					DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
					Doc doc = new SimpleDoc (bytes, flavor, null);
					try
					{
						Logger.SWFW.info("Logbook-Queue: " + logbookFinder.getService().getName());
						DocPrintJob pj = logbookFinder.getService().createPrintJob ();
						pj.print (doc, null);
						Logger.SWFW.info("Print job succeeded");
					} catch (PrintException e)
					{
						Logger.SWFW.warn("Can't print.",e);
					}catch(NullPointerException e)
					{
						Logger.SWFW.warn("Can't print." + "Logbookprinter installed?",e);
					}
				}
				else
				{
					//Drucken auf einem Linux System
					try 
					{
						String tmpFileName = "tmpFileForMstAppPrinting";
						String tmpFileEnding = ".txt";
						File tmpFile = File.createTempFile(tmpFileName,tmpFileEnding);
						// The temporary file is only removed when the JVM exits, so each logbook
						// print leaves one file until then.
						tmpFile.deleteOnExit();
						Logger.SWApp.info(tmpFile.getPath());
						FileOutputStream fos = new FileOutputStream(tmpFile);
						fos.write(bytes);
						fos.close();

						Runtime rt = Runtime.getRuntime();
						// "-l" makes lpr pass the bytes through unfiltered, so the XML reaches the
						// logbook queue unchanged.
						String[] callArgs = { "lpr", "-l", "-P", logbookFinder.getService().getName(),tmpFile.getPath()};
						Process proc = rt.exec(callArgs);
						// The method waits for lpr to finish before reading its output. Then the
						// whole output is already buffered.
						proc.waitFor();
						BufferedReader pout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
						// Only the first output line is checked. Any output at all counts as a
						// failure, and silence counts as success.
						String rcode = pout.readLine();
						if (rcode == null)
						{
							Logger.SWFW.info("Print job succeeded");
						}
						else
						{
							Logger.SWFW.warn("Can't print: " + rcode);
						}
					}
					catch(Exception e)
					{
						Logger.SWFW.warn("Can't print.",e);
					}
				}
			} catch (UnsupportedEncodingException e1) 
			{
				Logger.SWFW.warn("Can't print, error encoding.",e1);
			}
		}
	}

	/**
	 * Maskiert die XML-Sonderzeichen, damit der Text den Logbuch-Eintrag nicht verfälscht
	 * @param value zu maskierender Text
	 * @return maskierter Text
	 */
	private static String escapeXml(String value)
	{
		if(value == null)
			return null;
		// "&" must be replaced first. Otherwise the "&" of the "&lt;" and "&gt;" produced here
		// would be escaped again, for example "<" would become "&amp;lt;". Quotes are left as they
		// are, which is enough for element content.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 	Methode, Ausgabe im Textformat in ein beliebiges File
	 */
	private void printLogbook()
	{
		FileOutputStream fos = null;
		try
		{
			// A set maschine takes precedence, so the printer string is used as a file name only
			// when maschine is null.
			if(maschine != null)
			{
				fos = new FileOutputStream(maschine.getLogBuchNameText());
			}
			else
			{
				fos = new FileOutputStream(printer);

			}
		} catch (FileNotFoundException e)
		{
			// When the file cannot be opened, nothing is written and the caller is not told.
			e.printStackTrace();
			return;
		}
		
		PrintWriter pw = new PrintWriter(fos);
	    
		if(headLine != null)
			pw.println(headLine);

		// An empty line always follows the head line, even when headLine is null.
		pw.println("");
		if(buffer != null)
		{
			for(int i = 0; i < buffer.length; i++)
			{
			    pw.println(buffer[i]);	
			}
		}
		pw.close();
	}

	/**
	 * Methode, Ausdruck des gesamten Puffers
	 *
	 * @throws PrinterException
	 * @throws IOException
	 */
	void printText () throws PrinterException,IOException
	{
		// A fresh helper per job resets the page bookkeeping used by print().
		fph = new FilePrintHelper ();
		lineCounter = 0;
		//Job-Methode
		if (logbookFlag == false)
		{
			pjob.print ();
		}else 
		{
			printLogbook();
		}
	}

	
	/**
	 * Methode, Holt sich die Variablen als parameter
	 * und druckt anschließend den gesamten Puffer
	 *
	 * @param Buffer Zeichenkettenbuffer
	 * @param HeadLine Header Zeile
	 * @param PageLine Name der Seite
	 * @param HeaderFontSize Fontgröße für Headzeile
	 * @param TextFontSize Fontgröße für Text
	 * @param FontName SchriftArt
	 * @param maschine Maschine auf deren Logbuch gedruckt wird
	 * @param LogbookFlag Flag, welches angibt ob gedruckt wird oder ins Logbuch geschrieben
	 * @throws PrinterException
	 * @throws IOException
	 */
	void printText(String [] Buffer,String HeadLine,String PageLine,int HeaderFontSize,int TextFontSize,String FontName,Maschine maschine,boolean LogbookFlag) throws PrinterException,IOException
	{
		this.headLine = HeadLine;
		this.headerFontSize = HeaderFontSize;
		this.textFontSize = TextFontSize;
		this.fontName = FontName;
		this.pageLine = PageLine;
		this.buffer = Buffer;
		this.maschine = maschine;
		this.logbookFlag = LogbookFlag;
		fph = new FilePrintHelper ();
		if (logbookFlag ==false)
		{
			pjob.print ();
		}else
		{
			printLogbook();
		}		
	}

	/**
	 * Methode zum schreiben ins Logbuch, wenn als Drucker der print to logbook Drucker ausgewählt wurde
	 * @param maschine, auf die das Logbuch gedruckt wird
	 * @param logbookFlag, abfrage ob schon ein Logbuch Drucker ausgesucht wurde
	 * @param text, Text, der ins Logbuch geschrieben werden soll
	 * @param title, Title des Textes, welcher ins Logbuch geschrieben wird
	 * @param author, Autor, der den Text verfasst hat
	 * @param kennung, Kennung des Textes
	 * @param logbook, Boolean abfrage ob auf einen Logbuch Drucker gedruckt wird
	 * @throws PrinterException
	 * @throws IOException
	 */
	void printText(Maschine maschine,boolean logbookFlag, String text, String title,String author,String kennung, boolean logbook) throws PrinterException,IOException
	{
		this.maschine = maschine;
		this.logbookFlag = logbookFlag;
		fph = new FilePrintHelper ();
		if (this.logbookFlag == false)
		{
			pjob.print ();
		}else 
		{
			// The logbook argument is checked again inside printLogbook. With logbookFlag true and
			// logbook false, nothing is printed.
			printLogbook(text,title,author,kennung,logbook);
		}
	}

	/**
	 * Methode, Ausdruck in Logbuch und ggf. Mail
	 * @param maschine Maschine in deren Logbuch gedruckt wird.Kann auf null gesetzt werden,Verwendung optional bei Ausdruck ins File
	 * @param logbookFlag Flag, welches angibt ob ins Logbuch oder ins File gedruckt wird
	 * @param text Text,welcher gedruckt werden soll
	 * @param title Titel des Textes
	 * @param author Autor des Textes
	 * @param kennung Kennung des Textes
	 * @param logbook Logbook, boolean
	 * @param mail boolean, ob eine mail versendet werden soll
	 * @param mailempfaenger Empfaenger der Mail
	 * @throws PrinterException
	 * @throws IOException
	 */
	public void printText(Maschine maschine, boolean logbookFlag,String text, String title, String author, String kennung, boolean logbook, boolean mail, String mailempfaenger) throws PrinterException,IOException
	{
		this.maschine = maschine;
		this.logbookFlag = logbookFlag;
		fph = new FilePrintHelper ();
		if (logbookFlag == false)
		{
			pjob.print ();
		}else
		{
			printLogbook(text,title,author,kennung,logbook);
		}
		// Mail is sent independently of whether printing or logging succeeded.
		if(mail == true)
		{
			String [] to = null;
			// With no recipient, to stays null and is passed to sendMail as such.
			if(mailempfaenger != null)
			{
				to = new String[1];
				to[0] = mailempfaenger;
			}

			String TextForMail = getTextForMail(text, kennung);
			Mail mymail = new Mail();
			mymail.sendMail(title, TextForMail, author, to, null);
		}
	}
	
	/**
	 * Methode, setzt den Mailtext aus Kennung, Anwendungsinformationen und Text zusammen
	 * @param text Text der Mail
	 * @param kennung Kennung des Textes
	 * @return zusammengesetzter Mailtext
	 */
	private String getTextForMail(String text, String kennung) {
		String TextForMail;
		IApp app = ApplikationKind.Automatic.getApplicationInformation();
		// Lines are separated with CRLF for the mail body.
		TextForMail = kennung + "\r\n\r\n" + "Title: " + app.getTitle() + "\r\n" + "Version: " + app.getVersion() + "\r\n" +
		"File Timestamp: " + app.getFileTimestamp() + "\r\n" + "Release TimeStamp: "+ app.getReleaseTimestamp() 
		+ "\r\n\r\n" + text;
		return TextForMail;
	}

	/**
	 * Methode, welche zum Drucken benötigt wird(MstPrintAll)
	 *
	 * @param g Graphics, g
	 * @param pf PageFormat, Printer Format
	 * @param page page, zu bearbeitende Seite
	 * @return int, 0 oder 1: 1 = keine weitere Seite
	 * @throws PrinterException
	 */
	@SuppressWarnings("boxing")
	@Override
	public int print (Graphics g, PageFormat pf, int page) throws PrinterException

 {

	int ret = PAGE_EXISTS;

		//Standard-Druckermodul
		
		try
		{
		  boolean IncreaseCounter;
	      // The page system may call print several times for the same page index. The line counter
	      // advances only when the page is already known to fph; the first call for a page records
	      // its file offset.
	      if (fph.knownPage (page) == true)
	      {
	    	  if(lineCounter < buffer.length)
	    	  {
	    		  line = buffer[lineCounter];
	    	  }
	    	  IncreaseCounter = true;
	      }
	      else
	      {
	    	  long offset = 0;
	          // The offset is the total character count of the lines not yet printed, for example
	          // 3 remaining lines of 10, 20 and 5 characters give 35.
	          for (int j = lineCounter; j< buffer.length;j++)
	          {
		    	String LineForLength = buffer[j];
	            offset+= LineForLength.length ();
	          }
	          if(lineCounter < buffer.length)
	          {
	        	  line = buffer[lineCounter];
	        	  fph.createPage (page);
	        	  fph.setFileOffset (page, offset);
	          }
	          else
	          {
	        	  // Once every buffer line is used up, no new page is reported and the job ends.
	        	  ret = NO_SUCH_PAGE;
	          }   
	          IncreaseCounter = false;
	      }
	      if (ret == NO_SUCH_PAGE) 
	      {
	        return ret;
	      }

	      Graphics2D g2 = (Graphics2D) g;
	      // After this scaling every coordinate is in quarter points, which is why page values and
	      // font sizes below are multiplied by 4.
	      g2.scale (.25,.25); //skaliert auf 1/4, damit in vierfacher Auflösung gezeichnet wird

	      // For example an imageable X of 72 points gives xpos (72+2)*4 = 296 quarter units, i.e.
	      // a 2 point indent.
	      int ypos = Convert.toInt (pf.getImageableY ()) * 4;
	      int xpos = (Convert.toInt (pf.getImageableX ()) +2)*4;
	      // yd is 48 quarter units, i.e. 12 points. It is used as the line step and the top
	      // margin.
	      int yd = (12+12+24);
	      // yd is subtracted so that the last line still fits above the bottom of the imageable
	      // area.
	      int ymax = ypos+Convert.toInt (pf.getImageableHeight ()) * 4-yd ;
	      int xmax = xpos + Convert.toInt (pf.getImageableWidth ()) * 4;
	      
	      //zuerst die beiden Logos malen
	      ypos += yd;
	      g.drawImage (logo, xpos, ypos, imo);
	      g.drawImage (logo, xmax - logo.getWidth (imo) -8, ypos, imo);

	      // The header text starts 2 points to the right of and below the logo, measured from the
	      // page origin.
	      xpos = (logo.getWidth (imo) + 2) * 4;
	      ypos = (logo.getHeight (imo) + 2) * 4;

	   // setze Font fuer die Kopfzeile  
	      g2.setColor (Color.black);
	      // A size of 40 in quarter units gives a 10 point header font.
	      g2.setFont (new Font (fontName, Font.PLAIN, 40));

	      if (pageLine != null)
	      {
	    	  g.drawString (pageLine, xpos, ypos);
	      }
	      // The page number is right-aligned roughly: page 0 starts 7*48 = 336 units (84 points)
	      // from the right edge, and one more step is added per ten pages for the wider number.
	      g.drawString ("Seite " + (page + 1), xmax - (page / 10 + 7) * yd, ypos);
	      xpos = (Convert.toInt (pf.getImageableX ()) +2)*4;

	      g.drawLine (xpos, ypos+24, xpos + Convert.toInt (pf.getImageableWidth ()) * 4, ypos+24);

	      ypos += 12+12+24+24+24;
		  // setze Font fuer Ueberschrift
	      
		if (page == 0 && headLine != null)
			{
		      g2.setColor (Color.black);
		      g2.setFont (new Font (fontName, Font.BOLD, headerFontSize * 4));

			g.drawString (headLine, xpos, ypos);
			ypos += 12+12+12+12+24+24;
		}

	    // setze Font fuer den Text
	      g2.setColor (new Color (0, 0, 127));
	      g2.setFont (new Font (fontName, Font.PLAIN, textFontSize * 4));

	      //schreibe dann schrittweise die Daten aus dem Puffer auf die Seite
	     
			while(lineCounter < buffer.length)
			{
			    if(IncreaseCounter)
			    	lineCounter++;
			    
				if(line != null)
				{
					g.drawString (line, xpos, ypos);
				    // neue Zeile im Ausdruck
				  ypos+=12+12+24;
				}
				 // The loop checks the height after each drawn line. The next line is still
				 // loaded, so it begins the following page.
				 if (ypos >= ymax)
					  break;
				
				if(lineCounter < buffer.length)
				{
					line = buffer[lineCounter];
				}

		   }    
		  g2.dispose ();
		  g2 = null;
		}
		catch (Exception e)
		{
	        // Any runtime error, for example a null buffer or logo, is reported as a
	        // PrinterException carrying only its text.
	        throw new PrinterException (e.toString());
		}

		return ret; 
    }

	/**
	 * Methode zum Erzeugen der Druck-Liste
	 *
	 * @param jList
	 * @param mgr
	 * @param title
	 * @return Die Menu Liste die zum Drucken benötigt wird
	 */
	public static JMenuItem getJMenuItemListeDrucken(final JList jList, final MaschineMgr mgr, final String title)
	{
		// The static field is replaced on every call, so it holds only the most recently created
		// item.
		jMenuItemListeDrucken = new JMenuItem();
		jMenuItemListeDrucken.setText("Inhalt der Liste drucken");
		jMenuItemListeDrucken.addActionListener (new ActionListener () 
		{
			@Override
			public void actionPerformed (ActionEvent e) 
			{
				PrintDialogText myPrinter = new PrintDialogText();
				// The list model is read when the action fires, not when the menu item is built,
				// so the current contents are printed.
				String[]text = new String[jList.getModel().getSize()]; 
				for (int i = 0; i < jList.getModel().getSize(); i++)
				{
					
					text[i] = jList.getModel().getElementAt(i).toString();
				}
				myPrinter.setText(text);
				myPrinter.setHeadLine(jList.getName());
				myPrinter.setPageLine(mgr.getMaschine().getLangenNamen() + " " + title);
				myPrinter.setHeaderFontSize(14);
				myPrinter.setTextFontSize(10);
				myPrinter.setFontName("Monospaced");
				myPrinter.setDefaultMaschine(mgr.getMaschine());
				myPrinter.showdialog();
			} }
		);
		return jMenuItemListeDrucken;
	}
}
