package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Konfigurationsklasse, die die zulaessigen Maschinen enthaelt.
 *
 */
public class MaschinenKonfiguration {

    /**
     * After construction this list is never empty, holds no null and no duplicates, because add
     * skips both.
     */
    private final List<Maschine> erlaubteMaschinen = new ArrayList<Maschine>();
    private final List<IMaschinenKonfigurationObserver> observers = new ArrayList<IMaschinenKonfigurationObserver>();
    /**
     * This observer is registered after the first set. Registering calls it once, so the counter
     * is 1 on a fresh configuration.
     */
    private final KonfigChangeCounterObserver konfigChangeCounterObserver = new KonfigChangeCounterObserver();

    /**
     * @param maschine
     *                 die einzige erlaubte Maschine.
     */
    public MaschinenKonfiguration(final Maschine maschine) {
        this(createList(maschine));
    }

    /**
     * Konstruktor fuer erlaubte Maschinen. Es muss mindestens eine geben.
     *
     * @param erlaubteMaschinen
     *                          die erlaubten maschinen.
     */
    public MaschinenKonfiguration(final List<Maschine> erlaubteMaschinen) {
        this.set(erlaubteMaschinen);
        this.registerIMaschinenKonfigurationObserver(this.konfigChangeCounterObserver);
    }

    /**
     * Konstruktor fuer erlaubte Maschinen. Es muss mindestens eine geben.
     *
     * @param erlaubteMaschinen
     *                          die erlaubten maschinen.
     */
    public MaschinenKonfiguration(final Maschine[] erlaubteMaschinen) {
        this.set(erlaubteMaschinen);
        this.registerIMaschinenKonfigurationObserver(this.konfigChangeCounterObserver);
    }

    /**
     * @param maschine
     *                 die maschine, die zu testen ist.
     * @return liefert, ob diese Maschine erlaubt ist.
     */
    public final synchronized boolean istErlaubt(final Maschine maschine) {
        return this.erlaubteMaschinen.contains(maschine);
    }

    /**
     * Fügt maschine hinzu, wenn sie noch nicht in erlaubteMaschinen enthalten ist.
     *
     * @param maschine
     *                 die neue Maschine.
     */
    public synchronized void add(final Maschine maschine) {
        // Null and already allowed machines are ignored and fire no change.
        if (!this.istErlaubt(maschine) && maschine != null) {
            this.erlaubteMaschinen.add(maschine);
            this.fireConfigChange();
        }
    }

    /**
     * Fuegt eine Liste von Maschinen als erlaubt hinzu.
     *
     * @param erlaubteMaschinen
     *                          zu erlaubende Maschinen.
     */
    public void add(final List<Maschine> erlaubteMaschinen) {
        // Fires one change per newly added machine. Each add locks on its own, so the whole list
        // is not added under one lock.
        for (final Maschine maschine : erlaubteMaschinen) {
            this.add(maschine);
        }
    }

    /**
     * Entfernt maschine, wenn sie enthalten ist. Die letzte Maschine kann nicht
     * entfernt werden.
     *
     * @param maschine
     *                 die zu entfernende Maschine.
     */
    public synchronized void remove(final Maschine maschine) {
        if (this.istErlaubt(maschine)) {
            // Removing the last machine throws. Removing a machine that is not allowed does
            // nothing.
            if (this.erlaubteMaschinen.size() <= 1) {
                throw new IllegalStateException("Kann die letzte Maschine nicht entfernen.");
            }
            this.erlaubteMaschinen.remove(maschine);
            this.fireConfigChange();
        }
    }

    /**
     * @param maschine
     *                 die maschine, die zu konfigurieren ist.
     */
    public void set(final Maschine maschine) {
        final List<Maschine> list = createList(maschine);
        this.set(list);
    }

    /**
     * Setzt eine neue Menge von Maschinen.
     *
     * @param erlaubteMaschinen
     *                          zu erlaubende Maschinen.
     */
    public void set(final Maschine[] erlaubteMaschinen) {
        this.set(Arrays.asList(erlaubteMaschinen));
    }

