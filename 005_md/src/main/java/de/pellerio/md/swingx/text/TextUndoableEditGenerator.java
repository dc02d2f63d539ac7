package de.pellerio.md.swingx.text;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;

/**
 * Hands the undoable edits of a text component's document to listeners.
 */
public class TextUndoableEditGenerator
{

  private final JTextComponent text;

  /**
   * @param text the text component
   */
  public TextUndoableEditGenerator( JTextComponent text )
  {
    this.text = text;
  }

  /**
   * Adds a listener for the edits of the component's document.
   *
   * @param listener the listener
   */
  public void addUndoableEditListener( UndoableEditListener listener )
  {
    // The listener goes to the document the component holds right now. A document set on the
    // component later does not get it.
    this.text.getDocument().addUndoableEditListener( listener );
  }

}
