/*
 * Builds a "Maschine" menu with one radio item for each machine that passes istMaschine(), in
 * valuesSorted() order, and keeps it in step with the machine manager. The constructor order
 * matters: mstApp is set first, then the item array is built (items grouped and wired to
 * setMaschine), then the menu is filled from that array, and only then does the object register as
 * observer. Change callbacks then select the matching item and retitle the menu, hide items the
 * configuration disallows, and enable the menu only when more than one item is enabled.
 */
package de.pellerio.mst.libs.framework.mstapp.menu;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.mode.IMaschineObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.IMaschinenKonfigurationObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschinenKonfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class MenusMaschine implements IMaschineObserver, IMaschinenKonfigurationObserver
{

	private final JMenu jMenuMaschine;

	public MenusMaschine(IMstAppKernel mstApp)
	{
		this.mstApp = mstApp;
		this.mm = createMMArray();
		// Must follow createMMArray, because createJMenuMaschine iterates mm and would throw a
		// NullPointerException on a null array.
		this.jMenuMaschine = createJMenuMaschine();
		getMstApp().getMaschineMgr().registerIMaschinenKonfigurationObserver(this);
		getMstApp().getMaschineMgr().registerIMaschineObserver(this);
	}

	private static class MaschineMenu
	{

		private final Maschine maschine;
		private final JRadioButtonMenuItem menuItem;

		public MaschineMenu(Maschine maschine, JRadioButtonMenuItem menuItem)
		{
			this.maschine = maschine;
			this.menuItem = menuItem;
		}

		public void onMaschineChange(Maschine neueMaschine)
		{
			// Every item is updated, so only the item whose machine equals the new one stays
			// selected.
			menuItem.setSelected(maschine.equals(neueMaschine));
		}

		public void onMaschinenKonfigurationChange(MaschinenKonfiguration neueMaschinenKonfiguration)
		{
			// Disallowed machines are hidden rather than disabled, so this does not change
			// anzahlEnabledMaschines.
			menuItem.setVisible(neueMaschinenKonfiguration.istErlaubt(maschine));
		}

	}


	private final ButtonGroup buttonGroupMaschine = new ButtonGroup();
	private final MaschineMenu[] mm;

	private int countValidMaschines()
	{
		int validMaschines = 0;
		for (Maschine maschine : Maschine.valuesSorted())
		{
			if(maschine.istMaschine())
			{
				validMaschines++;
			}
		}
		return validMaschines;
	}

	public int anzahlEnabledMaschines()
	{
		int anzahl=0;
		for (MaschineMenu maschineMenu:mm)
		{
			if (maschineMenu.menuItem.isEnabled())
			{
				anzahl++;
			}
		}
		return anzahl;
	}

	private MaschineMenu[] createMMArray()
	{
		// The size comes from the same istMaschine filter used in the loop, so i ends exactly at
		// the length; e.g. 5 sorted values with 3 machines give indices 0 to 2.
		final MaschineMenu[] mm = new MaschineMenu[countValidMaschines()];
		int i = 0;
		for (Maschine maschine : Maschine.valuesSorted())
		{
			if(maschine.istMaschine())
			{
				mm[i] = createMM(maschine);
				i++;
			}
		}
		return mm;
	}

	private MaschineMenu createMM(final Maschine maschine)
	{
		final JRadioButtonMenuItem jRadioButtonMenuItem = new JRadioButtonMenuItem(maschine.getLangenNamen());
		MaschineMenu maschineMenu = new MaschineMenu(maschine, jRadioButtonMenuItem);
		getButtonGroupMaschine().add(jRadioButtonMenuItem);
		jRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Each listener captures its own final maschine parameter, so a click selects that
				// item's machine.
				getMstApp().getMaschineMgr().setMaschine(maschine);
			}
		});
		return maschineMenu;
	}

	public JRadioButtonMenuItem[] getJRadioButtonMenuItemMaschine()
	{
		JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[mm.length];
		for(int i = 0; i < items.length; i++)
		{
			items[i] = mm[i].menuItem;
		}
		return items;
	}

	public ButtonGroup getButtonGroupMaschine() {
		return buttonGroupMaschine;
	}

	private final IMstAppKernel mstApp;

	private final IMstAppKernel getMstApp()
	{
		return mstApp;
	}

	@Override
	public void onMaschineChange(Maschine neueMaschine)
	{
		for(MaschineMenu maschineMenu : mm)
		{
			maschineMenu.onMaschineChange(neueMaschine);
		}
		// The title shows the current machine, e.g. "Maschine(" + langerName + ")".
		getJMenuMaschine().setText("Maschine("+neueMaschine.langerName + ")");
	}

	@Override
	public void onMaschinenKonfigurationChange(MaschinenKonfiguration neueMaschinenKonfiguration)
	{
		for(MaschineMenu maschineMenu : mm)
		{
			maschineMenu.onMaschinenKonfigurationChange(neueMaschinenKonfiguration);
		}
		// With only one enabled item there is nothing to choose, so the menu is disabled; two or
		// more enable it.
		getJMenuMaschine().setEnabled(anzahlEnabledMaschines()>1);
	}

	public JMenu getJMenuMaschine()
	{
		return jMenuMaschine;
	}

	public JMenu createJMenuMaschine()
	{
		final JMenu jMenuMaschine = new javax.swing.JMenu();
		jMenuMaschine.setText("Maschine");
		for (MaschineMenu maschineMenu : mm)
		{
			jMenuMaschine.add(maschineMenu.menuItem);
		}
		return jMenuMaschine;
	}

}
