package de.pellerio.mst.libs.framework.mstapp.menu;

import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;

/**
 * Contract for a popup menu that is rebuilt on every show from shared registered items plus items
 * tied to the invoking component.
 */
public interface IPopupMenuMgr extends Serializable
{

	//Pflegen einer gemeinsamen Popup Liste (Menu Action - Bereich des AppObjects)
	public void register(JMenuItem menu);

	public void register(List<JMenuItem> menuList);

	//Pflegen von individuellen Popup Listen (Menu Action - Bereich für jCmp)
	public void registerCopmponentForAdditionalPopup(JComponent jCmp, JMenuItem menu);

	public void registerCopmponentForAdditionalPopup(JComponent jCmp, List<JMenuItem> menuList);

	public void registerListForPrintContent(final JList jList, MaschineMgr maMgr, String bezeichnung);

	public void addSeparator();

	public void deRegister(JMenuItem menu);

	public void deRegister(List<JMenuItem> menuList);

	public void deRegisterCopmponentForAdditionalPopup(JComponent jCmp);

	public void deRegisterListForPrintContent(JList jList);



	//Neues Popup anzeigen
	public void showMenu(Component invoker, int x, int y);

	//Weitere Function
	public MouseListener getStandardPopUpMouseListener();

	/**
	 * The counter returned here is the live instance, so callers see every later show.
	 */
	public AtomicInteger getClickCounter();

	/**
	 * z.B. JFrame, JDialog, JPanel, JLabel, etc.
	 */
	public void applyStandardMouseListener(Component cmp, boolean recursive);

}
