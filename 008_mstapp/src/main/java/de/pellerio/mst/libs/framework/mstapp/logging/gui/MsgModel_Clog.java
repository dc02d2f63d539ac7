/*
 * Describes the table columns for Clog entries as one shared instance. It builds eight fields in a
 * fixed order (Context, Tag, Logger, Text, Priority, Status, Time Sent, Time Logged), giving them
 * indices 0 to 7 and storing them in an unmodifiable map keyed by column name; the typed getters
 * look fields up by that name. Integer priority and status codes are used as enum ordinals and
 * clamped into range. Rows are coloured by status relative to the warn ordinal, and message text
 * is cut at the first NUL character.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClsLog;
import de.pellerio.tine.server.logger.ClsLog.ClogPriority;
import de.pellerio.tine.server.logger.ClsLog.ClogStatus;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * General description of the data structure for Clog entries.
 * <p>
 * The data structure includes:
 * <ol>
 * <li>Name of the column
 * <li>Class, in/from which the value is to be displayed.
 * <li>Column width.
 * </ol>
 */
class MsgModel_Clog extends AMsgModel<Clog>
{
	private static final String CONTEXT_NAME = "Context";
	private static final int CONTEXT_LENGTH = 5;
	private static final String TAG_NAME = "Tag";
	/**
	 * Width is the length of the sample word, 10 characters; the same holds for LOGGER_LENGTH.
	 */
	private static final int TAG_LENGTH = "MstDoAlarm".length();
	private static final String LOGGER_NAME = "Logger";
	private static final int LOGGER_LENGTH = "Eventstore".length();
	private static final String TEXT_NAME = "Text";
	private static final int TEXT_LENGTH = 50;
	private static final String PRIORITY_NAME = "Priorität";
	private static final String STATUS_NAME = "Status";
	private static final String TIME_LOGGED_NAME = "Time Logged";
	private static final String TIME_SENT_NAME = "Time Sent";



	/**
	 * Clog status integers are compared against this ordinal, so raw status codes are treated as
	 * ClogStatus ordinals here and in asClogStatus.
	 */
	private static final int WARN = ClsLog.ClogStatus.CLOG_STATUS_WARN.ordinal();

	/**
	 * Must stay below the length constants: they are computed at class initialisation, and the
	 * constructor reads them through createFieldMap.
	 */
	private static final MsgModel_Clog instance = new MsgModel_Clog();
	
	public static final MsgModel_Clog getInstance()
	{
		return instance;
	}

	/**
	 * Returns the text before the first NUL character, untrimmed; without a NUL the whole string
	 * is trimmed. For example "abc\0xyz" gives "abc" and " abc " gives "abc".
	 */
	public static String cleanString(String s)
	{
		final char badEntry = (char) 0;
		final int indexOf = s.indexOf(badEntry);
		if(indexOf<0) return s.trim();
		
		return s.substring(0, indexOf);
	}
	
	/**
	 * Clamps out-of-range codes instead of throwing: a negative code gives values()[0], and a code
	 * at or above the length gives the last constant. The recursive call always lands in range, so
	 * it recurses only once.
	 */
	public static final ClogPriority asClogPriority(final int ordinal)
	{
		if(ordinal<0) return asClogPriority(0);
		if(ordinal>=ClogPriority.values().length) return asClogPriority(ClogPriority.values().length-1);
		return ClogPriority.values()[ordinal];
	}
	
	public static final ClogStatus asClogStatus(final int ordinal)
	{
		if(ordinal<0) return asClogStatus(0);
		if(ordinal>=ClogStatus.values().length) return asClogStatus(ClogStatus.values().length-1);
		return ClogStatus.values()[ordinal];
	}
	
		
	
	
	
	private MsgModel_Clog()
	{
		super(createFieldMap());
	}
	
	@Override
	public AppColor getAppColor(Clog message, int spalte) 
	{
		final int status = message.getStatus();
		// Status below the warn ordinal is info, equal is warning, and anything higher is error.
		if(status<WARN) return AppColor._Info;
		if(status == WARN) return AppColor._WARNUNG;
		return AppColor._FEHLER;
	}
	
	@Override
	public AField<Date, Clog> getDateField() {return getField_TimeLogged();}

	/*###################*
	 *  Field Creation  *
	 *###################*/
	
