/*
 * Shows and edits the capacity of one LogAppenderBuffer as a text field in a preferences panel.
 * Each key release checks the text against the buffer's minimum, risky and maximum limits and
 * colours the field. guiToSystem writes a changed value back to the buffer and asks for
 * confirmation first when it reaches the risky limit. systemToGui loads the buffer's value back
 * into the field. getSaveString yields an entry only when the field differs from the buffer's
 * default.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel2;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PrefLoggingPanelAppenderBuffer extends APrefClientPanel2 {

    private static final long serialVersionUID = 1L;

    /** Der LogAppenderBuffer, fuer dessen Kapazitaets Einstellungen dieses Panel zustaendig ist. */
    private final LogAppenderBuffer buffer;

    /** Das Eingabefeld fuer die Kapazitaet des Buffers. */
    private final JTextField jCapacity;

    /**
     * Erzeugt das Panel fuer Kapazitaets Einstellungen des uebergebenen LogAppenderBuffers.
     * 
     * @param prefContainer
     *            der Container in dem dies Panel verwendet wird.
     * @param buffer
     *            ein arbiträrer LogAppenderBuffer.
     * @throws NullPointerException
     *             wenn der übergebene LogAppenderBuffer null ist.
     */
    public PrefLoggingPanelAppenderBuffer(IPrefContainer prefContainer, LogAppenderBuffer buffer) {
        // The superclass constructor has to run first, so the null check on buffer can only come
        // after it.
        super(prefContainer);

        if (buffer == null) {
            throw new NullPointerException("Der LogAppenderBuffer darf nicht null sein.");
        }
        this.buffer = buffer;

        setLayout(new BorderLayout());
        // The field must exist before createPanel reads it through getJCapacity, and before
        // systemToGui fills it.
        jCapacity = createJCapacity();
        String txt = " Kapazität des System Puffers (Default: " + getCapacitySystemDefault() + ").";
        add(createPanel(getJCapacity(), new JLabel(txt)), BorderLayout.NORTH);

        // Fills the field with the buffer's current capacity and resets the changed state, so a
        // freshly built panel counts as unchanged.
        systemToGui();
    }

    /**
     * Erhalte den zu speichernden String mit der in diesem Panel eingestellten Kapazitaet.
     * 
     * @return einen leeren String, wenn die Kapazitaet dem Default entspricht, sonst den serialisierten Wert, NICHT null.
     */
    @Override
    public String getSaveString() {
        // Invalid or out-of-range text falls back to the buffer's current capacity, so such text
        // is saved as that value.
        int capacity = getCapacityGUI();
        int defCapac = getCapacitySystemDefault();
        // With a default of 1000, a field holding "1000" yields an empty string, so no capacity
        // entry is stored.
        if (capacity == defCapac) {
            return "";
        }

        String value = Integer.toString(capacity);
        String key = "System Log Capacity ";
        // Combines the superclass's save string with this key and value through PrefStorage.
        return PrefStorage.serialize(super.getSaveString(), key, value);
    }

    /** 
     * @see
     * de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel2
     * #onDispose()
     */
    @Override
    public void onDispose() {
        // intentionally left blank
    }

    private LogAppenderBuffer getLogAppenderBuffer() {
        return buffer;
    }

    private JTextField getJCapacity() {
        return jCapacity;
    }

    private int getCapacitySystem() {
        return getLogAppenderBuffer().getCapacity();
    }

    private int getCapacitySystemDefault() {
        return getLogAppenderBuffer().getCapacityDefault();
    }

    private int getCapacityMinimumSystem() {
        return getLogAppenderBuffer().getCapacityMinimum();
    }

    private int getCapacityRiskyLargeSystem() {
        return getLogAppenderBuffer().getCapacityRiskyLarge();
    }

    private int getCapacityMaximumSystem() {
        return getLogAppenderBuffer().getCapacityMaximum();
    }

    private int getCapacityGUI() {
        Integer c = getCapacityGUI_RAW();
        // A null raw value means the text was unparsable or out of range. Returning the system
        // value then makes isChanged report no change.
        return (c == null) ? getCapacitySystem() : c.intValue();
    }

    private Integer getCapacityGUI_RAW() {
        int capCandidate;
        try {
            capCandidate = Integer.parseInt(getJCapacity().getText());
        }
        catch (NumberFormatException ex) {
            return null;
        }
        
        // Both limits are inclusive. With a minimum of 10 and a maximum of 100000, "5", "100001"
        // and "abc" all yield null, while "10" is accepted.
        if (capCandidate < getCapacityMinimumSystem()) {
            return null;
        }
        if (capCandidate > getCapacityMaximumSystem()) {
            return null;
        }
        
        return capCandidate;
    }

    private void setCapacityGUI(int c) {
        getJCapacity().setText("" + c);
    }

    private void setCapacitySystem(int c) {
        // The risk check reads the field, not c. When called from guiToSystem, c comes from that
        // same field, so both agree.
        if (!riskyLargeCapacityInGUI()) {
            getLogAppenderBuffer().setCapacity(c);
        }
        else {
            // If the user cancels, the buffer keeps its old capacity.
            if (isUserConfirmed(c)) {
                getLogAppenderBuffer().setCapacity(c);
            }
        }
    }

    private boolean riskyLargeCapacityInGUI() {
        // Any value from the risky limit up to the maximum counts as risky, because larger values
        // were already rejected as invalid.
        return getCapacityGUI() >= getCapacityRiskyLargeSystem();
    }

    private boolean isUserConfirmed(int c) {
        String pre = "Die gewünschte maximale Kapazität von '";
        String suf = "' ist extrem hoch und kann die Applikation im Laufe der Zeit zum Absturz bringen. "
                    + "Soll sie wirklich so gesetzt werden?";
        String title = "Extrem hohe Logging Kapazität";
        // Only OK confirms. Cancel or closing the dialog returns false.
        boolean isUserConfirmed = JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(this, pre + c + suf, title,
                JOptionPane.OK_CANCEL_OPTION);
        return isUserConfirmed;
    }

    @Override
    protected void guiToSystem() {
        // Leaving early also skips the confirmation dialog and the log entry.
        if (!isChanged()) {
            // intern wurde -- obwohl das Panel angezeigt wurde -- nicht gespeichert, da sich nichts veraendert hat
            return;
        }

        setCapacitySystem(getCapacityGUI());
        // Reads the value back from the buffer so the field shows what was really set, for example
        // the old value after a declined confirmation.
        setCapacityGUI(getCapacitySystem());
        Logger.SWFW.info("PrefLoggingAppenderBufferPanel just updated '" + getPrefContainer().getTitle()
                + "' memory depth to " + getCapacitySystem() + ".");
        updateIsChanged(false);
    }

    @Override
    protected void systemToGui() {
        setCapacityGUI(getCapacitySystem());
        updateIsChanged(false);
    }

    @Override
    protected boolean isChanged() {
        // Compares the effective field value, so invalid text never counts as a change.
        boolean diffCap = (getCapacitySystem() != getCapacityGUI());
        return diffCap;
    }

    //
    // Die GUI

    private JTextField createJCapacity() {

        // The field is six columns wide.
        final JTextField cmp = new JTextField(6);
        cmp.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                onNewText();
            }

            private void onNewText() {
                // The tooltip shows the minimum, the risky limit and the maximum, for example "10
                // bis 50000/100000".
                if (getCapacityGUI_RAW() == null) {
                    AppColor._FEHLER.set(cmp);
                    cmp.setToolTipText("Nur Positive ganze Zahlen sind erlaubt im Bereich "
                            + getCapacityMinimumSystem() + " bis "+getCapacityRiskyLargeSystem() + "/" + getCapacityMaximumSystem() + ".");
                }
                else {
                    // Valid values are split into a warning colour at or above the risky limit and
                    // an OK colour below it.
                    if (riskyLargeCapacityInGUI()) {
                        AppColor._WARNUNG.set(cmp);
                        cmp.setToolTipText("Die maximale Anzahl der zu speichernden Logging/Protokoll Meldungen ist "
                                + "gefährlich hoch ( >= " + getCapacityRiskyLargeSystem() + ").");
                    }
                    else {
                        AppColor._EIN_UND_OK.set(cmp);
                        cmp.setToolTipText("Maximale Anzahl von gespeicherten Logging/Protokoll Meldungen.");
                    }
                }
                // Runs after every key release, whichever colour was chosen.
                updateIsChanged();
            }
        });
        return cmp;
    }

    private JPanel createPanel(Component west, Component center) {
        JPanel panel = new JPanel(new BorderLayout());
        // A null component is simply left out, so either slot of the BorderLayout may stay empty.
        if (west != null) {
            panel.add(west, BorderLayout.WEST);
        }
        if (center != null) {
            panel.add(center, BorderLayout.CENTER);
        }
        return panel;
    }
}
