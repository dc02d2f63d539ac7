/*
 * Moves text between widgets by drag and drop. Only copying is offered. The dragged text comes
 * from the source widget's getDnDText(). A drop is taken only on a DOOCSComponent and only as a
 * string, which importData hands to that widget's setDnDText(). importData runs canImport again
 * first, so its cast to DOOCSComponent only ever meets a component that passed that check.
 */
package JalveZo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag and drop of addresses as text: a widget is dragged as its getDnDText(), a text dropped on a
 * widget goes to its setDnDText().
 */
public class StringTransferHandler extends TransferHandler {

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // A source that is not a DOOCSComponent gives no transferable, so nothing is dragged from
        // it.
        return c instanceof DOOCSComponent ? new StringSelection(((DOOCSComponent) c).getDnDText()) : null;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.getComponent() instanceof DOOCSComponent && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            ((DOOCSComponent) support.getComponent()).setDnDText((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
            return true;
        } catch (UnsupportedFlavorException | IOException ex) {
            // When the string cannot be read, the target widget keeps its text and the drop counts
            // as not done.
            return false;
        }
    }
}
