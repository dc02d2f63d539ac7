package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.TabellenDatenIni;

/**
 * <p>
 * Gemeinsamer Behälter, für folgende Elemente <br>
 * TabellenDatenIni <br>
 * fileData (name, date) <br>
 * contentRoot (Die Wurzel, relativ unabhängig von den möglichen Typen)
 */
public class MstIni implements IIniFileObserver, IIniFileRoot
{
    private TabellenDatenIni tabellenDatenIni;
    private FileDataIni fileData;
    private Object contentRoot;

    
    /** Erzeugt ein Objekt dieses Typs. */
    public MstIni(final ABaseDataOfMstIni baseDataOfMstIni)
    {
        /** Im nachsteh. Konstruktor wird noch keine Informartion gesetzt, 
         * die Bezug zur konkreten Applikation nimmt. */
        this.fileData = new FileDataIni(1L, baseDataOfMstIni);
        
        return;
    }

    
    /**
     * @deprecated Wird in Zukunft nicht mehr da sein.
     */
    @Deprecated
    public MstIni()
    {
        // Leaves fileData null; delegatePrepareTo skips a null observer, so export still works.
        return;
    }

    @Override
    public Object getDefaultIniBaumRoot()
    {
    	return null;
    }


    // ++++++++++++++++++++++++++++++++++++ Allg. ++++++++++++++++++++++++++++++++++++++++++

    @Override
    public Object onPrepareForExport()
    {
        // Wurzel Element muss ggf. die Daten in eine Struktur packen.
        // Ansonsten ist es egal.
        delegatePrepareTo(fileData);

        // The content root takes part only when it implements IIniFileObserver; other objects are
        // exported as they are.
        if (contentRoot instanceof IIniFileObserver)
        {
            try
            {
                delegatePrepareTo((IIniFileObserver) contentRoot);
            }
            catch (Exception e)
            {
                Logger.SWFW.warn("Unexpected application error on onPrepareForExport.", e);
            }
        }

        // Returns itself, so the whole container, not only the content root, is what gets
        // exported.
        return this;
    }

    /**
     * Vereinheitlicht die Behandlung, so das die derzeitig beschickten Objekte
     * wo der IIniFileObserver zugewiesen wurde eine Fehlerbehandlung bekommen.
     * 
     * @param forExport
     */
    private void delegatePrepareTo(IIniFileObserver forExport)
    {
        try
        {
            if (forExport != null)
            {
                forExport.onPrepareForExport();
            }
        }
        catch (Exception e)
        {
            Logger.SWFW.warn("Probleme mit dem Aufruf von onPrepareForExport().", e);
        }
    }

    
    // +++++++++++++++++++++++++++++++ onNewIniAvailable +++++++++++++++++++++++++++++++++++++++++

    /**
     * Über die Anmeldung als IIniFileObserver bekommt man die Neuaufsetzung.
     * Wird auf einem Element gefeuert und diesem wird die Neuerstellung signalisiert.
     */
    @Override
    public void onNewIniAvailable(Object iniBaumRoot)
    {
        // Order matters: MstIni and FileDataIni are handled first, so the content root is never
        // set to either of them.
        if (iniBaumRoot instanceof MstIni)
        {
            onNewMstIniAvailable((MstIni)iniBaumRoot);
        }
        else if (iniBaumRoot instanceof FileDataIni)
        {
            onNewFileDataIniAvailable((FileDataIni)iniBaumRoot);
        }
        else
        {
            // Alles andere wird als contentRoot gesetzt.
            onNewContentRootAvailable(iniBaumRoot);
        }
        
        return;
    }

