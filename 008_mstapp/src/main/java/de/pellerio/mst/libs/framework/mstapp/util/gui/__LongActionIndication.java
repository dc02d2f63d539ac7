/*
 * Shows a small non-modal busy dialog while a Runnable works on its own thread. The dialog holds
 * the title, a horizontal scroll bar whose knob is stepped forward as an animation, and a label
 * with the elapsed milliseconds. The wrapper thread opens the dialog, runs the task and disposes
 * the dialog in a finally block. The refShow flag ties the parts together: show sets it, the
 * dialog's dispose clears it, and both the deferred EDT display step and the animating SwingWorker
 * check it so they stop once the dialog is gone.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.StringPadding;
import de.pellerio.mst.libs.framework.mstapp.util.threads.Sleep;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Helper will set the displayed state of a long action dialog, 
 * resp. show a [Running...] dialog during the time the Runnable is in action. 
 */
class __LongActionIndication {
	
	private static final boolean DEBUG_ON = false;
	
	/**
	 * True from show until the dialog is disposed; it is the stop signal read by the EDT display
	 * task and by the worker loop.
	 */
	private final AtomicBoolean refShow = new AtomicBoolean(false);
	
	public __LongActionIndication() {
		super();
	}
	
	/**
	 * Returns the started thread, so a caller can join it to wait until the task has finished and
	 * the dialog is disposed.
	 */
	public final Thread runInExtraThread_showingBusyDialog(
			final Runnable runnable, final Component refCmp, 
			final String title, final boolean modal) {

		final String name = "MstDialogWorkerThread-"+title;
		final Runnable wrap = wrapWithDialogShowLogic(runnable, refCmp, title, modal);
		final Thread thread = new Thread(wrap,name);
		thread.start();
		return thread;
	}
	
	/**
	 * Builds the thread body: show the dialog, run the task, then dispose the dialog even when the
	 * task throws.
	 */
	private Runnable wrapWithDialogShowLogic(
			final Runnable runnable, final Component refCmp, 
			final String title, final boolean modal) {
		return new Runnable () {

			public void run() {
				JDialog dialog = null;
				try {
					dialog = show(refCmp, title, modal);
					runnable.run();
				} finally {
					// dialog stays null if show itself failed, so there is nothing to dispose.
					if (dialog != null) {
						dialog.dispose();
					}
				}
			}
		};
	}
	
	/**
	 * Builds the dialog and starts its animation, but does not wait until it is visible; display
	 * is queued on the EDT.
	 */
	public final JDialog show(Component refCmp, String title, boolean modal) {
		// Set before the EDT task is queued so that task sees true unless the dialog has already
		// been disposed.
		refShow.set(true);
		JLabel jLabelTitle = new JLabel(title);
		JScrollBar scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		JLabel jLabelMS = createLabelMS(title);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jLabelTitle, BorderLayout.NORTH);
		panel.add(scrollBar, BorderLayout.CENTER);
		panel.add(jLabelMS, BorderLayout.SOUTH);
		
		Window windowAncestor = refCmp == null ? null : SwingUtilities.getWindowAncestor(refCmp);
		
		// The modal argument is not passed on here; the literal false makes the dialog non-modal.
		JDialog dialog = createDialog(windowAncestor, title, false);
		dialog.add(panel);
		dialog.pack();
		setVisibleAndCenter_LaterInEDT(dialog, refCmp);
		// Starts the SwingWorker that moves the scroll bar and updates the millisecond label until
		// refShow turns false.
		animate(scrollBar.getModel(), jLabelMS);
		
