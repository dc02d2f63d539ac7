/*
 * Shows MstApp log messages stored in a Tine server as LogMsg entries. LSInfo holds the selection:
 * case, number of days, application, run id, listener and an optional system source. From it, the
 * constructor builds a LogSource_Clog, then picks a Clog-to-LogMsg mapper from that source's
 * current messages. Reading, reloading and decoding checks delegate to the Clog source, with
 * getMessages mapping its entries on the way out. Application names come from the evaluation over
 * the mapped messages, while system info summaries are read from the raw Clog list.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;
import de.pellerio.tine.server.logger.Clog;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

/**
 * MstApp Log Source im Tine Server.
 * <p>
 * Die Daten werden von einer {@link LogSource_Clog} übernommen und
 * per Mapper auf LogMsg abgebildet.
 */
class __LSMstLogInTineSrv extends ALogSource<LogMsg, MsgModel_MstLog>
		implements ISysInfosProvider {
	/**
	 * Immutable selection of which Tine log entries a source covers; the static creators fix the
	 * case and leave unused parts null.
	 */
	static class LSInfo {
		final __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE speccase;
		final int seitTagen;
		final String appName;
		final String sRunId;

		final ILogSourceListener lsListener;
		/**
		 * Muß NICHT gesetzt sein und kann null sein.
		 */
		final __LSMstLogInTineSrv systemLS;

		static LSInfo createLSInfoUeb(int seitTagen, ILogSourceListener lsListener, __LSMstLogInTineSrv systemLSFallback) {
			final __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE speccase = __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE.Uebersicht;
			// An overview has no application or run id, and the given fallback is stored as
			// systemLS.
			return new LSInfo(speccase, seitTagen, null, null, lsListener, systemLSFallback);
		}

		static LSInfo createLSInfoApp(int seitTagen, String appName, ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {
			final __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE speccase = __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE.Applikation;
			return new LSInfo(speccase, seitTagen, appName, null, lsListener, systemLS);
		}

		static LSInfo createLSInfoRun(int seitTagen, String appName, String sRunId, ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {
			final __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE speccase = __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE.Run;
			return new LSInfo(speccase, seitTagen, appName, sRunId, lsListener, systemLS);
		}

		/**
		 * Private, um sicherzustellen, dass nur über die statischen Erzeuger
		 * Instanzen erzeugt werden können.
		 */
		private LSInfo(__LSMstLogInTineSrv_SpecGUIFactory.SPECCASE speccase, int seitTagen, String appName, String sRunId,
				ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {
			this.speccase = speccase;
			this.seitTagen = seitTagen;
			this.appName = appName;
			this.sRunId = sRunId;

			this.lsListener = lsListener;
			this.systemLS = systemLS;
		}

		@Override
		public final String toString() {
			// With appName X, sRunId 7 and seitTagen 3 this yields "X" (7) seit3 Tagen; for an
			// overview it is only seit3 Tagen.
			return ((appName == null) ? "" : "\"" + appName + "\" ")
					+ ((sRunId == null) ? "" : "(" + sRunId + ") ")
					+ "seit" + seitTagen + " Tagen";
		}
		String getTag() {
			// The application name serves as the Clog tag.
			return appName;
		}
		String getLogger() {
			// The run id serves as the Clog logger name.
			return sRunId;
		}

		LogSource_Clog createLogSource_Clog() {
			// Passes the logger before the tag, and the context comes from the case.
			return new LogSource_Clog(seitTagen, getLogger(), getTag(), speccase.getContext());
		}

		/**
		 * Liefert die gesetzte System LS; sonst {@code subLSMstLog}, wenn dieses
		 * eine Übersicht ist, und andernfalls eine neue Übersichts-LS über 7 Tage.
		 */
		__LSMstLogInTineSrv getOrCreateSystemLS(__LSMstLogInTineSrv subLSMstLog)  {
			// Order: a stored system source wins, then an overview source stands for itself, and
			// otherwise a fresh 7-day overview is built. That fresh source is not stored, so each
			// such call builds a new one.
			if (systemLS != null) {
				return systemLS;
			} else {
				if (subLSMstLog.getLsInfo().speccase == __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE.Uebersicht) {
					return subLSMstLog;
				} else {
					final int seitTage = 7;
					return createSystemLS(seitTage, lsListener);
				}
			}
		}

		private final __LSMstLogInTineSrv createSystemLS(int seitTagen, ILogSourceListener lsListener) {
			final LSInfo lsInfo = createLSInfoUeb(seitTagen, lsListener, null);
			return new __LSMstLogInTineSrv(lsInfo);
		}
	}

	private static MstLog4TineLog_Facade.ClogMapper createSystemMapper() {
		return MstLog4TineLog_Facade.getInstance().createClogMapper(null);
	}

	/**
	 * Uses the first entry whose context is MstLog as the template for the mapper. If there is
	 * none, for example when the list is empty, it falls back to the mapper created with null.
	 */
	private static MstLog4TineLog_Facade.ClogMapper createMapper(final __IRList<Clog> messages) {
		for (Clog clog : messages) {
			if ("MstLog".equals(clog.getContext())) {
				final Clog classSimilar = clog;
				return MstLog4TineLog_Facade.getInstance().createClogMapper(classSimilar);
			}
		}
		return createSystemMapper();
	}

	/**
	 * Erzeugt eine Übersichts-LS.
	 */
	final static __LSMstLogInTineSrv createSystemLS(int seitTagen, ILogSourceListener lsListener) {
		final LSInfo lsInfo = LSInfo.createLSInfoUeb(seitTagen, lsListener, null);
		return new __LSMstLogInTineSrv(lsInfo);
	}
	final static __LSMstLogInTineSrv createApplicationLS(int seitTagen, String appName, ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {
		final LSInfo lsInfo = LSInfo.createLSInfoApp(seitTagen, appName, lsListener, systemLS);
		return new __LSMstLogInTineSrv(lsInfo);
	}
	final static __LSMstLogInTineSrv createRunLS(int seitTagen, String appName, String sRunId, ILogSourceListener lsListener, __LSMstLogInTineSrv systemLS) {
		final LSInfo lsInfo = LSInfo.createLSInfoRun(seitTagen, appName, sRunId, lsListener, systemLS);
		return new __LSMstLogInTineSrv(lsInfo);
	}

	/**
	 * Label for overview sources; application and run sources use LSInfo.toString.
	 */
	private static final String SYSTEM_BEZEICHNUNG = "System MstApp Logs im TineServer";
	private final LSInfo lsInfo;
	private final LogSource_Clog lsTine;
	private final MstLog4TineLog_Facade.ClogMapper mapper;
	private final String bezeichnung;

	private __LSMstLogInTineSrv(LSInfo lsInfo) {
		// No file is passed, since the data comes from the Tine server.
		super(new MsgModel_MstLog(), null);
		this.lsInfo = lsInfo;
		// The Clog source must exist before the mapper, because the mapper is chosen from its
		// messages.
		this.lsTine = lsInfo.createLogSource_Clog();
		this.mapper = createMapper(lsTine.getMessages());
		// The overview uses the system title; application and run sources use their own description.
		this.bezeichnung = (lsInfo.speccase == __LSMstLogInTineSrv_SpecGUIFactory.SPECCASE.Uebersicht)
				? SYSTEM_BEZEICHNUNG : lsInfo.toString();
	}

	@Override
	public Component getAccessory() {
		return new __LSMstLogInTineSrv_SpecGUIFactory(this).get();
	}

	@Override
	public String getBezeichnung() {
		return bezeichnung;
	}

	@Override
	public __IRList<LogMsg> getMessages() {
		// Wraps the Clog source's current list with the mapper on each call. The mapper stays the
		// one chosen at construction.
		return new __ListMapper(getLSTine().getMessages(), getMapper());
	}

	@Override
	public boolean hasMassiveDecodingProblems() {
		return getLSTine().hasMassiveDecodingProblems();
	}

	@Override
	public void reloadAllData() throws IOException {
		//Delegieren genügt.
		getLSTine().reloadAllData();
	}

	@Override
	public String toString() {
		return getBezeichnung();
	}

	@Override
	public final String[] getAppNames() {
		AField<String, LogMsg> appNames = getApplicationField();
		LogMsgAuswertung.FieldInfo<String, LogMsg> fieldInfo = getFieldInfo(appNames);
		// Sorted application values from the evaluation, which is computed first if none exists.
		String[] result = fieldInfo.getElementsAsSortedArray(new String[0]);

		return result;
	}

	@Override
	public final MstLog4TineLog_Facade.SystemInfoSummary[] getSISs(String appName) {
		// Reads the unmapped Clog entries of the base list.
		final List<Clog> msgs = getLSTine().getMessages().getBaseList();
		final MstLog4TineLog_Facade.SystemInfoSummary[] result
			= MstLog4TineLog_Facade.getInstance().getSystemInfoSummaryArray(msgs, appName);
		return result;
	}

		final LSInfo getLsInfo() {
			return lsInfo;
		}

		final LogSource_Clog getLSTine() {
			return lsTine;
		}

		final MstLog4TineLog_Facade.ClogMapper getMapper() {
			return mapper;
		}

		private AField<String, LogMsg> getApplicationField() {
			return MsgModel_MstLog.getInstance().getApplicationField();
		}

		private LogMsgAuswertung.FieldInfo<String, LogMsg> getFieldInfo(AField<String, LogMsg> aField) {
			assureHasAuswertung();
			return getAuswertung().getFieldInfo(aField);
		}

		private void assureHasAuswertung() {
			// An existing evaluation is reused as is; one is computed only when none exists yet.
			if (hasAuswertung() == false) {
				updateAuswertung();
			}
		}
}
