package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** This JFrame display all LogEntries.
 *  
 *  @deprecated
 */
@Deprecated
public class LoggerJFrame extends JFrame {

	/** Version-Serial-String */
	private static final long serialVersionUID = 1L;
	
	private LoggingJPanel loggingJPanel;

	/**
	 * Creates the frame for the given kernel.
	 */
	public LoggerJFrame(IMstAppKernel mstApp) {
		super();
		
		// Fails fast here rather than inside the panel constructor.
		if (mstApp == null) throw new NullPointerException("IMstAppKernel may not be null.");
		
		this.loggingJPanel = new LoggingJPanel(mstApp, LoggerManager.getSystemLogProvider() );
		
		initialize();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// The panel is disposed before the window so its resources are released even if the
		// frame's disposal fails.
		getLoggingJPanel().dispose();
		super.dispose();
	}
	
	/**
	 * This method sets the bounds and the contentPane.
	 */
	private final void initialize() {
		Screen.HALF.LOWER.setBoundsOnComponent(this);

		this.setContentPane( getLoggingJPanel() );
		this.setTitle("Anzeige der Logging Eintr\u00e4ge");
		
		// Closing the window disposes it through this method, so the panel is disposed as well.
		this.addWindowListener( new WindowAdapter() {
			@Override
			@SuppressWarnings("synthetic-access")
			public void windowClosing(WindowEvent e) {
				LoggerJFrame.this.dispose();
			}
		});
	}

	/**
	 * Returns the LoggingJPanel.
	 *
	 *  @return LoggingJPanel
	 */
	private LoggingJPanel getLoggingJPanel() {
		return this.loggingJPanel;
	}
}
