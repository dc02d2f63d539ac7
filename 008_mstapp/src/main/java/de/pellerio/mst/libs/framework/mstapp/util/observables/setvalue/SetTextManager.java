package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Verwaltet alle GUI-Elemente, die Text anzeigen koennen und
 * setzt bei Aenderungen im Programm jedes hinzugefuegte Element auf diesen neuen Wert.
 *
 * @see {@link SetValueManager}
 */
public class SetTextManager extends SetValueManager
{
	/**
	 * @param initialText Der Anfangswert.
	 */
	public SetTextManager(final String initialText)
	{
		// A null text is replaced by "" because the base constructor rejects a null start value.
		// It also needs the value's class (String) to find setText(String).
		super(initialText == null ? "" : initialText, "setText");
	}

	/**
	 * Wrapper-Methode, um alle Aktualisierungen an den JLabels
	 * in der GUI auf einen bestimmten neuen Wert zu setzen.
	 *
	 * @param jLabel ein verwaltetes JLabel in der GUI
	 */
	public void add(final JLabel jLabel)
	{
		addObject(jLabel);
	}

	/**
	 * Wrapper-Methode, um alle Aktualisierungen an den uebergebenen Elementen (z.B. JButtons oder anderen AbstractButtons)
	 * in der GUI auf einen bestimmten neuen Wert zu setzen.
	 *
	 * @param abstractButtonOrMenuItemAndSoOn das verwaltete Element in der GUI, das Text darstellen kann
	 */
	public void add(final AbstractButton abstractButtonOrMenuItemAndSoOn)
	{
		addObject(abstractButtonOrMenuItemAndSoOn);
	}

	/**
	 * Setzt alle Elemente in der GUI (die sich angemeldet hatten), die Text anzeigen koennen, auf einen bestimmten neuen Wert.
	 *
	 * @param newText ein beliebiger String.
	 */
	public void setText(final String newText)
	{
		// setValue skips only identical references. Equal but distinct strings still update every
		// client.
		setValue(newText);
	}
}
