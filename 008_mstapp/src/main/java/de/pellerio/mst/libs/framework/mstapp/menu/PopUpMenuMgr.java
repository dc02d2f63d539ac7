package de.pellerio.mst.libs.framework.mstapp.menu;

import de.pellerio.mst.libs.framework.mstapp.io.MstPrintText;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;
import de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue.GuiSetSelectedManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

/**
 * Popup shown by the standard mouse listener. Registered items are never added directly; on every
 * show they are copied fresh, so the originals stay in their own menus.
 */
public class PopUpMenuMgr extends JPopupMenu implements IPopupMenuMgr
{

	private static final long serialVersionUID = 1L;



	public static class StandardMouseAdapter extends MouseAdapter
	{

		final IPopupMenuMgr popup;

		public StandardMouseAdapter(IPopupMenuMgr popup)
		{
			if(popup == null)
			{
				throw new NullPointerException();
			}
			this.popup = popup;
		}

		@Override
		public void mouseReleased(MouseEvent evt)
		{
			handleIt(evt);
		}

		@Override
		public void mousePressed(MouseEvent evt)
		{
			handleIt(evt);
		}

		private void handleIt(MouseEvent evt)
		{
			// Both press and release are checked because the popup trigger arrives on a different
			// one depending on the platform.
			if(evt.isPopupTrigger())
			{
				popup.showMenu(evt.getComponent(), evt.getX(), evt.getY());
			}
		}

	}

	//Liste aller Menus
	private final List<JComponent> menuList = new LinkedList<JComponent>();

	private final ArrayList<GuiSetSelectedManager> selMgrList = new ArrayList<GuiSetSelectedManager>();

	private final ArrayList<JMenuItem> oldMenuCleanup = new ArrayList<JMenuItem>();

	//Verknuepfung von Menus mit Komponenten
	private final Map<JComponent, List<JComponent>> componentsWithAdditionalPopup = new HashMap<JComponent, List<JComponent>>();

	/**
	 * Counts every showMenu call.
	 */
	private final AtomicInteger clickCounter = new AtomicInteger(0);
	private final MouseListener mouseListener;

	public PopUpMenuMgr()
	{
		this.mouseListener = new StandardMouseAdapter(this);
	}

	/**
	 * Hinzufuegen von kopierten Menueitems oder Separatoren auf das Hauptmenue.
	 */
	private void addBeforePopup(Component invoker)
	{
		//Menuelist errichten
		for(JComponent item : menuList)
		{
			if(item instanceof JSeparator)
			{
				// A new separator is added each time, since one component cannot sit in two
				// containers.
				add(new JSeparator());
			}
			else if(item instanceof JMenu)
			{
				addMenu((JMenu) item, this);
			}
			else
			{
				//MenuItem hinzufuegen
				addMenuItem((JMenuItem) item);
			}
		}

		// Component specific entries are added only for the exact invoker, set apart by a
		// separator.
		if(componentsWithAdditionalPopup.containsKey(invoker))
		{

			add(new JSeparator());

			for(JComponent item : componentsWithAdditionalPopup.get(invoker))
			{
				if(item instanceof JSeparator)
				{
					add(new JSeparator());
				}
				else if(item instanceof JMenu)
				{
					addMenu((JMenu) item, this);
				}
				else
				{
					//MenuItem hinzufuegen
					addMenuItem((JMenuItem) item);
				}
			}

		}
	}

