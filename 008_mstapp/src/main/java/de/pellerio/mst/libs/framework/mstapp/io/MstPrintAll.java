package de.pellerio.mst.libs.framework.mstapp.io;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

class MstPrintAll implements Printable {

  PrinterJob pjob;
  PageFormat pageformat;
  FilePrintHelper fph;
  ImageObserver imo;

  /**
   * The logo loads asynchronously through the Toolkit, and getResource returns null if the
   * resource is missing.
   */
  Image logo = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/desy_logo.gif"));

  static final int RESMUL = 4; // Resolution Factor

  // Memoriere Infos ueber das Ende der einzelnen Seiten
  public class FilePrintHelper {
	Vector<Entry> pageinfo = new Vector<Entry>();

	// Stelle sicher, dass eine bestimmte Seite bekannt ist
	public void  createPage (int page) {
	   // This extends the list with blank entries up to and including page; an existing page is
	   // left as it is.
	   for (int i = pageinfo.size(); i <= page; i++)
		  pageinfo.addElement(new Entry());
	}

	public boolean knownPage(int page) {
	   return (page < pageinfo.size());
	}

	/**
	 * This throws for a page that createPage has not added, so callers check knownPage first.
	 */
	public long getFileOffset(int page) {
	   Entry entry = pageinfo.elementAt(page);
	   return (entry.fileoffset);
	}

	public void setFileOffset(int page, long fileoffset) {
	   Entry entry = pageinfo.elementAt(page);
	   entry.fileoffset = fileoffset;
	}


	class Entry {
	   /**
	    * A value of -1 marks a page whose file offset is not yet set.
	    */
	   public long fileoffset = -1;
	   public Entry() { };
	}

  }


  // Setup-Dialog
  public boolean setupPageFormat() {
	 PageFormat defaultPF = pjob.defaultPage();
	 pageformat = pjob.pageDialog(defaultPF);
	 pjob.setPrintable(this, pageformat);
	 // pageDialog returns defaultPF when the dialog is cancelled, so the pageformat
	 // field that holds its result is compared with it.
	 return (pageformat !=  defaultPF);
  }

  public boolean setupJobOptions() {
	 return pjob.printDialog();
  }

  @Override
  public int print (Graphics g, PageFormat pf, int page) throws PrinterException {
		  // It reports that every page index exists and draws nothing.
		  return  Printable.PAGE_EXISTS;
  }
}
