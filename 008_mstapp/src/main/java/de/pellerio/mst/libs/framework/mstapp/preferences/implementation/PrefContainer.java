/*
 * Shows one preferences page at a time between a title label and a row of Cancel, Reset, Apply and
 * OK buttons, and acts as the IPrefContainer for that page. The enabled state of OK stands for the
 * unsaved-changes flag: setChanged switches Apply, OK and Reset together, while Cancel stays
 * enabled. setActualIPref swaps the page component into the centre panel and disposes the previous
 * page. Apply and OK ask the page's IPrefClient to apply its values and, for APPLOCAL pages, write
 * its save string to the manager's PrefStorage. OK and Cancel then dispose the page and hide the
 * manager's preferences frame.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;
import de.pellerio.mst.libs.framework.mstapp.util.CanceledByUserException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PrefContainer extends JPanel implements IPrefContainer {

	private static final long serialVersionUID = 1L;

	private final PrefManager prefMgr;

	private final JLabel jLblTitle;

	private final NiceButton jButApply;

	private final NiceButton jButCancel;

	private final NiceButton jButOK;

	private final NiceButton jButReset;

	private final JPanel jPnlPref;

	/**
	 * Page currently shown; null until the first selection, in which case getActualIPref falls
	 * back to the manager's root page.
	 */
	private IPreferences actualIPref = null;

	public PrefContainer(final PrefManager prefMgr) {
		super(new BorderLayout());
		this.prefMgr = prefMgr;

		this.jLblTitle = this.createJLblTitle();
		this.jButApply = this.createJButApply();
		this.jButCancel = this.createJButCancel();
		this.jButOK = this.createJButOK();
		this.jButReset = this.createJButReset();
		this.jPnlPref = this.createJPnlPref();

		this.setSize(400, 300);
		this.add(this.getJLblTitle(), BorderLayout.NORTH);
		this.add(this.getJPnlPref(), BorderLayout.CENTER);
		this.add(this.createJPnlStandardButtons(), BorderLayout.SOUTH);
		// New JButtons start enabled, so isChanged is true here and this call really disables
		// Apply, OK and Reset.
		this.setChanged(false);
	}

	@Override
    public boolean isChanged() {
		return this.getJButOK().isEnabled();
	}

	@Override
    public void setChanged(final boolean isChanged) {
		// All three buttons are always switched together, so comparing against OK alone is enough
		// to skip a call that changes nothing.
		if (this.isChanged() == isChanged) {
			return;
		}

		this.getJButApply().setEnabled(isChanged);
		this.getJButOK().setEnabled(isChanged);
		this.getJButReset().setEnabled(isChanged);
	}

	protected void onSetError(final Exception ex) {
		// A user cancellation is dropped silently; any other failure is logged as a warning and
		// shown in a message dialog with the exception text.
		if (ex instanceof CanceledByUserException) {
			// nicht verarbeiten
			return;
		}
		final String msg0 = "Leider konnte die gewaehlte Konfiguration nicht gesetzt werden.";
		final String msgE = "Leider konnte die gewaehlte Konfiguration nicht gesetzt werden. Die Fehlermeldung lautet: '"
				+ ex.getMessage() + "'";
		Logger.SWFW.warn(msg0, ex);
		JOptionPane.showMessageDialog(this, msgE);
	}

	IPreferences getActualIPref() {
		if (this.actualIPref == null) {
			// On first access the manager's root page is selected, which also builds and adds its
			// component.
			this.setActualIPref(this.getPrefMgr().getRoot());
		}

		return this.actualIPref;
	}

	void setActualIPref(final IPreferences newActualIPref) {
		final IPreferences oldActualIPref = this.actualIPref;

		// The old page is removed and disposed and the change flag is cleared before the new one
		// is added, so the centre panel never holds two pages.
		this.removeActualIPref(oldActualIPref);

		if (newActualIPref != null) {
			// The page builds its component with this container, through which it can call
			// isChanged and setChanged.
			this.getJPnlPref().add(
					newActualIPref.getPrefComponent(this),
					BorderLayout.CENTER);
		}

		this.actualIPref = newActualIPref;
		this.getJPnlPref().repaint();
	}

	void setTitle(final String title) {
        this.getJLblTitle().setText(title);
	}

	@Override
    public String getTitle() {
        return this.getJLblTitle().getText();
	}

	private IPrefClient getClient() {
		// Every button action goes through here, so with no selection the root page becomes
		// current first.
		return this.getActualIPref().getPrefClient();
	}

	private PrefManager getPrefMgr() {
		return this.prefMgr;
	}

	private JLabel getJLblTitle() {
		return this.jLblTitle;
	}

	JButton getJButApply() {
		return this.jButApply;
	}

	private JButton getJButCancel() {
		return this.jButCancel;
	}

	private JButton getJButOK() {
		return this.jButOK;
	}

	private JButton getJButReset() {
		return this.jButReset;
	}

	private JPanel getJPnlPref() {
		return this.jPnlPref;
	}

	private void removeActualIPref(
			final IPreferences oldActualIPref) {
		this.getJPnlPref().removeAll(); // egal, ob ActualIPref
		// existiert!

		if (oldActualIPref != null) {
			oldActualIPref.onDispose();
		}

		this.setChanged(false);
	}

	private JLabel createJLblTitle() {
		final JLabel jLblTitle = new JLabel();
		jLblTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		jLblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		jLblTitle.setAlignmentX((float) 0.5);
		jLblTitle.setPreferredSize(new Dimension(400, 60));
		return jLblTitle;
	}

	private NiceButton createJButApply() {
		final NiceButton jButApply = new NiceButton();
		jButApply.setText("anwenden");

		jButApply.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {
				try {
					// Each handler checks the enabled state itself before acting.
					if (jButApply.isEnabled()) {
						PrefContainer.this.onSet();
					}
				} catch (final Exception ex) {
					PrefContainer.this.onSetError(ex);
				}
			}
		});
		return jButApply;
	}

	private NiceButton createJButCancel() {
		final NiceButton jButCancel = new NiceButton();
		jButCancel.setText("abbrechen");

		jButCancel.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {
				// Cancel discards edits by asking the client to reset, then disposes the page and
				// hides the frame; failures are only logged, not shown to the user.
				try {
					if (!jButCancel.isEnabled()) {
						return;
					}

					PrefContainer.this.getClient().onReset(); // egal, ob ActualIPref existiert!
					PrefContainer.this.onClosing();
				} catch (final Exception ex) {
					Logger.SWFW.error(
							"Unexpected Exception in PrefContainer Cancel Handler.",
							ex);
				}
			}
		});
		return jButCancel;
	}

	private NiceButton createJButOK() {
		final NiceButton jButOK = new NiceButton();
		jButOK.setText("OK");

		jButOK.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {
				if (!jButOK.isEnabled()) {
					return;
				}

				try {
					// OK applies first; if onSet throws, onClosing is skipped and the frame stays
					// open behind the error dialog.
					PrefContainer.this.onSet();
					PrefContainer.this.onClosing();
				} catch (final Exception ex) {
					PrefContainer.this.onSetError(ex);
				}
			}
		});
		return jButOK;
	}

	private NiceButton createJButReset() {
		final NiceButton jButReset = new NiceButton();
		jButReset.setText("zurücksetzen");

		jButReset.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {
				if (!jButReset.isEnabled()) {
					return;
				}

				// Restores the page's values through its client and clears the change flag without
				// storing anything.
				PrefContainer.this.getClient().onReset();
				PrefContainer.this.setChanged(false);
			}
		});
		return jButReset;
	}

	private JPanel createJPnlStandardButtons() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setPreferredSize(new Dimension(400, 30));

		panel.add(this.getJButCancel(), null);
		panel.add(this.getJButReset(), null);
		// Cancel and Reset sit at the left; the glue pushes Apply and OK to the right edge.
		panel.add(Box.createGlue());
		panel.add(this.getJButApply(), null);
		panel.add(this.getJButOK(), null);

		return panel;
	}

	private JPanel createJPnlPref() {
		final JPanel jPnlPref = new JPanel();
		jPnlPref.setLayout(new BorderLayout());
		jPnlPref.setPreferredSize(new Dimension(400, 280));
		return jPnlPref;
	}

	private void onSet() throws Exception {
        this.getClient().onSet();

        // Only APPLOCAL pages are persisted here: the client's save string is stored under the
        // current page in the manager's PrefStorage and written out with store(); pages in other
        // modes are only applied by the client's onSet.
        if (this.getClient().getSpeicherMode() == PrefSpeicherMode.APPLOCAL) {
            final String saveString = this.getClient().getSaveString();
			final PrefStorage storage = this.getPrefMgr().getStorage();

            storage.setPrefString(this.getActualIPref(), saveString);
			storage.store();
        }

        // Reached only if applying and storing succeeded, so a failure leaves Apply and OK enabled
        // for another try.
        this.setChanged(false);
	}

	private void onClosing() {
		final IPreferences iPref = this.getActualIPref();

		if (iPref != null) {
			iPref.onDispose();
		}

        // Hides the window the manager reports as its preferences frame rather than disposing it.
        this.getPrefMgr().getPreferencesFrame().setVisible(false);
	}

}