		return dialog;
	}
	
	private JLabel createLabelMS(String prototyp) {
		JLabel jLabel = new JLabel(prototyp);
		jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		jLabel.setFont(GUIFactory.createFixedWidthFont());
		jLabel.setBorder(BorderFactory.createEtchedBorder());
		return jLabel;
	}
	
	/**
	 * Picks the owner type: a JFrame or a Dialog becomes the owner, and any other component, or
	 * null, gives a dialog with no explicit owner.
	 */
	private JDialog createDialog(Component refCmp, String title, boolean modal) {
		class DisposingDialog extends JDialogWithCloseOnEscape {

			private static final long serialVersionUID = 1L;

			public DisposingDialog(Dialog owner, String title, boolean modal) {
				super(owner, title, modal);
			}

			public DisposingDialog(JFrame owner, String title, boolean modal ) {
				super(owner, title, modal);
			}
			
			/**
			 * Clearing refShow here ends the animation loop and makes a still-pending display task
			 * skip setVisible.
			 */
			@Override
			public void dispose() {
				refShow.set(false);
				super.dispose();
			}
		};
		final JDialog dialog;
		if (refCmp instanceof JFrame) {
			dialog = new DisposingDialog((JFrame)refCmp, title, modal);
		} else if (refCmp instanceof Dialog) {
				dialog = new DisposingDialog((Dialog)refCmp, title, modal);
		} else {
			dialog = new DisposingDialog((JFrame)null, title, modal);
		}
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return dialog;
	}
	
	private void setVisibleAndCenter_LaterInEDT(final Window wnd, final Component refCmp) {
		SwingUtilities.invokeLater(new Runnable () {

			public void run() {
				// If the task finished before this EDT task ran, the dialog was already disposed
				// and is not shown.
				if (!refShow.get()) {
					return;
				}
				try {
					wnd.setVisible(true);
					// With no reference component the dialog is centred on the application's main
					// frame; otherwise it is placed relative to that component.
					if (refCmp == null) {
						Main.centerToMstFrameMain(wnd);	
					} else {
						wnd.setLocationRelativeTo(refCmp);
					}	
				} catch (Exception ex) {
					Logger.SWFW.warn("Unexpected Exception.", ex);
				}
			}
		});
	}
	
	private void animate(BoundedRangeModel model, JLabel jLabel) {
		MySwingWorker worker = new MySwingWorker(model, jLabel);
		worker.execute();	
	}
	
	/**
	 * Publishes a tick every 100 ms in the background; process then runs on the EDT and updates
	 * the Swing model and label there.
	 */
	private class MySwingWorker extends SwingWorker<Void, Long> {

		private static final String LABEL_SUFFIX = " [ms]";
		
		private final BoundedRangeModel model;
		private final JLabel jLabel;
		private final long start;
		private final StringPadding sPad;

		public MySwingWorker(BoundedRangeModel model, JLabel jLabel) {
			this.model = model;
			this.jLabel = jLabel;
			this.start = System.currentTimeMillis();
			// The pad width is the length of the initial label text, which is the title, but at
			// least 8 characters.
			this.sPad = new StringPadding(Math.max(8, jLabel.getText().length()));
		}
		
		@Override
		protected Void doInBackground() throws Exception {
			// Besides the two stop conditions, the loop also ends 10000 ms after the worker was
			// created.
			while (refShow.get() && !isCancelled()) {
				Sleep.sleep(100);
				publish(1L);
				// safety check, that Worker terminates even when Gui has crashed ...
				if ((System.currentTimeMillis() - start) > 10000) {
					return null;
				} 
			}
			return null;
		}
		
		@Override
		protected void done() {
			super.done();
		}
		
		@Override
		protected void process(List<Long> lst) {
			cycleModel();
			updateLabel();
			super.process(lst);
		}
		
		private final BoundedRangeModel getModel() { return model; }
		private final JLabel getLabel() { return jLabel; }
		private final long getStart() { return start; }
		
		private final void cycleModel() {
			cycleModel(getModel());
		}

		/**
		 * Steps the value by half the extent plus one and wraps to the minimum past the last valid
		 * position. With the scroll bar's default range of 0 to 100 and extent 10, the last
		 * position is 90 and the value runs 0, 6, 12, and so on up to 84, then 90, and then 96 is
		 * too large, so it wraps back to 0.
		 */
		private final void cycleModel(BoundedRangeModel model) {

			int oldValue = model.getValue();

			int extent = model.getExtent();
			int maxValue = model.getMaximum()-extent;

			int proposal = oldValue + extent/2 +1;
			int newValue = (proposal <= maxValue) ?
					proposal :
					model.getMinimum();

			model.setValue(newValue);
		}

		/**
		 * Shows the time since the worker was created, e.g. 1234 becomes "1234 [ms]" padded to the
		 * fixed width.
		 */
		private final void updateLabel() {
			long laufzeit = System.currentTimeMillis() - getStart();

			final String text = pad(""+laufzeit+LABEL_SUFFIX);
			getLabel().setText(text);
		}
		
		private String pad(final String text) {
			return sPad.format(text);
		}
	}


}
