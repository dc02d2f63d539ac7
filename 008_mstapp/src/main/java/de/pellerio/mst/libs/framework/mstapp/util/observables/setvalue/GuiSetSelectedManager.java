package de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.AbstractButton;

/**
 * Verwaltet alle selektierbaren GUI-Elemente und setzt bei - Aenderungen im
 * Programm (via {@link #setSelected(boolean)} oder bei User-Aktion im GUI
 * (via {@link #itemStateChanged(ItemEvent)}) alle selektierbaren Elemente auf
 * diesen neuen Wert.
 *
 * @see {@link SetSelectedManager}
 */
public class GuiSetSelectedManager extends SetSelectedManager implements ItemListener, Serializable
{
	/**
	 * Default serial version UID.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * @param startValue Der Anfangswert - fuer alle vom User selektierbaren
	 *        Elemente in der GUI (z.B. {@link JCheckButton}, {@link JCheckMenuItem}
	 *        oder {@link JRadioButtonMenuItem}).
	 *        <p>
	 */
	public GuiSetSelectedManager(final boolean startValue)
	{
		super(startValue);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		Object source = e.getSource();
		// Events from buttons that were never added through add() are ignored.
		if (contains(source))
		{
			if (source instanceof AbstractButton)
			{
				AbstractButton selectableItem = (AbstractButton) source;
				boolean isSelected = selectableItem.isSelected();
				// Reading the state back from the source pushes the user's choice to every other
				// registered button. Clicking one check item updates all the others.
				setSelected(isSelected);
			}
		}
	}
}
