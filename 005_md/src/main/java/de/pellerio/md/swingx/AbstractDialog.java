/*
 * Base class for dialogs built from three stacked parts: a white header with a status label and an
 * icon, a main panel supplied by the subclass, and a row with finish and cancel buttons. The
 * constructor turns the window close button into a listener call, clears the subclass's static
 * values and builds the undo manager and the action cache. Subclasses then call createComponents
 * and afterwards createUI, because the header and button panels lay out the labels and buttons
 * that createComponents creates. The outcome is kept in the static selectedOption, which is shared
 * by every dialog: 0 after finish, 2 after cancel, -1 after closing the window.
 */
package de.pellerio.md.swingx;

import de.pellerio.md.swingx.app.Application;
import de.pellerio.md.swingx.text.TextUndoableEditGenerator;
import de.pellerio.md.swingx.undo.ExtendedUndoManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Abstract Dialog
 *
 */
public abstract class AbstractDialog extends JDialog implements ActionListener
{

  private static final long serialVersionUID = -4738297408269087512L;

  private static final Logger logger = Logger.getLogger( AbstractDialog.class );

  protected JLabel statusLabel;

  protected JLabel iconLabel;

  protected JButton finishButton;

  protected JButton cancelButton;

  protected String statusText;

  protected Icon errorIcon;

  protected Icon warnIcon;

  protected ExtendedUndoManager undoManager;

  protected ActionCache actionMap;

  /**
   * Read directly by the window listener, while the buttons go through canExit(), so overriding
   * canExit() changes only the buttons and not the window close button.
   */
  protected boolean canExit = true;

  /**
   * Static, so a value set by one dialog is what getSelectedOption returns on every other dialog
   * until the next finish, cancel or close.
   */
  protected static int selectedOption = -1;

  /**
   * Create Panel
   * 
   * @return panel
   */
  protected abstract Component createMainPanel();

  /**
   * Reset Static Values
   */
  public abstract void resetStaticValues();

  /**
   * Abstract Dialog
   */
  @SuppressWarnings( "unused" )
  private AbstractDialog()
  {
    super();
  }

  /**
   * Abstract Dialog
   *
   * @param owner
   * @param title
   * @param modal
   */
  public AbstractDialog( Frame owner, String title, boolean modal )
  {
    super( owner, title, modal );

    // defer events to the window listener
    setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );

    // With DO_NOTHING_ON_CLOSE the window stays open unless this listener hides it, so a close
    // request is ignored while canExit is false.
    addWindowListener( new WindowAdapter()
    {

      @Override
      public void windowClosing( WindowEvent we )
      {
        if ( canExit )
        {
          onClose();
          setVisible( false );
        }
      }

    } );

    // Runs inside the superclass constructor, before the subclass's field initializers, so an
    // override cannot rely on the subclass's instance fields yet.
    resetStaticValues();

