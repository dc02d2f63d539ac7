package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import java.awt.Component;

/**
 * Verwaltet alle in sich selektierbaren GUI-Elemente und setzt bei
 * Aenderungen im Programm alle sichtbaren Elemente auf diesen neuen Wert.
 *
 * @see {@link SetValueManager}
 */
public class SetVisibleManager extends SetValueManager
{
	/**
	 * @param startValue Der Anfangswert - fuer alle vom User selektierbaren Elemente in der GUI (z.B. {@link JCheckButton}, {@link JCheckMenuItem}
	 *        oder {@link JRadioButtonMenuItem}).
	 */
	public SetVisibleManager(final boolean startValue)
	{
		super(new Boolean(startValue), "setVisible");
		forceParameterTypes(new Class[]
		{ boolean.class });
	}

	/**
	 * Setzt alle im Manager vorhandenen Elemente auf den korrespondierenden visible - Status.
	 * siehe auch {@link Component#setVisible(boolean)}
	 * 
	 * @param startValue Das zu setzende Objekt
	 */
	public void setVisible(final boolean startValue)
	{
		setValue(new Boolean(startValue));
	}

	/**
	 * fuegt eine Komponente hinzu, deren visible Status sich aendern soll.
	 * siehe auch {@link SetVisibleManager#setVisible(boolean)}
	 * 
	 * @param component die der Manager verwalten soll
	 */
	public void add(final Component component)
	{
		addObject(component);
	}
}
