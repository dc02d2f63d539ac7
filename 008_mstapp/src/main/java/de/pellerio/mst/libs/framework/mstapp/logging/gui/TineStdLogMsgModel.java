/*
 * Describes the Tine log table columns: the date, bracketed and message text fields are passed by
 * name to the base model, and the message field holds each row's core information.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class TineStdLogMsgModel extends AMsgModel<TineStdLogRow> {

    /**
     * Keyed by getName() and wrapped unmodifiable before the base model receives it.
     */
    private static Map<String, ? extends AField<?, TineStdLogRow>> createMap() {
        Map<String, TineStdLogField<?>> map = new HashMap<String, TineStdLogField<?>>();
        map.put(TineStdLogField.DATE_FIELD.getName(), TineStdLogField.DATE_FIELD);
        map.put(TineStdLogField.CLASS_FIELD.getName(), TineStdLogField.CLASS_FIELD);
        map.put(TineStdLogField.MSG_FIELD.getName(), TineStdLogField.MSG_FIELD);

        return Collections.unmodifiableMap(map);
    }

    TineStdLogMsgModel() {
        super(createMap());
    }

    public AField<?, TineStdLogRow> getCoreInfoField() {
        return TineStdLogField.MSG_FIELD;
    }

    public AField<Date, TineStdLogRow> getDateField() {
        return null;
    }
}
