package de.pellerio.mst.libs.framework.mstapp.preferences.helper;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Hilft dabei Panel herzustellen, die sich persistent verhalten. <br>
 * Ein APrefClientPanel ist ein Panel auf dem PrefDialog. <br>
 * Der Parameter 'isChanged' im IPrefClient wird ueber die Abspeichern-Checkbox automatisch behandelt. Normale
 * Reaktion bekommt das Set, der Reset im Client. <br>
 * 
 * 
 */
public abstract class APrefClientPanel2 extends APrefClientPanel {

    private static final long serialVersionUID = 1L;

    // Checkbox, über die die Persistenzfunktion ein- und ausgeschaltet wird
    private final JCheckBox jCBAbspeichern;
    // nimmt die Inhalte der Unterklassen auf
    private final JPanel panel;

    public APrefClientPanel2(final IPrefContainer prefContainer) {
	super(prefContainer);
	// super.setLayout is called because the overridden setLayout would redirect to the inner panel
	// once it exists.
	super.setLayout(new BorderLayout());
	// The checkbox must be created before the inner panel: while panel is null, add and setLayout
	// calls go to this panel itself.
	jCBAbspeichern = createJCBAbspeichern();
	panel = createPanel();
    }

    /**
     * Konstruktor fuer Prefentries, denen kein {@link IPrefContainer} die Persistenz zur Verfuegung stellt.
     */
    public APrefClientPanel2() {
	// This constructor calls no explicit super constructor, so the deprecated dummy-container
	// constructor of APrefClientPanel runs.
	super.setLayout(new BorderLayout());
	jCBAbspeichern = createJCBAbspeichern();
	panel = createPanel();
    }

    /**
     * 
     * @return true, falls das Panel geaendert wurde
     */
    protected abstract boolean isChanged();

    /**
     * Erlaubt den Austausch der GUI mit den Daten der Applikation
     */
    protected abstract void systemToGui();

    /**
     * Erlaubt den Austausch der Daten der GUI in die Daten der Applikation.
     */
    protected abstract void guiToSystem();

    // #########
    // update
    // #########

    /**
     * Leitet die Information zum Container weiter.
     */
    protected final void updateIsChanged() {
	// A selected save checkbox always counts as a change, so the dialog offers to save even when
	// the values are equal.
	updateIsChanged(sollenDieWerteAbgespeichertWerden() || isChanged());
    }

    /**
     * Leitet die Information zum Container weiter.
     */
    protected final void updateIsChanged(final boolean isChanged) {
	getPrefContainer().setChanged(isChanged);
    }

    // #########
    // onXxx
    // #########

    /* (non-Javadoc)
     * @see de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#onReset()
     */
    @Override
    public final void onReset() {

	// Daten in die GUI
	systemToGui();
	// Reset also clears the save request, so a cancelled dialog persists nothing.
	getJCBAbspeichern().setSelected(false);

    }

    /* (non-Javadoc)
     * @see de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#onSet()
     */
    @Override
    public final void onSet() {
	// Daten aus der GUI ins System
	guiToSystem();
	// mit der letzten Pruefuebersicht neu arbeiten
	updateIsChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#getSpeicherMode()
     */
    @Override
    public final PrefSpeicherMode getSpeicherMode() {
	// The save checkbox alone decides persistence: selected gives APPLOCAL, otherwise MEMORYONLY.
	return sollenDieWerteAbgespeichertWerden() ? PrefSpeicherMode.APPLOCAL : PrefSpeicherMode.MEMORYONLY;
    }

    /* (non-Javadoc)
     * @see de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#getSaveString()
     */
    @Override
    public String getSaveString() {
	// Checkbox
	getJCBAbspeichern().setSelected(false);
	// mit der letzten Pruefuebersicht neu arbeiten, wegen der veraenderten Checkbox
	updateIsChanged();
	//
	return "";
    }

    // ########
    // the GUI
    // ########

    /**
     * Erzeugt die JCheckBox, die über Persistenz entscheidet. Jedes Aendern der JCheckbox aktualisiert den
     * Aenderungsstatus.
     */
    private JCheckBox createJCBAbspeichern() {
	// JCheckbox im Sueden anlegen
	String text = "Sollen diese Werte abgespeichert werden";
	boolean selected = false;
	final JCheckBox cb = new JCheckBox(text, selected);
	// Uses super.add because the overridden add methods send components to the inner panel, which
	// does not exist yet.
	super.add(cb, BorderLayout.SOUTH);
	cb.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(final ActionEvent evt) {
		// Aenderungsstatus neu melden
		updateIsChanged();
	    }
	});
	return cb;
    }

    @Deprecated
    public JCheckBox getJCBAbspeichern() {
	return jCBAbspeichern;
    }

    /**
     * Die CheckBox bestimmt, ob dieser Entry gespeichert wird oder nicht.
     */
    private boolean sollenDieWerteAbgespeichertWerden() {
	return getJCBAbspeichern().isSelected();
    }

    /**
     * Erzeugt oberhalb der CheckBox ein Panel, auf das die add-Aufrufe umgeleitet werden.
     * 
     * @return
     */
    private JPanel createPanel() {
	// Layout anlegen
	final JPanel panel = new JPanel(new BorderLayout());
	// Placed in CENTER above the checkbox in SOUTH; every later add lands here.
	super.add(panel, BorderLayout.CENTER);
	return panel;
    }

    private JPanel getPanel() {
	return panel;
    }

    /**
     * Nach dem Aufbau der GUI wird nicht das eigene Layout, sondern das des inneren Panels veraendert.
     */
    @Override
    public void setLayout(final LayoutManager mgr) {
	// Also guards the call made during JPanel construction, before the panel field is set.
	if (panel == null) {
	    // GUI noch nicht erzeugt, Standardverhalten
	    super.setLayout(mgr);
	} else {
	    // Normalbetrieb, auf den Panel solls landen
	    getPanel().setLayout(mgr);
	}
    }

    @Override
    public Component add(final Component comp, final int index) {
	return getPanel().add(comp, index);
    }

    @Override
    public void add(final Component comp, final Object constraints, final int index) {
	getPanel().add(comp, constraints, index);
    }

    @Override
    public void add(final Component comp, final Object constraints) {
	getPanel().add(comp, constraints);
    }

    @Override
    public Component add(final Component comp) {
	return getPanel().add(comp);
    }

    @Override
    public Component add(final String name, final Component comp) {
	return getPanel().add(name, comp);
    }

}
