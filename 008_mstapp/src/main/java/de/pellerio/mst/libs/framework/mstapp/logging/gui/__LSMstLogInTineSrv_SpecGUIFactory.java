/*
 * Builds a Swing panel for choosing one of three views of MstLog data held by the Tine log server
 * (overview, one application, one run) and for opening the chosen view as a new log source through
 * a listener. A Model shared by all parts holds the day count, the application name and a
 * system-info summary. Its setters notify the enclosing factory, which refreshes the tooltips and
 * info label and then forwards the change to each executor. The executors sit in an array indexed
 * by SPECCASE ordinal, and the overview executor caches a system log source in a Future that the
 * application and run executors also read. The constructor's order (model, executors, widgets,
 * layout, initial selection) matters because each step reads what the previous one built.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AJPanelForUserInput;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;
import de.pellerio.mst.libs.framework.mstapp.util.gui.JDialogWithCloseOnEscape;
import de.pellerio.tine.server.logger.Clog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Holds the model, the executors and the widgets for a single log source; get() returns the panel
 * built once in the constructor.
 */
class __LSMstLogInTineSrv_SpecGUIFactory {

	private static final String TITLE_MAIN = "MstLog im Tine Server";

	private static final String TITLE_NAVIGATION = "In neuem Tab anzeigen:";


	/**
	 * The declaration order is load-bearing: ordinals index both the executor array and the
	 * radio-button array, and the buttons appear in this order. Run carries a null context.
	 */
	static enum SPECCASE {

		Uebersicht("MstLog"),
		Applikation("MstLog"),
		Run(null);

		private final String context;
		private SPECCASE(String context) {
			this.context = context;
		}

		public String getContext() {
			return context;
		}
	}

	/**
	 * Tells listeners which model field changed, so that an executor can react only to the parts
	 * it depends on.
	 */
	static enum ModelPart {
		SeitTagen,
		AppName,
		SystemInfoSummary
	}


	/**
	 * Non-static inner class: every setter that changes a value calls the enclosing factory's
	 * onModelChange, and a setter called with the current value returns without notifying.
	 */
	class Model {

		private final ILogSourceListener lsListener;

		private int seitTagen;
		private String appName;
		private MstLog4TineLog_Facade.SystemInfoSummary sis;


		/**
		 * The listener is fixed here, the day count starts at DEFAULT_SEIT_TAGEN (7), and the app
		 * name and summary come from calcDefaultModelData.
		 */
		Model(ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {

			this.lsListener = lsListener;

			MstLog4TineLog_Facade.SystemInfoSummaryApp defaultModelData = calcDefaultModelData(systemLS);

			this.seitTagen = DEFAULT_SEIT_TAGEN;
			this.appName = defaultModelData.appName;
			this.sis = new MstLog4TineLog_Facade.SystemInfoSummary(defaultModelData);
		}

		final ILogSourceListener getLSListener() {
			return lsListener;
		}

		final int getSeitTagen() {
			return seitTagen;
		}

		final void setSeitTagen(int seitTagen) {
			if (getSeitTagen() == seitTagen) {
				return;
			}
			this.seitTagen = seitTagen;

			onModelChange(ModelPart.SeitTagen);
		}

		final String calcTageSuffix() {
			return " letzte " + getSeitTagen() + " Tage";
		}

		final String getAppName() {
			return appName;
		}

		final void setAppName(String appName) {
			// Prefixing "" turns a null current name into text, so the comparison cannot throw
			// when no name is set yet.
			if (("" + getAppName()).equals(appName)) {
				return;
			}
			this.appName = appName;

			onModelChange(ModelPart.AppName);
		}

		final MstLog4TineLog_Facade.SystemInfoSummary getSysInfoSummary() {
			return sis;
		}

		final void setSystemInfoSum(MstLog4TineLog_Facade.SystemInfoSummary sis) {
			// A null argument skips the equality test, so it is always stored and a change is
			// always reported.
			if ((sis != null) && sis.equals(getSysInfoSummary())) {
				return;
			}
			this.sis = sis;

			onModelChange(ModelPart.SystemInfoSummary);
		}

		private MstLog4TineLog_Facade.SystemInfoSummaryApp calcDefaultModelData(__LSMstLogInTineSrv systemLS) {

			// Defaults come from this process's first log message if it has a Tine log appender,
			// if no system source was given, or if that source is empty. Only otherwise do they
			// come from the newest entry of the system source.
			final boolean useThisApp = Logger._hasTineLogAppender() || (systemLS == null) || (systemLS.getSize() <= 0);

			return useThisApp
					? extractDefaultModelDataFromThisApp()
					: extractDefaultModelDataFromLastEntry(systemLS);
		}

		private MstLog4TineLog_Facade.SystemInfoSummaryApp extractDefaultModelDataFromThisApp() {
			return extractDefaultModelDataFromLogMsg(LoggerManager.getFirstLogMsg());
		}
		private MstLog4TineLog_Facade.SystemInfoSummaryApp extractDefaultModelDataFromLogMsg(LogMsg msg) {

			return new MstLog4TineLog_Facade.SystemInfoSummaryApp(
					msg.runId,
					msg.date,
					msg.pcName,
					msg.applikation);
		}
		/**
		 * Reads the message at index size-1, the last one. calcDefaultModelData calls this only
		 * when the size is above zero. The Clog is mapped to a LogMsg just to get its application
		 * name, and the facade derives the summary straight from the Clog.
		 */
		private MstLog4TineLog_Facade.SystemInfoSummaryApp extractDefaultModelDataFromLastEntry(__LSMstLogInTineSrv systemLS) {

			final LogSource_Clog lsTine = systemLS.getLSTine();
			final Clog msg = lsTine.getMessage(lsTine.getSize() -1);

			final MstLog4TineLog_Facade facade = MstLog4TineLog_Facade.getInstance();

			final LogMsg mappedMsg = facade.createClogMapper(msg).map(msg);

			return new MstLog4TineLog_Facade.SystemInfoSummaryApp(
					facade.getSystemInfoSummary_FromSystemClog(msg),
					mappedMsg.applikation);
		}
	}


