/*
 * Prints one AWT component as a single page, scaled to fit the page's printable area. Every public
 * print variant ends in print(PrintService). A named printer is resolved among the installed
 * services, and the default or property-named printer is looked up the same way. A null service
 * makes the job show the print dialog first. The job then calls back into print(Graphics,
 * PageFormat, int), which draws the component for page 0 and reports that there are no further
 * pages.
 */
package de.pellerio.md.utils;

import de.pellerio.md.swingx.app.Application;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.RepaintManager;

public class PrintComponent implements Printable
{
	/**
	 * System property whose value names the printer that print2logbook uses.
	 */
	public static final String JVMA_PRINTER_LOGBOOK = "printer.logbook";
	private final Component component;

	public PrintComponent(Component printable)
	{
		this.component = printable;
	}

	public void print(PrintService printService) throws PrinterException
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();

		// Name the job after the application
		job.setJobName(Application.getInstance().getName());
		job.setPrintable(this);

		// An explicit service skips the dialog; only a null service prompts the user, and
		// cancelling returns without printing anything.
		if (printService != null)
		{
			job.setPrintService(printService);
		}
		else
		{
			// Will just bring up the print dialog
			if (job.printDialog(attrs) == false)
			{
				// if print dialog cancel button hit.. don't proceed print operation.
				return;
			}
		}

		job.print(attrs);
	}

	public void print(String printer) throws PrinterException
	{
		// Throws PrinterException if the name is null or matches no installed service, instead of
		// falling back to the dialog.
		print(toPrinterService(printer));
	}

	public void print() throws PrinterException
	{
		print((PrintService) null);
	}

	private PrintService toPrinterService(String printer) throws PrinterException
	{
		if (printer == null)
		{
			throw new PrinterException("Printer name is undefined.");
		}

		PrintService[] printServices = PrinterJob.lookupPrintServices();

		// Names are compared exactly and case-sensitively; the first matching service wins.
		for (PrintService printService : printServices)
		{
			if (printer.equals(printService.getName()))
			{
				return printService;
			}
		}

		throw new PrinterException("Printer \"" + printer + "\" was not found.");
	}

	public void print2default() throws PrinterException
	{
		// lookupDefaultPrintService returns null when no default printer exists, and then this
		// behaves like print() and shows the dialog.
		print(PrintServiceLookup.lookupDefaultPrintService());
	}

	public void print2logbook() throws PrinterException
	{
		// If the property is unset, getProperty returns null and toPrinterService throws "Printer
		// name is undefined."
		print(System.getProperty(JVMA_PRINTER_LOGBOOK));
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		// The whole component is one page, so any index above 0 tells the job to stop.
		if (pageIndex > 0)
		{
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) graphics;

		// Hint the system that it is better quality then speed
		// System may ignore them
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHints(hints);

		int height = component.getHeight();
		int width = component.getWidth();

		double w = pageFormat.getImageableWidth();
		double h = pageFormat.getImageableHeight();

		double xscale = w / width;
		double yscale = h / height;
		// The smaller factor keeps the aspect ratio and fits both dimensions: an 800×600 component
		// on a 468×648 area gives 0.585 and 1.08, so it prints at 0.585 as 468×351.
		double scale = Math.min(xscale, yscale);

		// ajust imageable area
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Scaling after the translation keeps the imageable offset in unscaled page units, and the
		// component then draws from its own origin.
		g2d.scale(scale, scale);

		boolean doubleBuffer = RepaintManager.currentManager(component).isDoubleBufferingEnabled();
		// Double buffering is switched off around printAll so painting goes straight into the
		// printer graphics; the earlier setting is put back afterwards.
		RepaintManager.currentManager(component).setDoubleBufferingEnabled(false);
		component.printAll(g2d);
		RepaintManager.currentManager(component).setDoubleBufferingEnabled(doubleBuffer);

		// Tell the caller that this page is part of the printed document
		return Printable.PAGE_EXISTS;
	}
}