	private static Map<String, AField<?, Clog>> createFieldMap() 
	{
		// Insertion order of the LinkedHashMap keeps iteration order equal to the column indices.
		final Map<String, AField<?, Clog>> map = new LinkedHashMap<String, AField<?,Clog>>(9);
		int ind = 0;
		
		// Post-increment gives Context index 0 up to Time Logged index 7, with Time Sent placed
		// before Time Logged.
		createFieldMap_AddField(map, createField_Context(ind++));
		createFieldMap_AddField(map, createField_Tag(ind++));
		createFieldMap_AddField(map, createField_Logger(ind++));
		createFieldMap_AddField(map, createField_Text(ind++));
		createFieldMap_AddField(map, createField_Prio(ind++));
		createFieldMap_AddField(map, createField_Status(ind++));
		
		createFieldMap_AddField(map, createField_TimeSent(ind++));
		createFieldMap_AddField(map, createField_TimeLogged(ind++));
		
		return Collections.unmodifiableMap(map);	
	}

	private static AField<String, Clog> createField_Context(final int index)
	{
		// Arguments are index, name, description, discrete flag, width in characters, editor text,
		// editor tooltip and wide-editor flag; Context is discrete and 5 characters wide.
		return new AStringFieldCLog(index, CONTEXT_NAME, "Context.", true, CONTEXT_LENGTH, "Erlaubte Kontexte.", "", false)
		{
			private static final long serialVersionUID = 1L;

			@Override
			String get(Clog logMsg) {return logMsg.getContext();}
		};
	}

	private static AField<String, Clog> createField_Tag(final int index)
	{
		return new AStringFieldCLog(index, TAG_NAME, "Tag.", true, TAG_LENGTH, "Erlaubte Tags.", "", false)
		{
			private static final long serialVersionUID = 1L;

			@Override
			String get(Clog logMsg) {return logMsg.getTag();}
		};
	}

	private static AField<String, Clog> createField_Logger(final int index)
	{
		return new AStringFieldCLog(index, LOGGER_NAME, "Logger.", true, LOGGER_LENGTH, "Erlaubte Logger.", "", false)
		{
			private static final long serialVersionUID = 1L;

			@Override
			String get(Clog logMsg) {return logMsg.getLogger();}
		};
	}

	private static AField<String, Clog> createField_Text(final int index)
	{
		// Text is the one string field that is not discrete and uses the wide editor, and every
		// value passes through cleanString.
		return new AStringFieldCLog(index, TEXT_NAME, "Text.", false, TEXT_LENGTH, "Meldung", "Mitteilung im Log/Protokoll", true)
		{
			private static final long serialVersionUID = 1L;

			@Override
			String get(Clog logMsg)
			{
				return cleanString(logMsg.getText());
			}
			
		};
	}

	private static AField<ClogPriority, Clog> createField_Prio(final int index)
	{
		// Priority column defaults to CLOG_PRIORITY_NONE, and its filter offers every ClogPriority
		// constant.
		return new AField<ClogPriority, Clog>(index, PRIORITY_NAME, "Wichtigkeit des Eintrags", ClogPriority.class, ClogPriority.CLOG_PRIORITY_NONE, 
				new AFieldFilterGUIFactory.ForFixedValues<ClogPriority, Clog, MsgModel_Clog>("Erlaubte Prioritäten.", "", ClogPriority.values()))
		{
			private static final long serialVersionUID = 1L;

			@Override public boolean isDiscrete() {return true;}

			@Override
			ClogPriority get(final Clog logMsg) 
			{
				return asClogPriority(logMsg.getPriority());
			}

			@Override
			public String asString(final ClogPriority e) 
			{
				// Keeps only the part after the last underscore of asStringLong, so a text such as
				// CLOG_PRIORITY_USEFUL becomes USEFUL.
				final String[] split = asStringLong(e).split("_");
				return split[split.length-1];
			}

			@Override
			public ClogPriority asValue(String entry)
			{
				try
				{
					return asClogPriority(Integer.parseInt(entry));
				}
				catch(NumberFormatException e){} // Versuche nächsten Wandelweg.
				try {
					return ClogPriority.valueOf(entry.toUpperCase());
				} catch (IllegalArgumentException e) 
				{
					for(ClogPriority p : ClogPriority.values()) if(asString(p).equalsIgnoreCase(entry)) return p;
					return ClogPriority.CLOG_PRIORITY_USEFUL; // TODO ueberlegen was sinnvoll
				}
			}
		};
	}

