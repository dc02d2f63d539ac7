package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;

import java.security.AccessControlException;

/**
 * Konfig klasse fuer die OpModes.
 *
 */
public final class OpModeKonfiguration {

    private final OpModeListe publicModes;
    private final OpModeListe implementierteModes;
    private final OpModeListe geschuetzteModes;
    private final ISetOpModeProtection opModeProtection;
    private OpMode opMode;

    /**
     * Konstruktor, der implementierte geschuetzte und aktuelle Operation Modes
     * haltet.
     *
     * @param implementierteModes Die Op Modes, die implementiert sind.
     * @param opModeProtection    der Schutz, der angibt, welche Operations Modes
     *                            geschuetzt sind.
     * @param opMode              Der aktuelle OperationsMode.
     */
    public OpModeKonfiguration(OpModeListe implementierteModes, ISetOpModeProtection opModeProtection,
            OpMode opMode) {

        // Checks
        if (null == implementierteModes) {
            // A null list falls back to OpModeListe.BBE. A null protection means no check at all.
            implementierteModes = OpModeListe.BBE;
        }

        if (null == opModeProtection) {
            opModeProtection = SecurityCheck.getNoCheck();
        }

        final OpModeListe geschuetzteModes = opModeProtection.getGeschuetzteOpModeList();
        // The public modes are the implemented modes minus the protected ones. Example: BBE with
        // _BE protected.
        this.publicModes = OpModeListe.and(implementierteModes, OpModeListe.not(geschuetzteModes));
        this.checkHatImplementiertePublicModes(this.publicModes);

        // Without a given mode, the default of the public modes is used.
        if (opMode == null) {
            opMode = this.publicModes.getDefaultOpMode();
        }

        // Sets
        this.implementierteModes = implementierteModes;
        // The protected modes are limited to those that are implemented.
        this.geschuetzteModes = OpModeListe.and(geschuetzteModes, implementierteModes);
        this.opModeProtection = opModeProtection;
        // Runs after all fields are set, because setOpMode reads them. It uses an empty password,
        // so a protected start mode is checked with "".
        this.setOpMode(opMode);
    }

    public static final OpModeKonfiguration getDefaultKonfiguration() {
        return new OpModeKonfiguration(OpModeListe.BBE, getDefaultSecurityCheck(), OpMode.BETRACHTEN);
    }

    public static final OpModeKonfiguration getDefaultTestKonfiguration() {
        return new OpModeKonfiguration(OpModeListe.BBE,
                null,
                OpMode.BETRIEB);
    }

    public static final OpModeKonfiguration createKonfiguration(final OPModeACLEntry aclEntry) {
        if (aclEntry == null) {
            Logger.SWFW.warn(
                    "PcModeKonfiguration.createKonfiguration(aclEntry): aclEntry ist null, nehme defaultKonfiguration.");
            return getDefaultKonfiguration();
        }
        // Parameter:
        // 1. Alle Modes implementiert
        // 2. Pruefung, welche Modes dann geschuetzt sind
        // 3. Aktueller Modus: defaultMode, hoechstens maxOpMode

        final OpModeListe geschuetzteModes = OpModeListe.getModesHigherThan(aclEntry.maxOpMode);
        // The default is clamped to the maximum by index. Example: default EXPERT (2) and max
        // BETRIEB (1) give BETRIEB.
        final OpMode defaultOpMode = (aclEntry.defaultOpMode.index <= aclEntry.maxOpMode.index) ? aclEntry.defaultOpMode
                : aclEntry.maxOpMode;

        return new OpModeKonfiguration(OpModeListe.BBE, new SecurityCheck(true, geschuetzteModes), defaultOpMode);
    }

    /**
     * @return liefert die geschuetzten Modes.
     */
    final OpModeListe getGeschuetzteModes() {
        return this.geschuetzteModes;
    }

    /**
     * @return liefert die implementierten Modes.
     */
    final OpModeListe getImplementierteModes() {
        return this.implementierteModes;
    }

    /**
     * Liefert - für die Swing Gui - alle implementierten Modes, die allgemein
     * erreichbar/public sind.
     *
     * @return liefert die public Modes.
     */
    final OpModeListe getPublicModes() {
        return this.publicModes;
    }

    /**
     * @return liefert den aktuellen Operation Mode.
     */
    final OpMode getOpMode() {
        return this.opMode;
    }

