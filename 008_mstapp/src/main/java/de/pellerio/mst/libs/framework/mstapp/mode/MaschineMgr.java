package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.ini.FileDataIni;
import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver_FileDataIni;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Managed die Maschinen Auswahl. Verwaltet die Liste aller Maschinen. <br>
 * Verwaltet die Liste erlaubter Maschinen, für die sich das SW konfiguriert. <br>
 * Verwaltet die aktuelle Maschine. <br>
 * Kann von Maschine per ini Datei gesetzt werden. Kann von
 * Datenobjekten darueber informiert werden, dass erlaubteMaschinen geaendert
 * worden sind und entsprechend die Maschine umgesetzt werden.
 *
 */
public final class MaschineMgr implements IIniFileObserver_FileDataIni {

    /**
     * Holds the allowed machines. The current machine must always be one of them; setMaschine,
     * removeErlaubteMaschinen and setErlaubteMaschinen each check this.
     */
    private final MaschinenKonfiguration maschinenKonfiguration;
    private final List<IMaschineObserver> maschineObservers = new LinkedList<>();
    private Maschine maschine;
    /**
     * Assigned before the guess observer is registered at the end of the constructor, so
     * onNewGuess always reads the final value.
     */
    final boolean registerForBetterGuessOfMaschine;

    /**
     * Baut den MaschineMgr und initialisiert ihn mit der Maschine als einziger
     * erlaubter Maschine.
     * Registriert sich fuer das Raten der Maschine.
     *
     * @param maschinenName
     *                                           der Maschinenname.
     * @param registerForBetterGuessOfMaschine
     *                                           wenn es eine bessere Vermutung gibt,
     *                                           soll die genommen werden.
     */
    public MaschineMgr(final String maschinenName, final boolean registerForBetterGuessOfMaschine) {
        // The configuration is built from this same machine first, so the allowed check in
        // setMaschine passes during construction.
        final Maschine maschine = Maschine.getMaschineByString(maschinenName);
        this.maschinenKonfiguration = new MaschinenKonfiguration(maschine);
        // The field maschine is still null here, so the same-machine shortcut is skipped.
        // Maschine.setMaschine is always called, even though no observers are registered yet.
        this.setMaschine(maschine);
        this.registerForBetterGuessOfMaschine = registerForBetterGuessOfMaschine;
        // Instance field initializers run before the constructor body, so this.observer is already
        // non-null here.
        MaschineGuessBestSetting.registerObserver(this.observer);
    }

    /**
     * Baut einen MaschineMgr fuer die Maschine.
     *
     * @param maschinenName
     *                      die Maschine.
     */
    public MaschineMgr(final Maschine maschinenName) {
        this(maschinenName.name());
    }

    /**
     * Baut einen MaschineMgr fuer die Maschine.
     *
     * @param maschinenName
     *                      der Maschinenname.
     */
    public MaschineMgr(final String maschinenName) {
        this(maschinenName, false);
    }

    /**
     * @return liefert alle vorhanden Maschinen.
     */
    public final Maschine[] getMaschinenAlle() {
        return Maschine.values();
    }

    /**
     * @return liefert die Aktuelle Maschine.
     */
    public final Maschine getMaschine() {
        return this.maschine;
    }

    /**
     * Setzt die aktuelle Maschine, falls Konfiguration das erlaubt.
     *
     * @param maschine
     *                 die neue Maschine.
     */
    public final void setMaschine(final Maschine maschine) {

        // Order matters. Null is rejected first. Re-setting the current machine returns without
        // firing. A machine that is not allowed throws before any state changes.
        if (maschine == null) {
            throw new NullPointerException("Der MaschineMgr aktzeptiert nicht null als maschine.");
        }

        if (maschine == this.getMaschine()) {
            return;
        }

        if (!this.getKonfiguration().istErlaubt(maschine)) {
            final String msg = "Der MaschineMgr aktzeptiert die Maschine '" + maschine
                    + "' nicht, da sie nicht in der MaschineKonfiguration '"
                    + this.getKonfiguration().toString() + "' erlaubt ist.";
            throw new IllegalArgumentException(msg);
        }

        // Assigned before firing, so observers that call getMaschine see the new machine.
        this.maschine = maschine;
        this.fireNeueMaschine(maschine);
    }

