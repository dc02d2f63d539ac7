/*
 * Shows a Swing dialog for printing a captured screen image or sending it, with an optional entry,
 * to a machine's logbook. It works in this order: construction first collects the distinct
 * machines that have a logbook and builds the layout lazily around that count. showdialog then
 * captures the target component's screen area, updates the header, OK button and radio buttons
 * from LogbookFinder, and shows the window. Each print action creates an MstPrintForm, passes it
 * the image, the chosen machine and, for logbook output, author, title, text, a tag and the
 * checkbox state, then disposes the dialog.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each action button disposes the dialog when it finishes, and the close operation is
 * DISPOSE_ON_CLOSE, so an instance is shown once and then released; a new print needs a new
 * instance.
 */
public class PrintDialogForm extends javax.swing.JDialog
{

    private static final long serialVersionUID = 1L;
    //----------------------- Default-Variablen-Deklaration-----------------------//

    public static volatile Maschine superDefaultMaschine = null;
    private JPanel jContentPane = null;
    private JButton jButtonDefaultPrinter = null;
    private JButton jButtonDefaultLogbook = null;
    private JButton jButtonPrintDialog = null;
    private JButton jButtonCancel = null;
    /**
     * Component whose on-screen area showdialog captures and next to which the dialog is placed;
     * it may be null, and then no capture happens.
     */
    private Component myPicture;
    /**
     * Logbook target passed to the logbook and plain print calls; set by setDefaultMaschine or by
     * clicking a logbook radio button, and may stay null, which showdialog checks before using it.
     */
    private Maschine maschine;
    // ------------------------ Defaults ------------------------//
    private JScrollPane jScrollPaneWindow = null;
    private JLabel jLabelWindow = null;

    /**
     * Screen capture taken in showdialog; it stays null if no picture component was given, and it
     * is passed as is to every printForm call.
     */
    private BufferedImage myImage = null;
    /**
     * Index i belongs to mashWithLogbook.get(i); getLogbooks sizes the array, and its elements
     * stay null until getJRadioButtonLogbook(i) creates them.
     */
    private JRadioButton[] jRadioButtonLogbook = null;
    private ButtonGroup buttonGroupLogbooks = null;
    /**
     * Machines with a distinct, non-empty logbook name, in Maschine.values() order; this order
     * fixes the radio button positions and the indices used by the click handlers.
     */
    private final ArrayList<Maschine> mashWithLogbook = new ArrayList<>();
    private JPanel jPanelLogbooks = null;
    private JPanel jPanelButtons = null;
    private JButton jButtonOtherLogbooks = null;
    private final String getDetailsPath = "/resources/io/Down16.gif";
    private final String closeDetailsPath = "/resources/io/Up16.gif";
    private final String getPicturePath = "/resources/io/Forward16.gif";
    private final String closePicturePath = "/resources/io/Back16.gif";
    /**
     * The down and up icons mark the expand buttons as collapsed or expanded, and the forward and
     * back icons do the same for the picture preview button; the toggle handlers swap them.
     */
    private final ImageIcon getDetails = new ImageIcon(
            this.getClass().getResource(this.getDetailsPath));
    private final ImageIcon closeDetails = new ImageIcon(
            this.getClass().getResource(this.closeDetailsPath));
    private final ImageIcon getPicture = new ImageIcon(
            this.getClass().getResource(this.getPicturePath));
    private final ImageIcon closePicture = new ImageIcon(
            this.getClass().getResource(this.closePicturePath));

    private JTextArea jTextAreaKommentar = null;
    private JCheckBox jCheckBoxFeedback = null;
    private JLabel jLabelHint = null;
    private JLabel jLabelKommentar = null;
    private JLabel jLabelTitle = null;
    private JTextField jTextFieldTitle = null;
    private JLabel jLabelAutor = null;
    private JTextField jTextFieldAutor = null;
    private JLabel jCheckBoxHeader = null;
    private JLabel jLabelKennung = null;
    /**
     * Maps a tag radio button's visible text to the tag sent with a logbook entry, so its keys
     * must match those button texts exactly.
     */
    private final Map<String, String> kennung = new HashMap<String, String>();
    private JButton jButtonOtherPrinters = null;
    /**
     * Tracks whether the dialog currently uses fullHeight, toggled by the "more printers" button.
     */
    private boolean detailsVisible = false;
    /**
     * Tracks whether the dialog currently uses fullWidth to show the image preview, toggled by the
     * preview button.
     */
    private boolean pictureVisible = false;
    private JRadioButton jRadioButtonKennungInfo = null;
    private JRadioButton jRadioButtonKennungError = null;
    private final ButtonGroup buttonGroupKennung = new ButtonGroup();
    /**
     * The screenshot scroll pane starts at x 610, so at this width it lies outside the window and
     * only fullWidth shows it.
     */
    private final int normWidth = 610;
    private final int fullWidth = 1080;
    private final int normHeight = 380;
    /**
     * Set by getJPanelLogbooks as the logbook panel's bottom edge plus 60; it stays 0 until that
     * panel is built.
     */
    private int fullHeight = 0;
    /**
     * When true, the entry panel is visible and the OK button sends author, title, text, tag and
     * checkbox state; when false, OK prints only the image.
     */
    private boolean newPrinting = true;
    private JPanel jPanelLogbucheintrag = null;
    private JButton jButtonPicture = null;
    private JLabel jLabelHeader = null;
    private JScrollPane jScrollPaneKommentar = null;

