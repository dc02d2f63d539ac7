/*
 * Describes the columns of a message type as a map from names to AField objects, and table access,
 * serialization and colouring all go through it. A field is found either by name, as a map key, or
 * by index, by scanning for a matching AField.getIndex. Subclasses provide the date and core-info
 * fields and may override comment handling and cell colours, which by default treat no message as
 * a comment and colour every cell as info.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

abstract class AMsgModel<L> {
    /**
     * This is a shared placeholder Throwable whose message and toString are both empty.
     */
    static final Throwable NULL_THROWABLE = new Throwable("") {
        private static final long serialVersionUID = 1L;
        public final String ichBin = "NULL_THROWABLE";

        @Override
        public String toString() {
            return "";
        }
    };

    static final UUID NULL_RUNID =
            UUID.fromString("00000000-0000-0000-0000-000000000000"); // Nullelement mit 00000000-0000-0000-0000-000000000000

    private final Map<String, ? extends AField<?, L>> fields;

    static <L> void createFieldMap_AddField(final Map<String, AField<?, L>> map,
                                            final AField<?, L> field) {
        // The map is keyed by field name, so a later field with the same name replaces the earlier
        // one.
        map.put(field.getName(), field);
    }

    // Konstruktoren
    AMsgModel(final Map<String, ? extends AField<?, L>> fields) {
        super();
        this.fields = fields;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash and equality depend only on the field map (and, for equality, the exact class).
        result = prime * result + ((this.fields == null) ? 0 : this.fields.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AMsgModel other = (AMsgModel) obj;
        if (this.fields == null) {
            if (other.fields != null) {
                return false;
            }
        }
        else if (!this.fields.equals(other.fields)) {
            return false;
        }
        return true;
    }

    /**
     * Gibt eine Liste aller diskreten Felder zurueck.
     * @return
     */
    public final Collection<AField<?, L>> getDiscreteFields() {
        // The result keeps the map's iteration order and is a new list on each call.
        final Collection<? extends AField<?, L>> felder = getFields().values();
        final ArrayList<AField<?, L>> list = new ArrayList<AField<?, L>>(felder.size());
        for (final AField<?, L> field : felder) {
            if (field.isDiscrete()) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * als Hilfe fuer GUI-Komponenten, um die richtige Anzahl an Spalten zu notifizieren.
     * @return
     */
    public int getSize() {
        return getFields().size();
    }

    public AField<?, L> getField(final String name) {
        return getFields().get(name);
    }

    public AField<?, L> getField(final int index) {
        // This is a linear scan that returns null when no field carries the index.
        final Collection<? extends AField<?, L>> values = getFields().values();
        for (final AField<?, L> field : values) {
            if (field.getIndex() == index) {
                return field;
            }
        }
        return null;
    }

    public List<AField<Date, L>> getDateFields() {
        final List<AField<Date, L>> dateFieldList = new ArrayList<AField<Date, L>>();
        final Class<Date> dateClass = Date.class;

        final Collection<? extends AField<?, L>> values = getFields().values();
        for (final AField<?, L> value : values) {
            final Class<?> elementClass = value.getClazz();
            // Only fields whose class is exactly Date match; subclasses of Date are not collected.
            if (dateClass.equals(elementClass)) {
                @SuppressWarnings("unchecked")
                final AField<Date, L> dateField = (AField<Date, L>)value;
                dateFieldList.add(dateField);
            }
        }
        return dateFieldList;
    }

    public abstract AField<Date, L> getDateField();

    public abstract AField<?, L> getCoreInfoField();

    public Map<String, ? extends AField<?, L>> getFields() {
        return this.fields;
    }

    public <E extends Serializable> boolean isCoreInfoField(final AField<E, L> field) {
        // Delegates to equals on the subclass's core-info field.
        return getCoreInfoField().equals(field);
    }

    public AppColor getAppColor(final L message, final int spalte) {
        return AppColor._Info;
    }

    public boolean equalsInStructure(final AMsgModel newMsgModel) {
        // Structure is compared by exact class only; the field maps are not checked.
        return newMsgModel != null && getClass() == newMsgModel.getClass();
    }

    /**
     * fuer die Behandlung der Kommentarzeilen
     * @param message
     * @return
     */
    public boolean isComment(final L message) {
        return false;
    }

    /**
     * fuer die Behandlung der Kommentarzeilen
     * @param message
     * @return
     */
    public String getComment(final L message) {
        return "";
    }

    public List<String> getFieldNames() {
        final int n = getSize();
        final ArrayList<String> list = new ArrayList<String>(n);
        // Names are ordered by AField index from 0 to size minus 1, so list positions line up with
        // the column indexes used for table access.
        for (int i = 0; i < n; i++) {
            list.add(getField(i).getName());
        }
        return list;
    }

}
