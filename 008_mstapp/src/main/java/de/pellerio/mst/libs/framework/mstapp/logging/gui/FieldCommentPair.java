/*
 * Pairs a field with comment text; toString labels it "Kommentar" in quotes, and getValue narrows
 * the stored value to String.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

class FieldCommentPair extends FieldPair {    
    public FieldCommentPair(AField field, String comment) {
        super(field, comment);
    }
    @Override
    public String toString() {
        return format("Kommentar", getComment());
    }
    @Override
    public String getValue() {
        return (String) super.getValue();
    }
    public String getComment() {
        return getValue();
    }
}