	/**
	 * Each SPECCASE has one of these. calcInfoText supplies the tooltip and label text, doAnzeigen
	 * hands a new log source to the listener, doEdit opens a parameter dialog, and onModelChange
	 * does nothing unless overridden.
	 */
	static abstract class AExekutor {


		static final String TITLE_SUFFIX = " (Tine Log Server)";

		private final Model model;


		AExekutor(Model model) {
			this.model = model;
		}

		final Model getModel() {
			return model;
		}

		final ILogSourceListener getLSListener() {
			return getModel().getLSListener();
		}

		final int getSeitTagen() {
			return getModel().getSeitTagen();
		}

		final String getAppName() {
			return getModel().getAppName();
		}

		final MstLog4TineLog_Facade.SystemInfoSummary getSysInfoSummary() {
			return getModel().getSysInfoSummary();
		}

		/**
		 * Unlike Model.calcTageSuffix this has no leading space, because composeInfoText adds the
		 * separators; for example composeInfoText("Übersicht", "letzte 7 Tage") gives "Übersicht
		 * letzte 7 Tage".
		 */
		final String calcTageSuffix() {
			return "letzte " + getSeitTagen() + " Tage";
		}

		/**
		 * Joins the parts with single spaces; a null or empty argument list yields "".
		 */
		final String composeInfoText(String... txte) {

			if ((txte == null) || (txte.length == 0)) {
				return "";
			}

			final StringBuilder sb = new StringBuilder(txte[0]);
			for (int i = 1; i < txte.length; i++) {
				sb.append(" ").append(txte[i]);
			}
			return sb.toString();
		}


		abstract String calcInfoText();

		abstract void doAnzeigen();

		abstract void doEdit();


		void onModelChange(ModelPart modelPart) {
			// nothing
		}
	}


	/**
	 * Keeps the system log source as a Future in an AtomicReference, and the application and run
	 * executors read it through AExekutor2.
	 */
	static class ExekutorUeb extends AExekutor {

		private final AtomicReference<Future<__LSMstLogInTineSrv>> lsFutureRef;

		ExekutorUeb(Model model, __LSMstLogInTineSrv systemLS) {

			super(model);

			this.lsFutureRef = createRefLSFuture(systemLS);
		}

		@Override
		String calcInfoText() {
			return composeInfoText("Übersicht", calcTageSuffix());
		}

		@Override
		void doAnzeigen() {
			getLSListener()
					.onNewLogSource(getLS(), "Alle MstApp Heartbeat Logs" + TITLE_SUFFIX, "");
		}

		@Override
		void doEdit() {
			final JDialog dlg = TageJPanel.createDialog(SPECCASE.Uebersicht, getModel());
			// pack() sizes the dialog to the panel before it is shown.
			dlg.pack();
			dlg.setVisible(true);
		}


		@Override
		void onModelChange(ModelPart modelPart) {
			// Only the day count goes into createLS, so only a SeitTagen change rebuilds the
			// cached source; app-name and summary changes are ignored here.
			if (ModelPart.SeitTagen != modelPart) {
				return;
			}
			Logger.SWFW.info("__LSMstLogInTineSrv_SpecGUIFactory.ExekutorUeb.onModelChange(" + modelPart + ").");

			updateCashedLS_asynch();
		}


		private AtomicReference<Future<__LSMstLogInTineSrv>> createRefLSFuture(__LSMstLogInTineSrv systemLS) {
			return new AtomicReference<>(createLSFuture(systemLS));
		}

		private Future<__LSMstLogInTineSrv> createLSFuture(__LSMstLogInTineSrv systemLS) {
			// When a source is passed in, it is wrapped in an already completed Future. With null,
			// a task on Main's executor service builds a fresh one in the background.
			return (systemLS == null)
				? createLSFuture()
				: createLSFutureDummy(systemLS);
		}

		private Future<__LSMstLogInTineSrv> createLSFuture() {
			return Main.getExecutorService().submit(
			new Callable<__LSMstLogInTineSrv>() {
				@Override
				public __LSMstLogInTineSrv call() {
					return createLS();
				}
			});
		}

