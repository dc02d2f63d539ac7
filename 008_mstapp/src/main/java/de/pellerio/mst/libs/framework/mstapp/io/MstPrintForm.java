/*
 * Captures a Swing component as an on-screen image and then either prints it through a PrinterJob,
 * scaled to fit the page, or sends it as an XML entry with a Base64 JPEG to a logbook print queue,
 * optionally mailing the text as well. The public entry points take the snapshot, store the
 * picture, machine, flag and image in fields, and call printForm. printForm either starts
 * pjob.print(), which calls back into print() for the pages, or calls printLogbook. Static
 * factories build menu items whose actions create a new instance on each click. The logbook item
 * and the current machine are static and shared, and a machine observer keeps them up to date.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.appinf.ApplikationKind;
import de.pellerio.mst.libs.framework.mstapp.appinf.IApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.IMaschineObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JMenuItem;

public class MstPrintForm extends MstPrintAll
{
    /**
     * One shared item: each call to getMenuPrintDefaultLogbookPrinter replaces it, and
     * onMaschineChange_ always updates whichever item was created last.
     */
    private static JMenuItem menuPrintDefaultLogbookPrinter = null;
    /**
     * Machine last reported through onMaschineChange_, starting at NA; the logbook menu action
     * prints for this machine.
     */
    private static  Maschine neueMaschine = Maschine.NA; 
    
    private Component myPicture;
    private Maschine maschine;
    private boolean logbookFlag;
    private BufferedImage myImage;

    /**
     * Print service names must match exactly; if no installed service matches, the method logs and
     * returns before any snapshot is taken.
     */
    public void printWithoutDialog(Component myPicture, String printer)
    {
		boolean printerMatch = false;
		// Iteriere die Java Printserver um den Drucker zu finden
		for ( PrintService s : PrintServiceLookup.lookupPrintServices(null,null)) {
		  String attachedPrinter = s.getName();
		  if (printer.equals(attachedPrinter)) {
			// Wenn der Drucker gefunden wurde, dann setze ihn fuer den Druckauftrag
			  try {
				pjob.setPrintService(s);
			} catch (PrinterException e) {
				Logger.SWFW.warn("Kann Drucker nicht setzen.", e);
			}
			  printerMatch = true;
			}
		}
		if (!printerMatch) {
		  Logger.SWFW.warn("printWithoutDialog(): Der angegebene Drucker ist nicht auf diesem PC istalliert");
		  return;
		}
    	
    	
        this.myPicture = myPicture;
        logbookFlag = false;     
        mstSnapshot snapshot = new mstSnapshot();
        // Repaints the component first so the captured screen region shows its current content.
        this.myPicture.update(this.myPicture.getGraphics());
        // Captures the screen area at the component's on-screen position and size;
        // getLocationOnScreen throws IllegalComponentStateException if the component is not
        // showing.
        myImage = snapshot.captureWindow(this.myPicture.getLocationOnScreen().x,this.myPicture.getLocationOnScreen().y,this.myPicture.getWidth(),this.myPicture.getHeight());    

        pageformat = pjob.defaultPage();
		pjob.setCopies(pjob.getCopies());
		pjob.setPrintable(this);
		try {
			// logbookFlag is false, so printForm sends the job to pjob.print(); this.maschine is
			// left as it was.
			this.printForm(this.myPicture, this.maschine, this.logbookFlag, this.myImage);
		}
		catch (PrinterException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
		catch (IOException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
    }

    /**
     * Same steps as printWithoutDialog but keeps whatever print service the job already has.
     */
    public void printToDefaultPrinterWithoutDialog(Component myPicture) {
        this.myPicture = myPicture;
        logbookFlag = false;     
        mstSnapshot snapshot = new mstSnapshot();
        this.myPicture.update(this.myPicture.getGraphics());
        myImage = snapshot.captureWindow(this.myPicture.getLocationOnScreen().x,this.myPicture.getLocationOnScreen().y,this.myPicture.getWidth(),this.myPicture.getHeight());    

        pageformat = pjob.defaultPage();
		pjob.setCopies(pjob.getCopies());
		pjob.setPrintable(this);
		try {
			this.printForm(this.myPicture, this.maschine, this.logbookFlag, this.myImage);
		}
		catch (PrinterException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
		catch (IOException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
    }
    
    public void printToLogbookWithoutDialog(Component myPicture, Maschine maschine) {
        this.myPicture = myPicture;
        this.maschine = maschine;
        // With the flag set, printForm calls printLogbook with empty text, title, author and
        // kennung and no mail; the machine only selects the logbook queue, so no page format is
        // prepared.
        logbookFlag = true;     
        mstSnapshot snapshot = new mstSnapshot();
        this.myPicture.update(this.myPicture.getGraphics());
        Point p = this.myPicture.getLocationOnScreen();
        myImage = snapshot.captureWindow(p.x ,p.y,this.myPicture.getWidth(),this.myPicture.getHeight());    
        try {
			this.printForm(this.myPicture, this.maschine, this.logbookFlag, this.myImage);
		}
    	catch (PrinterException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
		catch (IOException e1) {
		    Logger.SWFW.warn("Kann nicht drucken.", e1);
		}
		catch (IllegalStateException e1) {
            Logger.SWFW.warn("Kann nicht drucken.", e1);
        }
    }
    
    /**
     * Sends the optional mail first, then, if logbook is true, builds the XML entry and sends it
     * either to the machine's logbook queue or to the job's print service. I/O errors on the print
     * path are logged rather than thrown.
     */
    private void printLogbook(BufferedImage image, String text, String title, String author, String kennung, boolean logbook, boolean mail) throws FileNotFoundException {
        
		String os = System.getProperty("os.name");
		Logger.SWApp.info("Betriebssystem: "+os);
		boolean systemIsWindows = false;
		// The OS name decides the transport: Windows sends bytes through javax.print, while other
		// systems write a temp file and call lpr.
		if (os.toLowerCase().contains("windows")) {
            systemIsWindows = true;
        } 
        
        // The mail is independent of the logbook flag, so mail=true with logbook=false only sends
        // mail.
        if (mail) {
            String textForMail = getTextForMail(text, kennung);
            String[] rec = { "print-team@mail.example" }; 
            new Mail().sendMail(title + " auf: " + MstSecurity.get().getHostName(), textForMail, author, rec, null);
        }
	    if (logbook) {
    		String entryForLogbook = text;
    		String xmlEncoded = "ISO-8859-1";
    		String base64EncodedImage = encodeImageBase64(image);
    		// Author, title, text and kennung are escaped; the Base64 image needs no escaping
    		// because its alphabet contains no &, < or >.
    		String xmlText =      
    			 "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
        	    +"<entry>"
        	    +"\n"
        	    +"<author>"
        	    +escapeXml(author)
        	    +"</author>"
        	    +"\n"
        	    +"<title>"
        	    +escapeXml(title) + " auf: " + MstSecurity.get().getHostName()
        	    +"</title>"
        	    +"\n"
        	    +"<text>"
        	    +escapeXml(entryForLogbook)
        	    +"</text>"
        	    +"\n"
        	    +"<severity>"
        	    +escapeXml(kennung)
        	    +"</severity>"
        	    +"\n"
        	    +"<keywords>"
        	    +"Dokumentation"
        	    +"</keywords>"
        	    +"\n"
        	    +"<image>"
        	    +base64EncodedImage 
        	    +"</image>"
        	    +"\n"
        	    +"</entry>";
    		try {
    			// Encodes in ISO-8859-1 to match the XML declaration; the
    			// UnsupportedEncodingException this can throw is caught at the end of the block.
    			byte b[] = xmlText.getBytes(xmlEncoded);
    			LogbookFinder logbookFinder = LogbookFinder.getLogbook(maschine);
    			// Wenn vorhanden, gib auf den Logbuch Drucker aus
    			PrintService service = null;
    			// The logbook queue found for the machine wins; without one, the PrinterJob's
    			// current service is used.
    			if (logbookFinder.getService() != null) {
            		Logger.SWFW.info("Logbook-Queue: "+ logbookFinder.getService().getName());
    				service = logbookFinder.getService();
    			} else {
            		// Dann auf den Default-Drucker ausgeben
            		Logger.SWFW.info("Printer: "+ pjob.getPrintService().getName());
            		service = pjob.getPrintService();
    			}
    			if (systemIsWindows) {
    				// AUTOSENSE lets the print service decide the format of the raw XML bytes.
    				DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
    				Doc doc = new SimpleDoc(b, flavor, null);
    				DocPrintJob pj = service.createPrintJob();
    				try { 
    					pj.print(doc, null); 
    					Logger.SWFW.info("Print job succeeded");
    				} catch(PrintException e) { 
    				    Logger.SWFW.warn("Can't print.", e);
    				}
    			} else {
               // Nicht-Windows: Ausgabe ueber eine temporaere Datei und lpr
               try {
            	   File tmpFile = File.createTempFile("tmpFileForMstAppPrinting", ".txt");
            	   // The temp file is only removed when the JVM exits, because lpr reads it by
            	   // path.
            	   tmpFile.deleteOnExit();
            	   Logger.SWApp.info(tmpFile.getPath());
            	   FileOutputStream fos = new FileOutputStream(tmpFile);
            	   fos.write(b);
            	   fos.close();
            	   Runtime rt = Runtime.getRuntime();
            	   String[] cmds = { "lpr", "-l", "-P", service.getName(), tmpFile.getPath() };
            	   Process proc = rt.exec(cmds);
            	   // Waits for lpr to finish before reading its output. Any first line on stdout
            	   // is logged as a failure; no output at all counts as success.
            	   proc.waitFor();
            	   BufferedReader pout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            	   String rcode = pout.readLine();
            	   if (rcode == null) {
            		   Logger.SWFW.info("Print job succeeded");
            	   } else {
            		   Logger.SWFW.warn("Can't print: "+rcode);
            	   }
               } catch (Exception e) {
            	   Logger.SWFW.warn("Can't print.", e);
               }
    		  }
    		}
    		catch (UnsupportedEncodingException e1) {
                Logger.SWFW.warn("Can't print, error encoding.", e1);
    		}
		}
    }

    // Sonderzeichen fuer den XML-Eintrag maskieren
    private static String escapeXml(String s) {
        // Null passes through unchanged. & is replaced first so the ampersands added for &lt; and
        // &gt; are not escaped again, e.g. "a<b & c" becomes "a&lt;b &amp; c".
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Builds the mail body as kennung, a blank line, four application info lines, a blank line and
     * then the text, with CRLF line endings.
     */
    private String getTextForMail(String text, String kennung) {        
        IApp app = ApplikationKind.Automatic.getApplicationInformation();
        String entryForLogbook = 
                 kennung + "\r\n\r\n"
                +"Title: " + app.getTitle() + "\r\n"
                +"Version: " + app.getVersion() + "\r\n"
                +"File Timestamp: " + app.getFileTimestamp() + "\r\n"
                +"Release TimeStamp: " + app.getReleaseTimestamp() + "\r\n\r\n"
                +text
                ;
        return entryForLogbook;
    }

    private String encodeImageBase64(BufferedImage image) {
    		ByteArrayOutputStream os = new ByteArrayOutputStream();
    		try {
    			// If writing fails, the error is logged and whatever bytes reached the stream are
    			// still encoded.
    			ImageIO.write(image, "jpg", os);
    	    
    		} catch (IOException e) {
    		    Logger.SWFW.error("Drucken ins Logbuch Bild umwandeln: IoException", e);
    		}
    		
    		byte[] pixelsAsByte = os.toByteArray();
    		return Base64.getEncoder().encodeToString(pixelsAsByte);
        
    }

    /**
     * The fields set here are what print() later reads when the PrinterJob calls back.
     */
    public void printForm(Component myPicture, Maschine maschine, boolean LogbookFlag, BufferedImage image) throws PrinterException, IOException {
        this.myPicture = myPicture;
    	this.maschine = maschine;
		this.logbookFlag = LogbookFlag;
		this.myImage = image;
    	// A fresh helper forgets all pages seen by an earlier job, so print() starts again from
    	// unknown pages.
    	fph = new MstPrintAll.FilePrintHelper();

		if (!this.logbookFlag) {
    	    //
    		// Drucke auf den Standarddrucker
            //
			pjob.print();
		}
		else {
            //
			// Drucke ins Logbuch
            //
    		printLogbook(this.myImage, "", "", "", "", true, false);
		}
    }

    /**
     * Passes logbook=true, so a logbook-routed call always sends the XML entry.
     */
    public void printForm(Component myPicture, Maschine maschine, boolean logbookFlag, BufferedImage image, String text, String title, String author, String kennung, boolean mail) throws PrinterException, IOException {
        // Defaulteinstellung, dass es druckt
        printForm(myPicture, maschine, logbookFlag, image, text, title, author, kennung, true, mail);
    }
               
    /**
     * logbookFlag chooses between the printer and printLogbook. logbook and mail then decide
     * separately, inside printLogbook, whether the XML entry and the mail are sent.
     */
    public void printForm(Component myPicture, Maschine maschine, boolean logbookFlag, BufferedImage image, String text, String title, String author, String kennung, boolean logbook, boolean mail) throws PrinterException, IOException {
        this.myPicture = myPicture;
        this.maschine = maschine;
        this.logbookFlag  = logbookFlag;
        this.myImage = image;
		fph = new MstPrintAll.FilePrintHelper();

		
		if (!this.logbookFlag) {
    	    //
    		// Drucke auf den Standarddrucker
            //
			pjob.print();
		}
		else {
            //
			// Drucke ins Logbuch
            //

	       	printLogbook(image, text, title, author, kennung, logbook, mail);
		}
    }
    
    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
            int				    ret = 0;
        
                try {
                boolean drawPicture;
                // A page index already registered is drawn again and then clears myPicture.
                if (this.fph.knownPage(page)) {
                    drawPicture = true;
                }
                else {
                    long offset = 0;
                    // A new page index gets a page only while myPicture is still set. Once it has
                    // been cleared, ret becomes 1, the Printable NO_SUCH_PAGE value, which ends
                    // the job.
                    if  (this.myPicture != null) {
                        offset = 0;
                        this.fph.createPage(page);
                        this.fph.setFileOffset(page, offset);
                    }
                    else {
                        ret = 1;
                    }
                    drawPicture = false;
                }
                if (ret == 0) {
                    Graphics2D g2;
                    double PageHeight, PageWidth, ScaleHeight,ScaleWidth;
                    double PicHeight, PicWidth;
                    g2=(Graphics2D)g;
                    // Printable size is the page size minus the imageable origin taken twice,
                    // which assumes equal margins on both sides.
                    PageHeight  = pf.getHeight() - (pf.getImageableY() * 2);
                    PageWidth   = pf.getWidth()  - (pf.getImageableX() * 2);
                    PicHeight = myImage.getHeight();
                    PicWidth  = myImage.getWidth();
                    ScaleHeight =  PageHeight / PicHeight;
                    ScaleWidth  =  PageWidth  / PicWidth;
                
                    // Seitenverhaeltnis beibehalten: kleineren Skalierungsfaktor fuer beide Achsen verwenden
                    if (ScaleHeight < ScaleWidth) {
                        ScaleWidth = ScaleHeight;
                    }
                    if (ScaleWidth < ScaleHeight) {
                        ScaleHeight = ScaleWidth;
                    }

                    // Translates before scaling so the image corner lands on the imageable origin
                    // and the margin offset itself is not scaled.
                    g2.translate(pf.getImageableX(),
                                 pf.getImageableY());

                    g2.scale(ScaleWidth,ScaleHeight );
                
                    g2.drawImage(myImage, 0, 0, imo);
                
                
                    g2.dispose();
                    g2 = null;
                
                    if (drawPicture) {
                        this.myPicture =  null;
                    }
                }
                return ret;
                }
                catch (Exception e) {
                    // Every failure while drawing, including a missing image, is rethrown as a
                    // PrinterException carrying only the message text.
                    throw new PrinterException(e.toString());
                }
    }
    
    
    /**
     * Each instance gets its own PrinterJob, which the print methods configure and run.
     */
    public MstPrintForm() {
        super();
        this.pjob = PrinterJob.getPrinterJob();
    }
    
    /**
     * Each click builds a new MstPrintForm and prints the given component to the job's print
     * service.
     */
    public static JMenuItem getMenuPrintDefaultPrinter(final Component c) {
		final Component component = c;
        JMenuItem jMenuItemPrintDefault = new JMenuItem();
		jMenuItemPrintDefault.setText("Drucken Standarddrucker");
		jMenuItemPrintDefault.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent evt )
			{
		        MstPrintForm myPrinter = new MstPrintForm();
		        myPrinter.printToDefaultPrinterWithoutDialog(component);
			}
		});
		return jMenuItemPrintDefault;
    }
    
    
    public static JMenuItem getMenuPrintDefaultLogbookPrinter(final Component cmp, final MaschineMgr mgr) {
        createMenuPrintDefaultLogbookPrinter(cmp,mgr);
        return menuPrintDefaultLogbookPrinter;
    }

    
    /**
     * With a manager, the label and enabled state change only when the observer fires. Without
     * one, they are set at once for NA.
     */
    private static void createMenuPrintDefaultLogbookPrinter(final Component cmp, final MaschineMgr mgr) {
    	menuPrintDefaultLogbookPrinter = new JMenuItem();
        if (mgr != null) {
            mgr.registerIMaschineObserver(new IMaschineObserver()
            {
                @Override
                public void onMaschineChange( final Maschine neueMaschine )
                {
                	MstPrintForm.onMaschineChange_(neueMaschine);
                }
            });
        }
        else {
        	MstPrintForm.onMaschineChange_(Maschine.NA);
        }

        menuPrintDefaultLogbookPrinter.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( final ActionEvent evt )
            {
                MstPrintForm myPrinter = new MstPrintForm();
                // Reads the static machine at click time, so the print uses the machine most
                // recently reported.
                myPrinter.printToLogbookWithoutDialog(cmp, MstPrintForm.neueMaschine);
            }
        });
    }
    
    /**
     * Stores the machine for later menu clicks and updates the shared item's label. The item is
     * enabled only when the machine has a logbook.
     */
    private static void onMaschineChange_( final Maschine neueMaschine ) {
    	MstPrintForm.neueMaschine = neueMaschine;
        final String text = "Drucken " + neueMaschine.getLogBuchName() + " Logbuch";
        menuPrintDefaultLogbookPrinter.setText( text );
        menuPrintDefaultLogbookPrinter.setEnabled( neueMaschine.hasLogbuch() );
    }
}
