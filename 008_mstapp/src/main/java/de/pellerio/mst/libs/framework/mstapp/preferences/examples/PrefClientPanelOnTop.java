package de.pellerio.mst.libs.framework.mstapp.preferences.examples;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel2;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class PrefClientPanelOnTop extends APrefClientPanel2 {

    private static final long serialVersionUID = 1L;

    //
    private final Frame frame;

    // gui
    private JCheckBox jcbAlwaysOnTop;

    public PrefClientPanelOnTop(final IPrefContainer prefContainer, final Frame frame2) {
	super(prefContainer);
	this.frame = frame2;
	initialize();
    }

    /**
     * Erzeugt die GUI mit der Checkbox
     */
    private void initialize() {

	// Base
	setSize(300, 200);
	// BorderLayout.CENTER geerbt

	// Gui
	initJcbAlwaysOnTop();

	// gui von den systemwerten
	guiFromSystem();
    }

    private void initJcbAlwaysOnTop() {
	// mit Anzeige. Bei Nicht-Verfuegbarkeit wird sie disabled.
	final boolean alwaysOnTopSupported = frame.isAlwaysOnTopSupported();
	// With no support the checkbox is still shown, with the warning text appended, but it is
	// disabled.
	final String warning = alwaysOnTopSupported ? "" : " Leider unterstuetzt Ihre Platform dieses Feature nicht.";
	jcbAlwaysOnTop = new JCheckBox("Das Fenster '" + frame.getTitle() + "' immer obenauf zeigen." + warning);
	jcbAlwaysOnTop.setEnabled(alwaysOnTopSupported);
	// Every toggle recomputes the changed flag, so reverting the checkbox to the frame state
	// clears it again.
	jcbAlwaysOnTop.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(final ItemEvent e) {
		// Aenderungsstatus an den Container melden
		updateChanged();
	    }
	});
	add(jcbAlwaysOnTop);
    }

    @Override
    public void onDispose() {
	// nix zu tun
    }

    @Override
    protected void guiToSystem() {
	// Only applies the checkbox to the frame; the inherited onSet calls this and then refreshes
	// the changed flag.
	frame.setAlwaysOnTop(jcbAlwaysOnTop.isSelected());
    }

    @Override
    protected boolean isChanged() {
	// Changed means the checkbox differs from the live frame state, not from the last saved value.
	return jcbAlwaysOnTop.isSelected() != frame.isAlwaysOnTop();
    }

    @Override
    protected void systemToGui() {
	jcbAlwaysOnTop.setSelected(frame.isAlwaysOnTop());
    }

    @Override
    public String getSaveString() {
	// Replaces the base version, so the save checkbox is not reset here and the changed flag is
	// not refreshed.
	return PrefOnTop.encodeSaveString(jcbAlwaysOnTop.isSelected());
    }

    /**
     * Alle Ressourcen werden beim Anlegen vom System in die GUI gesetzt
     */
    private void guiFromSystem() {

	jcbAlwaysOnTop.setSelected(frame.isAlwaysOnTop());
    }

    /**
     * Meldet den Aenderungsstatus an den Container
     */
    private void updateChanged() {
	getPrefContainer().setChanged(isChanged());
    }

    public final JCheckBox getJcbAlwaysOnTop() {
        return jcbAlwaysOnTop;
    }

}
