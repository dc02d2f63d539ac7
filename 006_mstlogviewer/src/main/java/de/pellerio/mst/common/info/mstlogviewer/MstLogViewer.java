/*
 * Main window of a log viewer: both constructors run initialize, which sets the app's op modes and
 * server choices, sizes the frame and installs one lazily created logging tab pane as content;
 * afterFrameCreated adds that pane's Log and CSV menus to the menu bar, and dispose releases the
 * pane before the frame.
 */
package de.pellerio.mst.common.info.mstlogviewer;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.logging.gui.LoggingJTabbedPane;
import de.pellerio.mst.libs.framework.mstapp.mode.OpModeListe;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahlListe;

import java.awt.Dimension;

public class MstLogViewer extends MstFrameMain
{
	private static final long serialVersionUID = 1L;

	public static void main(String[] args)
	{
		Main.startMSTApp(MstLogViewer.class.getName(), new String[] { "Mst Log Viewer" });
	}

	private LoggingJTabbedPane loggingJTabbedPane = null;

	@Deprecated
	public MstLogViewer()
	{
		super();
		initialize();
	}

	public MstLogViewer(MstApp mstApp)
	{
		super(mstApp);
		initialize();
	}

	protected void afterFrameCreated()
	{
		LoggingJTabbedPane pane = getLoggingJTabbedPane();
		// Each add uses the current userHauptMenueIndex and then advances it, so Log sits directly
		// before CSV.
		getJMenuBar().add(pane.getJMenuLog(), userHauptMenueIndex++);
		getJMenuBar().add(pane.getJMenuCSV(), userHauptMenueIndex++);
	}

	@Override
	public void dispose()
	{
		// Reads the field rather than the getter so disposal never creates a pane only to dispose
		// it.
		if (this.loggingJTabbedPane != null)
		{
			getLoggingJTabbedPane().dispose();
		}
		super.dispose();
	}

	private void initialize()
	{

		this.getMstApp().setImplOpModes(OpModeListe.B__);
		this.getMstApp().setImplServerAnwahlen(ServerAnwahlListe.D_);
		this.setSize(new Dimension(606, 267));
		Screen.FULL_SCREEN.setBoundsOnComponent(this);
		this.setContentPane(getLoggingJTabbedPane());
	}

	/**
	 * Creates the pane on first call and returns that same instance afterwards.
	 */
	private LoggingJTabbedPane getLoggingJTabbedPane()
	{
		if (loggingJTabbedPane == null)
		{
			loggingJTabbedPane = new LoggingJTabbedPane(this.getMstApp());
		}
		return loggingJTabbedPane;
	}

}
