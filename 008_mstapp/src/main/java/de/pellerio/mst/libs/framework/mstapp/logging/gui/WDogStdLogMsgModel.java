/*
 * Message model for watchdog logs. It maps each field's name to its field in an unmodifiable map
 * and uses the message as the core info field.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class WDogStdLogMsgModel extends AMsgModel<WDogStdLogRow> {
	private static Map<String, ? extends AField<?, WDogStdLogRow>> createMap() {
		final Map<String, WDogStdLogField<?>> map = new HashMap<>();
		map.put(WDogStdLogField.PCNAME_FIELD.getName(), WDogStdLogField.PCNAME_FIELD);
		map.put(WDogStdLogField.DATE_FIELD.getName(), WDogStdLogField.DATE_FIELD);
		map.put(WDogStdLogField.MSG_FIELD.getName(), WDogStdLogField.MSG_FIELD);

		return Collections.unmodifiableMap(map);
	}

	WDogStdLogMsgModel() {
		super(createMap());
	}

	@Override
	public AField<?, WDogStdLogRow> getCoreInfoField() {
		return WDogStdLogField.MSG_FIELD;
	}

	/**
	 * Always null, because the date column is text; callers must handle a model without a Date
	 * field.
	 */
	@Override
	public AField<Date, WDogStdLogRow> getDateField() {
		//Dieses Log hat kein Datumsfeld vom Typ Date
		return null;
	}
}