    /**
     * Füllt sich aus dem übergebenen Mst Ini.
     * Der vorher gespeicherte Inhalt wird damit überschrieben.
     * @param mstIni nicht null
     */
    private void onNewMstIniAvailable(MstIni mstIni)
    {
        // Copies by reference; after this both containers share the same FileDataIni and content
        // root.
        onNewFileDataIniAvailable(mstIni.getFileData());
        onNewContentRootAvailable(mstIni.getContentRoot());
        
    }

    
    /**
     * Füllt sich aus dem übergebenen FileDataIni.
     * Der vorher gespeicherte Inhalt wird damit überschrieben.
     * @param fileDataIni nicht null
     */
    private void onNewFileDataIniAvailable(FileDataIni fileDataIni)
    {
        if (fileDataIni == null)
        {
            // Keeps the existing file data when none is supplied.
            return;
        }
        setFileData(fileDataIni);
        fileDataIni.onNewIniAvailable(fileDataIni);
    }

    
    /**
     * ACHTUNG: Kann ungültige Objekte erzeugen.
     * Speichert den in {@link MstIni#getContentRoot()} gespeicherten Bezug.
     * @param contentRoot kann null sein.
     */
    private void onNewContentRootAvailable(Object contentRoot)
    {
        // Stored before the type checks, so a rejected MstIni or FileDataIni stays stored when the
        // AssertionError is thrown.
        setContentRoot(contentRoot);
        
        if (contentRoot == null)
        {
            // So gibt es keine Fehler wenn die Baum Wurzel null ist.
            return;
        }

        // Reachable through onNewMstIniAvailable when the other container holds such a root.
        if (contentRoot instanceof MstIni)
        {
            throw new AssertionError("Can not be MstIni due to less general polymorphic function.");
        }
        else if (contentRoot instanceof FileDataIni)
        {
            throw new AssertionError("Can not be FileDataIni due to less general polymorphic function.");
        }
        else if (contentRoot instanceof IIniFileObserver)
        {
            try
            {
                // Nun wird das Objekt beschickt, welches der Observer wurde.
                ((IIniFileObserver)contentRoot).onNewIniAvailable(contentRoot);
            }
            catch (Exception e)
            {
                // Observer errors are logged so a failing application object does not stop
                // loading.
                Logger.SWFW.error("Unexpected application error on fireOnNewIniAvailable.", e);
            }
        }
        
        return;
    }
    
    // ++++++++++++++++++++++++++++++++++++++ getter / setter +++++++++++++++++++++++++++++++++++++
    
    @Override
    public final Object getContentRoot()
    {
        return contentRoot;
    }

    /**
     * ACHTUNG: Kann ungültige Objekte erzeugen.
     * @param contentRoot kann null sein.
     */
    @Override
    public final void setContentRoot(Object contentRoot)
    {
        this.contentRoot = contentRoot;
    }
    
    
    public final FileDataIni getFileData()
    {
        return fileData;
    }

    public final void setFileData(FileDataIni fileData)
    {
        this.fileData = fileData;
    }

    public final TabellenDatenIni getTabellenDatenIni()
    {
        return tabellenDatenIni;
    }
    
    public final void setTabellenDatenIni(TabellenDatenIni tabellenDatenIni)
    {
        this.tabellenDatenIni = tabellenDatenIni;
    }
    
    // ++++++++++++++++++++++++++++++++ UTIL ++++++++++++++++++++++++++++++++++++++

    public boolean inSeinenWertenGleich(MstIni otherMstIni)
    {
        if (this == otherMstIni)
        {
            // Selber Platz im Speicher, damit ist die Bedingung <code>Gleichheit</code> belegt.
            return true;
        }

        if (otherMstIni == null)
        {
            return false;
        }

        // Table data and content root use equals; file data uses its own value comparison.
        if ( ! insSeinenWertenGleich(this.getTabellenDatenIni(), otherMstIni.getTabellenDatenIni()))
        {
            return false;
        }
        else if ( ! insSeinenWertenGleich(this.getFileData(), otherMstIni.getFileData()))
        {
            return false;
        }
        else if ( ! insSeinenWertenGleich(this.getContentRoot(), otherMstIni.getContentRoot()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Unterstuetzung für die Gleichheit in den Werten.
     * 
     * @param lhs
     *            eigenes Element.
     * @param rhs
     *            fremdes Element.
     * @returns false wenn ungleich.
     */
    private boolean insSeinenWertenGleich(final Object lhs, final Object rhs)
    {
        // Two nulls count as equal; null against a value does not.
        if (lhs == rhs)
            return true; // selber Platz im Speicher oder beide null.
        if (lhs == null)
            return false;

        return lhs.equals(rhs);
    }

    /**
     * Unterstuetzung fuer die Gleichheit in den Werten.
     * 
     * @param lhs
     *            eigenes Element.
     * @param rhs
     *            fremdes Element.
     * @returns false wenn ungleich.
     */
    private boolean insSeinenWertenGleich(final FileDataIni lhs, final FileDataIni rhs)
    {
        if (lhs == rhs)
            return true; // selber Platz im Speicher oder beide null.
        if (lhs == null)
            return false;

        return lhs.insSeinenWertenGleich(rhs);
    }

}
