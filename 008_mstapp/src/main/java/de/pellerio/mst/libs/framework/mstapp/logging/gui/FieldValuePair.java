/*
 * Pairs a field with a raw value; toString shows the field's long string form, falling back to the
 * raw value marked "?!?" if formatting throws.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

class FieldValuePair extends FieldPair {
    
    public FieldValuePair(AField field, Object value) {
        super(field, value);
    }
    @Override
    public String toString() {
        String key = getField().toString();
        try {
            return format(key, getField().asStringLong(getValue()));
        } catch(Exception ex) {
            return format(key+" ?!? ", ""+getValue());
        }
    }
}