	/**
	 * Problem bei SubMenues:
	 * Item aus subMenu auf Popup kopieren und dass Verhalten syncronisieren
	 * (setEnabled auf das zugehoerige MenuItem der Popupliste)
	 */
	private void addMenu(JMenu oriMenu, JComponent cmp)
	{
		if(oriMenu == null)
		{
			return;
		}

		JMenu newMenu = new JMenu(oriMenu.getText());
		newMenu.setVisible(oriMenu.isVisible());
		newMenu.setEnabled(oriMenu.isEnabled());

		for(int i = 0; i < oriMenu.getItemCount(); i++)
		{
			JMenuItem oriItem = oriMenu.getItem(i);
			try
			{
				// A copy is made through the no-argument constructor of the same class; classes
				// without one are logged and skipped.
				JMenuItem newItem = oriItem == null ? null : (JMenuItem) oriItem.getClass().newInstance();

				//Behandlung von Separatoren
				if(newItem == null || oriItem == null)
				{
					newMenu.addSeparator();
					continue;
				}

				//Behandlung mit einem Seletion Manager
				if(newItem instanceof JRadioButtonMenuItem || newItem instanceof JCheckBoxMenuItem)
				{
					newItem.setText(oriItem.getText());
					addSelectionMgmt(oriItem, newItem);
					setMenuItemProperties(oriItem, newItem);
					newMenu.add(newItem);
					continue;
				}
				if(newItem instanceof JMenu)
				{
					addMenu((JMenu) oriItem, newMenu);
					continue;
				}

				//Behandlung eines MenuItems
				newItem.setText(oriItem.getText());
				setMenuItemProperties(oriItem, newItem);
				newMenu.add(newItem);

			}
			catch(InstantiationException e)
			{
				Logger.SWFW.warn(e);
			}
			catch(IllegalAccessException e)
			{
				Logger.SWFW.warn(e);
			}
		}
		cmp.add(newMenu);
	}

	/**
	 * Bereitet ein Menue auf, sodass es in die Liste zur Popupanzeige hinzugefuegt werden kann.
	 */
	private void addMenuItem(JMenuItem menu)
	{
		if(menu == null)
		{
			return;
		}

		//Neue Instanze einer MenuItem Komponente
		JMenuItem newMenu;
		try
		{
			newMenu = (JMenuItem) menu.getClass().newInstance();
		}
		catch(InstantiationException e)
		{
			Logger.SWFW.warn(e);
			return;
		}
		catch(IllegalAccessException e)
		{
			Logger.SWFW.warn(e);
			return;
		}

		//Namensgleichheit herstellen
		newMenu.setText(menu.getText());

		//Behandlung mit einem Seletion Manager
		if(newMenu instanceof JRadioButtonMenuItem || newMenu instanceof JCheckBoxMenuItem)
		{
			addSelectionMgmt(menu, newMenu);
		}

		setMenuItemProperties(menu, newMenu);

		add(newMenu);
	}

	/**
	 * oldMenu listener: altes Verhalten bleibt bestehen, nur 'gui managed.'
	 * newMenu listener: reagiert auf properties (text, icon, etc.)
	 */
	private void addSelectionMgmt(JMenuItem oldMenu, JMenuItem newMenu)
	{

		//Finde GuiSelectionmanager. Wenn er nicht exisert -> legen ihn erst an.
		GuiSetSelectedManager guiSelMgr = null;
		try
		{
			// Only the first item listener is looked at; with no listeners the array access throws
			// and the catch creates a manager.
			ItemListener itemListener = oldMenu.getItemListeners()[0];
			if(!(itemListener instanceof GuiSetSelectedManager))
			{
				Logger.SWFW.warn("Das Menue '" + oldMenu.getText() + "' hat einen itemListener der keine Instance von '" + GuiSetSelectedManager.class.getName() + "' ist.");
				return;
			}
			guiSelMgr = (GuiSetSelectedManager) itemListener;
		}
		catch(Exception e)
		{
			//kein Selection Manager -> selectionMgr hinzufuegen
			guiSelMgr = new GuiSetSelectedManager(oldMenu.isSelected());
			oldMenu.addItemListener(guiSelMgr);
			// Items that received a manager here are remembered so it can be taken off again
			// before the next show.
			oldMenuCleanup.add(oldMenu);
			guiSelMgr.add(oldMenu);
			//Liste all selectionMgr's zwischenspeichern
			selMgrList.add(guiSelMgr);
		}
		//Verhalten kopieren: item wird sekectiert, doppelte traegt das gleiche Verhalten
		newMenu.addItemListener(guiSelMgr);
		guiSelMgr.add(newMenu);

	}

