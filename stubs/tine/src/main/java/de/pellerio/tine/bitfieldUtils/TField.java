// Stand-in of the outside control-system library (de.pellerio.tine.*): one field of a bit field.
package de.pellerio.tine.bitfieldUtils;

public class TField {
}