    /**
     * Fills mashWithLogbook from every Maschine constant and sizes the radio button array to
     * match; it must run before the layout is built, because the logbook panel's height and the
     * button group depend on that size.
     */
    private void getLogbooks()
    {
        final Maschine[] masch = Maschine.values();

        for (int i = 0; i < masch.length; i++)
        {
            boolean alreadyRegistered = false;
            // Compares names case-insensitively, so two constants whose logbook names differ only
            // in case get a single entry, and the first one in enum order is kept.
            for (int j = 0; j < this.mashWithLogbook.size(); j++)
            {
                if (this.mashWithLogbook.get(j).logBuchName.toUpperCase().equals(
                        masch[i].logBuchName.toUpperCase()))
                {
                    alreadyRegistered = true;
                }
            }
            // Keeps only constants that report themselves as machines and have a non-empty logbook
            // name.
            if (!alreadyRegistered && masch[i].istMaschine()
                    && !masch[i].getLogBuchName().isEmpty())
            {
                this.mashWithLogbook.add(masch[i]);
                Logger.SWApp.info(masch[i].langerName);
            }
        }
        // Elements are left null here and created on demand by getJRadioButtonLogbook.
        this.jRadioButtonLogbook = new JRadioButton[this.mashWithLogbook.size()];
    }

    /**
     * Selects the first logbook radio button whose text contains the current machine's logbook
     * name, ignoring case; for a machine whose name is "X", the button "X Logbuch" matches. An
     * empty name selects nothing, and the loop stops at the first match.
     */
    private void setSelectedButton()
    {
        for (int i = 0; i < this.jRadioButtonLogbook.length; i++)
        {
            // Uses contains rather than equals because each button's text is the name followed by
            // " Logbuch".
            if (this.jRadioButtonLogbook[i].getText().toUpperCase().contains(
                    this.maschine.logBuchName.toUpperCase())
                    && !this.maschine.logBuchName.isEmpty())
            {
                this.jRadioButtonLogbook[i].setSelected(true);
                break;
            }

        }
    }

    /**
     * Groups all logbook radio buttons so only one can be selected at a time, creating any button
     * that does not exist yet. The group is built once; a failure is logged and the group returned
     * may hold fewer buttons than there are logbooks.
     */
    private ButtonGroup getButtonGroupLogbooks()
    {
        try
        {
            if (this.buttonGroupLogbooks == null)
            {
                this.buttonGroupLogbooks = new ButtonGroup();
                for (int i = 0; i < this.jRadioButtonLogbook.length; i++)
                {
                    this.buttonGroupLogbooks.add(getJRadioButtonLogbook(i));
                }
            }

        }
        catch (final Throwable e)
        {
            Logger.SWApp.error("getButtonGroupLogbooks(): " + e.getMessage());

        }
        return this.buttonGroupLogbooks;
    }

    public Maschine getDefaultMaschine()
    {
        return this.maschine;
    }

    public Component getPicture()
    {
        return this.myPicture;
    }

    /**
     * When the static superDefaultMaschine is set, it wins over the argument for every instance,
     * so this argument is then ignored.
     */
    public void setDefaultMaschine(final Maschine maschine)
    {
        if (PrintDialogForm.superDefaultMaschine != null)
        {
            this.maschine = PrintDialogForm.superDefaultMaschine;
        }
        else
        {
            this.maschine = maschine;
        }
    }

    public void setPicture(final Component myPicture)
    {
        this.myPicture = myPicture;
    }

    //----------------------------------- METHODEN-------------------------------//
    //----------------------------------------------------------------------------//
    // ---------------------------------- Default-Methoden ------------------------//

    public void showdialog()
    {
        // Opens the dialog with an empty subject and body and without selecting the error tag.
        showdialog("", "", false);
    }

    public void showdialog(final String title)
    {
        showdialog(title, "", false);
    }

    /**
     * Prepares and shows the dialog: the size is reset to 610 by 380, the image is captured, the
     * logbook state is refreshed and the entry fields are filled. With a modal dialog, setVisible
     * blocks here until it is disposed.
     */
    public void showdialog(final String subject, final String body, final boolean errorInfo)
    {
        // Starts collapsed in both directions; the preview and "more printers" buttons widen or
        // heighten the window later.
        setSize(this.normWidth, this.normHeight);
        if (this.myPicture != null)
        {
            // Print buttons are enabled here because with a picture component there is an image to
            // print.
            this.jButtonDefaultPrinter.setEnabled(true);
            this.jButtonPrintDialog.setEnabled(true);
            this.jButtonOtherLogbooks.setEnabled(true);
            final mstSnapshot snapshot = new mstSnapshot();
            // Repaints the component synchronously so that the pixels on screen are current before
            // the capture.
            this.myPicture.update(this.myPicture.getGraphics());
            // getLocationOnScreen requires the component to be showing on screen; otherwise AWT
            // throws an IllegalComponentStateException.
            final Point locationOnScreen = this.myPicture.getLocationOnScreen();
            // Captures the screen rectangle the component covers at its current size; the result
            // also appears as the preview label's icon.
            this.myImage = snapshot.captureWindow(locationOnScreen.x, locationOnScreen.y,
                    this.myPicture.getWidth(), this.myPicture.getHeight());
            this.jLabelWindow.setIcon(new ImageIcon(this.myImage));
        }
        if (this.maschine != null)
        {
            // The finder's enabled state decides both whether OK is usable and whether the header
            // is enabled, which checkForOkEnablement reads later.
            final LogbookFinder logbookFinder = LogbookFinder.getLogbook(this.maschine);
            getLogbookText(logbookFinder);
            this.jButtonDefaultLogbook.setEnabled(logbookFinder.isEnabled());
            this.jLabelHeader.setEnabled(logbookFinder.isEnabled());
            // Preselects the radio button of the machine passed in, so the logbook panel agrees
            // with the header.
            setSelectedButton();
        }
        this.jTextAreaKommentar.setText(body);
        this.jTextFieldTitle.setText(subject);
        // Passing false selects neither button directly; the info button, selected at creation,
        // keeps its selection.
        this.jRadioButtonKennungError.setSelected(errorInfo);

        this.newPrinting = true;
        // Must run after the header's enabled state is set, because the OK decision reads it.
        checkForOkEnablement();
        checkForRadioButtonEnablement();
        frameLayout();

        // Replaces the body passed in with the logbook text taken from the application's most
        // recently created frame.
        this.jTextAreaKommentar.setText(getDefaultText());

        // Centers the dialog over the picture component; with a null component Swing centers it on
        // the screen.
        this.setLocationRelativeTo(this.myPicture);
        this.setVisible(true);
    }