	/**
	 * Entfernt unnoetige Separatoren in der menuList.
	 */
	private void cleanupSeparators()
	{
		for(int i = 0; i < menuList.size(); i++)
		{
			//Doppelte Separatoren entfernen
			if(menuList.get(i) instanceof JSeparator && i < (menuList.size() - 1) && menuList.get(i + 1) instanceof JSeparator)
			{
				menuList.remove(i);
			}
		}
		//Separatoren am Anfang bzw. Ende eines Poppupmenu entfernen
		if(!menuList.isEmpty() && menuList.get(0) instanceof JSeparator)
		{
			menuList.remove(0);
		}

		if(!menuList.isEmpty() && menuList.get(menuList.size() - 1) instanceof JSeparator)
		{
			menuList.remove(menuList.size() - 1);
		}
	}

	/**
	 * Bereitet JMenuItem's zum entfernen auf.
	 */
	private void removeBeforePopup()
	{
		//Kaskadiertes entfernen aller itemlistener, sowohl Selection Manager als auch von kopierten Menues.
		for(GuiSetSelectedManager selMgr : selMgrList)
		{
			selMgr.removeAll();
		}
		selMgrList.clear();

		for(JMenuItem oldMenuItem : oldMenuCleanup)
		{
			ItemListener[] itemListeners = oldMenuItem.getItemListeners();
			//Entfernen des verkettetes itemListener (selectionMgr)
			oldMenuItem.removeItemListener(itemListeners[itemListeners.length - 1]);
		}
		oldMenuCleanup.clear();
		//Entfernen der Popupmenu List (das Aufraeumen der itemListener muss vorher gemacht werden!!! sonst verliert man die Referenzen).
		removeAll();
	}

	/**
	 * Legt die Properties von menu auf newMenu fest.
	 */
	private void setMenuItemProperties(JMenuItem menu, JMenuItem newMenu)
	{
		newMenu.setVisible(menu.isVisible());
		newMenu.setEnabled(menu.isEnabled());

		newMenu.setBackground(menu.getBackground());
		newMenu.setForeground(menu.getForeground());
		newMenu.setBorder(menu.getBorder());
		newMenu.setFont(menu.getFont());
		newMenu.setOpaque(menu.isOpaque());
		try
		{
			// Only the first action listener is shared; an item without one makes the array access
			// throw, which is ignored.
			newMenu.addActionListener(menu.getActionListeners()[0]);
		}
		catch(Exception e)
		{}

		try
		{
			newMenu.setIcon(menu.getIcon());
		}
		catch(Exception e)
		{}

	}

	@Override
	public void addSeparator()
	{
		menuList.add(new JSeparator());
	}

	@Override
	public void deRegister(JMenuItem item)
	{
		//Items mit gleichen referenzen entfernen.
		for(int i = 0; i < menuList.size(); i++)
		{
			// equals is used, so every matching entry is looked for; after a removal the next
			// entry shifts to index i and is skipped.
			if(item.equals(menuList.get(i)))
			{
				menuList.remove(i);
			}
		}

		//Obsolete Separatoren entfernen.
		cleanupSeparators();

	}

	@Override
	public void deRegister(List<JMenuItem> items)
	{
		for(JMenuItem item : items)
		{
			deRegister(item);
		}

	}

	@Override
	public void deRegisterCopmponentForAdditionalPopup(JComponent component)
	{
		componentsWithAdditionalPopup.remove(component);
		cleanupSeparators();

	}

	@Override
	public void register(JMenuItem item)
	{
		menuList.add(item);

		//Obsolete Separatoren entfernen.
		cleanupSeparators();
	}

	@Override
	public void register(List<JMenuItem> items)
	{
		for(JMenuItem item : items)
		{
			register(item);
		}
	}

	@Override
	public void registerCopmponentForAdditionalPopup(JComponent component, JMenuItem item)
	{
		List<JComponent> popup;

		if(!componentsWithAdditionalPopup.containsKey(component))
		{
			//Neu anlegen
			popup = new LinkedList<JComponent>();
		}
		else
		{
			popup = componentsWithAdditionalPopup.get(component);
		}
		popup.add(item);

		// The list is put back even when it already existed; the map holds at most one list per
		// component.
		componentsWithAdditionalPopup.put(component, popup);

	}

