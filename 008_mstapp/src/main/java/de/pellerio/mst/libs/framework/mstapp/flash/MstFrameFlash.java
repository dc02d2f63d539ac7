package de.pellerio.mst.libs.framework.mstapp.flash;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.MstImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Flash screen mit einem disziplinierten, halbwegs sauberen Zugang dazu,
 * mithilfe dieser Klasse. Die Anforderungen
 * <ul>
 * <li>Darstellung des Initialiserungsfortschritts mithilfe einer Abbildung.
 * <li>Notifizierung für Initialiserungsfortschritt mithilfe der
 * {@link IProgress}.
 * </ul>
 */
public class MstFrameFlash extends JFrame implements IProgress {
    private static final long serialVersionUID = 1L;
    private final static Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();

    private final String name, title;
    private int nReservations;

    private JPanel jContentPane = null;
    private JLabel jLabel1 = null;
    private JLabel jLabel2 = null;
    private JButton jButton = null;
    private JProgressBar jProgressBar = null;

    /**
     * This constructor initializes the MstFrameFlash.
     * 
     * @param appName - the application name used for the icon.
     * @param title - the Label at the top of the Flash.
     * @throws HeadlessException
     */
    public MstFrameFlash(String appName, String title) throws HeadlessException {
	super();
	name = appName;
	this.title = title;
	// Starts at one so the flash screen counts as reserved by its creator until that reservation
	// is released.
	nReservations = 1;
	initialize();
    }

    /**
     * the only method to set the progress.
     * 
     */
    public void onProgress(Progress p) {
	// Component references are captured before handing off, so the Runnable does not go through
	// the lazy getters on another thread.
	final JProgressBar progressBar = getJProgressBar();
	final JLabel jlLabel2 = this.jLabel2;

	// On the EDT the update runs directly, since invokeAndWait would throw when called from the
	// EDT itself.
	if (SwingUtilities.isEventDispatchThread()) {
	    onProgress_Work(p, progressBar, jlLabel2);
	    final String msg = "Progress Bar Update aus dem EDT aufgerufen. Der Wunsch kommt an das EDT  Ereignisschlangeende und damit wohl zu sp\u00e4t.";
	    Logger.SWFW.warn(msg);
	} else {
	    try {
		// Blocks the calling thread until the update is done, so the bar reflects each step before
		// initialization goes on.
		SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
			onProgress_Work(p, progressBar, jlLabel2);
		    }
		});
	    }
	    catch (InterruptedException e1) {
		// Tjoa, dann ist halt kein FLASH; Problem erkannt.
	    }
	    catch (InvocationTargetException e1) {
		// Dies darf nicht auftreten, denn sonst gibt es eine Exception
		// in Swing, welchen nicht explizit abgefangen wurde. So etwas
		// gibt es nur wegen Entwicklerfehlern.
		Logger.SWFW.warn("UNEXPECTED EXCEPTION.", e1);
	    }
	}
    }

    /**
     * (de)Reservation Mechanismus.
     */
    public synchronized int reserveFlashScreen(boolean makeReservation) {
	if (makeReservation) {
	    nReservations++;
	} else {
	    // No lower bound is enforced; releasing more often than reserving makes the count
	    // negative.
	    nReservations--;
	}
	return nReservations;
    }

    /**
     * Füllt die nötigen Felder und stellt sie dar.
     * 
     * @param progress
     */
    private void onProgress_Work(Progress progress, JProgressBar progressBar, JLabel jLabel2) {
	progressBar.setValue(progress.getProzentFertig());
	jLabel2.setText(progress.getName());
	progressBar.repaint();
	jLabel2.repaint();

    }

    /**
     * Initialisiert die Komponente.
     * 
     */
    private void initialize() {
	setContentPane(getJContentPane());

	// Fixed window size matching the absolute component bounds set in getJContentPane.
	final int nX_Width_margin = 460 + 0; // x Width margin
	final int nY_Heigth_margin = 160 + 0; // y Heigth margin

	setSize(nX_Width_margin, nY_Heigth_margin);
	// Centres the window using the screen size taken once at class load; a 1920x1080 screen gives
	// x 730, y 460.
	setBounds((dimension.width - nX_Width_margin) / 2, (dimension.height - nY_Heigth_margin) / 2, nX_Width_margin,
		nY_Heigth_margin);

	setTitle(title);

	// windowClosing is only called by a WindowListener, so registered as a state listener this
	// method is not reached.
	addWindowStateListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
		Logger.SWFW.info("Abort program via FlashFrame Close.");
		// Reservations are cleared before exit so code counting them does not keep waiting on the
		// flash screen.
		resetReservations();
		Main.exit(0);
	    }
	});
	
	final MstImage mstImage = new MstImage(name, getClass());
	setIconImage(mstImage.createImage());

	
	// frameless flash screen
	setUndecorated(true);

	setVisible(true);
    }

    /**
     * the background/content panel.
     * 
     * @return the content panel
     */
    private JPanel getJContentPane() {
	if (jContentPane == null) {
	    jLabel1 = new JLabel();
	    jLabel1.setBounds(new Rectangle(12, 10, 427, 36));
	    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
	    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
	    jLabel1.setForeground(Color.blue);
	    jLabel1.setText(title);

	    jLabel2 = new JLabel();
	    jLabel2.setBounds(new Rectangle(12, 36, 427, 36));
	    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
	    jLabel2.setFont(new Font("Dialog", Font.PLAIN, 14));
	    jLabel2.setForeground(Color.black);
	    jLabel2.setText("");

	    jContentPane = new JPanel();
	    // Null layout means every child needs the explicit bounds set on it above and in the
	    // getters.
	    jContentPane.setLayout(null);
	    jContentPane.add(getJProgressBar(), null);
	    jContentPane.add(jLabel1, null);
	    jContentPane.add(jLabel2, null);
	    jContentPane.add(getJButton(), null);

	    final int nPixel = 2;
	    jContentPane.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, nPixel));
	}
	return jContentPane;
    }

    /**
     * the progress bar.
     * 
     * @return the progress bar
     */
    private JProgressBar getJProgressBar() {
	if (jProgressBar == null) {
	    jProgressBar = new JProgressBar();
	    jProgressBar.setValue(0);
	    jProgressBar.setBounds(new Rectangle(114, 72, 212, 25));
	}
	return jProgressBar;
    }

    /**
     * the cancel Button.
     * 
     * @return the cancel button
     */
    private JButton getJButton() {
	if (jButton == null) {
	    jButton = new JButton();
	    jButton.setBounds(new Rectangle(151, 99, 148, 18));
	    jButton.setText("Programm beenden");
	    jButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    Logger.SWFW.info("Abort program via FlashFrame Cancel.");
		    resetReservations();
		    Main.exit(0);
		}
	    });
	}
	return jButton;
    }

    /**
     * resets all reservations.
     * 
     */
    private synchronized void resetReservations() {
	nReservations = 0;
    }
}