    // Overrides of initialize need to call super, since setupUndoableEdit uses undoManager and
    // initActionMap creates actionMap.
    initialize();
  }

  /**
   * Initialize
   */
  protected void initialize()
  {
    this.undoManager = new ExtendedUndoManager();
    initActionMap();
  }

  /**
   * The ordinal of the button that was pressed in order to close the dialog.
   *
   * @return ordinal of the selected button
   */
  public int getSelectedOption()
  {
    return selectedOption;
  }

  /**
   * Get Status String
   *
   * @return status text
   */
  public String getStatusText()
  {
    return statusText;
  }

  /**
   * Create User Interface
   */
  protected void createUI()
  {
    GroupLayout layout = new GroupLayout( getContentPane() );
    // JDialog.setLayout forwards to the content pane, which matches the container this GroupLayout
    // was built for.
    setLayout( layout );

    layout.setAutoCreateContainerGaps( false );
    layout.setAutoCreateGaps( true );

    Component headerPanel = createHeaderPanel();
    Component mainPanel = createMainPanel();
    Component buttonsPanel = createButtonsPanel();

    // A trailing-aligned parallel group places all three panels in one column; panels narrower
    // than the column line up on its right edge.
    GroupLayout.ParallelGroup hg = layout.createParallelGroup( GroupLayout.Alignment.TRAILING );
    layout.setHorizontalGroup( hg );

    hg.addComponent( headerPanel );
    hg.addComponent( mainPanel );
    hg.addComponent( buttonsPanel );

    GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
    layout.setVerticalGroup( vg );

    vg.addComponent( headerPanel );
    // Only the main panel may stretch up to Short.MAX_VALUE, so extra dialog height goes to it and
    // not to the header or the buttons.
    vg.addComponent( mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE );
    vg.addComponent( buttonsPanel );
  }

  /**
   * Create Header Panel
   * 
   * @return panel
   */
  private Component createHeaderPanel()
  {
    JPanel panel = new JPanel();

    panel.setOpaque( true );
    panel.setBackground( Color.white );
    panel.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.gray ) );

    GroupLayout layout = new GroupLayout( panel );

    layout.setAutoCreateContainerGaps( true );
    layout.setAutoCreateGaps( true );

    panel.setLayout( layout );

    GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
    layout.setHorizontalGroup( hg );

    // The status label has a minimum width of 0 and can grow without limit, so it takes up the
    // free width and keeps the icon at the right edge.
    hg.addComponent( statusLabel, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE ).addComponent( iconLabel );

    GroupLayout.ParallelGroup vg = layout.createParallelGroup( GroupLayout.Alignment.CENTER );
    layout.setVerticalGroup( vg );

    vg.addComponent( statusLabel ).addComponent( iconLabel );

    return panel;
  }

  /**
   * Not part of header panel
   */
  protected Component createButtonsPanel()
  {
    JPanel panel = new JPanel();

    panel.setOpaque( false );

    GroupLayout layout = new GroupLayout( panel );
    layout.setAutoCreateContainerGaps( true );
    layout.setAutoCreateGaps( true );

    panel.setLayout( layout );

    GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
    layout.setHorizontalGroup( hg );

    hg.addComponent( this.finishButton ).addComponent( this.cancelButton );

    GroupLayout.ParallelGroup vg = layout.createParallelGroup( GroupLayout.Alignment.LEADING );
    layout.setVerticalGroup( vg );

    vg.addComponent( this.finishButton ).addComponent( this.cancelButton );

    // Both buttons get the width of the wider one, so a longer label on one of them does not leave
    // the two different in size.
    layout.linkSize( SwingConstants.HORIZONTAL, new Component[] { this.cancelButton, this.finishButton } );

    return panel;
  }

  /**
   * Create Components
   */
  protected void createComponents()
  {
    ResourceBundle bundle = Application.getInstance().getResourceBundle();

    this.statusLabel = new JLabel( getStatusText() );
    this.statusLabel.setBackground( Color.white );

    // getIconLocation throws unless a subclass overrides it, so every dialog that calls
    // createComponents must supply a header icon; it is shown at 36 pixels, while the status icons
    // use 16.
    this.iconLabel = new JLabel( getImageIcon( getIconLocation(), 36 ) );

    this.errorIcon = getImageIcon( bundle.getString( "icon.error" ), 16 );
    this.warnIcon = getImageIcon( bundle.getString( "icon.warn" ), 16 );

    this.cancelButton = new JButton();
    this.cancelButton.setActionCommand( "cancel" );
    this.cancelButton.addActionListener( this );
    MnemonicHelper.configureTextAndMnemonic( this.cancelButton, bundle.getString( "button.cancel" ) );

    this.finishButton = new JButton();
    // Finish starts disabled and is also the root pane's default button, so Enter triggers it only
    // once a subclass enables it.
    this.finishButton.setEnabled( false );
    this.finishButton.setActionCommand( "finish" );
    this.finishButton.addActionListener( this );
    this.finishButton.setFocusable( false );
    MnemonicHelper.configureTextAndMnemonic( this.finishButton, bundle.getString( "button.finish" ) );

    getRootPane().setDefaultButton( this.finishButton );
  }

  /**
   * Gets Image Icon
   * 
   * @param location
   * @param size
   * @return icon
   */
  private Icon getImageIcon( String location, int size )
  {
    // get image
    Image image = null;
    try
    {
      // A missing resource makes getResource return null; the NullPointerException falls into the
      // generic catch, is logged, and the method returns null, so the label gets no icon.
      image = ImageCache.getInstance().getImage( this, getClass().getResource( location ).toURI(), size, size );
    }
    catch ( URISyntaxException e )
    {
      logger.warn( e );
    }
    catch ( Exception e )
    {
      logger.error( "getClass().getResource(" + location + ") = " + getClass().getResource( location ) );
      logger.error( e );
    }

    if ( null != image )
    {
      return new ImageIcon( image );
    }

    return null;
  }

  /**
   * Set Status Error
   */
  protected void setStatusError( String error )
  {
    this.statusLabel.setText( error );
    this.statusLabel.setIcon( this.errorIcon );
  }

  /**
   * Set Status Warning
   * 
   * @param warn
   */
  protected void setStatusWarn( String warn )
  {
    this.statusLabel.setText( warn );
    this.statusLabel.setIcon( this.warnIcon );
  }

  /**
   * Set Status Info
   * 
   * @param info
   */
  protected void setStatusInfo( String info )
  {
    this.statusLabel.setText( info );
    this.statusLabel.setIcon( null );
  }

  /**
   * @param text
   */
  @Deprecated
  protected void setStatus( String text )
  {
    // A null text restores the default status text and clears the icon; any other text is shown
    // with the error icon, and the tooltip repeats whichever text ends up in the label.
    this.statusLabel.setText( ( text == null ) ? getStatusText() : text );
    this.statusLabel.setIcon( ( text == null ) ? null : this.errorIcon );
    this.statusLabel.setToolTipText( this.statusLabel.getText() );
  }

  /**
   * @param text
   * @param icon
   */
  @Deprecated
  protected void setStatus( String text, Icon icon )
  {
    this.statusLabel.setText( ( text == null ) ? getStatusText() : text );
    this.statusLabel.setIcon( icon );
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    // When exit is allowed the dialog hides after any action command; for example, "finish" calls
    // onFinish, which sets selectedOption to 0, and the dialog then hides with that value
    // readable.
    if ( canExit() )
    {
      if ( "finish".equals( e.getActionCommand() ) )
      {
        onFinish();
      }
      else if ( "cancel".equals( e.getActionCommand() ) )
      {
        onCancel();
      }

      setVisible( false );
    }
  }

  /**
   * Create a toolbar button from the specified key. Tooltip, label and icon are read from the application's resource bundle
   * using the keys "tooltip.", "menu." and "icon." followed by the specified key.
   *
   * @param actionCache
   * @param key
   * @return the JButton for the toolbar
   */
  protected JButton makeToolbarButton( ActionCache actionCache, String key )
  {
    if ( null == key )
    {
      throw new NullPointerException( "key == null!" );
    }

    Action action = actionCache.get( key );
    if ( null == action )
    {
      throw new NullPointerException( "action == null!" );
    }

    ResourceBundle bundle = Application.getInstance().getResourceBundle();

    // A JButton built from an action takes its text from the action, so the label read below only
    // replaces it when a "menu." entry exists, with the '&' mnemonic markers removed.
    JButton button = new JButton( action );
    button.setFocusable( false );

    // set tooltip
    try
    {
      button.setToolTipText( bundle.getString( "tooltip." + key ) );
    }
    catch ( MissingResourceException ignored )
    {
    }

    // set label
    try
    {
      // remove mnemonics
      button.setText( bundle.getString( "menu." + key ).replace( "&", "" ) );
    }
    catch ( MissingResourceException ignored )
    {
    }

    // set icon
    URL imageURL = null;
    try
    {
      imageURL = getClass().getResource( bundle.getString( "icon." + key ) );
      if ( null != imageURL )
      {
        // The button's current text becomes the icon's description, so the label must be set
        // before this step.
        button.setIcon( getIcon( imageURL, button.getText() ) );
      }
    }
    catch ( MissingResourceException ignored )
    {
    }

    // Each resource key is optional on its own, but a button that ends up with neither an icon nor
    // text is rejected.
    if ( ( null == button.getIcon() ) && ( null == button.getText() ) )
    {
      throw new MissingResourceException( "toolbar button '" + key + "' has neither icon nor text!", getClass().getName(), "icon." + key );
    }

    return button;
  }

  /**
   * Returns an ImageIcon, or null if the path was invalid.
   *
   * @param url
   * @return ImageIcon
   */
  protected javax.swing.Icon getIcon( URL url, String text )
  {
    // get icon
    if ( null != url )
    {
      try
      {
        // Returns null for a null URL, an image the cache cannot supply, or a URL that is not a
        // valid URI.
        Image img = ImageCache.getInstance().getImage( this, url.toURI(), /* min img size */0, /* max img size */0 );

        if ( null == img )
        {
          return null;
        }

        if ( null != text )
        {
          return new ImageIcon( img, text );
        }

        return new ImageIcon( img );
      }
      catch ( URISyntaxException ignored )
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Get Icon Location
   * 
   * @return icon
   */
  protected String getIconLocation()
  {
    throw new AssertionError( "default icon is undefined for dialog: " + getClass() );
  }

  /**
   * Init Action Map
   */
  protected void initActionMap()
  {
    this.actionMap = new ActionCache( this );
  }

  /**
   * when Finished
   */
  protected void onFinish()
  {
    selectedOption = 0;
  }

  /**
   * on Cancel
   */
  protected void onCancel()
  {
    // Cancel sets option 2 and also clears the static values again.
    selectedOption = 2;

    resetStaticValues();
  }

  /**
   * on Close
   */
  protected void onClose()
  {
    selectedOption = -1;
  }

  /**
   * Set up UndoableEdit
   *
   * @param text
   * @param listener
   */
  protected void setupUndoableEdit( JTextComponent text, DocumentListener listener )
  {
    // Edits from the text component go into the dialog's single undo manager; the listener is
    // attached to the current document, so replacing the document later leaves it behind.
    new TextUndoableEditGenerator( text ).addUndoableEditListener( this.undoManager );
    text.getDocument().addDocumentListener( listener );
  }

  /**
   * @return boolean with determines if panel may close
   */
  protected boolean canExit()
  {
    return this.canExit;
  }

}