	@Override
	public void registerCopmponentForAdditionalPopup(JComponent component, List<JMenuItem> items)
	{
		// Unlike the single item overload this replaces any list already held for the component.
		List<JComponent> popup = new LinkedList<JComponent>();

		for(JMenuItem item : items)
		{
			popup.add(item);
		}
		componentsWithAdditionalPopup.put(component, popup);

	}

	/** Anzeige einer geladenen JPopupMenu.
	 * <ul>
	 * <li>1. Einfuegen von MenuItems.
	 * <li>2. Anzeige der Popupmenue an der Position x, y relativ zur Component.
	 * </ul>
	 */
	@Override
	public void showMenu(Component invoker, int x, int y)
	{
		getClickCounter().incrementAndGet();

		// Copies from the last show are torn down first, so each popup is built from the current
		// registrations.
		removeBeforePopup();
		addBeforePopup(invoker);
		show(invoker, x, y);

	}

	@Override
	public MouseListener getStandardPopUpMouseListener()
	{
		return mouseListener;
	}

	@Override
	public void registerListForPrintContent(final JList jList, MaschineMgr maMgr, String bezeichnung)
	{
		registerCopmponentForAdditionalPopup(jList, MstPrintText.getJMenuItemListeDrucken(jList, maMgr, bezeichnung));
	}

	@Override
	public void deRegisterListForPrintContent(JList jList)
	{
		deRegisterCopmponentForAdditionalPopup(jList);
	}

	@Override
	public final AtomicInteger getClickCounter()
	{
		return clickCounter;
	}

	/** z.B. JFrame, JDialog, JPanel, JLabel, etc.
	 * rekursiv = false -> Kein Traversieren ueber ein aktuelles Container
	 * rekursiv = true -> alle subComponent durchlaufen
	 */
	@Override
	public final void applyStandardMouseListener(Component cmp, boolean recursive)
	{
		if(cmp == null)
		{
			return;
		}

		// Components that already have their own mouse listener keep it alone, except when only
		// the tooltip manager is attached.
		if(noMouseListenerPresentOrAtMostTooltiplistener(cmp) && included(cmp))
		{
			cmp.addMouseListener(getStandardPopUpMouseListener());
		}

		if(recursive && cmp instanceof Container)
		{
			for(int iCmp = 0; iCmp < ((Container) cmp).getComponentCount(); iCmp++)
			{
				// The self check guards against a container that lists itself as its own child.
				if(((Container) cmp).getComponent(iCmp) != cmp)
				{
					applyStandardMouseListener(((Container) cmp).getComponent(iCmp), recursive);
				}
			}
		}
	}

	/**
	 * <ul>
	 * <li>Tooltiplistener ist kein Hindernis zur Einrichtung des StandardMouseListeners, da die Listener decoupelt sind.
	 * <li>Tooltiplistener unterdruecken jedoch das zu unserem erwandte Hotspotverhalten
	 * </ul>
	 * => Nur wenn keine Listener bzw. nur Tooltiplistener, so wird der StandardMouseListener auf cmp der aktuellen Rekursivtiefe eingerichtet.
	 * (Tooltip soll nur nach den von uns gewollten Verhalten (Hotspot) unterdrueckt werden.)
	 */
	private boolean noMouseListenerPresentOrAtMostTooltiplistener(Component cmp)
	{
		MouseListener[] lsts = cmp.getMouseListeners();
		return lsts == null || lsts.length == 0 || (lsts.length == 1 && lsts[0] instanceof ToolTipManager);
	}

	/**
	 * Only panels, labels, frames and text components get the listener; other components are still
	 * searched when recursive is set.
	 */
	private boolean included(Component cmp)
	{
		return (
				cmp instanceof JPanel 
				|| cmp instanceof JLabel
				|| cmp instanceof JFrame
				|| cmp instanceof JTextComponent
				);
	}
}
