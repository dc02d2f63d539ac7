package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.Arrays;

/** Eine Zeile eines Logs in Felder (an Komma o.ae.) getrennt. */
abstract class SplitTextRow {
    private final String[] splitLine;

    SplitTextRow(String[] splitLine) {
        this.splitLine = splitLine;
    }

    public abstract String getName();

    public String get(int iCol) {
        // Indexes outside the split line throw ArrayIndexOutOfBoundsException.
        return getSplitLine()[iCol];
    }
    public <E extends Serializable> String get(CSVField<E> field) {
        return get(field.getIndex());
    }

    public int getColumnCount() {
        return getSplitLine().length;
    }

    /* Zeiger Vergleich reicht nicht, also alle Felder vergleichen. */
    @Override
    public boolean equals(Object other) {
        if(other instanceof SplitTextRow) {
            // Equality and hash code use only the field contents, so rows from different
            // subclasses with equal fields are equal.
            return Arrays.equals(splitLine, ((SplitTextRow)other).splitLine);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(splitLine);
    }

    @Override
    public String toString() {
        return getName() +  ": " + Arrays.asList(splitLine).toString();
    }

    /** Kann diese Zeile irgendwelche Probleme beim dekodieren haben?
     * @return Sind sicher Probleme aufgetreten?*/
    public boolean hasDecodingProblem() {
        String[] splitLine = getSplitLine();
        if(splitLine == null) {
            return true;
        }
        // if not split at all or split into mostly empty strings ...
        return splitLine.length <= 1  ||  countEmptyStrings(splitLine) > splitLine.length /2;
    }

    private int countEmptyStrings(String[] splitted) {
        int count = 0;
        for(String str: splitted) {
            // Throws NullPointerException if any field is null.
            if(str.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    // an invalid index throws an ArrayIndexOutOfBoundsException
    public void set(int index, String stringValue) {
        // Writes into the shared array, which hashCode and equals both read; changing a row held
        // in a hash set breaks its lookup.
        getSplitLine()[index] = stringValue;
    }
    
    
    private final String[] getSplitLine() {
        return splitLine;
    }


}
