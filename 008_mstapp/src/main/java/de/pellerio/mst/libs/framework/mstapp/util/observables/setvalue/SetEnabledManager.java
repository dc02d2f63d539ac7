package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import java.awt.Component;

/**
 * Verwaltet alle in sich selektierbaren GUI-Elemente und setzt bei
 * Aenderungen im Programm alle selektierbaren Elemente auf diesen neuen Wert.
 *
 * @see {@link SetValueManager}
 */
public class SetEnabledManager extends SetValueManager
{
	/**
	 * @param startValue Der Anfangswert - fuer alle vom User selektierbaren Elemente in der GUI (z.B. {@link JCheckButton}, {@link JCheckMenuItem}
	 *        oder {@link JRadioButtonMenuItem}).
	 */
	public SetEnabledManager(final boolean startValue)
	{
		// A fresh Boolean is never identical to the stored value, so the identity check in
		// setValue never skips a call from this class.
		super(new Boolean(startValue), "setEnabled");
		// Reflection would look up setEnabled(Boolean) from the value's class. Components declare
		// setEnabled(boolean), so the primitive type is forced here.
		forceParameterTypes(new Class[]
		{ boolean.class });
	}

	/**
	 * Setzt alle im Manager vorhandenen Elemente auf den korrespondierenden enabled - Status.
	 * siehe auch {@link Component#setEnabled(boolean)}
	 * 
	 * @param startValue Das zu setzende Objekt
	 */
	public void setEnabled(final boolean startValue)
	{
		setValue(new Boolean(startValue));
	}

	/**
	 * fuegt eine Komponente hinzu, deren enabled Status sich aendern soll.
	 * siehe auch {@link SetEnabledManager#setEnabled(boolean)}
	 * 
	 * @param component die der Manager verwalten soll
	 */
	public void add(final Component component)
	{
		addObject(component);
	}
}