	private static AField<ClogStatus, Clog> createField_Status(final int index)
	{
		return new AField<ClogStatus, Clog>(index, STATUS_NAME, "Status des Eintrags", ClogStatus.class, ClogStatus.CLOG_STATUS_NONE, 
				new AFieldFilterGUIFactory.ForFixedValues<ClogStatus, Clog, MsgModel_Clog>("Erlaubte Status-Zustände.", "", ClogStatus.values()))
		{
			private static final long serialVersionUID = 1L;

			@Override public boolean isDiscrete() {return true;}

			@Override
			ClogStatus get(final Clog logMsg) 
			{
				return asClogStatus(logMsg.getStatus());
			}

			@Override
			public String asString(final ClogStatus e) 
			{
				final String[] split = asStringLong(e).split("_");
				return split[split.length-1];
			}
			
			@Override
			public ClogStatus asValue(String entry)
			{
				try
				{
					return asClogStatus(Integer.parseInt(entry));
				}
				catch(NumberFormatException e){} // Versuche nächsten Wandelweg.
				try {
					return ClogStatus.valueOf(entry.toUpperCase());
				} catch (IllegalArgumentException e) 
				{
					for(ClogStatus s : ClogStatus.values()) if(asString(s).equalsIgnoreCase(entry)) return s;
					return ClogStatus.CLOG_STATUS_WARN;
				}
			}
		};
	}

	private static AField<Date, Clog> createField_TimeSent(final int index)
	{
		return new AField.ADateField<Clog, MsgModel_Clog>(index, TIME_SENT_NAME, "Erlaubte 'Time Sent'")
		{
			private static final long serialVersionUID = 1L;

			@Override Date get(final Clog logMsg) 
			{
				// Every read wraps the entry's sent time in a new ISODate.
				return new ISODate(logMsg.getTimeSent());
			}
			
			// Time Sent is the only column hidden by default.
			@Override public boolean hideColumnByDefault() {return true;}

		};
	}

	private static AField<Date, Clog> createField_TimeLogged(final int index)
	{
		return new AField.ADateField<Clog, MsgModel_Clog>(index, TIME_LOGGED_NAME, "Erlaubte 'Time Logged'*")
		{
			private static final long serialVersionUID = 1L;

			@Override Date get(final Clog logMsg) 
			{
				// getDateField returns this field, so Time Logged is the date column the model
				// reports.
				return new ISODate(logMsg.getTimeLogged()); 
			}
		};
	}

	
	/**
	 * Each of these getters finds the field by column name and casts it unchecked; the cast holds
	 * only while the map entry for that name was built with that value type.
	 */
	@SuppressWarnings("unchecked")
	public AField<String, Clog> getField_Context() {return (AField<String, Clog>) getField(CONTEXT_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<String, Clog> getField_Tag() {return (AField<String, Clog>) getField(TAG_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<String, Clog> getField_Logger() {return (AField<String, Clog>) getField(LOGGER_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<String, Clog> getField_Text() {return (AField<String, Clog>) getField(TEXT_NAME);	}

	@Override
	public AField<?, Clog> getCoreInfoField() 
	{
		// The Text field is reported as the entry's core information.
		return getField_Text();
	}
	
	@SuppressWarnings("unchecked")
	public AField<ClogPriority, Clog> getField_Priority() {return (AField<ClogPriority, Clog>) getField(PRIORITY_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<ClogStatus, Clog> getField_Status() {return (AField<ClogStatus, Clog>) getField(STATUS_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<Date, Clog> getField_TimeLogged() {return (AField<Date, Clog>) getField(TIME_LOGGED_NAME);	}
	@SuppressWarnings("unchecked")
	public AField<Date, Clog> getField_TimeSent() {return (AField<Date, Clog>) getField(TIME_SENT_NAME);	}

	
	/**
	 * Fixes the generic parameters to Clog and MsgModel_Clog, so each anonymous string field above
	 * only has to implement get.
	 */
	private abstract static class AStringFieldCLog extends AField.AStringField<Clog,MsgModel_Clog>
	{
		private static final long serialVersionUID = 1L;

		AStringFieldCLog(int index, String name, String description, boolean isDiscrete, int nCharsLongMessage, String editorText, String editorToolTip, boolean isWideEditor)
		{
			super(index, name, description, isDiscrete, nCharsLongMessage, editorText, editorToolTip, isWideEditor);
		}
	}
	
}