    /**
     * @param maschineNr
     *                   die Maschinen nummer.
     * @return liefert true, wenn die Maschinen Nummer gueltig ist, sonst false.
     */
    public final boolean isValidMaschineNr(final int maschineNr) {
        return Maschine.isValidMaschineNr(maschineNr);
    }

    /**
     * @param maschineNr
     *                   die Maschinennummer, deren Maschine man haben will.
     * @return liefert die Maschine, die zu der Nummer gehoert.
     */
    public final Maschine getMaschineByNr(final int maschineNr) {
        return Maschine.getMaschineByNr(maschineNr);
    }

    /**
     * @param maschinenString
     *                        Der maschinenName, für den man die Maschine braucht.
     * @return liefert die Maschine, die zu dem String gehoert.
     */
    public final Maschine getMaschineByString(final String maschinenString) {
        return Maschine.getMaschineByString(maschinenString);
    }

    /**
     * @return liefert die Maschinen Konfig.
     */
    private final MaschinenKonfiguration getKonfiguration() {
        return this.getMaschineKonfiguration();
    }

    /**
     * Fuegt einen neuen Observer hinzu.
     *
     * @param observer
     *                 der Observer.
     */
    public final void registerIMaschineObserver(final IMaschineObserver observer) {
        // A null observer is ignored. A new observer is told the current machine right away.
        if (null != observer) {
            this.getMaschineObservers().add(observer);
            observer.onMaschineChange(this.getMaschine());
        }
    }

    /**
     * Entfernt den Observer.
     *
     * @param observer
     *                 der Observer.
     * @return liefert, ob der Observer registriert war.
     */
    public final boolean deregisterIMaschineObserver(final IMaschineObserver observer) {
        // Returns false if the observer was not registered.
        return this.getMaschineObservers().remove(observer);
    }

    @Override
    public void onNewIniAvailable(final FileDataIni fileDataIni) {
        // Acts only when the ini file carries a machine number. An invalid number is logged and
        // the current machine stays unchanged.
        if (fileDataIni.istInitialisiertMaschinenNr()) {
            final int maschinenNr = fileDataIni.getMaschinenNr();
            if (this.isValidMaschineNr(maschinenNr)) {
                final Maschine maschine = Maschine.getMaschineByNr(maschinenNr);
                // Narrows the allowed machines to this one and switches to it. This also
                // deregisters the guess observer, so later guesses no longer apply.
                this.setErlaubteMaschinenUndMaschine(maschine);
                this.getKonfiguration().set(maschine);
            } else {
                Logger.SWFW.error(
                        "IniFile Problem: Illegale Maschinen Nummer: " + maschinenNr + " . Aktion: Wird ignoriert.");
            }
        }
    }

    @Override
    public void onPrepareForExport(final FileDataIni fileDataIni) {
        // Writes the current machine's number, so a later onNewIniAvailable restores the same
        // machine.
        final int maschineNr = this.getMaschine().getMaschineNr();
        fileDataIni.setMaschinenNr(maschineNr);
    }

    @Override
    public Object getDefaultIniBaumRoot() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object onPrepareForExport() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onNewIniAvailable(final Object iniBaumRoot) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return liefert die Maschinen Observers.
     */
    private List<IMaschineObserver> getMaschineObservers() {
        return this.maschineObservers;
    }

    /**
     * Informiert ueber eine neue Maschine.
     *
     * @param maschine
     *                 die neue Maschine.
     */
    private void fireNeueMaschine(final Maschine maschine) {
        // The static machine in Maschine is updated before the instance observers are notified.
        Maschine.setMaschine(maschine);
        // Observers must not register or deregister from inside onMaschineChange. Changing the
        // LinkedList while iterating it throws ConcurrentModificationException.
        for (final IMaschineObserver maschineObserver : this.getMaschineObservers()) {
            maschineObserver.onMaschineChange(maschine);
        }
    }

    /**
     * @param anyMaschine
     *                    die Maschine, deren Erlaubniss es zu testen gilt.
     * @return liefert, ob die Maschine erlaubt ist.
     */
    public boolean istErlaubteMaschine(final Maschine anyMaschine) {
        return this.maschinenKonfiguration.istErlaubt(anyMaschine);
    }

