/*
 * Maps a raw parameter file name to a local File through the application's ini file connection. It
 * wraps that file as a table source for ViewerDialog, and on request shows it in a dialog. Both
 * the file and the table source are fixed once, in the constructor.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.logging.gui.ViewerDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Unterstuetzung für die dialogische View auf das Parameterfile.
 * Implementierung eines Präsentationshelpers für TabellenViewer.
 */
public class ParameterFileSupport implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ITabelle logSource;
    private final Frame frame;
    private final MstApp mstApp;
    private final File file;
    
    /**
     * Daten muessen explizit angesprochen werden.
     * @param frame
     *            nicht null (weil von der Dialog basisklasse direkt übernommen)
     * @param mstApp
     *            nicht null
     * @param rawFileName
     *            nicht null.
     */
    public ParameterFileSupport(
     final Frame frame
     ,  final MstApp mstApp
     , final String rawFileName
    )
    throws IOException
    {
        this.frame = frame;
        this.mstApp = mstApp;

        // This must come before the next line, because getFile() reads this field.
        this.file = createFileObject(mstApp, rawFileName);
        // The constructor's IOException can only come from this call, since createFileObject
        // declares no checked exception.
        this.logSource = ViewerDialog.createLogSource(getFile());
    }

    public ITabelle getTabelle()
    {
        return logSource;
    }


    public final void showDialog()
    {
    	// The dialog gets only the file's bare name, without its directory.
    	ViewerDialog dialog = ViewerDialog.createLogSourceDialog(this.getFrame(), this.getMstApp(), this.getTabelle(), this.getFile().getName());
       dialog.setVisible(true);
       Main.centerToMstFrameMain(dialog);
    }

    public final File getFile()
    {
        return file;
    }
    
    private final Frame getFrame()
    {
        return frame;
    }
    
    private final MstApp getMstApp()
    {
        return mstApp;
    }

    private File createFileObject(MstApp mstApp, final String rawFileName)
    {
        // The connection turns the raw name into a full name inside the web server, and the
        // returned File points at that path.
        IDeveloperFileConnection fileCon = mstApp.iniFiles.createIniFileConnection(rawFileName);
        final String fullFileName = fileCon.getFullFileNameInsideWebServer();
        return new File(fullFileName);
    }

}
