/*
 * Shows one check box that mirrors the HelpMgr flag for showing the classical help menu. The
 * constructor and onReset copy the flag into the box, and onSet writes the box back into the
 * HelpMgr. Every item change reports to the preferences container whether the box now differs from
 * the stored flag.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

// *******************************************************************************************************
// **************************************************** [Leinwand] ********************************
// *******************************************************************************************************

/** Definiert ein Panel für die Hilfe-Einstellungen einer Applikation */
class PrefHilfePanel extends APrefClientPanelEinfach {

	// *************************************************************** [Constants] ****************************
	
	private static final long serialVersionUID = 1L;
	
	// ********************************************************** [Controlz] ****************************

	private final JCheckBox cBox;
	
	private final HelpMgr hMgr;
	
	
	

	// *************************************************************** [Init] ****************************
	
	PrefHilfePanel(HelpMgr hMgr, IPrefContainer prefContainer)	{
		
		// The super constructor must run before getPrefContainer() is used by the item listener.
		super(prefContainer);
		
		this.hMgr = hMgr;
		// The field must be assigned before system2Gui() below, because system2Gui reads the box
		// through getCBox().
		this.cBox = createCBox();
		add(getCBox());
		
		system2Gui();
	}
	
	// ********************************************************** [Life Cycle] ****************************

	/** Es gibt nichts freizugeben. */
	@Override public void onDispose() {}

	/**
	 * Discards unapplied edits by reloading the stored flag. If the box state changes, the item
	 * listener fires and reports changed as false again.
	 */
	@Override public void onReset() {system2Gui();}

	@Override public void onSet()   throws Exception	{ gui2System(); }
	
	
	private final JCheckBox getCBox() {return cBox;}
	private final HelpMgr getHelpMgr() {return hMgr;}


	
	// ********************************************************** [Daten Übertragung] ****************************
	
	
	/** Wandelt die Systemdaten in die Gui. */
	private void system2Gui()	{
		
		// Runs in the constructor too, so the listener may fire once during construction;
		// isChanged then yields false.
		getCBox().setSelected(getHelpMgr().isDisplayClassicalHelp());
	}

	/** Übernimmt die Gui-Einstellung ins System. */
	private void gui2System()	{
		
		// Only called from onSet, so the HelpMgr changes only when the container applies the
		// settings, not on each click.
		getHelpMgr().setDisplayClassicalHelp(getCBox().isSelected());
	}

	
	
	// ********************************************************** [Control-Factory] ****************************
	
	private JCheckBox createCBox()	{
		
		final JCheckBox cBox = new JCheckBox("Klassisches Hilfemenü anzeigen."); 
		

		// Item-Listener
		cBox.addItemListener(new ItemListener() {
			
			@Override public void itemStateChanged(ItemEvent evt) {
				
				// The change mark compares against the stored value, not a toggle count. With the
				// flag true, unticking reports true, and ticking again reports false.
				getPrefContainer().setChanged(isChanged());
			}
		});
		return cBox;
	}

	
	
	// *************************************************************** [Daten Übertragung && "modified"] ****************************

	private boolean isChanged()	{
		
		return getCBox().isSelected() != getHelpMgr().isDisplayClassicalHelp();
	}
}
