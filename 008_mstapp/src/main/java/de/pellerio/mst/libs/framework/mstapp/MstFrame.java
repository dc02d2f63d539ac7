package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.ini.MasterMgrForIniFiles;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.util.gui.MstImage;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Standard-Ableitung von <code>JFrame</code> für MST-Programme, verbunden mit einem {@link MstApp}.
 */
public class MstFrame extends JFrame {

	/**
	 * Setzt den DismissDelay eines Tooltips auf fünf Minuten hoch.
	 * Somit verschwindet ein Tooltip erst nach
	 * einer langen Zeit.
	 */
	private static final int TOOLTIP_DISMISSDELAY = 5 * 60 * 1000;

	static {
		// Set once per JVM when the class loads, and it applies to every tooltip in the
		// application, not only to this frame.
		ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DISMISSDELAY);
	}

	private static final long serialVersionUID = 1L;
	private final MstApp mstApp;
	private JPanel jContentPane = null;

	/**
	 * @param mstApp Das Kontextobjekt des MST-Programmes, darf nicht null sein.
	 */
	public MstFrame(MstApp mstApp) {
		super();

		// Checked before initialize(), which reads start parameters and the popup manager from
		// mstApp.
		if (mstApp == null) {
			throw new NullPointerException("Das Kontextobjekt MstApp darf nicht null sein");
		}
		this.mstApp = mstApp;
		isInsideVisualEditor = false;

		initialize();
	}

	/**
	 * Defaultkonstruktor für den VisualEditor. Erzeugt eine Dummy-MstApp.
	 * 
	 * @deprecated 
	 */
	@Deprecated
	public MstFrame() {
		// For the visual editor only: builds a complete MstApp from the class name so that
		// initialize() can run without real start arguments.
		mstApp = createDummyMstApp();
		isInsideVisualEditor = true;

		initialize();
	}

	/**
	 * Liefert die MstApp, die von diesem Frame referenziert ist.
	 * 
	 * @return Die MstApp. Diese wird nie null sein.
	 * 
	 * @see MstApp
	 * @see #MstFrame(MstApp)
	 * @see #MstFrame()
	 * @see #isInsideVisualEditor
	 */
	public MstApp getMstApp() {
		return this.mstApp;
	}

	/**
	 * Liefert den PopUp-Menü-Manager der MstApp.
	 * 
	 * @return Der PopUp-Menü-Manager.
	 */
	public IPopupMenuMgr getPopUpMenuMgr() {
		return getMstApp().getPopUpMenuMgr();
	}

	/**
	 * Erzeugt für den Editor eine Dummy-MstApp mit dem Klassennamen als einzigem Startparameter.
	 * 
	 * @return Die erzeugte MstApp.
	 * 
	 * @see #getMstApp()
	 */
	private MstApp createDummyMstApp() {
		String fcAppName = this.getClass().getName();
		String[] fakedArgs = new String[] { fcAppName };
		ParamDecoder decoder = new ParamDecoder(fakedArgs);
		// The ini manager must be attached to Main before MstApp is built, because the MstApp
		// constructor reads it from Main.
		Main main = new Main("Dummy TG");
		MasterMgrForIniFiles masterMgrForIniFiles = new MasterMgrForIniFiles(decoder.applicationInfo,
		                main.getMessageMgr());
		main.setMasterMgrForIniFiles(masterMgrForIniFiles);

		MstApp mstApp = new MstApp(main, decoder);
		// Called after construction because it needs the finished MstApp.
		main.reverseInit(mstApp, decoder.appName);

		return mstApp;
	}

	/**
	 * Standard bei einem Swing-Frame, erstellt das <code>Frame</code>.
	 */
	private void initialize() {

		// Default size of 683 x 57 pixels.
		final int X_SIZE = 683;
		final int Y_SIZE = 57;
		setSize(X_SIZE, Y_SIZE);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(getJContentPane());

		MstApp app = getMstApp();
		ParamDecoder startParameter = app.getStartParameter();
		String appName = startParameter.appName;
		setTitle(appName);

		IPopupMenuMgr popUpMenuMgr = app.getPopUpMenuMgr();
		// Right-clicking anywhere on the frame opens the app's standard popup menu.
		addMouseListener(popUpMenuMgr.getStandardPopUpMouseListener());

		String alName = startParameter.applicationInfo.getShortFrameName();
		Image image = new MstImage(alName, this.getClass()).createImage();
		// The icon is only set when an image could be created; otherwise the default frame icon
		// stays.
		if (image != null) {
			setIconImage(image);
		}
	}

	/**
	 * Liefert das Content-Panel mit <code>BorderLayout</code>.
	 * @return Das Content-Panel.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
		}
		return jContentPane;
	}

	/**
	 * Gibt an, ob das Frame über den Defaultkonstruktor für den Editor erzeugt wurde.
	 */
	public final boolean isInsideVisualEditor;

}
