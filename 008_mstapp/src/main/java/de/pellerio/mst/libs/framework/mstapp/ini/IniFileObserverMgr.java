/*
 * Keeps two sets of listeners on the settings held by baseData and relays settings events to them.
 * Plain observers receive the content root object, while observers of the FileDataIni subtype
 * receive the FileDataIni of an MstIni root, and baseData itself is notified last in each event. A
 * new settings root reaches the listeners through fireOnNewIniAvailable. Before export, each plain
 * observer may hand back new content, which replaces the root and is broadcast again before the
 * file root is returned. Every observer call is wrapped, so an exception is logged and the
 * remaining observers still run.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class IniFileObserverMgr {

    /**
     * Observers that are given the content root object. Being a HashSet, registering the same
     * instance twice keeps one entry, and no call order among observers is fixed.
     */
    private final Set<IIniFileObserver> observers = new HashSet<IIniFileObserver>();
    /**
     * Observers that are given the FileDataIni; they are kept apart so they never receive the
     * plain content root.
     */
    private final Set<IIniFileObserver_FileDataIni> observersFDI = new HashSet<IIniFileObserver_FileDataIni>();
    /**
     * Source of the current file root, and itself notified after the observers in both events.
     */
    private final ABaseData<? extends IIniFileRoot> baseData;

    public IniFileObserverMgr(ABaseData<? extends IIniFileRoot> baseData) {
        this.baseData = baseData;

    }

    /**
     * The newcomer is notified at once and only then added to its set, so a broadcast caused while
     * registering does not reach it a second time; null is rejected with a NullPointerException.
     */
    public final void register(IIniFileObserver observer) {
        // New Observer bekommt einen Aufruf
        if (observer == null) {
            throw new NullPointerException("The new Observer must not be null.");
        } else if (observer instanceof IIniFileObserver_FileDataIni) {
            IIniFileObserver_FileDataIni observerFDI = (IIniFileObserver_FileDataIni) observer;
            if (this.hasFileDataIni()) {
                fireOnNewIniAvailableProtectedFDI(observerFDI, getFileDataIni());
            }
            this.observersFDI.add(observerFDI);
        } else {
            //  Solange noch kein Inhalt vorhanden ist, wird der Observer nach seinem DefaultBaum gefragt
            //  und dieser ins System gebracht.
            if (this.getContentRoot() == null) {
                // With no content yet, the observer's default tree becomes the content, and
                // setContentRoot broadcasts it to the observers already registered. If the default
                // is null as well, nothing changes and the observer is then notified with null.
                setContentRoot(fireGetDefaultIniBaumRootProtected(observer));
            }        
            fireOnNewIniAvailableProtected(observer, getContentRoot());
            this.observers.add(observer);
        }
    }

    public final boolean deregister(IIniFileObserver observer) {
        // The set is chosen by type, so an observer is removed only from the set it was put into;
        // the result is false when it was not registered.
        if (observer instanceof IIniFileObserver_FileDataIni) {
            return this.observersFDI.remove(observer);
        } else {
            return this.observers.remove(observer);
        }
    }

    /**
     * Plain observers run first and each may replace the content: when one returns a new tree,
     * every registered observer, including those not yet asked, receives it through setContentRoot
     * before the loop goes on. FileDataIni observers and baseData follow, and the possibly updated
     * file root is returned.
     */
    public final IIniFileRoot fireOnPrepareForExport() {
        Iterator iter = this.observers.iterator();
        while (iter.hasNext()) {
            IIniFileObserver observer = (IIniFileObserver) iter.next();
            Object newFile = fireOnPrepareForExportProtected(observer);
            if (newFile != null) {
                this.setContentRoot(newFile);
            }

        }
        if (hasFileDataIni()) {
            FileDataIni fileDataIni = getFileDataIni();
            for (IIniFileObserver_FileDataIni observerFDI : this.observersFDI) {
                fireOnPrepareForExportProtectedFDI(observerFDI, fileDataIni);
            }
        }
        this.fireOnPrepareForExportProtected(this.baseData);
        return baseData.getFileRoot();
    }

    /**
     * The order is fixed: plain observers get the content root, FileDataIni observers follow only
     * when the root is an MstIni holding file data, and baseData receives the whole root last.
     */
    public final void fireOnNewIniAvailable(IIniFileRoot iniFileRoot) {
        if (iniFileRoot == null) {
            throw new NullPointerException("iniFileRoot must not be null");
        }
        Iterator iter = this.observers.iterator();
        while (iter.hasNext()) {
            IIniFileObserver observer = (IIniFileObserver) iter.next();
            fireOnNewIniAvailableProtected(observer, iniFileRoot.getContentRoot());
        }
        if (iniFileRoot instanceof MstIni && ((MstIni) iniFileRoot).getFileData() != null) {
            FileDataIni fileDataIni = ((MstIni) iniFileRoot).getFileData();
            for (IIniFileObserver_FileDataIni observerFDI : this.observersFDI) {
                fireOnNewIniAvailableProtectedFDI(observerFDI, fileDataIni);
            }
        }
        fireOnNewIniAvailableProtected(this.baseData, iniFileRoot);
    }

    final IIniFileRoot getFileRoot() {
        return baseData.getFileRoot();
    }

    final Object getContentRoot() {
        return getFileRoot().getContentRoot();
    }

    final void setContentRoot(Object contentRoot) {
        // This is an identity check, not equals: handing in the same object again is ignored,
        // while an equal but distinct object is stored and broadcast.
        if (getContentRoot() == contentRoot) {
            // Kein neuer Inhalt
            return;
        } else {
            getFileRoot().setContentRoot(contentRoot);
            this.fireOnNewIniAvailable(getFileRoot());
        }
    }

    final boolean hasFileDataIni() {
        return getFileDataIni() != null;
    }

    /**
     * Returns null for any root that is not an MstIni, which makes hasFileDataIni false and skips
     * every FileDataIni observer.
     */
    final FileDataIni getFileDataIni() {
        IIniFileRoot fileRoot = this.baseData.getFileRoot();
        if (fileRoot instanceof MstIni) {
            return ((MstIni) fileRoot).getFileData();
        } else {
            return null;
        }
    }

    /**
     * Fragt den Observer vor dem Export nach seinem Inhalt. Ein Rueckgabewert ungleich null wird als neuer Inhalt uebernommen.
     */
    // Fehler des Observers werden protokolliert und fuehren zu null
    private final Object fireOnPrepareForExportProtected(IIniFileObserver observer) {
        try {
            return observer.onPrepareForExport();
        } catch (Exception e) {
            final String msg = "Unerwartetes Applikations Problem beim Ereignis OnPrepareForExport.";
            Logger.SWFW.error(msg, e);
            return null;
        }
    }

    private final void fireOnPrepareForExportProtectedFDI(IIniFileObserver_FileDataIni observerFDI, FileDataIni fileDataIni) {
        try {
            observerFDI.onPrepareForExport(fileDataIni);
        } catch (Exception e) {
            final String msg = "Unerwartetes Applikations Problem beim Ereignis OnPrepareForExport(FileDataIni).";
            Logger.SWFW.error(msg, e);
        }
    }

    private final void fireOnNewIniAvailableProtected(IIniFileObserver observer, Object contentRoot) {
        try {
            observer.onNewIniAvailable(contentRoot);
        } catch (Exception e) {
            final String msg = "Unerwartetes Applikations Problem beim Ereignis OnNewIniAvailable.";
            Logger.SWFW.error(msg, e);
        }
    }

    private final void fireOnNewIniAvailableProtectedFDI(IIniFileObserver_FileDataIni observerFDI, FileDataIni fileDataIni) {
        try {
            observerFDI.onNewIniAvailable(fileDataIni);
        } catch (Exception e) {
            final String msg = "Unerwartetes Applikations Problem beim Ereignis OnNewIniAvailable(FileDataIni).";
            Logger.SWFW.error(msg, e);
        }
    }

    /**
     * A failing default lookup yields null, which register passes to setContentRoot; while the
     * content is still null, that leaves it unchanged.
     */
    private final Object fireGetDefaultIniBaumRootProtected(IIniFileObserver observer) {
        try {
            return observer.getDefaultIniBaumRoot();
        } catch (Exception e) {
            final String msg = "Unerwartetes Applikations Problem beim holen der DefaultIniBaumRoot.";
            Logger.SWFW.error(msg, e);
            return null;
        }
    }

}
