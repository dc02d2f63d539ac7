package de.pellerio.md.swingx.undo;

import javax.swing.undo.UndoManager;

/**
 * The undo manager of the dialogs; it collects the edits of their text components.
 */
public class ExtendedUndoManager extends UndoManager
{

  /**
   * UndoManager is Serializable, so a version id is declared.
   */
  private static final long serialVersionUID = 1L;

}
