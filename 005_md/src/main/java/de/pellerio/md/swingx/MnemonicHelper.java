package de.pellerio.md.swingx;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Texts with mnemonics: an '&amp;' marks the next character as the mnemonic, e.g. "&amp;Cancel".
 */
public final class MnemonicHelper
{

  private MnemonicHelper()
  {
  }

  /**
   * Sets the text of the button without the '&amp;' and the character after it as the mnemonic.
   *
   * @param button the button
   * @param text the text, '&amp;' before the mnemonic character
   */
  public static void configureTextAndMnemonic( AbstractButton button, String text )
  {
    // Only the first '&' counts.
    int index = text.indexOf( '&' );

    // A '&' as the last character has nothing after it, so the text is set unchanged, '&'
    // included.
    if ( ( index >= 0 ) && ( index < text.length() - 1 ) )
    {
      button.setText( text.substring( 0, index ) + text.substring( index + 1 ) );
      button.setMnemonic( text.charAt( index + 1 ) );
      // After the '&' is cut out, the mnemonic character sits at the old '&' position. "&Cancel"
      // gives "Cancel", mnemonic 'C', index 0.
      button.setDisplayedMnemonicIndex( index );
    }
    else
    {
      button.setText( text );
    }
  }

  /**
   * Creates a menu item for the action, with text and mnemonic from the text, and adds it to the
   * menu.
   *
   * @param menu the menu
   * @param text the text, '&amp;' before the mnemonic character
   * @param action the action
   * @return the menu item
   */
  public static JMenuItem createMenuItem( JMenu menu, String text, Action action )
  {
    JMenuItem item = new JMenuItem( action );
    // This runs after the action is installed, so this text replaces the action's name.
    configureTextAndMnemonic( item, text );
    menu.add( item );
    return item;
  }

}
