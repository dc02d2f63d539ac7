/*
 * Modal dialog that shows an error message in a read-only, scrollable text area with a row of
 * action buttons beneath it. The constructor sizes the dialog and creates the text area, then
 * initialize builds the content and button panels on the root pane and centres the dialog over the
 * main frame. The printing, mail and print/notify actions all read the message back from the text
 * area at click time via getMsgBody. Some buttons are copied from menu items supplied by the
 * kernel's help manager and the print form, while the others are built here with their own
 * listeners.
 */
package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.io.Mail;
import de.pellerio.mst.libs.framework.mstapp.io.MstPrintForm;
import de.pellerio.mst.libs.framework.mstapp.io.PrintDialogForm;
import de.pellerio.mst.libs.framework.mstapp.logging.gui.ViewerDialog;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JDialogWithCloseOnEscape;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog mit ScrollPane und Standard Buttons (drucken und ok) fuer die Anzeige nicht gefangener Exceptions
 */
class UncaughtExceptionDialog extends JDialogWithCloseOnEscape {


	private static final long serialVersionUID = 1L;
	private final JTextArea textArea;

	/**
	 * Constructor für die UncaughtExceptionDialog
	 * @param mstAppK
	 * @param owner  Fenster
	 * @param title  Überschrift
	 * @param msg    Nachrichten
	 */
	public UncaughtExceptionDialog(final IMstAppKernel mstAppK, final JFrame owner, final String title, final String msg) {
		// The dialog is modal, so the caller blocks in setVisible until it closes. Its height
		// follows the left-half placement, which is 955 with the default reference screen.
		super(owner, title, true);
		setLayout(null);
		setSize( 1000, Screen.HALF.LEFT.height);
		// The text area must be created before initialize runs, since createContent fetches it
		// through getTextArea.
		textArea = new JTextArea();
		initialize(mstAppK, msg);
    }

	/**
	 * 
	 * @param msg
	 */
	private void initialize(IMstAppKernel mstAppK, final String msg) {
	    // The same standard popup listener is attached to the dialog here and to the text area in
	    // createContent, so the popup menu is offered over both.
	    MouseListener standardPopUpMouseListener = mstAppK.getPopUpMenuMgr().getStandardPopUpMouseListener();
	    addMouseListener(standardPopUpMouseListener);
		final Container pane = this.getRootPane();
		pane.setLayout(new BorderLayout());
		pane.add(createContent(msg, standardPopUpMouseListener), BorderLayout.CENTER);
		pane.add(createButtonPanel(mstAppK), BorderLayout.SOUTH);
		Main.centerToMstFrameMain(this);
	}	

	/**
	 * 
	 * @param msg
	 * @return JPanel
	 */
	private Component createContent(final String msg, MouseListener standardPopUpMouseListener) {
		final JTextArea textArea = getTextArea();
		textArea.setText(msg);
		textArea.setEditable(false);
	    textArea.addMouseListener(standardPopUpMouseListener);

	    final JScrollPane scrollPane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		final JPanel fconteinerPanel = new JPanel(new BorderLayout());
		fconteinerPanel.add(scrollPane,  BorderLayout.CENTER);
		return fconteinerPanel;
	}
	
	private Component createButtonPanel(IMstAppKernel mstAppK)
	{
		// Diese Variable kann true sein, wenn die Hilfe als Browserapplikation
		// gestartet werden soll, und false für eine App Dialog-Hilfe.
		final boolean bShowHelpInExtraApplication = false;
		
		// From left to right: the default-printer, mail and print/notify buttons, a 50-pixel gap,
		// glue that pushes the rest to the right, the protocol and about buttons, another gap,
		// then the close button.
		JPanel fconteinerButtonPanel = new JPanel( );
		fconteinerButtonPanel.setLayout( new BoxLayout( fconteinerButtonPanel,  BoxLayout.X_AXIS ) );
		fconteinerButtonPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			
		fconteinerButtonPanel.add( createButtonDefaultPrinter( ) );
		fconteinerButtonPanel.add( createButtonSendMail( ) );
		fconteinerButtonPanel.add( createButtonLogbookPrinter(mstAppK) );
		fconteinerButtonPanel.add( Box.createHorizontalStrut( 50 ) );
		fconteinerButtonPanel.add( Box.createHorizontalGlue( ) );
        fconteinerButtonPanel.add( createButtonShowProtokoll(mstAppK) );
       fconteinerButtonPanel.add( createButtonShowAbout(mstAppK, bShowHelpInExtraApplication) );
		fconteinerButtonPanel.add( Box.createHorizontalStrut( 50 ) );
		fconteinerButtonPanel.add( createButtonOK( ) );
		return fconteinerButtonPanel;
	}

