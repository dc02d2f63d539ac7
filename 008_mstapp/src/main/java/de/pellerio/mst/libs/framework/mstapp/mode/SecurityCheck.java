/*
 * Decides whether a password may switch to a given OpMode and supplies the list of OpModes that
 * need a password. check either logs a success reason or throws AccessControlException; the
 * outcome depends on the mode, the password and the neverPass flag set at construction.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.security.AccessControlException;

/**
 * Die Klasse prüft das Passwort beim Setzen eines OpModes und liefert die
 * Liste der geschützten OpModes.
 */
public final class SecurityCheck implements ISetOpModeProtection
{
    private static final String SUPERGEHEIM = "<SUPERGEHEIM_PASSWORT>";
    private static final String GEHEIM = "<GEHEIM_PASSWORT>";

    private final OpModeListe geschuetzteOpModes;
    private final boolean neverPass;

    /**
     * Builds a checker that never throws, because neverPass is false, and that protects no OpMode.
     */
    public static final SecurityCheck getNoCheck()
    {
        return new SecurityCheck(false, OpModeListe.EMPTY_LISTE);
    }

    public SecurityCheck(boolean neverPass, OpModeListe geschuetzteOpModes)
    {
        super();
        this.neverPass = neverPass;

        // A null list is treated as no protected modes; the list OpModeListe.BBE is rejected, as
        // the message says at least one OpMode must stay reachable.
        if (geschuetzteOpModes == null)
        {
            geschuetzteOpModes = OpModeListe.EMPTY_LISTE;
        }
        else if (geschuetzteOpModes == OpModeListe.BBE)
        {
            throw new IllegalArgumentException("PassWortForm: mindestens ein OpMode muss zugänglich sein.");
        }

        this.geschuetzteOpModes = geschuetzteOpModes;
    }

    @Override
    @Deprecated
    public void check() throws java.security.AccessControlException
    {
        check(OpMode.EXPERT, "");
    }


    @Override
    public void check(OpMode opMode, String passwort)
    {
        String msg = "Successful Security Check for OpMode: ";

        // Branches are tried in order: BETRACHTEN passes with any password, the first constant
        // passes for every mode, the second only for BETRIEB; otherwise neverPass decides between
        // throwing and passing.
        if (opMode == OpMode.BETRACHTEN)
        {
            msg += "Betrachten always passes";
        }
        else if (SUPERGEHEIM.equals(passwort))
        {
            msg += "Supergeheimes Passwort always passes";
        }
        else if (opMode == OpMode.BETRIEB && GEHEIM.equals(passwort))
        {
            msg += "Betrieb und einfach geheimes Passwort";
        }
        else if (this.neverPass)
        {
            throw new java.security.AccessControlException("Das Passwort ist nicht ausreichend mächtig.");
        }
        else
        {
            msg += "Passiert nur weil der Security Check abgeschaltet ist.";
        }

        Logger.SWFW.info(msg);
    }

    @Override
    public OpModeListe getGeschuetzteOpModeList()
    {
        return this.geschuetzteOpModes;
    }
}