		private Future<__LSMstLogInTineSrv> createLSFutureDummy(__LSMstLogInTineSrv systemLS) {

			// This Future reports itself as done and never cancelled, refuses cancellation, and
			// returns the given source at once from both get methods.
			return new Future<__LSMstLogInTineSrv>() {

				@Override
				public boolean cancel(boolean mayInterruptIfRunning) {
					return false;
				}

				@Override
				public __LSMstLogInTineSrv get() {
					return systemLS;
				}

				@Override
				public __LSMstLogInTineSrv get(long timeout, TimeUnit unit) {
					return systemLS;
				}

				@Override
				public boolean isCancelled() {
					return false;
				}

				@Override
				public boolean isDone() {
					return true;
				}
			};
		}
		private __LSMstLogInTineSrv createLS() {
			// Reads the day count when the task runs, not when it is submitted.
			return __LSMstLogInTineSrv.createSystemLS(getSeitTagen(), getLSListener());
		}

		/**
		 * The new Future goes into the reference before the old one is cancelled, so a getLS call
		 * made in between already waits on the new load. The old task is interrupted only if it is
		 * still running.
		 */
		private void updateCashedLS_asynch() {

			final Future<__LSMstLogInTineSrv> oldFuture = lsFutureRef.get();

			this.lsFutureRef.set(createLSFuture(null));

			if ((oldFuture == null) || oldFuture.isDone() || oldFuture.isCancelled()) {
				return;
			}

			oldFuture.cancel(true);
		}

		/**
		 * Blocks the caller until the cached source is ready. If the wait is interrupted or the
		 * background task failed, the source is rebuilt synchronously on the calling thread.
		 */
		public __LSMstLogInTineSrv getLS() {
			try {
				return lsFutureRef.get().get();
			} catch (InterruptedException | ExecutionException e) {
				return createLS();
			}
		}
	}


	/**
	 * Lets the application and run executors reach the overview executor's system source, which is
	 * passed on to their create calls and edit dialogs.
	 */
	static abstract class AExekutor2 extends AExekutor {

		private final ExekutorUeb exUeb;


		AExekutor2(Model model, ExekutorUeb exUeb) {
			super(model);

			this.exUeb = exUeb;
		}

		/**
		 * Can block while the overview executor is still loading.
		 */
		final __LSMstLogInTineSrv getLSSystem() {
			return exUeb.getLS();
		}
	}


	static class ExekutorApp extends AExekutor2 {


		ExekutorApp(Model model, ExekutorUeb exUeb) {
			super(model, exUeb);
		}

		@Override
		String calcInfoText() {
			return composeInfoText(getAppName(), calcTageSuffix());
		}

		@Override
		void doAnzeigen() {
			// The system source is passed along with the day count and app name; the tab title is
			// the app name followed by TITLE_SUFFIX.
			getLSListener().onNewLogSource(
					__LSMstLogInTineSrv.createApplicationLS(
							getSeitTagen(),
							getAppName(),
							getLSListener(),
							getLSSystem()),
					getAppName() + TITLE_SUFFIX,
					"");
		}

		@Override
		void doEdit() {

			// The system source acts as the IAppNamesProvider that fills the dialog's application
			// list.
			final JDialog dlg = TageAppJPanel.createDialog(SPECCASE.Applikation, getModel(), getLSSystem());
			dlg.pack();
			dlg.setVisible(true);
		}
	}


	static class ExekutorRun extends AExekutor2 {


		ExekutorRun(Model model, ExekutorUeb exUeb) {
			super(model, exUeb);
		}

		@Override
		String calcInfoText() {
			return composeInfoText(getAppName(), getSysInfoSummary().toString(), calcTageSuffix());
		}

		@Override
		void doAnzeigen() {

			// The run id comes from the current summary and goes into both the run source and the
			// title, for example appName + " " + runId + " (Tine Log Server)".
			final String sRunId = getSysInfoSummary().sRunId;

			getLSListener().onNewLogSource(
					__LSMstLogInTineSrv.createRunLS(
							getSeitTagen(),
							getAppName(),
							sRunId,
							getLSListener(),
							getLSSystem()),
					getAppName() + " " + sRunId + TITLE_SUFFIX,
					getSysInfoSummary().toString());
		}

		@Override
		void doEdit() {

			// The system source acts as the ISysInfosProvider that lists the runs for an
			// application.
			final JDialog dlg = TageAppRunJPanel.createDialog(SPECCASE.Run, getModel(), getLSSystem());
			dlg.pack();
			dlg.setVisible(true);
		}
	}


	/**
	 * Supplies the listener, the initial case and the system source used by this factory.
	 */
	private final __LSMstLogInTineSrv.LSInfo lsInfo;

	private final Model model;

	/**
	 * Indexed by SPECCASE ordinal; see createExekutoren.
	 */
	private final AExekutor[] exekutoren;

	private final JButton jbAnzeigen;
	private final JButton jbEditieren;
	private final JRadioButton[] rbCases;
	private final JLabel jlInfo;

	/**
	 * Root panel, built once in the constructor.
	 */
	private final Component instance;


