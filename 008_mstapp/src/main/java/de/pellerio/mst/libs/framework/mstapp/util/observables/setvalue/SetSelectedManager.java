package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import javax.swing.AbstractButton;

/**
 * Verwaltet alle in sich selektierbaren GUI-Elemente und setzt bei
 * Aenderungen im Programm alle selektierbaren Elemente auf diesen neuen Wert.
 *
 * @see {@link SetValueManager}
 */
public class SetSelectedManager extends SetValueManager
{
	/**
	 * @param startValue Der Anfangswert - fuer alle vom User selektierbaren Elemente in der GUI (z.B. {@link JCheckButton}, {@link JCheckMenuItem}
	 *        oder {@link JRadioButtonMenuItem}).
	 */
	public SetSelectedManager(final boolean startValue)
	{
		// Autoboxing yields the shared Boolean.TRUE or Boolean.FALSE. Setting the same value again
		// is therefore skipped by the identity check in setValue.
		super(startValue, "setSelected");
		// The value's class is Boolean, but AbstractButton declares setSelected(boolean). Without
		// this override the method lookup fails.
		forceParameterTypes(new Class[]
		{ boolean.class });
	}

	/**
	 * Setzt alle im Manager vorhandenen Elemente auf den korrespondierenden selected - Status.
	 * siehe auch {@link AbstractButton#setSelected(boolean)}
	 * 
	 * @param startValue Das zu setzende Objekt
	 */
	public void setSelected(final boolean startValue)
	{
		setValue(startValue);
	}

	/**
	 * fuegt eine selektierbare Komponente hinzu, deren selected Status sich aendern soll.
	 * siehe auch {@link SetSelectedManager#setSelected(boolean)}
	 * 
	 * @param item die der Manager verwalten soll
	 */
	public void add(final AbstractButton item)
	{
		addObject(item);
	}
}
