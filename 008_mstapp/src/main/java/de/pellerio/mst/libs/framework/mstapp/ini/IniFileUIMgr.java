/*
 * Exposes a settings manager to the Swing user interface and to observers. Reading goes to the
 * IniFileIOMgr, and registration goes to that manager's observer manager. The settings menu is
 * built lazily on first use, with items for reading, printing the settings tree to standard output
 * and writing. Each item is wired to the IniFileIOMgr and takes its text and enabled state from
 * the base data when the menu is created.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class IniFileUIMgr implements IIniFileObserverRegistrar {

	private final IniFileIOMgr iniFileIOMgr;

	/**
	 * The IniFileIOMgr is required, because every other method reaches the settings through it.
	 */
	public IniFileUIMgr(IniFileIOMgr iniFileIOMgr) {
		super();
		if (iniFileIOMgr == null) {
			throw new NullPointerException("iniFileIOMgr may not be null.");
		}
		this.iniFileIOMgr = iniFileIOMgr;
	}
	
	public IIniFileRoot read() {
	    return getIniFileIOMgr().read();
	}
	
	public IIniFileRoot read(long timeoutMs) {
	    return getIniFileIOMgr().read(timeoutMs);
	}
	
	/**
	 * Adds the cached submenu to the given menu; the submenu is built on the first call.
	 */
	public final void initAndRegisterJMenu(JMenu menuSettings) {
        menuSettings.add(this.getMainMenu());
    }

	@Override
    public final void registerIniObserver(IIniFileObserver observer) {
	    // Goes to the observer manager, which notifies the observer immediately and may install
	    // its default tree as the content.
	    getIniFileIOMgr().getObserverMgr().register(observer);
    }

	@Override
    public final boolean deregisterIniObserver(IIniFileObserver observer) {
        return getIniFileIOMgr().getObserverMgr().deregister(observer);
    }

	@Override
    public final Object getContentRoot() {
	    return getIniFileIOMgr().getObserverMgr().getContentRoot();
    }

    /**
     * Lazily created Swing components; they stay null until getMainMenu first runs.
     */
    private JMenu mainMenu;
	private JMenuItem menuItemRead;
	private JMenuItem menuItemWriteToSystemDotOut;
	private JMenuItem menuItemWrite;
	
	final IniFileIOMgr getIniFileIOMgr() {
		return this.iniFileIOMgr;
	}
	
	/**
	 * Items are added in the order read, print, write. Their text and enabled state are set while
	 * the menu is built and are not refreshed afterwards.
	 */
	private final JMenu getMainMenu() {
        if (this.mainMenu == null) {
        	this.mainMenu = new JMenu();
        	mainMenu.setText(this.getIniFileIOMgr().getBaseData().getShortDescription());
        	mainMenu.add(this.getMenuItemRead());
            mainMenu.add(this.getMenuItemWriteToSystemDotOut());
            mainMenu.add(this.getMenuItemWrite());
        	
        }
        return this.mainMenu;
    }
	
	/**
	 * Creates the item once but reapplies its text and enabled state on every call.
	 */
	private final JMenuItem getMenuItemRead(){
		if(this.menuItemRead == null) {
			this.menuItemRead = createMenuItemRead();
		}
		return this.configMenuItemRead(this.menuItemRead);
	}
	
	private final JMenuItem getMenuItemWrite(){
        if(this.menuItemWrite == null) {
        	this.menuItemWrite = createMenuItemWrite();
        }
        return this.configMenuItemWrite(this.menuItemWrite);
    }
	
    private final JMenuItem getMenuItemWriteToSystemDotOut(){
        if(this.menuItemWriteToSystemDotOut == null) {
        	this.menuItemWriteToSystemDotOut = createMenuItemWriteToSystemDotOut();
        }
        return this.configMenuItemWriteToSystemDotOut(this.menuItemWriteToSystemDotOut);
    }
	
	private final JMenuItem createMenuItemRead() {
        JMenuItem item = new JMenuItem();
        item.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	// The root returned by read is discarded here.
            	getIniFileIOMgr().read();
            }
        });
        return item;
    }
	
	private final JMenuItem createMenuItemWrite() {
        JMenuItem item = new JMenuItem();
        item.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
            	getIniFileIOMgr().write();
            }
        });
        
        return item;
    }
	
	private static final String WRITE_SETTINGS_TO_SYSTEM_DOT_OUT="Write settings to 'System.out' (Java Konsole).";
	
	private final JMenuItem createMenuItemWriteToSystemDotOut() {
        JMenuItem item = new JMenuItem();
        item.addActionListener(new ActionListener(){
            @Override
			public void actionPerformed(ActionEvent e) {
	           String text = getIniFileIOMgr().getIniBaumRootAsText();
	           System.out.println(text);
			}
		});
        return item;
	}
	
	private JMenuItem configMenuItemRead(JMenuItem item) {
        ABaseData baseData = this.getIniFileIOMgr().getBaseData();
        item.setText(baseData.getReadComment());
        // Reading is offered only when the base data names a file.
        item.setEnabled(baseData.hasFileName());
        return item;
    }
	
	private JMenuItem configMenuItemWrite(JMenuItem item) {
        ABaseData baseData = this.getIniFileIOMgr().getBaseData();
        item.setText(baseData.getWriteComment());
        // Writing needs all three conditions: developer rights, a file name, and local saving
        // switched on. Calling noLocalHomeWanted may trigger LocalHome's first load, which can
        // open the directory dialog.
        item.setEnabled(MstSecurity.get().isDeveloper() && baseData.hasFileName() && !LocalHome.noLocalHomeWanted());
        return item;
    }
    
	private JMenuItem configMenuItemWriteToSystemDotOut(JMenuItem item) {
        item.setText(WRITE_SETTINGS_TO_SYSTEM_DOT_OUT);
        item.setEnabled(true);
        return item;
    }
	  
	
}