    /**
     * Setzt eine neue Menge von Maschinen.
     *
     * @param erlaubteMaschinen
     *                          zu erlaubende Maschinen.
     */
    public synchronized void set(final List<Maschine> erlaubteMaschinen) {
        if (erlaubteMaschinen == null) {
            throw new NullPointerException("erlaubteMaschinen darf nicht null sein");
        }

        // The same machines, ignoring order and null entries, leave the list untouched and fire
        // nothing.
        if (this.isSameList(erlaubteMaschinen)) {
            return;
        }

        // Clearing fires nothing. Observers then see one change per added machine, including the
        // intermediate states. Input without a non-null entry is rejected before clearing.
        if (Collections.frequency(erlaubteMaschinen, null) == erlaubteMaschinen.size()) {
            throw new IllegalArgumentException("erlaubteMaschinen muss mindestens eine Maschine != null enthalten");
        }
        this.erlaubteMaschinen.clear();
        this.add(erlaubteMaschinen);

        if (this.erlaubteMaschinen.size() <= 0) {
            throw new IllegalArgumentException("erlaubteMaschinen muss mindestens eine Maschine != null enthalten");
        }
    }

    /**
     * @return Liefert die erlaubten Maschinen als read only Liste.
     */
    public synchronized List<Maschine> getASReadOnlyList() {
        // This is an unmodifiable view, not a copy, so it reflects later changes.
        final List<Maschine> unmodifiableList = Collections.unmodifiableList(this.erlaubteMaschinen);
        return unmodifiableList;
    }

    /**
     * @return liefert true, wenn es keine Aenderung gab.
     */
    public final boolean istJungfraeulich() {
        // Example: a fresh configuration gives counter 1, which means untouched. One add makes it
        // 2 and the result false.
        return this.konfigChangeCounterObserver.counter <= 1;
    }

    /**
     * Fuegt einen neuen Configuration Observer hinzu.
     *
     * @param observer
     *                 der Observer der zu registieren ist.
     */
    public synchronized void registerIMaschinenKonfigurationObserver(final IMaschinenKonfigurationObserver observer) {
        if (observer == null) {
            return;
        }

        synchronized (this.observers) {
            if (this.observers.contains(observer)) {
                return;
            }
            // The new observer is notified once before it is added to the list.
            observer.onMaschinenKonfigurationChange(this);
            this.observers.add(observer);
        }
    }

    /**
     * @param observer
     *                 der Observer, der zu de-registrieren ist.
     */
    public void deregisterIMaschineObserver(final IMaschinenKonfigurationObserver observer) {
        if (observer != null) {
            synchronized (this.observers) {
                this.observers.remove(observer);
            }
        }
    }

    @Override
    public synchronized String toString() {
        return super.toString() + " " + this.erlaubteMaschinen.toString();
    }

    /**
     * @param maschine
     *                 die maschine
     * @return liefert eine Liste von nur der einen Maschine.
     */
    private static List<Maschine> createList(final Maschine maschine) {
        if (maschine == null) {
            throw new NullPointerException("Die maschine darf nicht null sein");
        }
        final List<Maschine> list = new ArrayList<Maschine>();
        list.add(maschine);
        return list;
    }

    /**
     * Feuert eine Konfigurationsaenderung auf alle Observer ab.
     */
    private synchronized void fireConfigChange() {
        // Holds both this monitor and the observers lock while notifying.
        synchronized (this.observers) {
            for (final IMaschinenKonfigurationObserver observer : this.observers) {
                observer.onMaschinenKonfigurationChange(this);
            }
        }
    }

    /**
     * @param erlaubteMaschinen
     *                          Die Liste der neuen Maschinen.
     * @return liefert, ob diese bezogen auf die nicht null Eintraege exakt die
     *         gleichen sind.
     */
    private boolean isSameList(final List<Maschine> erlaubteMaschinen) {
        // An empty current list never counts as the same, so the first set always fills it.
        if (this.erlaubteMaschinen.size() == 0) {
            return false;
        }

        int countNonNullEntries = 0;
        for (final Maschine maschine : erlaubteMaschinen) {
            if (maschine == null) {
                continue;
            }
            countNonNullEntries += 1;
            if (!this.erlaubteMaschinen.contains(maschine)) {
                return false;
            }
        }
        // Example: current [A, B] and new [B, null, A] give 2 non-null entries, all contained, so
        // the lists count as the same.
        return countNonNullEntries >= this.erlaubteMaschinen.size()
                && erlaubteMaschinen.containsAll(this.erlaubteMaschinen);
    }

    /**
     * Observer, der eine Aenderung zaehlt.
     *
     */
    private class KonfigChangeCounterObserver implements IMaschinenKonfigurationObserver {
        private int counter = 0;

        @Override
        public void onMaschinenKonfigurationChange(final MaschinenKonfiguration neueMaschinenKonfiguration) {
            this.counter += 1;
        }
    }
}