	/**
	 * The given LogSource's info provides the listener and the system LogSource
	 * that this SpecGUI factory works with.
	 */

	__LSMstLogInTineSrv_SpecGUIFactory(__LSMstLogInTineSrv ls) {

		this.lsInfo = ls.getLsInfo();

		// getOrCreateSystemLS is called again on the next statement; the model and the executors
		// each receive what their call returns.
		this.model = new Model(getLsInfo().lsListener, getLsInfo().getOrCreateSystemLS(ls));

		this.exekutoren = createExekutoren(getModel(), getLsInfo().getOrCreateSystemLS(ls));

		this.jbAnzeigen = createJBAnzeigen();
		this.jbEditieren = createJBEdit();
		// The radio buttons are created after the executors because each button's tooltip is read
		// from its executor.
		this.rbCases = createRBCases();
		this.jlInfo = createJLInfo();

		this.instance = createGUI();

		final SPECCASE iniCase = getLsInfo().speccase;
		// setSelected does not fire the button's action listener, so the label and tooltips are
		// filled by the explicit call that follows.
		getRbCase(iniCase).setSelected(true);

		onNewCaseSelection(iniCase);
	}


	final Component get() {
		return instance;
	}

	final Model getModel() {
		return model;
	}

	private final __LSMstLogInTineSrv.LSInfo getLsInfo() {
		return lsInfo;
	}

	private final AExekutor[] getExekutoren() {
		return exekutoren;
	}

	private final AExekutor getExekutor(SPECCASE case_) {
		// Relies on the arrays being filled in SPECCASE order.
		return getExekutoren()[case_.ordinal()];
	}

	private AExekutor getExekutor() {
		return getExekutor(getSelectedCase());
	}

	private final JButton getJbAnzeigen() {
		return jbAnzeigen;
	}
	private final JButton getJbEditieren() {
		return jbEditieren;
	}
	private final JRadioButton[] getRbCases() {
		return rbCases;
	}
	private final JLabel getJlInfo() {
		return jlInfo;
	}


	private JRadioButton getRbCase(SPECCASE case_) {
		return getRbCases()[case_.ordinal()];
	}

	/**
	 * The ButtonGroup allows at most one selected button; with none selected this falls back to
	 * Uebersicht.
	 */
	private SPECCASE getSelectedCase() {

		for (SPECCASE cas : SPECCASE.values()) {
			if (getRbCase(cas).isSelected()) {
				return cas;
			}
		}
		return SPECCASE.Uebersicht;
	}

	/**
	 * The refresh reads the selection back from the radio buttons instead of using the argument.
	 */
	private void onNewCaseSelection(SPECCASE case_) {

		updateGUIToNewModel();
	}


	/**
	 * Called by the Model setters. The GUI text is refreshed first, then each executor is told,
	 * and ExekutorUeb may start a reload at that point.
	 */
	private void onModelChange(ModelPart modelPart) {

		updateGUIToNewModel();

		notifyExekutoren(modelPart);
	}

	/**
	 * Every case's tooltip is recomputed because all cases read the same model, while only the
	 * selected case's text goes into the info label. For example, with app "X", 7 days and
	 * Applikation selected, the label reads "X letzte 7 Tage".
	 */
	private void updateGUIToNewModel() {

		final SPECCASE selectedCase = getSelectedCase();

		for (SPECCASE specCase : SPECCASE.values()) {

			final String txt = getExekutor(specCase).calcInfoText();

			getRbCase(specCase).setToolTipText(txt);

			if (specCase.equals(selectedCase)) {

				getJlInfo().setText(txt);
				getJlInfo().setToolTipText(txt);
			}
		}
	}
	private void notifyExekutoren(ModelPart modelPart) {
		for (AExekutor exec : getExekutoren()) {
			exec.onModelChange(modelPart);
		}
	}


	/**
	 * All three executors get the same model, and a single ExekutorUeb serves both others, so only
	 * one system source is cached and reloaded.
	 */
	private AExekutor[] createExekutoren(Model model, __LSMstLogInTineSrv systemLS) {

		final ExekutorUeb exekutorUeb = new ExekutorUeb(model, systemLS);
		final ExekutorApp exekutorApp = new ExekutorApp(model, exekutorUeb);
		final AExekutor exekutorRun = new ExekutorRun(model, exekutorUeb);

		final AExekutor[] exeks = new AExekutor[SPECCASE.values().length];

		exeks[SPECCASE.Uebersicht.ordinal()] = exekutorUeb;
		exeks[SPECCASE.Applikation.ordinal()] = exekutorApp;
		exeks[SPECCASE.Run.ordinal()] = exekutorRun;

		return exeks;
	}