    /**
     * Shows on the header label which logbook the entry goes to, or that its printer is not
     * initialized, and sets the printer service name as the tooltip when one exists. It needs
     * maschine to be non-null.
     */
    private void getLogbookText(final LogbookFinder finder)
    {

        if (!finder.isEnabled())
        {
            this.jLabelHeader.setText("Drucker für " + this.maschine.langerName
                    + "-Logbuch nicht initialisiert");
            this.jLabelHeader.setToolTipText(null);
        }
        else
        {
            final String s = this.maschine.getLogBuchName() + " Logbuch";

            this.jLabelHeader.setText(s);
            // The tooltip shows the print service name the finder resolved for this logbook.
            this.jLabelHeader.setToolTipText(finder.getService().getName());
        }

    }

    /**
     * Goes through every logbook machine by index, disables the radio button of each logbook whose
     * finder is not enabled and adds a tooltip saying so. It relies on mashWithLogbook and
     * jRadioButtonLogbook sharing indices and on the buttons being created already.
     */
    private void checkForRadioButtonEnablement()
    {
        for (int i = 0; i < this.mashWithLogbook.size(); i++)
        {
            final LogbookFinder logbookFinder = LogbookFinder
                    .getLogbook(this.mashWithLogbook.get(i));
            final boolean buttonEnabled = logbookFinder.isEnabled();
            // Only the disabled case calls setEnabled; the enabled branch only sets the tooltip,
            // so a button disabled earlier stays disabled.
            if (!buttonEnabled)
            {
                this.jRadioButtonLogbook[i].setEnabled(buttonEnabled);
                this.jRadioButtonLogbook[i].setToolTipText(this.jRadioButtonLogbook[i].getText()
                        + " (Drucker nicht initialisiert)");
            }
            else
            {
                this.jRadioButtonLogbook[i].setToolTipText(logbookFinder.getService().getName());
            }

        }

    }