    /**
     * @return liefert die Liste der erlaubten Maschinen als ReadOnlyZeug.
     */
    public List<Maschine> getErlaubteMaschinenASReadOnlyList() {
        return this.getMaschineKonfiguration().getASReadOnlyList();
    }

    /**
     * Fuegt die neuen erlaubten Maschinen hinzu.
     *
     * @param erlaubteMaschinen
     *                          die Liste der neuen erlaubten Maschinen.
     */
    public void addErlaubteMaschinen(final List<Maschine> erlaubteMaschinen) {
        this.getMaschineKonfiguration().add(erlaubteMaschinen);
    }

    /**
     * Fuegt eine neue erlaubte Maschinen hinzu.
     *
     * @param maschine
     *                 die neue erlaubte Maschine.
     */
    public void addErlaubteMaschinen(final Maschine maschine) {
        this.getMaschineKonfiguration().add(maschine);
    }

    /**
     * Entfernt eine Maschine, wenn es nicht die Maschine ist, die angewaehlt ist
     * und wenn es ueberhaupt erlaubt ist.
     *
     * @param maschine
     *                 die zu entfernende Maschine.
     */
    public void removeErlaubteMaschinen(final Maschine maschine) {
        // The selected machine cannot be removed. The configuration also refuses to remove the
        // last allowed machine.
        if (maschine == this.getMaschine()) {
            throw new IllegalArgumentException(
                    "Kann die Maschine (" + maschine.toString() + ") nicht entfernen, da sie angewaehlt ist.");
        }

        this.getMaschineKonfiguration().remove(maschine);
    }

    /**
     * Setzt neue erlaubte Maschinen.
     *
     * @param erlaubteMaschinen
     *                          die neue erlaubten Maschinen.
     */
    public void setErlaubteMaschinen(final List<Maschine> erlaubteMaschinen) {
        // The current machine must stay allowed, otherwise the invariant on maschinenKonfiguration
        // would break.
        if (!erlaubteMaschinen.contains(this.getMaschine())) {
            throw new IllegalArgumentException(
                    "erlaubteMaschinen (" + erlaubteMaschinen.toString() + ") muessen die gesetzte("
                            + this.getMaschine().toString() + ") enthalten");
        }
        // An explicitly set list ends guessing. Later guesses are no longer received.
        MaschineGuessBestSetting.deregisterObserver(this.observer);
        this.getMaschineKonfiguration().set(erlaubteMaschinen);
    }