	private JButton createJBAnzeigen() {

		final JButton jButton = new JButton("Anzeigen:");

		jButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Resolves the executor from the radio selection at click time.
				getExekutor().doAnzeigen();
			}
		});

		return jButton;
	}
	private JButton createJBEdit() {

		final JButton jButton = new JButton("Editieren der Anzeige-Parameter:");

		jButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				getExekutor().doEdit();
			}
		});

		return jButton;
	}

	/**
	 * Each button is labeled with its enum constant's name, and the shared ButtonGroup makes the
	 * choices mutually exclusive.
	 */
	private JRadioButton[] createRBCases() {

		final ButtonGroup bGr = new ButtonGroup();

		final SPECCASE[] cases = SPECCASE.values();
		final int nCases = cases.length;

		final JRadioButton[] rbs = new JRadioButton[nCases];

		for (int i = 0; i < nCases; i++) {

			final SPECCASE case_ = cases[i];

			final JRadioButton rb = new JRadioButton(case_.name());

			bGr.add(rb);

			rb.setToolTipText(getExekutor(case_).calcInfoText());

			rb.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {

					onNewCaseSelection(case_);
				}
			});
			rbs[i] = rb;
		}

		return rbs;
	}

	private JLabel createJLInfo() {

		// Placeholder text, replaced by updateGUIToNewModel during construction.
		final JLabel lbl = new JLabel("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		lbl.setBorder(GUIFactory.createTitledBorder(""));

		return lbl;
	}

	private JPanel createGUI() {

		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

		pnl.setBorder(GUIFactory.createTitledBorder(TITLE_MAIN));

		final JPanel navigationPanel = createNavigationPanel();
		// The navigation panel is built first because the top panel's "Mehr" button toggles its
		// visibility.
		final JPanel topPanel = createTopPanel(navigationPanel);

		pnl.add(topPanel);
		pnl.add(navigationPanel);

		return pnl;
	}

	private JPanel createTopPanel(JPanel navigationPanel) {

		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));


		final JButton jButton = createButtonDetails(navigationPanel, "Mehr");

		final JLabel jLabel = new JLabel(getLsInfo().speccase + ": " + getLsInfo().toString());

		pnl.add(jButton);
		pnl.add(Box.createHorizontalStrut(20));
		pnl.add(jLabel);
		pnl.add(Box.createHorizontalGlue());

		return pnl;
	}

	/**
	 * SHOW makes the detail component visible and sets the up icon; HIDE hides it and sets the
	 * down icon.
	 */
	private static enum DetailState {

		SHOW(true, createIcon("/resources/io/Up16.gif")),
		HIDE(false, createIcon("/resources/io/Down16.gif"));


		/**
		 * Returns null after logging a warning if the resource cannot be loaded, which leaves the
		 * button without an icon.
		 */
		private static ImageIcon createIcon(String name) {

			try {
				return new ImageIcon(DetailState.class.getResource(name));

			} catch (Exception ex) {
				Logger.SWFW.warn("Can not create icon from \"" + name + "\"", ex);
			}
			return null;
		}

		private final boolean show;
		private final ImageIcon icon;

		private DetailState(boolean showDetailState, ImageIcon icon) {
			this.show = showDetailState;
			this.icon = icon;
		}

		private void updateToState(JComponent detailCmp, JButton jButton) {

			detailCmp.setVisible(show);
			jButton.setIcon(icon);
		}
	}

	private JButton createButtonDetails(final JComponent detailCmp, final String title) {

		final JButton jButton = new JButton(title) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getMaximumSize() {
			   Dimension preferredSize = this.getPreferredSize();
			   // Caps the maximum height at 14 px and the width at the preferred width, so the
			   // BoxLayout row cannot stretch the button.
			   return new Dimension(preferredSize.width, Math.min(preferredSize.height, 14));
			}
		};

		// Starts collapsed, so the navigation panel stays hidden until "Mehr" is pressed.
		DetailState.HIDE.updateToState(detailCmp, jButton);

		jButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {

				final DetailState state = nextState(detailCmp);

				state.updateToState(detailCmp, jButton);
			}

			private DetailState nextState(final JComponent detailCmp) {
				// Toggles based on the current visibility of the detail component.
				return detailCmp.isVisible() ? DetailState.HIDE : DetailState.SHOW;
			}
		});

		return jButton;
	}

	private JPanel createNavigationPanel() {

		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));

		pnl.setBorder(GUIFactory.createTitledBorder(TITLE_NAVIGATION));

		pnl.add(getJbAnzeigen());
		pnl.add(Box.createHorizontalStrut(ABSTAND));
		pnl.add(getJbEditieren());
		pnl.add(Box.createHorizontalStrut(20));

		for (JRadioButton jRadioButton : getRbCases()) {
			pnl.add(jRadioButton);
		}
		pnl.add(Box.createHorizontalStrut(ABSTAND));

		pnl.add(getJlInfo());
		pnl.add(Box.createHorizontalGlue());

		return pnl;
	}


	/**
	 * Gap in pixels used between widgets in the navigation row and the edit dialogs.
	 */
	private static final int ABSTAND = 10;


	/**
	 * Initial day count of the model, and also one of the TAGE choices.
	 */
	static final int DEFAULT_SEIT_TAGEN = 7;

	/**
	 * Day-count editor used inside a dialog: onSet writes the GUI value into the model and onReset
	 * reloads the GUI from it.
	 */
	static class TageJPanel extends AJPanelForUserInput {


		private static final long serialVersionUID = 1L;


		public static JDialog createDialog(SPECCASE sCase, Model model) {

			final String title = sCase.name() + " editieren";

			final JDialog dlg = new JDialogWithCloseOnEscape((JFrame) null, title, true);

			final TageJPanel pnl = new TageJPanel(dlg, sCase, model);

			pnl.model2GUI();

			dlg.add(pnl);

			return dlg;
		}


		/**
		 * Preset choices; because the combo box is editable, other values can be typed in.
		 */
		static final Integer[] TAGE = {0, 1, 2, 3, DEFAULT_SEIT_TAGEN, 14, 31};

		private final Model model;
		private final JLabel lbl;
		private final JComboBox cbTage;


		/**
		 * The GUI is not filled from the model here; callers invoke
		 * {@link TageJPanel#model2GUI()} after construction.
		 */
		public TageJPanel(Window wnd, SPECCASE sCase, Model model) {
			super(wnd);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			this.model = model;

			this.lbl = createAndRegisterLbl(this);
			this.cbTage = createAndRegisterCBTage(this);
		}

		@Override
		public final void onSet(ActionEvent evt) {

			gui2Model();
		}

		@Override
		public final void onReset(ActionEvent evt) {

			model2GUI();
		}

		final Model getModel() {
			return model;
		}

		final JComboBox getCbTage() {
			return cbTage;
		}

		void model2GUI() {

			onNewSpec(getModel().getSeitTagen());
		}

		/**
		 * A selection that is not an Integer is ignored, which leaves text that failed to parse
		 * out of the model. The setter fires onModelChange only if the value differs, and
		 * onNewSpec then shows the stored value in gray.
		 */
		void gui2Model() {

			final Object selectedItem = getCbTage().getSelectedItem();

			if (!(selectedItem instanceof Integer)) {
				return;
			}

			final Integer nTage = (Integer) selectedItem;

			getModel().setSeitTagen(nTage);

			onNewSpec(nTage);
		}

		private final JLabel getLbl() {
			return lbl;
		}

		/**
		 * Makes the combo box hold and select the value, then compares it to the model. A value
		 * that differs gets a black label and marks the panel dirty, while an equal one is shown
		 * in gray. For example, with the model at 7, picking 14 shows "Seit 14 Tagen." in black.
		 */
		private final void onNewSpec(Integer nTage) {

			toCBTage(nTage);
			getCbTage().setSelectedItem(nTage);

			final boolean nTageGeaendert = !Integer.valueOf(model.getSeitTagen()).equals(nTage);

			getLbl().setForeground(nTageGeaendert ? Color.BLACK : Color.GRAY);
			getLbl().setText("Seit " + nTage + " Tagen.");

			if (nTageGeaendert) {
				setDirty();
			}
		}

		/**
		 * First tries to select the value as it is. Only if the selection still differs is the
		 * value appended to the list and selected again. The int is boxed for equals, so a String
		 * such as "14" never matches the Integer 14.
		 */
		private void toCBTage(int seitTagen) {

			if (getCbTage().getSelectedItem().equals(seitTagen)) {
				return;
			}

			getCbTage().setSelectedItem(seitTagen);

			if (getCbTage().getSelectedItem().equals(seitTagen)) {
				return;
			}
			getCbTage().addItem(seitTagen);
			getCbTage().setSelectedItem(seitTagen);
		}

		private JLabel createAndRegisterLbl(JPanel pnl) {

			final JLabel lbl = new JLabel("Platzhalter fuer Tage Auswahl.");
			lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			lbl.setHorizontalAlignment(SwingConstants.LEFT);
			pnl.add(lbl);

			return lbl;
		}

		private JComboBox createAndRegisterCBTage(JPanel jPanel) {

			final JComboBox cb = new JComboBox<Integer>(TAGE);
			cb.setEditable(true);

			// Typed text is parsed as an int and handed on as an Integer. For example, "10" leads
			// to onNewSpec(10), while "abc" or any other type colors the box red.
			cb.addActionListener(new ActionListener() {

				// Initialized when the listener is created, so it keeps the box's original
				// background for restoring after an error.
				final Color oriBackground = cb.getBackground();

				@Override
				public void actionPerformed(ActionEvent evt) {

					final Object selectedItem = getCbTage().getSelectedItem();

					markValid(true);

					if (selectedItem instanceof Integer) {

						onNewSpec((Integer) selectedItem);
					}
					else
					if (selectedItem instanceof String) {
						try {

							onNewSpec(convert((String) selectedItem));

						} catch (NumberFormatException ex) {

							markValid(false);
						}
					}
					else {

						markValid(false);
					}
				}

				private void markValid(boolean isValid) {

					getCbTage().setBackground(isValid ? oriBackground : Color.RED);
				}

			});
			jPanel.add(cb);

			return cb;
		}

		/**
		 * @throws NumberFormatException if intCandidat not convertible.
		 */
		private int convert(String intCandidat) throws NumberFormatException {
			return Integer.parseInt(intCandidat);
		}
	}


	/**
	 * Adds an application-name selection below the day count; Set and Reset handle both values.
	 */
	static class TageAppJPanel extends TageJPanel {


		private static final long serialVersionUID = 1L;

		public static JDialog createDialog(SPECCASE sCase, Model model, IAppNamesProvider appNameProvider) {

			final String title = sCase.name() + " editieren";

			final JDialog dlg = new JDialogWithCloseOnEscape((JFrame) null, title, true);

			final TageAppJPanel pnl = new TageAppJPanel(dlg, sCase, model, appNameProvider);

			dlg.add(pnl);

			pnl.model2GUI();

			return dlg;
		}


		private final IAppNamesProvider appNameProvider;
		private final JLabel lbl;
		private final JComboBox cbAppName;


		private TageAppJPanel(Window wnd, SPECCASE sCase, Model model, IAppNamesProvider appNameProvider) {
			super(wnd, sCase, model);

			this.appNameProvider = appNameProvider;

			add(Box.createVerticalStrut(ABSTAND));

			this.lbl = createAndRegisterLbl(this);
			// The list of application names is fetched once, when the panel is constructed.
			this.cbAppName = createAndRegisterCBAppName(this, getAppNameProvider().getAppNames());
		}


		@Override
		void gui2Model() {
			// Stores the day count first, then the app name. Each setter reports its own change,
			// and a null selection becomes the text "null".
			super.gui2Model();

			final String appName = "" + getCbAppName().getSelectedItem();

			getModel().setAppName(appName);

			onNewSpec(appName);
		}

		@Override
		void model2GUI() {
			super.model2GUI();

			onNewSpec(getModel().getAppName());
		}

		private final IAppNamesProvider getAppNameProvider() {
			return appNameProvider;
		}

		final JComboBox getCbAppName() {
			return cbAppName;
		}

		private final JLabel getLbl() {
			return lbl;
		}

		/**
		 * Same scheme as the day count: ensure the name is selected, then show black and mark
		 * dirty when it differs from the model, or gray when it matches.
		 */
		private void onNewSpec(String appName) {

			toCBAppName(appName);
			getCbAppName().setSelectedItem(appName);

			final boolean nAppNameGeaendert = !getModel().getAppName().equals(appName);

			getLbl().setForeground(nAppNameGeaendert ? Color.BLACK : Color.GRAY);
			getLbl().setText("Applikation: \"" + appName + "\"");

			if (nAppNameGeaendert) {
				setDirty();
			}
		}

		private void toCBAppName(String appName) {

			// Prefixing "" lets a null selection be compared without throwing.
			if (("" + getCbAppName().getSelectedItem()).equals(appName)) {
				return;
			}

			getCbAppName().setSelectedItem(appName);

			if (getCbAppName().getSelectedItem().equals(appName)) {
				return;
			}
			getCbAppName().addItem(appName);
			getCbAppName().setSelectedItem(appName);
		}

		private JLabel createAndRegisterLbl(JPanel pnl) {

			final JLabel lbl = new JLabel("Platzhalter fuer AppName Auswahl.");
			lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			lbl.setHorizontalAlignment(SwingConstants.LEFT);
			pnl.add(lbl);

			return lbl;
		}

		private JComboBox createAndRegisterCBAppName(JPanel jPanel, String ...appNames) {

			final JComboBox cb = new JComboBox<String>(appNames);
			cb.setEditable(true);

			// Every change of the selected name, typed or picked, updates the label and the dirty
			// state.
			cb.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {

					onNewSpec("" + getCbAppName().getSelectedItem());
				}

			});
			jPanel.add(cb);

			return cb;
		}
	}

	/**
	 * Adds a run selection (SystemInfoSummary) below the application; its list is refilled
	 * whenever the chosen application name changes.
	 */
	static class TageAppRunJPanel extends TageAppJPanel {


		private static final long serialVersionUID = 1L;

		public static JDialog createDialog(SPECCASE sCase, Model model, ISysInfosProvider sisProvider) {

			final String title = sCase.name() + " editieren";

			final JDialog dlg = new JDialogWithCloseOnEscape((JFrame) null, title, true);

			final TageAppRunJPanel pnl = new TageAppRunJPanel(dlg, sCase, model, sisProvider);

			dlg.add(pnl);

			pnl.model2GUI();

			return dlg;
		}


		private final ISysInfosProvider sisProvider;
		private final JLabel lbl;
		private final JComboBox cbSysInfo;
		/**
		 * The application name the run list was last filled for, starting with the model's name.
		 */
		private String oldAppName = null;


		private TageAppRunJPanel(Window wnd, SPECCASE sCase, Model model, ISysInfosProvider sisProvider) {
			// The same provider serves as the source of application names for the parent panel.
			super(wnd, sCase, model, sisProvider);

			this.sisProvider = sisProvider;

			this.lbl = createAndRegisterLbl(this);
			this.cbSysInfo = createAndRegisterCBSysInfo(this);

			oldAppName = model.getAppName();

			getCbAppName().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {

					final Object newAppName = getCbAppName().getSelectedItem();

					if (newAppName instanceof String) {

						// Refills the run list only for a String selection that differs from the
						// name last used to fill it, so repeated events for the same name keep the
						// current run choice.
						if ((!newAppName.equals(getOldAppName()))) {

							updateCBSysInfo("" + newAppName);
						}
					}
				}
			});
		}


		/**
		 * Calls super first, so Set in the run dialog stores the day count and app name
		 * together with the run selection.
		 */
		@Override
		void gui2Model() {
			super.gui2Model();

			final Object selectedItem = getCbSysInfo().getSelectedItem();

			// A selection that is not a summary leaves the model's summary unchanged.
			if (selectedItem instanceof MstLog4TineLog_Facade.SystemInfoSummary) {

				final MstLog4TineLog_Facade.SystemInfoSummary sis = (MstLog4TineLog_Facade.SystemInfoSummary) selectedItem;

				getModel().setSystemInfoSum(sis);

				onNewSpec(sis);
			}
		}

		@Override
		void model2GUI() {
			super.model2GUI();

			onNewSpec(getModel().getSysInfoSummary());
		}

		final JComboBox getCbSysInfo() {
			return cbSysInfo;
		}

		private final String getOldAppName() {
			return oldAppName;
		}
		private final void setOldAppName(String oldAppName) {
			this.oldAppName = oldAppName;
		}

		private final JLabel getLbl() {
			return lbl;
		}

		/**
		 * Selects the summary, adding it to the list if needed, then shows black and marks dirty
		 * when it differs from the model's summary, or gray when it matches.
		 */
		private void onNewSpec(MstLog4TineLog_Facade.SystemInfoSummary sis) {

			toCbSysInfoSum(sis);
			getCbSysInfo().setSelectedItem(sis);

			final boolean sisGeaendert = !getModel().getSysInfoSummary().equals(sis);

			getLbl().setForeground(sisGeaendert ? Color.BLACK : Color.GRAY);
			getLbl().setText("" + sis);

			if (sisGeaendert) {
				setDirty();
			}
		}


		/**
		 * Clears the list, fills it with the provider's summaries for the app, selects the last
		 * one and records the app name. For example, with three summaries, index 2 is selected.
		 */
		private void updateCBSysInfo(String appName) {

			final JComboBox cb = getCbSysInfo();

			cb.removeAllItems();
			fillSystemInfoSummaries(cb, getSisProvider().getSISs(appName));
			selectLastItem(cb);

			setOldAppName(appName);
		}
		private void fillSystemInfoSummaries(JComboBox cb, MstLog4TineLog_Facade.SystemInfoSummary[] siSs) {

			for (MstLog4TineLog_Facade.SystemInfoSummary sis : siSs) {
				cb.addItem(sis);
			}
		}
		private void selectLastItem(JComboBox cb) {

			// An empty list leaves nothing selected.
			final int size = cb.getModel().getSize();
			if (size > 0) {
				cb.setSelectedIndex(size -1);
			}
		}

		private void toCbSysInfoSum(MstLog4TineLog_Facade.SystemInfoSummary sis) {

			// A null summary is ignored, and one that is already selected needs no change.
			if ((sis == null) || sis.equals(getCbSysInfo().getSelectedItem())) {
				return;
			}

			// If selecting it does not take effect, it is appended to the list and selected again.
			getCbSysInfo().setSelectedItem(sis);

			if (sis.equals(getCbSysInfo().getSelectedItem())) {
				return;
			}
			getCbSysInfo().addItem(sis);
			getCbSysInfo().setSelectedItem(sis);
		}

		private JLabel createAndRegisterLbl(JPanel pnl) {

			final JLabel lbl = new JLabel("Platzhalter fuer SystemInfoSummary Auswahl.");
			lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			lbl.setHorizontalAlignment(SwingConstants.LEFT);
			pnl.add(lbl);

			return lbl;
		}

		private JComboBox createAndRegisterCBSysInfo(JPanel jPanel) {

			// The initial list uses the model's application name at construction time; sisProvider
			// is already assigned when the constructor calls this.
			final MstLog4TineLog_Facade.SystemInfoSummary[] sisArray = getSisProvider().getSISs(getModel().getAppName());

			final JComboBox cb = new JComboBox<MstLog4TineLog_Facade.SystemInfoSummary>(sisArray);
			cb.setEditable(true);

			cb.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {

					final Object selectedItem = getCbSysInfo().getSelectedItem();

					if (selectedItem instanceof MstLog4TineLog_Facade.SystemInfoSummary) {

						onNewSpec((MstLog4TineLog_Facade.SystemInfoSummary) selectedItem);
					}
					else if (!("" + selectedItem).isEmpty()) {

						onNewSpec(createSystemInfoSummary("" + selectedItem));
					}
				}

				private MstLog4TineLog_Facade.SystemInfoSummary createSystemInfoSummary(String sRunID) {
					// Uses the epoch Date(0) and a placeholder PC name, since only the run id is
					// known.
					return new MstLog4TineLog_Facade.SystemInfoSummary(sRunID, new Date(0), "?PCNAME?");
				}
			});
			jPanel.add(cb);

			return cb;
		}

		private final ISysInfosProvider getSisProvider() {
			return sisProvider;
		}
	}
}
