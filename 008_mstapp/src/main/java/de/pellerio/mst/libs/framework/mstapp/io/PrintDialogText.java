/*
 * Shows a fixed-size print preview window for an array of text lines and sends them to a printer
 * through MstPrintText. The constructor loads two toggle icons. It then calls initialize, which
 * collects the distinct logbooks, builds the lazily created widgets at absolute bounds and groups
 * the logbook radio buttons. Callers fill the text, headings, fonts and default Maschine through
 * the setters and then call showdialog, which copies those values into the widgets and enables the
 * buttons. Each print button creates its own MstPrintText from the current field values and closes
 * the window afterwards, while printTextToLogbook prints without using the window at all.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class PrintDialogText extends JFrame
{

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;

	private JScrollPane jScrollPane = null;

	private JList jList = null;

	private JLabel jLabelPageHeader = null;

	private JLabel jLabelHeader = null;

	private JButton jButtonDefaultPrinter = null;

	private JButton jButtonPrintDialog = null;

	private JButton jButtonCancel = null;

	/**
	 * Lines shown in the list and printed. While this is null, showdialog shows a placeholder line
	 * and leaves the print buttons disabled.
	 */
	private String[] buffer;
	private String headLine;
	private String pageLine;

	/**
	 * Defaults used unless the setters change them before showdialog; the header label font is
	 * built from fontName and headerFontSize.
	 */
	private String fontName = "Tahoma";
	/**
	 * Maschine whose logbook the logbook button prints to; set by setDefaultMaschine or replaced
	 * when a logbook radio button is chosen.
	 */
	private Maschine maschine;
	private int headerFontSize = 10;
	private int textFontSize = 10;

	private JButton jButtonDefaultLogBook = null;

	private JPanel jPanelButtons = null;

	private JLabel jLabel1 = null;

	/**
	 * One radio button per entry of mashWithLogbook, at the same index; sized by getLogbooks and
	 * filled lazily by getJRadioButtonLogbook.
	 */
	private JRadioButton[] jRadioButtonLogbook = null;
	
	private ButtonGroup buttonGroupLogbooks = null;
	
	/**
	 * Distinct logbook machines in Maschine.values() order, at most one per logBuchName compared
	 * ignoring case.
	 */
	private final ArrayList<Maschine> mashWithLogbook = new ArrayList<Maschine>();
	
	private JPanel jPanelLogbooks = null;
	
	private JButton jButtonOtherLogbooks = null;

	private final String getDetailsPath = "/resources/io/Down16.gif";
	private final String closeDetailsPath = "/resources/io/Up16.gif";

	/**
	 * Icons for the other-logbooks button: getDetails while the logbook panel is hidden,
	 * closeDetails while it is shown.
	 */
	private final ImageIcon getDetails;
	private final ImageIcon closeDetails;
	
	/**
	 * Keeps each Maschine value whose istMaschine() is true, skipping one whose logBuchName
	 * matches an already kept entry ignoring case, so "Presse" and "PRESSE" yield a single entry,
	 * the first in values() order. The radio array is then sized to the kept count, so this must
	 * run before the logbook panel and button group are built, because both loop over that array.
	 */
	private void getLogbooks()
	{
		Maschine[] masch = Maschine.values();
		
		for (int i = 0; i < masch.length; i++)
		{
			boolean alreadyRegistered = false;
			for (int j = 0; j < mashWithLogbook.size(); j++)
			{
				if (mashWithLogbook.get(j).logBuchName.toUpperCase().equals(masch[i].logBuchName.toUpperCase()))
				{
					alreadyRegistered = true;
				}
			}
			if (!alreadyRegistered)
			{
				if (masch[i].istMaschine())
				{
					mashWithLogbook.add(masch[i]);
				}
			}
		}
		jRadioButtonLogbook = new JRadioButton[mashWithLogbook.size()];
	}

	public Maschine getDefaultMaschine()
	{
		return maschine;
	}

	public String getFontName()
	{
		return fontName;
	}

	public int getHeaderFontSize()
	{
		return headerFontSize;
	}

	public String getHeadLine()
	{
		return headLine;
	}

	public String getPageLine()
	{
		return pageLine;
	}

	public String[] getText()
	{
		return buffer;
	}

	public int getTextFontSize()
	{
		return textFontSize;
	}

	public void setDefaultMaschine(Maschine maschine)
	{
		this.maschine = maschine;
	}

	public void setFontName(String FontName)
	{
		this.fontName = FontName;
	}

	public void setHeaderFontSize(int HeaderFontSize)
	{
		this.headerFontSize = HeaderFontSize;
	}

	public void setHeadLine(String HeadLine)
	{
		this.headLine = HeadLine;
	}

	public void setPageLine(String PageLine)
	{
		this.pageLine = PageLine;
	}

	public void setText(String[] Buffer)
	{
		this.buffer = Buffer;
	}

	public void setTextFontSize(int TextFontSize)
	{
		this.textFontSize = TextFontSize;
	}

	/**
	 * Copies the configured texts and header font into the widgets and shows the window; the
	 * setters must be called first, since the labels and list are only refreshed here.
	 */
	public void showdialog()
	{
		jLabelPageHeader.setText(this.pageLine);
		jLabelHeader.setFont(new Font(this.fontName, Font.BOLD, this.headerFontSize));
		jLabelHeader.setText(headLine);
		// With text present, the printer, print-settings and other-logbooks buttons are enabled;
		// otherwise they stay disabled as constructed and the list shows a single placeholder
		// line.
		if(buffer != null)
		{
			jList.setListData(buffer);
			jButtonDefaultPrinter.setEnabled(true);
			jButtonPrintDialog.setEnabled(true);
			jButtonOtherLogbooks.setEnabled(true);
		}
		else
		{
			String[] x = new String[1];
			x[0] = "no text to print, fill ArrayList";
			jList.setListData(x);
		}
		// The logbook button stays disabled unless a Maschine with a non-empty logbook name is set
		// or a logbook radio button is chosen later; this check also keeps setSelectedButton from
		// reading a null maschine.
		if(maschine != null && !maschine.getLogBuchName().isEmpty())
		{
			jButtonDefaultLogBook.setText(maschine.getLogBuchName() + " Logbuch");
			jButtonDefaultLogBook.setEnabled(true);
			setSelectedButton();
		}
		this.setVisible(true);
	}

	/**
	 * Lazily builds the logbook print button, whose listener passes true as the last printText
	 * argument, while the other two print buttons pass false.
	 */
	private JButton getJButtonDefaultLogBook()
	{
		if (jButtonDefaultLogBook == null)
		{
			try
			{
				jButtonDefaultLogBook = new JButton();
				jButtonDefaultLogBook.setBounds(0, 40, 140, 15);
				jButtonDefaultLogBook.setEnabled(false);
				jButtonDefaultLogBook.setText("Logbuch");
				jButtonDefaultLogBook.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						MstPrintText myPrinter = new MstPrintText();						
						try
						{
							myPrinter.printText(buffer, headLine, pageLine, headerFontSize, textFontSize, fontName, maschine, true);
						}
						catch (PrinterException e1)
						{
							e1.printStackTrace();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
						// The window is disposed whether printing succeeded or failed; failures
						// only reach the stack trace output.
						dispose();						
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jButtonDefaultLogBook;
	}

	public static void main(String[] args) {
	}
	
	/**
	 * The icons are loaded before initialize because getJButtonOtherLogbooks, reached from there,
	 * assigns getDetails to its button.
	 */
	public PrintDialogText() {
		super();
		getDetails = new ImageIcon(this.getClass().getResource(getDetailsPath));
		closeDetails = new ImageIcon(this.getClass().getResource(closeDetailsPath));
		initialize();
	}

	/**
	 * getLogbooks must come first so the radio array exists when the content pane builds the
	 * logbook panel. The button group is created last and reuses the radio buttons already built,
	 * which makes them mutually exclusive.
	 */
	private void initialize() {
		
		getLogbooks();
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/print.png")));
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.setResizable(false);
		this.setSize(556, 303);
		this.setContentPane(getJContentPane());
		this.setTitle("Druckvorschau");
		// Closing the window disposes it, just as the cancel and print buttons do.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getButtonGroupLogbooks();
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// A null layout is used, so every child is placed only by the setBounds values in its
			// getter.
			jContentPane.setLayout(null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJLabelPageHeader(), null);
			jContentPane.add(getJLabelHeader(), null);
			jContentPane.add(getJButtonCancel(), null);
			jContentPane.add(getJPanelLogbooks(), null);
			jContentPane.add(getJPanelButtons(), null);
			jContentPane.add(getJButtonOtherLogbooks(), null);
		}
		return jContentPane;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			// Like the other widget getters, any Throwable is logged and whatever was assigned so
			// far, possibly null, is returned.
			try
			{
				jScrollPane = new JScrollPane();
				jScrollPane.setViewportView(getJList());
				jScrollPane.setBounds(15, 57, 361, 192);
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jScrollPane;
	}

	private JList getJList() {
		if (jList == null) {
			try
			{
				jList = new JList();
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jList;
	}

	private JLabel getJLabelPageHeader() {
		if (jLabelPageHeader == null) {
			try
			{
				jLabelPageHeader = new JLabel();
				jLabelPageHeader.setBounds(15, 12, 361, 17);
				jLabelPageHeader.setText("PageHeader");
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jLabelPageHeader;
	}

	private JLabel getJLabelHeader() {
		if (jLabelHeader == null) {
			try
			{
				jLabelHeader = new JLabel();
				jLabelHeader.setBounds(15, 33, 361, 17);
				jLabelHeader.setText("Header");
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jLabelHeader;
	}

	private JButton getJButtonDefaultPrinter() {
		if (jButtonDefaultPrinter == null) {
			try
			{
				jButtonDefaultPrinter = new JButton();
				jButtonDefaultPrinter.setBounds(0, 20, 140, 15);
				jButtonDefaultPrinter.setText("Standard-Drucker");
				jButtonDefaultPrinter.setEnabled(false);
				jButtonDefaultPrinter.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						MstPrintText myPrinter = new MstPrintText();
						// Uses the print job's default page format and registers MstPrintText as
						// its printable, instead of the setup calls the print-settings button
						// makes.
						myPrinter.pageformat = myPrinter.pjob.defaultPage();
						myPrinter.pjob.setPrintable(myPrinter, myPrinter.pageformat);
						try
						{
							myPrinter.printText(buffer, headLine, pageLine, headerFontSize, textFontSize, fontName, maschine, false);
						}
						catch (PrinterException e1)
						{
							e1.printStackTrace();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}						
						dispose();
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jButtonDefaultPrinter;
	}

	private JButton getJButtonPrintDialog() {
		if (jButtonPrintDialog == null) {
			try
			{
				jButtonPrintDialog = new JButton();
				jButtonPrintDialog.setBounds(0, 60, 140, 15);
				jButtonPrintDialog.setMargin(new Insets(0, 0, 0, 0));
				jButtonPrintDialog.setText("Druckeinstellungen");
				jButtonPrintDialog.setEnabled(false);
				jButtonPrintDialog.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						MstPrintText myPrinter = new MstPrintText();
						// Printing happens only when both setup calls return true; the window is
						// closed either way.
						if (myPrinter.setupPageFormat() == true)
						{
							if (myPrinter.setupJobOptions() == true)
							{
								try
								{
									myPrinter.printText(buffer, headLine, pageLine, headerFontSize, textFontSize, fontName, maschine, false);
								}
								catch (PrinterException e1)
								{
									e1.printStackTrace();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}								
							}
						}
						dispose();
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jButtonPrintDialog;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			try
			{
				jButtonCancel = new JButton();
				jButtonCancel.setBounds(420, 230, 100, 20);
				jButtonCancel.setText("Abbrechen");
				jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						dispose();
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jButtonCancel;
	}

	private JPanel getJPanelButtons() {
		if (jPanelButtons == null) {
			try
			{
				jLabel1 = new JLabel();
				jLabel1.setBounds(new Rectangle(0, 0, 140, 15));
				jLabel1.setText("Drucken:");
				jPanelButtons = new JPanel();
				jPanelButtons.setLayout(null);
				// Children use panel-relative coordinates: the label at y 0, default printer at
				// 20, logbook at 40 and print settings at 60, each 15 high within the 75-high
				// panel.
				jPanelButtons.setBounds(new Rectangle(400, 145, 140, 75));
				jPanelButtons.add(getJButtonDefaultPrinter(), null);
				jPanelButtons.add(getJButtonDefaultLogBook(), null);
				jPanelButtons.add(getJButtonPrintDialog(), null);
				jPanelButtons.add(jLabel1, null);
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jPanelButtons;
	}

	private JPanel getJPanelLogbooks() {
		if (jPanelLogbooks == null) {
			try
			{
				jPanelLogbooks = new JPanel();
				jPanelLogbooks.setLayout(null);
				jPanelLogbooks.setBounds(new Rectangle(400, 40, 140, 95));
				jPanelLogbooks.setVisible(false);
				// Depends on getLogbooks having sized jRadioButtonLogbook; the panel starts hidden
				// and is toggled by the other-logbooks button.
				for(int i = 0; i < jRadioButtonLogbook.length; i++)
				{
					jPanelLogbooks.add(getJRadioButtonLogbook(i), null);
				}
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jPanelLogbooks;
	}

	private JRadioButton getJRadioButtonLogbook(final int index) {
		if (jRadioButtonLogbook[index] == null) {
			try
			{
				jRadioButtonLogbook[index] = new JRadioButton();
				// Buttons stack 20 pixels apart: index 0 at y 0, index 3 at y 60, and index 4 ends
				// at y 95, the panel's height.
				jRadioButtonLogbook[index].setBounds(new Rectangle(0, 0+20*index, 140, 15));
				jRadioButtonLogbook[index].setText(mashWithLogbook.get(index).getLogBuchName() + " Logbuch");
				jRadioButtonLogbook[index].addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						// Choosing a radio button replaces the maschine field, so a later press of
						// the logbook button prints to that machine's logbook; the final index
						// ties each listener to its own entry in mashWithLogbook.
						maschine = mashWithLogbook.get(index);
						jButtonDefaultLogBook.setText(maschine.getLogBuchName() + " Logbuch");  
						jButtonDefaultLogBook.setEnabled(true);
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jRadioButtonLogbook[index];
	}

	private JButton getJButtonOtherLogbooks() {
		if (jButtonOtherLogbooks == null) {
			try
			{
				jButtonOtherLogbooks = new JButton();
				jButtonOtherLogbooks.setBounds(new Rectangle(400, 20, 140, 15));
				jButtonOtherLogbooks.setText("Weitere Logb\u00fccher");
				jButtonOtherLogbooks.setHorizontalTextPosition(SwingConstants.LEFT);
				jButtonOtherLogbooks.setHorizontalAlignment(SwingConstants.LEFT);
				jButtonOtherLogbooks.setIcon(getDetails);
				jButtonOtherLogbooks.setMargin(new Insets(0, 0, 0, 0));
				jButtonOtherLogbooks.setEnabled(false);
				jButtonOtherLogbooks.addActionListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Toggles the logbook panel and swaps the icon so it matches the panel's
						// new state.
						if (jPanelLogbooks.isVisible() == false)
						{
							jPanelLogbooks.setVisible(true);
							jButtonOtherLogbooks.setIcon(closeDetails);
						}
						else
						{
							jPanelLogbooks.setVisible(false);
							jButtonOtherLogbooks.setIcon(getDetails);
						}
					}
				});
			}
			catch (Throwable ex)
			{
				Logger.SWFW.warn("Unexpected error ", ex);
			}
		}
		return jButtonOtherLogbooks;
	}

	/**
	 * Adds every radio button to one group so choosing one deselects the others; failures here are
	 * logged at error level, unlike the widget getters.
	 */
	private ButtonGroup getButtonGroupLogbooks()
	{
		try
		{
			if(buttonGroupLogbooks == null)
			{
				buttonGroupLogbooks = new ButtonGroup();
				for(int i = 0; i < jRadioButtonLogbook.length; i++)
				{
					buttonGroupLogbooks.add(getJRadioButtonLogbook(i));
				}
			}
		}
		catch(Throwable ex)
		{
			Logger.SWApp.error("getButtonGroupLogbooks(): " + ex.getMessage(),ex);			
		}
		return buttonGroupLogbooks;
	}
	
	/**
	 * Selects the first radio button whose text contains the machine's logBuchName ignoring case,
	 * e.g. name "Presse" matches "Presse Logbuch"; with no match none is selected. setSelected
	 * fires no ActionEvent, so the radio listener does not run and maschine is left unchanged.
	 */
	private void setSelectedButton()
	{
		for(int i = 0; i < jRadioButtonLogbook.length; i++)
		{
			if(jRadioButtonLogbook[i].getText().toUpperCase().contains(this.maschine.logBuchName.toUpperCase()))
			{
				jRadioButtonLogbook[i].setSelected(true);
				break;
			}
		}
	}
	
	/**
	 * Prints through the other printText overload using only the given arguments, independent of
	 * the window's fields and widgets; printer and I/O failures are logged as warnings rather than
	 * thrown.
	 */
	public void printTextToLogbook(final Maschine maschine,
			final boolean logbookFlag, final String text,
			final String title, final String author, final String kennung,
			final boolean logbook)
	{
		MstPrintText myPrinter = new MstPrintText();
		try
		{
			myPrinter.printText(maschine,logbookFlag ,text, title, author, kennung, logbook);
		}
		catch (PrinterException e)
		{
			Logger.SWFW.warn("Can't print.", e);
		}
		catch (IOException e)
		{
			Logger.SWFW.warn("Can't print.", e);
		}
	}

}