	/*
	 * Zeigt die About-Hilfe an
	 */
	private JButton createButtonShowAbout(IMstAppKernel mstAppK, boolean showInBrowser) {
        boolean modal = true;
		// Passes bShowHelpInExtraApplication, which is fixed to false, as the browser flag, so the
		// about help is requested as a modal dialog rather than in a browser.
		return createButton_FromMenu(mstAppK.getHelpMgr().createHilfePfadMenuesAbout(showInBrowser, modal));
	}

	/*
	 * drucken Sie die Fehlermeldung auf den Standarddrucker
	 */
	private JButton createButtonDefaultPrinter() {
		return createButton_FromMenu(MstPrintForm.getMenuPrintDefaultPrinter(this));
	}
	/*
	 * zeigt den Drucken/Benachrichtigen Dialog für die Fehlermeldung an
	 */
	private JButton createButtonLogbookPrinter(IMstAppKernel mstAppK) {
		JButton printDialog = new JButton("Drucken/Benachrichtigen ...");
		printDialog.setToolTipText("Der Drucken/Benachrichtigen Dialog wird angezeigt.");
		printDialog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
		        boolean modal = true;
        		boolean errorInfo = true;
				// Opens a modal print/notify form owned by this dialog, passing the dialog title
				// and the current message text, flagged as error information.
				new PrintDialogForm(UncaughtExceptionDialog.this, modal).showdialog(getTitle(), getMsgBody(), errorInfo ); 
			}
		});
		
		return printDialog;
	}

	/**
	 * Copies the text, the tooltip and only the first action listener from the menu item. The
	 * button is disabled when the item is disabled or has no listener, so it never looks clickable
	 * without an action.
	 */
	private JButton createButton_FromMenu(final JMenuItem menu) {
		final JButton button = new JButton(menu.getText());
		button.setToolTipText(menu.getToolTipText());
		final ActionListener listeners[] = menu.getActionListeners();
		if ( listeners.length > 0 ) {
			button.addActionListener(listeners[0]);
		}
		
		button.setEnabled( menu.isEnabled() && (listeners.length > 0) );
		return button;
	}

	/**
	 * 
	 * @return JButton
	 */
	private JButton createButtonSendMail() {
		final JButton button = new JButton("     eMail     ");
		button.setToolTipText("eMail an den Entwickler schicken");
		button.setMnemonic('e');
		button.setAlignmentX(Component.RIGHT_ALIGNMENT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				UncaughtExceptionDialog.this.sendMail(getTitle(), getMsgBody());
			}
		});
		button.requestFocusInWindow();
		return button;
	}
	
	private JButton createButtonOK() {
		final JButton button = new JButton("Schliessen");
		button.setToolTipText("Schliessen und damit die Applikation beenden. (Ctrl + Escape)");
		button.setMnemonic('S');
		button.setAlignmentX(Component.RIGHT_ALIGNMENT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Disposes only this dialog.
				UncaughtExceptionDialog.this.dispose();
			}
		});
		button.requestFocusInWindow();
		return button;
	}
	
	private JButton createButtonShowProtokoll(IMstAppKernel mstAppK) {
		final JButton button = new JButton("Protokoll anzeigen");
		button.setMnemonic('o');
		button.setAlignmentX(Component.RIGHT_ALIGNMENT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
                boolean modal = true;
				// Opens the general logging viewer owned by this dialog; it is modal, so it must
				// be closed before control returns here.
				ViewerDialog.createGeneralLoggingDialog(UncaughtExceptionDialog.this, mstAppK, modal).setVisible(true);
			}
		});
		return button;
	}

	/**
	 * 
	 * @param title
	 * @param msg
	 */
	private void sendMail(String title, String msg) {
		// Only the title and body carry content: the author is empty, and the recipient list and
		// sender are null.
		String entryAutor = "";
		String[] to = null;
		String from = null;
		
		Mail mail = new Mail();
		mail.sendMail(title, msg, entryAutor, to, from);
	}
	
	/**
	 * getTextArea()
	 * 
	 * @return the textArea
	 */
	private final JTextArea getTextArea() {
		return textArea;
	}	

	private String getMsgBody() {
		return getTextArea().getText();
	}

}
