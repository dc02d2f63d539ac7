// Stand-in of the outside control-system library (de.pellerio.tine.*): a tagged text record.
package de.pellerio.tine.types;

public class USTRING extends TCompoundDataObject {
}