    /**
     * This method initializes jScrollPaneWindow
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneWindow()
    {
        if (this.jScrollPaneWindow == null)
        {
            this.jLabelWindow = new JLabel();
            this.jLabelWindow.setText("");
            this.jScrollPaneWindow = new JScrollPane();
            // Placed at x 610, right of the entry panel, so it is only visible when the picture
            // toggle widens the dialog to fullWidth.
            this.jScrollPaneWindow.setBounds(new java.awt.Rectangle(610, 10, 460, 260));
            this.jScrollPaneWindow.setViewportView(this.jLabelWindow);
        }
        return this.jScrollPaneWindow;
    }

    /**
     * This method initializes jRadioButtonLogbook[index]
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonLogbook(final int index)
    {
        // Creates the button for this index once; later calls return the same instance, so the
        // group and the panel share it.
        if (this.jRadioButtonLogbook[index] == null)
        {
            try
            {
                this.jRadioButtonLogbook[index] = new JRadioButton();
                this.jRadioButtonLogbook[index].setBounds(
                        new java.awt.Rectangle(10, 20 + 20 * index, 120, 15));
                this.jRadioButtonLogbook[index].setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                this.jRadioButtonLogbook[index]
                        .setText(this.mashWithLogbook.get(index).getLogBuchName() + " Logbuch");
                Logger.SWApp.info(this.mashWithLogbook.get(index).getLogBuchName() + " Logbuch");

                this.jRadioButtonLogbook[index].addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {// maschine obj. nur wenn geklickt
                        // Switching logbooks re-targets the dialog: the machine changes, the entry
                        // panel is shown again, and the header and OK button are updated for the
                        // new logbook.
                        PrintDialogForm.this.maschine = PrintDialogForm.this.mashWithLogbook
                                .get(index);
                        // Each pick shows the entry form again through frameLayout, so the next OK
                        // sends the entry fields.
                        PrintDialogForm.this.newPrinting = true;
                        frameLayout();
                        final LogbookFinder logbookFinder = LogbookFinder
                                .getLogbook(PrintDialogForm.this.maschine);
                        PrintDialogForm.this.getLogbookText(logbookFinder);
                        PrintDialogForm.this.jLabelHeader.setEnabled(logbookFinder.isEnabled());
                        checkForOkEnablement();

                    }
                });
            }
            catch (final Throwable e)
            {

                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJRadioButtonLogbook("
                        + index + ")";
                Logger.SWFW.warn(msg, e);
            }
        }
        return this.jRadioButtonLogbook[index];
    }

    /**
     * This method initializes jPanelLogbooks
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelLogbooks()
    {
        if (this.jPanelLogbooks == null)
        {
            try
            {

                this.jPanelLogbooks = new JPanel();
                this.jPanelLogbooks.setLayout(null);
                this.jPanelLogbooks.setBounds(
                        new java.awt.Rectangle(227, 335, 160, this.jRadioButtonLogbook.length * 20 + 30));
                this.jPanelLogbooks.setBorder(BorderFactory.createTitledBorder(null, "Logbücher",
                        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.DEFAULT_POSITION,
                        new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14),
                        new Color(51, 51, 51)));
                for (int i = 0; i < this.jRadioButtonLogbook.length; i++)
                {
                    this.jPanelLogbooks.add(getJRadioButtonLogbook(i), null);
                }
                // With 3 logbooks: 335 + 90 + 60 = 485, the height the "more printers" toggle
                // expands the dialog to.
                this.fullHeight = this.jPanelLogbooks.getY() + this.jPanelLogbooks.getHeight() + 60;
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJPanelLogbooks()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJPanelLogbooks()",
                        e);
            }
        }
        return this.jPanelLogbooks;
    }

    /**
     * This method initializes jPanelButtons
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelButtons()
    {
        if (this.jPanelButtons == null)
        {
            try
            {
                this.jPanelButtons = new JPanel();
                this.jPanelButtons.setLayout(null);
                this.jPanelButtons.setBounds(new java.awt.Rectangle(33, 335, 160, 61));
                this.jPanelButtons.setBorder(BorderFactory.createTitledBorder(null, "Drucker",
                        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                        javax.swing.border.TitledBorder.DEFAULT_POSITION,
                        new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14),
                        new Color(51, 51, 51)));
                // Both printer buttons go into this panel, so they appear only when the dialog is
                // expanded to fullHeight.
                this.jPanelButtons.add(getJButtonDefaultPrinter(), null);
                this.jPanelButtons.add(getJButtonPrintDialog(), null);
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJPanelButtons()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJPanelButtons()",
                        e);
            }
        }
        return this.jPanelButtons;
    }

    /**
     * This method initializes jButtonOtherLogbooks
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOtherLogbooks()
    {
        if (this.jButtonOtherLogbooks == null)
        {
            try
            {
                this.jButtonOtherLogbooks = new JButton();
                this.jButtonOtherLogbooks.setBounds(new java.awt.Rectangle(283, 513, 152, 20));
                this.jButtonOtherLogbooks
                        .setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
                this.jButtonOtherLogbooks.setText("Weitere Logbücher");
                this.jButtonOtherLogbooks.setHorizontalTextPosition(SwingConstants.LEFT);
                this.jButtonOtherLogbooks.setHorizontalAlignment(SwingConstants.LEFT);
                this.jButtonOtherLogbooks.setIcon(this.getDetails);
                this.jButtonOtherLogbooks.setMargin(new java.awt.Insets(0, 0, 0, 0));
                // Starts hidden; its handler only toggles the logbook panel's visibility and swaps
                // its icon.
                this.jButtonOtherLogbooks.setVisible(false);

                this.jButtonOtherLogbooks.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {
                        // Reads the panel's own visibility as the toggle state instead of keeping
                        // a separate flag.
                        if (!PrintDialogForm.this.jPanelLogbooks.isVisible())
                        {
                            PrintDialogForm.this.jPanelLogbooks.setVisible(true);
                            PrintDialogForm.this.jButtonOtherLogbooks
                                    .setIcon(PrintDialogForm.this.closeDetails);
                        }
                        else
                        {
                            PrintDialogForm.this.jPanelLogbooks.setVisible(false);
                            PrintDialogForm.this.jButtonOtherLogbooks
                                    .setIcon(PrintDialogForm.this.getDetails);
                        }

                    }
                });
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonOtherLogbooks()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonOtherLogbooks()",
                        e);
            }
        }
        return this.jButtonOtherLogbooks;
    }

    private JTextArea getJTextAreaKommentar()
    {
        if (this.jTextAreaKommentar == null)
        {
            this.jTextAreaKommentar = new JTextArea();
            this.jTextAreaKommentar.setBorder(BorderFactory.createLoweredBevelBorder());
            this.jTextAreaKommentar.setLineWrap(true);
            this.jTextAreaKommentar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            // Runs the same check on pressed, typed and released events so the feedback checkbox
            // follows the text length while keys are handled. Only keyboard input reaches this
            // check; text placed by setText does not change the checkbox.
            this.jTextAreaKommentar.addKeyListener(new KeyListener()
            {

                @Override
                public void keyTyped(final KeyEvent e)
                {
                    // Non-empty text enables the checkbox and drops the hint line; empty text
                    // disables it and shows the hint that the option needs text.
                    if (PrintDialogForm.this.jTextAreaKommentar.getText().length() > 0)
                    {
                        getJCheckBoxFeedback().setEnabled(true);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText("<html>Mail an: MCS Request Tracker</html>");
                    }
                    else
                    {
                        getJCheckBoxFeedback().setEnabled(false);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText(
                                        "<html>Mail an: MCS Request Tracker<br>(nur mit ausgefüllten Text für das Ticket)</html>");
                    }

                }

                @Override
                public void keyReleased(final KeyEvent e)
                {
                    if (PrintDialogForm.this.jTextAreaKommentar.getText().length() > 0)
                    {
                        getJCheckBoxFeedback().setEnabled(true);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText("<html>Mail an: MCS Request Tracker</html>");
                    }
                    else
                    {
                        getJCheckBoxFeedback().setEnabled(false);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText(
                                        "<html>Mail an: MCS Request Tracker<br>(nur mit ausgefüllten Text für das Ticket)</html>");
                    }

                }

                @Override
                public void keyPressed(final KeyEvent e)
                {
                    if (PrintDialogForm.this.jTextAreaKommentar.getText().length() > 0)
                    {
                        getJCheckBoxFeedback().setEnabled(true);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText("<html>Mail an: MCS Request Tracker</html>");
                    }
                    else
                    {
                        getJCheckBoxFeedback().setEnabled(false);
                        PrintDialogForm.this.jCheckBoxFeedback
                                .setText(
                                        "<html>Mail an: MCS Request Tracker<br>(nur mit ausgefüllten Text für das Ticket)</html>");
                    }

                }
            });
        }
        return this.jTextAreaKommentar;
    }

    /**
     * This method initializes jCheckBoxFeedback
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxFeedback()
    {
        if (this.jCheckBoxFeedback == null)
        {
            this.jCheckBoxFeedback = new JCheckBox();
            this.jCheckBoxFeedback.setBounds(new java.awt.Rectangle(5, 215, 576, 40));
            this.jCheckBoxFeedback.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jCheckBoxFeedback.setText(
                    "<html>Mail an: MCS Request Tracker<br>(nur mit ausgefüllten Text für das Ticket)</html>");
            // Starts disabled because the text area is empty when the component is built.
            this.jCheckBoxFeedback.setEnabled(false);
            this.jCheckBoxFeedback.setForeground(Color.black);
            // Any change, including a selection toggle, re-evaluates the OK button, so ticking it
            // can enable OK even when the logbook printer is not initialized.
            this.jCheckBoxFeedback.addChangeListener(new ChangeListener()
            {

                @Override
                public void stateChanged(final ChangeEvent e)
                {
                    checkForOkEnablement();
                }
            });
        }
        return this.jCheckBoxFeedback;
    }

    /**
     * This method initializes jCheckBoxHeader
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJCheckBoxHeader()
    {
        if (this.jCheckBoxHeader == null)
        {
            this.jCheckBoxHeader = new JLabel();
            this.jCheckBoxHeader.setBounds(new java.awt.Rectangle(5, 190, 129, 20));
            this.jCheckBoxHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            this.jCheckBoxHeader.setText("Logbucheintrag:");
        }
        return this.jCheckBoxHeader;
    }

    /**
     * This method initializes jTextFieldTitle
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldTitle()
    {
        if (this.jTextFieldTitle == null)
        {
            this.jTextFieldTitle = new JTextField();
            this.jTextFieldTitle.setBounds(new java.awt.Rectangle(50, 26, 145, 20));
            this.jTextFieldTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        }
        return this.jTextFieldTitle;
    }

    /**
     * This method initializes jTextFieldAutor
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldAutor()
    {
        if (this.jTextFieldAutor == null)
        {
            this.jTextFieldAutor = new JTextField();
            this.jTextFieldAutor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jTextFieldAutor.setBounds(new java.awt.Rectangle(50, 6, 145, 20));
        }
        return this.jTextFieldAutor;
    }

    /**
     * This method initializes jButtonOtherPrinters
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOtherPrinters()
    {
        if (this.jButtonOtherPrinters == null)
        {
            this.jButtonOtherPrinters = new JButton();
            this.jButtonOtherPrinters.setBounds(new java.awt.Rectangle(10, 305, 200, 20));
            this.jButtonOtherPrinters.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
            this.jButtonOtherPrinters.setHorizontalAlignment(SwingConstants.LEFT);
            this.jButtonOtherPrinters.setHorizontalTextPosition(SwingConstants.LEFT);
            this.jButtonOtherPrinters.setMargin(new java.awt.Insets(0, 0, 0, 0));
            this.jButtonOtherPrinters.setText("Weitere Drucker und Logbücher");
            this.jButtonOtherPrinters.setIcon(this.getDetails);
            this.jButtonOtherPrinters.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    if (!PrintDialogForm.this.detailsVisible)
                    {
                        PrintDialogForm.this.detailsVisible = true;
                        PrintDialogForm.this.jButtonOtherPrinters
                                .setIcon(PrintDialogForm.this.closeDetails);
                        // Keeps the current width, which the picture toggle may have set, and
                        // changes only the height.
                        PrintDialogForm.this.setSize(getWidth(), PrintDialogForm.this.fullHeight);
                    }
                    else
                    {
                        PrintDialogForm.this.detailsVisible = false;
                        PrintDialogForm.this.jButtonOtherPrinters.setIcon(PrintDialogForm.this.getDetails);
                        // Collapses back to 380, which hides the panels placed from y 335
                        // downward.
                        PrintDialogForm.this.setSize(getWidth(), PrintDialogForm.this.normHeight);
                    }

                }
            });
        }
        return this.jButtonOtherPrinters;
    }

    /**
     * This method initializes jRadioButtonKennungInfo
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonKennungInfo()
    {
        if (this.jRadioButtonKennungInfo == null)
        {
            this.jRadioButtonKennungInfo = new JRadioButton();
            this.jRadioButtonKennungInfo.setBounds(new java.awt.Rectangle(491, 6, 90, 20));
            this.jRadioButtonKennungInfo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jRadioButtonKennungInfo.setText("Mitteilung");
            // Info is the initial selection, so getKennungForLogbook returns a tag even if the
            // user never picks one.
            this.jRadioButtonKennungInfo.setSelected(true);
            // Both tag buttons share one group, so exactly one of them can be selected at a time.
            this.buttonGroupKennung.add(this.jRadioButtonKennungInfo);
        }
        return this.jRadioButtonKennungInfo;
    }

    /**
     * This method initializes jRadioButtonKennungError
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonKennungError()
    {
        if (this.jRadioButtonKennungError == null)
        {
            this.jRadioButtonKennungError = new JRadioButton();
            this.jRadioButtonKennungError.setBounds(new java.awt.Rectangle(491, 26, 90, 20));
            this.jRadioButtonKennungError.setText("Fehler");
            this.jRadioButtonKennungError.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.buttonGroupKennung.add(this.jRadioButtonKennungError);
        }
        return this.jRadioButtonKennungError;
    }

    /**
     * This method initializes jPanelLogbucheintrag
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelLogbucheintrag()
    {
        if (this.jPanelLogbucheintrag == null)
        {
            // The header label's enabled state is not only visual: checkForOkEnablement treats it
            // as whether the current logbook's printer is ready.
            this.jLabelHeader = new JLabel();
            this.jLabelHeader.setBounds(new java.awt.Rectangle(135, 190, 321, 20));
            this.jLabelHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
            // Stays disabled until showdialog or a logbook click enables it from LogbookFinder.
            this.jLabelHeader.setEnabled(false);
            this.jLabelKennung = new JLabel();
            this.jLabelKennung.setBounds(new java.awt.Rectangle(362, 6, 123, 20));
            this.jLabelKennung.setText("Logbuch Kennung:");
            this.jLabelKennung.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jLabelAutor = new JLabel();
            this.jLabelAutor.setBounds(new java.awt.Rectangle(10, 6, 41, 20));
            this.jLabelAutor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jLabelAutor.setText("Autor");
            this.jLabelTitle = new JLabel();
            this.jLabelTitle.setBounds(new java.awt.Rectangle(10, 26, 32, 20));
            this.jLabelTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jLabelTitle.setText("Titel");
            this.jLabelKommentar = new JLabel();
            this.jLabelKommentar.setBounds(new java.awt.Rectangle(10, 101, 34, 20));
            this.jLabelKommentar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jLabelKommentar.setText("Text:");
            this.jPanelLogbucheintrag = new JPanel();
            this.jPanelLogbucheintrag.setLayout(null);
            this.jPanelLogbucheintrag.setBounds(new java.awt.Rectangle(5, 10, 590, 260));
            this.jPanelLogbucheintrag.setBorder(BorderFactory.createTitledBorder(null, "",
                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                    new java.awt.Font("Dialog", java.awt.Font.BOLD, 12),
                    new Color(51, 51, 51)));

            this.jPanelLogbucheintrag.add(getJCheckBoxFeedback(), null);
            this.jPanelLogbucheintrag.add(this.jLabelKommentar, null);
            this.jPanelLogbucheintrag.add(this.jLabelTitle, null);
            this.jPanelLogbucheintrag.add(getJTextFieldTitle(), null);
            this.jPanelLogbucheintrag.add(this.jLabelAutor, null);
            this.jPanelLogbucheintrag.add(getJCheckBoxHeader(), null);
            this.jPanelLogbucheintrag.add(this.jLabelKennung, null);
            this.jPanelLogbucheintrag.add(getJTextFieldAutor(), null);
            this.jPanelLogbucheintrag.add(getJRadioButtonKennungInfo(), null);
            this.jPanelLogbucheintrag.add(getJRadioButtonKennungError(), null);
            this.jPanelLogbucheintrag.add(getJButtonPicture(), null);
            this.jPanelLogbucheintrag.add(this.jLabelHeader, null);
            this.jPanelLogbucheintrag.add(getJScrollPaneKommentar(), null);
        }
        return this.jPanelLogbucheintrag;
    }

    /**
     * This method initializes jButtonPicture
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonPicture()
    {
        if (this.jButtonPicture == null)
        {
            this.jButtonPicture = new JButton();
            this.jButtonPicture.setBounds(new java.awt.Rectangle(470, 192, 109, 15));
            this.jButtonPicture.setHorizontalAlignment(SwingConstants.LEFT);
            this.jButtonPicture.setHorizontalTextPosition(SwingConstants.LEFT);
            this.jButtonPicture.setMargin(new java.awt.Insets(0, 0, 0, 0));
            this.jButtonPicture.setText("Bildvorschau");
            this.jButtonPicture.setIcon(this.getPicture);
            this.jButtonPicture.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
            this.jButtonPicture.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    if (!PrintDialogForm.this.pictureVisible)
                    {
                        PrintDialogForm.this.pictureVisible = true;
                        PrintDialogForm.this.jButtonPicture.setIcon(PrintDialogForm.this.closePicture);
                        // Keeps the current height and changes only the width, so the image
                        // preview at x 610 comes into view.
                        PrintDialogForm.this.setSize(PrintDialogForm.this.fullWidth, getHeight());
                    }
                    else
                    {
                        PrintDialogForm.this.pictureVisible = false;
                        PrintDialogForm.this.jButtonPicture.setIcon(PrintDialogForm.this.getPicture);
                        PrintDialogForm.this.setSize(PrintDialogForm.this.normWidth, getHeight());
                    }

                }
            });
        }
        return this.jButtonPicture;
    }

    /**
     * This method initializes jScrollPaneKommentar
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneKommentar()
    {
        if (this.jScrollPaneKommentar == null)
        {
            this.jScrollPaneKommentar = new JScrollPane();
            this.jScrollPaneKommentar.setBounds(new java.awt.Rectangle(50, 51, 535, 130));
            this.jScrollPaneKommentar.setViewportView(getJTextAreaKommentar());
        }
        return this.jScrollPaneKommentar;
    }

    public static void main(final String[] args)
    {
        // NOP
    }

    public PrintDialogForm()
    {
        this(null, false);
    }

    public PrintDialogForm(final Component myPicture, final boolean modal)
    {
        // The cast picks the JDialog(Dialog, boolean) constructor, creating the dialog without an
        // owner window.
        super((Dialog) null, modal);
        // The picture has to be set before initialize, although the capture itself only happens in
        // showdialog.
        setPicture(myPicture);

        initialize();
    }

    private void initialize()
    {
        // Must come first, because getJContentPane builds the logbook panel from the array this
        // call sizes.
        getLogbooks();

        // The keys match the tag radio texts "Mitteilung" and "Fehler" that getKennungForLogbook
        // looks up.
        this.kennung.put("Mitteilung", "INFO");
        this.kennung.put("Fehler", "ERROR");

        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass()
                .getResource("/resources/print.png")));
        this.setSize(new java.awt.Dimension(1080, 505));
        this.setResizable(false);
        // The content pane, and with it fullHeight, is built on the next line, so this size comes
        // before that value exists; showdialog sets the real size later.
        this.setSize(this.fullWidth, this.fullHeight);
        this.setContentPane(getJContentPane());
        this.setTitle("Drucken / Benachrichtigen ...");
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Runs after the layout so the group collects the radio buttons the logbook panel already
        // holds.
        getButtonGroupLogbooks();
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (this.jContentPane == null)
        {
            this.jContentPane = new JPanel();
            this.jLabelHint = new JLabel();

            this.jLabelHint.setBounds(new java.awt.Rectangle(220, 305, 300, 20));
            this.jLabelHint.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            this.jLabelHint.setText("Kein Logbucheintrag oder anderes Logbuch");
            // A null layout means every child is placed by the absolute bounds its getter sets.
            this.jContentPane.setLayout(null);
            this.jContentPane.add(this.jLabelHint, null);
            this.jContentPane.add(getJButtonCancel(), null);
            this.jContentPane.add(getJScrollPaneWindow(), null);
            this.jContentPane.add(getJPanelLogbooks(), null);
            this.jContentPane.add(getJPanelButtons(), null);
            this.jContentPane.add(getJButtonOtherLogbooks(), null);
            this.jContentPane.add(getJButtonDefaultLogbook(), null);
            this.jContentPane.add(getJButtonOtherPrinters(), null);
            this.jContentPane.add(getJPanelLogbucheintrag(), null);
        }
        return this.jContentPane;
    }

    /**
     * This method initializes jButtonDefaultPrinter
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonDefaultPrinter()
    {
        if (this.jButtonDefaultPrinter == null)
        {
            try
            {

                this.jButtonDefaultPrinter = new JButton();
                this.jButtonDefaultPrinter.setBounds(10, 20, 140, 15);
                this.jButtonDefaultPrinter
                        .setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                this.jButtonDefaultPrinter.setText("Standard-Drucker");
                this.jButtonDefaultPrinter.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {

                        final MstPrintForm myPrinter = new MstPrintForm();
                        // Uses the print job's default page format and leaves the copy count as it
                        // is, so no dialog is shown to the user.
                        myPrinter.pageformat = myPrinter.pjob.defaultPage();
                        myPrinter.pjob.setCopies(myPrinter.pjob.getCopies());

                        myPrinter.pjob.setPrintable(myPrinter);

                        try
                        {
                            // The false flag together with the short argument list prints only the
                            // picture, not a logbook entry.
                            myPrinter.printForm(PrintDialogForm.this.myPicture,
                                    PrintDialogForm.this.maschine, false, PrintDialogForm.this.myImage);

                        }
                        catch (final PrinterException ex)
                        {
                            final String msg = "Unerwartetes Problem bei der PrintDialogForm-JButtonDefaultPrinter-PrintAction";
                            Logger.SWFW.warn(msg, ex);

                        }
                        catch (final IOException ex)
                        {
                            final String msg = "Unerwartetes Problem bei der PrintDialogForm-JButtonDefaultPrinter-PrintAction";
                            Logger.SWFW.warn(msg, ex);

                        }
                        // Disposes even after a failed print; the failure is only logged.
                        PrintDialogForm.this.dispose();

                    }
                });
            }
            catch (final Throwable ex)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonDefaultPrinter()";
                Logger.SWFW.warn(msg, ex);
            }
        }
        return this.jButtonDefaultPrinter;
    }

    /**
     * This method initializes jButtonDefaultLogbook
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonDefaultLogbook()
    {
        if (this.jButtonDefaultLogbook == null)
        {
            try
            {
                this.jButtonDefaultLogbook = new JButton();
                this.jButtonDefaultLogbook.setBounds(178, 273, 140, 20);
                this.jButtonDefaultLogbook
                        .setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
                this.jButtonDefaultLogbook.setText("OK");
                this.jButtonDefaultLogbook.setMargin(new java.awt.Insets(0, 0, 0, 0));
                // Starts disabled; showdialog and checkForOkEnablement enable it once a logbook
                // printer is ready or the feedback checkbox is ticked.
                this.jButtonDefaultLogbook.setEnabled(false);
                this.jButtonDefaultLogbook.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {

                        final MstPrintForm myPrinter = new MstPrintForm();
                        final String msg = "Unerwartetes Problem bei der PrintDialogForm-JButtonDefaultLogbook-PrintAction";
                        try
                        {

                            // With the entry panel shown, the full entry goes to the current
                            // machine's logbook: text, title, author, tag and the checkbox state.
                            if (PrintDialogForm.this.newPrinting)
                            {
                                myPrinter.printForm(PrintDialogForm.this.myPicture,
                                        PrintDialogForm.this.maschine, true, PrintDialogForm.this.myImage,
                                        PrintDialogForm.this.jTextAreaKommentar.getText(),
                                        PrintDialogForm.this.jTextFieldTitle.getText(),
                                        PrintDialogForm.this.jTextFieldAutor.getText(),
                                        getKennungForLogbook(), true,
                                        PrintDialogForm.this.jCheckBoxFeedback.isSelected());
                            }
                            else
                            {
                                // Without the entry panel, only the image goes to the logbook,
                                // with no entry fields.
                                myPrinter.printForm(PrintDialogForm.this.myPicture,
                                        PrintDialogForm.this.maschine, true, PrintDialogForm.this.myImage);
                            }

                        }
                        catch (final PrinterException e1)
                        {

                            Logger.SWFW.warn(msg, e1);
                        }
                        catch (final IOException e1)
                        {
                            Logger.SWFW.warn(msg, e1);

                        }
                        catch (final Throwable e1)
                        {
                            Logger.SWFW.warn(msg, e1);

                        }
                        // Closes the dialog whether printing succeeded or not, since every
                        // Throwable is caught and logged above.
                        PrintDialogForm.this.dispose();
                    }
                });
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonDefaultLogbook()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonDefaultLogbook()",
                        e);
            }
        }
        return this.jButtonDefaultLogbook;
    }

    /**
     * This method initializes jButtonPrintDialog
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonPrintDialog()
    {
        if (this.jButtonPrintDialog == null)
        {
            try
            {
                this.jButtonPrintDialog = new JButton();
                this.jButtonPrintDialog.setBounds(10, 40, 140, 15);
                this.jButtonPrintDialog.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                this.jButtonPrintDialog.setText("Drucker ...");
                this.jButtonPrintDialog.setMargin(new java.awt.Insets(0, 0, 0, 0));
                this.jButtonPrintDialog.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {

                        final MstPrintForm myPrinter = new MstPrintForm();
                        // Shows the page setup dialog and then the printer selection; printing
                        // goes ahead only if both return true.
                        if (myPrinter.setupPageFormat())
                        {
                            if (myPrinter.setupJobOptions())
                            {
                                final String msg = "Unerwartetes Problem bei der PrintDialogForm-JButtonPrintDialog-PrintAction";
                                try
                                {
                                    final String name = myPrinter.pjob.getPrintService().getName();
                                    Logger.SWApp.info(name);
                                    // A chosen service whose name ends in "log" is treated as a
                                    // logbook: the entry fields are sent with Maschine.NA as the
                                    // machine; any other service prints only the picture.
                                    if (name.endsWith("log"))
                                    {
                                        myPrinter.printForm(PrintDialogForm.this.myPicture,
                                                Maschine.NA, true, PrintDialogForm.this.myImage,
                                                PrintDialogForm.this.jTextAreaKommentar.getText(),
                                                PrintDialogForm.this.jTextFieldTitle
                                                        .getText(),
                                                PrintDialogForm.this.jTextFieldAutor
                                                        .getText(),
                                                getKennungForLogbook(), true,
                                                PrintDialogForm.this.jCheckBoxFeedback.isSelected());
                                    }
                                    else
                                    {
                                        // Plain print to the chosen printer with the false flag,
                                        // so no entry is attached.
                                        myPrinter.printForm(PrintDialogForm.this.myPicture,
                                                PrintDialogForm.this.maschine, false,
                                                PrintDialogForm.this.myImage);
                                    }

                                }
                                catch (final PrinterException e1)
                                {
                                    Logger.SWFW.warn(msg, e1);
                                }
                                catch (final IOException e1)
                                {
                                    Logger.SWFW.warn(msg, e1);
                                }
                            }
                        }
                        // Disposes even when either setup step returned false, so cancelling the
                        // printer dialog also closes this one.
                        PrintDialogForm.this.dispose();
                    }
                });
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonPrintDialog()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonPrintDialog()",
                        e);
            }
        }
        return this.jButtonPrintDialog;
    }

    /**
     * This method initializes jButtonCancel
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel()
    {
        if (this.jButtonCancel == null)
        {
            try
            {
                this.jButtonCancel = new JButton();
                this.jButtonCancel.setBounds(335, 273, 140, 20);
                this.jButtonCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                this.jButtonCancel.setText("Abbrechen");
                this.jButtonCancel.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {
                        // Cancel only disposes the dialog; nothing is printed or sent.
                        PrintDialogForm.this.dispose();
                    }
                });
            }
            catch (final Throwable e)
            {
                final String msg = "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonCancel()";
                Logger.SWFW.warn(
                        "Unerwartetes Problem beim Erzeugen von PrintDialogForm.getJButtonCancel()",
                        e);
            }
        }
        return this.jButtonCancel;
    }

    /**
     * Walks the tag group and maps the selected button's text through kennung, so "Fehler" gives
     * "ERROR". It returns null when nothing is selected or when a text has no entry in the map.
     */
    private String getKennungForLogbook()
    {
        String s = null;
        final Enumeration<AbstractButton> e = this.buttonGroupKennung.getElements();
        while (e.hasMoreElements())
        {
            final AbstractButton b = e.nextElement();
            if (b.isSelected())
            {
                s = this.kennung.get(b.getText());
            }
        }
        return s;
    }

    /**
     * Shows or hides the whole entry panel to match newPrinting.
     */
    private void frameLayout()
    {
        this.jPanelLogbucheintrag.setVisible(this.newPrinting);
    }

    /**
     * OK is disabled only when the feedback checkbox is not ticked and the header is disabled,
     * that is, when the logbook printer is not initialized; ticking the box is enough to enable
     * it.
     */
    private void checkForOkEnablement()
    {
        if (!this.jCheckBoxFeedback.isSelected() && !this.jLabelHeader.isEnabled())
        {
            this.jButtonDefaultLogbook.setEnabled(false);
        }
        else
        {
            this.jButtonDefaultLogbook.setEnabled(true);
        }
    }

    /**
     * Reads the text from the most recently created main frame's application each time it is
     * called.
     */
    private final String getDefaultText()
    {
        return Main.getLastCreatedFrame().getMstApp().getLogbookText();
    }

}
