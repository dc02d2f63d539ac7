package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Eine Liste von Adressen (als {@link String} mit Warnung bei Access und Speziellem toString). Es
 * gibt eien laufende Nummernliste fuer mehrere Listen dieser Art
 * 
 */
public class AccessedWebAdresses extends CopyOnWriteArrayList<String>
{
    private static final long                                                   serialVersionUID = 1L;

    /**
     * Static registry of every list ever created; instances are never removed, so the totals cover
     * the whole process lifetime.
     */
    private static final List<AccessedWebAdresses> instances        = new CopyOnWriteArrayList<>();

    /**
     * Der class name aller self-controlled ini Daten Einheiten (formelle Klassen)
     *
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData
     * @see AccessedWebAdresses#add(String)
     */
    public final String                                                         ofClass;

    /**
     * 
     * @return ein {@link String} mit der totalSize und allen Instanzen samt ihren Adressen
     *
     * @see AccessedWebAdresses#hasAnyWebAccess()
     * @see AccessedWebAdresses#totalSize()
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData
     * @see ABaseData#getAccessedWebAdresses()
     */
    public static final String totalToString()
    {
        String toString = AccessedWebAdresses.class.getSimpleName() + ".totalToString() with " + totalSize() + " totalSize.";
        for (AccessedWebAdresses instance : AccessedWebAdresses.instances)
            toString += ("\n" + instance.toString());

        return toString + "\n";
    }

    /**
     * 
     * @return 'true', wenn irgendeine Datei des Einheiten gelesen wurde.
     *
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData
     * @see ABaseData#getAccessedWebAdresses()
     */
    public static final boolean hasAnyWebAccess()
    {
        return totalSize() > 0;
    }

    /**
     * 
     * @return die totale Anzahl von Web Adressenstring (So oft Adressen als Bodies via Web zugegriffen
     *         wurden!)
     *
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData
     * @see ABaseData#getAccessedWebAdresses()
     */
    public static final int totalSize()
    {
        int totalSize = 0;
        for (AccessedWebAdresses instance : AccessedWebAdresses.instances)
            totalSize += instance.size();

        return totalSize;
    }

    /**
     * Erzeugt ein Objekt von AccessedWebAdresses.
     * 
     * @param ofClass
     *                    der class name der Formellen Klasse (von der abgeleitet wurde)
     */
    public AccessedWebAdresses(String ofClass)
    {
        this.ofClass = ofClass;
        // Registers itself before any add, so totalSize and totalToString include even empty
        // lists.
        AccessedWebAdresses.instances.add(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.CopyOnWriteArrayList#add(java.lang.Object)
     */
    @Override
    public boolean add(String webAddress)
    {
        final String msg = getClass().getSimpleName() + ".add(\"" + webAddress + "\") was called from " + ofClass + ".";

        // Web access counts as expected only when the mstweb4ini setting is on; otherwise each
        // access is logged as an error, but it is still recorded.
        final boolean expectToBeHere = Main.mstwebUsageSettings.isUse_mstweb4ini();
        if (expectToBeHere)
            Logger.SWFW.info(msg);
        else
            Logger.SWFW.error(msg);

        // The address is stored whatever the setting is, so hasAnyWebAccess shows unexpected
        // accesses as well.
        return super.add(webAddress);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.AbstractCollection#toString()
     */
    @Override
    public String toString()
    {
        return "AccessedWebAdresses [" + "ofClass=" + ofClass + "] " + size() + " number of times:\n" + super.toString() + "\n";
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