    /**
     * Setzt neue erlaubte Maschinen.
     *
     * @param erlaubteMaschinen
     *                          die neue erlaubten Maschinen.
     */
    public void setErlaubteMaschinen(final Maschine... erlaubteMaschinen) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.setErlaubteMaschinen(Arrays.asList(erlaubteMaschinen));
    }

    /**
     * Setzt neue erlaubte Maschinen und eine neue Maschine atomar.
     *
     * @param maschine
     *                          die neue Maschine.
     * @param erlaubteMaschinen
     *                          die neue Liste der erlaubten Maschinen.
     */
    public void setErlaubteMaschinenUndMaschine(final Maschine maschine, final List<Maschine> erlaubteMaschinen) {
        if (maschine == null) {
            throw new NullPointerException("maschine darf nicht null sein");
        }
        if (erlaubteMaschinen == null) {
            throw new NullPointerException("erlaubteMaschinen darf nicht null sein");
        }
        // All checks run before anything changes, so a rejected call leaves the configuration and
        // machine as they were.
        if (!erlaubteMaschinen.contains(maschine)) {
            throw new IllegalArgumentException(
                    "erlaubteMaschinen (" + erlaubteMaschinen.toString() + ") muessen die maschine(" + maschine
                            + ") enthalten");
        }

        // The allowed list is set before setMaschine, because setMaschine throws unless the new
        // machine is already allowed.
        MaschineGuessBestSetting.deregisterObserver(this.observer);
        this.getKonfiguration().set(erlaubteMaschinen);
        this.setMaschine(maschine);
    }

    /**
     * Setzt neue erlaubte Maschinen und eine neue Maschine atomar.
     *
     * @param maschine
     *                 die neue Maschine.
     */
    public void setErlaubteMaschinenUndMaschine(final Maschine maschine) {
        // A single-element list makes the machine the only allowed one.
        final List<Maschine> list = new ArrayList<>(1);
        list.add(maschine);
        this.setErlaubteMaschinenUndMaschine(maschine, list);
    }

    /**
     * Fuegt einen neuen Observer hinzu.
     *
     * @param observer
     *                 der Observer.
     */
    public void registerIMaschinenKonfigurationObserver(final IMaschinenKonfigurationObserver observer) {
        this.getMaschineKonfiguration().registerIMaschinenKonfigurationObserver(observer);
    }

    /**
     * Entfernt den Observer.
     *
     * @param observer
     *                 der Observer.
     */
    public void deregisterIMaschinenKonfigurationObserver(final IMaschinenKonfigurationObserver observer) {
        // Delegates to the configuration's method, which is named deregisterIMaschineObserver.
        this.getMaschineKonfiguration().deregisterIMaschineObserver(observer);
    }

    @Override
    public void finalize() {
        MaschineGuessBestSetting.deregisterObserver(this.observer);
        try {
            super.finalize();
        } catch (final Throwable e) {
        }
    }

    /**
     * @return liefert die Maschinen Konfiguration.
     */
    private MaschinenKonfiguration getMaschineKonfiguration() {
        return this.maschinenKonfiguration;
    }

    /**
     * Oberserver fuer das Raten der Maschine.
     * Wenn es eine neue Vermutung gibt, wird sie bei gesetztem
     * registerForBetterGuessOfMaschine uebernommen, sonst bleibt die alte
     * Maschine. Fehlt die Maschine in erlaubteMaschinen, wird sie ergaenzt.
     */
    private final IMaschineGuessBestSettingObserver observer = new IMaschineGuessBestSettingObserver() {

        @Override
        public void onNewGuess(final Maschine maschine, final List<Maschine> erlaubteMaschinen) {
            // The observer removes itself first, so only the first guess it receives is handled.
            MaschineGuessBestSetting.deregisterObserver(MaschineMgr.this.observer);
            final String msgPrefix = "(" + this.getClass().getName() + ".onNewGuess(" + maschine + ", "
                    + erlaubteMaschinen + ") ";
            // The guess is taken when it equals the current machine or when
            // registerForBetterGuessOfMaschine is set. Otherwise the current machine is kept and
            // only the guessed list is applied.
            Maschine neueMaschine = maschine;
            if (maschine == MaschineMgr.this.getMaschine()) {
                Logger.SWFW.info(msgPrefix + "Geratenen Maschine ist gleich der gesetzten Maschine, also Kein Aktion.");
                // alles gut. Config und Maschine sind schon gesetzt.
            } else if (MaschineMgr.this.registerForBetterGuessOfMaschine) {
                Logger.SWFW.info(msgPrefix + " Setze Maschine '" + MaschineMgr.this.getMaschine() + "' um.");
                neueMaschine = maschine;
            } else {
                Logger.SWFW.info(msgPrefix + " Behalte alte Maschine '" + MaschineMgr.this.getMaschine() + "'.");
                neueMaschine = MaschineMgr.this.getMaschine();
            }

            // This adds to the caller's list, so the guesser must pass a modifiable list.
            if (!erlaubteMaschinen.contains(neueMaschine)) {
                final String msg = msgPrefix + "erlaubteMaschinen enthaelt die Maschine nicht, fuege sie von Hand zu.";
                Logger.SWFW.warn(msg);
                erlaubteMaschinen.add(neueMaschine);
            }

            // Failures are logged and not passed back to the guesser.
            try {
                MaschineMgr.this.setErlaubteMaschinenUndMaschine(neueMaschine, erlaubteMaschinen);
            } catch (final Exception e) {
                final String msg = "Problem die Maschine/erlaubte Maschinen zu raten (" + neueMaschine.toString()
                        + ", " + erlaubteMaschinen.toString() + ")";
                Logger.SWFW.warn(msg, e);
            }
        }
    };

}
