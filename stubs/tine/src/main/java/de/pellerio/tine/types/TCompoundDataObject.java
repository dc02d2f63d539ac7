// Stand-in of the outside control-system library (de.pellerio.tine.*): base of the compound data types.
package de.pellerio.tine.types;

public abstract class TCompoundDataObject {
}