    /**
     * Setzt den Operation Mode auf opMode, wenn er public ist oder wenn er
     * geschuetzt ist und die Pruefung des Passworts besteht.
     *
     * @param opMode   Der Operation mode der gesetzt werden soll.
     * @param passwort ist das Passwort.<br>
     * @throws AccessControlException   Wenn das Passwort falsch ist oder nicht
     *                                  gesetzt ist.
     * @throws IllegalArgumentException Wenn der Mode nicht implementiert ist.
     */
    public void setOpMode(final OpMode opMode, final String passwort) {
        // Setting the current mode again needs no password check.
        if (opMode == this.opMode) {
            return;
        }

        // Public modes never require a password.
        if (this.publicModes.isInList(opMode)) {
            this.opMode = opMode;
            return;
        }

        if (this.geschuetzteModes.isInList(opMode)) {
            /*
             * Muss Schuetzen
             */
            this.opModeProtection.check(opMode, passwort);
            this.opMode = opMode;
            return;
        }

        if (this.implementierteModes.isInList(opMode)) {
            // Implementiert, aber weder public noch geschuetzt: sollte nicht vorkommen.
            Logger.SWFW.warn("Huch, kann hier eigentlich nie hinkommen. OpModeKonfiguration.setOpMode(" + opMode
                    + ").");
            Logger.SWFW.warn(this.toString());

        }

        // Reached for modes that are not implemented, and after the warnings above.
        throw new IllegalArgumentException("OpMode " + opMode + " ist nicht implementiert.");

    }

    /**
     * Setzt den Operation Mode mit leerem Passwort.
     *
     * @param opMode Der Operation mode der gesetzt werden soll.
     * @throws AccessControlException   Wenn das Passwort falsch ist oder nicht
     *                                  gesetzt ist.
     * @throws IllegalArgumentException Wenn der Mode nicht implementiert ist.
     * @deprecated use setOpMode(mode, password)
     */
    @Deprecated
    final void setOpMode(final OpMode opMode) throws AccessControlException, IllegalArgumentException {
        this.setOpMode(opMode, "");
    }

    /**
     * Liefert true, wenn opMode implementiert ist.
     *
     * @param opMode Der OpMode.
     * @return true, wenn implementiert.
     */
    final boolean isImplemented(final OpMode opMode) {
        return this.getImplementierteModes().isInList(opMode);
    }

    /**
     * Liefert true, wenn opMode geschuetzt ist.
     *
     * @param opMode Der OpMode.
     * @return true, wenn geschuetzt.
     */
    final boolean isGeschuetzt(final OpMode opMode) {
        return this.getGeschuetzteModes().isInList(opMode);
    }

    /**
     * Liefert true, wenn opMode allgemein erreichbar ist.
     *
     * @param opMode Der OpMode.
     * @return true, wenn public.
     */
    final boolean isPublic(final OpMode opMode) {
        return this.getPublicModes().isInList(opMode);
    }

    /**
     * Liefert den Itemnamen, abhaengig vom opMode.
     *
     * @param opMode der OpMode.
     * @return liefert den Name des ITEMs.
     */
    final String getItemName(final OpMode opMode) {
        String itemName = opMode.name;
        if (this.isGeschuetzt(opMode)) {
            // Protected modes are shown with a password marker.
            itemName += " (Passwort)";
        }
        return itemName;
    }

    /**
     * Erzeugt eine neue Konfig mit den implementierten Modes und dem gleichen
     * Schutz.
     *
     * @param implOpModeListe liste der impl Modes.
     * @return eine neue Konfiguration.
     */
    final OpModeKonfiguration createKonfigurationForImplOpModes(final OpModeListe implOpModeListe) {
        // Keeps the current mode if it is still implemented, otherwise uses the new list's
        // default. The protection stays the same.
        final OpMode nextOpMode = implOpModeListe.isInList(this.getOpMode()) ? this.getOpMode()
                : implOpModeListe.getDefaultOpMode();
        return new OpModeKonfiguration(implOpModeListe, this.opModeProtection, nextOpMode);
    }

    public String toString() {
        return "OpModeKonfigration: " + this.opMode.name + ", implementiert: " + this.implementierteModes.toString()
                + ", gesch\u00FCtzt: " + this.geschuetzteModes.toString();
    }

    /**
     * Liefert ein neues SecurityCheck Object, das die Modes schuetzt, die nicht
     * für jeden erreichbar sein sollen.
     *
     * @return das SecurityCheck Objekt.
     */
    private static SecurityCheck getDefaultSecurityCheck() {
        return new SecurityCheck(true, getDefaultGeschuetzteOpModes());

    }

    private static OpModeListe getDefaultGeschuetzteOpModes() {
        final MstSecurity mstSecurity = MstSecurity.get();
        // For BKR or developer users no mode is protected by default.
        if (mstSecurity.isBKR() || mstSecurity.isDeveloper()) {
            return OpModeListe.EMPTY_LISTE;
        }
        return OpModeListe._BE;
    }

    private void checkHatImplementiertePublicModes(final OpModeListe publicModes) {
        if (publicModes == getDefaultGeschuetzteOpModes() || publicModes == null) {
            throw new IllegalArgumentException("Es muessen allgemein erreichbare Modes in implementierteModes sein.");
        }
    }

    public static OpModeKonfiguration makeTestKonfiguration(final OpModeKonfiguration opModeKonfiguration) {
        if (opModeKonfiguration == null) {
            return getDefaultTestKonfiguration();
        }
        // Passing null protection makes the test configuration use no check.
        return new OpModeKonfiguration(opModeKonfiguration.getImplementierteModes(), null,
                opModeKonfiguration.getOpMode());

    }

}
